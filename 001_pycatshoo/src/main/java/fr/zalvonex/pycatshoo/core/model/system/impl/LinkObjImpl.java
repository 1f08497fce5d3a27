/*
 * Keeps a link object's two offsets, dx and dy, as real-valued attributes of a generic element.
 * init registers both, with default texts of "0" for dx and "-100" for dy. The plain getters fall
 * back to the parsed default when the stored text gives no value. The Context overloads return the
 * parse for that context without any fallback. The setters store RealType text.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;

/**
 * Implements a link object.
 */
public class LinkObjImpl extends ElementImpl implements ILinkObj
{

	/** Serial version ID. */
	public static final long serialVersionUID = 1L;

	/**
	 * Creates an instance.
	 */
	public LinkObjImpl()
	{
		super(ILinkObj.type);
	}

	@Override
	public Double getDx()
	{
		String attrString = giGetAttribute(ILinkObj.dxFeature);
		Double result = RealType.instance.fromString(attrString);
		final String defValue = dxFeature.getDefaultValue();
		// Uses the default only when parsing gives null and the stored text is either absent or
		// different from the default text. For absent text, dx comes back as "0" parsed by
		// RealType.
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue)))
		{
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public Double getDx(Context context)
	{
		// Reads the value seen in the given context and returns RealType's parse as it is, with no
		// fallback to the default.
		String attrString = giGetAttribute(ILinkObj.dxFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getDy()
	{
		String attrString = giGetAttribute(ILinkObj.dyFeature);
		Double result = RealType.instance.fromString(attrString);
		final String defValue = ILinkObj.dyFeature.getDefaultValue();
		// Same fallback rule as getDx(), here with the dy default "-100", parsed to -100.0.
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue)))
		{
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public Double getDy(Context context)
	{
		String attrString = giGetAttribute(ILinkObj.dyFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Initializes the element attributes and list.
	 * 
	 * @param domain
	 *            the element domain
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addAttribute(ILinkObj.dxFeature);
		((AttributeFeatureImpl) ILinkObj.dxFeature).setDefaultValue("0");
		((ElementTypeImpl) type).addAttribute(ILinkObj.dyFeature);
		((AttributeFeatureImpl) ILinkObj.dyFeature).setDefaultValue("-100");
	}

	@Override
	public void setDx(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		giSetAttribute(ILinkObj.dxFeature, stringValue);
	}

	@Override
	public void setDy(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		giSetAttribute(ILinkObj.dyFeature, stringValue);
	}

}
