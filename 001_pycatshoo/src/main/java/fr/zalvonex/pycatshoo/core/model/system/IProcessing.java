/*
 * Element describing a processing step with a string type and a list of IParameterValue entries.
 * Values are added and removed one at a time and read back as a list. Like IFT and IMDP, it is an
 * ITBase.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

import java.util.List;

public interface IProcessing extends ITBase {

	IElementType type = ElementTypeImpl.create("processing");

	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", StringType.instance);

	IListFeature valuesFeature = new ListFeatureImpl("values");

	String getType();

	void setType(String type);

	void addValue(IParameterValue parameterValue);

	void removeValue(IParameterValue parameterValue);

	List<IParameterValue> getValues();

}
