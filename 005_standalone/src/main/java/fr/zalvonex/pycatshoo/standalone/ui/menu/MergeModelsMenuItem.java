package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.FusionDlg;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class MergeModelsMenuItem {

	/**
	 * Default constructor.
	 */
	public MergeModelsMenuItem() {
	}

	/**
	 * Display a dialog to merge models.
	 * 
	 * @param workbench
	 *            application workbench.
	 * @param shell
	 *            current shell.
	 */
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {
		// Opens the merge dialog with the current shell as its parent and null as its second
		// argument.
		new FusionDlg(shell, null).open();
	}
}
