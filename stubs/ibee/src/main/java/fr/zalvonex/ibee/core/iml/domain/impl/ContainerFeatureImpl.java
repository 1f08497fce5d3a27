// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * What element and list features share: a name, the containment flag ({@link #isContainment(boolean)} is its
 * setter) and the declared types, which are metadata only.
 */
abstract class ContainerFeatureImpl {

	private final String name;
	private boolean containment;
	private final List<IElementType> types = new ArrayList<>();

	ContainerFeatureImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isContainment() {
		return containment;
	}

	public void isContainment(boolean containment) {
		this.containment = containment;
	}

	public List<IElementType> getTypes() {
		return new ArrayList<>(types);
	}

	public void addType(IElementType type) {
		if (!types.contains(type))
			types.add(type);
	}
}
