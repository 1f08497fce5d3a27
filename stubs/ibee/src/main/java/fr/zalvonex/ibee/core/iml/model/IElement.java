// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.model;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.ibee.core.resource.IbeeResource;

/**
 * A model element: string attributes, single-valued element features and list features, keyed by
 * feature object. Framework members use the "gi" prefix so that they never clash with the getters
 * of the project's model interfaces.
 */
public interface IElement {

	IElementType giGetElementType();

	/** The stored value, or the feature's default value (same instance) when nothing is stored. */
	String giGetAttribute(IAttributeFeature feature);

	/** The raw stored value as seen in the context (the context may be null); null when unset. */
	String giGetAttribute(IAttributeFeature feature, Context context);

	/** Like {@link #giGetAttribute(IAttributeFeature)}, the feature found by name; null if none. */
	String giGetAttribute(String featureName);

	/** Like {@link #giGetAttribute(IAttributeFeature, Context)}, the feature found by name. */
	String giGetAttribute(String featureName, Context context);

	/** Stores the value (null removes it), notifies and records the change. */
	void giSetAttribute(IAttributeFeature feature, String value);

	void giSetAttribute(String featureName, String value);

	/** The live handle of the list feature, also for a feature the type does not declare. */
	IListHandle<IElement> giGetList(IListFeature feature);

	/** The live handle of the single-valued feature. */
	IElementHandle giGetElement(IElementFeature feature);

	/** The containing element, or null for a root or detached element. */
	IElement giGetParent();

	/** The resource the element is attached to, or null. */
	IbeeResource giGetResource();

	/** Called by the framework when the element becomes attached to another resource, never with null. */
	void giSetResource(IbeeResource resource);

	/** A unique id, used as a cache key. */
	long giGetElementId();

	/**
	 * A new element of the same type with the stored attributes, deep copies of the contained
	 * children (through their own cloneFull) and the same reference targets; it has no parent.
	 */
	IElement cloneFull();

	/** Detaches the element from its container and marks it and its contained subtree disposed. */
	void dispose();

	boolean isDisposed();

	/** Removes every stored attribute, empties every list and unsets every element feature. */
	void clear();
}
