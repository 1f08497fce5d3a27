// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

/**
 * A menu entry that opens a child menu.
 */
public interface ISubMenuItem extends IMenuItem {

	/** The child menu, created empty. */
	IMenu getMenu();
}
