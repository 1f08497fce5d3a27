package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

/**
 * Interface representing a transition strategy.
 * 
 * This interface extends the INamedElement interface and provides
 * methods to access and modify the properties of a transition strategy.
 * 
 */
public interface ITransitionStrategy 
extends INamedElement {

    /**
     * The element type identifier is "transstrat", not the interface name.
     */
    final IElementType type = ElementTypeImpl.create("transstrat");
    /**
     * The transition is referred to by a String, not by an element reference.
     */
    final IAttributeFeature transitionFeature = new AttributeFeatureImpl("transition",StringType.instance);
    /**
     * Stored as an Integer attribute but exposed through int, so the getter and setter have no way
     * to express an absent value; callers always get a number.
     */
    final IAttributeFeature nbDecisionsFeature = new AttributeFeatureImpl("nbDecisions", IntegerType.instance);
    final IAttributeFeature distributionFeature = new AttributeFeatureImpl("distribution", IntegerType.instance);

    /**
     * Returns the transition associated with this strategy.
     * 
     * @return The transition as a String.
     */
    String getTransition();

    /**
     * Sets the transition associated with this strategy.
     * 
     * @param transition The transition to be set.
     */
    void setTransition(String transition);

    /**
     * Returns the number of decisions associated with this strategy.
     * 
     * @return The number of decisions as an integer.
     */
    int getNbDecisions();

    /**
     * Sets the number of decisions associated with this strategy.
     * 
     * @param nbDecisions The number of decisions to be set.
     */
    void setNbDecisions(int nbDecisions);

    /**
     * Returns the distribution associated with this strategy.
     * 
     * @return The distribution as a String.
     */
    String getDistribution();

    /**
     * Sets the distribution associated with this strategy.
     * 
     * @param distribution The distribution to be set.
     */
    void setDistribution(String distribution);

}
