// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

/**
 * Builds a menu each time a popup is shown.
 */
@FunctionalInterface
public interface IMenuCreator {

	IMenu createMenu();
}
