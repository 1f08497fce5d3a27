/*
 * Abstract base for parts that list the output ports of one BDC component in a BdcPortsWidget.
 * setElement swaps the component and sets refreshRequired, and refreshPart clears the flag and
 * refreshes the widget. Widget selections are re-fired as this part's own events. Unlike
 * BdcMessageBoxPart, it registers no BDC-modified listener.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcPortsWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class BdcOutportPart extends ModuleDesignerPart {

	protected BdcPortsWidget portsWidget;

	protected boolean refreshRequired = true;
	protected Validator validator = null;

	@Override
	protected Control createContents(Composite parent) {
		// Built through createPortsWidget, which subclasses may override to return a different
		// BdcPortsWidget.
		portsWidget = createPortsWidget();
		Control control = portsWidget.createContents(parent);
		addWidgetListeners();
		return control;
	}

	protected BdcPortsWidget createPortsWidget() {
		return new BdcPortsWidget();
	}

	@Override
	public void refreshPart() {
		// The flag is cleared before the widget refresh, so a flag set again during that refresh
		// is kept.
		refreshRequired = false;
		portsWidget.refresh();
	}

	@Override
	public void setElement(IElement bdcComponent) {
		refreshRequired = true;
		// The cast requires an IBdcComponent; any other element type throws ClassCastException.
		portsWidget.setBdcComponent((IBdcComponent) bdcComponent);
	}

	public IBdcComponent getBdcComponent() {
		return portsWidget.getBdcComponent();
	}

	public boolean refreshRequired() {
		return refreshRequired;
	}

	protected void addWidgetListeners() {
		portsWidget.addSelectionListener(new SelectionListener<List<IBdcOutPort>>() {
			@Override
			public void onSelect(SelectionEvent<List<IBdcOutPort>> event) {
				fireEvent(event);
			}
		});
	}

	@Override
	public List<IElement> getSelectedElements() {
		// Null before createContents runs; otherwise a read-only view of the widget's selection.
		return (portsWidget != null ? Collections.unmodifiableList(portsWidget.getSelectedElements()) : null);
	}

}
