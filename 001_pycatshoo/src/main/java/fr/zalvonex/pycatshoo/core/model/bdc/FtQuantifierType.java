package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum FtQuantifierType {

	NONE, XFTAV1, XFTAV2, ALL;

	public static EnumTypeImpl<FtQuantifierType> enumInstance = new EnumTypeImpl<>();
	static {
		enumInstance.setEnums(FtQuantifierType.values());
	}

	/**
	 * Null gives NONE, and an exact constant name gives that constant. Any other text gives ALL,
	 * except "false", which gives NONE; for example "true" gives ALL.
	 */
	public static FtQuantifierType fromString(String value) {
		try {
			return (value != null) ? FtQuantifierType.valueOf(value) : FtQuantifierType.NONE;
		} catch (Exception e) {
			return value.equals("false") ? FtQuantifierType.NONE : FtQuantifierType.ALL;
		}
	}

	/**
	 * Convert old text quantifier to a FtQuantifierType
	 * 
	 * @param value old text value
	 * @return FtQuantifierType converted (XFTAV1 or XFTAV2)
	 */
	public static FtQuantifierType fromStringQuantifier(String value) {

		if (value != null && value.equals(FtQuantifierType.XFTAV2.toString())) {
			return XFTAV2;
		} else {
			// default value is XFTAV1
			return XFTAV1;
		}
	}

}
