// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.string;

/**
 * Case-sensitive wildcard matching ({@code *} any run, {@code ?} one character).
 */
public final class Pattern_Util {

	private Pattern_Util() {
	}

	/** Unanchored (substring) match; the empty pattern matches any text. */
	public static boolean wildCardMatch(String text, String pattern) {
		return StringUtil.wildCardMatch(text, pattern, false, false, false);
	}

	/** Whole-string match. */
	public static boolean wildCardMatch_total(String text, String pattern) {
		return StringUtil.wildCardMatch(text, pattern, false, true, true);
	}
}
