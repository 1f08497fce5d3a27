// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * A named set of element types and the factory of their elements.
 */
public interface IDomain {

	String getName();

	/** A new, detached element of the type, or null when the domain does not build that type. */
	IElement create(IElementType type);

	/** The type registered under that name, or null. */
	IElementType getType(String name);

	/** Binds the types to the domain and registers them; must be harmless when called again. */
	void init();
}
