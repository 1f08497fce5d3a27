/*
 * Describes the outcome of a simulation run as one named element. Run metadata and the indicator
 * list are feature-backed attributes, so they go through the generic attribute store. The ftg, ste
 * and MDP settings, probabilities, transition strategies and parameters are plain fields in
 * PycatshooResultImpl and are not registered as features. PycatshooResultImpl.init attaches the
 * features to the type and makes the indicator list a containment list of IIndicator.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.LongType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;
import java.util.Map;

public interface IPycatshooResult extends INamedElement {

	/*
	 * FEATURES
	 */
	
	// ATTRIBUTES
	
	IAttributeFeature dateFeature = new AttributeFeatureImpl("date", StringType.instance);
	
	IAttributeFeature hazardFeature = new AttributeFeatureImpl("hazard", StringType.instance);
	
	IAttributeFeature runtimeFeature = new AttributeFeatureImpl("runtime", LongType.instance);
	
	/**
	 * PycatshooResultImpl.init registers default texts for these features: nrsimulations "-1",
	 * rngstep "0", rngseed "0" and maxduration "1000".
	 */
	IAttributeFeature nrsimulationsFeature = new AttributeFeatureImpl("nrsimulations", IntegerType.instance);
	
	IAttributeFeature rngFeature = new AttributeFeatureImpl("rng", StringType.instance);
	
	IAttributeFeature rngstepFeature = new AttributeFeatureImpl("rngstep", IntegerType.instance);
	
	IAttributeFeature rngseedFeature = new AttributeFeatureImpl("rngseed", IntegerType.instance);

	IAttributeFeature maxdurationFeature = new AttributeFeatureImpl("maxduration", RealType.instance);
	
	// LISTS
	
	IListFeature indicatorFeature = new ListFeatureImpl("indicator");
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("pycatshooResult");
	
	/*
	 * ACCESSORS
	 */

	String getDate();

	List<IIndicator> getIndicator();

	Double getMaxDuration();

	Integer getNrSimulations();

	String getRng();

	Integer getRngSeed();

	Integer getRngStep();

	Long getRunTime();

	
	/**
	 * These ftg and ste values live in plain fields of PycatshooResultImpl, outside the feature
	 * model; each is null until its setter runs.
	 */
	String getFtgCondition();

	String getFtgSimplification();

	String getSteAlgorithm();

	Integer getSteMaxB();
	
	Integer getSteMaxF();

	Double getSteMinP();

	/**
	 * Returns null for a name that was never passed to setP, or that was set with a null value.
	 */
	Double getP(String name);

	/**
	 * PycatshooResultImpl returns its backing HashMap itself, so an edit made through the returned
	 * map also shows up in getP(String); the same holds for the strategy and parameter maps below.
	 */
	Map<String, Double> getP();
	
	Map<String, int[]> getTransitionStrategies();
	
	Map<String, String> getParameters();
	
	/*
	 * SETTERS
	 */
	
	void setDate(String x);
	
	void setMaxDuration(Double x);
	
	void setNrSimulations(Integer x);
	
	void setRng(String x);
	
	void setRngSeed(Integer x);
	
	void setRngStep(Integer x);
	
	void setRunTime(Long x);
	
	
	void setFtgCondition(String expression);

	void setFtgSimplification(String simp);

	void setSteAlgorithm(String algo);

	void setSteMaxB(Integer maxB);
	
	void setSteMaxF(Integer maxF);

	void setSteMinP(Double minP);

	/*
	 * LIST OPERATIONS
	 */
	
	void addIndicator(IIndicator x);

	void removeIndicator(IIndicator x);

	void clearIndicator();

	/*
	 * OTHER SETTINGS
	 */

	void setP(String target, Double p);
	
	/**
	 * Each MDP getter returns null until its setter has been called.
	 */
	String getMDPSolver();
	String getMDPRewardExpr();
	String getMDPReward();
	Integer getMDPNbIterations();
	
	void setMDPSolver(String solver);
	void setMDPRewardExpr(String rewardExpr);
	void setMDPReward(String reward);
	/**
	 * This takes an int while the getter returns Integer, so once it is set the getter never
	 * yields null.
	 */
	void setMDPNbIterations(int nbIterations);
	
	/**
	 * The array is put into the map as given, keyed by transition name; a repeated name replaces
	 * the earlier array, as does a repeated parameter name in setParameter.
	 */
	void setTransitionStrategy(String trans, int[] decision);
	void setParameter(String name, String val);
}
