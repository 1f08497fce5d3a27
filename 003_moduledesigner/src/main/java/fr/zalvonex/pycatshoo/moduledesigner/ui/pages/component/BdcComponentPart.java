/*
 * Base for the component list parts. It wraps a BdcComponentsWidget bound to the IBdc held in bdc,
 * fires the widget's selections again as part events, and shows the validator's incoherencies as
 * tooltips. Subclasses must assign bdc, and validator if tooltips are wanted, before calling
 * createWigets. refreshPart then pushes the current bdc into the widget, redraws it and clears
 * refreshRequired.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcComponentsWidget;

import java.util.List;

import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.swt.widgets.Composite;

/** The Class BdcComponentPart. */
public abstract class BdcComponentPart extends ModuleDesignerPart {

	/** The selected port. */
	private IBdcOutPort selectedPort;

	/** The components widget. */
	protected BdcComponentsWidget componentsWidget;

	/** The bdc. */
	protected IBdc bdc;

	/** The refresh required. */
	protected boolean refreshRequired = true;

	/** The validator. */
	protected Validator validator = null;

	/**
	 * Creates the wigets.
	 *
	 * @param _parent the parent
	 */
	protected void createWigets(Composite _parent) {
		// bdc is read when the widget is constructed, so a subclass has to assign it first; later
		// changes reach the widget only through refreshPart.
		componentsWidget = new BdcComponentsWidget(bdc);
		componentsWidget.createContents(_parent);
		componentsWidget.setTooltipProvider(new IToolTipProvider() {
			@Override
			public String getToolTipText(Object element) {
				// With no validator the tooltip is null; otherwise it is the incoherency text for
				// the hovered element, which is cast to IBdcComponent.
				return validator != null ? validator.getIncoherencies((IBdcComponent) element) : null;
			}
		});
		addWidgetListeners();
	}

	/**
	 * Adds the widget listeners.
	 */
	protected void addWidgetListeners() {
		componentsWidget.addSelectionListener(new SelectionListener<List<IElement>>() {
			@Override
			public void onSelect(SelectionEvent<List<IElement>> selectedComponents) {
				fireEvent(selectedComponents);
			}
		});
	}

	/**
	 * Refresh part.
	 */
	@Override
	public void refreshPart() {
		refreshRequired = false;
		// The widget is handed bdc again on every refresh, so a subclass that reassigns bdc gets
		// the new model shown.
		componentsWidget.setBdc(bdc);
		componentsWidget.refresh();
	}


	@Override
	public List<IElement> getSelectedElements() {
		// Unlike in the automaton parts, the widget's list is returned as is, without a read-only
		// wrapper, and is null before createWigets has run.
		return componentsWidget != null ? componentsWidget.getSelectedElements() : null;
	}

	/**
	 * Gets the selected port.
	 *
	 * @return the selected port
	 */
	public IBdcOutPort getSelectedPort() {
		return selectedPort;
	}
}
