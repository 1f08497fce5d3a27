/*
 * Specialises MonitoredItemDlg for states. The title and the "State" label go to the base dialog,
 * the candidates for a chosen component are the states of its bdc counterpart, and each new
 * monitored item is created with type STATE.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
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
 * UI to define a monitored state
 */
public class MonitoredStateDlg extends MonitoredItemDlg {

    /**
     * Constructor for edition
     * @param parent parent shell (for dialog location)
     * @param s system
     * @param bdc bdc
     * @param q q
     */
    public MonitoredStateDlg(final Shell parent, final ISystem s, final IBdc bdc,
            final IQBase q) {
        super("Create Monitored State", parent, s, bdc, q);
    }

    @Override
    protected String getTrackableItemType() {
        return "State";
    }

    @Override
    protected List<IElement> getTrackableItemsToMonitor(IComponent component) {

        List<IElement> result = new ArrayList<>();
        // A null component gives an empty list instead of null, so callers need no null check.
        if (component == null)
            return result;

        // Resolves the component's definition against the bdc stored by the base dialog; the
        // states come from that definition.
        IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, this.bdc);
        // add instantiated states
        for (IBdcState s : BdcUtil.getStates(bdcComponent, true))
            result.add(s);

        return result;
    }

    @Override
    protected IMonitoredItem createMonitoredItem() {
        // The item is new from the domain singleton, and only its type is set; it is not added to
        // q here.
        IMonitoredItem mi = IPycatshooSystemDomain.instance.createMonitoredItem();
        mi.setType(MonitoredItemType.STATE);
        return mi;
    }

}
