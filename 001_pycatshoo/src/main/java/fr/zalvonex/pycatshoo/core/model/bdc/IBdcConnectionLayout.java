/*
 * Declares the drawing settings of a connection: a foreground colour string, a LineType, an
 * integer line width and an arrow flag. It extends IElement directly rather than IBdcElement, so
 * it carries none of the display-name, enabled or description attributes declared there.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IBdcConnectionLayout
    extends IElement {

    IAttributeFeature forecolorFeature = new AttributeFeatureImpl
        ("forecolor", (IType) StringType.instance);

    String getForeColor();

    void setForeColor(java.lang.String v);

    /**
     * Uses LineType's own enumInstance as the value type, so the attribute holds LineType
     * constants rather than free text.
     */
    IAttributeFeature linetypeFeature = new AttributeFeatureImpl
        ("linetype", LineType.enumInstance);

    LineType getLineType();

    void setLineType(LineType v);

    IAttributeFeature linewidthFeature = new AttributeFeatureImpl
        ("linewidth", (IType) IntegerType.instance);

    Integer getLineWidth();

    void setLineWidth(java.lang.Integer v);

    IAttributeFeature arrowFeature = new AttributeFeatureImpl(
        "arrow", (IType) BooleanType.instance);

    Boolean getArrow();

    void setArrow(java.lang.Boolean v);

    IElementType type = ElementTypeImpl.create("bdcConnectionLayout");
}
