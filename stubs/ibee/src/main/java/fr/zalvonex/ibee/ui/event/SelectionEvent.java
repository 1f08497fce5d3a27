// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.event;

import fr.zalvonex.ibee.core.app.Event;

/**
 * Tells that an item (often a list of elements) was selected.
 */
public class SelectionEvent<T> extends Event {

	private static final String ID = "SELECTION";

	/** The item concerned. */
	public T item;

	public SelectionEvent(T item) {
		super(ID);
		this.item = item;
	}

	public T getItem() {
		return item;
	}
}
