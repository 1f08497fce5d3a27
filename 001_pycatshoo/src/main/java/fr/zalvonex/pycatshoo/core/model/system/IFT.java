/*
 * Element describing a condition with a maximum order, an integer options value, an expression
 * string, a condition type and a quantifier. Each value is stored under the key of its static
 * feature. It is also an ITBase, so it can be used wherever that type is expected.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;

public interface IFT extends IElement, ITBase {

	/**
	 * Flag values use distinct bits, so they combine without overlap: IMPORTANCE_FACTORS |
	 * SENSITIVITY is 3, and (v & SENSITIVITY) != 0 tests bit 1 alone.
	 */
	int IMPORTANCE_FACTORS = 1; // bit 0

	int SENSITIVITY = 2; // bit 1

	IElementType type = ElementTypeImpl.create("ftCondition");

	IAttributeFeature maxorderFeature = new AttributeFeatureImpl("maxorder", IntegerType.instance);

	IAttributeFeature optionsFeature = new AttributeFeatureImpl("options", IntegerType.instance);

	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);

	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", ConditionType.enumInstance);

	IAttributeFeature quantifierFeature = new AttributeFeatureImpl("quantifier", FtQuantifierType.enumInstance);

	Integer getMaxOrder();

	Integer getOptions();

	String getExpr();

	ConditionType getType();

	FtQuantifierType getQuantifier();

	void setMaxOrder(Integer maxOrder);

	void setOptions(Integer options);

	void setExpr(String expr);

	void setType(ConditionType type);

	void setQuantifier(FtQuantifierType quantifier);

}
