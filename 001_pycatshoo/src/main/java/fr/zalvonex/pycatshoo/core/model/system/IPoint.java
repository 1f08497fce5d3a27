/*
 * Element for a point with real x and y coordinates, exposed through getters and setters.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IPoint extends IElement {
	
	IElementType type = ElementTypeImpl.create("point");
	
	/**
	 * A second element type, "bezierPoint", is declared alongside "point" for the same interface.
	 */
	IElementType oldType = ElementTypeImpl.create("bezierPoint");

	IAttributeFeature xFeature = new AttributeFeatureImpl("x", RealType.instance);

	IAttributeFeature yFeature = new AttributeFeatureImpl("y", RealType.instance);

	Double getX();

	Double getY();

	void setX(Double x);

	void setY(Double y);
	
}
