package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.ConfigDlg;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for application properties edition
 * 
 */
public class Open_Properties_Handler {

    /**
     * Opens the dialog for edition of the application properties
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(IWorkbench workbench, Shell shell) {
        // Configuration edits go through ConfigDlg. The injected workbench is not used.
        ConfigDlg dlg = new ConfigDlg(shell);
        dlg.open();
    }

}
