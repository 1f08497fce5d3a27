package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;

/**
 * Element that stores two string attributes, content and point, and declares no default value for
 * either.
 */
public class PythonCodeImpl extends ElementImpl implements IPythonCode {

	public static final long serialVersionUID = 1L;

	/**
	 * Get the content property
	 * @return the content property value
	 */
	public String getContent() {
		// Unlike the QBaseImpl getters, no default is applied when the attribute is unset.
		String attrString = super.giGetAttribute(contentFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Get the content property
	 * @return the content property value
	 * @param context the label and reference context
	 */
	public String getContent(Context context) {
		String attrString = super.giGetAttribute(contentFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Get the point property
	 * @return the point property value
	 */
	public String getPoint() {
		String attrString = super.giGetAttribute(pointFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Get the point property
	 * @return the point property value
	 * @param context the label and reference context
	 */
	public String getPoint(Context context) {
		String attrString = super.giGetAttribute(pointFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Initialize the domain for the element
	 * @param domain the domain to initialize.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addAttribute(pointFeature);
		((ElementTypeImpl) type).addAttribute(contentFeature);
	}

	/**
	 * Basic constructor for a new instance
	 */
	public PythonCodeImpl() {
		// Uses the shared static IPythonCode.type. Its attributes exist only once
		// PycatshooSystemDomainImpl.init has run this class's init.
		super(IPythonCode.type);
	}

	/**
	 * Set the content property
	 * @param value the value to set
	 */
	public void setContent(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(contentFeature, stringValue);
	}

	/**
	 * Set the point property
	 * @param value the value to set
	 */
	public void setPoint(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(pointFeature, stringValue);
	}

}
