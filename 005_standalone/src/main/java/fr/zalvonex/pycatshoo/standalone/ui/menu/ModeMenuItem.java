/*
 * Builds a radio group of menu entries for the normal and expert modes and switches the
 * application between them. aboutToShow adds one radio item per mode, stores the mode id as the
 * item's element id and pre-selects the mode currently held by Config. execute maps the clicked
 * item's element id back to a mode. It shows the parameter, quantification, system and BDC parts
 * only in expert mode, then stores the mode in Config.
 */
package fr.zalvonex.pycatshoo.standalone.ui.menu;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class ModeMenuItem {

	/**
	 * Default constructor.
	 */
	public ModeMenuItem() {
	}

	/**
	 * Add modes to the menu.
	 * 
	 * @param items
	 *            menu items.
	 */
	@AboutToShow
	public void aboutToShow(List<MMenuElement> items) {
		add(Mode.NORMAL, items);
		add(Mode.EXPERT, items);
	}

	private void add(Mode mode, List<MMenuElement> items) {
		MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE.createDirectMenuItem();
		dynamicItem.setLabel(mode.getName());
		dynamicItem.setContributorURI("platform:/plugin/fr.zalvonex.pycatshoo.systemdesigner.e4.menu.mode");
		dynamicItem
				.setContributionURI("bundleclass://fr.zalvonex.pycatshoo.systemdesigner.e4/" + ModeMenuItem.class.getName());
		// execute reads this id back through Mode.fromId, so it must remain the mode id rather
		// than the label.
		dynamicItem.setElementId(mode.getId());
		dynamicItem.setType(ItemType.RADIO);
		dynamicItem.setSelected(Config.getMode() == mode);
		items.add(dynamicItem);
	}

	@Execute
	public void execute(MMenuItem item, EModelService service, MApplication root) {
		Mode mode = Mode.fromId(item.getElementId());
		// An id that matches no mode leaves both the part visibility and the configuration
		// unchanged.
		if (mode == null) {
			return;
		}

		PycatshooApplication app = PycatshooApplication.getInstance();
		app.setPartVisible("fr.zalvonex.pycatshoo.standalone.part.parameter", mode == Mode.EXPERT);
		app.setPartVisible("fr.zalvonex.pycatshoo.standalone.part.quantification", mode == Mode.EXPERT);
		app.setPartVisible("fr.zalvonex.pycatshoo.standalone.part.system", mode == Mode.EXPERT);
		app.setPartVisible("fr.zalvonex.pycatshoo.standalone.part.bdc", mode == Mode.EXPERT);

		// Saved after the parts are toggled; the next aboutToShow then selects this mode's radio
		// item.
		Config.setMode(mode);
	}
}
