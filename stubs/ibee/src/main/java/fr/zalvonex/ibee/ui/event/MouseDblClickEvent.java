// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.event;

import fr.zalvonex.ibee.core.app.Event;

/**
 * Tells that an item was double-clicked.
 */
public class MouseDblClickEvent<T> extends Event {

	private static final String ID = "MOUSE_DBL_CLICK";

	/** The item concerned. */
	public T item;

	public MouseDblClickEvent(T item) {
		super(ID);
		this.item = item;
	}

	public T getItem() {
		return item;
	}
}
