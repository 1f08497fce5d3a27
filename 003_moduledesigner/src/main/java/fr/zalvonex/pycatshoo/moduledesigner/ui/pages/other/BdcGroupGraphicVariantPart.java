/*
 * Graphic-variant table tied to connection groups. Its different ID makes the base class follow
 * BdcConnectionGroupsPart selections, and createListers adds a context listener that loads the
 * newly selected connection group.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;

public class BdcGroupGraphicVariantPart extends BdcCompGraphicVariantPart {

   public static String ID = "BdcGroupGraphicVariantPart";

   @Override
   public String getId() {
      return ID;
   }

   protected void createListers() {
      super.createListeners();

      this.getContext().addListener(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, new IContextChangedListener<IBdcCompatibleGroup>()
      {

         public void contextChanged(final ContextValueChangedEvent<IBdcCompatibleGroup> event) {
            IBdcCompatibleGroup group = (IBdcCompatibleGroup) event.getNewValue();
            // setElement stores the group and already refreshes. A null new value is stored in the
            // component field instead, so the previous group stays listed.
            setElement(group);
            refresh();

         }
      });

   }

}
