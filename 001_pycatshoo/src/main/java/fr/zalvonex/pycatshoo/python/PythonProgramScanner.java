package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line-based scanner that fills one PythonProgram. Only import lines and class headers are parsed.
 * Base classes are resolved only after every file has been read, so a base may be defined in a
 * file scanned later.
 */
public class PythonProgramScanner {

    /**
     * State persists across calls, so several scans on one instance add to the same program.
     */
    private PythonProgram program = new PythonProgram();
    private PythonFile currentFile;
    private PythonClass currentClass;
    private String currentLine;

    /**
     * Holds the raw base-class expressions from each class header until postProcessing resolves
     * them. A class declared again replaces its earlier entry.
     */
    private Map<PythonClass, List<String>> inheritations = new HashMap<>();

    /**
     * Every file is read before post processing, so star imports and bases can point to any
     * scanned file.
     */
    public PythonProgram scanDir(String bdcDir) throws IOException {
        List<String> files = FileUtil.readFiles(bdcDir, true, "\\.py$", "");
        for (String file : files) {
            scan(file, bdcDir);
        }
        // post processing
        postProcessing();
        return program;
    }

    /**
     * Adds "import Pycatshoo as Pyc" to the scanned file and makes sure Pycatshoo.CSystem exists,
     * so a base written as Pyc.CSystem resolves without scanning Pycatshoo itself.
     */
    public PythonProgram scanFile(String bdcFile, String baseDir) throws IOException {
    	
        // 1) Scan file
        currentFile = program.getFile(bdcFile, true);
        // Make sure that all objects are known by merely having imported pycatshoo
        scanImport("import Pycatshoo as Pyc");
        PythonFile pycatshooPy = program.getFile("Pycatshoo", true);
        pycatshooPy.getClass("CSystem", true);
        // Scan file
        scan(bdcFile, baseDir);
        // post processing
        postProcessing();
        return program;
    }


    private void scan(final String relPath, final String baseDir) throws IOException {
        PythonFile file = program.getFile(relPath, true);
        currentFile = file;

        try (BufferedReader reader = new BufferedReader(new FileReader(baseDir + File.separator + relPath))) {
            currentClass = null;
            // Lines are trimmed, so indentation is lost. After a class header, every later
            // non-comment line goes to that class until the next header or end of file, including
            // module-level code.
            while ((currentLine = reader.readLine()) != null) {
                currentLine = currentLine.trim();
                // Remove optional ";" at the end of the line
                while (currentLine.endsWith(";")) {
                    // All trailing semicolons are removed, e.g. "import x;;" becomes "import x".
                    currentLine = currentLine.substring(0, currentLine.length() - 1);
                }

                if (currentLine.equals("") || currentLine.startsWith("#")) {
                    // Skip empty lines and comment lines
                    continue;
                }

                if (currentLine.startsWith("import")) {
                    scanImport(withoutComment(currentLine));
                }
                
                if (currentLine.startsWith("from")) {
                    scanFromImport(withoutComment(currentLine));
                }
                
                // Class definition starts?
                if (currentLine.startsWith("class ")) {
                    currentClass = scanClass(currentLine);
                }

                if (currentClass == null) {
                    // We have not entered a class, skip further processing
                    continue;
                }

                // The class header line is stored too, because currentClass is already set when it
                // reaches here.
                currentClass.addLine(currentLine);

            }
        } catch (IOException ex) {
            // Error occurred during parsing
            throw ex;
        }
    }

    /**
     * The line without its inline comment, e.g. "import a  # note" gives "import a".
     */
    private static String withoutComment(String line) {
        int hashIndex = line.indexOf("#");
        return hashIndex >= 0 ? line.substring(0, hashIndex).trim() : line;
    }

    /**
     * Only the first comma is split off, and the rest is scanned again as its own import. "import
     * a as x, b" records a with alias x, then b with alias b.
     */
    private void scanImport(String line) throws IOException {
    	String multiImport = null;
    	if (line.contains(",")) {
    		// Multi import in one line
    		int index = line.indexOf(",");
    		multiImport = line.substring(index + 1).trim();
    		line = line.substring(0, index).trim();
    	}
        // Split the import statement into its words
        String[] args = line.trim().split("\\s+");
        // A bare "import" is dropped, together with anything after its comma.
        if (args.length <= 1) {
            // Corrupt import entity
            Logger.log("Corrupt import '" + line + "',...skip line", LogLevel.ERROR);
            return;
        }
        String packageName = args[1];
        String clazzName = null;
        // Import statement
        PythonImport pythonImport = new PythonImport();
        currentFile.addImport(pythonImport);
        pythonImport.setPackageName(packageName);
        pythonImport.setClazzName(clazzName);
        pythonImport.setAlias(packageName);

        if (args.length >= 4) {
            // A wrong keyword is only logged, and args[3] is still taken as the alias.
            if (!args[2].equals("as")) {
                Logger.log("Corrupt import '" + line + "'", LogLevel.ERROR);
            }
            String alias = args[3];
            pythonImport.setAlias(alias);
        }
        if (multiImport != null) {
        	scanImport("import " +multiImport);
        }
    }
    
    /**
     * Handles "from P import A[ as B]". The alias defaults to the class name, and "*" is stored as
     * the class name for developImports.
     */
    private void scanFromImport(String line) throws IOException {
    	String multiImport = null;
    	if (line.contains(",")) {
    		// Multi import in one line
    		int index = line.indexOf(",");
    		multiImport = line.substring(index + 1).trim();
    		line = line.substring(0, index).trim();
    	}
    	
        String[] args = line.trim().split("\\s+");
        if (args.length < 4) {
            // Corrupt import entity
            Logger.log("Corrupt import '" + line + "',...skip line", LogLevel.ERROR);
            return;
        }
        if (!args[2].equals("import")) {
            Logger.log("Corrupt import '" + line + "'", LogLevel.ERROR);
        }
        String packageName = args[1];
        String clazzName = args[3];
        // Import statement
        PythonImport pythonImport = new PythonImport();
        currentFile.addImport(pythonImport);
        pythonImport.setPackageName(packageName);
        pythonImport.setClazzName(clazzName);
        pythonImport.setAlias(clazzName);

        // Is there an "as" part?
        if (args.length > 4) {
            if (!args[4].equals("as")) {
                Logger.log("Corrupt import '" + line + "'", LogLevel.ERROR);
            }
            if (args.length > 5) {
                String alias = args[5];
                pythonImport.setAlias(alias);
            }
        }
        if (multiImport != null) {
        	// Carries the package to each remaining comma-separated name: "from p import A, B as
        	// C" yields A and then C for B.
        	scanFromImport("from "+args[1]+" import " + multiImport);
        }
    }

    private PythonClass scanClass(String line) throws IOException {
        String className = extractClassName(line);
        
        // Scan parameters of class line
        List<String> args = extractArguments(line);

        // Add class
        PythonClass clazz = currentFile.getClass(className, true);

        // Postpone the update of the inheritances until all imports are known
        inheritations.put(clazz, args);

        return clazz;

    }

    /**
     * Star imports must be developed first so that names they bring in are found by
     * getImportFromAlias during inheritance resolution.
     */
    private void postProcessing() {
        // Develop all '*' imports
        developImports();
        // Determine inheritances
        determineInheritations();
    }

    private void developImports() {
        // Determine all imports with asterisk ('*')
    	for (PythonFile file : new ArrayList<>(program.getFiles())) {
    		List<PythonImport> newImports = new ArrayList<>();
    		for (PythonImport pImport : file.getImports()) {
    			// A star import is replaced by one import per class known in that file at this
    			// point. If the file is unknown, the star import is dropped after logging.
    			if (pImport.getClazzName() != null && pImport.getClazzName().equals("*")) {
    				// Replace this import by developed imports to all classes contained in the imported 'module'
    				// Get the file that contains the imported classes
    				PythonFile importedFile = program.getFile(pImport.getPackageName());
    				if (importedFile != null) {
    					for (PythonClass importedClazz : new ArrayList<>(importedFile.getClasses())) {
    						PythonImport newImport = new PythonImport();
    						newImport.setPackageName(pImport.getPackageName());
    						newImport.setClazzName(importedClazz.getName());
    						newImport.setAlias(importedClazz.getName());
    						newImports.add(newImport);
    					}
    				} else {
    					Logger.log("Import " + pImport.getPackageName() + " not found", LogLevel.ERROR);
    				}
    			} else {
    				// Keep the import as it is
    				newImports.add(pImport);
    			}
    		}
    		// Replace old imports by new developed imports
    		file.setImports(newImports);
    	}
    }

    private void determineInheritations() {
        // Determine inherited classes of any known class
        for (PythonFile file : new ArrayList<>(program.getFiles())) {
            // Loops run over copies, so files or classes added during resolution do not disturb
            // iteration.
            for (PythonClass clazz : new ArrayList<>(file.getClasses())) {
                List<String> args = inheritations.get(clazz);
                if (args != null && args.size() > 0) {
                    resolveInheritations(clazz, args);
                }
            }
        }
    }

    private void resolveInheritations(PythonClass clazz, List<String> args) {
        PythonFile currentFile = clazz.getFile();
        for (String arg : args) {
            PythonFile fileThatContainsImportedClass = null;
            String inheritedClassName = null;
            String packageName = null;
            PythonClass inheritedClass = null;
            // The last dot splits the alias from the class: "a.b.C" gives alias "a.b" and class
            // "C". An alias with no import leaves packageName null and is logged.
            int index = arg.lastIndexOf(".");
            if (index >= 0) {
                // If there are dots, "arg" is in the format "ALIAS.CLAZZ"
                String alias = arg.substring(0, index);
                PythonImport pythonImport = currentFile.getImportFromAlias(alias);
                if (pythonImport != null) {
                    // Get package name of the imported class
                    packageName = pythonImport.getPackageName();
                    // Get name of the imported class
                    inheritedClassName = arg.substring(index + 1);
                }
            } else {
                // If there are no dots, "arg" represents either the name of a class imported in the current file or the name of a class in the current file
                inheritedClassName = arg;
                String alias = inheritedClassName;
                PythonImport pythonImport = currentFile.getImportFromAlias(alias);
                if (pythonImport != null) {
                    packageName = pythonImport.getPackageName();
                } else {
                    // A name with no matching import is taken to be a class of the same file.
                    packageName = currentFile.getName();
                }

            }

            // Try to locate the inherited class
            if (packageName != null) {
                fileThatContainsImportedClass = program.getFile(packageName, true);
            }

            if (fileThatContainsImportedClass != null) {
                inheritedClass = fileThatContainsImportedClass.getClass(inheritedClassName, true);
            }

            if (inheritedClass != null) {
                clazz.addInheritation(inheritedClass);
            } else {
                Logger.log("File " + currentFile.getName() + ": Inhertied class '" + arg + "' could not be resolved successfully",
                        LogLevel.ERROR);
            }

        }
    }

    /**
     * "class A(B):" and "class A:" both give "A". The name starts after the first occurrence of
     * "class".
     */
    private String extractClassName(String expr) throws IOException {
        int begin = -1;
        int end = -1;
        int index = expr.indexOf("class");
        if (index >= 0) {
            begin = index + "class".length();
        } else {
            begin = 0;
        }
        index = expr.indexOf("(");
        if (index >= 0) {
            end = index;
        } else {
            index = expr.indexOf(":");
            if (index >= 0) {
                end = index;
            } else {
                end = expr.length();
            }
        }
        return expr.substring(begin, end).trim();
    }

    /**
     * "class A(Pyc.CComponent, B):" gives [Pyc.CComponent, B]. Whitespace outside quotes is
     * dropped, quote characters toggle literal mode and are not kept, the first ")" outside quotes
     * ends the scan, and empty entries are skipped, so "()" gives an empty list.
     */
    private List<String> extractArguments(String expr) {
        List<String> result = new ArrayList<>();
        boolean scan = false;
        boolean recordString = false;
        String current = "";
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (!scan) {
                if (c == '(') {
                    scan = true;
                }
            } else {
                if (c == '"') {
                    // Toggle 'record string mode'
                    if (recordString) {
                        recordString = false;
                    } else {
                        recordString = true;
                    }
                } else if (recordString) {
                    // In record string mode, take every character as it is
                    current += c;
                } else {
                    if (c == ')') {
                        break;
                    }
                    if (c == ',') {
                        if (current.length() > 0) {
                            result.add(current);
                        }
                        // Reset
                        current = "";
                    } else if (!Character.isWhitespace(c)) {
                        current += c;
                    }
                }
            }
        }
        // Add last argument
        if (current.length() > 0) {
            result.add(current);
        }
        return result;
    }


    public PythonProgram getProgram() {
        return program;
    }

}
