/*
 * Factory for the result model. The shared instance builds each of the six element kinds through
 * its own method, or through create from an element type. PycatshooResultDomainImpl returns null
 * from create when it does not recognise the type.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.result.impl.PycatshooResultDomainImpl;

public interface IPycatshooResultDomain extends IDomain {

	/**
	 * DOMAIN
	 */
	
	IPycatshooResultDomain instance = new PycatshooResultDomainImpl();

	/**
	 * ELEMENT BUILDER (GENERIC)
	 * 
	 * Can create any element
	 */
	
	IElement create(IElementType type);

	IIndicator createIndicator();
	IPycatshooResult createPycatshooResult();
	ISequence createSequence();
	IStat createStat();
	ITransition createTransition();
	ITstat createTstat();
	

}
