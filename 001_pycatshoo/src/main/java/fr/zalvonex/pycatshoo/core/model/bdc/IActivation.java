package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;

/**
 * Activation element. key, group and filters are plain strings, while value holds an EditType.
 * Each feature constant matches the getter and setter of the same name below.
 */
public interface IActivation extends IElement {

	IAttributeFeature keyFeature     = new AttributeFeatureImpl("key", (IType) StringType.instance);
	IElementType			type           = ElementTypeImpl.create("activation");
	IAttributeFeature groupFeature   = new AttributeFeatureImpl("group", (IType) StringType.instance);
	IAttributeFeature filtersFeature = new AttributeFeatureImpl("filters", (IType) StringType.instance);
	/**
	 * Typed by EditType.enumInstance, so the stored value is one of EditType's constants, and
	 * parsed text follows EditType.fromString rules.
	 */
	IAttributeFeature valueFeature   = new AttributeFeatureImpl("value", EditType.enumInstance);

	/**
	 * KEY getter
	 * 
	 * @return the value of the field KEY
	 */
	public String getKey();

	/**
	 * VALUE getter
	 * 
	 * @return the value of the field VALUE
	 */
	public EditType getValue();

	/**
	 * GROUP getter
	 * 
	 * @return the value of the field GROUP
	 */
	public String getGroup();

	/**
	 * FILTERS getter
	 * 
	 * @return the value of the field FILTERS
	 */
	public String getFilters();

	/**
	 * KEY setter
	 * 
	 * @param key the value to set to the field key (type String)
	 */
	public void setKey(String key);

	/**
	 * VALUE setter
	 * 
	 * @param value the value to set to the field value (type EditType)
	 */
	public void setValue(EditType value);

	/**
	 * GROUP setter
	 * 
	 * @param group the value to set to the field group (type String)
	 */
	public void setGroup(String group);

	/**
	 * FILTERS setter
	 * 
	 * @param filters the value to set to the field filters (type String)
	 */
	public void setFilters(String filters);

	/**
	 * Get the element empty status
	 * 
	 * @return a boolean
	 */
	public boolean isEmpty();

}
