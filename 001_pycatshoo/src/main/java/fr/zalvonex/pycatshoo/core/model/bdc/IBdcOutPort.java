/*
 * Declares an output port with editable and pre-parameter flags, an initial value string, a
 * PortType, a unit, and a method that maps a raw value to display text. The initial value also has
 * a boolean XML marker with its own getter and setter but no feature descriptor.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

public interface IBdcOutPort
    extends IBdcElement {

    IAttributeFeature editableFeature = new AttributeFeatureImpl(
        "editable", (IType) BooleanType.instance);

    Boolean getEditable();

    void setEditable(Boolean value);

    /**
     * The Java field is named preparameterFeature, but the stored key is "preparam".
     */
    IAttributeFeature preparameterFeature =
        new AttributeFeatureImpl("preparam", (IType) BooleanType.instance);

    Boolean getPreParameter();

    void setPreParameter(Boolean value);

    IAttributeFeature initvalueFeature = new AttributeFeatureImpl(
        "initvalue", (IType) StringType.instance);

    String getInitValue();

    boolean getInitValueXml();

    void setInitValue(String value);

    void setInitValueXml(boolean xml);

    IAttributeFeature typeFeature = new AttributeFeatureImpl
        ("type", PortType.enumInstance);

    PortType getType();

    void setType(PortType v);

    IAttributeFeature unitFeature = new AttributeFeatureImpl
        ("unit", (IType) StringType.instance);

    String getUnit();

    void setUnit(java.lang.String v);

    /**
     * Takes a raw value string and returns the text to show for it.
     */
    String getDisplayValue(String value);

    IElementType type = ElementTypeImpl.create("bdcOutPort");
}
