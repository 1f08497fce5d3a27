package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IStat;

import java.util.List;

public class IndicatorImpl extends NamedElementImpl implements IIndicator {

	/**
	 * IMPLEMENT Serializable
	 */
	
	public static final long serialVersionUID = 1L;

	/**
	 * INSTANTIATE FOR TYPE indicator
	 */

	public IndicatorImpl() {
		super(IIndicator.type);
	}
	
	/**
	 * INITIALIZE TYPE
	 */
	
	protected static void init(IDomain domain) {
		// Base named-element features are set up first, then the domain; stats is a containment
		// list, so the indicator owns the stats added to it.
		NamedElementImpl.init(type);
		
		((ElementTypeImpl) type).setDomain(domain);

		// LISTS
		
		((ElementTypeImpl) type).addList(statsFeature);
		((ListFeatureImpl) statsFeature).isContainment(true);
		((ListFeatureImpl) statsFeature).addType(IStat.type);
		
		// ATTRIBUTES

		((ElementTypeImpl) type).addAttribute(exprFeature);

		((ElementTypeImpl) type).addAttribute(nbSeqFeature);
	}
	
	/**
	 * FEATURE ACCESSORS
	 */
	
	public void addStat(IStat element) {
		super.giGetList(statsFeature).addElement(element);
	}
	
	public void clearStats() {
		super.giGetList(statsFeature).clearElements();
	}

	// ATTRIBUTES
		
		@Override
		public String getExpr() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(exprFeature);
			// make conversion to typed value
			String result = StringType.instance.fromString(attrString);
			return result;
		}

		/**
		 * An absent or empty stored value reads as 1; a stored non-numeric string makes
		 * Integer.valueOf throw NumberFormatException.
		 */
		@Override
		public Integer getNbSeq() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(nbSeqFeature);
			// make conversion to typed value, 1 when unset
			return (attrString != null && !attrString.isEmpty()) ? Integer.valueOf(attrString) : 1;
		}

	// LISTS
		
		public List<IStat> getStats() {
			return super.giGetList(statsFeature).getElements(IStat.class);
		}
		
		public void removeStat(IStat element) {
			super.giGetList(statsFeature).removeElement(element);
		}

	// ATTRIBUTES

	@Override
	public void setExpr(String value) {
		// make conversion to unsafe value
		String stringValue = StringType.instance.toString(value);
		// call super method for changing attribute in super class
		super.giSetAttribute(exprFeature, stringValue);
	}

	@Override
	public void setNbSeq(Integer nb) {
		// Null stores null, so the next getNbSeq returns 1 again.
		super.giSetAttribute(nbSeqFeature, nb==null?null:nb.toString());
	}
}
