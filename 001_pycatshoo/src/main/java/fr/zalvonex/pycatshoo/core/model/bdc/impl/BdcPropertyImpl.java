/*
 * Holds a named property with a port type and an initial value, stored as attributes of the
 * NamedElementImpl base rather than BdcElementImpl, so it carries only the named-element features.
 * Getters parse the attribute text with PortType and StringType, and setters format it back. init
 * must run first to declare both attributes on the shared type.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;

/**
 * Implémentation de l'interface <code>IBdcProperty</code>.
 */
public class BdcPropertyImpl extends NamedElementImpl implements IBdcProperty
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcPropertyImpl()
	{
		super(IBdcProperty.type);
	}

	/**
	 * Adds the named-element features first and then binds the type to the domain. It then
	 * declares the type and init-value attributes, neither of which gets a default value.
	 */
	protected static void init(final IDomain domain)
	{
		NamedElementImpl.init(IBdcProperty.type);
		((ElementTypeImpl) IBdcProperty.type).setDomain(domain);
		((ElementTypeImpl) IBdcProperty.type).addAttribute(IBdcProperty.typeFeature);
		((ElementTypeImpl) IBdcProperty.type).addAttribute(IBdcProperty.initvalueFeature);
	}
	// ---------------------------------------------------------------------
	// Implémentation de IBdcProperty
	// ---------------------------------------------------------------------
	@Override
	public String getInitValue()
	{
		final String attrString = super.giGetAttribute(IBdcProperty.initvalueFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public PortType getType()
	{
		final String attrString = super.giGetAttribute(IBdcProperty.typeFeature);
		return PortType.fromString(attrString);
	}
	
	@Override
	public void setInitValue(final String value)
	{
		final String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IBdcProperty.initvalueFeature, stringValue);
	}

	@Override
	public void setType(final PortType value)
	{
		// A null type is written as a null attribute.
		super.giSetAttribute(IBdcProperty.typeFeature, (value == null ? null : value.toString()));
	}
	
}
