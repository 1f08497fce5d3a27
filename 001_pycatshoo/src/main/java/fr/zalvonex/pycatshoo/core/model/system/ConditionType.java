/*
 * Lists condition kinds that can be parsed from text.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum ConditionType {
	CODE,
	PORT, 
	STATE, 
	AUTOMATON;
	
	static EnumTypeImpl<ConditionType> enumInstance;

	static {
		enumInstance = new EnumTypeImpl<ConditionType>();
		enumInstance.setEnums(ConditionType.values());
	}
	
	/**
	 * Null or empty text gives null rather than a constant; any other text must exactly match a
	 * constant name, or valueOf throws.
	 */
	public static ConditionType fromString(final String value) {
		if (value == null || value.isEmpty() )
			return null;
		return ConditionType.valueOf(value);
	}

}
