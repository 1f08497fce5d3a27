package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.impl.EnumTypeImpl;

/**
* Connection line type
* 
*/
public enum LineType {
	DASH,
	NORMAL;
	
	static EnumTypeImpl<LineType> enumInstance;
	
	static {
		enumInstance = new EnumTypeImpl<LineType>();
		enumInstance.setEnums(LineType.values());
	}
	
	/**
	* Parse a string and return enum value
	* 
	* @param value enum name
	* @return enum value
	*/
	public static LineType fromString(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		// Names are matched ignoring case, so "dash" gives DASH; an unknown name returns null
		// rather than throwing.
		for(LineType val : LineType.values()) {
			if(value.equalsIgnoreCase(val.toString())) {
				return val;
			}
		}
        return null;
	}
}
