/*
 * Named element for a page that holds an ordered list of components, a parent element, x and y
 * coordinates and an SVG string. The component list changes only through add, remove and clear,
 * and each value sits under the key of its static feature.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

public interface IPage extends INamedElement {

	IListFeature componentsFeature = new ListFeatureImpl("components");

	/**
	 * Held as an element feature, so the parent is a reference to another model element rather
	 * than a plain value.
	 */
	IElementFeature parentFeature = new ElementFeatureImpl("parent");

	IAttributeFeature xFeature = new AttributeFeatureImpl("x", RealType.instance);

	IAttributeFeature yFeature = new AttributeFeatureImpl("y", RealType.instance);

	IAttributeFeature svgFeature = new AttributeFeatureImpl("svg", StringType.instance);

	IElementType type = ElementTypeImpl.create("page");

	void addComponent(IComponent component);

	void clearComponents();

	List<IComponent> getComponents();

	void removeComponent(IComponent component);

	String getSvg();

	void setSvg(String svg);

	/**
	 * The getter and setter use different types: the result is an INamedElement, while setParent
	 * accepts any IElement.
	 */
	INamedElement getParent();

	void setParent(IElement element);

	Double getX();

	Double getY();
	
	void setX(Double x);
	
	void setY(Double y);
	
}
