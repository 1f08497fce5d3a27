/*
 * Ends the application from the menu: when the application agrees to close, disposes the current
 * SWT display, which stops the E4 workbench, and then closes the application; otherwise it does
 * nothing.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Display;

public class ExitMenuItem {

	public ExitMenuItem() {
	}

	/**
	 * Ends the application.
	 */
	@Execute
	public void execute() {
		PycatshooApplication application = PycatshooApplication.getInstance();
		if (!application.canClose()) {
			return;
		}

		// this ends the E4 app:
		Display.getCurrent().dispose();

		application.close();
	}

}
