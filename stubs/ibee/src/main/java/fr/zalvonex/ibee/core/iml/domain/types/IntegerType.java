// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * Decimal integer values; a value that does not parse gives null.
 */
public class IntegerType implements IType<Integer> {

	public static final IntegerType instance = new IntegerType();

	public IntegerType() {
	}

	@Override
	public Integer fromString(String s) {
		if (s == null)
			return null;
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Integer value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String s) {
		return fromString(s) != null;
	}
}
