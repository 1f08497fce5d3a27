// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * Decimal long values; a value that does not parse gives null.
 */
public class LongType implements IType<Long> {

	public static final LongType instance = new LongType();

	public LongType() {
	}

	@Override
	public Long fromString(String s) {
		if (s == null)
			return null;
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Long value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String s) {
		return fromString(s) != null;
	}
}
