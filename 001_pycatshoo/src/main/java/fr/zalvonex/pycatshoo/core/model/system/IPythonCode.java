package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

/**
 * Interface représentant un code Python dans le système.
 * Hérite de l'interface {@link IElement}.
 */
public interface IPythonCode 
extends IElement {

	/**
	 * Attribut de contenu du code Python.
	 */
	final IAttributeFeature contentFeature = new AttributeFeatureImpl("content", StringType.instance);
	
	/**
	 * Member representing the point used in the Python code.
	 */
	final IAttributeFeature pointFeature = new AttributeFeatureImpl("point", StringType.instance);
	
	/**
	 * Type de l'élément.
	 */
	final IElementType type = ElementTypeImpl.create("pythonCode");

	/**
	 * Méthode pour obtenir le contenu du code Python.
	 *
	 * @return Le contenu du code Python.
	 */
	String getContent();

	/**
	 * Méthode pour obtenir le contenu du code Python avec le contexte spécifié.
	 *
	 * @param context Le contexte à utiliser.
	 * @return Le contenu du code Python.
	 */
	String getContent(Context context);

	/**
	 * Returns the point associated with this Python code.
	 *
	 * @return the point associated with this Python code
	 */
	String getPoint();

	/**
	 * Returns the point associated with this Python code in the given context.
	 *
	 * @param context the context in which to retrieve the point
	 * @return the point associated with this Python code
	 */
	String getPoint(Context context);

	/**
	 * Définit le contenu du code Python.
	 *
	 * @param content Le contenu du code Python.
	 */
	void setContent(String content);
	

	/**
	 * Sets the point associated with this Python code.
	 *
	 * @param point
	 * 			the name of the point associated with this Python code
	 */
	void setPoint(String point);
}
