package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

/**
 * Concrete quantification element. It carries the QBaseImpl lists and attributes, plus seed,
 * sequence count and further attributes with defaults.
 */
public class QImpl extends QBaseImpl implements IQ {

	public static final long serialVersionUID = 1L;

	/**
	 * Initialize the domain for the element
	 * @param domain the domain to initialize.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) type).setDomain(domain);
		// setDomain binds the type first, then QBaseImpl.init attaches the inherited features. The
		// Q-specific attributes follow, with string defaults "0", "1000", "100", "10" and "false".
		QBaseImpl.init(type);
		((ElementTypeImpl) type).addAttribute(rngseedFeature);
		((AttributeFeatureImpl) rngseedFeature).setDefaultValue("0");
		((ElementTypeImpl) type).addAttribute(nrsequencesFeature);
		((AttributeFeatureImpl) nrsequencesFeature).setDefaultValue("1000");
		((ElementTypeImpl) type).addAttribute(maxbranchesFeature);
		((AttributeFeatureImpl) maxbranchesFeature).setDefaultValue("100");
		((ElementTypeImpl) type).addAttribute(maxfaultsFeature);
		((AttributeFeatureImpl) maxfaultsFeature).setDefaultValue("10");
		((ElementTypeImpl) type).addAttribute(harrisonFeature);
		((AttributeFeatureImpl) harrisonFeature).setDefaultValue("false");
	}

	/**
	 * Basic constructor for a new instance
	 */
	public QImpl() {
		super(IQ.type);
	}

	/**
	 * Get the nrSequences property
	 * @return the nrSequences property value
	 */
	public Integer getNrSequences() {
		String attrString = super.giGetAttribute(nrsequencesFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		String defValue = nrsequencesFeature.getDefaultValue();
		// Uses the same fallback as in QBaseImpl, so an unset nrSequences reads as 1000.
		if( result == null && (attrString == null || !attrString.equals(defValue)) )
			result = IntegerType.instance.fromString(defValue);
		return result;
	}

	/**
	 * Get the rngSeed property
	 * @return the rngSeed property value
	 */
	public Integer getRngSeed() {
		String attrString = super.giGetAttribute(rngseedFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		String defValue = rngseedFeature.getDefaultValue();
		// With the same fallback, an unset rngSeed reads as 0.
		if( result == null && (attrString == null || !attrString.equals(defValue)) )
			result = IntegerType.instance.fromString(defValue);
		return result;
	}

	/**
	 * Set the nrSequences property
	 * @param value the value to set
	 */
	public void setNrSequences(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(nrsequencesFeature, stringValue);
	}

	/**
	 * Set the rngSeed property
	 * @param value the value to set
	 */
	public void setRngSeed(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(rngseedFeature, stringValue);
	}

}
