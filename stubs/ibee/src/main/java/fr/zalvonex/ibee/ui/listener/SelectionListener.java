// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.listener;

import fr.zalvonex.ibee.ui.event.SelectionEvent;

/**
 * Notified when an item is selected or a menu item is clicked.
 */
@FunctionalInterface
public interface SelectionListener<T> {

	void onSelect(SelectionEvent<T> event);
}
