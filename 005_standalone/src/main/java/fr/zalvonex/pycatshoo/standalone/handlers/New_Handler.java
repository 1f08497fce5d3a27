/*
 * Menu handler that starts a new system model by running NewApplicationCommand on the shared
 * application instance.
 */
package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.NewApplicationCommand;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for new system model opening
 * 
 */
public class New_Handler {

    @Execute
    public void execute(IWorkbench workbench, Shell shell) {
        PycatshooApplication app = PycatshooApplication.getInstance();
        NewApplicationCommand cmd = new NewApplicationCommand(app);
        // The injected workbench and shell are not passed on; the command gets only the
        // application.
        cmd.execute();
    }

}
