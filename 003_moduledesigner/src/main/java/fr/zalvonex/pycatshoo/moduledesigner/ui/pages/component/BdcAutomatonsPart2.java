/*
 * Automaton list variant that builds its Validator with false, links its selection to
 * BdcComponentPart2, and colors automatons blue or cyan according to the validation result. Its
 * only menu action, Import, hands the selected automatons to ImportBdcElementsCommand with the BDC
 * under CONTEXT_BDC1 as target, recorded on that BDC's resource. A Bdc1ModifiedEvent marks this
 * list stale and refreshes it as well.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.moduledesigner.commands.ImportBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The Class BdcAutomatonsPart2. */
public class BdcAutomatonsPart2 extends BdcAutomatonsPart {

	/** The ID. */
	public static String ID = "AUTOMATONSPART2";
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createContents(Composite _parent) {
		// Created before super.createContents so that the color provider installed below finds it
		// when the widget paints its rows.
		validator = new Validator(getContext(), false);
		Control toReturn = super.createContents(_parent);
		createListeners();
		createContextMenu();
		return toReturn;
	}

	/**
	 * Creates the listeners.
	 */
	private void createListeners() {
		createSelectionListener(BdcComponentPart2.ID);
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent _event) {
				refreshRequired = true;
				refresh();
			}
		});
		automatonsWidget.setColorProvider(new IColorProvider() {

			@Override
			public Color getForeground(Object _element) {
				IBdcAutomaton automaton = (IBdcAutomaton) _element;
				int valid = validator.isValid(automaton);
				// A negative result keeps the default color, zero gives blue, and any positive
				// value gives cyan, a scheme distinct from the red and magenta of
				// BdcAutomatonsPart1.
				return valid < 0 ? null : valid == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE)
						: getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN);
			}

			@Override
			public Color getBackground(Object _element) {
				return null;
			}
		});
	}

	/**
	 * Creates the context menu.
	 */
	private void createContextMenu() {
		automatonsWidget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// Only an import is offered here. The selection is read when the command executes
				// and passed read-only, with BDC1 given as the target of the import.
				items.add(MenuFactory.createCommandMenuItem("Import", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						ImportBdcElementsCommand newCommand = new ImportBdcElementsCommand(
								Collections.unmodifiableList(automatonsWidget.getSelectedElements()), bdcValue);
						// Recorded on BDC1's resource, which is the same BDC the elements are
						// imported into.
						newCommand.executeRecordedWithoutError(bdcValue.giGetResource());
					}

				}));
				return items;
			}
		});
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return ID;
	}

}
