/*
 * Wraps an updated processing under an ID made of "P_MODIFIED" plus the processing's type. equals
 * compares ids only, so events for processings of the same type are equal.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;

/**
 * An event launched when a processing is updated
 *
 */
public class ProcessingModifiedEvent extends Event {

	public static final String ID = "P_MODIFIED";

	private IProcessing p;

	public ProcessingModifiedEvent(final IProcessing p) {
		// Reads p's type here, so a null processing fails at construction.
		super(ID + p.getType());
		this.p = p;
	}

	public IProcessing getProcessing() {
		return p;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}


}
