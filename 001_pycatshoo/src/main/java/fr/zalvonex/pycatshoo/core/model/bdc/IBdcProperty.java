/*
 * Declares a named property with an initial value string and a PortType. It extends INamedElement
 * directly, so unlike ports and parameters it has no display name, enabled flag or description.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IBdcProperty
    extends INamedElement {

    IAttributeFeature initvalueFeature = new AttributeFeatureImpl
        ("initvalue", (IType) StringType.instance);

    String getInitValue();

    void setInitValue(java.lang.String v);

    IAttributeFeature typeFeature = new AttributeFeatureImpl
        ("type", PortType.enumInstance);

    PortType getType();

    void setType(PortType v);

    IElementType type = ElementTypeImpl.create("bdcProperty");
}
