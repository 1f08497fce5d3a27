/*
 * Adds three settings to those of QBaseImpl: a maximum branch count, a maximum fault count and an
 * algorithm choice, each kept as text in the inherited attribute store. init must run before the
 * getters use defaults. It binds the shared type to the domain, lets QBaseImpl register its
 * attributes on that type, then adds these three with defaults "100", "10" and "false". The
 * integer getters parse the stored text and fall back to the parsed default. The algorithm is
 * stored under harrisonFeature and converted without any fallback.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.model.system.AlgorithmType;
import fr.zalvonex.pycatshoo.core.model.system.ISE;

public class SEImpl extends QBaseImpl implements ISE {

	/** Identifiant pour la sérialisation. */
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only classes in this package can create instances.
	 */
	SEImpl() {
		super(ISE.type);
	}

	protected static void init(IDomain domain){
		((ElementTypeImpl)SEImpl.type).setDomain(domain);
		// QBaseImpl.init receives the same type object, so the base attributes and these three end
		// up on one element type.
		QBaseImpl.init(SEImpl.type);
		((ElementTypeImpl)SEImpl.type).addAttribute(SEImpl.maxbranchesFeature);
		((AttributeFeatureImpl)SEImpl.maxbranchesFeature).setDefaultValue("100");
		((ElementTypeImpl)SEImpl.type).addAttribute(SEImpl.maxfaultsFeature);
		((AttributeFeatureImpl)SEImpl.maxfaultsFeature).setDefaultValue("10");
		((ElementTypeImpl)SEImpl.type).addAttribute(SEImpl.harrisonFeature);
		((AttributeFeatureImpl)SEImpl.harrisonFeature).setDefaultValue("false");
	}
	
	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#getMaxBranches()
	 */
	@Override
	public Integer getMaxBranches() {
		Integer result = IntegerType.instance.fromString(super.giGetAttribute(maxbranchesFeature));
		// The stored text parses to null when absent. The default "100" is then parsed instead, so
		// an unset element reports 100.
		if (result == null) {
			result = IntegerType.instance.fromString(maxbranchesFeature.getDefaultValue());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#getMaxFaults()
	 */
	@Override
	public Integer getMaxFaults() {
		Integer result = IntegerType.instance.fromString(super.giGetAttribute(maxfaultsFeature));
		// Same fallback as getMaxBranches: an unset element reports 10 from the default text.
		if (result == null) {
			result = IntegerType.instance.fromString(maxfaultsFeature.getDefaultValue());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#getAlgorithm()
	 */
	@Override
	public AlgorithmType getAlgorithm() {
		// The stored text goes straight to AlgorithmType.fromString and may be null when unset.
		// The "false" default set in init is not consulted here.
		return AlgorithmType.fromString(super.giGetAttribute(harrisonFeature));
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#setMaxBranches(java.lang.Integer)
	 */
	@Override
	public void setMaxBranches(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		// A value equal to the default is still stored as text rather than cleared.
		super.giSetAttribute(maxbranchesFeature, stringValue);
		
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#setMaxFaults(java.lang.Integer)
	 */
	@Override
	public void setMaxFaults(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(maxfaultsFeature, stringValue);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.ISE#setAlgorithme(fr.zalvonex.pycatshoo.core.model.system.AlgorithmType)
	 */
	@Override
	public void setAlgorithme(AlgorithmType value) {
		// Null removes the attribute. Otherwise the enum's toString text is stored and must be
		// readable back by AlgorithmType.fromString.
		super.giSetAttribute(harrisonFeature, value == null ? null : value.toString());
	}

}
