/*
 * Element carrying a pair of real offsets, dx and dy, each stored under a matching attribute
 * feature.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

public interface ILinkObj extends IElement {

	IAttributeFeature dxFeature = new AttributeFeatureImpl("dx", RealType.instance);

	IAttributeFeature dyFeature = new AttributeFeatureImpl("dy", RealType.instance);

	IElementType type = ElementTypeImpl.create("LinkObj");

	Double getDx();

	/**
	 * Each offset can also be read with a Context argument, while the setters take no Context.
	 */
	Double getDx(Context context);

	Double getDy();

	Double getDy(Context context);

	void setDx(Double dx);

	void setDy(Double dy);
}
