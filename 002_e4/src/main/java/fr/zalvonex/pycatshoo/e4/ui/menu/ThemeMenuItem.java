/*
 * Builds a radio-button theme menu when it opens and applies the chosen theme when an item runs.
 * Each item's element id holds a theme id. The execute handler reads that id back to pick the
 * theme, switches the engine to it, and then stores it in the config and saves.
 */
package fr.zalvonex.pycatshoo.e4.ui.menu;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.e4.Theme;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public class ThemeMenuItem {

	@AboutToShow
	public void aboutToShow(List<MMenuElement> items, IThemeEngine themeEngine) {
		add(Theme.DEFAULT, items, themeEngine);
		add(Theme.CLASSIC, items, themeEngine);
		add(Theme.DARK, items, themeEngine);
	}
	
	@Execute
	public void execute(IThemeEngine themeEngine, MDirectMenuItem dmi) {
		Theme theme = Theme.fromId(dmi.getElementId());
		if (theme == null) {
			return;
		}
		themeEngine.setTheme(theme.getId(), false);
		Config.setTheme(theme.getId());
		Config.save();
	}
	
	private void add(Theme theme, List<MMenuElement> items, IThemeEngine themeEngine) {
		MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
		dynamicItem.setLabel(theme.getName());
		dynamicItem.setContributorURI("platform:/plugin/fr.zalvonex.pycatshoo.e4.menu.theme");
		// Points each item's handler back at this class, so a click runs execute above.
		dynamicItem.setContributionURI(new StringBuilder("bundleclass://fr.zalvonex.pycatshoo.e4/").append(ThemeMenuItem.class.getName()).toString());
		dynamicItem.setElementId(theme.getId());
		dynamicItem.setType(ItemType.RADIO);
		String themeId = themeEngine.getActiveTheme().getId();
		// Checks the item only when its id matches the engine's active theme, so the current theme
		// shows selected.
		dynamicItem.setSelected(themeId.equals(theme.getId()));
		items.add(dynamicItem);
	}

}
