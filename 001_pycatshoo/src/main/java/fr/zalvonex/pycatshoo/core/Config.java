package fr.zalvonex.pycatshoo.core;

import fr.zalvonex.ibee.core.log.ConsoleLogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class handles the application configuration.
 * 
 */
public class Config {
	/**
	 * The constant names double as property keys through toString(), so renaming one changes the
	 * key read from and written to the properties files.
	 */
	public enum PROPERTIES {
		mode, modulesDirectory, moduleName, pythonPath, pycatshooDll, theme, xslPath, recentFiles, tasks;
	}

	public static boolean devMode = false;
	/** Pycatshoo GUI version **/
	public static String version = "2025.1.0";
	/** bdc name **/
	public static final String pyBdcDirName = "bdc";
	public static final String bdcFileName = "bdc.xml";

	/** System dependent label (/WIN, /OSX, /LNX) */
	public static final String sysDir = System.getProperty("os.name").toLowerCase().startsWith("win") ? "/WIN"
			: System.getProperty("os.name").toLowerCase().startsWith("mac") ? "/OSX" : "/LNX";

	/** System dependent extension of library files (.dll or .so) */
	public static final String libExt = sysDir.contentEquals("/WIN") ? ".dll" : ".so";

	/** Configuration file path */
	protected static String configFile = null;
	/** Application name */
	public static String appName = null;
	/** Default log level */
	public static LogLevel defaultLogLevel = LogLevel.INFO;
	/** Current system file path */
	public static String currentSystemFile = null;

	/** Last Directory where results file has been found **/
	public static String lastResultFolder = null;

	/** HPC **/
	public static class Task {
		private String name = "Task";
		public String cluster;
		public long duration = 30;
		public int nbNodes = 50;
		public int nbTasksPerNd = 8;
		public String nni;
		public String job;

		/**
		 * Commas become '_' because toString() and Task(String) use ',' as the field separator.
		 * Trailing digits are stripped only when no comma was replaced (replace then returns the
		 * same instance) and only on the first pass. Example: "Task2" colliding gives "Task1",
		 * then "Task2", "Task3"... until one is free.
		 */
		public static void uniqueName(Task task) {
			Set<String> taskNames = getAllTaskNames(task);
			// generate unique name
			String lName = task.name.replace(',', '_');
			int i = 1;
			while (taskNames.contains(task.name)) {
				if (lName == task.name) {
					while (lName.length() > 0 && Character.isDigit(lName.charAt(lName.length() - 1)))
						lName = lName.substring(0, lName.length() - 1);
				}
				task.name = lName + i++;
			}
		}

		/**
		 * The default name "Task" is made unique against defined and running tasks, e.g. "Task1"
		 * when "Task" exists.
		 */
		public Task() {
			uniqueName(this);
		}

		/**
		 * nni and job are not copied, so the copy is never a running task. The name is made unique
		 * since the source usually holds it.
		 */
		public Task(Task task) {
			this.name = task.name;
			this.cluster = task.cluster;
			this.duration = task.duration;
			this.nbNodes = task.nbNodes;
			this.nbTasksPerNd = task.nbTasksPerNd;
			uniqueName(this);
		}

		/**
		 * Parses "name,cluster,nni,job"; fewer than two fields throws. nni is kept only when a job
		 * field exists. This constructor must not call uniqueName, which builds tasks through it
		 * via getCurrentTasks.
		 */
		Task(String spec) {
			String[] strs = spec.split(",");
			this.name = strs[0].trim();
			this.cluster = strs[1].trim();
			this.job = strs.length > 3 ? strs[3].trim() : null;
			this.nni = this.job == null ? null : strs[2].trim();
		}

		/**
		 * The stored name may differ from the argument after uniqueness is enforced.
		 */
		public void setName(String name) {
			this.name = name;
			uniqueName(this);
		}

		public String getName() {
			return name;
		}

		/**
		 * Identity is by name only, so list lookups and removals match any task with the same
		 * name.
		 */
		@Override
		public int hashCode() {
			return this.name.hashCode();
		}

		@Override
		public String toString() {
			// Field order must match what Task(String) parses.
			return this.name + "," + this.cluster + "," + this.nni + "," + this.job;
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof Task && ((Task) other).name.equals(this.name))
				return true;
			return false;
		}
	}

	private static String nni;
	private static String mail;
	private static String wckey;
	private static ArrayList<Task> tasks = new ArrayList<Task>();
	private static boolean HPCModified = false;

	/** Default properties */
	protected static Properties defProperties = new Properties();
	/** Properties */
	protected static Properties properties = new Properties(defProperties);

	/** Console handler */
	protected static ConsoleLogHandler consoleHandler;

	/**
	 * Initializes the logger
	 */
	protected static void initLogger() {
		// Changes the default locale for the whole JVM, including number formatting.
		Locale.setDefault(Locale.US);
		Logger.addHandler(consoleHandler = new ConsoleLogHandler());
		consoleHandler.setLogLevel(defaultLogLevel);

		// Set the log level according to the system property "loglevel"
		String logLevel = System.getProperty("loglevel");
		if (logLevel != null) {
			// Case-insensitive match; an unknown value leaves defaultLogLevel in place.
			for (LogLevel level : LogLevel.values()) {
				if (level.toString().equalsIgnoreCase(logLevel))
					consoleHandler.setLogLevel(level);
			}
		}
	}

	/**
	 * Initializes python path and location of Pycatshoo main library
	 */
	protected static void initPycatshooPython() {
		String pythonHome = System.getenv("PYTHONHOME");
		// The stored path is the python.exe file itself, not PYTHONHOME.
		if (pythonHome != null && new File(pythonHome += File.separator + "python.exe").exists())
			setPythonBinPath(pythonHome);

		String pythonPathEnv = System.getenv("PYTHONPATH");
		if (pythonPathEnv == null)
			return;
		// Entries are split on the platform path separator. The first entry ending in WIN or LNX
		// that holds the library wins.
		String[] pythonPath = pythonPathEnv.split(File.pathSeparator);
		for (String path : pythonPath) {
			String pycDll;
			if (path.endsWith("WIN") && new File(pycDll = path + File.separator + "Pycatshoo.pyd").exists()
					|| path.endsWith("LNX") && new File(pycDll = path + File.separator + "Pycatshoo.so").exists()) {
				setPycatshooDllPath(pycDll);
				break;
			}
		}
	}

	/**
	 * Returns the path of user's directory
	 * 
	 * @return path
	 */
	public static String userDirectory() {
		return System.getProperty("user.home") + File.separator + ".pycatshoo";
	}

	/**
	 * Returns the current mode (normal or expert)
	 * 
	 * @return the current mode (normal or expert)
	 */
	public static Mode getMode() {
		return Mode.fromString(properties.getProperty(PROPERTIES.mode.toString()));
	}

	/**
	 * Sets the GUI mode (normal or expert)
	 * 
	 * @param mode the GUI mode (normal or expert)
	 */
	public static void setMode(Mode mode) {
		setProperty(PROPERTIES.mode.toString(), mode.toString());
	}

	/**
	 * A value equal to the default is not stored. A null value or a value equal to the default removes
	 * the override so the default shows through.
	 */
	private static void setProperty(String name, String prop) {
		if (prop != null && !prop.equals(defProperties.getProperty(name)))
			properties.setProperty(name, prop);
		else
			properties.remove(name);
	}

	/**
	 * Returns the path of the modules' directory
	 * 
	 * @return the path of the modules' directory
	 */
	public static String getModulesDirectory() {
		// Precedence: the modulesDir system property, then the stored value, then "modules" beside
		// the Java home directory.
		String path = properties.getProperty(PROPERTIES.modulesDirectory.toString());
		if (path == null || path.trim().equals(""))
			path = new File(System.getProperty("java.home")).getParent() + File.separator + "modules";
		String location = System.getProperty("modulesDir");
		if (location != null)
			path = location;
		return path;
	}

	/**
	 * Sets the path of the modules' directory. If null, the application-defined
	 * path is used.
	 * 
	 * @param path the modules' directory path
	 */
	public static void setModulesDirectory(String path) {
		setProperty(PROPERTIES.modulesDirectory.toString(), path);
		// Clears the system property so the explicit path is no longer overridden.
		if (path != null)
			System.clearProperty("modulesDir");
	}

	/**
	 * Returns the name of the default module
	 * 
	 * @return the name of the default module
	 */
	public static String getModuleName() {
		return properties.getProperty(PROPERTIES.moduleName.toString());
	}

	/**
	 * Sets the name of the default module
	 * 
	 * @param name the name of the default module
	 */
	public static void setModuleName(String name) {
		setProperty(PROPERTIES.moduleName.toString(), name);
	}

	/**
	 * Returns the Python binary path
	 * 
	 * @return the Python binary path, or null
	 */
	public static String getPythonBinPath() {
		String pythonBinPath = properties.getProperty(PROPERTIES.pythonPath.toString(), "");
		if (pythonBinPath.equals(""))
			return null;
		return pythonBinPath;
	}

	/**
	 * Sets the Python binary path
	 * 
	 * @param path the Python binary path
	 */
	public static void setPythonBinPath(String path) {
		// Bypasses setProperty, so the value is stored even when it equals the default.
		properties.setProperty(PROPERTIES.pythonPath.toString(), path);
	}

	/**
	 * Returns the Pycatshoo main (.pyd or .so) library path
	 * 
	 * @return the Pycatshoo main library path, or null
	 * @see #getPycatshooDllDir()
	 */
	public static String getPycatshooDllPath() {
		String pycatshooDllPath = properties.getProperty(PROPERTIES.pycatshooDll.toString(), "");
		if (pycatshooDllPath.equals(""))
			return null;
		return pycatshooDllPath;
	}

	/**
	 * Returns the Pycatshoo main library directory (taken from Pycatshoo main
	 * library path)
	 * 
	 * @return the Pycatshoo main library directory, or null
	 * @see #getPycatshooDllPath()
	 */
	public static String getPycatshooDllDir() {
		String pycatshooDllPath = getPycatshooDllPath();
		if (pycatshooDllPath == null)
			return null;
		return new File(pycatshooDllPath).getParent();
	}

	/**
	 * Returns the Pycatshoo base directory
	 * 
	 * @return the Pycatshoo base directory, or null
	 */
	public static String getPycatshooBaseDir() {
		String pycatshooDllDir = getPycatshooDllDir();
		if (pycatshooDllDir == null)
			return null;
		// Two levels above the library, e.g. /x/pyc/LNX/Pycatshoo.so gives /x/pyc.
		return new File(pycatshooDllDir).getParent();
	}

	/**
	 * Sets the Pycatshoo main library path
	 * 
	 * @param path the Pycatshoo library path
	 */
	public static void setPycatshooDllPath(String path) {
		setProperty(PROPERTIES.pycatshooDll.toString(), path);
	}

	/**
	 * Returns the theme to be applied
	 * 
	 * @return the theme, or null (default)
	 */
	public static String getTheme() {
		return properties.getProperty(PROPERTIES.theme.toString());
	}

	/**
	 * Sets the UI look
	 * 
	 * @param theme the UI look
	 */
	public static void setTheme(String theme) {
		setProperty(PROPERTIES.theme.toString(), theme);
	}

	/**
	 * Returns the debug mode
	 * 
	 * @return true if debug mode is on, false otherwise
	 */
	public static boolean getDebug() {
		if (System.getProperty("debug") != null)
			return true;
		return false;
	}

	/**
	 * Returns the XSL path
	 * 
	 * @return the XSL path
	 */
	public static String getXslPath() {
		// The stored path is honoured only in devMode; otherwise "xsd" is taken relative to the
		// working directory.
		return devMode ? properties.getProperty(PROPERTIES.xslPath.toString(), "")
				: "." + File.separator + "xsd";
	}

	/**
	 * Sets the path of the directory containing XSL files
	 * 
	 * @param xslPath path of the directory containing XSL files
	 */
	public static void setXslPath(String xslPath) {
		setProperty(PROPERTIES.xslPath.toString(), xslPath);
	}

	/**
	 * Returns the list of XSL files
	 * 
	 * @return the list of XSL files
	 */
	public static File[] getXslFiles() {
		File folder = new File(getXslPath());
		// listFiles() returns null when the path is not a readable directory.
		return folder.listFiles();
	}

	/**
	 * Returns the list of the most recent files
	 * 
	 * @return array of paths
	 */
	public static String[] getRecentFiles() {
		// With nothing stored, this yields one empty string rather than an empty array, so
		// getMostRecentFile returns "".
		return properties.getProperty(PROPERTIES.recentFiles.toString(), "").split("\\|");
	}

	/**
	 * Returns the most recent file
	 * 
	 * @return most recent file (if any)
	 */
	public static String getMostRecentFile() {
		String[] files = getRecentFiles();
		return files.length > 0 ? files[0] : null;
	}

	/**
	 * Sets the current system file
	 * 
	 * @param filePath
	 */
	public static void setCurrentSystemFile(String filePath) {
		currentSystemFile = filePath;

		File file = new File(filePath);
		// Moves an existing entry to the front instead of duplicating it, and keeps at most 15
		// entries.
		List<File> files = Arrays.stream(getRecentFiles()).map(f -> new File(f)).filter(f -> f.compareTo(file) != 0)
				.collect(Collectors.toList());
		files.add(0, file);
		while (files.size() > 15)
			files.remove(files.size() - 1);
		properties.setProperty(PROPERTIES.recentFiles.toString(),
				files.stream().map(f -> f.getPath()).collect(Collectors.joining("|")));
		// Only the first file opened sets this folder.
		if (lastResultFolder == null)
			lastResultFolder = file.getParent(); // save last datafile folder
	}

	/**
	 * Returns the current system file
	 * 
	 * @return current file path (if any, null otherwise)
	 */
	public static String getCurrentSystemFile() {
		return currentSystemFile;
	}

	/**
	 * Truncates the list of recent files to the given size
	 */
	public static void clearRecentFiles(int size) {
		List<File> files = Arrays.stream(getRecentFiles()).map(f -> new File(f)).collect(Collectors.toList());
		while (files.size() > size)
			files.remove(files.size() - 1);
		properties.setProperty(PROPERTIES.recentFiles.toString(),
				files.stream().map(f -> f.getPath()).collect(Collectors.joining("|")));
	}

	/**
	 * Returns the current tasks submitted for the current system
	 * 
	 * @return current tasks
	 */
	public static List<Task> getCurrentTasks() {
		// The ";" default splits to an empty array; "" would yield one empty spec that
		// Task(String) cannot parse. Entries without a job are dropped.
		return Arrays.stream(properties.getProperty(PROPERTIES.tasks.toString(), ";").split(";")).map(s -> new Task(s))
				.filter(t -> t.job != null && t.nni != null).collect(Collectors.toList());
	}

	/**
	 * Associates a task to the system
	 */
	public static void addCurrentTask(Task ctask) {
		// Mutates the caller's task with the global nni before it is serialized.
		ctask.nni = nni;
		String tasks = properties.getProperty(PROPERTIES.tasks.toString(), "");
		setProperty("tasks", tasks + (tasks.isEmpty() ? "" : ";") + ctask.toString());
	}

	/**
	 * Dissociates a task from the system
	 */
	public static void delCurrentTask(Task ctask) {
		List<Task> tasks = getCurrentTasks();
		for (int i = tasks.size() - 1; i >= 0; i--)
			if (tasks.get(i).getName().equals(ctask.getName()))
				tasks.remove(i);
		ctask.nni = ctask.job = null;
		// An empty list removes the property so the ";" default applies again.
		setProperty("tasks", tasks.isEmpty() ? null
				: tasks.stream().map(t -> t.toString()).reduce("",
						(r, s) -> r + (r.isEmpty() || s.isEmpty() ? "" : ";") + s));
	}

	/**
	 * Return the defined tasks
	 * 
	 * @return the defined tasks
	 */
	public static Iterable<Task> getTasks() {
		return tasks;
	}

	/**
	 * Adds a task
	 */
	public static void addTask(Task task) {
		// List add always returns true, so adding always marks HPC as modified.
		HPCModified = tasks.add(task) || HPCModified;
	}

	/**
	 * Removes a task
	 */
	public static void removeTask(Task task) {
		HPCModified = tasks.remove(task) || HPCModified;
	}

	/**
	 * Sets a task edited
	 */
	public static void setTaskEdited(Task task) {
		HPCModified = true;
	}

	/**
	 * Return true if HPC is modified
	 * 
	 * @return true if HPC is modified
	 */
	public static boolean HPCModified() {
		return HPCModified;
	}

	/**
	 * Return the unique list of defined and running tasks
	 * 
	 * @return list of tasks
	 */
	public static List<Task> getAllTasks() {
		// toMap throws on duplicate names among defined tasks. Defined tasks take the running nni
		// and job in place, and list order is not kept.
		Map<String, Task> taskSet = tasks.stream().collect(Collectors.toMap(t -> t.name, t -> t));
		for (Task ctask : getCurrentTasks()) {
			Task task = taskSet.get(ctask.name);
			if (task != null) {
				task.nni = ctask.nni;
				task.job = ctask.job;
			} else
				taskSet.put(ctask.name, ctask);
		}
		return new ArrayList<Task>(taskSet.values());
	}

	/**
	 * Return the list of task names (used to generate unique name)
	 * 
	 * @return set of names
	 */
	public static Set<String> getAllTaskNames(Task task) {
		// The task is excluded by identity so renaming never collides with its own name.
		return Stream.concat(tasks.stream(), getCurrentTasks().stream()).filter(t -> t != task).map(t -> t.name)
				.collect(Collectors.toSet());
	}

	/**
	 * @return the nni
	 */
	public static String getNni() {
		return nni;
	}

	/**
	 * @param nni the nni to set
	 */
	public static void setNni(String nni) {
		Config.nni = nni;
	}

	/**
	 * @return the mail
	 */
	public static String getMail() {
		return mail;
	}

	/**
	 * @param mail the mail to set
	 */
	public static void setMail(String mail) {
		Config.mail = mail;
	}

	/**
	 * @return the wckey
	 */
	public static String getWckey() {
		return wckey;
	}

	/**
	 * @param wckey the wckey to set
	 */
	public static void setWckey(String wckey) {
		Config.wckey = wckey;
	}

	/**
	 * Loads the configuration file
	 * 
	 * @param appName       the application name
	 * @param configFile    the configuration file name
	 * @param dataDirectory the default data directory
	 */
	public static void load(String appName, String configFile, String dataDirectory) {
		// A non-null appName marks the configuration as loaded; later calls are ignored.
		if (Config.appName != null) {
			Logger.error("Configuration already loaded");
			return;
		}

		Config.appName = appName;
		Config.configFile = configFile;

		initLogger();

		// From here on, standard output and error go to files in dataDirectory.
		redirectStdStreams(dataDirectory);

		// Loads the default properties
		try (FileInputStream is = new FileInputStream(configFile)) {
			defProperties.load(is);
		} catch (Exception e) {
		}

		// Loads the properties
		try (FileInputStream is = new FileInputStream(userDirectory() + File.separator + configFile)) {
			properties.load(is);
		} catch (Exception e) {
			Logger.log(e);
		}

		// Runs after loading so PYTHONHOME and PYTHONPATH override stored paths.
		initPycatshooPython();
	}

	/**
	 * Saves the properties that differ from the default ones
	 * 
	 */
	public static void save() {
		try {
			Properties diffProps = new Properties();
			for (Map.Entry<?, ?> p : properties.entrySet()) {
				// xslPath is never persisted.
				if (p.getKey().equals("xslPath"))
					continue;

				Object o = defProperties.get(p.getKey());

				if (o == null || !p.getValue().equals(o))
					diffProps.put(p.getKey(), p.getValue());
			}

			String dir = userDirectory();
			String path = dir + File.separator + configFile;
			FileUtil.createDir(dir);
			FileOutputStream out = new FileOutputStream(path);
			diffProps.store(out, "Pycatshoo properties file");
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Redirect standard streams to files residing in a directory
	 * 
	 * @param directory the directory
	 */
	public static void redirectStdStreams(String directory) {
		try {
			// Existing files are truncated. If the first stream fails, the second is not
			// attempted.
			System.setOut(new PrintStream(directory + File.separator + "output.txt"));
			System.setErr(new PrintStream(directory + File.separator + "err.txt"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load HPC configuration
	 */
	public static void loadHPC() throws Exception {
		// Tasks are appended without clearing, so a second call duplicates them. Names from the
		// file replace the generated unique name unchecked. A missing DURATION or NNB gives "" and
		// Integer.valueOf throws.
		Document doc = XmlUtil.readXmlFile(userDirectory() + "/HPCConfig.xml");
		if (!doc.getDocumentElement().getNodeName().equals("HPC"))
			throw new Exception("Incorrect HPCConfig file");
		nni = doc.getDocumentElement().getAttribute("NNI");
		mail = doc.getDocumentElement().getAttribute("MAIL");
		wckey = doc.getDocumentElement().getAttribute("WCKEY");
		NodeList ndl = doc.getDocumentElement().getElementsByTagName("TASK");
		for (int i = 0; i < ndl.getLength(); i++) {
			Element elt = (Element) ndl.item(i);
			Task task = new Task();
			task.name = elt.getAttribute("NAME");
			task.cluster = elt.getAttribute("CLUSTER");
			task.duration = Integer.valueOf(elt.getAttribute("DURATION"));
			task.nbNodes = Integer.valueOf(elt.getAttribute("NNB"));
			tasks.add(task);
		}
	}

	/**
	 * Save HPC configuration
	 */
	public static void saveHPC() throws Exception {
		Document doc = XmlUtil.createNewDocument();
		Element hpc = doc.createElement("HPC");
		doc.appendChild(hpc);
		// Only nni, mail, wckey and each task's name, cluster, duration and node count are
		// persisted.
		hpc.setAttribute("NNI", nni);
		hpc.setAttribute("MAIL", mail);
		hpc.setAttribute("WCKEY", wckey);
		for (Task task : tasks) {
			Element telt = doc.createElement("TASK");
			hpc.appendChild(telt);
			telt.setAttribute("NAME", task.name);
			telt.setAttribute("CLUSTER", task.cluster);
			telt.setAttribute("DURATION", String.valueOf(task.duration));
			telt.setAttribute("NNB", String.valueOf(task.nbNodes));
		}
		XmlUtil.writeXmlFile(doc, userDirectory() + "/HPCConfig.xml");
		// The modified flag is reset only after a successful write.
		HPCModified = false;
	}
}
