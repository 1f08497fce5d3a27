/*
 * Model element for a named connection between a source and a target connection element. It also
 * has a layout, a type string and a flag that marks system connections. Both ends and the layout
 * are registered as containment features, so the connection holds them directly instead of
 * referring to elements kept elsewhere. init registers the features and the "false" default for
 * the flag. Getters read the stored strings through the framework, and setters convert values back
 * to strings.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;

public class ConnectionImpl extends NamedElementImpl implements IConnection {

	public static final long	serialVersionUID	= 1L;

	public ConnectionImpl() {
		super(IConnection.type);
	}

	/**
	 * Parses the stored flag with BooleanType. When that yields null and the stored text is absent
	 * or differs from the default, the default "false" is parsed instead. So an unset flag reads
	 * as the parsed "false" rather than null.
	 */
	@Override
	public Boolean getIsSystemConnection() {
		String attrString = super.giGetAttribute(issystemconnectionFeature);
		Boolean result = BooleanType.instance.fromString(attrString);
		String defValue = issystemconnectionFeature.getDefaultValue();
		if ((result == null) && ((attrString == null) || !attrString.equals(defValue))) {
			result = BooleanType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public IConnectionLayout getLayout() {
		return (IConnectionLayout)super.giGetElement(layoutFeature).getElement();
	}

	@Override
	public IConnectionElement getSource() {
		return (IConnectionElement)super.giGetElement(sourceFeature).getElement();
	}

	@Override
	public IConnectionElement getTarget() {
		return (IConnectionElement)super.giGetElement(targetFeature).getElement();
	}

	/**
	 * No default is registered for the type string, so an unset value returns whatever StringType
	 * gives for a null string.
	 */
	@Override
	public String getType() {
		String attrString = super.giGetAttribute(typeFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Source, target and layout are contained but not auto-created, so they have to be supplied
	 * through setSource, setTarget and setLayout. Both ends accept only IConnectionElement and the
	 * layout only IConnectionLayout. The issystemconnection default must stay a string that
	 * BooleanType can parse, because the getter falls back to it.
	 */
	protected static void init(IDomain domain) {
		NamedElementImpl.init(type);
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addElement(sourceFeature);
		((ElementFeatureImpl)sourceFeature).isContainment(true);
		((ElementFeatureImpl)sourceFeature).isAutoCreate(false);
		((ElementFeatureImpl)sourceFeature).addType(IConnectionElement.type);
		((ElementTypeImpl)type).addElement(targetFeature);
		((ElementFeatureImpl)targetFeature).isContainment(true);
		((ElementFeatureImpl)targetFeature).isAutoCreate(false);
		((ElementFeatureImpl)targetFeature).addType(IConnectionElement.type);
		((ElementTypeImpl)type).addElement(layoutFeature);
		((ElementFeatureImpl)layoutFeature).isContainment(true);
		((ElementFeatureImpl)layoutFeature).isAutoCreate(false);
		((ElementFeatureImpl)layoutFeature).addType(IConnectionLayout.type);
		((ElementTypeImpl)type).addAttribute(typeFeature);
		((ElementTypeImpl)type).addAttribute(issystemconnectionFeature);
		((AttributeFeatureImpl)issystemconnectionFeature).setDefaultValue("false");
	}

	@Override
	public void setIsSystemConnection(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(issystemconnectionFeature, stringValue);
	}

	@Override
	public void setLayout(IConnectionLayout element) {
		super.giGetElement(layoutFeature).setElement(element);
	}

	@Override
	public void setSource(IConnectionElement element) {
		super.giGetElement(sourceFeature).setElement(element);
	}

	@Override
	public void setTarget(IConnectionElement element) {
		super.giGetElement(targetFeature).setElement(element);
	}

	@Override
	public void setType(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(typeFeature, stringValue);
	}

}
