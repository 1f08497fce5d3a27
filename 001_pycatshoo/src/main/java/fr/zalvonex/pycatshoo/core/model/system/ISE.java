package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * Represents a ISE interface in the system.
 * Extends the IElement and IQBase interfaces.
 */
public interface ISE 
extends IElement, IQBase {

	/**
	 * Represents the attribute feature 'maxbranchesFeature'.
	 */
	final IAttributeFeature maxbranchesFeature = new AttributeFeatureImpl("maxbranches", IntegerType.instance);

	/**
	 * Represents the attribute feature 'maxfaultsFeature'.
	 */
	final IAttributeFeature maxfaultsFeature = new AttributeFeatureImpl("maxfaults", IntegerType.instance);

	/**
	 * Represents the attribute feature 'harrisonFeature'.
	 */
	final IAttributeFeature harrisonFeature = new AttributeFeatureImpl("harrison", AlgorithmType.enumInstance);

	/**
	 * The element type is "se". IQ declares its own maxbranches, maxfaults and harrison features;
	 * they are distinct constants, and here harrison holds an AlgorithmType where the IQ one holds
	 * a Boolean, so code must use the features of the interface it is working with.
	 */
	final IElementType type = ElementTypeImpl.create("se");

	/**
	 * Returns the maximum number of branches.
	 * 
	 * @return The maximum number of branches.
	 */
	Integer getMaxBranches();

	/**
	 * Returns the maximum number of faults.
	 * 
	 * @return The maximum number of faults.
	 */
	Integer getMaxFaults();

	/**
	 * Returns the algorithm type.
	 * 
	 * @return The algorithm type.
	 */
	AlgorithmType getAlgorithm();

	/**
	 * Sets the maximum number of branches.
	 * 
	 * @param maxBranches The maximum number of branches.
	 */
	void setMaxBranches(Integer maxBranches);

	/**
	 * Sets the maximum number of faults.
	 * 
	 * @param maxFaults The maximum number of faults.
	 */
	void setMaxFaults(Integer maxFaults);

	/**
	 * Sets the algorithm type.
	 * 
	 * @param algorithm The algorithm type.
	 */
	void setAlgorithme(AlgorithmType algorithm);
}
