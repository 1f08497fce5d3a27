/*
 * Implements a statistics element that adds a real time value t to the mean, standard deviation
 * and quantile bounds of a stat. The parent element keeps all five values as strings. Each get and
 * set converts them to and from Double through the real type, and the Context variants pass the
 * context into the lookup. The static init declares this type as inheriting from the stat type,
 * registers t with a default of "0.0", and then registers the four stat attributes on this type.
 */
package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.result.IStat;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;

public class TstatImpl extends ElementImpl implements ITstat {

	/** Serial version */
	public static final long serialVersionUID = 1L;

	/**
	 * Same storage and conversion as the stat getters, applied to this element's own attribute
	 * values.
	 */
	@Override
	public Double getMean() {
		final String attrString = super.giGetAttribute(meanFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getMean(final Context context) {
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
	 * Reads the time attribute that init gives a textual default, converted like every other
	 * stored value.
	 */
	@Override
	public Double getT() {
		final String attrString = super.giGetAttribute(tFeature);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Context-aware read of t; the context only affects which stored string is found, not the
	 * conversion.
	 */
	@Override
	public Double getT(final Context context) {
		final String attrString = super.giGetAttribute(tFeature, context);
		final Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Builds the tstat type: the inheritance link to the stat type comes first, then the time
	 * attribute and the four statistic attributes.
	 */
	static protected void init(final IDomain domain) {
		((ElementTypeImpl) ITstat.type).setDomain(domain);
		((ElementTypeImpl) ITstat.type).addInherited(IStat.type);
		((ElementTypeImpl) ITstat.type).addAttribute(tFeature);
		((AttributeFeatureImpl)tFeature).setDefaultValue("0.0");
		((ElementTypeImpl) ITstat.type).addAttribute(meanFeature);
		((ElementTypeImpl) ITstat.type).addAttribute(stdevFeature);
		((ElementTypeImpl) ITstat.type).addAttribute(quantileleFeature);
		((ElementTypeImpl) ITstat.type).addAttribute(quantilegtFeature);
	}

	@Override
	public void setMean(final Double value) {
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

	/**
	 * Stores t as real-type text, the same representation as the "0.0" default set in init.
	 */
	@Override
	public void setT(final Double value) {
		final String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(tFeature, stringValue);
	}

	public TstatImpl() {
		super(ITstat.type);
	}
}
