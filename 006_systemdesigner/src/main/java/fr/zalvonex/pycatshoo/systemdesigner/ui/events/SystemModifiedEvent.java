/*
 * Signals a system change under the ID "SYSTEM_MODIFIED" and carries the affected IbeeResource.
 * equals compares only ids, so two such events are equal even for different resources.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.events;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.resource.IbeeResource;

/**
 * An event launched when the system is modified
 */
public class SystemModifiedEvent extends Event {

	public static final String ID = "SYSTEM_MODIFIED";

	private IbeeResource resource;

	public SystemModifiedEvent(final IbeeResource resource) {
		super(ID);
		this.resource = resource;
	}

	public IbeeResource getResource() {
		return resource;
	}

	@Override
	public boolean equals(final Object e2) {
		return this.getId().equals(((Event)e2).getId());
	}

}
