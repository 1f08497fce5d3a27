// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain {@link IMenu}.
 */
public class Menu implements IMenu {

	private final List<IMenuItem> items = new ArrayList<>();

	public Menu() {
	}

	@Override
	public void addItem(IMenuItem item) {
		items.add(item);
	}

	@Override
	public List<IMenuItem> getItems() {
		return items;
	}
}
