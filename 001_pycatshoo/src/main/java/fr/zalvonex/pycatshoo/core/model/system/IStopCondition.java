package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

/**
 * Represents a stop condition, defined by an expression, a type
 * and an activation state.
 */
public interface IStopCondition 
extends INamedElement {

	/**
	 * Same feature names and value types as ISequenceFilter (expr, type, active), but these are
	 * separate constants; only the element type below tells the two apart.
	 */
	final IAttributeFeature exprFeature = new AttributeFeatureImpl("expr",StringType.instance);

	final IElementType type = ElementTypeImpl.create("stopCondition");

	/**
	 * ConditionType is shared with sequence filters, so a value added to it applies to both.
	 */
	final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", ConditionType.enumInstance);

	/**
	 * Read through getActive(), which returns a boxed Boolean rather than a primitive.
	 */
	final IAttributeFeature activeFeature = new AttributeFeatureImpl("active",BooleanType.instance);

	/**
	 * Gets the expression associated with this condition.
	 * 
	 * @return the expression as a String
	 */
	String getExpr();

	/**
	 * Gets the type of this condition.
	 * 
	 * @return the type as a ConditionType enum value
	 */
	ConditionType getType();

	/**
	 * Returns whether this condition is active or not.
	 * 
	 * @return true if the condition is active, false otherwise
	 */
	Boolean getActive();

	/**
	 * Sets the expression associated with this condition.
	 * 
	 * @param expr the expression to be associated with this condition
	 */
	void setExpr(String expr);

	/**
	 * Sets the type of this condition.
	 * 
	 * @param type the type to be assigned to this condition
	 */
	void setType(ConditionType type);

	/**
	 * Sets whether this condition is active or not.
	 * 
	 * @param active the activation state of this condition
	 */
	void setActive(Boolean active);
}
