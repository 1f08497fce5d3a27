/*
 * Represents a named page that owns a list of components, an SVG string, an x/y position and a
 * link to a parent element. The static init first runs the named-element setup on the page type,
 * then registers the component list, the parent reference and the two coordinates with a default
 * of "0". Coordinates are stored as strings and parsed on each read, falling back to that default.
 * When the parent is a component, the page reports that component's name instead of its own.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPage;

import java.util.List;

public class PageImpl extends NamedElementImpl implements IPage {

	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;

	/**
	 * The parent reference is declared non-containment and not auto-created, so a page points to
	 * its parent without owning it, while components added to the containment list belong to the
	 * page.
	 */
	protected static void init(IDomain domain) {

		NamedElementImpl.init(IPage.type);
		
		((ElementTypeImpl) IPage.type).setDomain(domain);
		((ElementTypeImpl) IPage.type).addList(IPage.componentsFeature);
		((ListFeatureImpl) IPage.componentsFeature).isContainment(true);
		((ListFeatureImpl) IPage.componentsFeature).addType(IComponent.type);
		((ElementTypeImpl) IPage.type).addAttribute(IPage.svgFeature);
		((ElementTypeImpl) IPage.type).addElement(IPage.parentFeature);
		((ElementFeatureImpl) IPage.parentFeature).isContainment(false);
		((ElementFeatureImpl) IPage.parentFeature).isAutoCreate(false);
		((ElementFeatureImpl) IPage.parentFeature).addType(IPage.type);
		((ElementTypeImpl) IPage.type).addAttribute(IPage.xFeature);
		((AttributeFeatureImpl) IPage.xFeature).setDefaultValue("0");
		((ElementTypeImpl) IPage.type).addAttribute(IPage.yFeature);
		((AttributeFeatureImpl) IPage.yFeature).setDefaultValue("0");
	}

	public PageImpl() {
		super(IPage.type);
	}

	@Override
	public String getName() {
		INamedElement p = this.getParent();
		// instanceof is false for null, so a page with no parent, or whose parent is another page,
		// keeps its own name.
		if (p instanceof IComponent) {
			return p.getName();
		}
		return super.getName();
	}
	
	@Override
	public void addComponent(IComponent element) {
		// The list is typed with IComponent.type and declared as containment, so the page becomes
		// the owner of each added component.
		super.giGetList(IPage.componentsFeature).addElement(element);
	}

	@Override
	public void clearComponents() {
		super.giGetList(IPage.componentsFeature).clearElements();
	}

	@Override
	public List<IComponent> getComponents() {
		return super.giGetList(IPage.componentsFeature).getElements();
	}

	@Override
	public void removeComponent(IComponent element) {
		super.giGetList(IPage.componentsFeature).removeElement(element);
	}

	@Override
	public String getSvg() {
		return super.giGetAttribute(IPage.svgFeature);
	}

	@Override
	public void setSvg(String value) {
		super.giSetAttribute(IPage.svgFeature, value);
	}

	@Override
	public INamedElement getParent() {
		return (INamedElement) super.giGetElement(IPage.parentFeature).getElement();
	}

	@Override
	public void setParent(IElement element) {
		super.giGetElement(IPage.parentFeature).setElement(element);
	}

	@Override
	public Double getX() {
		final Double result = RealType.instance.fromString(super.giGetAttribute(IPage.xFeature));
		// A missing or unparseable x falls back to the default "0" set in init, giving 0.0; getY
		// does the same for y.
		return (result == null) ? RealType.instance.fromString(IPage.xFeature.getDefaultValue()) : result;
	}

	@Override
	public Double getY() {
		final Double result = RealType.instance.fromString(super.giGetAttribute(IPage.yFeature));
		return (result == null) ? RealType.instance.fromString(IPage.yFeature.getDefaultValue()) : result;
	}

	@Override
	public void setX(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IPage.xFeature, stringValue);
	}

	@Override
	public void setY(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IPage.yFeature, stringValue);
	}
}
