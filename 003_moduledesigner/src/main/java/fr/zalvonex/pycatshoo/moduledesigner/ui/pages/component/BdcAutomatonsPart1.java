/*
 * Automaton list variant that builds its Validator with true, links its selection to
 * BdcComponentPart1 through that part's ID, and colors each automaton by the validator's result.
 * Its context menu offers Remove and Add. Both commands act on the BDC stored under CONTEXT_BDC1
 * and run recorded against that BDC's resource.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.commands.NewBdcElementCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The Class BdcAutomatonsPart1. */
public class BdcAutomatonsPart1 extends BdcAutomatonsPart {

	/** The ID. */
	public static String ID = "AUTOMATONSPART1";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createContents(Composite _parent) {
		// Assigned before the widget exists so that it is in place before any row is painted
		// through the color provider added below.
		validator = new Validator(getContext(), true);
		Control toReturn = super.createContents(_parent);
		// The listeners and the menu both need automatonsWidget, which super.createContents
		// creates, so they must come after that call.
		createListeners();
		createContextMenu();
		return toReturn;

	}

	/**
	 * Creates the listeners.
	 */
	private void createListeners() {
		createSelectionListener(BdcComponentPart1.ID);
		automatonsWidget.setColorProvider(new IColorProvider() {

			@Override
			public Color getForeground(Object _element) {
				IBdcAutomaton automaton = (IBdcAutomaton) _element;
				int valid = validator.isValid(automaton);
				// A negative result keeps the default color, zero paints the row red, and any
				// positive value paints it magenta; for example, isValid returning 2 gives
				// magenta.
				return valid < 0 ? null : valid == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_RED)
						: getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA);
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
				// The item list is rebuilt on each call to create, and each command reads the
				// widget's selection only when it executes, so Remove acts on whatever is selected
				// at that moment.
				items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(
								Collections.unmodifiableList(automatonsWidget.getSelectedElements()));
						// The removal runs as a recorded command on the resource of the BDC held
						// under CONTEXT_BDC1.
						command.executeRecordedWithoutError(bdcValue.giGetResource());
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Add", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// A new element is created under the automatons feature of the component
						// currently shown.
						NewBdcElementCommand newCommand = new NewBdcElementCommand(getBdcComponent(),
								IBdcComponent.automatonsFeature);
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
