// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.toolbar;

import java.util.List;

/**
 * A toolkit-neutral toolbar: an ordered list of items.
 */
public interface IToolbar {

	void addItem(IToolbarItem item);

	void addItem(IToolbarItem item, int index);

	List<IToolbarItem> getItems();
}
