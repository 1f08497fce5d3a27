/*
 * Menu handler that loads a results file by running OpenResultCommand on the shared application
 * instance.
 */
package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.OpenResultCommand;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for results loading
 * 
 */
public class OpenResultHandler {

    /**
     * Loads a results file
     */
    @Execute
    public void execute(Shell shell, EPartService partService) {
        PycatshooApplication app = PycatshooApplication.getInstance();
        OpenResultCommand cmd = new OpenResultCommand(app, null);
        try {
            cmd.execute();
        } catch (ExecutionException e) {
            // Only ExecutionException is caught and shown as an error dialog over the injected
            // shell; unchecked exceptions still propagate to the caller.
            SwtUtil.showError(e, shell);
        }

    }

}
