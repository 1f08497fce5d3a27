/*
 * Holds drawing settings for a connection: colour, line width, line type and arrow flag, all
 * stored as string attributes on a generic element. Static init registers the four attributes with
 * their defaults on the shared layout type. Getters turn the stored text into typed values and
 * fall back to fixed or registered defaults. Most setters store null when the value equals the
 * default, so only values that differ from the default are written.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;

public class BdcConnectionLayoutImpl extends ElementImpl implements IBdcConnectionLayout {

    public static final long serialVersionUID = 1L;

    public BdcConnectionLayoutImpl() {
        super(IBdcConnectionLayout.type);
    }

    @Override
    public String getForeColor() {
        // Returns the stored string as is, without the parsing or default fallback that the other
        // getters apply.
        return super.giGetAttribute(forecolorFeature);
    }

    @Override
    public LineType getLineType() {
        // An unset line type is replaced by its registered default "Normal" before it is parsed
        // into a LineType.
        String attrString = super.giGetAttribute(linetypeFeature);
        if (attrString == null) {
            attrString = linetypeFeature.getDefaultValue();
        }
        return LineType.fromString(attrString);
    }

    @Override
    public Integer getLineWidth() {
        // Falls back to a width of 1 when the stored text does not parse to an Integer, which
        // matches the registered default "1".
        Integer value = IntegerType.instance.fromString(super.giGetAttribute(linewidthFeature));
        return (value != null) ? ((int) value) : 1;
    }

    @Override
    public Boolean getArrow() {
        Boolean value = ((Boolean) BooleanType.instance.fromString(super.giGetAttribute(arrowFeature)));
        // A missing or unparseable arrow flag is read as false.
        return (value != null) ? ((boolean) value) : false;
    }

    /**
     * Registers the four layout attributes on the shared type, each with a default value.
     */
    protected static void init(IDomain d) {
        ((ElementTypeImpl) type).setDomain(d);

        ((ElementTypeImpl) type).addAttribute(forecolorFeature);
        ((AttributeFeatureImpl) forecolorFeature).setDefaultValue("#000000");

        ((ElementTypeImpl) type).addAttribute(linewidthFeature);
        ((AttributeFeatureImpl) linewidthFeature).setDefaultValue("1");

        ((ElementTypeImpl) type).addAttribute(linetypeFeature);
        ((AttributeFeatureImpl) linetypeFeature).setDefaultValue("Normal");

        ((ElementTypeImpl) type).addAttribute(arrowFeature);
        ((AttributeFeatureImpl) arrowFeature).setDefaultValue("false");
    }

    @Override
    public void setForeColor(String value) {
        String stringValue = StringType.instance.toString(value);
        // Stores null in place of the default colour "#000000", so only a non-default colour is
        // written.
        if ((stringValue != null) && (stringValue.equals(forecolorFeature.getDefaultValue()))) {
            stringValue = null;
        }
        super.giSetAttribute(forecolorFeature, stringValue);
    }

    @Override
    public void setLineType(LineType value) {
        // A null LineType is stored as null, and so is the default "Normal", which getLineType
        // later restores on reading.
        String stringValue = (value == null) ? null : value.toString();
        if ((stringValue != null) && (stringValue.equals(linetypeFeature.getDefaultValue()))) {
            stringValue = null;
        }
        super.giSetAttribute(linetypeFeature, stringValue);
    }

    @Override
    public void setLineWidth(Integer value) {
        String stringValue = IntegerType.instance.toString(value);
        // A width whose text equals "1" is stored as null. For example, setLineWidth(1) clears the
        // attribute, and getLineWidth still returns 1.
        if ((stringValue != null) && (stringValue.equals(linewidthFeature.getDefaultValue()))) {
            stringValue = null;
        }
        super.giSetAttribute(linewidthFeature, stringValue);
    }

    @Override
    public void setArrow(Boolean value) {
        // The arrow flag is always stored as its text, even when it equals the default "false".
        String stringValue = BooleanType.instance.toString(value);
        super.giSetAttribute(arrowFeature, stringValue);
    }
}
