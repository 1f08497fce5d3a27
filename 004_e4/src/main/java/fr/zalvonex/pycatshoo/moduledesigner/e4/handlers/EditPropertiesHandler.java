/*
 * Opens the configuration dialog over the active shell when the edit-properties command runs; the
 * injected workbench is never used.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.pycatshoo.moduledesigner.ui.dialogs.ConfigDlg;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * @brief Handler to edit the properties
 */
public class EditPropertiesHandler {
    @SuppressWarnings ("static-method")
    @Execute
    public void execute (IWorkbench workbench, final Shell shell) {
        ConfigDlg dlg = new ConfigDlg (shell);
        dlg.open ();
    }
}
