/*
 * Holds one named parameter value as a raw string. init applies the named-element setup and adds a
 * single value attribute on the shared type, and getValue and setValue read and write that
 * attribute without any conversion.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;

public class ParameterValueImpl extends NamedElementImpl  implements IParameterValue {
	
	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;

	public ParameterValueImpl() {
		super(IParameterValue.type);
	}
	
	protected static void init(IDomain domain) {
		NamedElementImpl.init(IParameterValue.type);
		((ElementTypeImpl) IParameterValue.type).setDomain(domain);
		((ElementTypeImpl) IParameterValue.type).addAttribute(IParameterValue.valueFeature);
	}
	
	@Override
	public String getValue() {
		return super.giGetAttribute(IParameterValue.valueFeature);
	}
	
	@Override
	public void setValue(final String value) {
		super.giSetAttribute(IParameterValue.valueFeature, value);
	}
}
