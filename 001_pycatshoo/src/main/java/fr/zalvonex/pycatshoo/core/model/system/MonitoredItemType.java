package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
 * The MonitoredItemType enum represents the different types of monitored items in the system.
 * It provides a set of predefined types that can be used to categorize and track various elements
 * within the system.
 * 
 */
public enum MonitoredItemType {

	PORT, STATE, AUTOMATON, TRANSITION;

	static EnumTypeImpl<MonitoredItemType> enumInstance;
	static {
		enumInstance = new EnumTypeImpl<MonitoredItemType>();
		enumInstance.setEnums(values());
	}
	
	/**
	 * Matching is by exact, case-sensitive name with no trimming, so " TRANSITION" or "Transition"
	 * throws instead of returning null.
	 */
	public static MonitoredItemType fromString(String aString) {
		return aString != null && !aString.isEmpty() ? valueOf(aString) : null;
	}
}
