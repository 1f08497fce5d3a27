/*
 * Model element built on TBaseImpl that adds a condition type, an expression string, a maximum
 * order, an integer options value and a quantifier. init sets the domain, runs the base-type setup
 * and then registers each attribute with its default. The two integer getters fall back to their
 * defaults when parsing gives null. The other getters pass the stored string on without applying a
 * default, and setters convert values back to strings.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IFT;

public class FTImpl extends TBaseImpl implements IFT {

	public static final long	serialVersionUID	= 1L;

	public FTImpl() {
		super(IFT.type);
	}

	/**
	 * The domain is set before TBaseImpl.init so the base features are added to a type that
	 * already belongs to the domain. Defaults are an empty expression, maximum order "10", options
	 * "1" and the XFTAV1 quantifier. The condition type has no default.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
		TBaseImpl.init(type);
		((ElementTypeImpl)type).addAttribute(typeFeature);
		((ElementTypeImpl)type).addAttribute(exprFeature);
		((AttributeFeatureImpl)exprFeature).setDefaultValue("");
		((ElementTypeImpl)type).addAttribute(maxorderFeature);
		((AttributeFeatureImpl)maxorderFeature).setDefaultValue("10");
		((ElementTypeImpl)type).addAttribute(optionsFeature);
		((AttributeFeatureImpl)optionsFeature).setDefaultValue(String.valueOf(1));
		((ElementTypeImpl)type).addAttribute(quantifierFeature);
		((AttributeFeatureImpl)quantifierFeature).setDefaultValue(FtQuantifierType.XFTAV1.toString());
	}

	/**
	 * Unlike the component getters, any null parse result falls back to the default, so an unset
	 * or unparsable-to-null order returns the parsed "10".
	 */
	@Override
	public Integer getMaxOrder() {
		Integer result = IntegerType.instance.fromString(super.giGetAttribute(maxorderFeature));
		if (result == null) {
			result = IntegerType.instance.fromString(maxorderFeature.getDefaultValue());
		}
		return result;
	}

	/**
	 * Same fallback as getMaxOrder, giving the parsed "1" when options is unset.
	 */
	@Override
	public Integer getOptions() {
		Integer result = IntegerType.instance.fromString(super.giGetAttribute(optionsFeature));
		if (result == null) {
			result = IntegerType.instance.fromString(optionsFeature.getDefaultValue());
		}
		return result;
	}

	/**
	 * The empty-string default is not consulted here, so an unset expression returns whatever
	 * StringType makes of a null string.
	 */
	@Override
	public String getExpr() {
		String attrString = super.giGetAttribute(exprFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * ConditionType.fromString receives the raw stored string, null included, because no default
	 * is registered for the type.
	 */
	@Override
	public ConditionType getType() {
		String attrString = super.giGetAttribute(typeFeature);
		return ConditionType.fromString(attrString);
	}

	@Override
	public void setMaxOrder(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(maxorderFeature, stringValue);
	}

	@Override
	public void setExpr(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(exprFeature, stringValue);
	}

	@Override
	public void setType(ConditionType value) {
		super.giSetAttribute(typeFeature, value == null ? null : value.toString());
	}

	@Override
	public void setOptions(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(optionsFeature, stringValue);
	}

	/**
	 * The raw stored string, possibly null, is passed to fromStringQuantifier. The registered
	 * XFTAV1 default is not applied in this getter.
	 */
	@Override
	public FtQuantifierType getQuantifier() {
		return FtQuantifierType.fromStringQuantifier(super.giGetAttribute(quantifierFeature));
	}

	@Override
	public void setQuantifier(FtQuantifierType value) {
		super.giSetAttribute(quantifierFeature, value == null ? null : value.toString());
	}

}
