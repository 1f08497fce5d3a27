package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * Interface representing a restitution model.
 * It holds the restitution type.
 * 
 * It extends the IElement interface and inherits its attributes and methods.
 */
public interface IRestitution 
extends IElement {

	/**
	 * The element type is "restitution"; the "type" feature below is a separate attribute holding
	 * a RestitutionType. It can use RestitutionType.enumInstance only because that field is
	 * package-private and both live in this package.
	 */
	final IElementType type = ElementTypeImpl.create("restitution");

	/**
	 * Attribute feature for specifying the type of restitution.
	 * It is an attribute feature with the name "type" and the type "RestitutionType".
	 */ 
	final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", RestitutionType.enumInstance);

	/**
	 * Method to get the type of restitution of the restitution.
	 * 
	 * @return The type of restitution of the restitution.
	 */
	RestitutionType getType();

	/**
	 * Method to set the type of restitution of the restitution.
	 * 
	 * @param value The type of restitution to set.
	 */
	void setType(RestitutionType value);
}
