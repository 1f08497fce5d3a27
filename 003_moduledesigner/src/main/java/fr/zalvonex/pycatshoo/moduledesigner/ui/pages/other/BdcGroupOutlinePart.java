/*
 * Outline part for the selected group, built like the general outline but also subscribing to
 * selections from four sibling parts.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.OutlinePart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcGroupOutlinePart extends OutlinePart {

   public static String ID = "BdcGroupOutlinePart";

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
   protected void createListeners() {
      // Subscribes to the groups, sequence scripts, processings and parameters parts before the
      // base class adds its own listeners.
      createSelectionListener(BdcGroupsPart.ID);
      createSelectionListener(BdcSequenceScriptsPart.ID);
      createSelectionListener(BdcProcessingsPart.ID);
      createSelectionListener(BdcParametersPart.ID);
      super.createListeners();
   }

}
