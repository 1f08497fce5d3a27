// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.event;

import fr.zalvonex.ibee.core.app.Event;

/**
 * Tells that the check state of an item changed.
 */
public class CheckStateEvent<T> extends Event {

	private static final String ID = "CHECK_STATE";

	/** The item concerned. */
	public T item;

	private final boolean checked;

	public CheckStateEvent(T item, boolean checked) {
		super(ID);
		this.item = item;
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
}
