/*
 * Redoes the most recently undone change of the model that the designer holds under its first BDC
 * context key, through the command stack of that model's editing domain. When no BDC or no
 * resource is present, nothing happens. A failure during redo is logged and not rethrown, so the
 * menu action never raises an error.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class RedoHandler {
    @Execute
    public void execute (IWorkbench workbench, final Shell shell) {
        ModuleDesigner md = ModuleDesigner.getInstance ();

        IBdc bdc = (IBdc) md.getValue (UiConstants.CONTEXT_BDC1);
        if (bdc != null) {
            IbeeResource _res = bdc.giGetResource ();
            if (_res != null) {
                try {
                    _res.getEditingDomain ().getCommandStack ().redo ();
                } catch (ExecutionException e) {
                    Logger.log (e);
                }
            }
        }
    }
}
