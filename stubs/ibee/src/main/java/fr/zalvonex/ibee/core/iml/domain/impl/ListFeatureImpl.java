// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IListFeature;

/**
 * List feature; {@link #isContainment(boolean)} is the setter of the containment flag.
 */
public class ListFeatureImpl extends ContainerFeatureImpl implements IListFeature {

	public ListFeatureImpl(String name) {
		super(name);
	}
}
