/*
 * Extends a stat with a real time t, which ties one set of mean, stdev and quantile values to a
 * time point.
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
 * Its own type constant, tstat, hides IStat.type. The domain's create therefore checks ITstat.type
 * separately and builds TstatImpl for it.
 */
public interface ITstat extends IElement, IStat {

	/*
	 * FEATURES
	 */
	
	// ATTRIBUTES
	
	IAttributeFeature tFeature = new AttributeFeatureImpl("t", RealType.instance);
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("tstat");
	
	/*
	 * ATTRIBUTE ACCESSORS
	 */
	
	Double getT();

	Double getT(Context context);
	
	/*
	 * ATTRIBUTE SETTERS
	 */
	
	void setT(Double x);

}
