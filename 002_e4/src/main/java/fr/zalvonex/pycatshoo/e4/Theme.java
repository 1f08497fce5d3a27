/*
 * Defines the selectable UI themes; each constant derives its theme id, display label and menu
 * class name from its own name.
 */
package fr.zalvonex.pycatshoo.e4;

public enum Theme {
	
	DEFAULT,
	CLASSIC,
	DARK;
	
	/**
	 * The id is this prefix plus the lowercased constant, e.g. DARK gives
	 * fr.zalvonex.pycatshoo.themes.dark.
	 */
	public String getId() {
		return new StringBuilder("fr.zalvonex.pycatshoo.themes.").append(toString().toLowerCase()).toString();
	}
	
	public String getName() {
		// Capitalizes only the first letter, so CLASSIC gives Classic.
		return new StringBuilder(String.valueOf(toString().charAt(0))).append(toString().substring(1).toLowerCase()).toString();
	}
	
	public String getHandler() {
		return new StringBuilder("fr.zalvonex.pycatshoo.e4.ui.menu.").append(getName()).append("ThemeMenuItem").toString();
	}
	
	public static Theme fromId(String id) {
		for (Theme theme : values()) {
			if (theme.getId().equals(id)) {
				return theme;
			}
		}
		// Any unmatched id, null included, falls back to DEFAULT.
		return DEFAULT;
	}

}
