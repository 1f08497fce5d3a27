package fr.zalvonex.pycatshoo.core;

public enum Mode {
	NORMAL, EXPERT;

	public String getId() {
		return "fr.zalvonex.pycatshoo.themes." + this.toString().toLowerCase();
	}

	public String getName() {
		return this.toString().charAt(0) + this.toString().substring(1).toLowerCase();
	}

	/**
	 * Null or unknown input falls back to EXPERT. getId() yields e.g.
	 * "fr.zalvonex.pycatshoo.themes.normal".
	 */
	public static Mode fromId(String id) {
		for (Mode mode : values())
			if (mode.getId().equals(id))
				return mode;
		return EXPERT; // default mode
	}

	public static Mode fromString(String nom) {
		for (Mode mode : values())
			if (mode.toString().equals(nom))
				return mode;
		return EXPERT; // default mode
	}
}
