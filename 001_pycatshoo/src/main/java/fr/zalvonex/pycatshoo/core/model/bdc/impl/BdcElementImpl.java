/*
 * Gives block-diagram elements a display name, a description and an enabled flag, all kept as
 * attribute strings in the store inherited through giGetAttribute and giSetAttribute. init
 * registers these features on an element type. The getters and setters convert between Java values
 * and the stored text, falling back to the element name or to a declared default when nothing
 * usable is stored.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;

public class BdcElementImpl extends NamedElementImpl implements IBdcElement
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    /**
     * Adds the inherited named-element features first, then the three features of this class, to
     * the given type; the enabled flag gets the default text "true", which getEnabled falls back
     * on.
     */
    protected static void init(IElementType type)
    {
        NamedElementImpl.init(type);
        
        ((ElementTypeImpl)type).addAttribute(displaynameFeature);
        ((ElementTypeImpl)type).addAttribute(descFeature);
        ((ElementTypeImpl)type).addAttribute(enabledFeature);
        ((AttributeFeatureImpl)enabledFeature).setDefaultValue("true");
    }
    
    /**
     * Constructeur
     * 
     * @param type
     */
    public BdcElementImpl(IElementType type)
    {
        super(type);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        // An unset or empty display name falls back to the element name, so an element given only
        // a name still shows that name.
        String attrString = super.giGetAttribute(IBdcElement.displaynameFeature);
        if ((attrString == null) || (attrString.isEmpty()))
            return getName();
        else
            return attrString;
    }
    
    /* (non-Javadoc)
     * @see fr.zalvonex.pycatshoo.core.model.IDisplayName#setDisplayName(java.lang.String)
     */
    @Override
    public void setDisplayName(String value)
    {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(IBdcElement.displaynameFeature, stringValue);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.IEnabledFlag#getEnabled()
     */
    @Override
    public Boolean getEnabled()
    {
        // Parses the stored text with BooleanType; when that yields null, the feature's default
        // text is parsed instead. Example: with nothing stored, attrString is null, so the default
        // "true" set in init is parsed.
        String attrString = super.giGetAttribute(IBdcElement.enabledFeature);
        Boolean result = BooleanType.instance.fromString(attrString);
        String defValue = IBdcElement.enabledFeature.getDefaultValue();
        if ((result == null) 
                && ((attrString == null) || (!attrString.equals(defValue))))
            result = BooleanType.instance.fromString(defValue);
        return result;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.IEnabledFlag#setEnabled(java.lang.Boolean)
     */
    @Override
    public void setEnabled(Boolean value)
    {
        String stringValue = BooleanType.instance.toString(value);
        super.giSetAttribute(IBdcElement.enabledFeature, stringValue);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement#getDesc()
     */
    @Override
    public String getDesc() 
    {
        return super.giGetAttribute(IBdcElement.descFeature);
    }
    
    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement#setDesc(java.lang.String)
     */
    @Override
    public void setDesc(String value)
    {
        super.giSetAttribute(IBdcElement.descFeature, value);
    }

	@Override
	public boolean equals(Object other) {
		// Requires the exact same runtime class, so an in-port never equals a message box of the
		// same name; after that check, only names are compared.
		if ((other == null) || (other.getClass()!=this.getClass()))
			return false;
		if (getName().equals(((BdcElementImpl)other).getName()))
			return true;
		return false;
	}
}
