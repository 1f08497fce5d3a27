/*
 * Base palette entry holding only a name, shared by palette elements and groups.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

public class PaletteItem {

	private String name;

	public PaletteItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
