/*
 * Wraps an updated ISE, returned by getQ, under the ID "SE_MODIFIED". equals compares only ids, so
 * any two such events are equal.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.ISE;

/**
 * An event launched when a SE is updated
 *
 */
public class SEModifiedEvent extends Event {

	public static final String ID = "SE_MODIFIED";

	private ISE q;

	public SEModifiedEvent(final ISE q) {
		super(ID);
		this.q = q;
	}

	public ISE getQ() {
		return q;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}


}
