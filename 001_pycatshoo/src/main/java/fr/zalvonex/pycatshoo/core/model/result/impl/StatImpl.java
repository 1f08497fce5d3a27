/*
 * Implements a statistics element with four real-valued attributes: mean, standard deviation and
 * two quantile bounds. The parent element stores every value as a string. Each getter fetches that
 * string for its feature and converts it to a Double through the shared real type, and each setter
 * converts the Double back to a string before storing it. Each getter also has a variant that
 * passes a Context on to the attribute lookup. The static init registers the four attributes on
 * the stat type for the given domain.
 */
package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.result.IStat;

public class StatImpl extends ElementImpl implements IStat {

	/** Serial version */
	public static final long serialVersionUID = 1L;

	@Override
	public Double getMean() {
		// The value is held as text, so each read converts it again; nothing is cached in this
		// object.
		final String attrString = super.giGetAttribute(meanFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getMean(final Context context) {
		// Same conversion as the plain getter; only the lookup takes the given context into
		// account.
		final String attrString = super.giGetAttribute(meanFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getQuantileGt() {
		final String attrString = super.giGetAttribute(quantilegtFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getQuantileGt(final Context context) {
		final String attrString = super.giGetAttribute(quantilegtFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getQuantileLe() {
		final String attrString = super.giGetAttribute(quantileleFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getQuantileLe(final Context context) {
		final String attrString = super.giGetAttribute(quantileleFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getStdev() {
		final String attrString = super.giGetAttribute(stdevFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getStdev(final Context context) {
		final String attrString = super.giGetAttribute(stdevFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Declares which attributes the stat type carries; the accessors in this class use exactly the
	 * four features added here.
	 */
	static protected void init(final IDomain domain) {
		((ElementTypeImpl) IStat.type).setDomain(domain);
		((ElementTypeImpl) IStat.type).addAttribute(meanFeature);
		((ElementTypeImpl) IStat.type).addAttribute(stdevFeature);
		((ElementTypeImpl) IStat.type).addAttribute(quantileleFeature);
		((ElementTypeImpl) IStat.type).addAttribute(quantilegtFeature);
	}

	@Override
	public void setMean(final Double value) {
		// Uses the same real type as the getters, so a Double written here is read back through
		// the matching fromString conversion.
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(meanFeature, stringValue);
	}

	@Override
	public void setQuantileGt(final Double value) {
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(quantilegtFeature, stringValue);
	}

	@Override
	public void setQuantileLe(final Double value) {
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(quantileleFeature, stringValue);
	}

	@Override
	public void setStdev(final Double value) {
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(stdevFeature, stringValue);
	}

	public StatImpl() {
		super(IStat.type);
	}
}
