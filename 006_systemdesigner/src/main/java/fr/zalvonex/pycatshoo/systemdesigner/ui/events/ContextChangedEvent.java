/*
 * Carries the page context before and after a change under the fixed ID "CONTEXT_CHANGED_EVENT",
 * so listeners can compare the two. Neither context is checked for null.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;

/**
 * An event launched when the context of the pages changes
 */
public class ContextChangedEvent extends Event {

	public static final String ID = "CONTEXT_CHANGED_EVENT";

	private PageContext contextOld;
	private PageContext contextNew;

	public ContextChangedEvent(final PageContext contextOld, final PageContext contextNew) {
		super(ID);
		this.contextNew = contextNew;
		this.contextOld = contextOld;
	}

	public PageContext getNewContext() {
		return contextNew;
	}

	public PageContext getOldContext() {
		return contextOld;
	}

}
