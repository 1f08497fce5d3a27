/*
 * Outline part that subscribes to the selection events of five connection-related parts before
 * registering the base-class listeners.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.OutlinePart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other.BdcGroupGraphicVariantPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcConnectionOutlinePart extends OutlinePart {

    public static String ID = "BdcConnectionProperties";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected Control createContents(Composite parent) {
        // The viewer is created before any listener that could act on it. The parent is returned
        // rather than a control of its own.
        createViewer(parent, true);
        createListeners();
        return parent;
    }

    @Override
    protected void createListeners() {
        createSelectionListener(BdcConnectionsPart.ID);
        createSelectionListener(BdcConnectionGroupsPart.ID);
        createSelectionListener(BdcConfiguredConnectionsPart.ID);
        createSelectionListener(BdcGroupGraphicVariantPart.ID);
        createSelectionListener(BdcConnectionPropertiesPart.ID);
        // The subscriptions of this class are registered before those of the base class.
        super.createListeners();
    }


}
