package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.standalone.SystemDesignerE4;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.SaveApplicationCommand;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for "save" function of the application
 * 
 */
public class Save_Handler {

    /**
     * Save the system model in a default location
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(Shell shell) {
        PycatshooApplication app = SystemDesignerE4.getInstance();
        // The false flag is the only difference from SaveAs_Handler, which passes true.
        SaveApplicationCommand cmd = new SaveApplicationCommand(app, false);
        cmd.execute();
    }

}
