// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.listener;

import fr.zalvonex.ibee.ui.event.CheckStateEvent;

/**
 * Notified when the check state of an item changes.
 */
@FunctionalInterface
public interface ICheckStateListener<T> {

	void stateChanged(CheckStateEvent<T> event);
}
