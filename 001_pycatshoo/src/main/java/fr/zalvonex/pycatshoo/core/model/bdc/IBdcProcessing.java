/*
 * Declares a processing element holding an ordered list of IBdcParameter, managed through get,
 * add, remove and clear. Apart from its type constant, it adds nothing else to IBdcElement.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;

public interface IBdcProcessing
    extends IBdcElement {

    IListFeature parametersFeature = new ListFeatureImpl("parameters");

    java.util.List<IBdcParameter> getParameters();

    void addParameter(IBdcParameter v);

    void removeParameter(IBdcParameter v);

    void clearParameters();

    IElementType type = ElementTypeImpl.create("bdcProcessing");
}
