/*
 * Holds the two text attributes of one side of a compatibility rule, a component type and a
 * message box, both registered on the shared type by init. Each getter exists twice. The plain
 * form reads the attribute directly, while the form that takes a Context passes it on to
 * giGetAttribute. Values go through StringType when they are written and again when they are read.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;

public class BdcCompatibleItemImpl extends ElementImpl 
		implements IBdcCompatibleItem {

	// version
    public static final long serialVersionUID = 1L;
    public BdcCompatibleItemImpl(){
    	super(IBdcCompatibleItem.type);
    }
	public String getComponentType() {
		String attrString = super.giGetAttribute(componenttypeFeature);
		String result = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.fromString(attrString);
		return result;
	}


	/**
	 * Same conversion as the plain getter, but the read is resolved with the given context.
	 */
	public String getComponentType(Context context) {
		String attrString = super.giGetAttribute(componenttypeFeature, context);
		String result = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.fromString(attrString);
		return result;
	}



	public String getMessageBox() {
		String attrString = super.giGetAttribute(messageboxFeature);
		String result = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.fromString(attrString);
		return result;
	}


	/**
	 * Context-aware counterpart of getMessageBox. Only the attribute lookup differs.
	 */
	public String getMessageBox(Context context) {
		String attrString = super.giGetAttribute(messageboxFeature, context);
		String result = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Initialize the corresponding component type
	 *
	 * @param domain the domain
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
	
		((ElementTypeImpl)type).addAttribute(componenttypeFeature);
		((ElementTypeImpl)type).addAttribute(messageboxFeature);
	}


	/**
	 * Converts the value with StringType before storing it, so the getters undo this conversion on
	 * read.
	 */
	public void setComponentType(String value) {
		String stringValue = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.toString(value);
		super.giSetAttribute(componenttypeFeature, stringValue);
	}


	public void setMessageBox(String value) {
		String stringValue = fr.zalvonex.ibee.core.iml.domain.types.StringType.instance.toString(value);
		super.giSetAttribute(messageboxFeature, stringValue);
	}
}
