package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * Interface représentant une quantification dans le système.
 * Hérite de l'interface {@link IElement} et de l'interface {@link IQBase}.
 */
public interface IQ 
extends IElement, IQBase {

	/**
	 * Attribut du nombre de séquences.
	 */
	final IAttributeFeature nrsequencesFeature = new AttributeFeatureImpl("nrsequences", IntegerType.instance);

	/**
	 * Attribut de la graine du générateur de nombres aléatoires.
	 */
	final IAttributeFeature rngseedFeature = new AttributeFeatureImpl("rngseed", IntegerType.instance);

	/**
	 * Attribut du nombre maximum de branches.
	 */
	final IAttributeFeature maxbranchesFeature = new AttributeFeatureImpl("maxbranches", IntegerType.instance);

	/**
	 * Attribut du nombre maximum de défauts.
	 */
	final IAttributeFeature maxfaultsFeature = new AttributeFeatureImpl("maxfaults", IntegerType.instance);

	/**
	 * Attribut de l'algorithme Harrison.
	 */
	final IAttributeFeature harrisonFeature = new AttributeFeatureImpl("harrison", BooleanType.instance);
	/**
	 * Type de l'élément.
	 */
	final IElementType type = ElementTypeImpl.create("q");

	/**
	 * Méthode pour obtenir le nombre de séquences.
	 *
	 * @return Le nombre de séquences.
	 */
	Integer getNrSequences();

	/**
	 * Méthode pour obtenir la graine du générateur de nombres aléatoires.
	 *
	 * @return La graine du générateur de nombres aléatoires.
	 */
	Integer getRngSeed();

	/**
	 * Méthode pour définir le nombre de séquences.
	 *
	 * @param value
	 *            Le nombre de séquences.
	 */
	void setNrSequences(Integer value);

	/**
	 * Méthode pour définir la graine du générateur de nombres aléatoires.
	 *
	 * @param value
	 *            La graine du générateur de nombres aléatoires.
	 */
	void setRngSeed(Integer value);
}
