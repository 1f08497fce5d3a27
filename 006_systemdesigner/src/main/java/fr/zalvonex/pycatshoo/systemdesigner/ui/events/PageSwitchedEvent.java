package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.IPage;

/**
 * An event launched when user switch from system's data pages
 *
 */
public class PageSwitchedEvent extends Event {

	/**
	 * This ID string differs from PageModifiedEvent.ID, so each event type has its own ID.
	 */
	public static final String ID = "PAGE_SWITCHED";

	private IPage from;
	private IPage to;

	public PageSwitchedEvent(final IPage from, final IPage to) {
		super(ID);
		this.from = from;
		this.to = to;
	}

	public IPage getFromPage() {
		return from;
	}

	public IPage getToPage() {
		return to;
	}


}
