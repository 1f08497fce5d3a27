/*
 * Wraps an updated IQ under the ID "Q_MODIFIED". equals compares ids only, so any two such events
 * are equal whatever IQ they hold.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

/**
 * An event launched when a Q is updated
 *
 */
public class QModifiedEvent extends Event {

	public static final String ID = "Q_MODIFIED";

	private IQ q;

	public QModifiedEvent(final IQ q) {
		super(ID);
		this.q = q;
	}

	public IQ getQ() {
		return q;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}


}
