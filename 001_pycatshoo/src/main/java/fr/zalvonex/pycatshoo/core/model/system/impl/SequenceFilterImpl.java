/*
 * Keeps a named filter's condition type, expression text and active flag as string attributes,
 * with naming inherited from NamedElementImpl. init must run before use. It registers
 * NamedElementImpl's attributes on the shared type, binds the type to the domain, adds the three
 * attributes and sets the default of active to "true". Each getter reads the stored text and
 * converts it through a type helper or ConditionType.fromString. Each setter converts back to
 * text, and a null condition type clears the attribute.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;

public class SequenceFilterImpl extends NamedElementImpl implements ISequenceFilter {

	/** Identifiant pour la sérialisation. */
	public static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#getExpr()
	 */
	@Override
	public String getExpr() {
		final String attrString = super.giGetAttribute(exprFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#getType()
	 */
	@Override
	public ConditionType getType() {
		final String attrString = super.giGetAttribute(typeFeature);
		// ConditionType.fromString receives null when no type is stored. No default is registered
		// for this attribute in init.
		return ConditionType.fromString(attrString);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#getActive()
	 */
	@Override
	public Boolean getActive() {
		final String attrString = super.giGetAttribute(activeFeature);
		// The "true" default is not read here, so an unset flag yields whatever fromString returns
		// for null rather than the default.
		return (Boolean) BooleanType.instance.fromString(attrString);
	}

	protected static void init(IDomain domain){
		// The naming attributes are added to the same shared type before this class adds its own
		// three.
		NamedElementImpl.init(type);
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addAttribute(SequenceFilterImpl.typeFeature);
		((ElementTypeImpl)type).addAttribute(SequenceFilterImpl.exprFeature);
		((ElementTypeImpl)type).addAttribute(SequenceFilterImpl.activeFeature);
		((AttributeFeatureImpl)activeFeature).setDefaultValue(Boolean.TRUE.toString());
	}
	 
	
	public SequenceFilterImpl() {
		super(ISequenceFilter.type);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#setExpr(java.lang.String)
	 */
	@Override
	public void setExpr(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(exprFeature, stringValue);
	}


	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#setType(fr.zalvonex.pycatshoo.core.model.system.ConditionType)
	 */
	@Override
	public void setType(ConditionType value) {
		// Writing uses the enum's toString and reading uses ConditionType.fromString, so the two
		// must agree on the text. Null removes the attribute.
		super.giSetAttribute(typeFeature, value == null ? null : value.toString());
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter#setActive(java.lang.Boolean)
	 */
	@Override
	public void setActive(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(activeFeature, stringValue);
	}

}
