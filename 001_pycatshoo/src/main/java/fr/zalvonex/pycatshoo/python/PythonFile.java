package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of python file.
 *
 */
public class PythonFile {
	/**
	 * Filename without extension.
	 */
	private String name;
	/**
	 * Sub python classes.
	 */
	private List<PythonClass> classes = new ArrayList<PythonClass>();
	/**
	 * Imported libs.
	 */
	private List<PythonImport> imports = new ArrayList<PythonImport>();
	/**
	 * Construtor
	 * @param name Name of file (without extension).
	 */
	public PythonFile(String name) {
		setName(name);
	}
	/**
	 * Setter of filename
	 * @param name File name without extension
	 */
	public void setName(String name) {
		// Names go through the same replaceExtension call as PythonProgram.getFile, so lookups
		// compare names in the same form.
		name = FileUtil.replaceExtension(name, null);
		this.name = name;
	}
	/**
	 * Gets name of file
	 * @return Name of the python file
	 */
	public String getName() {
		return name;
	}
	/**
	 * Returns the name of python where folders separated by points.<br/>
	 * Example folder1.folder2.MyFile
	 * @return Python package
	 */
	public String getNameAsPackage() {
		// Both separators become dots. For example, "folder1/folder2\MyFile" gives
		// "folder1.folder2.MyFile". The regex "\\\\" matches a single backslash.
		return name.replaceAll("/", ".").replaceAll("\\\\", ".");
	}
	/**
	 * Getter of python classes defined in this file.
	 * @return Classes of the file
	 */
	public List<PythonClass> getClasses() {
		return classes;
	}
	/**
	 * Gets python class from class name, returns null if not existing.
	 * @param name Class name
	 * @return Python class
	 */
	public PythonClass getClass(String name) {
		return getClass(name, false);
	}
	/**
	 * Gets python class from class name, if class name don't exist in file, it creates the class
	 * depending on create parameter.
	 * @param name Class name
	 * @param create If true creates the python class if it doesn't exist
	 * @return Python class
	 */
	public PythonClass getClass(String name, boolean create) {
		for (PythonClass clazz : classes) {
			// Exact, case-sensitive match. The first class with that name wins.
			if (clazz.getName().equals(name)) return clazz;
		}
		if (create) {
			PythonClass clazz = new PythonClass(name);
			classes.add(clazz);
			// Linking back to the file lets the scanner report which file a class came from.
			clazz.setFile(this);
			return clazz;
		}
		return null;
	}
	/**
	 * Adds an import, during the scan
	 * @param pythonImport Import to add
	 */
	public void addImport(PythonImport pythonImport) {
		imports.add(pythonImport);
	}
	/**
	 * Gets an import from its alias, during the scan
	 * @param alias Alias of import if existing, or null
	 * @return Return the import, null otherwise
	 */
	public PythonImport getImportFromAlias(String alias) {
		for (PythonImport imp : imports) {
			String nextAlias = imp.getAlias();
			// Imports without an alias never match, so a null alias always returns null.
			if (nextAlias != null && nextAlias.equals(alias)) return imp;
		}
		return null;
	}
	/**
	 * Returns the imports of this file
	 * @return Imports of this file
	 */
	public List<PythonImport> getImports() {
		return imports;
	}
	/**
	 * Modifies the imports of this file
	 * @param imports Imports of this file
	 */
	public void setImports(List<PythonImport> imports) {
		// Replaces the list itself. Later addImport calls write into the list passed here.
		this.imports = imports;
	}
}
