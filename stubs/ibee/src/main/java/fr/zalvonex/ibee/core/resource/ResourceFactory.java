// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource;

import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;

/**
 * Factory of resources.
 */
public class ResourceFactory {

	private static final ResourceFactory instance = new ResourceFactory();

	public static ResourceFactory getInstance() {
		return instance;
	}

	/** A new, empty resource. */
	public IbeeResource createIbeeResource() {
		return IbeeResourceImpl.create();
	}
}
