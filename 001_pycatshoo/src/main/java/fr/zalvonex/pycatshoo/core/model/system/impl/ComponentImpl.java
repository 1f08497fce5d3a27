/*
 * Model element for a named component with a position and size, a type string, contained output
 * ports, references to a layer and a page, and a contained constructor element. All state is kept
 * by the generic element framework. init registers each feature and its default on the shared
 * static type. Getters read the stored string and convert it with RealType or StringType, and
 * setters convert values back to strings before storing them. cloneFull extends the framework's
 * deep copy so the clone gets its own page, attached to the same system as the original page.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import java.util.List;

public class ComponentImpl extends NamedElementImpl implements IComponent {

	public static final long	serialVersionUID	= 1L;

	public ComponentImpl() {
		super(IComponent.type);
	}

	/**
	 * Runs the named-element setup first and then adds the component's features. Output ports are
	 * contained. Layer and page are plain references that are not auto-created, and the
	 * constructor element is contained but also not auto-created. Position defaults to "0" and
	 * size defaults come from IComponent's default width and height. These defaults are stored as
	 * strings so the getters can parse them as a fallback.
	 */
	protected static void init(IDomain domain) {
		NamedElementImpl.init(type);
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addList(outportsFeature);
		((ListFeatureImpl)outportsFeature).isContainment(true);
		((ListFeatureImpl)outportsFeature).addType(IOutPort.type);
		((ElementTypeImpl)type).addElement(layerFeature);
		((ElementFeatureImpl)layerFeature).isContainment(false);
		((ElementFeatureImpl)layerFeature).isAutoCreate(false);
		((ElementFeatureImpl)layerFeature).addType(ILayer.type);
		((ElementTypeImpl)type).addElement(pageFeature);
		((ElementFeatureImpl)pageFeature).isContainment(false);
		((ElementFeatureImpl)pageFeature).isAutoCreate(false);
		((ElementFeatureImpl)pageFeature).addType(IPage.type);
		((ElementTypeImpl)type).addElement(constructorFeature);
		((ElementFeatureImpl)constructorFeature).isContainment(true);
		((ElementFeatureImpl)constructorFeature).isAutoCreate(false);
		((ElementTypeImpl)type).addAttribute(typeFeature);
		((ElementTypeImpl)type).addAttribute(xFeature);
		((AttributeFeatureImpl)xFeature).setDefaultValue("0");
		((ElementTypeImpl)type).addAttribute(yFeature);
		((AttributeFeatureImpl)yFeature).setDefaultValue("0");
		((ElementTypeImpl)type).addAttribute(widthFeature);
		((AttributeFeatureImpl)widthFeature).setDefaultValue(String.valueOf(IComponent.getDefaultWidth()));
		((ElementTypeImpl)type).addAttribute(heightFeature);
		((AttributeFeatureImpl)heightFeature).setDefaultValue(String.valueOf(IComponent.getDefaultHeight()));
	}

	/**
	 * After the inherited copy, a component that has a page gets a separate copy of that page
	 * through setPage. The copy is added to the pages of the element that parents the original
	 * page, which the cast requires to be an ISystem. With no page, the inherited copy is returned
	 * unchanged.
	 */
	@Override
	public IElement cloneFull() {
		IComponent cpt = (IComponent)super.cloneFull();
		IPage page = this.getPage();
		if (page != null) {
			cpt.setPage((IPage)page.cloneFull());
			((ISystem)page.giGetParent()).addPage(cpt.getPage());
			// the cloned page belongs to the cloned component
			cpt.getPage().setParent(cpt);
		}
		return cpt;
	}

	@Override
	public void addOutPort(IOutPort element) {
		// The outports list is a containment feature, so a port added here is held by this
		// component.
		super.giGetList(outportsFeature).addElement(element);

	}

	@Override
	public void clearOutPorts() {
		super.giGetList(outportsFeature).clearElements();
	}

	/**
	 * Parses the stored string with RealType. When the result is null, the parsed default is used
	 * unless the stored text is exactly the default string. For example, an unset height (null
	 * string) yields the parsed IComponent default height. Stored text equal to the default that
	 * still parses to null is returned as null.
	 */
	@Override
	public Double getHeight() {
		String attrString = super.giGetAttribute(heightFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = heightFeature.getDefaultValue();
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public ILayer getLayer() {
		return (ILayer)super.giGetElement(layerFeature).getElement();
	}

	@Override
	public IPage getPage() {
		return (IPage)super.giGetElement(pageFeature).getElement();
	}

	@Override
	public List<IOutPort> getOutPorts() {
		return super.giGetList(outportsFeature).getElements();
	}

	/**
	 * No default is registered for the type attribute, so there is no fallback: the result is
	 * whatever StringType makes of the stored string.
	 */
	@Override
	public String getType() {
		String attrString = super.giGetAttribute(typeFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Same null-to-default fallback as getHeight, using IComponent's default width.
	 */
	@Override
	public Double getWidth() {
		String attrString = super.giGetAttribute(widthFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = widthFeature.getDefaultValue();
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	/**
	 * Same fallback as getHeight with the registered default "0", so an unset x reads as the
	 * parsed value of "0" rather than null.
	 */
	@Override
	public Double getX() {
		String attrString = super.giGetAttribute(xFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = xFeature.getDefaultValue();
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	/**
	 * Same fallback as getX, so an unset y also resolves from "0".
	 */
	@Override
	public Double getY() {
		String attrString = super.giGetAttribute(yFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = yFeature.getDefaultValue();
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public void removeOutPort(IOutPort element) {
		super.giGetList(outportsFeature).removeElement(element);

	}

	@Override
	public void setHeight(Double value) {
		// getHeight parses this RealType string form back; a value whose string form is null falls
		// back to the default on read.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(heightFeature, stringValue);

	}

	@Override
	public void setLayer(ILayer element) {
		super.giGetElement(layerFeature).setElement(element);

	}

	@Override
	public void setPage(IPage element) {
		super.giGetElement(pageFeature).setElement(element);

	}

	@Override
	public void setType(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(typeFeature, stringValue);
	}

	@Override
	public void setWidth(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(widthFeature, stringValue);
	}

	@Override
	public void setX(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(xFeature, stringValue);
	}

	@Override
	public void setY(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(yFeature, stringValue);
	}

}
