package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.FusionDlg;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for importing a model into the current system.
 * 
 */
public class Import_Model_Handler {

    /**
     * Opens the fusion dialog for the current system
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(IWorkbench workbench, Shell shell) {
        // The dialog works on the system currently held by the application singleton. The injected
        // workbench is not used.
        FusionDlg dlg = new FusionDlg(shell, PycatshooApplication.getInstance().getSystem());
        dlg.open();
    }

}
