package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.LongType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feature-backed values are stored as strings through giSetAttribute and parsed on read; the ftg,
 * ste, MDP, probability, strategy and parameter values live only in the plain fields below.
 */
public class PycatshooResultImpl extends NamedElementImpl implements IPycatshooResult {

	/**
	 * IMPLEMENT Serializable
	 */
	
	public static final long serialVersionUID = 1L;

	// some fields
	
	private HashMap<String, Double> probas = new HashMap<>();
	
	/**
	 * The maps are handed out directly by their getters, so callers edit them in place; arrays are
	 * kept by reference, not copied.
	 */
	private HashMap<String, int[]> transStrat = new HashMap<>();
	
	private HashMap<String, String> parameters = new HashMap<>();
	
	/**
	 * None of these is registered in init, so they start null and never go through the feature
	 * accessors.
	 */
	private String ftgCondition, ftgSimplification, steAlgorithm;
	
	private Integer steMaxB, steMaxF;
	
	private Double steMinP;
	
	private String mdpSolver, mdpRewardExpr, mdpReward;
	
	private Integer mdpNbIterations;
	
	/**
	 * INSTANTIATE FOR TYPE pycatshooResult
	 */

	public PycatshooResultImpl() {
		super(IPycatshooResult.type);
	}
	
	/**
	 * INITIALIZE TYPE
	 */
	
	protected static void init(IDomain domain) {
		// Base features first, then the domain; the indicator list is a containment list of
		// IIndicator. Defaults are stored as strings: nrsimulations "-1", rngstep "0", rngseed
		// "0", maxduration "1000"; date, hazard, runtime and rng get none.
		NamedElementImpl.init(type);
		
		((ElementTypeImpl) type).setDomain(domain);

		// LISTS
		
		((ElementTypeImpl) type).addList(indicatorFeature);
		((ListFeatureImpl) indicatorFeature).isContainment(true);
		((ListFeatureImpl) indicatorFeature).addType(IIndicator.type);
		
		// ATTRIBUTES

		((ElementTypeImpl) type).addAttribute(dateFeature);

		((ElementTypeImpl) type).addAttribute(hazardFeature);

		((ElementTypeImpl) type).addAttribute(runtimeFeature);

		((ElementTypeImpl) type).addAttribute(nrsimulationsFeature);
		((AttributeFeatureImpl) nrsimulationsFeature).setDefaultValue("-1"); //$NON-NLS-1$

		((ElementTypeImpl) type).addAttribute(rngFeature);

		((ElementTypeImpl) type).addAttribute(rngstepFeature);
		((AttributeFeatureImpl) rngstepFeature).setDefaultValue("0"); //$NON-NLS-1$

		((ElementTypeImpl) type).addAttribute(rngseedFeature);
		((AttributeFeatureImpl) rngseedFeature).setDefaultValue("0"); //$NON-NLS-1$
	
		((ElementTypeImpl) type).addAttribute(maxdurationFeature);
		((AttributeFeatureImpl) maxdurationFeature).setDefaultValue("1000"); //$NON-NLS-1$
	}
	
	/**
	 * FEATURE ACCESSORS
	 */
	
	public void addIndicator(IIndicator element) {
		super.giGetList(indicatorFeature).addElement(element);
	}
	
	@Override
	public void clearIndicator() {
		super.giGetList(indicatorFeature).clearElements();
	}

	// ACCESSORS
		
		@Override
		public String getDate() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(dateFeature);
			// make conversion to typed value
			String result = StringType.instance.fromString(attrString);
			return result;
		}

		@Override
		public List<IIndicator> getIndicator() {
			return super.giGetList(indicatorFeature).getElements(IIndicator.class);
		}

		@Override
		public Double getMaxDuration() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(maxdurationFeature);
			// make conversion to typed value
			Double result = RealType.instance.fromString(attrString);
			return result;
		}

		@Override
		public Integer getNrSimulations() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(nrsimulationsFeature);
			// make conversion to typed value
			Integer result = IntegerType.instance.fromString(attrString);
			return result;
		}

		@Override
		public Long getRunTime() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(runtimeFeature);
			// make conversion to typed value
			return LongType.instance.fromString(attrString);
		}
	
		@Override
		public Integer getRngSeed() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(rngseedFeature);
			// make conversion to typed value
			Integer result = IntegerType.instance.fromString(attrString);
			return result;
		}

		/**
		 * Unlike the other getters, the raw stored string is returned without StringType
		 * conversion; setRng stores its value the same way.
		 */
		@Override
		public String getRng() {
			return giGetAttribute(rngFeature);
		}

		@Override
		public Integer getRngStep() {
			// get unsafe attribute from super class
			String attrString = super.giGetAttribute(rngstepFeature);
			// make conversion to typed value
			return IntegerType.instance.fromString(attrString);
		}

		@Override
		public String getFtgCondition() {
			return ftgCondition;
		}

		@Override
		public String getFtgSimplification() {
			return ftgSimplification;
		}

		@Override
		public String getSteAlgorithm() {
			return steAlgorithm;
		}

		@Override
		public Integer getSteMaxB() {
			return steMaxB;
		}

		@Override
		public Integer getSteMaxF() {
			return steMaxF;
		}

		@Override
		public Double getSteMinP() {
			return steMinP;
		}

		/**
		 * Null both when the name was never set and when it was set to null.
		 */
		@Override
		public Double getP(String name) {
			return probas.get(name);
		}

		/**
		 * Live map, not a copy: entries added here show up in getP(name).
		 */
		@Override
		public Map<String, Double> getP() {
			return probas;
		}
		
		@Override
		public void removeIndicator(IIndicator element) {
			super.giGetList(indicatorFeature).removeElement(element);
		}

	// SETTERS

		@Override
		public void setDate(String value) {
			// make conversion to unsafe value
			String stringValue = StringType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(dateFeature, stringValue);
		}

		@Override
		public void setMaxDuration(Double value) {
			// make conversion to unsafe value
			String stringValue = RealType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(maxdurationFeature, stringValue);
		}

		@Override
		public void setNrSimulations(Integer value) {
			// make conversion to unsafe value
			String stringValue = IntegerType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(nrsimulationsFeature, stringValue);
		}

		@Override
		public void setRngSeed(Integer value) {
			// make conversion to unsafe value
			String stringValue = IntegerType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(rngseedFeature, stringValue);
		}

		@Override
		public void setRunTime(Long value) {
			// make conversion to unsafe value
			String stringValue = LongType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(runtimeFeature, stringValue);
		}

		@Override
		public void setRng(String value) {
			super.giSetAttribute(rngFeature, value);
		}

		@Override
		public void setRngStep(Integer value) {
			// make conversion to unsafe value
			String stringValue = IntegerType.instance.toString(value);
			// call super method for changing attribute in super class
			super.giSetAttribute(rngstepFeature, stringValue);
		}

		@Override
		public void setFtgCondition(String value) {
			ftgCondition = value;
		}

		@Override
		public void setFtgSimplification(String value) {
			ftgSimplification = value;
		}

		@Override
		public void setSteAlgorithm(String value) {
			steAlgorithm = value;
		}

		@Override
		public void setSteMaxB(Integer value) {
			steMaxB = value;
		}

		@Override
		public void setSteMaxF(Integer value) {
			steMaxF = value;
		}

		@Override
		public void setSteMinP(Double value) {
			steMinP = value;
		}

		/**
		 * A second call with the same name replaces the earlier value.
		 */
		@Override
		public void setP(String name, Double p) {
			probas.put(name, p);
		}
		
		/**
		 * Live map, shared with setTransitionStrategy.
		 */
		@Override
		public Map<String, int[]> getTransitionStrategies() {
			return transStrat;
		}
		
		@Override
		public Map<String, String> getParameters() {
			return parameters;
		}

	// MDP SETTINGS, STRATEGIES AND PARAMETERS
		
		@Override
		public void setMDPSolver(String solver) {
			mdpSolver = solver;
		}
		
		@Override
		public void setMDPRewardExpr(String reward){
			mdpRewardExpr = reward;
		}
		
		@Override
		public void setMDPReward(String reward) {
			mdpReward = reward;
		}
		
		/**
		 * The int is boxed into the Integer field; getMDPNbIterations returns null until this
		 * runs.
		 */
		@Override
		public void setMDPNbIterations(int nb) {
			mdpNbIterations = nb;
		}
		
		/**
		 * The array is stored by reference, so later writes to it by the caller show up in
		 * getTransitionStrategies; the same name overwrites.
		 */
		@Override
		public void setTransitionStrategy(String trans, int[] dec) {
			transStrat.put(trans, dec);
		}
		
		/**
		 * The same name overwrites the earlier value.
		 */
		@Override
		public void setParameter(String name, String val) {
			parameters.put(name, val);
		}
		
		@Override
		public String getMDPSolver() {
			return mdpSolver;
		}
		
		@Override
		public String getMDPRewardExpr() {
			return mdpRewardExpr;
		}
		
		@Override
		public String getMDPReward() {
			return mdpReward;
		}
		
		@Override
		public Integer getMDPNbIterations() {
			return mdpNbIterations;
		}
}
