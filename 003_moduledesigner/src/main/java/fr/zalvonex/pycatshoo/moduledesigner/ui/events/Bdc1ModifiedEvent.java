/*
 * Event raised under the id "BDC1_MODIFIED"; it carries no data.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;

public class Bdc1ModifiedEvent extends Event
{
   public static String ID = "BDC1_MODIFIED";

   public Bdc1ModifiedEvent()
   {
      super(ID);
   }
}
