/*
 * Reports the page on which the user's selection changed, together with the newly selected
 * elements, under the ID "SELECTION_CHANGED". The list is stored as passed, not copied, so the
 * getter returns the caller's own list.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.List;

/**
 * An event launched when user selects different elements in a page
 *
 */
public class SelectionChangedEvent extends Event {

	public static final String ID = "SELECTION_CHANGED";

	private PycatshooPage page;
	private List<IElement> selection;


	public SelectionChangedEvent(final PycatshooPage page, final List<IElement> selection) {
		super(ID);
		this.page = page;
		this.selection = selection;
	}

	public PycatshooPage getPage() {
		return page;
	}

	public List<IElement> getSelection() {
		return selection;
	}

}
