/*
 * Specialises MonitoredItemDlg for transitions. The title and the "Transition" label go to the
 * base dialog, the candidates for a chosen component are the transitions of its bdc counterpart,
 * and each new monitored item is created with type TRANSITION.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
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
 * UI to define a monitored transition
 */
public class MonitoredTransitionDlg extends MonitoredItemDlg {

    /**
     * Constructor for edition
     * @param parent parent shell (for dialog location)
     * @param s system
     * @param bdc bdc
     * @param q q
     */
    public MonitoredTransitionDlg(final Shell parent, final ISystem s, final IBdc bdc,
            final IQBase q) {
        super("Create Monitored Transition", parent, s, bdc, q);
    }

    @Override
    protected String getTrackableItemType() {
        return "Transition";
    }

    @Override
    protected List<IElement> getTrackableItemsToMonitor(IComponent component) {

        List<IElement> result = new ArrayList<>();
        // A null component gives an empty list instead of null, so callers can always iterate the
        // result.
        if (component == null)
            return result;

        // Resolves the component's definition in the bdc held by the base dialog; the transitions
        // are read from that definition, not from the system component.
        IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, this.bdc);
        // add instantiated transitions
        for (IBdcTransition t : BdcUtil.getBdcTransitions(bdcComponent, true))
            result.add(t);

        return result;
    }

    @Override
    protected IMonitoredItem createMonitoredItem() {
        // Only the type is set on the new item; attaching it to q is not done by this method.
        IMonitoredItem mi = IPycatshooSystemDomain.instance.createMonitoredItem();
        mi.setType(MonitoredItemType.TRANSITION);
        return mi;
    }

}
