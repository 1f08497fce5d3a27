/*
 * Exits the whole process after an optional confirmation. If the application reports unsaved
 * modifications, the user may cancel. Otherwise the current SWT display is disposed and the JVM
 * exits with status 0.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;

import org.eclipse.swt.widgets.Display;

/**
 * The exit command.
 */
public class ExitApplicationCommand implements ICommand {
	
	private static final long serialVersionUID = 1L;

	private ModuleDesigner application;

	/**
	 * Constructor.
	 * 
	 * @param application The application.
	 */
	public ExitApplicationCommand(ModuleDesigner application) {
		this.application=application;
	}

	@Override
	public void execute() {
		if(application.isModified()) {
			boolean cont=SwtConfirmationDlg.confirm("Unsaved Modifications","The current system contains unsaved modifications. Exit anyway?",application.getShell());
			// Declining the dialog leaves the application running with its modifications intact.
			if(!cont) return;
		}
		// Disposing the display first releases the SWT resources before System.exit ends the JVM.
		Display.getCurrent().dispose();
		System.exit(0);
	}
}
