// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.string;

import java.util.regex.Pattern;

/**
 * Wildcard matching: {@code *} is any run of characters, {@code ?} exactly one, all else literal.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Wildcard match of {@code text} against {@code pattern}. With both anchors it is a whole-string
	 * match; without an anchor the pattern may start (or end) anywhere in the text.
	 */
	public static boolean wildCardMatch(String text, String pattern, boolean ignoreCase, boolean anchorStart,
			boolean anchorEnd) {
		if (text == null || pattern == null)
			return false;
		String regex = (anchorStart ? "^" : "") + toRegex(pattern) + (anchorEnd ? "$" : "");
		Pattern p = ignoreCase ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
				: Pattern.compile(regex, Pattern.DOTALL);
		return p.matcher(text).find();
	}

	/** Unanchored (substring) wildcard match; the empty pattern matches everything. */
	public static boolean wildCardMatch(String text, String pattern, boolean ignoreCase) {
		return wildCardMatch(text, pattern, ignoreCase, false, false);
	}

	/** Translates a wildcard pattern into a regular expression (every other character quoted). */
	static String toRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					sb.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				sb.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0)
			sb.append(Pattern.quote(literal.toString()));
		return sb.toString();
	}
}
