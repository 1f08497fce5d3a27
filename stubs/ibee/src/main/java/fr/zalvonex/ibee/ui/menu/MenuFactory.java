// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import fr.zalvonex.ibee.core.command.ICommand;

/**
 * Creates menus and menu items.
 */
public final class MenuFactory {

	private MenuFactory() {
	}

	public static IMenu createMenu() {
		return new Menu();
	}

	/** A plain item; it only calls its click handlers. */
	public static IMenuItem createMenuItem(String title) {
		return new MenuItem(title, null);
	}

	/** An item that executes {@code command} (may be null) when clicked. */
	public static IMenuItem createCommandMenuItem(String title, ICommand command) {
		return new MenuItem(title, command);
	}

	public static ISubMenuItem createSubMenuItem(String title) {
		return new SubMenuItem(title);
	}
}
