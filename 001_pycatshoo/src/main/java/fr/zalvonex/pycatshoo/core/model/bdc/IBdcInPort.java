/*
 * Marks an input port; it adds only its "bdcInPort" type constant to IBdcElement.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;

public interface IBdcInPort
    extends IBdcElement {

    IElementType type = ElementTypeImpl.create("bdcInPort");
}
