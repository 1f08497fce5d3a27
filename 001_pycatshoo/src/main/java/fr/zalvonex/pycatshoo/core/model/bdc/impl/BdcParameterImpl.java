/*
 * Stores a parameter's port type and default value as attributes of the BdcElementImpl base,
 * converting the type through PortType and passing the default value through as raw text.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;

/**
 * Implémentation de l'interface <code>IBdcParameter</code>.
 */
public class BdcParameterImpl extends BdcElementImpl implements IBdcParameter
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcParameterImpl()
	{
		super(IBdcParameter.type);
	}

	/**
	 * Adds the type and default-value attributes to the shared IBdcParameter.type after the base
	 * features, and gives the default value an empty-string default.
	 */
	protected static void init(final IDomain domain)
	{
		((ElementTypeImpl) IBdcParameter.type).setDomain(domain);
		BdcElementImpl.init(IBdcParameter.type);
		((ElementTypeImpl) IBdcParameter.type).addAttribute(IBdcParameter.typeFeature);
		((ElementTypeImpl) IBdcParameter.type).addAttribute(IBdcParameter.defaultvalueFeature);
		((AttributeFeatureImpl) IBdcParameter.defaultvalueFeature).setDefaultValue("");
	}

	@Override
	public void setType(PortType value)
	{
		// A null type is stored as a null attribute rather than as the text "null".
		super.giSetAttribute(typeFeature, (value == null ? null : value.toString()));
	}

	@Override
	public PortType getType()
	{
		return PortType.fromString(super.giGetAttribute(typeFeature));
	}

	@Override
	public void setDefaultValue(String value)
	{
		super.giSetAttribute(defaultvalueFeature, (value == null ? null : value.toString()));
	}

	@Override
	public String getDefaultValue()
	{
		return super.giGetAttribute(defaultvalueFeature);
	}
	
}
