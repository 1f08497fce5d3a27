/*
 * Builds a load command on the module designer singleton and runs it when the open command fires;
 * the injected shell is unused.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.commands.LoadApplicationCommand;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class Open_Handler {
    @Execute
    public void execute (Shell shell) {
        final ModuleDesigner app = ModuleDesigner.getInstance ();
        LoadApplicationCommand cmd = new LoadApplicationCommand (app);
        cmd.execute ();
    }
}
