// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.renderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.ISubMenuItem;

/**
 * Renders a toolkit-neutral {@link IMenu} into an SWT menu.
 */
public class SWTMenuRenderer {

	private final Menu menu;

	public SWTMenuRenderer(Menu menu) {
		this.menu = menu;
	}

	/**
	 * Replaces the SWT menu's items by those of {@code model}: sub-menus become cascades, checkable
	 * items check items. A click updates the check state, notifies the item's click handlers and
	 * runs its command; failures are shown. {@code x, y} is a location hint that is not used here
	 * (the menu is shown by its owner).
	 */
	public void renderMenu(IMenu model, double x, double y) {
		render(menu, model);
	}

	private static void render(Menu target, IMenu model) {
		for (MenuItem old : target.getItems())
			old.dispose();
		if (model == null)
			return;
		for (IMenuItem item : model.getItems()) {
			if (item instanceof ISubMenuItem) {
				MenuItem cascade = new MenuItem(target, SWT.CASCADE);
				cascade.setText(text(item.getTitle()));
				Menu sub = new Menu(target.getShell(), SWT.DROP_DOWN);
				cascade.setMenu(sub);
				render(sub, ((ISubMenuItem) item).getMenu());
				continue;
			}
			MenuItem mi = new MenuItem(target, item.isCheckable() ? SWT.CHECK : SWT.PUSH);
			mi.setText(text(item.getTitle()));
			if (item.isCheckable())
				mi.setSelection(item.isSelected());
			if (item.getTooltipText() != null)
				mi.setToolTipText(item.getTooltipText());
			mi.addListener(SWT.Selection, e -> {
				if (item.isCheckable())
					item.setSelected(mi.getSelection());
				try {
					item.click();
				} catch (RuntimeException ex) {
					SwtUtil.showError(ex, target.isDisposed() ? null : target.getShell());
				}
			});
		}
	}

	private static String text(String title) {
		return title != null ? title : "";
	}
}
