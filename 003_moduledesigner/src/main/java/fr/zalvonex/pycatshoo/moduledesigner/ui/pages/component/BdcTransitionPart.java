/*
 * Base for a page part that shows one BDC component's transitions in a BdcTransitionsWidget.
 * createContents must run first, because it builds the widget and hooks the listeners, and every
 * other method here uses transitionWidget. Widget selections are re-fired as the part's own
 * events. Each Bdc1ModifiedEvent marks the part stale and calls refresh(), while refreshPart
 * clears the flag and refreshes the widget.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcTransitionsWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class BdcTransitionPart extends ModuleDesignerPart {

	protected BdcTransitionsWidget transitionWidget;
	/**
	 * Starts true so the first check reports a needed refresh. setElement and model events set it
	 * again, and only refreshPart clears it.
	 */
	protected boolean refreshRequired = true;
	/**
	 * Left null here; BdcTransitionsPart1 and BdcTransitionsPart2 assign it in createContents
	 * before calling super.
	 */
	protected Validator validator = null;

	protected Control createContents(Composite parent) {

		// widget creation
		transitionWidget = new BdcTransitionsWidget();
		Control control = transitionWidget.createContents(parent);

		// widget listeners creation
		addWidgetListeners();

		return control;
	}

	public void refreshPart() {
		refreshRequired = false;
		transitionWidget.refresh();
	}

	/**
	 * The cast throws ClassCastException if the element is not an IBdcComponent.
	 */
	public void setElement(IElement bdcComponent) {
		refreshRequired = true;

		transitionWidget.setBdcComponent((IBdcComponent) bdcComponent);
	}

	public IBdcComponent getBdcComponent() {
		return transitionWidget.getBdcComponent();
	}

	public boolean refreshRequired() {
		return refreshRequired;
	}

	protected void addWidgetListeners() {

		// transition widget selection listener
		transitionWidget.addSelectionListener(new SelectionListener<List<IBdcTransition>>() {

			public void onSelect(SelectionEvent<List<IBdcTransition>> event) {
				fireEvent(event);
			}

		});

		// model modified listenener
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

			public void handleEvent(Bdc1ModifiedEvent event) {
				// Marks the part stale before refresh() runs.
				refreshRequired = true;
				refresh();
			}

		});
	}

	@Override
	public List<IElement> getSelectedElements() {
		// Returns null before createContents has built the widget; otherwise a read-only view of
		// the widget's current selection.
		return transitionWidget != null ? Collections.unmodifiableList(transitionWidget.getSelectedElements()) : null;
	}


}
