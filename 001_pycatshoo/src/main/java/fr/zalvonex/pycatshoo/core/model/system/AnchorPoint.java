/*
 * Names the four sides an element can be anchored on.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum AnchorPoint {
	NORTH, 
	EAST,
	SOUTH,
	WEST;
	
	static EnumTypeImpl<AnchorPoint> enumInstance;

	static {
		enumInstance = new EnumTypeImpl<AnchorPoint>();
		enumInstance.setEnums(AnchorPoint.values());
	}
	
	/**
	 * Null or empty text yields null; other text must exactly match a constant name, or valueOf
	 * throws.
	 */
	public static AnchorPoint fromString(final String value) {
		if (value == null || value.isEmpty() )
			return null;
		return AnchorPoint.valueOf(value);
	}
	
	/**
	 * Only EAST and WEST return true; null returns false.
	 */
	public static boolean isHorizontal(final AnchorPoint pt) {
		return pt == EAST || pt == WEST;
	}
}
