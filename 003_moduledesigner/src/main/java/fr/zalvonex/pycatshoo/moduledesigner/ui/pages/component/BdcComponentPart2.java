/*
 * Shows the components of the BDC stored under CONTEXT_BDC2 and colours each one through a
 * validator built with false. It also offers an Import entry in the context menu. createContents
 * reads the BDC, builds the validator and the widgets, then hooks up the listeners and the menu.
 * Listeners on the BDC2 context value and on both BDC-modified events set refreshRequired and call
 * refresh, and refreshPart re-reads the BDC before delegating to the superclass. The Import
 * command takes the widget selection together with the BDC held under CONTEXT_BDC1.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.commands.ImportBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc2ModifiedEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcComponentPart2 extends BdcComponentPart {

	/**
	 * Returned by getId and passed by BdcMessageBoxPart2 to createSelectionListener, which links
	 * that message-box part to this component part.
	 */
	public static String ID = "BdcPart2";

	/**
	 * Starts true; each listener below sets it again before calling refresh, and refreshRequired()
	 * reports it.
	 */
	private boolean refreshRequired = true;

	@Override
	protected Control createContents(Composite parent) {
		// bdc and validator are assigned first so they already exist when createWigets runs and
		// when the listeners that call validator fire.
		this.bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
		this.validator = new Validator(getContext(), false);
		// The widgets must be built before addEventListeners and createContextMenu, because both
		// of them call componentsWidget.
		createWigets(parent);
		addEventListeners();
		createContextMenu();
		return parent;
	}

	private void addEventListeners() {
		getContext().addListener(UiConstants.CONTEXT_BDC2, new IContextChangedListener<IBdc>() {

			@Override
			public void contextChanged(ContextValueChangedEvent<IBdc> event) {
				refreshRequired = true;
				BdcComponentPart2.this.refresh();
			}
		});
		getApp().addEventListener(Bdc2ModifiedEvent.class, new EventListener<Bdc2ModifiedEvent>() {

			@Override
			public void handleEvent(Bdc2ModifiedEvent event) {
				refreshRequired = true;
				BdcComponentPart2.this.refresh();
			}
		});
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				refreshRequired = true;
				BdcComponentPart2.this.refresh();
			}
		});
		
		componentsWidget.setColorProvider(new IColorProvider() {
			@Override
			public Color getForeground(Object element) { 
				// Maps the validator level to a colour: below zero keeps the default (null),
				// exactly zero gives blue, and anything above zero gives cyan. For example, level
				// 2 shows cyan and level -1 shows the default.
				int level = validator.isValid((IBdcComponent) element);
				return (level < 0 ? null
						: (level == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE) : getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN)));

			}

			@Override
			public Color getBackground(Object element) {
				return null;
			}
		});
	}

	@Override
	public String getId() { 
		return ID;
	}

	@Override
	public void refreshPart() {
		// Re-reads the BDC from the context so that the superclass refresh works on the current
		// CONTEXT_BDC2 value, which may have changed since createContents.
		this.bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
		super.refreshPart();
	}

	public boolean refreshRequired() {
		return refreshRequired;
	}

	private void createContextMenu() {
		componentsWidget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				items.add(MenuFactory.createCommandMenuItem("Import", new ICommand() {
					private static final long serialVersionUID = 1L;
					
					@Override
					public void execute() {
						// The command gets the BDC under CONTEXT_BDC1, not the CONTEXT_BDC2 one
						// this part displays, and is recorded against that BDC's resource.
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						List<IElement> model = componentsWidget.getSelectedElements();
						ImportBdcElementsCommand command = new ImportBdcElementsCommand(model, bdc);
						command.executeRecordedWithoutError(bdc.giGetResource());
					}
				}));
				return items;
			}
		});
	}

}
