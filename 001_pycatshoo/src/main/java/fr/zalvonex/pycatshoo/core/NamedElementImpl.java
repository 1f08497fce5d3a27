/*
 * Stores the name in the shared name attribute through the base element's generic attribute
 * accessors. It sorts by name without regard to case, and equals holds only for the same object.
 */
package fr.zalvonex.pycatshoo.core;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;

public class NamedElementImpl extends ElementImpl implements INamedElement {
	public static final long serialVersionUID = 1L;

	public NamedElementImpl(IElementType type) {
		super(type);
	}

	/**
	 * Registers the name feature on the given element type and gives it an empty-string default
	 * value.
	 */
	protected static void init(IElementType type) {
		((ElementTypeImpl) type).addAttribute(nameFeature);
		((AttributeFeatureImpl) nameFeature).setDefaultValue("");
	}

	@Override
	public int compareTo(INamedElement o) {
		// "Alpha" and "alpha" compare as 0 here, though equals still treats them as different
		// elements.
		return getName().compareToIgnoreCase(o.getName());
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		else
			return false;
	}

	@Override
	public String getName() {
		return super.giGetAttribute(nameFeature);
	}

	@Override
	public void setName(String value) {
		super.giSetAttribute(nameFeature, value);
	}

	@Override
	public String toString() {
		return getName();
	}
}
