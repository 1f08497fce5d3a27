/*
 * Lists the algorithm choices and maps stored text onto them.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum AlgorithmType {
	SAMPLING,
	HARRISON,
	SRI;
	
	static EnumTypeImpl<AlgorithmType> enumInstance;

	static {
		enumInstance = new EnumTypeImpl<AlgorithmType>();
		enumInstance.setEnums(AlgorithmType.values());
	}
	
	/**
	 * Null, empty or "false" give SAMPLING and "true" gives HARRISON; other text must exactly
	 * match a constant name, or valueOf throws.
	 */
	public static AlgorithmType fromString(final String value) {
		if (value == null || value.isEmpty() || value.equals("false"))
			return SAMPLING;
		return  value.equals("true") ? HARRISON :  AlgorithmType.valueOf(value);
	}

}
