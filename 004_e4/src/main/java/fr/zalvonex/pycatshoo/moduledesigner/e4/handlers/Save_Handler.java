/*
 * Saves the current application by running the save command on the designer singleton, with false
 * as its second argument.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.commands.SaveApplicationCommand;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class Save_Handler {
    @SuppressWarnings ("static-method")
    @CanExecute
    public boolean canExecute (EPartService ps) {
        // The part service is injected but never consulted, so save stays enabled even when
        // nothing has changed.
        return true;
    }

    @Execute
    public void execute (Shell shell) {
        final ModuleDesigner app = ModuleDesigner.getInstance ();
        SaveApplicationCommand cmd = new SaveApplicationCommand (app, false);
        cmd.execute ();
    }
}
