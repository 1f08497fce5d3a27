/*
 * Stores the settings of an MDP solve as string attributes of a generic element, together with a
 * containment list of transition strategies. These sit on top of the features TBaseImpl registers.
 * init gives each attribute a default text, and the getters parse the stored text with
 * IntegerType, RealType or MDPSolverType. The setters write null instead of text when the value
 * equals a chosen neutral value: 0 for most numbers, 1 for the two increments, MRAS for the
 * solver, and 0 or null for the seed. The list methods all work on the list held for the
 * transitions feature.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.core.model.system.MDPSolverType;

import java.util.List;

public class MDPImpl extends TBaseImpl implements IMDP
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	public MDPImpl()
	{
		super(type);
	}

	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
        // TBaseImpl adds its features to this same static type before the MDP-specific attributes
        // and list are appended below.
        TBaseImpl.init(type);

        ((ElementTypeImpl) type).addAttribute(solverFeature);
    	((AttributeFeatureImpl) solverFeature).setDefaultValue("MRAS");
    	
        ((ElementTypeImpl) type).addAttribute(exprFeature);
    	((AttributeFeatureImpl) exprFeature).setDefaultValue("");
    	
    	((ElementTypeImpl) type).addList(transitionsFeature);
        ((ListFeatureImpl)transitionsFeature).isContainment(true);
        ((ListFeatureImpl)transitionsFeature).addType(ITransitionStrategy.type);

        ((ElementTypeImpl) type).addAttribute(rngseedFeature);
        ((AttributeFeatureImpl) rngseedFeature).setDefaultValue("0");

        ((ElementTypeImpl) type).addAttribute(nrsequencesFeature);
        ((AttributeFeatureImpl) nrsequencesFeature).setDefaultValue("1000");

        ((ElementTypeImpl) type).addAttribute(nbIterFeature);
        ((AttributeFeatureImpl) nbIterFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(nbStratFeature);
        ((AttributeFeatureImpl) nbStratFeature).setDefaultValue("0");
 
        ((ElementTypeImpl) type).addAttribute(stratIncrementFeature);
        ((AttributeFeatureImpl) stratIncrementFeature).setDefaultValue("1");

        ((ElementTypeImpl) type).addAttribute(simuIncrementFeature);
        ((AttributeFeatureImpl) simuIncrementFeature).setDefaultValue("1");

        ((ElementTypeImpl) type).addAttribute(mixPkP0Feature);
        ((AttributeFeatureImpl) mixPkP0Feature).setDefaultValue("0");

        ((ElementTypeImpl) type).addAttribute(mixPkPkm1Feature);
        ((AttributeFeatureImpl) mixPkPkm1Feature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(ROkFeature);
        ((AttributeFeatureImpl) ROkFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(epsilonFeature);
        ((AttributeFeatureImpl) epsilonFeature).setDefaultValue("0");

        ((ElementTypeImpl) type).addAttribute(pLocalActionFeature);
        ((AttributeFeatureImpl) pLocalActionFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(pLocalActIncrementFeature);
        ((AttributeFeatureImpl) pLocalActIncrementFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(pLocalModifFeature);
        ((AttributeFeatureImpl) pLocalModifFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(pGlobalModifFeature);
        ((AttributeFeatureImpl) pGlobalModifFeature).setDefaultValue("0");
        
        ((ElementTypeImpl) type).addAttribute(pNonUnifChoiceFeature);
        ((AttributeFeatureImpl) pNonUnifChoiceFeature).setDefaultValue("0");
    
    }

	@Override
	public List<ITransitionStrategy> getTransitionStrategies()
	{
		return giGetList(transitionsFeature).getElements();
	}

	@Override
	public void addTransitionStrategy(ITransitionStrategy trStrat)
	{
		giGetList(transitionsFeature).add(trStrat);
	}

	@Override
	public void removeTransitionStrategy(ITransitionStrategy trStrat)
	{
		giGetList(transitionsFeature).removeElement(trStrat);		
	}

	@Override
	public void clearTransitionStrategies()
	{
		giGetList(transitionsFeature).clearElements();
	}

	@Override
	public MDPSolverType getSolver()
	{
		return MDPSolverType.fromString(giGetAttribute(solverFeature));
	}
	
	@Override
	public void setSolver(MDPSolverType type)
	{
		// The parameter named type hides the static element type inside this method. Its value
		// must not be null, since any solver other than MRAS is turned into text with toString,
		// while MRAS itself is written as null.
		giSetAttribute(solverFeature, type == MDPSolverType.MRAS ? null : type.toString());
	}
	
	@Override
	public String getExpr()
	{
		return giGetAttribute(exprFeature);
	}

	@Override
	public void setExpr(String expr)
	{
		giSetAttribute(exprFeature, expr);		
	}

	@Override
	public Integer getRngSeed()
	{
		return IntegerType.instance.fromString(giGetAttribute(rngseedFeature));
	}

	@Override
	public void setRngSeed(Integer value)
	{
		// The null test comes first so that value == 0, which unboxes the Integer, never runs on a
		// null. Both null and 0 are written as null, and other seeds are stored as IntegerType
		// text.
		giSetAttribute(rngseedFeature, value == null || value == 0 ? null : IntegerType.instance.toString(value));
	}


	@Override
	public int getNbSequences()
	{
		// The parsed Integer is unboxed to the int result, so the attribute must hold text that
		// IntegerType can parse to a value.
		return IntegerType.instance.fromString(giGetAttribute(nrsequencesFeature));
	}

	@Override
	public void setNbSequences(int nb)
	{
		// 0 is written as null, and any other count is stored as String.valueOf text; for example,
		// 500 becomes "500".
		giSetAttribute(nrsequencesFeature, nb == 0 ? null : String.valueOf(nb));
	}

    
    
	@Override
	public int getNbIterations()
	{
		return IntegerType.instance.fromString(giGetAttribute(nbIterFeature));
	}

	@Override
	public void setNbIterations(int nb)
	{
		// Same rule as setNbSequences: 0 is written as null, and here 0 is also the registered
		// default text.
		giSetAttribute(nbIterFeature, nb == 0 ? null : String.valueOf(nb));
	}

    
    
	@Override
	public int getNbStrategies()
	{
		return IntegerType.instance.fromString(giGetAttribute(nbStratFeature));
	}

	@Override
	public void setNbStrategies(int nb)
	{
		giSetAttribute(nbStratFeature, nb == 0 ? null : String.valueOf(nb));
	}

    
	@Override
	public double getStratIncrement()
	{
		// RealType's Double result is unboxed to the double return value, so the stored text has
		// to parse to a number.
		return RealType.instance.fromString(giGetAttribute(stratIncrementFeature));
	}

	@Override
	public void setStratIncrement(double increment)
	{
		// 1 is the neutral value here, matching the default "1". setStratIncrement(1.0) writes
		// null, while 2.5 is stored as String.valueOf(2.5), which is "2.5".
		giSetAttribute(stratIncrementFeature, increment == 1 ? null : String.valueOf(increment));
	}
	

	@Override
	public double getSimuIncrement()
	{
		return RealType.instance.fromString(giGetAttribute(simuIncrementFeature));
	}

	@Override
	public void setSimuIncrement(double increment)
	{
		// Same rule as setStratIncrement: only increments other than 1 are written as text.
		giSetAttribute(simuIncrementFeature, increment == 1 ? null : String.valueOf(increment));
	}


	@Override
	public double getMixPkP0()
	{
		return RealType.instance.fromString(giGetAttribute(mixPkP0Feature));
	}

	@Override
	public void setMixPkP0(double mix)
	{
		// 0 is written as null and any other mix is stored as String.valueOf text. Since -0.0 == 0
		// is true in Java, -0.0 is also written as null. Each remaining double setter in this
		// class follows the same 0-to-null rule.
		giSetAttribute(mixPkP0Feature, mix == 0 ? null : String.valueOf(mix));
	}

	@Override
	public double getMixPkPkm1()
	{
		return RealType.instance.fromString(giGetAttribute(mixPkPkm1Feature));
	}

	@Override
	public void setMixPkPkm1(double mix)
	{
		giSetAttribute(mixPkPkm1Feature, mix == 0 ? null : String.valueOf(mix));
	}

	
	@Override
	public double getROk()
	{
		return RealType.instance.fromString(giGetAttribute(ROkFeature));
	}

	@Override
	public void setROk(double rok)
	{
		giSetAttribute(ROkFeature, rok == 0 ? null : String.valueOf(rok));
	}


	@Override
	public double getEpsilon()
	{
		return RealType.instance.fromString(giGetAttribute(epsilonFeature));
	}

	@Override
	public void setEpsilon(double value)
	{
		// The == 0 test treats any nonzero epsilon, however small, as a value to store; for
		// example, 1e-9 is kept as "1.0E-9".
		giSetAttribute(epsilonFeature, value == 0 ? null : String.valueOf(value));
	}
	

	@Override
	public double getPLocalAction()
	{
		return RealType.instance.fromString(giGetAttribute(pLocalActionFeature));
	}

	@Override
	public void setPLocalAction(double p)
	{
		giSetAttribute(pLocalActionFeature, p == 0 ? null : String.valueOf(p));
	}
	
	@Override
	public double getPLocalActIncrement()
	{
		return RealType.instance.fromString(giGetAttribute(pLocalActIncrementFeature));
	}

	@Override
	public void setPLocalActIncrement(double pi)
	{
		giSetAttribute(pLocalActIncrementFeature, pi == 0 ? null : String.valueOf(pi));
	}
	
	@Override
	public double getPLocalModif()
	{
		return RealType.instance.fromString(giGetAttribute(pLocalModifFeature));
	}

	@Override
	public void setPLocalModif(double p)
	{
		giSetAttribute(pLocalModifFeature, p == 0 ? null : String.valueOf(p));
	}
	
	@Override
	public double getPGlobalModif()
	{
		return RealType.instance.fromString(giGetAttribute(pGlobalModifFeature));
	}

	@Override
	public void setPGlobalModif(double p)
	{
		giSetAttribute(pGlobalModifFeature, p == 0 ? null : String.valueOf(p));
	}
	
	@Override
	public double getPNonUnifChoice()
	{
		// Like the other getters for doubles, this unboxes RealType's parse, so the stored text
		// must parse to a number.
		return RealType.instance.fromString(giGetAttribute(pNonUnifChoiceFeature));
	}

	@Override
	public void setPNonUnifChoice(double p)
	{
		giSetAttribute(pNonUnifChoiceFeature, p == 0 ? null : String.valueOf(p));
	}
	
}
