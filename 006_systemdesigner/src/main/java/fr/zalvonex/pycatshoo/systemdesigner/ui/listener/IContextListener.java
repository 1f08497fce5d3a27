/*
 * Callback that PageContext calls on each listener registered for a key whose value it changes.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.listener;

import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;

public interface IContextListener
{
  public void contextChanged(ContextValueChangedEvent<Object> event);
}
