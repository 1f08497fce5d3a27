/*
 * Holds the string keys that parts and commands use to store and look up shared values in the
 * application context, such as the two BDC models, the module name and directory, and the current
 * selections.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui;

public class UiConstants {

	// Context.
	public static String CONTEXT_BDC1="BDC1";
	public static String CONTEXT_BDC2="BDC2";
	public static String CONTEXT_MODULE_NAME="MODULE_NAME";
	public static String CONTEXT_MODULE_DIR="MODULE_DIR";
	public static String CONTEXT_SELECTED_CONNECTIONS="SELECTED_CONNECTIONS";
	public static String CONTEXT_SELECTED_CONNECTION_GROUP="SELECTED_CONNECTION_GROUP";
	public static String CONTEXT_SELECTED_GROUP="SELECTED_GROUP";
	public static String CONTEXT_SELECTED_PROCESSING="SELECTED_PROCESSING";

}
