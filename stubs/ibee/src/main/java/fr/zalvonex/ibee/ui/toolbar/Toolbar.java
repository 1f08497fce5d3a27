// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain {@link IToolbar}.
 */
public class Toolbar implements IToolbar {

	private final List<IToolbarItem> items = new ArrayList<>();

	@Override
	public void addItem(IToolbarItem item) {
		items.add(item);
	}

	@Override
	public void addItem(IToolbarItem item, int index) {
		items.add(index, item);
	}

	@Override
	public List<IToolbarItem> getItems() {
		return items;
	}
}
