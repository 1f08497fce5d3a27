package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
 * Port type enumeration classifies ports values. 
 * 
 */
public enum PortType {
	BOOL,
	INT,
	FLOAT,
	DOUBLE, 
	COMPLEX,
	STRING,
	FILE,
	FILEW,
	FOLDER, 
	FOLDERW;
	
	static EnumTypeImpl<PortType> enumInstance;
	
	static {
		enumInstance = new EnumTypeImpl<PortType>();
		enumInstance.setEnums(PortType.values());
	}
	
    /**
	* Parse a string and return enum value
	* 
	* @param value enum name
	* @return enum value
	*/
    public static PortType fromString(String value) {
    	if (value == null || value.isEmpty()) {
			return null;
		}
    	// Unlike LineType, valueOf is case-sensitive and throws IllegalArgumentException for an
    	// unknown name; only null or empty returns null.
    	return valueOf(value);
    }
    
    /**
	* Convert a Pycatshoo enum index and return enum value
	* 
	* @param value enum index, starting at 1
	* @return enum value
	*/
    public static PortType fromPycEnum(int value) {
    	// The index is one-based: 1 gives BOOL and 10 gives FOLDERW, while 0, negatives and 11
    	// return null.
    	if (value > 0 && value <= PortType.values().length) {
    		return PortType.values()[value - 1];
    	} else {
    		return null;
    	}
    }
}
