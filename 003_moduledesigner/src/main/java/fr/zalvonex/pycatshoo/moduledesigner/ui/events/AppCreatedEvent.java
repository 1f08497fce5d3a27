/*
 * Event raised under the id "APP_CREATED"; it carries no data.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;

public class AppCreatedEvent extends Event
{
   public static String ID = "APP_CREATED";

   public AppCreatedEvent()
   {
      super(ID);
   }
}
