/*
 * Stores a two-dimensional point as two string attributes, x and y, each registered by init with
 * the default "0". The getters parse the stored string and substitute the parsed default when
 * parsing gives nothing, so an unset point reads as (0.0, 0.0).
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;

public class PointImpl extends ElementImpl implements IPoint {

	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;

	public PointImpl() {
		super(IPoint.type);
	}
	
	@Override
	public Double getX() {
		String attrString = super.giGetAttribute(IPoint.xFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = IPoint.xFeature.getDefaultValue();
		// Valeur par défaut
		if ((result == null) && ((attrString == null) || !(attrString.equals(defValue)))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}
		
	@Override
	public Double getY() {
		String attrString = super.giGetAttribute(IPoint.yFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = IPoint.yFeature.getDefaultValue();
		// Valeur par défaut
		if ((result == null) && ((attrString == null) || !(attrString.equals(defValue)))) {
			result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	protected static void init(IDomain domain) {

		((ElementTypeImpl) IPoint.type).setDomain(domain);
		((ElementTypeImpl) IPoint.type).addAttribute(IPoint.xFeature);
		((AttributeFeatureImpl) IPoint.xFeature).setDefaultValue("0");
		((ElementTypeImpl) IPoint.type).addAttribute(IPoint.yFeature);
		((AttributeFeatureImpl) IPoint.yFeature).setDefaultValue("0");
	}
	
	@Override
	public void setX(Double value) {
		// The value goes through RealType, the same converter getX uses to parse it back.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IPoint.xFeature, stringValue);
	}
	
	@Override
	public void setY(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IPoint.yFeature, stringValue);
	}

}
