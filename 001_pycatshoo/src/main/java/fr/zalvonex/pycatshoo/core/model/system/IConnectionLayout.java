/*
 * Model element for how a connection is drawn: which line type it uses and where it attaches at
 * each end. The static features name the stored keys, and the accessors below read and write them.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IConnectionLayout extends IElement {

	/**
	 * The line type is held as an element rather than an attribute, so it is itself a model
	 * element, such as an IDirectLine.
	 */
	IElementFeature linetypeFeature = new ElementFeatureImpl("linetype");

	IAttributeFeature srcanchorFeature = new AttributeFeatureImpl("srcanchor", AnchorPoint.enumInstance);

	IAttributeFeature targetanchorFeature = new AttributeFeatureImpl("targetanchor", AnchorPoint.enumInstance);

	IElementType type = ElementTypeImpl.create("connectionLayout");

	ILineType getLineType();

	AnchorPoint getSrcAnchor();

	AnchorPoint getTargetAnchor();

	void setLineType(ILineType lineType);

	void setSrcAnchor(AnchorPoint srcAnchor);

	void setTargetAnchor(AnchorPoint targetAnchor);
	
}
