/*
 * Named palette entry holding an ordered list of child entries, which may be elements or nested
 * groups. getItem returns the first child whose name matches exactly, or null, and addItem appends
 * without checking for duplicate names.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import java.util.ArrayList;
import java.util.List;

public class PaletteGroup extends PaletteItem {

	private List<PaletteItem> items;

	public PaletteGroup(String name) {
		super(name);
		items = new ArrayList<PaletteItem>();
	}

	public PaletteItem getItem(String name) {
		for (PaletteItem item : items) {
			if (item.getName().equals(name))
				return item;
		}
		return null;
	}

	/**
	 * @return the items
	 */
	public List<PaletteItem> getItems() {
		return items;
	}

	public void addItem(PaletteItem item) {
		items.add(item);
	}
}
