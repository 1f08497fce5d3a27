/*
 * Event raised under the id "PART_CREATED" that carries the part it concerns, which can be read
 * back with getPart().
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.IPart;

public class PartCreatedEvent extends Event
{
   public static String ID = "PART_CREATED";
   private IPart part;

   public PartCreatedEvent(IPart part)
   {
      super(ID);
      this.part = part;
   }
   
   public IPart getPart()
   {
      return this.part; 
   }
}
