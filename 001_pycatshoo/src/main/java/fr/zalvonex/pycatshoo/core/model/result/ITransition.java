/*
 * Represents one transition: an expression string and a real time t, each stored as an attribute
 * feature and readable plainly or with a Context. ISequence keeps these elements in its
 * transitions list, and the domain builds them as TransitionImpl.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

public interface ITransition extends IElement {

	/*
	 * FEATURES
	 */
	
	// ATTRIBUTES
	
	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);
	
	/**
	 * This tFeature is its own constant, separate from ITstat.tFeature, although both use the name
	 * t and a real type.
	 */
	IAttributeFeature tFeature = new AttributeFeatureImpl("t", RealType.instance);
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("transition");
	
	/*
	 * ATTRIBUTE ACCESSORS
	 */
	
	String getExpr();

	String getExpr(Context context);

	Double getT();

	Double getT(Context context);
	
	/*
	 * ATTRIBUTE SETTERS
	 */
	
	void setExpr(String x);

	void setT(Double x);

}
