// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.math;

/**
 * Number conversion helpers.
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/** Returns the value as a double: a Number's value, a parsed String, else {@code defaultValue}. */
	public static double toDouble(Object value, double defaultValue) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
}
