// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

import fr.zalvonex.ibee.core.command.ICommand;

/**
 * Command that opens a property dialog (blocking; its close handler runs before it returns).
 */
public class OpenPropertyDialogCommand implements ICommand {

	private static final long serialVersionUID = 1L;

	private final transient PropertyDialog dialog;

	public OpenPropertyDialogCommand(PropertyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void execute() {
		dialog.open();
	}
}
