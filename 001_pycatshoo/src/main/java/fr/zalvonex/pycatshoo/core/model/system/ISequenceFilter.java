package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

/**
 * Represents a sequence filter in the system.
 */
public interface ISequenceFilter
extends INamedElement {

	/**
	 * The attribute feature representing the expression of the sequence filter.
	 */
	final IAttributeFeature exprFeature = new AttributeFeatureImpl("expr",StringType.instance);

	/**
	 * The element type of the sequence filter.
	 */
	final IElementType type = ElementTypeImpl.create("sequenceFilter");

	/**
	 * The attribute feature representing the type of the sequence filter.
	 */
	final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", ConditionType.enumInstance);

	/**
	 * The attribute feature representing the active state of the sequence filter.
	 */
	final IAttributeFeature activeFeature = new AttributeFeatureImpl("active",BooleanType.instance);

	/**
	 * Returns the expression of the sequence filter.
	 * 
	 * @return The expression of the sequence filter.
	 */
	String getExpr();

	/**
	 * Returns the type of the sequence filter.
	 * 
	 * @return The type of the sequence filter.
	 */
	ConditionType getType();

	/**
	 * Returns the active state of the sequence filter.
	 * 
	 * @return The active state of the sequence filter.
	 */
	Boolean getActive();

	/**
	 * Sets the expression of the sequence filter.
	 * 
	 * @param expr The expression to set.
	 */
	void setExpr(String expr);

	/**
	 * Sets the type of the sequence filter.
	 * 
	 * @param type The type to set.
	 */
	void setType(ConditionType type);

	/**
	 * Sets the active state of the sequence filter.
	 * 
	 * @param active The active state to set.
	 */
	void setActive(Boolean active);
}
