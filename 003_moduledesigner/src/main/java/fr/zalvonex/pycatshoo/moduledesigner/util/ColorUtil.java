/*
 * Converts between the colour strings kept in the module and SWT RGB values. toRGB parses the
 * string, toHex formats an RGB, and toHexBlackNull turns black into null before formatting.
 */
package fr.zalvonex.pycatshoo.moduledesigner.util;

import org.eclipse.swt.graphics.RGB;

/**
 * Conversions between the colour strings stored in the module ({@code #rrggbb}, also read as
 * {@code #rgb}) and SWT {@link RGB} values.
 */
public class ColorUtil {

	/**
	 * Parses {@code #RRGGBB} or {@code #RGB}; null for a null, empty or unparsable string.
	 */
	public static RGB toRGB(String color) {
		if (color == null)
			return null;
		// Surrounding spaces and one leading "#" are accepted; the "#" is optional.
		String h = color.trim();
		if (h.startsWith("#"))
			h = h.substring(1);
		if (h.length() == 3)
			h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
		if (!h.matches("[0-9a-fA-F]{6}"))
			return null;
		// Example: "#3a5a8c" gives 0x3a5a8c, which is split by shifts and masks into red 58, green
		// 90 and blue 140.
		int v = Integer.parseInt(h, 16);
		return new RGB((v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff);
	}

	/** Formats as {@code #rrggbb}; null for null. */
	public static String toHex(RGB rgb) {
		if (rgb == null)
			return null;
		// The output always has two lower-case hex digits per channel, so red 10 is written "0a".
		return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
	}

	/**
	 * Like {@link #toHex(RGB)} but black gives null, which the module reads as "no colour override".
	 */
	public static String toHexBlackNull(RGB rgb) {
		// Black can therefore never be stored as a colour, since it always becomes null.
		if (rgb == null || (rgb.red == 0 && rgb.green == 0 && rgb.blue == 0))
			return null;
		return toHex(rgb);
	}
}
