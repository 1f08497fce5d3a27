// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.types;

import fr.zalvonex.ibee.core.iml.domain.IType;

/**
 * Double values ({@link Double#valueOf(String)} / {@link Double#toString(double)}); a value that
 * does not parse gives null.
 */
public class RealType implements IType<Double> {

	public static final RealType instance = new RealType();

	public RealType() {
	}

	@Override
	public Double fromString(String s) {
		if (s == null)
			return null;
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Double value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String s) {
		return fromString(s) != null;
	}
}
