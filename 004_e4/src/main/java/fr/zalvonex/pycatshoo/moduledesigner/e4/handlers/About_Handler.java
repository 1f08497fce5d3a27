/*
 * Shows an information dialog over the given shell with the application name and version read from
 * Config.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4.handlers;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class About_Handler {
  @Execute
  public void execute (Shell shell) {
    SwtUtil.info ("About Pycatshoo " + Config.appName, Config.appName + "\n\nVersion " + Config.version, shell);
  }
}
