// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import java.util.List;

/**
 * A toolkit-neutral menu: an ordered list of items (sub-menus are items too).
 */
public interface IMenu {

	void addItem(IMenuItem item);

	/** The items in insertion order. */
	List<IMenuItem> getItems();
}
