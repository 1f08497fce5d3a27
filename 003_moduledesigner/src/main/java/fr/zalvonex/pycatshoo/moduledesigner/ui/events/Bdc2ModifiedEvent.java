/*
 * Event raised under the id "BDC2_MODIFIED"; it carries no data.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;

public class Bdc2ModifiedEvent extends Event
{
   public static String ID = "BDC2_MODIFIED";

   public Bdc2ModifiedEvent()
   {
      super(ID);
   }
}
