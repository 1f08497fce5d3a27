/*
 * Declares a computation element whose only attribute, type, is typed by the ComputationType enum
 * descriptor.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IComputation extends IElement {

	/**
	 * Uses the descriptor built in ComputationType's static block, so values are that enum rather
	 * than free text.
	 */
	public final static IAttributeFeature typeFeature = new AttributeFeatureImpl("type", ComputationType.enumInstance);

	final public static IElementType type = ElementTypeImpl.create("computation");

	ComputationType getType();

	void setType(ComputationType part0);

}
