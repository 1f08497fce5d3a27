/*
 * Writes the BDC1 model from the context to bdc.xml in the module directory. The modified flag is
 * cleared only when the write succeeds.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;

import java.io.File;
import java.io.IOException;

/**
 * The save command.
 */
public class SaveApplicationCommand implements ICommand {
	
	private static final long serialVersionUID = 1L;

	private ModuleDesigner application;
	private boolean saveAs;

	/**
	 * Constructor.
	 * 
	 * @param application The application.
	 * @param saveAs      <code>true</code> to "save as...", <code>false</code> to "save".
	 */
	public SaveApplicationCommand(ModuleDesigner application,boolean saveAs) {
		this.application=application;
		this.saveAs=saveAs;
	}

	@Override
	public void execute() {
		// The path is built from the MODULE_DIR context value. For example, "/work/mods/pump"
		// becomes "/work/mods/pump/bdc.xml" on a Unix-like system.
		String bdcFile=application.getValue(UiConstants.CONTEXT_MODULE_DIR)+File.separator+"bdc.xml";
		XmlLocalResourceWriter writer=new XmlLocalResourceWriter();
		IBdc bdc=(IBdc)application.getValue(UiConstants.CONTEXT_BDC1);
		try {
			writer.write(bdc.giGetResource(),bdcFile,-1L);
			// This is reached only if write did not throw, so a failed save keeps the unsaved
			// state. The next exit or load will then still ask for confirmation.
			application.setModified(false);
		} catch (IOException e1) {
			// An IOException is reported in an error dialog rather than propagated to the caller.
			SwtUtil.showError(e1, application.getShell());
		}
	}
}
