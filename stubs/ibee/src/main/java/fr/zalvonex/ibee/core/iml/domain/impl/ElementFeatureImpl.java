// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Element feature; {@link #isContainment(boolean)} and {@link #isAutoCreate(boolean)} are setters.
 */
public class ElementFeatureImpl implements IElementFeature {

	private final String name;
	private boolean containment;
	private boolean autoCreate;
	private final List<IElementType> types = new ArrayList<>();

	public ElementFeatureImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isContainment() {
		return containment;
	}

	public void isContainment(boolean containment) {
		this.containment = containment;
	}

	@Override
	public boolean isAutoCreate() {
		return autoCreate;
	}

	public void isAutoCreate(boolean autoCreate) {
		this.autoCreate = autoCreate;
	}

	@Override
	public List<IElementType> getTypes() {
		return new ArrayList<>(types);
	}

	public void addType(IElementType type) {
		if (!types.contains(type))
			types.add(type);
	}
}
