// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain;

import java.util.List;

/**
 * The type of a model element: a name (also the type name in the XML files) and its features.
 * Feature lists hold the inherited types' features first, then the type's own, without duplicates.
 */
public interface IElementType {

	String getName();

	/** The domain the type was bound to by its domain's init(), or null. */
	IDomain getDomain();

	List<IAttributeFeature> getAttributeFeatures();

	List<IElementFeature> getElementFeatures();

	List<IListFeature> getListFeatures();

	/** The attribute feature of that name, inherited ones included, or null. */
	IAttributeFeature getAttributeFeature(String name);

	IElementFeature getElementFeature(String name);

	IListFeature getListFeature(String name);

	boolean hasAttributeFeature(String name);

	/** Reflexive and transitive over the inherited types. */
	boolean inherits(IElementType type);
}
