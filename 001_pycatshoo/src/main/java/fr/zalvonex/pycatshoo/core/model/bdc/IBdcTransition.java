/*
 * Declares a transition from one source state to a list of target states, and also keeps the
 * target names as a single string. It extends both IBdcElement and IElement.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IBdcTransition
    extends IBdcElement, IElement {

    /**
     * Element descriptor for the one source state, whereas targets use a list descriptor.
     */
    IElementFeature sourceFeature = new ElementFeatureImpl("source");

    IBdcState getSource();

    void setSource(IBdcState v);

    /**
     * Keeps the target names as one string beside the targets list of state objects. Nothing in
     * this interface links the two, so whoever changes one must update the other.
     */
    IAttributeFeature tgtNamesFeature = new AttributeFeatureImpl
        ("tgtnames", (IType) StringType.instance);

    void setTgtNames(String names);

    String getTgtNames();

    IListFeature targetsFeature = new ListFeatureImpl("targets");

    java.util.List<IBdcState> getTargets();

    void addTarget(IBdcState v);

    void removeTarget(IBdcState v);

    void clearTargets();

    IElementType type = ElementTypeImpl.create("bdcTransition");
}
