// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.Menu;

/**
 * Base of reusable viewer widgets, with a context menu built from menu providers each time it is
 * shown.
 */
public class SwtWidget {

	private final List<IMenuProvider> menuProviders = new ArrayList<>();

	public SwtWidget() {
	}

	/** Builds the widget in {@code parent}; returns its main control (null by default). */
	public Control createContents(Composite parent) {
		return null;
	}

	/**
	 * Attaches a popup menu to {@code control}. At every show the menu is rebuilt from the items of
	 * all registered providers, in registration order.
	 */
	protected void createContextMenu(Control control) {
		org.eclipse.swt.widgets.Menu popup = new org.eclipse.swt.widgets.Menu(control);
		control.setMenu(popup);
		popup.addListener(SWT.Show, e -> {
			Menu menu = new Menu();
			for (IMenuProvider provider : new ArrayList<>(menuProviders)) {
				List<IMenuItem> items = provider.create();
				if (items != null)
					for (IMenuItem item : items)
						menu.addItem(item);
			}
			new SWTMenuRenderer(popup).renderMenu(menu, 0, 0);
		});
	}

	/** Adds a provider of context menu items (may be called after createContextMenu). */
	public void addContextMenuProvider(IMenuProvider provider) {
		menuProviders.add(provider);
	}
}
