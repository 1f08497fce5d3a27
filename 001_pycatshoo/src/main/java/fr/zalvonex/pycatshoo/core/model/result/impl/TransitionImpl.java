/*
 * Implements a transition element that carries a text expression and a real time value t. Both
 * values are stored as strings in the parent element. The expression passes through the string
 * type on the way in and out, and the time passes through the real type. Getters that take a
 * Context forward it to the attribute lookup. The static init attaches the transition type to the
 * domain and registers the two attributes.
 */
package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.result.ITransition;

public class TransitionImpl extends ElementImpl implements ITransition {

	/** Serial version */
	public static final long serialVersionUID = 1L;

	@Override
	public String getExpr() {
		final String attrString = super.giGetAttribute(exprFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getExpr(final Context context) {
		final String attrString = super.giGetAttribute(exprFeature, context);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getT() {
		final String attrString = super.giGetAttribute(tFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getT(final Context context) {
		final String attrString = super.giGetAttribute(tFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Registers expr and t on the transition type; the transitions list declared in SequenceImpl
	 * accepts elements of this type.
	 */
	static protected void init(final IDomain domain) {
		((ElementTypeImpl) ITransition.type).setDomain(domain);
		((ElementTypeImpl) ITransition.type).addAttribute(exprFeature);
		((ElementTypeImpl) ITransition.type).addAttribute(tFeature);
	}

	@Override
	public void setExpr(final String value) {
		// Even a plain String goes through the string type, so writes and reads use one matching
		// conversion path.
		final String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(exprFeature, stringValue);
	}

	@Override
	public void setT(final Double value) {
		// The time is stored as text produced by the real type, the same form getT parses back.
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(tFeature, stringValue);
	}

	public TransitionImpl() {
		super(ITransition.type);
	}
}
