// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * Boolean values stored as "true"/"false"; parsing ignores case, anything else gives null.
 */
public class BooleanType implements IType<Boolean> {

	public static final BooleanType instance = new BooleanType();

	public BooleanType() {
	}

	@Override
	public Boolean fromString(String s) {
		if ("true".equalsIgnoreCase(s))
			return Boolean.TRUE;
		if ("false".equalsIgnoreCase(s))
			return Boolean.FALSE;
		return null;
	}

	@Override
	public String toString(Boolean value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String s) {
		return fromString(s) != null;
	}
}
