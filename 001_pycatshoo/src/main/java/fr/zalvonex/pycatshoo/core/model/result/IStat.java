/*
 * Holds summary statistics for a result value: mean, standard deviation and two quantile bounds.
 * Each is a real-valued attribute feature. Every getter comes both plain and with a Context
 * argument.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

/**
 * ITstat extends this interface and adds a time attribute, so code typed on IStat may receive a
 * tstat element.
 */
public interface IStat extends IElement {

	/*
	 * FEATURES
	 */
	
	// ATTRIBUTES
	
	IAttributeFeature meanFeature = new AttributeFeatureImpl("mean", RealType.instance);
	
	IAttributeFeature quantilegtFeature = new AttributeFeatureImpl("quantilegt", RealType.instance);
	
	IAttributeFeature quantileleFeature = new AttributeFeatureImpl("quantilele", RealType.instance);
	
	IAttributeFeature stdevFeature = new AttributeFeatureImpl("stdev", RealType.instance);
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("stat");
	
	/*
	 * ATTRIBUTE ACCESSORS
	 */
	
	Double getMean();

	/**
	 * Each attribute has a Context-taking overload, which lets a caller pass a resource Context;
	 * the effect of that Context is set by the implementing class.
	 */
	Double getMean(Context context);

	Double getQuantileGt();

	Double getQuantileGt(Context context);

	Double getQuantileLe();

	Double getQuantileLe(Context context);

	Double getStdev();

	Double getStdev(Context context);
	
	/*
	 * ATTRIBUTE SETTERS
	 */
	
	void setMean(Double x);

	void setQuantileGt(Double x);

	void setQuantileLe(Double x);

	void setStdev(Double x);

}
