/*
 * Declares a state with an integer index; transitions refer to states as their source and targets.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;

public interface IBdcState
    extends IBdcElement {

    IAttributeFeature indexFeature = new AttributeFeatureImpl
        ("index", (IType) IntegerType.instance);

    /**
     * Returns a primitive int while the descriptor is IntegerType, so implementations must produce
     * a number even when nothing is stored.
     */
    int getIndex();

    void setIndex(int v) ;

    IElementType type = ElementTypeImpl.create("bdcState");
}
