/*
 * Lists the recent files held by Config as menu entries, followed by a Clear History entry, and
 * handles clicks on them. Each entry is labelled with the file path itself and routed back to this
 * class. execute uses that label both to recognise the clear entry and as the path of the file to
 * load.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.LoadApplicationCommand;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public class RecentFilesMenuItem {

	/**
	 * Default constructor.
	 */
	public RecentFilesMenuItem() {
	}

	/**
	 * Add recent files into the menu.
	 * 
	 * @param items
	 *            menu items.
	 */
	@AboutToShow
	public void aboutToShow(List<MMenuElement> items) {
		for (String file : Config.getRecentFiles()) {
			// Empty paths are skipped, so blank slots in the list add no entry.
			if (!file.isEmpty()) {
				MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
				dynamicItem.setLabel(file);
				dynamicItem.setContributorURI("platform:/plugin/fr.zalvonex.pycatshoo.systemdesigner.e4.menu.recent");
				dynamicItem.setContributionURI(
						"bundleclass://fr.zalvonex.pycatshoo.systemdesigner.e4/" + RecentFilesMenuItem.class.getName());
				items.add(dynamicItem);
			}
		}

		// Added after the file entries even when the list is empty, so the menu always offers
		// Clear History.
		MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
		dynamicItem.setLabel("Clear History");
		dynamicItem.setContributorURI("platform:/plugin/fr.zalvonex.pycatshoo.systemdesigner.e4.menu.recent");
		dynamicItem.setContributionURI(
				"bundleclass://fr.zalvonex.pycatshoo.systemdesigner.e4/" + RecentFilesMenuItem.class.getName());
		items.add(dynamicItem);
	}

	/**
	 * Opens the recent file.
	 * 
	 * @param dmi
	 *            model menu item.
	 */
	@Execute
	public void execute(MDirectMenuItem dmi) {
		if (dmi.getLabel().equals("Clear History")) {
			Config.clearRecentFiles(0);
			return;
		}

		LoadApplicationCommand cmd = new LoadApplicationCommand(PycatshooApplication.getInstance());
		// The label is the full file path, as set in aboutToShow.
		cmd.setFilePath(dmi.getLabel());
		cmd.execute();
	}
}
