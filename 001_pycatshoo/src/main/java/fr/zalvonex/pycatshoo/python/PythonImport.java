package fr.zalvonex.pycatshoo.python;

/**
 * Import of python file class.<br/>
 * Examples :
 * <ul>
 *   <li>import Pycatshoo</li>
 *   <li>import * from Pycatshoo</li>
 *   <li>from Pycatshoo import CSystem</li>
 *   <li>from Pycatshoo import CSystem as CSyst</li>
 *   <li>import Pycatshoo as pyc</li>
 * </ul>
 *
 */
public class PythonImport {
	/**
	 * Only for from keyword.
	 */
	private String packageName;
	/**
	 * Imported class name, '*' possible, "" means a package is imported.
	 */
	private String clazzName;
	/**
	 * Alias of class, can be null.
	 */
	private String alias;
	/**
	 * Modifies packageName
	 * @param name Package name
	 */
	public void setPackageName(String name) {
		// Set only for "from" imports and left null otherwise.
		this.packageName = name;
	}
	/**
	 * Returns the package to import related imported class
	 * @return Package to import
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * Modifies clazzName
	 * @param name Class name
	 */
	public void setClazzName(String name) {
		// Stored as given: '*' and "" are not checked or converted here.
		this.clazzName = name;
	}
	/**
	 * Returns the name of imported class, '*' possible, "" means a package is imported.
	 * @return Clazz name or * or package name
	 */
	public String getClazzName() {
		return clazzName;
	}
	/**
	 * Modifies alias
	 * @param name Alias of package or class
	 */
	public void setAlias(String name) {
		// Null means no alias. PythonFile.getImportFromAlias skips such imports.
		this.alias = name;
	}
	/**
	 * Returns the alias of imported class, can be null.
	 * @return Name of alias or null
	 */
	public String getAlias() {
		return alias;
	}
}
