// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * List feature; {@link #isContainment(boolean)} is the setter of the containment flag.
 */
public class ListFeatureImpl implements IListFeature {

	private final String name;
	private boolean containment;
	private final List<IElementType> types = new ArrayList<>();

	public ListFeatureImpl(String name) {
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
	public List<IElementType> getTypes() {
		return new ArrayList<>(types);
	}

	public void addType(IElementType type) {
		if (!types.contains(type))
			types.add(type);
	}
}
