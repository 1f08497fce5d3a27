/*
 * Fills a dynamic menu with one entry per example file of the current module and opens the example
 * the user picks. aboutToShow creates a direct menu item for each non-empty example name, labelled
 * with that name. Each item's contribution URI points back at this class, so a click runs execute.
 * execute rebuilds the file path from the module path, an examples folder and the item label, and
 * runs a load command on it.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.systemdesigner.bdc.ModuleDesc;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.LoadApplicationCommand;

import java.io.File;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public class ExamplesMenuItem {

	/**
	 * Default constructor.
	 */
	public ExamplesMenuItem() {
	}

	/**
	 * Add the examples menu into the menu.
	 * 
	 * @param items
	 *            menu items.
	 */
	@AboutToShow
	public void aboutToShow(List<MMenuElement> items) {

		// Assumes a module is loaded, since its examples list is read directly.
		ModuleDesc module = PycatshooApplication.getInstance().getModule();
		for (String file : module.examples) {
			if (!file.isEmpty()) {
				MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
				dynamicItem.setLabel(file);
				dynamicItem.setContributorURI("platform:/plugin/fr.zalvonex.pycatshoo.systemdesigner.e4.menu.recent");
				dynamicItem.setContributionURI(
						"bundleclass://fr.zalvonex.pycatshoo.systemdesigner.e4/" + ExamplesMenuItem.class.getName());
				items.add(dynamicItem);
			}
		}
	}

	/**
	 * Opens the selected example
	 * 
	 * @param dmi
	 *            model menu item.
	 */
	@Execute
	public void execute(MDirectMenuItem dmi) {
		LoadApplicationCommand cmd = new LoadApplicationCommand(PycatshooApplication.getInstance());
		// For example, module path /m and label a.xml give /m/examples/a.xml where the separator
		// is a slash.
		cmd.setFilePath(PycatshooApplication.getInstance().getModule().path + File.separator + "examples"
				+ File.separator + dmi.getLabel());
		cmd.execute();
	}
}
