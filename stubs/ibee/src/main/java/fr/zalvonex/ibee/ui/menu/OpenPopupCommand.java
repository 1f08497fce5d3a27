// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.log.Logger;

/**
 * Shows a menu as a popup at (x, y) of a UI component, through the opener the toolkit layer
 * registered (see {@code SwtCommandHandlerFactory}). Does not block.
 */
public class OpenPopupCommand implements ICommand {

	private static final long serialVersionUID = 1L;

	/** Shows a menu as a popup; installed by the toolkit layer. */
	@FunctionalInterface
	public interface Opener {
		void open(IMenu menu, Object uiComponent, double x, double y);
	}

	private static Opener opener;

	private final transient IMenu menu;
	private final transient Object uiComponent;
	private final double x;
	private final double y;

	/**
	 * @param uiComponent the control the popup belongs to (x, y are in its coordinates)
	 */
	public OpenPopupCommand(IMenu menu, Object uiComponent, double x, double y) {
		this.menu = menu;
		this.uiComponent = uiComponent;
		this.x = x;
		this.y = y;
	}

	/** Installs the toolkit's popup opener. */
	public static void setOpener(Opener o) {
		opener = o;
	}

	@Override
	public void execute() {
		if (opener == null)
			registerDefaultToolkit();
		if (opener != null)
			opener.open(menu, uiComponent, x, y);
	}

	/** Without an explicit registration, installs the SWT handlers. */
	private static void registerDefaultToolkit() {
		try {
			Class<?> c = Class.forName("fr.zalvonex.ibee.swt.core.handler.SwtCommandHandlerFactory");
			Object factory = c.getMethod("getInstance").invoke(null);
			c.getMethod("register").invoke(factory);
		} catch (ReflectiveOperationException e) {
			Logger.log(e);
		}
	}
}
