/*
 * Finds command line options written as -name, --name or -name=value in an argument array. indexOf
 * locates the first argument whose key matches after one or two leading dashes and any "=value"
 * are stripped. containsOption only tests whether that index exists, and getOption takes the value
 * from after the "=" or else from the next argument.
 */
package fr.zalvonex.pycatshoo.util;

/**
 * Command line tools: reads "-name [value]" options from the application arguments.
 */
public final class CliUtil {

	private CliUtil() {
	}

	/**
	 * @param name option name, without the leading dash
	 * @param args application arguments
	 * @return true if "-name" (or "--name", "-name=value") is given
	 */
	public static boolean containsOption(String name, String[] args) {
		return indexOf(name, args) >= 0;
	}

	/**
	 * @param name option name, without the leading dash
	 * @param args application arguments
	 * @return the value of "-name=value" or the argument following "-name", null if the option
	 *         is absent or no value follows (a next argument starting with "-" is an option, not
	 *         a value)
	 */
	public static String getOption(String name, String[] args) {
		int index = indexOf(name, args);
		if (index < 0) {
			return null;
		}
		// The "=" is searched in the whole argument, so "--out=a.svg" gives "a.svg", and "-out="
		// gives an empty string rather than null.
		int eq = args[index].indexOf('=');
		if (eq >= 0) {
			return args[index].substring(eq + 1);
		}
		// For example, {"-n", "-5"} gives null for "n", because "-5" counts as an option and not
		// as a value.
		if (index + 1 < args.length && !args[index + 1].startsWith("-")) {
			return args[index + 1];
		}
		return null;
	}

	/** Index of the first "-name", "--name" or "-name=..." argument, -1 if none. */
	private static int indexOf(String name, String[] args) {
		if (args == null) {
			return -1;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// Null entries and plain values are skipped, so in {"x", "-x"} only index 1 can match
			// "x".
			if (arg == null || !arg.startsWith("-")) {
				continue;
			}
			// Exactly one or two dashes are removed: "---n" keeps the key "-n", which never equals
			// "n".
			String key = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
			int eq = key.indexOf('=');
			if (eq >= 0) {
				key = key.substring(0, eq);
			}
			if (key.equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
