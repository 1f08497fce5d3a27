/*
 * Exposes an output port whose data is held entirely as string attributes of a generic element,
 * converting to and from typed values on each get and set. The static init registers the port's
 * attributes on the type shared by every instance, and each accessor reads or writes one of them
 * by feature. Some setters write null instead of a value, so the flag, the distribution and the
 * three numeric parameters each have an empty state that the getters read back as false, as
 * whatever DistributionType.fromString gives for it, or as 0.0.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;

public class OutPortImpl extends ElementImpl implements IOutPort {

	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		String attrString = this.giGetAttribute(IOutPort.typeFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getValue() {
		String attrString = this.giGetAttribute(IOutPort.valueFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Boolean getPython() {
		String attrString = this.giGetAttribute(IOutPort.pythonFeature);
		// Only the exact string "1" counts as true, so null, "0" or "true" all read as false; this
		// matches setPython, which writes "1" or null.
		if((attrString != null) && (attrString.equals("1"))){
			return (Boolean)true;
		}
		return (Boolean)false;
	}

	@Override
	public DistributionType getDistribution() {
		final String attrString = this.giGetAttribute(IOutPort.distributionFeature);
		return DistributionType.fromString(attrString);
	}

	/**
	 * Index 1 selects p1, 2 selects p2 and any other value, including 0 or 4, selects p3; setPI
	 * maps indexes the same way.
	 */
	@Override
	public Double getPI(int i) {
		final String attrString = this.giGetAttribute((i == 1) ? IOutPort.p1Feature : 
													(i == 2) ? IOutPort.p2Feature : IOutPort.p3Feature);
		final Double result = (Double) RealType.instance.fromString(attrString);
		// A parameter that is unset, or that RealType turns into null, reads as 0.0, so callers
		// cannot tell it apart from an explicit zero.
		return ((result != null) ? result : 0.0);
	}

	@Override
	public String getComment() {
		return this.giGetAttribute(IOutPort.commentFeature);
	}

	/**
	 * Ties the shared port type to the domain and adds every attribute that the getters and
	 * setters of this class read or write.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IOutPort.type).setDomain(domain);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.typeFeature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.valueFeature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.pythonFeature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.distributionFeature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.p1Feature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.p2Feature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.p3Feature);
		((ElementTypeImpl) IOutPort.type).addAttribute(IOutPort.commentFeature);
	}

	public OutPortImpl() {
		super(IOutPort.type);
	}

	@Override
	public void setType(String value) {
		this.giSetAttribute(IOutPort.typeFeature, value);
	}

	@Override
	public void setValue(String value) {
		this.giSetAttribute(IOutPort.valueFeature, value);
	}

	@Override
	public void setPython(Boolean value) {
		this.giSetAttribute(IOutPort.pythonFeature, (value) ? "1" : null);
	}

	@Override
	public void setDistribution(DistributionType value) {
		// NONE is stored as no value rather than as its name, the same as null.
		this.giSetAttribute(IOutPort.distributionFeature, (value != null && value != DistributionType.NONE) ? value.toString() : null);
	}
	
	@Override
	public void setDistribution(DistributionType dist, Double[] P) {
		this.setDistribution(dist);
		// All three slots are always written: with P = {2.0}, p1 becomes 2.0 and p2 and p3 are set
		// to null, so values from an earlier distribution are not kept.
		for (int i = 0; i < 3; i++) {
			this.setPI(i + 1, (i < P.length) ? P[i] : null);
		}
	}

	@Override
	public void setPI(int i, Double value) {
		this.giSetAttribute((i == 1) ? IOutPort.p1Feature : (i == 2) ? IOutPort.p2Feature : IOutPort.p3Feature, 
							(value != null) ? RealType.instance.toString(value) : null);
	}

	@Override
	public void setComment(String value) {
		this.giSetAttribute(IOutPort.commentFeature, value);
	}
}
