/*
 * Implements the result domain: it maps each result element type to its implementation class and
 * registers all six types. init calls the static init of each class, which attaches the features
 * and this domain to that class's type, and then adds the types to the domain. The initialized
 * flag is static, so the first init call on any instance does the setup and every later call
 * returns at once.
 */
package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.Domain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResultDomain;
import fr.zalvonex.pycatshoo.core.model.result.ISequence;
import fr.zalvonex.pycatshoo.core.model.result.IStat;
import fr.zalvonex.pycatshoo.core.model.result.ITransition;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;

public class PycatshooResultDomainImpl extends Domain implements IPycatshooResultDomain {
	
	// instance of the unique domain
	// ... done in interface
	
	protected static boolean initialized = false;

	/**
	 * ELEMENT BUILDER (GENERIC)
	 * 
	 * Can create any element
	 */
	
	@Override
	public IElement create(IElementType type) {
		// Each check uses equals against an interface's static type constant. A null type throws
		// NullPointerException at the first check, and an unmatched type falls through to null.
		if (type.equals(IPycatshooResult.type)) {
			return createPycatshooResult();
		}
		if (type.equals(IIndicator.type)) {
			return createIndicator();
		}
		if (type.equals(IStat.type)) {
			return createStat();
		}
		if (type.equals(ITstat.type)) {
			return createTstat();
		}
		if (type.equals(ISequence.type)) {
			return createSequence();
		}
		if (type.equals(ITransition.type)) {
			return createTransition();
		}
		return null;
	}

	public IIndicator createIndicator() {
		IIndicator element = new IndicatorImpl();
		return element;
	}
	
	public IPycatshooResult createPycatshooResult() {
		IPycatshooResult element = new PycatshooResultImpl();
		return element;
	}
	
	public ISequence createSequence() {
		ISequence element = new SequenceImpl();
		return element;
	}
	
	public IStat createStat() {
		IStat element = new StatImpl();
		return element;
	}
	
	public ITransition createTransition() {
		ITransition element = new TransitionImpl();
		return element;
	}
	
	public ITstat createTstat() {
		ITstat element = new TstatImpl();
		return element;
	}
	
	/**
	 * INITIALIZE DOMAIN
	 * 
	 * .. all types must be added !
	 */
	
	public void init() {
		// The flag is set before the type inits run. A nested call made during setup therefore
		// returns early. If a type init throws, the flag stays true and later calls do not retry.
		if (initialized) {
			return;
		}
		initialized = true;
		// INITIALIZE ALL TYPE
		PycatshooResultImpl.init(this);
		// PycatshooResultImpl.init has already named IIndicator.type as the type of its indicator
		// list, and IndicatorImpl.init names IStat.type for the stats list.
		IndicatorImpl.init(this);
		StatImpl.init(this);
		TstatImpl.init(this);
		SequenceImpl.init(this);
		TransitionImpl.init(this);
		// ADD ALL TYPES TO DOMAIN
		super.add(IPycatshooResult.type);
		// The types are added only after all their features are attached, so the domain receives
		// fully configured types.
		super.add(IIndicator.type);
		super.add(IStat.type);
		super.add(ITstat.type);
		super.add(ISequence.type);
		super.add(ITransition.type);
	}
	
	/**
	 * INSTANCIATION (CREATION) FOR DOMAIN
	 */
	
	public PycatshooResultDomainImpl() {
		// The domain is named pycatshooResult, the same text used for the result element type.
		super("pycatshooResult");
	}

}
