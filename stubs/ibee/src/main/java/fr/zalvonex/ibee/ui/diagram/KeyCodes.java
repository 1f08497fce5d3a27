// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

/**
 * Key codes given to {@code IKeyPressedListener}s by the diagram panel. The shortcuts below are
 * negative so they never clash with the toolkit key codes, which are passed through unchanged.
 */
public final class KeyCodes {

	/** Ctrl/Cmd+C. */
	public static final int COPY = -1;
	/** Ctrl/Cmd+X. */
	public static final int CUT = -2;
	/** Ctrl/Cmd+V. */
	public static final int PASTE = -3;
	/** Delete or Backspace. */
	public static final int DELETE = -4;
	/** Escape. */
	public static final int ESCAPE = -5;
	/** Ctrl/Cmd+Z. */
	public static final int UNDO = -6;
	/** Ctrl/Cmd+Y or Ctrl/Cmd+Shift+Z. */
	public static final int REDO = -7;

	private KeyCodes() {
	}
}
