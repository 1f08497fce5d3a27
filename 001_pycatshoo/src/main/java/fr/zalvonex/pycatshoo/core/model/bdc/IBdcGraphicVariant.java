/*
 * Declares a drawing variant that applies under a condition. It holds a message box reference plus
 * colour, format, icon, line type and line width settings. Three of its descriptors take a third
 * constructor argument, a readable description of the attribute. It extends INamedElement directly
 * and registers as type "graphicVariant".
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IBdcGraphicVariant
    extends INamedElement {

    IAttributeFeature conditionFeature = new AttributeFeatureImpl
        ("condition", (IType) StringType.instance,
         "Condition of application of the variant expressed in the current object if it is a node " +
         "or in the object designated by the message box if it is a link");

    String getCondition();

    void setCondition(java.lang.String v);

    /**
     * A plain string naming the link's message box. When the variant sits on a link, the condition
     * is evaluated in the object this box designates; for a node, the condition refers to the
     * current object.
     */
    IAttributeFeature messageboxFeature = new AttributeFeatureImpl
        ("messagebox", (IType) StringType.instance,
         "Link connection message box designating the object in which the condition is expressed");

    String getMessageBox();

    void setMessageBox(java.lang.String v);

    /**
     * The Java field is named forecolorFeature, but its attribute key is "color", matching the
     * getColor and setColor accessors below.
     */
    IAttributeFeature forecolorFeature = new AttributeFeatureImpl
        ("color", (IType) StringType.instance);

    String getColor();

    void setColor(java.lang.String v);

    IAttributeFeature formatFeature = new AttributeFeatureImpl
        ("format", (IType) StringType.instance,
         "Text to display next to the icon. The text is of the form \"" +
         "format java;expression1;expression2...\"");

    String getFormat();

    void setFormat(java.lang.String v);

    IAttributeFeature iconFeature = new AttributeFeatureImpl
        ("icon", (IType) StringType.instance);

    String getIcon();

    void setIcon(java.lang.String v);

    IAttributeFeature linetypeFeature = new AttributeFeatureImpl
        ("linetype", LineType.enumInstance);

    LineType getLineType();

    void setLineType(LineType v);

    IAttributeFeature linewidthFeature = new AttributeFeatureImpl
        ("linewidth", (IType) IntegerType.instance);

    Integer getLineWidth();

    void setLineWidth(java.lang.Integer v);

    IElementType type = ElementTypeImpl.create("graphicVariant");
}
