package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a Python program
 *
 */
public class PythonProgram {
	/**
	 * Files involved in this python program
	 */
	private List<PythonFile> files = new ArrayList<PythonFile>();
	/**
	 * Adds a file during the scan
	 * @param file File to add
	 */
	public void addFile(PythonFile file) {
		// Does not check for duplicates. Two files with the same name can both be added.
		files.add(file);
	}
	/**
	 * Returns the files of the program
	 * @return Files of the program
	 */
	public List<PythonFile> getFiles() {
		return files;
	}
	/**
	 * Removes a file
	 * @param file File to remove
	 */
	public void removeFile(PythonFile file) {
		// Removes only the first occurrence found by equals.
		files.remove(file);
	}
	/**
	 * Returns a file from its name
	 * @param name File name without extension
	 */
	public PythonFile getFile(String name) {
		return getFile(name, false);
	}
	/**
	 * Returns a file from its name, if boolean create is true and file doesn't exist
	 * it creates the file and returns it.
	 * @param name File name without extension
	 * @param create Creates file if it doesn't exist
	 * @return Reference to an existing file, or null
	 */
	public PythonFile getFile(String name, boolean create) {
		// Same normalisation as PythonFile.setName, so "X.py" and "X" find the same file.
		name = FileUtil.replaceExtension(name, null);
		for (PythonFile file : files) {
			// The first file added under a name wins.
			if (file.getName().equals(name)) return file;
		}
		if (create) {
			PythonFile newFile = new PythonFile(name);
			addFile(newFile);
			return newFile;
		}
		return null;
	}
	/**
	 * Searches in all files of the program the desired python class
	 * @param name Name of the class without extension
	 * @return Class if found, null otherwise
	 */
	public PythonClass findClass(String name) {
		for (PythonFile file : files) {
			// Files are searched in the order they were added. The first file defining the class
			// wins.
			PythonClass clazz = file.getClass(name);
			if (clazz != null) return clazz;
		}
		return null;
	}
}
