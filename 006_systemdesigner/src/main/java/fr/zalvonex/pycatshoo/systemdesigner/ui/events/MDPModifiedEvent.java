/*
 * Wraps an updated IMDP under the ID "MDP_MODIFIED". equals compares ids only, so two such events
 * are equal even when they carry different MDPs.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;

/**
 * An event launched when a MDP is updated
 *
 */
public class MDPModifiedEvent extends Event {

	public static final String ID = "MDP_MODIFIED";

	private IMDP mdp;

	public MDPModifiedEvent(final IMDP mdp) {
		super(ID);
		this.mdp = mdp;
	}

	public IMDP getMDP() {
		return mdp;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}


}
