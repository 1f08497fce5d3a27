/*
 * Exposes an output port as typed getters and setters over string attributes held by the
 * BdcElementImpl base. Each getter reads the attribute text with giGetAttribute and parses it
 * through BooleanType, StringType or PortType, and each setter formats the value back before
 * calling giSetAttribute. The static init has to run through the domain before instances are used,
 * since it binds the shared type to the domain and declares the attributes these accessors
 * address. Only the xml flag lives outside the attribute store.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;

/**
 * Implémentation de l'interface <code>IBdcOutPort</code>.
 */
public class BdcOutPortImpl extends BdcElementImpl implements IBdcOutPort
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;


	/**
	 * Kept as a plain field rather than a model attribute, so it bypasses giSetAttribute and
	 * giGetAttribute and is ignored by equals.
	 */
	private boolean xmlInitValue = false;

	/** Constructeur. */
	public BdcOutPortImpl()
	{
		super(IBdcOutPort.type);
	}


	// ---------------------------------------------------------------------
	// Implémentation de IBdcOutPort
	// ---------------------------------------------------------------------
	@Override
	public Boolean getEditable()
	{
		final String attrString = super.giGetAttribute(IBdcOutPort.editableFeature);
		return (Boolean) BooleanType.instance.fromString(attrString);
	}

	@Override
	public Boolean getPreParameter()
	{
		final String attrString = super.giGetAttribute(IBdcOutPort.preparameterFeature);
		return (Boolean) BooleanType.instance.fromString(attrString);
	}

	@Override
	public String getInitValue()
	{
		final String attrString = super.giGetAttribute(IBdcOutPort.initvalueFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public boolean getInitValueXml()
	{
		return xmlInitValue;
	}

	@Override
	public PortType getType()
	{
		final String attrString = super.giGetAttribute(IBdcOutPort.typeFeature);
		return PortType.fromString(attrString);
	}

	@Override
	public String getUnit()
	{
		final String attrString = super.giGetAttribute(IBdcOutPort.unitFeature);
		final String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Declares the five attributes on the static IBdcOutPort.type after BdcElementImpl.init has
	 * added the base features. Editable defaults to "true" and preparameter to "false"; type, init
	 * value and unit get no default.
	 */
	protected static void init(final IDomain domain)
	{
		((ElementTypeImpl) IBdcOutPort.type).setDomain(domain);
		BdcElementImpl.init(IBdcOutPort.type);
		((ElementTypeImpl) IBdcOutPort.type).addAttribute(IBdcOutPort.editableFeature);
		((AttributeFeatureImpl) IBdcOutPort.editableFeature).setDefaultValue("true");
		((ElementTypeImpl) IBdcOutPort.type).addAttribute(IBdcOutPort.preparameterFeature);
		((AttributeFeatureImpl) IBdcOutPort.preparameterFeature).setDefaultValue("false");
		((ElementTypeImpl) IBdcOutPort.type).addAttribute(IBdcOutPort.typeFeature);
		((ElementTypeImpl) IBdcOutPort.type).addAttribute(IBdcOutPort.initvalueFeature);
		((ElementTypeImpl) IBdcOutPort.type).addAttribute(IBdcOutPort.unitFeature);
	}

	@Override
	public void setEditable(final Boolean value)
	{
		final String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(IBdcOutPort.editableFeature, stringValue);
	}

	@Override
	public void setPreParameter(final Boolean value)
	{
		final String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(IBdcOutPort.preparameterFeature, stringValue);
	}

	@Override
	public void setInitValue(final String value)
	{
		final String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IBdcOutPort.initvalueFeature, stringValue);
	}

	@Override
	public void setInitValueXml(final boolean xml)
	{
		this.xmlInitValue = xml;
	}

	@Override
	public void setType(final PortType value)
	{
		// A null type is written as a null attribute rather than as the text "null".
		super.giSetAttribute(IBdcOutPort.typeFeature, (value == null ? null : value.toString()));
	}

	@Override
	public void setUnit(final String value)
	{
		final String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IBdcOutPort.unitFeature, stringValue);
	}
	
	/**
	 * Two ports match when their names are equal, their types are the same object, and their init
	 * values are both null or equal text. For example, "0" against null gives false, and null
	 * against null gives true. Editable, preparameter, unit and the xml flag are not compared.
	 */
	@Override
	public boolean equals(final Object other) {
		String init = null;
		String oinit = null;		
		if (other instanceof IBdcOutPort && other != null 
			&& getName().equals(((IBdcElement)other).getName())
			&& getType() == ((IBdcOutPort)other).getType()
			&& ((init = getInitValue()) == null) == ((oinit = ((IBdcOutPort)other).getInitValue()) == null)
			&& (init == null || init.equals(oinit))) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getDisplayValue(final String value) {
		// For an INT port whose unit holds a ";"-separated list, the value is read as an index
		// into that list, so unit "off;on" turns "1" into "on". A non-numeric value such as "x",
		// or an out-of-range index such as "2", is caught and returned unchanged. Any other port
		// gets the value back as given.
		if(value != null && getType() == PortType.INT && getUnit() != null && getUnit().contains(";")) {
			try {
				return getUnit().split(";")[Integer.valueOf(value).intValue()];
			}catch (final Throwable e) {
				return value;
			}
		}
		return value;
	}
}
