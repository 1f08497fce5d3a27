/*
 * Specialises MonitoredItemDlg for ports. It passes its title and the "Variable" label to the base
 * dialog, offers as candidates the out and in ports of the chosen component's bdc counterpart, and
 * creates each new monitored item with type PORT. Candidates are resolved per component through
 * BdcUtil against the bdc given at construction.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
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
 * UI to define a monitored port
 */
public class MonitoredPortDlg extends MonitoredItemDlg {

    /**
     * Constructor for edition
     * @param parent parent shell (for dialog location)
     * @param s system
     * @param bdc bdc
     * @param q q
     */
    public MonitoredPortDlg(final Shell parent, final ISystem s, final IBdc bdc,
            final IQBase q) {
        super("Create Monitored Variable", parent, s, bdc, q);
    }

    @Override
    protected String getTrackableItemType() {
        return "Variable";
    }

    @Override
    protected List<IElement> getTrackableItemsToMonitor(IComponent component) {

        List<IElement> result = new ArrayList<>();
        // A null component yields an empty, modifiable list rather than null, so callers can
        // iterate without a check.
        if (component == null)
            return result;

        // Maps the system component to its definition in the bdc held by the base dialog; the
        // ports are read from that definition, not from the system component itself.
        IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, this.bdc);
        // add out (bdc) ports that are instantiated (in the system)
        for (IBdcOutPort bdcOutPort : BdcUtil.getBdcOutPorts(bdcComponent, true))
            result.add(bdcOutPort);

        // In ports are appended after all out ports, so the list always holds out ports first,
        // then in ports.
        for (IBdcInPort bdcInPort : BdcUtil.getBdcInPorts(bdcComponent, true))
            result.add(bdcInPort);

        return result;
    }

    @Override
    protected IMonitoredItem createMonitoredItem() {
        // Only the type is set here; this method does not add the new item to q.
        IMonitoredItem mi = IPycatshooSystemDomain.instance.createMonitoredItem();
        mi.setType(MonitoredItemType.PORT);
        return mi;
    }

}
