package fr.zalvonex.pycatshoo.systemdesigner.ui.commands;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SystemModifiedEvent;

public class NewApplicationCommand implements ICommand {
	private static final long serialVersionUID = 1L;

	private PycatshooApplication application;

	public NewApplicationCommand(PycatshooApplication application) {
		this.application = application;
	}

	@Override
	public void execute() {
		if(application.checkSimulating() || application.checkModified()) {
			return;
		}
		
		// resetApplicationContext attaches the listener to the new resource. The path is cleared
		// so the title reads "new" and the next Save prompts, and the flag is cleared before pages
		// are notified.
		application.createNewSystem();
		application.resetApplicationContext();
		Config.currentSystemFile = null;
		application.setFilePath(null);
		application.setModified(false);
		application.fireEvent(new SystemModifiedEvent(application.getSystem().giGetResource()));
		application.refresh(true);
	}
	
}
