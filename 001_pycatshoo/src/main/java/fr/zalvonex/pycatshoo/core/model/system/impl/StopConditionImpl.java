/*
 * Holds a named stop condition's condition type, expression and active flag as text attributes,
 * with the name handled by NamedElementImpl. init must be called before use. It has
 * NamedElementImpl register its attributes on the shared type, binds that type to the domain, then
 * adds type, expr and active, giving active the default "true". Getters convert stored text
 * through StringType, BooleanType or ConditionType.fromString. Setters turn values back into text,
 * and passing null to setType removes the stored type.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;

public class StopConditionImpl extends NamedElementImpl implements IStopCondition {

	/** Identifiant pour la sérialisation. */
	public static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#getExpr()
	 */
	@Override
	public String getExpr() {
		final String attrString = super.giGetAttribute(exprFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#getType()
	 */
	@Override
	public ConditionType getType() {
		final String attrString = super.giGetAttribute(typeFeature);
		// Null reaches ConditionType.fromString when the type is unset, since init gives this
		// attribute no default.
		return ConditionType.fromString(attrString);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#getActive()
	 */
	@Override
	public Boolean getActive() {
		final String attrString = super.giGetAttribute(activeFeature);
		// The stored text is converted directly. The "true" default from init is not applied here,
		// so an unset flag gives fromString's result for null.
		return (Boolean) BooleanType.instance.fromString(attrString);
	}

	protected static void init(IDomain domain){
		// The base naming attributes go onto the shared type first, then the three attributes
		// below.
		NamedElementImpl.init(type);
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addAttribute(StopConditionImpl.typeFeature);
		((ElementTypeImpl)type).addAttribute(StopConditionImpl.exprFeature);
		((ElementTypeImpl)type).addAttribute(StopConditionImpl.activeFeature);
		((AttributeFeatureImpl)activeFeature).setDefaultValue(Boolean.TRUE.toString());
	}
	 
	
	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#setExpr(java.lang.String)
	 */
	@Override
	public void setExpr(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(exprFeature, stringValue);
	}


	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#setType(fr.zalvonex.pycatshoo.core.model.system.ConditionType)
	 */
	@Override
	public void setType(ConditionType value) {
		// The enum text written here must match what ConditionType.fromString accepts in getType.
		// Null removes the attribute.
		super.giSetAttribute(typeFeature, value == null ? null : value.toString());
	}

	public StopConditionImpl() {
		super(IStopCondition.type);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IStopCondition#setActive(java.lang.Boolean)
	 */
	@Override
	public void setActive(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		// False is stored as text like any other value rather than clearing the attribute.
		super.giSetAttribute(activeFeature, stringValue);
	}

}
