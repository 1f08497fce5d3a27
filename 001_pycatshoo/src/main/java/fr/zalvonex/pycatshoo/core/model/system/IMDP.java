/*
 * Element configuring an MDP computation: a solver choice, an expression string and a list of
 * transition strategies. It also holds numeric tuning values covering sequences, iterations,
 * strategies, increments, mixing weights and probabilities. Each value is stored under the key of
 * its static feature, and the paired getter and setter read and write it. The strategy list is
 * changed only through add, remove and clear.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

import java.util.List;

public interface IMDP extends ITBase {

	IElementType type = ElementTypeImpl.create("MDP");

	/**
	 * Holds the ITransitionStrategy elements returned by getTransitionStrategies.
	 */
	IListFeature transitionsFeature = new ListFeatureImpl("transitions");

	/**
	 * The solver is limited to values of the MDPSolverType enumeration.
	 */
	IAttributeFeature solverFeature = new AttributeFeatureImpl("solver", MDPSolverType.enumInstance);

	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);

	IAttributeFeature rngseedFeature = new AttributeFeatureImpl("rngseed", IntegerType.instance);

	IAttributeFeature nrsequencesFeature = new AttributeFeatureImpl("nrsequences", IntegerType.instance);

	/**
	 * Stored keys are short lower-case strings that differ from the constant names. For example,
	 * nbIterFeature uses "nbiter" and pLocalActionFeature uses "plocact", so code looking up a
	 * value by key must use these strings, not the constant names.
	 */
	IAttributeFeature nbIterFeature = new AttributeFeatureImpl("nbiter", IntegerType.instance);

	IAttributeFeature stratIncrementFeature = new AttributeFeatureImpl("stratincr", RealType.instance);

	IAttributeFeature simuIncrementFeature = new AttributeFeatureImpl("simuincr", RealType.instance);

	IAttributeFeature nbStratFeature = new AttributeFeatureImpl("nbstrat", IntegerType.instance);

	IAttributeFeature mixPkP0Feature = new AttributeFeatureImpl("mixpkp0", RealType.instance);

	IAttributeFeature mixPkPkm1Feature = new AttributeFeatureImpl("mixpkpkm1", RealType.instance);

	IAttributeFeature ROkFeature = new AttributeFeatureImpl("rok", RealType.instance);

	IAttributeFeature epsilonFeature = new AttributeFeatureImpl("epsilon", RealType.instance);

	IAttributeFeature pLocalActionFeature = new AttributeFeatureImpl("plocact", RealType.instance);

	IAttributeFeature pLocalActIncrementFeature = new AttributeFeatureImpl("plocactincr", RealType.instance);

	IAttributeFeature pLocalModifFeature = new AttributeFeatureImpl("plocmodif", RealType.instance);

	IAttributeFeature pGlobalModifFeature = new AttributeFeatureImpl("pglomodif", RealType.instance);

	IAttributeFeature pNonUnifChoiceFeature = new AttributeFeatureImpl("pnunifchoice", RealType.instance);

	List<ITransitionStrategy> getTransitionStrategies();

	void addTransitionStrategy(ITransitionStrategy ts);

	void removeTransitionStrategy(ITransitionStrategy ts);

	void clearTransitionStrategies();

	MDPSolverType getSolver();

	void setSolver(MDPSolverType solver);

	String getExpr();

	void setExpr(String expr);

	/**
	 * The numeric accessors use primitive int and double, so none of their getters can return
	 * null. getRngSeed is the one exception.
	 */
	int getNbSequences();

	void setNbSequences(int nbseq);

	/**
	 * Integer rather than int, so unlike its numeric neighbours the seed type allows an unset
	 * value as null.
	 */
	public Integer getRngSeed();

	public void setRngSeed(Integer rngseed);

	int getNbIterations();

	void setNbIterations(int nbiter);

	int getNbStrategies();

	void setNbStrategies(int nbstrat);

	double getStratIncrement();

	void setStratIncrement(double stratincr);

	double getSimuIncrement();

	void setSimuIncrement(double simuincr);

	double getMixPkP0();

	void setMixPkP0(double pk);

	double getMixPkPkm1();

	void setMixPkPkm1(double pkm);

	double getROk();

	void setROk(double rok);

	double getEpsilon();

	void setEpsilon(double epsilon);

	double getPLocalAction();

	void setPLocalAction(double plocact);

	double getPLocalActIncrement();

	void setPLocalActIncrement(double plocactincr);

	double getPLocalModif();

	void setPLocalModif(double plocmodif);

	double getPGlobalModif();

	void setPGlobalModif(double pglomodif);

	double getPNonUnifChoice();

	void setPNonUnifChoice(double pnunifchoice);

}
