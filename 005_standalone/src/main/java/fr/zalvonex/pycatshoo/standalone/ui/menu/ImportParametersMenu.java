/*
 * Menu handler that creates a new parameter-import command and runs it each time the entry is
 * chosen.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.ImportParamCommand;

import org.eclipse.e4.core.di.annotations.Execute;

public class ImportParametersMenu {

	/**
	 * Default constructor.
	 */
	public ImportParametersMenu() {

	}

	@Execute
	public void execute() {
		new ImportParamCommand().execute();
	}
}
