/*
 * Shows the automatons of one BDC component in a BdcAutomatonsWidget and keeps the list in step
 * with the model. setElement hands a component to the widget and marks the part stale, and
 * refreshPart clears that mark and redraws the widget. A Bdc1ModifiedEvent from the application
 * also marks the part stale and refreshes it, and selections made in the widget are fired again as
 * events of this part. Subclasses assign validator and add their own listeners, colors and menus
 * around createContents.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcAutomatonsWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The Class BdcAutomatonsPart. */
public abstract class BdcAutomatonsPart extends ModuleDesignerPart {

	/** The automatons widget. */
	protected BdcAutomatonsWidget automatonsWidget;

	/** The refresh required. */
	protected boolean refreshRequired = true;

	/** The validator. */
	protected Validator validator = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createContents(Composite _parent) {
		// The widget only exists from here on, so every use of automatonsWidget in this class or a
		// subclass is valid only after createContents has run.
		automatonsWidget = new BdcAutomatonsWidget();
		Control toReturn = automatonsWidget.createContents(_parent);
		addWidgetListeners();
		return toReturn;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshPart() {
		refreshRequired = false;
		automatonsWidget.refresh();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setElement(IElement _element) {
		refreshRequired = true;
		// The element is cast without a check, so anything other than an IBdcComponent fails here
		// with a ClassCastException.
		automatonsWidget.setBdcComponent((IBdcComponent) _element);
	}

	/**
	 * Gets the bdc component.
	 *
	 * @return the bdc component
	 */
	public IBdcComponent getBdcComponent() {
		return automatonsWidget.getBdcComponent();
	}

	/**
	 * Refresh required.
	 *
	 * @return true, if successful
	 */
	public boolean refreshRequired() {
		return refreshRequired;
	}

	/**
	 * Adds the widget listeners.
	 */
	protected void addWidgetListeners() {
		automatonsWidget.addSelectionListener(new SelectionListener<List<IBdcAutomaton>>() {
			@Override
			public void onSelect(SelectionEvent<List<IBdcAutomaton>> _event) {
				fireEvent(_event);
			}
		});

		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent _event) {
				// The event's content is not inspected, so every Bdc1ModifiedEvent marks the part
				// stale and refreshes it, whichever component changed.
				refreshRequired = true;
				refresh();
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IElement> getSelectedElements() {
		// Returns null until createContents has built the widget, and afterwards a read-only view
		// of the widget's current selection.
		return automatonsWidget != null ? Collections.unmodifiableList(automatonsWidget.getSelectedElements()) : null;
	}

}
