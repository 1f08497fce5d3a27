package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * One source/target pair of compatible items. Both ends are single element features, so each
 * setter replaces the previous item on that end.
 */
public interface IBdcCompatibleSet extends IElement {

	IElementFeature					sourceFeature		= new ElementFeatureImpl("source");
	IElementFeature					targetFeature		= new ElementFeatureImpl("target");
	IElementType						type						= ElementTypeImpl.create("bdcCompatibleSet");

	/**
	 * SOURCE getter
	 * 
	 * @return the value of the field SOURCE
	 */
	public IBdcCompatibleItem getSource();

	/**
	 * TARGET getter
	 * 
	 * @return the value of the field TARGET
	 */
	public IBdcCompatibleItem getTarget();

	/**
	 * SOURCE setter
	 * 
	 * @param source the value to set to the field SOURCE
	 */
	public void setSource(IBdcCompatibleItem source);

	/**
	 * TARGET setter
	 * 
	 * @param target the value to set to the field TARGET
	 */
	public void setTarget(IBdcCompatibleItem target);

}
