/*
 * Named element describing something to monitor: an expression string, a type from the
 * MonitoredItemType enumeration and an active flag. Each is stored under its static feature's key
 * and exposed through a getter and setter.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IMonitoredItem extends INamedElement {

	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);

	IElementType type = ElementTypeImpl.create("monitoredItem");

	IAttributeFeature typeFeature = new AttributeFeatureImpl("type", MonitoredItemType.enumInstance);

	/**
	 * Uses the same key and Boolean type as the active feature of IIndicator.
	 */
	IAttributeFeature activeFeature = new AttributeFeatureImpl("active", BooleanType.instance);

	String getExpr();

	MonitoredItemType getType();

	Boolean getActive();

	void setExpr(String expr);

	void setType(MonitoredItemType type);

	void setActive(Boolean active);

}
