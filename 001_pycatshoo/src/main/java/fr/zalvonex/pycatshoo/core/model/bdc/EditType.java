/*
 * Visibility and editability levels, wrapped in enumInstance so they can serve as an attribute
 * type.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum EditType {

	HIDDEN, VISIBLE_EXP, EDITABLE_EXP, VISIBLE, VISIBLE_EDITABLE_EXP, EDITABLE;

	static EnumTypeImpl<EditType> enumInstance = new EnumTypeImpl<>();
	static {
		enumInstance.setEnums(EditType.values());
	}

	/**
	 * Null, empty or "true" give EDITABLE and "false" gives HIDDEN; otherwise the value is matched
	 * to a constant name ignoring case, and anything else gives null.
	 */
	public static EditType fromString(String value) {
		if (value == null || value.isEmpty()) {
			return EDITABLE;
		}
		if (value.equals("true")) {
			return EDITABLE;
		}
		if (value.contentEquals("false")) {
			return HIDDEN;
		}
		for (EditType val : EditType.values()) {
			if (value.equalsIgnoreCase(val.toString())) {
				return val;
			}
		}
		return null;
	}
}
