/*
 * Stores a monitored item's type, expression and active flag as string attributes of a named
 * generic element. init adds the named-element features, then the three attributes, with active
 * defaulting to the text of true. Getters parse the stored text through StringType, BooleanType or
 * the MonitoredItemType parsers. The Context overloads of getExpr and getType read the value seen
 * in a given context instead.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;

/**
 * Implements a monitored item.
 */
public class MonitoredItemImpl extends NamedElementImpl implements IMonitoredItem
{

    /**
     * Serial version ID.
     */
    public static final long serialVersionUID = 1L;

    @Override
    public String getExpr()
    {
        String attrString = giGetAttribute(exprFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    public String getExpr(Context context)
    {
        String attrString = giGetAttribute(exprFeature, context);
        String result = StringType.instance.fromString(attrString);
        return result;
    }
    
    @Override
    public MonitoredItemType getType()
    {
        String attrString = giGetAttribute(typeFeature);
        return MonitoredItemType.fromString(attrString);
    }

    public MonitoredItemType getType(Context context)
    {
        String attrString = giGetAttribute(typeFeature, context);
        // Unlike getType(), this parses with the enum's valueOf, so the text read for the context
        // must equal a constant name exactly. Other text throws IllegalArgumentException, and null
        // throws NullPointerException.
        return MonitoredItemType.valueOf(attrString);
    }
    
	@Override
	public Boolean getActive() 
	{
        String attrString = giGetAttribute(activeFeature);
        return (Boolean) BooleanType.instance.fromString(attrString);
	}
	
    /**
     * Initializes the element attributes and list.
     * 
     * @param domain
     *            the element domain
     */
    protected static void init(IDomain domain)
    {
        NamedElementImpl.init(type);
        ((ElementTypeImpl) type).setDomain(domain);
        ((ElementTypeImpl) type).addAttribute(IMonitoredItem.typeFeature);
        ((ElementTypeImpl) type).addAttribute(IMonitoredItem.exprFeature);
        ((ElementTypeImpl) type).addAttribute(IMonitoredItem.activeFeature);
        ((AttributeFeatureImpl) IMonitoredItem.activeFeature).setDefaultValue(Boolean.TRUE.toString());
    }

    /**
     * Creates an instance.
     */
    public MonitoredItemImpl()
    {
        super(IMonitoredItem.type);
    }
    
    @Override
    public void setExpr(String value)
    {
        String stringValue = StringType.instance.toString(value);
        // StringType converts the value to the stored text, mirroring the fromString used by both
        // getExpr overloads.
        giSetAttribute(IMonitoredItem.exprFeature, stringValue);
    }

    @Override
    public void setType(MonitoredItemType value)
    {
        // A null type is passed on as null instead of calling toString on it, so clearing the type
        // does not throw.
        giSetAttribute(IMonitoredItem.typeFeature, value == null ? null : value.toString());
    }

	@Override
	public void setActive(Boolean value) 
	{
        String stringValue = BooleanType.instance.toString(value);
        giSetAttribute(IMonitoredItem.activeFeature, stringValue);
	}

}
