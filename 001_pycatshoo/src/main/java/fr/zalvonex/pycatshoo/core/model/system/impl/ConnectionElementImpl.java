/*
 * Model element for a named end of a connection: it refers to a component, contains an external
 * link node and carries a message-box string. init registers these features on the shared static
 * type after the named-element setup. Each accessor reads or writes the matching feature through
 * the generic element framework.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;

public class ConnectionElementImpl extends NamedElementImpl implements IConnectionElement {

	public static final long	serialVersionUID	= 1L;

	public ConnectionElementImpl() {
		super(IConnectionElement.type);
	}

	@Override
	public IComponent getComponent() {
		return (IComponent)super.giGetElement(componentFeature).getElement();
	}

	@Override
	public ILinkObj getExtLinkNode() {
		return (ILinkObj)super.giGetElement(extlinknodeFeature).getElement();
	}

	/**
	 * The message box has no registered default, so there is no fallback: the stored string is
	 * only converted by StringType.
	 */
	@Override
	public String getMessageBox() {
		String attrString = super.giGetAttribute(messageboxFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * The component feature is a reference that is not auto-created. The external link node is
	 * contained and auto-created, so the framework can supply one without setExtLinkNode being
	 * called. Only ILinkObj is accepted for that slot, and only IComponent for the component slot.
	 */
	protected static void init(IDomain domain) {
		NamedElementImpl.init(type);
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addElement(componentFeature);
		((ElementFeatureImpl)componentFeature).isContainment(false);
		((ElementFeatureImpl)componentFeature).isAutoCreate(false);
		((ElementFeatureImpl)componentFeature).addType(IComponent.type);
		((ElementTypeImpl)type).addElement(extlinknodeFeature);
		((ElementFeatureImpl)extlinknodeFeature).isContainment(true);
		((ElementFeatureImpl)extlinknodeFeature).isAutoCreate(true);
		((ElementFeatureImpl)extlinknodeFeature).addType(ILinkObj.type);
		((ElementTypeImpl)type).addAttribute(messageboxFeature);
	}

	@Override
	public void setComponent(IComponent element) {
		super.giGetElement(componentFeature).setElement(element);

	}

	@Override
	public void setExtLinkNode(ILinkObj element) {
		super.giGetElement(extlinknodeFeature).setElement(element);
	}

	@Override
	public void setMessageBox(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(messageboxFeature, stringValue);
	}

}
