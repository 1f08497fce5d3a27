package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
 * The MDPSolverType enum represents the types of solvers used in
 * Markov Decision Processes (MDPs).
 */
public enum MDPSolverType {
	
	MRAS, PEI;

	/**
	 * Package-private and filled once in the static block from values(), so reordering the
	 * constants reorders this enum type.
	 */
	static EnumTypeImpl<MDPSolverType> enumInstance;
	static {
		enumInstance = new EnumTypeImpl<MDPSolverType>();
		enumInstance.setEnums(values());
	}
	
	public static MDPSolverType fromString(String aString) {
		return aString != null && !aString.isEmpty() ? valueOf(aString) : null;
	}

}
