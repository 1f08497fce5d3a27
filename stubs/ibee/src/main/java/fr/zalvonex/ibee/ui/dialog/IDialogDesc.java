// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

/**
 * Description of a dialog: its validity (true after OK) and its close handler.
 */
public interface IDialogDesc {

	/** Called after the dialog closed, with OK or cancel; the handler tests the validity itself. */
	@FunctionalInterface
	interface ICloseHandler {
		void close(IDialog dialog);
	}

	void setCloseHandler(ICloseHandler handler);

	ICloseHandler getCloseHandler();

	void setValid(boolean valid);

	boolean isValid();
}
