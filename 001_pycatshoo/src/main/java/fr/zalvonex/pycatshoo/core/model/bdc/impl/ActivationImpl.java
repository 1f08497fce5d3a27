/*
 * Stores an activation entry as four text attributes (key, value, group, filters) on the shared
 * element type, which init attaches to a domain and fills with those attributes, giving value the
 * default text "true". Setters turn Java values into text before calling giSetAttribute, and
 * getters read the text back with giGetAttribute. The value attribute holds an EditType name.
 * isEmpty reads the value, group and filters through the getters to tell whether the entry carries
 * anything beyond the plain editable case.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.EditType;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;

/**
 * Pycatshoo activation for edit type
 * 
 */
public class ActivationImpl extends ElementImpl implements IActivation {

	// version
    public static final long serialVersionUID = 1L;
    
    /**
     * Passes the shared IActivation.type so that each instance is built on the attribute set that
     * init registers.
     */
    public ActivationImpl() {
        super(IActivation.type);
    }
    
    /**
    * Get key
    * 
    * @return the key
    */
    public String getKey() {
    	// Reads the raw stored text, which StringType then converts before it is returned, the
    	// reverse of the conversion done in setKey.
    	String attrString = super.giGetAttribute(keyFeature);
    	String result = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.fromString(attrString);
        return result;
    }
    
    /**
    * get Value
    * 
    * @return edit type value
    */
    public EditType getValue() {
        // Parses the stored text as an EditType name, so the result depends on what setValue wrote
        // with toString.
        return EditType.fromString(super.giGetAttribute(valueFeature));
    }

    /**
    * Get group
    * 
    * @return the group
    */
    public String getGroup() {
    	// Unlike getKey, returns the stored text as is, without a StringType conversion.
    	return super.giGetAttribute(groupFeature);
    }

    /**
    * Get filters
    * 
    * @return the filter
    */
    public String getFilters() {
    	return super.giGetAttribute(filtersFeature);
    }

    /**
	 * Initialize the corresponding edition type
	 *
	 * @param domain the domain
	 */
	protected static void init(IDomain domain) {
	    
		((ElementTypeImpl)type).setDomain(domain);
	
		((ElementTypeImpl)type).addAttribute(keyFeature);
		((ElementTypeImpl)type).addAttribute(valueFeature);
		((AttributeFeatureImpl)valueFeature).setDefaultValue("true");
		((ElementTypeImpl)type).addAttribute(groupFeature);
		((ElementTypeImpl)type).addAttribute(filtersFeature);
	}


    /**
    * Set key
    * 
    * @param value 
    */
    public void setKey(String value) {
    	String stringValue = fr.zalvonex.ibee.core.iml
    			.domain.types.StringType.instance.toString(value);
    	super.giSetAttribute(keyFeature, stringValue);
    }
    
    /**
     * set Value
     * 
     * @param value edit type value 
     */
    public void setValue(EditType value) {
    	// A null value throws NullPointerException here, because toString is called directly
    	// instead of through a type converter.
    	String stringValue = value.toString();
    	super.giSetAttribute(valueFeature, stringValue);
    }

    /**
     * Set group
     * 
     * @param value 
     */
    public void setGroup(String value) {
     	String stringValue = fr.zalvonex.ibee.core.iml
     			.domain.types.StringType.instance.toString(value);
    	super.giSetAttribute(groupFeature, stringValue);
    }

    /**
     * Set Filters
     * 
     * @param value 
     */
    public void setFilters(String value) {
        String stringValue = fr.zalvonex.ibee.core.iml
        		.domain.types.StringType.instance.toString(value);
    	super.giSetAttribute(filtersFeature, stringValue);
    }
    
   /**
    * {@inheritDoc}
    */
    public boolean isEmpty() {
    	// Enum constants are compared with ==. The result is true only when the value is EDITABLE
    	// and neither group nor filters is set, for example a value of EDITABLE with group "g"
    	// gives false.
    	if(getValue() == EditType.EDITABLE 
				&& getGroup() == null 
				&& getFilters() == null) {
    		return true;
    	}
    	return false;
	}
}
