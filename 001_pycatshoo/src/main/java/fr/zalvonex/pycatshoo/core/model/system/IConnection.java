/*
 * Declares a named link between two connection elements, a source and a target, with a layout
 * reference, a free-text type and a boolean flag for system connections. Each static constant
 * names the stored feature behind one getter and setter pair.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IConnection extends INamedElement {

	/**
	 * Boolean-typed, so getIsSystemConnection returns a Boolean object rather than a primitive.
	 */
	public final static IAttributeFeature issystemconnectionFeature = new AttributeFeatureImpl("issystemconnection",
			(IType) BooleanType.instance);
	public final static IElementFeature layoutFeature = new ElementFeatureImpl("layout");
	/**
	 * Source and target are element references to IConnectionElement ends, each of which can point
	 * at a component or an external link node.
	 */
	public final static IElementFeature sourceFeature = new ElementFeatureImpl("source");
	public final static IElementFeature targetFeature = new ElementFeatureImpl("target");
	final public static IElementType type = ElementTypeImpl.create("connection");
	public final static IAttributeFeature typeFeature = new AttributeFeatureImpl("type", (IType) StringType.instance);

	Boolean getIsSystemConnection();

	IConnectionLayout getLayout();

	IConnectionElement getSource();

	IConnectionElement getTarget();

	String getType();

	void setIsSystemConnection(Boolean part0);

	void setLayout(IConnectionLayout part0);

	void setSource(IConnectionElement part0);

	void setTarget(IConnectionElement part0);

	void setType(String part0);

}
