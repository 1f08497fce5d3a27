/*
 * Outline part for the whole BDC. createContents builds the viewer and listeners and returns the
 * parent itself, and refreshPart points the outline widget at the current BDC before redrawing it.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.OutlinePart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcGeneralOutlinePart extends OutlinePart {

   public static String ID = "BdcGeneralOutlinePart";

   @Override
   public String getId() {
      return ID;
   }

   @Override
   protected Control createContents(final Composite parent) {
      createViewer(parent, true);
      createListeners();
      return parent;
   }

   @Override
   public void refreshPart() {
      refreshRequired = false;
      outlineWidget.setElement(getBdc());
      outlineWidget.refresh();
   }
}
