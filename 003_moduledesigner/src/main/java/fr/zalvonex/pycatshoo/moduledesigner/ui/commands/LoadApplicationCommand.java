/*
 * Lets the user pick a module directory and reloads the application from it. The user is asked to
 * confirm first if there are unsaved changes.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * The load command.
 */
public class LoadApplicationCommand implements ICommand {
	
	private static final long serialVersionUID = 1L;

	private ModuleDesigner application;

	/**
	 * Constructor.
	 * 
	 * @param application The application.
	 */
	public LoadApplicationCommand(ModuleDesigner application) {
		this.application=application;
	}

	@Override
	public void execute() {
		if(application.isModified()) {
			boolean cont=SwtConfirmationDlg.confirm("Unsaved Modifications","The current system contains unsaved modifications. Continue?",application.getShell());
			if(!cont) return;
		}
		DirectoryDialog ddlg=new DirectoryDialog(application.getShell(),SWT.OPEN);
		// The dialog opens at the last remembered module, which is the modules directory joined
		// with the module name from Config.
		ddlg.setFilterPath(Config.getModulesDirectory()+File.separatorChar+Config.getModuleName());
		String newDir=ddlg.open();
		// A null result means the dialog was cancelled, so Config and the application are left
		// unchanged.
		if(newDir==null) return;
		File f=new File(newDir);
		// The chosen directory is split into a module name and its parent directory. For
		// /work/mods/pump, that gives the name "pump" and the parent "/work/mods". Both are saved
		// so the next dialog starts there.
		Config.setModuleName(f.getName());
		Config.setModulesDirectory(f.getParent());
		Config.save();
		application.init(f.getName(),f.getParent());
		// The true flag is passed to refresh after init has loaded the new module.
		application.refresh(true);
	}
}
