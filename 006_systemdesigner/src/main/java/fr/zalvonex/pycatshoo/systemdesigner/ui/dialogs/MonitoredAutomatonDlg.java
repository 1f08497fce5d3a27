/*
 * Specialises MonitoredItemDlg for automata: the base dialog calls back here for the label
 * "Automaton", for the automata of the chosen component, and for a new item typed AUTOMATON. For a
 * component, BdcUtil finds the matching BDC component in bdc and lists its automata. With no
 * component the list is empty, so the item combo shows nothing until a known composite is picked.
 * createMonitoredItem only builds and types the item; the base class adds it to q and sets its
 * expression and name.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Boite de dialogue permettant de surveiller le comportement d'un automate
 * (informations apparaissant dans le résultats)
 */
public class MonitoredAutomatonDlg extends MonitoredItemDlg {
	/** Dialog Box constructor */
	public MonitoredAutomatonDlg(Shell parent, ISystem system, IBdc bdc,
			IQBase q) {
		super("Create Monitored Automaton", parent, system, bdc, q);
	}

	@Override
	protected String getTrackableItemType() {
		// Used by the base class in the item field label and in the edit-mode title.
		return "Automaton";
	}

	@Override
	protected List<IElement> getTrackableItemsToMonitor(IComponent component) {

		// Résultat
		List<IElement> result = new ArrayList<IElement>();

		// Pas de composant sélectionné
		if (component == null) {
			// A null component, e.g. typed composite text matching no component, yields an empty
			// list.
			return result;
		}

		// Récupération du BDC associé
		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);

		// Calcul des automates surveillables
		for (IBdcAutomaton bdcAutomaton : BdcUtil.getBdcAutomatons(
				bdcComponent, true)) {
			result.add(bdcAutomaton);
		}

		// Résultats
		return result;
	}

	@Override
	protected IMonitoredItem createMonitoredItem() {
		IMonitoredItem item = IPycatshooSystemDomain.instance
				.createMonitoredItem();
		item.setType(MonitoredItemType.AUTOMATON);
		return item;
	}

}
