/*
 * Declares a parameter with a PortType and a default value string; IBdcProcessing holds these in
 * its parameters list. The field named type is the element-type constant, while getType returns
 * the parameter's PortType value.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

public interface IBdcParameter
    extends IBdcElement {

    IAttributeFeature typeFeature = new AttributeFeatureImpl
        ("type", PortType.enumInstance);

    void setType(PortType v);

    PortType getType();

    IAttributeFeature defaultvalueFeature = new AttributeFeatureImpl
        ("defaultvalue", (IType) StringType.instance);

    void setDefaultValue(String value);

    String getDefaultValue();

    IElementType type = ElementTypeImpl.create("bdcParameter");
}
