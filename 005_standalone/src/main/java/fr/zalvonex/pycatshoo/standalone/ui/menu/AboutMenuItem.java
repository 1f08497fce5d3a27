/*
 * Builds an About message from the application name and version and the native Pycatshoo library
 * version, then shows it in an info dialog on the given shell.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class AboutMenuItem {

	/**
	 * Default constructor.
	 */
	public AboutMenuItem() {
	}

	/**
	 * Display the About dialog.
	 * 
	 * @param shell
	 *            current shell.
	 */
	@Execute
	public void execute(Shell shell) {
		ModuleDesc module = PycatshooApplication.getInstance().getModule();
		// The module name, BDC, version and path are appended only when a module is loaded;
		// otherwise the text ends after the library version.
		String msg = Config.appName + " version " + Config.version + "\n" + "Pycatshoo version "
				+ JPycatshooJNII.getVersion()
				+ (module != null ? "\n\nModule: " + module.name + "\nBDC: " + module.bdcName + "\nVersion: "
						+ module.version + "\nPath: " + module.path : "");

		SwtUtil.info("About Pycatshoo " + Config.appName, msg, shell);
	}
}
