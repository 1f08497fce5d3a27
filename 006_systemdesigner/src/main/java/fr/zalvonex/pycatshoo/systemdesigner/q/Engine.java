/*
 * Turns a system model, its knowledge base directory and the tb element into a runnable Python
 * program and runs it, either locally or packaged as a zip for batch submission. execute and
 * verify follow one path: check the configured DLL and Python paths, create a temporary directory,
 * write config.xml, an optional pconfig.xml, app.py and Util.py, then have launchPython start the
 * interpreter through executeCmd. executeCmd starts reader threads for the process output, a
 * cancellation watcher and, when results are expected, a poller of Progress.txt.
 * getPythonFileAsText sets filePrefix, resultFile and ftFile as side effects that launchPython and
 * createXmlXftaScript read later, so generation must come before launching. monitor and handler
 * are dereferenced without null checks on these paths, so setMonitor, setHandler and setEnv must
 * be called first; the HPC methods run batch scripts from the Pycatshoo base directory with the
 * same process handling.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.exception.ManualInteruptionException;
import fr.zalvonex.ibee.core.log.ILogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.python.PythonProgram;
import fr.zalvonex.pycatshoo.python.PythonProgramScanner;
import fr.zalvonex.pycatshoo.q.PycatshooParameterConverter;
import fr.zalvonex.pycatshoo.q.PythonQConverter;
import fr.zalvonex.pycatshoo.q.PythonSystemConverter;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Engine {

	/**
	 * Path of the XSL file; in a package its zip entry is named by the tb element's getXslFile
	 * instead, and getPythonFileAsText uses that same name in package mode.
	 */
	private String seqXslFile;
	/**
	 * Stays 0 unless setEnv receives an IQBase or setRestPerc is called; the last of those two
	 * calls wins, and the value is forwarded to PythonQConverter.
	 */
	private int restPerc = 
			0;
	/**
	 * Above 1 it selects an mpiexec launch for IQ and ISE elements and sets the "yarn5" generator
	 * in config.xml.
	 */
	private int nrCPUs;
	private IBdc bdc;
	private ISystem system;
	/**
	 * Null when the element given to setEnv is not an ITBase.
	 */
	private ITBase tb;
	/**
	 * Required before execute or verify, which log through it directly; only log tolerates a null
	 * handler.
	 */
	private ILogHandler handler;
	/**
	 * When true, executeCmd raises neither on cancellation nor on a non-zero exit code.
	 */
	private boolean ignoreErrors = false;
	/**
	 * Base name of the result files; when null it is filled lazily from getDefaultFilePrefix,
	 * except for processing elements, which keep null.
	 */
	private String filePrefix;
	/**
	 * Set only while generating a non-verify program for an IFT element, and read later by
	 * createXmlXftaScript, which needs it to be set.
	 */
	private File ftFile;
	/**
	 * When null, execute substitutes the temporary program directory; verify leaves it null, which
	 * makes the Python program run in verify mode.
	 */
	private File resultDir;
	/**
	 * Non-null only after a non-verify generation with a prefix; launchPython treats null as no
	 * result expected and then neither polls progress nor applies the per-type progress top-up.
	 */
	private File resultFile;
	/**
	 * Temporary directory created anew by each execute or verify call; nothing here deletes it.
	 */
	private File programDir = null;

	/**
	 * Last value read from Progress.txt; written by the readProgress thread and read by
	 * launchPython to report the work remaining after the process ends.
	 */
	private int countProgress = 0;
	/**
	 * Dereferenced without null checks by verify, executeCmd, launchPython, checkCancel and the
	 * HPC methods.
	 */
	private IProgressMonitor monitor;

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void setHandler(ILogHandler handler) {
		this.handler = handler;
	}

	public void setResultDir(File dir) {
		resultDir = dir;
	}
	public File getResultDir() {
		return resultDir;
	}

	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public void setIgnoreErrors(boolean value) {
		ignoreErrors = value;
	}

	/**
	 * Tests run in the order IMDP, IQ, ISE, IFT, so an element implementing several types gets the
	 * first match; any other element, such as a plain IProcessing, yields null.
	 */
	public static String getDefaultFilePrefix(INamedElement tb) {
		return (tb instanceof IMDP) ?
				"mdpResult" :
					(tb instanceof IQ) ?
							"simuResult" :
								(tb instanceof ISE) ?
										"seqexpResult" :
											(tb instanceof IFT) ?
													"ftResult" :
														null;
	}

	/**
	 * Only an IQBase overwrites restPerc; otherwise the earlier value, 0 by default, is kept.
	 */
	public void setEnv(ISystem system, IBdc bdc, INamedElement tb) {
		this.system = system;
		this.bdc = bdc;
		this.tb = (tb instanceof ITBase) ? (ITBase)tb : null;
		if (tb instanceof IQBase)
			restPerc = ((IQBase)tb).getRestPerc();
	}
	public void setSeqXslFile(String seqXslFile) {
		this.seqXslFile = seqXslFile;
	}
	public String getSeqXslFile() {
		return seqXslFile;
	}
	/**
	 * Calling this after setEnv overrides the value setEnv took from an IQBase.
	 */
	public void setRestPerc(int restPerc) {
		this.restPerc = restPerc;
	}
	public void setNrCPUs(int nrCPUs) {
		this.nrCPUs = nrCPUs;
	}
	/**
	 * Null until execute or verify has created the temporary directory.
	 */
	public File getProgramDir() {
		return programDir;
	}

	/**
	 * Runs a full computation: results default into the temporary directory, so the program is
	 * always generated in non-verify mode.
	 */
	public void execute() throws IbeeException {
		try {
			check();
			// A fresh directory per call keeps config files, app.py and Progress.txt of different
			// runs apart.
			programDir = Files.createTempDirectory("pycatshoo").toFile();
			if (resultDir == null)
				resultDir = programDir;
			File configFile = new File(programDir, "config.xml");
			File pConfigFile = new File(programDir, "pconfig.xml");
			// pconfig.xml is written first because createXmlPConfig deletes it when empty, and its
			// existence then decides whether app.py references it.
			createXmlPConfig(pConfigFile);
			createXmlConfig(configFile);
			createPythonProgram(configFile, (pConfigFile.exists()) ? pConfigFile : null, programDir);
			// copy python utility functions
			InputStream utilPy = Engine.class.getResourceAsStream("/resources/Util.py");
			OutputStream utilPyCp = new FileOutputStream(new File(programDir, "Util.py"));
			FileUtil.copyFile(utilPy, utilPyCp);
			utilPy.close();
			utilPyCp.close();
			// Must follow the writes above, since the interpreter loads app.py and Util.py from
			// programDir.
			launchPython(programDir);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Same preparation as execute, but resultDir is not defaulted; when it is unset the program is
	 * generated in verify mode, resultFile stays null and launchPython reports a flat 4 units of
	 * work.
	 */
	public void verify() throws IbeeException {
		try {
			check();
			monitor.worked(1);
			programDir = Files.createTempDirectory("pycatshoo").toFile();
			File configFile = new File(programDir, "config.xml");
			File pConfigFile = new File(programDir, "pconfig.xml");
			createXmlConfig(configFile);
			createXmlPConfig(pConfigFile);
			createPythonProgram(configFile, (pConfigFile.exists()) ? pConfigFile : null, programDir);
			// copy python utility functions
			InputStream utilPy = Engine.class.getResourceAsStream("/resources/Util.py");
			OutputStream utilPyCp = new FileOutputStream(new File(programDir, "Util.py"));
			FileUtil.copyFile(utilPy, utilPyCp);
			utilPy.close();
			utilPyCp.close();
			monitor.worked(2);
			monitor.worked(3);
			launchPython(programDir);
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Starts cmd in exeDir and blocks until it ends, logging its output and optionally tracking
	 * progress; readProg must only be true once programDir is set, since the poller reads
	 * Progress.txt from it.
	 */
	private void executeCmd(String[]cmd, File exeDir, boolean logInfos, boolean readProg) throws Exception {
		Process p = Runtime.getRuntime().exec(cmd, null, exeDir);
		// The char becomes the log level: (char)-1 is 65535, which log treats as info for every
		// line, while (char)0 logs only lines starting with "[E]"; the stderr reader uses 1,
		// logging everything as errors.
		Thread t1 = readOutput(p, (char)(logInfos ? -1 : 0));
		Thread t2 = readOutput(p, (char)1);
		// The progress thread is not joined; it ends by itself once the process is no longer
		// alive.
		if (readProg) readProgress(p, programDir);
		checkCancel(p);
		// Readers run while waiting so the child never stalls on a full output pipe; joining them
		// afterwards ensures all output is logged before the exit code is judged.
		p.waitFor();
		t1.join();
		t2.join();
		int exitValue = p.exitValue();
		// With ignoreErrors set, the exit code and cancellation are not checked at all.
		if (ignoreErrors) {
			if (cmd[0].contains("sendAndStart"))
				log("Submitted batch job 1234", -1);
		}
		else {
			if (monitor.isCanceled())
				throw new ManualInteruptionException();
			if (exitValue != 0) {
				// For a cmd.exe wrapper the program is the third element; the substring keeps the
				// last separator, so "C:\pyc\showJob.bat" is reported as "\showJob.bat", and a
				// path with no separator gives index -1, which Math.max turns into the whole
				// string.
				String exe = (cmd[0].equals("cmd.exe")) ? cmd[2] : cmd[0];
				throw new IbeeException("Process "+exe.substring(Math.max(0, exe.lastIndexOf(File.separatorChar)))+
						" did not terminate normally. Exit Value was "+exitValue+". ");
			}
		}
	}

	/**
	 * Exports a reduced package to a temporary file and submits it with sendAndStart.bat, passing
	 * the user identifier, cluster, package path, task name, node and task counts, duration, mail
	 * and wckey in that positional order.
	 */
	public void executeHPC(Config.Task task) throws IbeeException {
		if (Config.getPycatshooDllPath() == null)
			throw new IbeeException("Pycatshoo DLL not configured. Please verify the properties.");
		String cmd[] = null;
		try {
			monitor.worked(1);
			File pack = File.createTempFile("Pyc", ".tmp");
			File pycDir = new File(Config.getPycatshooBaseDir());
			exportPackage(pack.getAbsolutePath(), true);
			File batFile = new File(pycDir.getAbsolutePath()+File.separator+"sendAndStart.bat");
			cmd = new String[] {
					batFile.getAbsolutePath(),
					Config.getNni(),
					task.cluster,
					pack.getAbsolutePath(),
					task.getName(),
					String.valueOf(task.nbNodes),
					String.valueOf(task.nbTasksPerNd),
					String.valueOf(task.duration),
					Config.getMail(),
					Config.getWckey()
			};
			monitor.worked(1);
			executeCmd(cmd, pycDir, true, false);
			monitor.worked(1);
			// The temporary package is deleted only when submission completes; on failure it
			// remains.
			pack.delete();
		}
		catch (Exception e) {
			// The command line is logged with the error so the failing batch invocation can be
			// reproduced.
			if (cmd != null) {
				log("Executing cmd : "+String.join(" ", cmd)+
						"\n"+e.getLocalizedMessage(),
						1);
			}
			else {
				log(e.getLocalizedMessage(), 1);
			}
			// Failures are rethrown only when the task has no job yet; with a job already attached
			// they are logged and swallowed.
			if (task.job == null)
				throw new IbeeException(e);
		}
	}

	/**
	 * Runs showJob.bat for the given job; unlike executeHPC, every failure is logged and rethrown.
	 */
	public void statusHPC(String NNI, String cluster, String jobId) throws IbeeException {
		String cmd[] = null;
		try {
			File pycDir = new File(Config.getPycatshooBaseDir());
			File batFile = new File(pycDir.getAbsolutePath()+File.separator+"showJob.bat");
			cmd = new String[] {
					batFile.getAbsolutePath(),
					NNI,
					cluster,
					jobId
			};
			monitor.worked(1);
			executeCmd(cmd, pycDir, true, false);
			monitor.worked(1);
		}
		catch (Exception e) {
			if (cmd != null) {
				log("Executing cmd : "+String.join(" ", cmd),
						1);
			}
			throw new IbeeException(e);
		}
	}

	/**
	 * IbeeException is thrown here without a throws clause, which compiles only because it is
	 * unchecked.
	 */
	public void cancelHPC(String NNI, String cluster, String jobId) {
		String cmd[] = null;
		try {
			File pycDir = new File(Config.getPycatshooBaseDir());
			File batFile = new File(pycDir.getAbsolutePath()+File.separator+"cancelAJob.bat");
			cmd = new String[] {
					batFile.getAbsolutePath(),
					NNI,
					cluster,
					jobId
			};
			monitor.worked(1);
			executeCmd(cmd, pycDir, true, false);
			monitor.worked(1);
		}
		catch (Exception e) {
			if (cmd != null) {
				log("Executing cmd : "+String.join(" ", cmd),
						1);
			}
			throw new IbeeException(e);
		}
	}

	/**
	 * Runs getResults.bat to fetch the job's results into dest under the given prefix; failures
	 * are logged and rethrown.
	 */
	public void resultHPC(String NNI, String cluster, String task, File dest, String filePrefix) {
		String cmd[] = null;
		try {
			File pycDir = new File(Config.getPycatshooBaseDir());
			File batFile = new File(pycDir.getAbsolutePath()+File.separator+"getResults.bat");
			cmd = new String[] {
					batFile.getAbsolutePath(),
					NNI,
					cluster,
					task,
					dest.getAbsolutePath(),
					filePrefix
			};
			monitor.worked(1);
			executeCmd(cmd, pycDir, true, false);
			monitor.worked(1);
		}
		catch (Exception e) {
			if (cmd != null) {
				log("Executing cmd : "+String.join(" ", cmd),
						1);
			}
			throw new IbeeException(e);
		}
	}

	/**
	 * paramFile and pParamFile are the names written into the script; a null programDir means
	 * package mode with paths relative to the working directory, reduit omits the search-path
	 * header, and verify selects the check-only conversion; non-verify calls also set filePrefix,
	 * resultFile and ftFile.
	 */
	public StringBuffer getPythonFileAsText(String paramFile, String pParamFile, File programDir, boolean verify, boolean reduit) throws IOException {
		StringBuffer buf = new StringBuffer();
		String bdcName = bdc.getName();
		File dossier = new File(PycatshooModulesUtil.getBdcDir(bdcName));
		buf.append("# coding: UTF-8\n");
		buf.append("import os\n");
		buf.append("import sys\n");
		if (!reduit) {
			// Local run: the absolute base directory and its platform sub-directory (WIN, OSX or
			// LNX, chosen at run time from sys.platform) are put first on the module path and
			// appended to PATH so native libraries resolve.
			if (programDir != null) {
				if (Config.getPycatshooBaseDir() != null) {
					buf.append("pycDir = \""+Config.getPycatshooBaseDir().replace('\\', '/')+"\"\n");
					buf.append("pycSysDir = \"/WIN\" if sys.platform == \"win32\" else \"/OSX\" if sys.platform == \"darwin\" else \"/LNX\"\n");
					buf.append("sys.path.insert(0,pycDir+pycSysDir)\n");
					buf.append("sys.path.insert(0,pycDir)\n");
					buf.append("os.environ[\"PATH\"] = os.environ.get(\"PATH\") + os.pathsep + pycDir + os.pathsep + pycDir + pycSysDir\n");
				}
			}
			else {
				// Package mode: everything is relative to the unpacked directory; outside Windows
				// the script stops with exit code 1 unless LD_LIBRARY_PATH already contains "."
				// and prints, in French, to run "source app.sh".
				buf.append("pycDir = \".\"\n");
				buf.append("pycSysDir = \"/WIN\" if sys.platform == \"win32\" else \"/OSX\" if sys.platform == \"darwin\" else \"/LNX\"\n");
				buf.append("sys.path.insert(0,pycDir+pycSysDir)\n");
				buf.append("sys.path.insert(0,pycDir)\n");
				buf.append("if sys.platform != \"win32\":\n    os.environ[\"PATH\"] += os.pathsep + \".\" + os.pathsep + \".\" + pycSysDir\n");
				buf.append("    if os.environ.get(\"LD_LIBRARY_PATH\",\"\").find(\".\") < 0:\n" + 
						"        print(\"LD_LIBRARY_PATH doit contenir '.'\\nExécutez la commande \\\"source app.sh\\\" pour corriger le problème\")\n" + 
						"        exit(1)\n");
				buf.append("else:\n    os.environ[\"PATH\"] += os.pathsep + \".\" + os.pathsep + \"./WIN\"\n");
			}
		}
		buf.append("import Pycatshoo as Pyc\n");
		buf.append("from Util import *\n");
		buf.append("\n");
		String bdcDir = dossier.getAbsolutePath().replace('\\', '/');
		PythonProgram pythonProgram = null;
		// Python knowledge base: the first .py file found adds the bdc directory to the path and
		// scans it once; each file becomes an import of its extension-less relative path with
		// separators turned into dots, so "sub/model.py" gives "import sub.model".
		if (dossier.isDirectory()) {
			String pyBdcDir = bdcDir+"/bdc";
			// import bdc (python files)
			List<String> bdcFiles = FileUtil.readFiles(pyBdcDir, true, "\\.py$", "");
			for (String bdcFile : bdcFiles) {
				if (pythonProgram == null) {
					if (programDir != null)
						buf.append("sys.path.insert(0,\""+pyBdcDir+"\")\n\n");
					else
						buf.append("sys.path.insert(0,\"./bdc\")\n\n");
					pythonProgram = new PythonProgramScanner().scanDir(pyBdcDir);
				}
				String importName = FileUtil.replaceExtension(bdcFile, null).replaceAll("/", ".").replaceAll("\\\\", ".");
				buf.append("import "+importName+"\n");
			}
			// import bdc (cpp files)
			if (pythonProgram == null) {
				if (programDir != null)
					buf.append("sys.path.insert(0,\""+bdcDir+"\"+pycSysDir)\n");
				List<String> bdc_cpp_Files = FileUtil.readFiles(bdcDir, true, "\\.pyd", "");
				bdc_cpp_Files.addAll(FileUtil.readFiles(bdcDir, true, "\\.so", ""));
				HashSet<String> kbs = new HashSet<String>();
				for (String bdc_cpp_File : bdc_cpp_Files) {
					if (bdc_cpp_File.contains(File.separator+"lib"))
						continue;
					String importName = FileUtil.replaceExtension(
							new File(bdcDir+File.separator+bdc_cpp_File).getName(), null);
					if (kbs.add(importName))
						buf.append("from "+importName+" import "+"*"+"\n");
				}
			}
			// Processing elements also get the processings directory on the path and an import of
			// the module named by getType.
			if (tb instanceof IProcessing) {
				buf.append("sys.path.insert(0,\""+((programDir != null) ? bdcDir+"/processings" : "./processings")+"\")\n\n");
				buf.append("import "+((IProcessing)tb).getType()+"\n");
			}
			buf.append("\n\n");
		}
		PythonSystemConverter sysConverter = new PythonSystemConverter();
		// pythonProgram is null when the knowledge base has no .py files, so the converter then
		// works without scan information.
		String sysContent = sysConverter.convert(system, pythonProgram, true, bdc);
		buf.append(sysContent);
		buf.append("\n\n");
		// Processing elements keep a null prefix and thus no resultFile; a null resultDir makes
		// new File(null, name) a bare relative name.
		if (!verify) {
			if (filePrefix == null
					&&
					!(tb instanceof IProcessing))
				filePrefix = getDefaultFilePrefix(tb);
			if (filePrefix != null)
				resultFile = new File(resultDir, filePrefix+".pyr");
			// restPerc reaches the converter as last set by setEnv or setRestPerc.
			if (tb instanceof IQBase) {
				PythonQConverter qConverter = new PythonQConverter();
				// Without a result directory, the result file is given by bare name, relative to
				// the working directory. A package names the XSL file as its zip entry does.
				String qContent = qConverter.convert((IQBase)tb, paramFile, pParamFile,
						(resultDir != null) ?
								resultFile.getAbsolutePath() :
									filePrefix+".pyr",
									(programDir != null || seqXslFile == null) ? seqXslFile : ((IQBase)tb).getXslFile(), restPerc);
				buf.append(qContent);
			}
			else if (tb instanceof IFT) {
				// The fault tree export is written beside the results as prefix plus "_ft.xml",
				// for example "ftResult_ft.xml", and the XFTA script later loads it from here.
				ftFile = new File(resultDir, filePrefix+"_ft.xml");
				PythonQConverter ftConverter = new PythonQConverter();
				String ftContent = ftConverter.convert((IFT)tb, paramFile, pParamFile,
						(resultDir != null) ?
								resultFile.getAbsolutePath() :
									resultFile.getName(),
									(resultDir != null) ?
											ftFile.getAbsolutePath() :
												ftFile.getName());
				buf.append(ftContent);
			}
			else if (tb instanceof IProcessing) {
				PythonQConverter pConverter = new PythonQConverter();
				String ftContent = pConverter.convert((IProcessing)tb, bdc, paramFile, pParamFile,
						(resultDir != null) ? resultDir.getAbsolutePath() : ".");
				buf.append(ftContent);
			}
			else if (tb instanceof IMDP) {
				// The strategy file is named prefix plus "_strat.xml", absolute when a result
				// directory exists and bare otherwise.
				File stratFile = new File(resultDir, filePrefix+"_strat.xml");
				PythonQConverter mdpConverter = new PythonQConverter();
				String ftContent = mdpConverter.convert((IMDP)tb, paramFile, pParamFile,
						(resultDir != null) ?
								resultFile.getAbsolutePath() :
									resultFile.getName(),
									(resultDir != null) ?
											stratFile.getAbsolutePath() :
												stratFile.getName());
				buf.append(ftContent);
			}
		}
		else {
			// Verify mode passes only the parameter files, so no result paths are written into the
			// script.
			PythonQConverter qConverter = new PythonQConverter();
			String qContent = qConverter.convert(tb, paramFile, pParamFile);
			buf.append(qContent);
		}
		return buf;
	}

	/**
	 * A null zipName stores the file under its bare name; read returns -1 at end of file, ending
	 * the copy, and the next putNextEntry closes this entry.
	 */
	private void includeFileInZip(File file, String zipName, ZipOutputStream zipOut) throws IOException {
		FileInputStream fils = new FileInputStream(file);
		ZipEntry zipEntrySeq = new ZipEntry((zipName != null) ? zipName : file.getName());
		zipOut.putNextEntry(zipEntrySeq);
		byte[] bytes = new byte[1024];
		int length;
		while((length = fils.read(bytes)) >= 0) {
			zipOut.write(bytes, 0, length);
		}
		fils.close();
	}

	/**
	 * Writes app.py, Util.py, Pycatshoo base files, knowledge base files, the XSL file, resource
	 * files, config.xml and pconfig.xml into one zip; a null name writes nothing, and reduit
	 * leaves out the base and platform files that a reduced upload does not carry.
	 */
	public void exportPackage(String fileName, boolean reduit) throws IOException {
		if (fileName == null)
			return;
		File zipFile = new File(fileName);
		FileOutputStream fos = new FileOutputStream(zipFile);
		ZipOutputStream zipOut = new ZipOutputStream(fos);
		HashMap<String, String> files = new HashMap<String, String>();
		// The map collects resource files referenced by the configurations, keyed by source path
		// with the zip entry name as value.
		String pConfigTextString = getXmlPConfigAsText(files);
		// py
		ZipEntry zipEntry = new ZipEntry("app.py");
		zipOut.putNextEntry(zipEntry);
		// app.py is generated in package mode (null programDir) and references pconfig.xml only
		// when its text is non-empty, the same condition under which that entry is written below.
		String pythonTextString = getPythonFileAsText("config.xml", (pConfigTextString != null && !pConfigTextString.isEmpty()) ? "pconfig.xml" : null, null, false, reduit).toString();
		byte[] pythonBytes = pythonTextString.getBytes(StandardCharsets.UTF_8);
		zipOut.write(pythonBytes, 0, pythonBytes.length);
		byte[] bytes = new byte[1024];
		// py Util
		int length;
		InputStream utilPy = Engine.class.getResourceAsStream("/resources/Util.py");
		zipEntry = new ZipEntry("Util.py");
		zipOut.putNextEntry(zipEntry);
		while((length = utilPy.read(bytes)) >= 0) {
			zipOut.write(bytes, 0, length);
		}
		utilPy.close();
		// pyc
		String pycDir = Config.getPycatshooBaseDir();
		List<String> pycFiles = FileUtil.readFiles(pycDir, true, ".*", "");
		for (String pycFile : pycFiles) {
			// Files containing "XFTA" or "libcrypto.dll", or ending in ".bat" or ".exe", are never
			// packed; ".sh" files and saxon9he.jar are always packed, and every other file only
			// when reduit is false.
			if (!pycFile.contains("XFTA") && !pycFile.endsWith(".bat") && !pycFile.endsWith(".exe") && !pycFile.contains("libcrypto.dll"))
				if (!pycFile.endsWith(".sh") && !pycFile.contains("saxon9he.jar")) {
					if (!reduit)
						includeFileInZip(new File(pycDir+File.separator+pycFile), pycFile.replace('\\', '/'), zipOut);
				}
				else
					includeFileInZip(new File(pycDir+File.separator+pycFile), pycFile.replace('\\', '/'), zipOut);
		}
		// bdc
		File bdcDir = new File(PycatshooModulesUtil.getBdcDir(bdc.getName()));
		List<String> bdcFiles = FileUtil.readFiles(bdcDir.getAbsolutePath(), true, ".*", "");
		for (String bdcFile : bdcFiles) {
			// Separators are normalised so the prefix tests and entry names match on Windows; bdc/
			// is always packed, processings/ only for processing elements, and WIN/, LNX/ and OSX/
			// only in full packages.
			bdcFile = bdcFile.replace('\\', '/');
			if (bdcFile.startsWith("bdc/") || (tb instanceof IProcessing && bdcFile.startsWith("processings/")) || (!reduit && (bdcFile.startsWith("WIN/") || bdcFile.startsWith("LNX/") || bdcFile.startsWith("OSX/")))) {
				includeFileInZip(new File(bdcDir.getAbsolutePath()+File.separator+bdcFile), bdcFile, zipOut);
			}
		}
		// seq
		if (seqXslFile != null && tb instanceof IQBase) {
			File seqFile = new File(seqXslFile);
			if (seqFile.isFile()) {
				FileInputStream fils = new FileInputStream(seqFile);
				ZipEntry zipEntrySeq = new ZipEntry(((IQBase)tb).getXslFile());
				zipOut.putNextEntry(zipEntrySeq);
				while((length = fils.read(bytes)) >= 0) {
					zipOut.write(bytes, 0, length);
				}
				fils.close();
			}
		}
		// result file
		String configTextString = getXmlConfigAsText(new File("result.xml"), files);
		// resource files
		Iterator<Map.Entry<String, String>> it = files.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			File file = new File(pair.getKey().toString());
			// Read the file contents
			FileInputStream fis = new FileInputStream(file);
			// Add ZIP entry to output stream.
			ZipEntry zipEntry3 = new ZipEntry(pair.getValue().toString());
			zipOut.putNextEntry(zipEntry3);
			// Transfer bytes from the file to the ZIP file
			while ((length = fis.read(bytes)) >= 0) {
				zipOut.write(bytes, 0, length);
			}
			fis.close();
		}
		ZipEntry zipEntry2 = new ZipEntry("config.xml");
		zipOut.putNextEntry(zipEntry2);
		byte[] configBytes = configTextString.getBytes(StandardCharsets.UTF_8);
		zipOut.write(configBytes, 0, configBytes.length);
		if (pConfigTextString != null && !pConfigTextString.isEmpty()) {
			zipEntry2 = new ZipEntry("pconfig.xml");
			zipOut.putNextEntry(zipEntry2);
			configBytes = pConfigTextString.getBytes(StandardCharsets.UTF_8);
			zipOut.write(configBytes, 0, configBytes.length);
		}
		// complete the zip file
		zipOut.close();
		fos.close();
	}

	/**
	 * Verify mode is derived from a null resultDir, so the same method serves both execute and
	 * verify.
	 */
	private void createPythonProgram(File paramFile, File pParamFile, File programDir) throws IbeeException, IOException {
		File pythonFile = new File(programDir.getAbsolutePath()+File.separator+"app.py");
		handler.log("write python program: "+pythonFile.getAbsolutePath(), LogLevel.INFO);
		writeFile(pythonFile, getPythonFileAsText(paramFile.getAbsolutePath(), (pParamFile == null) ? null : pParamFile.getAbsolutePath(), programDir, (resultDir == null), false));
	}

	/**
	 * Runs before anything is created, so a misconfigured DLL or Python path fails without leaving
	 * a temporary directory.
	 */
	private void check() throws IbeeException {
		if (Config.getPycatshooDllPath() == null)
			throw new IbeeException("Pycatshoo DLL not configured. Please verify the properties.");
		if (Config.getPythonBinPath() == null)
			throw new IbeeException("Python Binary not configured. Please verify the properties.");
		if (!FileUtil.fileExists(Config.getPycatshooDllPath()))
			throw new IbeeException("Python DLL '"+Config.getPycatshooDllPath()
			+"' does not exist. Please verify the properties.");
		if (!FileUtil.fileExists(Config.getPythonBinPath()))
			throw new IbeeException("Python Binary '"+Config.getPythonBinPath()
			+"' does not exist. Please verify the properties.");
	}

	/**
	 * With more than one CPU the "yarn5" generator is selected, matching the mpiexec launch in
	 * launchPython.
	 */
	public String getXmlConfigAsText(File resultFile, HashMap<String, String> files) {
		PycatshooParameterConverter paramConverter = new PycatshooParameterConverter();
		if (nrCPUs > 1)
			paramConverter.getConfig().rng = "yarn5";
		return paramConverter.convertToString(system, bdc, tb, resultFile, files, 121);
	}

	/**
	 * Null result file and null map: the local config references no result file and collects no
	 * resources.
	 */
	private void createXmlConfig(File configFile) throws IOException, IbeeException {
		handler.log("write xml config: "+configFile.getAbsolutePath(), LogLevel.INFO);
		StringBuffer buf = new StringBuffer(getXmlConfigAsText(null, null));
		writeFile(configFile, buf);
	}

	public String getXmlPConfigAsText(HashMap<String, String> files) {
		PycatshooParameterConverter paramConverter = new PycatshooParameterConverter();
		return paramConverter.convertToString(system, bdc, tb, null, files, 4);
	}

	/**
	 * An empty pre-parameter config removes any existing file so the callers' exists() check means
	 * "has content".
	 */
	private void createXmlPConfig(File configFile) throws IOException, IbeeException {
		handler.log("write pre param config: "+configFile.getAbsolutePath(), LogLevel.INFO);
		String pConfig = getXmlPConfigAsText(null);
		if (pConfig == null || pConfig.isEmpty())
			configFile.delete();
		else {
			StringBuffer buf = new StringBuffer(pConfig);
			writeFile(configFile, buf);				
		}
	}

	/**
	 * Only acts for IFT elements and needs ftFile and resultDir, both set during a non-verify
	 * generation; XFTAV1 gets an XML script, any other quantifier a command script written under
	 * the same file name.
	 */
	private void createXmlXftaScript(File xftaScript) throws IOException {
		if (xftaScript == null || !(tb instanceof IFT))
			return;
		if (filePrefix == null)
			filePrefix = getDefaultFilePrefix(tb);
		if (((IFT)tb).getQuantifier() == FtQuantifierType.XFTAV1) {
			Document doc = XmlUtil.createNewDocument();
			doc.appendChild(doc.createElement("xfta"));
			Element xfta = doc.getDocumentElement();
			Element elt, selt;

			xfta.appendChild(elt = doc.createElement("load"));
			elt.appendChild(selt = doc.createElement("model"));
			selt.setAttribute("input", ftFile.getAbsolutePath());

			xfta.appendChild(elt = doc.createElement("set"));
			elt.appendChild(selt = doc.createElement("option"));
			selt.setAttribute("name", "mission-time");
			selt.setAttribute("value", tb.getMaxDuration().toString());

			xfta.appendChild(elt = doc.createElement("build"));
			elt.appendChild(selt = doc.createElement("minimal-cutsets"));
			selt.setAttribute("top-event", "_1");
			selt.setAttribute("handle", "MCS");
			selt.setAttribute("minimum-probability", tb.getMinProba().toString());
			selt.setAttribute("maximum-order", ((IFT)tb).getMaxOrder().toString());

			xfta.appendChild(elt = doc.createElement("compute"));
			elt.appendChild(selt = doc.createElement("probability"));
			selt.setAttribute("top-event", "_1");
			selt.setAttribute("handle", "MCS");
			selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_min_cutsets.txt");
			elt.appendChild(selt = doc.createElement("probability"));
			selt.setAttribute("top-event", "_1");
			selt.setAttribute("handle", "MCS");
			selt.setAttribute("print-unavailability", "on");
			selt.setAttribute("last-date", tb.getMaxDuration().toString());
			// The time step is a hundredth of the maximum duration, so a duration of 8760 gives
			// points every 87.6.
			selt.setAttribute("step", String.valueOf(tb.getMaxDuration().doubleValue()/100.));
			selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_unavailability.txt");
			elt.appendChild(selt = doc.createElement("failure-intensity"));
			selt.setAttribute("top-event", "_1");
			selt.setAttribute("handle", "MCS");
			selt.setAttribute("print-unreliability", "on");
			selt.setAttribute("last-date", tb.getMaxDuration().toString());
			selt.setAttribute("step", String.valueOf(tb.getMaxDuration().doubleValue()/100.));
			selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_unreliability.txt");

			// Option bit 1 adds importance factors and bit 2 sensitivity, so options 3 requests
			// both and 0 neither.
			if ((((IFT)tb).getOptions().intValue() & 1) != 0) {
				elt.appendChild(selt = doc.createElement("importance-factors"));
				selt.setAttribute("top-event", "_1");
				selt.setAttribute("handle", "MCS");
				selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_imp_factors.txt");
			}

			if ((((IFT)tb).getOptions().intValue() & 2) != 0) {
				elt.appendChild(selt = doc.createElement("sensitivity"));
				selt.setAttribute("top-event", "_1");
				selt.setAttribute("handle", "MCS");
				selt.setAttribute("tries", "10000");
				selt.setAttribute("number-of-bins", "100");
				selt.setAttribute("print-basic-event-sensitivity", "on");
				selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_sensitivity.txt");
			}

			xfta.appendChild(elt = doc.createElement("print"));
			elt.appendChild(selt = doc.createElement("minimal-cutsets"));
			selt.setAttribute("top-event", "_1");
			selt.setAttribute("handle", "MCS");
			selt.setAttribute("print-minimal-cutsets-order", "on");
			selt.setAttribute("print-minimal-cutsets-probability", "on");
			selt.setAttribute("output", resultDir.getAbsolutePath()+File.separatorChar+filePrefix+"_min_cutsets.txt");
			// Appending lets the cutset listing follow the probability output written to the same
			// file earlier.
			selt.setAttribute("mode", "append");
			XmlUtil.writeXmlFile(doc, xftaScript.getAbsolutePath());
		}
		else {
			StringBuffer xfta = new StringBuffer();
			xfta.append("load model \""+ftFile.getAbsolutePath()+"\" format=open-psa;\n");
			xfta.append("set option mission-time "+tb.getMaxDuration().toString()+";\n");
			xfta.append("set option minimum-probability "+tb.getMinProba().toString()+";\n");
			xfta.append("set option maximum-order "+((IFT)tb).getMaxOrder().toString()+";\n");
			xfta.append("build target-model;\n");
			xfta.append("build BDD _1;\n");
			xfta.append("build BDT-from-BDD _1;\n");
			xfta.append("compute probability _1 source-handle=BDT output=\""+resultDir.getAbsolutePath()+
					File.separatorChar+filePrefix+"_min_cutsets.txt\";\n");
			xfta.append("print minimal-cutsets _1 source-handle=BDT output=\""+resultDir.getAbsolutePath()+
					File.separatorChar+filePrefix+"_min_cutsets.txt\" mode=append;\n");
			// The command script steps mission time by 1.0, unlike the XML script's duration/100
			// step.
			xfta.append("compute probability _1 output=\""+resultDir.getAbsolutePath()+
					File.separatorChar+filePrefix+"_unavailability.txt\" print-unavailability=true "+
					"mission-time=range(0, "+tb.getMaxDuration().toString()+", 1.0);\n");
			xfta.append("compute failure-intensity _1 output=\""+resultDir.getAbsolutePath()+
					File.separatorChar+filePrefix+"_unreliability.txt\" print-unreliability=true "+
					"mission-time=range(0, "+tb.getMaxDuration().toString()+", 1.0);\n");
			if ((((IFT)tb).getOptions().intValue() & 1) != 0)
				xfta.append("compute importance-measures _1 output=\""+resultDir.getAbsolutePath()+
						File.separatorChar+filePrefix+"_imp_factors.txt\";\n");
			if ((((IFT)tb).getOptions().intValue() & 2) != 0) {
				xfta.append("set option print-error-factor true;\n");
				xfta.append("set option print-basic-event-sensitivity true;\n");
				xfta.append("set option number-of-bins 100;\n");
				xfta.append("compute sensitivity _1 number-of-tries=10000 output=\""+resultDir.getAbsolutePath()+
						File.separatorChar+filePrefix+"_sensitivity.txt\";\n");
			}
			writeFile(xftaScript, xfta);
		}
	}

	/**
	 * Writes UTF-8, matching the coding header put at the top of app.py.
	 */
	private void writeFile(File file, StringBuffer buf) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		writer.write(buf.toString());
		writer.close();		
	}

	/**
	 * mpiexec with nrCPUs processes is used only for IQ and ISE elements; all others run one
	 * interpreter. After the run the monitor is topped up with the work still unreported.
	 */
	private void launchPython(File programDir) throws IbeeException {
		handler.log("launch python program", LogLevel.INFO);
		File pythonFile = new File(programDir.getAbsolutePath()+File.separator+"app.py");
		String cmd[];
		if (nrCPUs > 1
				&&
				(tb instanceof IQ || tb instanceof ISE))
			cmd = new String[] {
					"mpiexec",
					"-n",
					new StringBuilder()
					.append(nrCPUs)
					.toString(),
					Config.getPythonBinPath(),
					pythonFile.getAbsolutePath()
			};
		else
			cmd = new String[] {
					Config.getPythonBinPath(),
					pythonFile.getAbsolutePath()
			};
		try {
			// Initial progress: 1 unit for an IQ, 100 for other IQBase elements, only when a
			// result file is expected.
			if (resultFile != null && tb instanceof IQBase)
				monitor.worked((tb instanceof IQ) ? 1 : 100);
			// Progress.txt is polled only for IQ, ISE and IMDP runs that expect a result file.
			executeCmd(cmd, programDir, true, (resultFile != null) && (tb instanceof IQ || tb instanceof ISE || tb instanceof IMDP));
			if (resultFile == null)
				monitor.worked(4);
			else if (tb instanceof IQ) {
				// Remaining sequences plus one percent plus one: with 1000 sequences and
				// countProgress at 980, the monitor gets 20 + 10 + 1 = 31.
				monitor.worked(((IQ)tb).getNrSequences()-countProgress+((IQ)tb).getNrSequences()/100+1);
			}
			else if (tb instanceof ISE) {
				monitor.worked(1000-countProgress+1);
			}
			else if (tb instanceof IFT) {
				monitor.worked(1);
				// The script sits in the program directory and is created only after Python has
				// written the fault tree export it loads.
				File xftaScript = new File(programDir.getAbsolutePath()+File.separatorChar+"xfta.xml");
				createXmlXftaScript(xftaScript);
				monitor.worked(1);
				handler.log("launch xfta", LogLevel.INFO);
				// The quantifier name selects a sub-directory of the DLL directory. The script
				// path is passed as is (exec does not split it). Only "[E]" output lines are
				// logged.
				executeCmd(
						new String[] {
								Config.getPycatshooDllDir()+File.separatorChar+
								((IFT)tb).getQuantifier().toString()+File.separatorChar+
								"xftar.exe",
								new StringBuilder()
								.append(xftaScript.getAbsolutePath())
								.toString()
						},
						programDir, false, false);
				monitor.worked(1);
			}
			else if (tb instanceof IMDP) {
				monitor.worked(((IMDP)tb).getNbIterations()-countProgress);
			}
		} catch (ManualInteruptionException e) {
			throw e;
		} catch (Exception e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Polls the monitor once a second while the process lives and destroys it on cancellation; the
	 * thread ends at most about a second after the process does.
	 */
	private void checkCancel(Process p) {
		Thread t = new Thread() {
			@Override
			public void run() {
				while (p.isAlive()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (monitor.isCanceled()) {
						p.destroy();
						break;
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Level 1 or a line starting, after spaces or tabs, with "[E]" is an error; otherwise level 0
	 * drops the line and any other level logs it as info, so "  [E] bad" is an error even at level
	 * 0.
	 */
	private void log(String line, int level) {
		if (line == null) return;
		if (level == 1 || line.matches("[ \t]*\\[E\\].*")) {
			Logger.error(line);
			if (handler != null)
				handler.log(line, LogLevel.ERROR);						
		}
		else if (level != 0) {
			Logger.log(line);
			if (handler != null)
				handler.log(line, LogLevel.INFO);
		}
	}
	/**
	 * While the process lives, lines are read only when ready() says they would not block, with
	 * 500 ms pauses; the finally block then drains the rest until end of stream so output produced
	 * just before exit is not lost.
	 */
	private Thread readOutput(Process p, char error) {
		Thread t = new Thread() {
			@Override
			public void run() {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader((error == 1) ? p.getErrorStream() : p.getInputStream()));
					while(p.isAlive()){
						while(reader.ready()){
							log(reader.readLine(), error);
						}
						try {
							synchronized(reader) {
								Thread.sleep(500);
							}
						} catch (InterruptedException e) {
						}
					}
				} catch (IOException e) {
					Logger.log(e);
				} finally {
					if(reader != null) {
						try {
							String line = null;
							do {log(line = reader.readLine(), error);}
							while(line != null);
							reader.close();
						} catch (IOException e) {
							Logger.log(e);
						}
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Waits a second for the program to start, then reads the first line of Progress.txt as a
	 * running total and reports only the increase, so moving from 40 to 55 calls worked(15).
	 */
	private Thread readProgress(Process p, File programDir) {
		Thread t = new Thread() {
			@Override
			public void run() {
				BufferedReader reader = null;
				try {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					while(p.isAlive()){
						File f = new File(programDir.getAbsolutePath()+File.separator+"Progress.txt");
						if (f.exists()) {
							reader = new BufferedReader(new FileReader(programDir.getAbsolutePath()+File.separator+"Progress.txt"));
							String line = reader.readLine();
							reader.close();
							if (line != null) {
								try {
									int nbProgress = Integer.parseInt(line);
									monitor.worked(nbProgress-countProgress);
									countProgress = nbProgress;
								} catch (Exception e) {
									continue;
								}
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
		};
		t.start();
		return t;
	}

	/**
	 * Null until a non-verify generation has produced a file prefix.
	 */
	public File getResultFile() {
		return resultFile;
	}
}
