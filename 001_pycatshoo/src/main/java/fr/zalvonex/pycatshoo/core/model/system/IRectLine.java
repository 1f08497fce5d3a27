package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;

/**
 * Represents a rectangular line in the system model.
 * Extends the ILineType interface.
 */
public interface IRectLine 
extends ILineType {

	/**
	 * Element type identifier for rectangular lines. The offset attribute below is a RealType,
	 * which is why its accessors use Double rather than a primitive.
	 */
	final IElementType type = ElementTypeImpl.create("rectLine");

	/**
	 * Feature representing the offset value of the rectangular line.
	 */
	final IAttributeFeature offsetFeature = new AttributeFeatureImpl("offset",RealType.instance);

	/**
	 * Retrieves the offset value of the rectangular line.
	 * 
	 * @return The offset value of the rectangular line.
	 */
	Double getOffset();

	/**
	 * Sets the offset value of the rectangular line.
	 * 
	 * @param offset The offset value to set.
	 */
	void setOffset(Double offset);
}
