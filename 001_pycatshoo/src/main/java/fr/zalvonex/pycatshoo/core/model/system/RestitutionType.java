package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
 * The RestitutionType enum represents the different types of restitution
 * available in the system. Possible values are ALL, MEAN, QUANTILE_GT, QUANTILE_LE,
 * STD_DEV.
 */
public enum RestitutionType {

	ALL, MEAN, QUANTILE_GT, QUANTILE_LE, STD_DEV;

	static EnumTypeImpl<RestitutionType> enumInstance;
	static {
		enumInstance = new EnumTypeImpl<RestitutionType>();
		enumInstance.setEnums(values());
	}

	public static RestitutionType fromString(String aString) {
		// Names such as QUANTILE_GT must be given in upper case with the underscore; an empty
		// string yields null, and an unknown name throws.
		return aString != null && !aString.isEmpty() ? valueOf(aString) : null;
	}
}
