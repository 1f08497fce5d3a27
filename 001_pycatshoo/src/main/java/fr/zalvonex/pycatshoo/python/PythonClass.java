package fr.zalvonex.pycatshoo.python;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a python class
 *
 */
public class PythonClass {
	/**
	 * Classes that this class inherits from.
	 */
	private List<PythonClass> inheritations = new ArrayList<PythonClass>();
	/**
	 * Class name
	 */
	private String name;
	/**
	 * Content of the class, in a single buffer
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * File where this python class is defined
	 */
	private PythonFile file;
	/**
	 * Constructor
	 * @param name Name of the python class
	 */
	public PythonClass(String name) {
		this.name = name;
	}
	/**
	 * Returns class name
	 * @return Class name
	 */
	public String getName() {
		return name;
	}
	/**
	 * Gets the content of the class in a single buffer
	 * @return Content of the class in a single buffer
	 */
	public StringBuffer getContent() {
		// Returns the live buffer, so changes made by a caller change the class content.
		return buf;
	}
	/**
	 * Adds an inheritation, used by the scanner
	 * @param clazz Inherited class
	 */
	public void addInheritation(PythonClass clazz) {
		// Adding the same class twice has no effect. Comparison uses equals.
		if (!inheritations.contains(clazz)) {
			inheritations.add(clazz);
		}
	}
	/**
	 * Returns all inherited classes
	 * @return All inherited classes
	 */
	public List<PythonClass> getInheritations() {
		return inheritations;
	}
	/**
	 * Inheritance test
	 * @param clazz Class to test
	 * @return True if the class is an inherited class
	 */
	public boolean inherits(PythonClass clazz) {
		// Compares by identity and recurses through parents, so a grandparent counts as inherited.
		for (PythonClass test : inheritations) {
			if (test == clazz) return true;
			if (test.inherits(clazz)) return true;
		}
		return false;
	}
	/**
	 * Setter of file
	 * @param file File in which this class is defined
	 */
	public void setFile(PythonFile file) {
		this.file = file;
	}
	/**
	 * Getter of file
	 * @return File in which this class is defined
	 */
	public PythonFile getFile() {
		return file;
	}
	/**
	 * Adds a line in the python file
	 * @param line Line to add
	 */
	public void addLine(String line) {
		buf.append(line);
		// Every line ends with "\n", which scanSystem splits on.
		buf.append("\n");
	}
}
