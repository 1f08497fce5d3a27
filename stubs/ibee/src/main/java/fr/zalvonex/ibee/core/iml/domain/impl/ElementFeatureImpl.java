// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementFeature;

/**
 * Element feature; {@link #isContainment(boolean)} and {@link #isAutoCreate(boolean)} are setters.
 */
public class ElementFeatureImpl extends ContainerFeatureImpl implements IElementFeature {

	private boolean autoCreate;

	public ElementFeatureImpl(String name) {
		super(name);
	}

	@Override
	public boolean isAutoCreate() {
		return autoCreate;
	}

	public void isAutoCreate(boolean autoCreate) {
		this.autoCreate = autoCreate;
	}
}
