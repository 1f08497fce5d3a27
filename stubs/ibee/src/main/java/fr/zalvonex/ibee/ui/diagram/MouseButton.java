// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

/**
 * Mouse buttons (SWT buttons 1, 2 and 3).
 */
public enum MouseButton {
	LEFT, MIDDLE, RIGHT
}
