package fr.zalvonex.pycatshoo.standalone.handlers;

import fr.zalvonex.pycatshoo.standalone.SystemDesignerE4;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.SaveApplicationCommand;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for "save as" function of the application
 * 
 */
public class SaveAs_Handler {

    @CanExecute
    public boolean canExecute(EPartService partService) {
        // Always true, so "save as" is enabled whatever part is active.
        return true;
    }

    /**
     * Save the system model in an external location
     * 
     * @param shell the shell
     */
    @Execute
    public void execute(Shell shell) {
        PycatshooApplication app = SystemDesignerE4.getInstance();
        // The true flag is the only difference from Save_Handler, which passes false.
        SaveApplicationCommand cmd = new SaveApplicationCommand(app, true);
        cmd.execute();
    }

}
