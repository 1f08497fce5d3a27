/*
 * Declares a named end point of a connection that refers to a component, to an external link node,
 * and holds a messagebox string. IConnection uses it for both its source and its target.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IConnectionElement extends INamedElement {

	/**
	 * Component and link node are separate reference features; nothing in this interface requires
	 * exactly one of them to be set.
	 */
	public final static IElementFeature componentFeature = new ElementFeatureImpl("component");
	public final static IElementFeature extlinknodeFeature = new ElementFeatureImpl("extlinknode");
	public final static IAttributeFeature messageboxFeature = new AttributeFeatureImpl("messagebox", (IType) StringType.instance);
	final public static IElementType type = ElementTypeImpl.create("connectionElement");

	IComponent getComponent();

	ILinkObj getExtLinkNode();

	String getMessageBox();

	void setComponent(IComponent part0);

	void setExtLinkNode(ILinkObj part0);

	void setMessageBox(String part0);

}
