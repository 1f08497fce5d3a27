/*
 * Named element holding one string value under the "value" key. IProcessing keeps a list of these,
 * so each one pairs a name with a value.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IParameterValue extends INamedElement {

	IElementType type = ElementTypeImpl.create("parametervalue");

	IAttributeFeature valueFeature = new AttributeFeatureImpl("value", StringType.instance);

	String getValue();

	void setValue(String value);

}
