/*
 * Abstract base for parts that list the message boxes of one BDC component in a
 * BdcMessageBoxesWidget. createContents builds the widget and its listeners. setElement swaps the
 * component and sets refreshRequired, while refreshPart clears the flag and refreshes the widget.
 * A Bdc1ModifiedEvent sets the flag and calls refresh, and widget selections are re-fired as this
 * part's own events.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcMessageBoxesWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class BdcMessageBoxPart extends ModuleDesignerPart {

	protected BdcMessageBoxesWidget messageBoxesWidget;
	protected boolean refreshRequired = true;
	/**
	 * Stays null here; subclasses assign it before calling super.createContents so that their
	 * colour providers can use it.
	 */
	protected Validator validator = null;

	@Override
	protected Control createContents(Composite parent) {
		messageBoxesWidget = new BdcMessageBoxesWidget();
		Control control = messageBoxesWidget.createContents(parent);
		addWidgetListeners();
		return control;
	}

	@Override
	public void refreshPart() {
		// The flag is cleared before the widget refresh, so a flag set again during that refresh
		// is kept.
		refreshRequired = false;
		messageBoxesWidget.refresh();
	}

	@Override
	public void setElement(IElement bdcComponent) {
		refreshRequired = true;
		// The cast requires an IBdcComponent; any other element type throws ClassCastException.
		messageBoxesWidget.setBdcComponent((IBdcComponent) bdcComponent);
	}

	public IBdcComponent getBdcComponent() {
		return messageBoxesWidget.getBdcComponent();
	}

	public boolean refreshRequired() {
		return refreshRequired;
	}

	protected void addWidgetListeners() {
		messageBoxesWidget.addSelectionListener(new SelectionListener<List<IBdcMessageBox>>() {
			@Override
			public void onSelect(SelectionEvent<List<IBdcMessageBox>> event) {
				// Forwards the widget's selection event unchanged as this part's own event.
				fireEvent(event);
			}
		});
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				refreshRequired = true;
				BdcMessageBoxPart.this.refresh();
			}
			
		});
	}

	@Override
	public List<IElement> getSelectedElements() {
		// Null until createContents has built the widget; otherwise a read-only view of the
		// widget's selection.
		return (messageBoxesWidget != null ? Collections.unmodifiableList(messageBoxesWidget.getSelectedElements()) : null);
	}

}
