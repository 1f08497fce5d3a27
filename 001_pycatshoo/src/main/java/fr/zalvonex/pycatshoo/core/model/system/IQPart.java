package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

/**
 * This interface represents a part of a quantification system.
 * It extends the IElement interface.
 */
public interface IQPart 
extends IElement {

	/**
	 * Holds IQ elements, as the typed methods below show; the list feature itself names no element
	 * type.
	 */
	final IListFeature quantificationsFeature = new ListFeatureImpl("quantifications"); 

	/**
	 * The element type is "qPart", while ISystem refers to a part through a feature named "qpart";
	 * the two strings name different things.
	 */
	final IElementType type = ElementTypeImpl.create("qPart");

	/**
	 * Adds a quantification to the part.
	 * 
	 * @param quantification The quantification to be added.
	 */
	void addQuantification(IQ quantification);

	/**
	 * Removes all quantifications from the part.
	 */
	void clearQuantifications();

	/**
	 * Returns the list of quantifications in the part.
	 * 
	 * @return The list of quantifications.
	 */
	List<IQ> getQuantifications();

	/**
	 * Removes a quantification from the part.
	 * 
	 * @param quantification The quantification to be removed.
	 */
	void removeQuantification(IQ quantification);
}
