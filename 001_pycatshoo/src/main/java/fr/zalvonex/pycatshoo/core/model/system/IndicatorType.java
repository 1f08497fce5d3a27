package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
 * Enum representing the different indicator types in the system model.
 * Possible values are PORT, STATE, AUTOMATON, CODE.
 */
public enum IndicatorType {

	PORT, STATE, AUTOMATON, CODE;

	static EnumTypeImpl<IndicatorType> enumInstance;
	static {
		enumInstance = new EnumTypeImpl<IndicatorType>();
		enumInstance.setEnums(values());
	}
	
	public static IndicatorType fromString(String aString) {
		// Null or empty gives null; any other string must match a constant name exactly, or
		// valueOf throws IllegalArgumentException.
		return aString != null && !aString.isEmpty() ? valueOf(aString) : null;
	}
}
