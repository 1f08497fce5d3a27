/*
 * Closes the workbench only after the user confirms in a dialog. The warning text is stronger when
 * the designer reports unsaved modifications.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class Exit_Handler {
  @Execute
  public void execute (IWorkbench workbench, Shell shell) {
    ModuleDesigner md = ModuleDesigner.getInstance ();
    
    // The modified state changes only the message; in both branches, cancelling leaves the
    // application open.
    if (md.isModified ()) {
      String msg = "The module contains unsaved modifications\nExit anyway ?";
      if (MessageDialog.openConfirm (shell, "Confirmation", msg)) {
        workbench.close ();        
      }
    } else {
      String msg = "Do you want to exit?";
      if (MessageDialog.openConfirm (shell, "Confirmation", msg)) {
        workbench.close ();
      }
    }
  }
}
