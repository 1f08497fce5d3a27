// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

/**
 * {@link ISubMenuItem} made by {@link MenuFactory}.
 */
class SubMenuItem extends MenuItem implements ISubMenuItem {

	private final IMenu menu = new Menu();

	SubMenuItem(String title) {
		super(title, null);
	}

	@Override
	public IMenu getMenu() {
		return menu;
	}
}
