package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.standalone.SystemDesignerE4;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.LoadApplicationCommand;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for opening a system model
 * 
 */
public class Open_Handler {

    /**
     * Opens a system model
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(Shell shell) {
        // This resolves to the inherited static getInstance, which returns the object stored by
        // createInstance.
        PycatshooApplication app = SystemDesignerE4.getInstance();
        LoadApplicationCommand cmd = new LoadApplicationCommand(app);
        cmd.execute();
    }

}
