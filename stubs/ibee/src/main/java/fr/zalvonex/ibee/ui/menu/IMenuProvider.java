// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import java.util.List;

/**
 * Supplies context menu items; evaluated each time the menu is shown.
 */
@FunctionalInterface
public interface IMenuProvider {

	List<IMenuItem> create();
}
