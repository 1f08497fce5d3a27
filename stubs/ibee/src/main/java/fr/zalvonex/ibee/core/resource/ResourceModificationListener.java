// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource;

import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * Told about every change of the elements of a resource.
 */
public interface ResourceModificationListener {

	/** The element was added to a containment feature. */
	void added(IElement element);

	/** The element was removed from a containment feature, or disposed. */
	void removed(IElement element);

	/**
	 * A feature of the element changed. For attributes the values are the raw stored strings (null
	 * when unset); for element features and reference lists they are the elements (null for none).
	 */
	void modified(IElement element, IFeature feature, Object oldValue, Object newValue);
}
