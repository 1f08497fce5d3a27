/*
 * Wraps an updated IFT under the fixed ID "FT_MODIFIED". equals compares only ids, so any two such
 * events are equal whatever IFT they carry.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.IFT;

/**
 * An event launched when a FT is updated
 *
 */
public class FTModifiedEvent extends Event {

	public static final String ID = "FT_MODIFIED";

	private IFT ft;

	public FTModifiedEvent(final IFT ft) {
		super(ID);
		this.ft = ft;
	}

	public IFT getFT() {
		return ft;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}


}
