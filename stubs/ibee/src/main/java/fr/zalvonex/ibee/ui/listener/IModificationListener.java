// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.listener;

import fr.zalvonex.ibee.ui.event.ModificationEvent;

/**
 * Notified after an item was modified.
 */
@FunctionalInterface
public interface IModificationListener<T> {

	void modified(ModificationEvent<T> event);
}
