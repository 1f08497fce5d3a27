// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.handler;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import fr.zalvonex.ibee.swt.core.dialog.SwtPropertyDlg;
import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.OpenPopupCommand;

/**
 * Installs the SWT implementations behind the toolkit-neutral UI commands: property dialogs are
 * shown with {@link SwtPropertyDlg}, popup menus with {@link SWTMenuRenderer}.
 */
public class SwtCommandHandlerFactory {

	private static final SwtCommandHandlerFactory instance = new SwtCommandHandlerFactory();

	/** The popup shown last; disposed when the next one opens. */
	private static Menu lastPopup;

	private SwtCommandHandlerFactory() {
	}

	public static SwtCommandHandlerFactory getInstance() {
		return instance;
	}

	/** Registers the SWT handlers (idempotent). */
	public void register() {
		PropertyDialog.setOpener(d -> new SwtPropertyDlg(d, null).show());
		OpenPopupCommand.setOpener(SwtCommandHandlerFactory::openPopup);
	}

	/**
	 * Shows {@code menu} as a popup at (x, y) of the control {@code uiComponent} (the main shell when
	 * it is not a control); does not wait for the choice.
	 */
	private static void openPopup(IMenu menu, Object uiComponent, double x, double y) {
		Control control = uiComponent instanceof Control ? (Control) uiComponent : SwtUtil.parentShell(null);
		if (control == null || control.isDisposed())
			return;
		if (lastPopup != null && !lastPopup.isDisposed())
			lastPopup.dispose();
		Menu popup = new Menu(control);
		lastPopup = popup;
		new SWTMenuRenderer(popup).renderMenu(menu, x, y);
		popup.setLocation(control.toDisplay((int) Math.round(x), (int) Math.round(y)));
		popup.setVisible(true);
	}
}
