/*
 * Describes a transition-strategy element: a transition expression string, a decision count stored
 * as text with default "0", and a distribution string. It also carries all the base settings added
 * by TBaseImpl.init. SystemImpl's rename listener rewrites the transition string through
 * setTransition when a component is renamed.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;

/**
 * {@inheritDoc}<br>
 */
public class TransitionStrategyImpl extends NamedElementImpl implements ITransitionStrategy {

    private static final long serialVersionUID = 1L;

    public TransitionStrategyImpl() {
        super(type);
    }

    /**
     * Sets the domain first, then adds the TBaseImpl features (which include the named-element
     * ones), then this type's own attributes.
     */
    protected static void init(IDomain domain) {
        ((ElementTypeImpl) type).setDomain(domain);
        TBaseImpl.init(type);
        ((ElementTypeImpl) type).addAttribute(transitionFeature);
        ((AttributeFeatureImpl) transitionFeature).setDefaultValue("");
        ((ElementTypeImpl) type).addAttribute(nbDecisionsFeature);
        ((AttributeFeatureImpl) nbDecisionsFeature).setDefaultValue("0");
        ((ElementTypeImpl) type).addAttribute(distributionFeature);
    }

    @Override
    public String getTransition() {
        // This string is the one SystemImpl's rename listener passes to ExpressionUtil.updateExpr
        // and writes back with setTransition.
        return giGetAttribute(transitionFeature);
    }

    @Override
    public void setTransition(String trans) {
        giSetAttribute(transitionFeature, trans);
    }

    @Override
    public int getNbDecisions() {
        // Parses the stored text with IntegerType and returns it as an int. An untouched element
        // holds the default "0", which gives 0.
        return IntegerType.instance.fromString(giGetAttribute(nbDecisionsFeature));
    }

    @Override
    public void setNbDecisions(int nb) {
        // Stored as decimal text; for example, 3 becomes "3", which getNbDecisions parses back to
        // 3.
        giSetAttribute(nbDecisionsFeature, String.valueOf(nb));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDistribution() {
        return giGetAttribute(distributionFeature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDistribution(String value) {
        giSetAttribute(distributionFeature, value);
    }

}
