/*
 * Marks a script element; it adds only its "bdcScript" type constant to IBdcElement.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;

public interface IBdcScript
    extends IBdcElement {

    IElementType type = ElementTypeImpl.create("bdcScript");
}
