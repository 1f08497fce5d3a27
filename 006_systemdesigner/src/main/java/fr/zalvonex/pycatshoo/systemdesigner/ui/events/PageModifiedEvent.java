package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

/**
 * An event launched when a page is modified in the UI
 *
 */
public class PageModifiedEvent extends Event{

	public static final String ID = "PAGE_MODIFIED";

	private PycatshooPage page;

	/**
	 * Carries the modified page; every page modification uses the same ID.
	 */
	public PageModifiedEvent(final PycatshooPage page) {
		super(ID);
		this.page = page;
	}

	public PycatshooPage getPage() {
		return page;
	}



}
