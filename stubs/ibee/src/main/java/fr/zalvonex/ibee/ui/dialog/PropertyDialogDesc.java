// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

/**
 * Description of a property dialog.
 */
public class PropertyDialogDesc implements IDialogDesc {

	private boolean valid;
	private ICloseHandler closeHandler;

	@Override
	public void setCloseHandler(ICloseHandler handler) {
		this.closeHandler = handler;
	}

	@Override
	public ICloseHandler getCloseHandler() {
		return closeHandler;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public boolean isValid() {
		return valid;
	}
}
