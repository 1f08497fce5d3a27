package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

/**
 * An event launched when a new page is created
 *
 */
public class PageCreateEvent extends Event {

	public static final String ID = "PAGE_CREATE";

	private PycatshooPage page;

	/**
	 * Carries the newly created page; every page creation uses the same ID.
	 */
	public PageCreateEvent(final PycatshooPage page) {
		super(ID);
		this.page = page;
	}

	public PycatshooPage getPage() {
		return page;
	}



}
