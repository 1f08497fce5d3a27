/*
 * Element describing an output port with a string type and value, a python flag and a comment. It
 * also holds a distribution with three real parameters, p1, p2 and p3. The parameters are reached
 * by index through getPI and setPI, or passed together with the distribution.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface IOutPort extends IElement {

	IElementType type = ElementTypeImpl.create("outPort");

	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", StringType.instance);

	IAttributeFeature valueFeature = new AttributeFeatureImpl("value", StringType.instance);

	IAttributeFeature pythonFeature = new AttributeFeatureImpl("python", StringType.instance);

	IAttributeFeature distributionFeature = new AttributeFeatureImpl("distribution", DistributionType.enumInstance);

	IAttributeFeature p1Feature = new AttributeFeatureImpl("p1", RealType.instance);

	IAttributeFeature p2Feature = new AttributeFeatureImpl("p2", RealType.instance);

	IAttributeFeature p3Feature = new AttributeFeatureImpl("p3", RealType.instance);

	IAttributeFeature commentFeature = new AttributeFeatureImpl("comment", StringType.instance);

	String getType();

	String getValue();

	Boolean getPython();

	DistributionType getDistribution();

	/**
	 * Reads one distribution parameter by index rather than by name; the interface declares three
	 * parameter features, p1 to p3.
	 */
	Double getPI(int index);

	String getComment();
	
	void setType(String type);

	void setValue(String value);

	void setPython(Boolean python);

	void setDistribution(DistributionType distribution);

	/**
	 * Takes the distribution together with an array of parameters, as an alternative to setting
	 * each one with setPI.
	 */
	void setDistribution(DistributionType distribution, Double[] p);

	void setPI(int index, Double pi);

	void setComment(String comment);
	
}
