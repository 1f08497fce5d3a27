/*
 * Named element describing an indicator computed from an expression string. It also carries an
 * indicator type, a computation mode, an active flag, two real quantile bounds and a list of
 * restitutions. Each value sits under the key of its static feature, and the accessors read and
 * write those keys. The restitution list is changed only through add, remove and clear.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

public interface IIndicator extends INamedElement {

	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);

	/**
	 * The two quantile bounds are separate values stored under "quantilegt" and "quantilele", and
	 * their Double type lets either be absent as null.
	 */
	IAttributeFeature quantilegtFeature = new AttributeFeatureImpl("quantilegt", RealType.instance);

	IAttributeFeature quantileleFeature = new AttributeFeatureImpl("quantilele", RealType.instance);

	IListFeature restitutionsFeature = new ListFeatureImpl("restitutions");

	IElementType type = ElementTypeImpl.create("indicator");

	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", IndicatorType.enumInstance);

	IAttributeFeature computationFeature = new AttributeFeatureImpl("computation", ComputationType.enumInstance);
	
	IAttributeFeature activeFeature = new AttributeFeatureImpl("active", BooleanType.instance);

	void addRestitution(IRestitution restitution);

	void clearRestitutions();

	String getExpr();

	Double getQuantileGT();

	Double getQuantileLE();

	/**
	 * The return type is Boolean rather than boolean, so the type permits a null result.
	 */
	Boolean getActive();

	List<IRestitution> getRestitutions();

	ComputationType getComputation();

	IndicatorType getType();

	void removeRestitution(IRestitution restitution);

	void setExpr(String expr);

	void setQuantileGT(Double quantileGT);

	void setQuantileLE(Double quantileLE);

	void setComputation(ComputationType computation);

	void setType(IndicatorType type);
	
	void setActive(Boolean active);
}
