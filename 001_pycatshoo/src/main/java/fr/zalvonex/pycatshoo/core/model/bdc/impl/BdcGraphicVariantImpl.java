/*
 * Holds the display settings of one graphic variant of a block-diagram element: a condition, icon,
 * colour, format, line width, line type and message box, each kept as an attribute string. init
 * registers those seven attributes on the variant type and links the type to a domain. Each getter
 * reads the stored text and, when none is stored, returns or parses the feature's declared
 * default. Each setter writes the text back through giSetAttribute.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;

public class BdcGraphicVariantImpl extends NamedElementImpl implements IBdcGraphicVariant
{
	private static final long serialVersionUID = 1L;

    /**
     * Works on the static type field rather than on a parameter, and attaches that type to the
     * given domain after the named-element features have been added.
     */
    protected static void init(IDomain domain)
    {
        NamedElementImpl.init(type);

        ((ElementTypeImpl)type).setDomain(domain);

        ((ElementTypeImpl)type).addAttribute(conditionFeature);
        ((ElementTypeImpl)type).addAttribute(iconFeature);
        ((ElementTypeImpl)type).addAttribute(forecolorFeature);
        ((ElementTypeImpl)type).addAttribute(formatFeature);
        ((ElementTypeImpl)type).addAttribute(linewidthFeature);
        ((ElementTypeImpl)type).addAttribute(linetypeFeature);
        ((ElementTypeImpl)type).addAttribute(messageboxFeature);
    }
	
	/**
	 * Constructeur 
	 */
	public BdcGraphicVariantImpl()
	{
	    super(IBdcGraphicVariant.type);
	}

	@Override
	public String getCondition()
	{
	    // Only a null value triggers the default; an empty stored string is returned as it is. The
	    // message box, colour, format and icon getters below follow the same rule.
	    String attrString = super.giGetAttribute(IBdcGraphicVariant.conditionFeature);
        if  (attrString!=null)
              return attrString;
        else
              return IBdcGraphicVariant.conditionFeature.getDefaultValue();
	}

	@Override
	public void setCondition(String cond)
	{
	    super.giSetAttribute(IBdcGraphicVariant.conditionFeature, cond);
	}

    @Override
    public String getMessageBox()
    {
        String attrString = super.giGetAttribute(IBdcGraphicVariant.messageboxFeature);
        if (attrString != null)
            return attrString;
        else
            return IBdcGraphicVariant.messageboxFeature.getDefaultValue();
    }

    @Override
    public void setMessageBox(String mb)
    {
        super.giSetAttribute(IBdcGraphicVariant.messageboxFeature, mb);
    }

    @Override
    public String getColor()
    {
        String attrString = super.giGetAttribute(IBdcGraphicVariant.forecolorFeature);
        if (attrString != null)
            return attrString;
        else
            return IBdcGraphicVariant.forecolorFeature.getDefaultValue();
    }

    @Override
    public void setColor(String color)
    {
        super.giSetAttribute(IBdcGraphicVariant.forecolorFeature, color);
    }

    @Override
    public String getFormat()
    {
        String attrString = super.giGetAttribute(IBdcGraphicVariant.formatFeature);
        if (attrString != null)
            return attrString;
        else
            return IBdcGraphicVariant.formatFeature.getDefaultValue();
    }

    @Override
    public void setFormat(String color)
    {
        super.giSetAttribute(IBdcGraphicVariant.formatFeature, color);
    }

    @Override
    public String getIcon()
    {
        String attrString = super.giGetAttribute(IBdcGraphicVariant.iconFeature);
        if (attrString != null)
            return attrString;
        else
            return IBdcGraphicVariant.iconFeature.getDefaultValue();
    }

    @Override
    public void setIcon(String icon)
    {
        super.giSetAttribute(IBdcGraphicVariant.iconFeature, icon);
    }

    @Override
    public LineType getLineType()
    {
        // The stored text is parsed by LineType.fromString; if that gives null, the feature's
        // default text is parsed instead.
        LineType result = LineType.fromString(super.giGetAttribute(IBdcGraphicVariant.linetypeFeature));
        if  (result != null)
            return result;
        else
            return LineType.fromString(IBdcGraphicVariant.linetypeFeature.getDefaultValue());
    }

    @Override
    public void setLineType(LineType value)
    {
        // A null line type is passed on as null text; any other value is stored in its toString
        // form, which getLineType reads back with fromString.
        super.giSetAttribute(IBdcGraphicVariant.linetypeFeature, value == null ? null : value.toString());
    }

    @Override
    public Integer getLineWidth()
    {
        // Uses the same fallback as getLineType, with IntegerType converting between the stored
        // text and an Integer.
        Integer result = IntegerType.instance.fromString(super.giGetAttribute(IBdcGraphicVariant.linewidthFeature));
        if  (result != null)
              return result;
        else
              return IntegerType.instance.fromString(IBdcGraphicVariant.linewidthFeature.getDefaultValue());
    }

    @Override
    public void setLineWidth(Integer width)
    {
        // IntegerType turns the Integer into the attribute text that getLineWidth parses back.
        super.giSetAttribute(IBdcGraphicVariant.linewidthFeature, IntegerType.instance.toString(width));
    }
}
