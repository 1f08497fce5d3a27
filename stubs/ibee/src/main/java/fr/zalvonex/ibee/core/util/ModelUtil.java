// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.util;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceImporter;

/**
 * Copying elements between resources.
 */
public final class ModelUtil {

	private ModelUtil() {
	}

	/** Same as {@link #importElement(IElement, IElement, IListFeature, boolean)} with a full copy. */
	public static IElement importElement(IElement source, IElement newParent, IListFeature list) {
		return importElement(source, newParent, list, false);
	}

	/**
	 * Copies the source (with light, its attributes only; otherwise also its contained children)
	 * into a new element appended to the list of the new parent, and returns the copy. References
	 * to elements of the copied subtree point to their copies, references to elements of the new
	 * parent's resource are kept, and any other reference is left unset.
	 */
	public static IElement importElement(IElement source, IElement newParent, IListFeature list, boolean light) {
		IbeeResource resource = newParent.giGetResource();
		IElementType type = source.giGetElementType();
		IElement copy;
		if (resource != null) {
			copy = resource.create(type);
		} else {
			IDomain domain = type.getDomain();
			copy = domain == null ? null : domain.create(type);
		}
		if (copy == null)
			return null;
		ResourceImporter importer = new ResourceImporter(resource);
		importer.setElementMapper((e, r) -> r != null && r.defines(e, false) ? e : null);
		importer.importElement(source, copy, f -> !light || f instanceof IAttributeFeature);
		newParent.giGetList(list).addElement(copy);
		return copy;
	}

	/** Overwrites the attributes of the target with the stored attributes of the source. */
	public static void updateElement(IElement target, IElement source) {
		for (IAttributeFeature f : source.giGetElementType().getAttributeFeatures())
			target.giSetAttribute(f, source.giGetAttribute(f, null));
	}
}
