// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.event;

import fr.zalvonex.ibee.core.app.Event;

/**
 * Tells that an item was modified.
 */
public class ModificationEvent<T> extends Event {

	private static final String ID = "MODIFICATION";

	/** The item concerned. */
	public T item;

	public ModificationEvent(T item) {
		super(ID);
		this.item = item;
	}
}
