// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

/**
 * Immutable RGB colour of diagram elements.
 */
public final class Color {

	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color GREEN = new Color(0, 160, 0);
	public static final Color YELLOW = new Color(255, 255, 0);
	/** Default colour of connection labels. */
	public static final Color EMORANGE = new Color(224, 112, 0);

	private final int red;
	private final int green;
	private final int blue;

	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Parses {@code #RRGGBB} or {@code #RGB}. Returns null for a null or malformed string.
	 */
	public static Color fromHex(String s) {
		if (s == null)
			return null;
		String h = s.trim();
		if (h.startsWith("#"))
			h = h.substring(1);
		try {
			if (h.length() == 6)
				return new Color(Integer.parseInt(h.substring(0, 2), 16), Integer.parseInt(h.substring(2, 4), 16),
						Integer.parseInt(h.substring(4, 6), 16));
			if (h.length() == 3)
				return new Color(Integer.parseInt(h.substring(0, 1), 16) * 17, Integer.parseInt(h.substring(1, 2), 16) * 17,
						Integer.parseInt(h.substring(2, 3), 16) * 17);
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Color))
			return false;
		Color c = (Color) o;
		return c.red == red && c.green == green && c.blue == blue;
	}

	@Override
	public int hashCode() {
		return (red << 16) | (green << 8) | blue;
	}

	@Override
	public String toString() {
		return String.format("#%02X%02X%02X", red, green, blue);
	}
}
