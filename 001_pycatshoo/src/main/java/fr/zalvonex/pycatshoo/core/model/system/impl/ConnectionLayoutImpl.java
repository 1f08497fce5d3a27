/*
 * Layout of a connection: a contained line type plus anchor points at the source and target ends.
 * Anchors are stored as strings and parsed with AnchorPoint.fromString. init registers "North" as
 * the default for both anchors, and the getters substitute that default when nothing, or an empty
 * string, is stored.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.AnchorPoint;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;

public class ConnectionLayoutImpl extends ElementImpl implements IConnectionLayout {

	public static final long	serialVersionUID	= 1L;

	public ConnectionLayoutImpl() {
		super(IConnectionLayout.type);
	}

	@Override
	public ILineType getLineType() {
		return (ILineType)super.giGetElement(linetypeFeature).getElement();
	}

	/**
	 * A null or empty stored value is replaced by the registered default before parsing, so an
	 * unset source anchor resolves from "North".
	 */
	@Override
	public AnchorPoint getSrcAnchor() {
		String attrString = super.giGetAttribute(srcanchorFeature);
		if ((attrString == null) || attrString.isEmpty()) {
			attrString = srcanchorFeature.getDefaultValue();
		}
		return AnchorPoint.fromString(attrString);
	}

	/**
	 * Same empty-or-null fallback as getSrcAnchor, applied to the target end.
	 */
	@Override
	public AnchorPoint getTargetAnchor() {
		String attrString = super.giGetAttribute(targetanchorFeature);
		if ((attrString == null) || attrString.isEmpty()) {
			attrString = targetanchorFeature.getDefaultValue();
		}
		return AnchorPoint.fromString(attrString);
	}

	/**
	 * The line type is contained but not auto-created, so a layout has a line type only after
	 * setLineType is called. Any ILineType subtype registered in the domain, such as the direct
	 * line or Bezier curve, is intended to fill it.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addElement(linetypeFeature);
		((ElementFeatureImpl)linetypeFeature).isContainment(true);
		((ElementFeatureImpl)linetypeFeature).isAutoCreate(false);
		((ElementFeatureImpl)linetypeFeature).addType(ILineType.type);
		((ElementTypeImpl)type).addAttribute(srcanchorFeature);
		((AttributeFeatureImpl)srcanchorFeature).setDefaultValue("North");
		((ElementTypeImpl)type).addAttribute(targetanchorFeature);
		((AttributeFeatureImpl)targetanchorFeature).setDefaultValue("North");
	}

	@Override
	public void setLineType(ILineType element) {
		super.giGetElement(linetypeFeature).setElement(element);
	}

	/**
	 * Calls value.toString() directly, so a non-null anchor is required; clearing the attribute is
	 * not possible through this setter.
	 */
	@Override
	public void setSrcAnchor(AnchorPoint value) {
		super.giSetAttribute(srcanchorFeature, value.toString());
	}

	@Override
	public void setTargetAnchor(AnchorPoint value) {
		super.giSetAttribute(targetanchorFeature, value.toString());
	}

}
