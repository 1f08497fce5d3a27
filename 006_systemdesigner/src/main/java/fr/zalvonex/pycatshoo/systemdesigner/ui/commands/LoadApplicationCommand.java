/*
 * Opens a saved system, either from a path preset through setFilePath or from a file chosen in a
 * dialog. It first refuses during a simulation and stops when the user keeps unsaved changes.
 * Files ending in .psd are read directly, and any other extension is read against the current bdc.
 * The model is cleaned to fit the knowledge base and recorded as the current file. It is then made
 * current with the listener attached and marked unmodified, and only after that are pages notified
 * and refreshed.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.SwtMessageDialog;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SystemModifiedEvent;
import fr.zalvonex.pycatshoo.util.SystemUtil;

public class LoadApplicationCommand implements ICommand {
	private static final long serialVersionUID = 1L;

	private PycatshooApplication application;
	
	private String file;
	
	public LoadApplicationCommand(PycatshooApplication application) {
		this.application = application;
	}

	@Override
	public void execute() {
		if(application.checkSimulating() || application.checkModified()) {
			return;
		}
		
		// A preset path skips the dialog; a null result from the dialog means the user cancelled.
		String filePath = file == null ? promptFilePath() : file;
		
		if(filePath == null) {
			return;
		}

		readResource(filePath);
	}

	private String promptFilePath() {
		String result = SwtUtil.prompt_file_path_read(
				"Open Pycatshoo System",
				Config.getMostRecentFile(),
				application.getShell(), 
				new String[] { "*.psd", "*.xml", "*.pyr" }, 
				null);
		
		return result;
	}

	private void readResource(String filePath) {
		ISystem system = filePath.endsWith(".psd") 
				? SystemUtil.readSystem(filePath) 
				: SystemUtil.readPycSystem(filePath, application.getBdc());
		
		if (system == null) {
			SwtMessageDialog dlg = new SwtMessageDialog(application.getShell(), "Load Model");
			dlg.setMsg("Error while loading system from " + filePath);
			dlg.open();
			return;
		}

		// cleanResource runs before the listener is attached to the new resource, so its
		// corrections do not mark the model modified; a non-empty report is shown but loading
		// continues.
		StringBuffer buf = SystemUtil.cleanResource(system.giGetResource(), application.getBdc());
		if (buf.length() > 0) {
			SwtMessageDialog dlg = new SwtMessageDialog(application.getShell(), "Load Model");
			dlg.setMsg("Model has been modified to comply with the knowledge base");
			dlg.setLongText(buf.toString());
			dlg.open();
		}
		Config.setCurrentSystemFile(filePath);
		Config.save();
		// The system is set before resetApplicationContext so the listener goes onto the loaded
		// resource, and setModified(false) follows so the title ends without a star.
		application.getPageContext().setSystem(system);
		application.resetApplicationContext();
		application.setFilePath(filePath);
		application.setModified(false);
		application.fireEvent(new SystemModifiedEvent(system.giGetResource()));
		application.refresh(true);
	}

	public void setFilePath(String value) {
		file = value;
	}
}
