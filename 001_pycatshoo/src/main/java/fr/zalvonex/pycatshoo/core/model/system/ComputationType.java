/*
 * Lists computation kinds that can be parsed from text.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

public enum ComputationType {
	NONE,
	RES_TIME,
	NB_VISITS,
	REALIZED;

	/**
	 * Descriptor over all constants; IComputation types its attribute with it.
	 */
	static EnumTypeImpl<ComputationType> enumInstance;

	static {
		enumInstance = new EnumTypeImpl<ComputationType>();
		enumInstance.setEnums(ComputationType.values());
	}
	
	/**
	 * Null or empty text yields null; other text must exactly match a constant name.
	 */
	public static ComputationType fromString(final String value) {
		if (value == null || value.isEmpty())
			return null;
		return ComputationType.valueOf(value);
	}

}
