package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.PythonSystemImportDlg;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for opening a python file an importing the system corresponding to it.
 * 
 */
public class Import_System_Handler {

    /**
     * Opens a python file and import the system corresponding to it
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(IWorkbench workbench, Shell shell) {
        // The dialog receives both the current system and its bdc before opening, so the import
        // targets the loaded model.
        PycatshooApplication app = PycatshooApplication.getInstance();
        PythonSystemImportDlg dlg = new PythonSystemImportDlg(shell);
        dlg.setSystem(app.getSystem());
        dlg.setBdc(app.getBdc());
        dlg.open();
    }

}
