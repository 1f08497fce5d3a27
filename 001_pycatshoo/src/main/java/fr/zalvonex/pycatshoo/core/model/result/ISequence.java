/*
 * Holds a sequence as a list of transition elements, reached through the transitions list feature.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

/**
 * The domain's create maps this sequence type to SequenceImpl, and createSequence builds the same
 * class.
 */
public interface ISequence extends IElement {

	/*
	 * FEATURES
	 */
	
	// LISTS
	
	IListFeature transitionsFeature = new ListFeatureImpl("transitions");
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("sequence");
	
	/*
	 * LIST ACCESSORS
	 */
	
	List<ITransition> getTransitions();
	
	/*
	 * LIST OPERATIONS
	 */
	
	void addTransition(ITransition x);

	void removeTransition(ITransition x);

	/**
	 * Removes every transition, leaving an empty list.
	 */
	void clearTransitions();

}
