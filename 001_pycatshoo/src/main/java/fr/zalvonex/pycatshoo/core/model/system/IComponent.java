/*
 * Declares a named diagram component with a position, a size, a type text, references to a page
 * and a layer, and a list of output ports. Each static constant names the stored attribute,
 * reference or list behind one group of accessors. The geometry attributes use the real type, so
 * they read back as Double. The type attribute uses the string type.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

public interface IComponent extends INamedElement {

	/**
	 * Declared alongside the other features, but no accessor in this interface reads or writes it.
	 */
	public final static IElementFeature constructorFeature = new ElementFeatureImpl("constructor");
	public final static IAttributeFeature heightFeature = new AttributeFeatureImpl("height", (IType) RealType.instance);
	public final static IElementFeature layerFeature = new ElementFeatureImpl("layer");
	public final static IListFeature outportsFeature = new ListFeatureImpl("outports");
	final public static IElementType type = ElementTypeImpl.create("component");
	public final static IElementFeature pageFeature = new ElementFeatureImpl("page");
	/**
	 * Free text here, unlike the enum-typed type attribute of IComputation.
	 */
	public final static IAttributeFeature typeFeature = new AttributeFeatureImpl("type", (IType) StringType.instance);
	public final static IAttributeFeature widthFeature = new AttributeFeatureImpl("width", (IType) RealType.instance);
	public final static IAttributeFeature xFeature = new AttributeFeatureImpl("x", (IType) RealType.instance);
	public final static IAttributeFeature yFeature = new AttributeFeatureImpl("y", (IType) RealType.instance);

	void addOutPort(IOutPort part0);

	void clearOutPorts();

	Double getHeight();

	ILayer getLayer();

	IPage getPage();

	List<IOutPort> getOutPorts();

	String getType();

	Double getWidth();

	Double getX();

	Double getY();

	void removeOutPort(IOutPort part0);

	void setHeight(Double part0);

	void setLayer(ILayer part0);

	void setPage(IPage part0);

	void setType(String part0);

	void setWidth(Double part0);

	void setX(Double part0);

	void setY(Double part0);
	
	/**
	 * Both default dimensions are 30, returned as int even though the width and height attributes
	 * hold Double values.
	 */
	static int getDefaultWidth() {
		return 30;
	}

	static int getDefaultHeight() {
		return 30;
	}
}
