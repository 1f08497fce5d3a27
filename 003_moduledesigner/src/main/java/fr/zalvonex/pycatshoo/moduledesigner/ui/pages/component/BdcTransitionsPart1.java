/*
 * Page part for component transitions, linked through createSelectionListener to
 * BdcComponentPart1. createContents creates a Validator, lets the base class build the widget,
 * then adds the selection link, a color provider and a context menu. Transitions are colored from
 * Validator.isValid. The menu offers Remove and Add, each run as a recorded command on the
 * resource of the CONTEXT_BDC1 model.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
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

public class BdcTransitionsPart1 extends BdcTransitionPart {

	public static String ID = "TRANSITIONPART1";

	protected Control createContents(Composite parent) {

		// validator creation
		validator = new Validator(getContext(), true);

		// creation
		Control control = super.createContents(parent);

		// listener creation
		createListeners();

		// context menu creation
		createContextMenu();

		return control;
	}

	private void createListeners() {

		// selection providers creation
		createSelectionListener(BdcComponentPart1.ID);

		// color 
		transitionWidget.setColorProvider(new IColorProvider() {

			public Color getForeground(Object element) {
				// The level picks the color: below zero gives null (the default foreground), zero
				// gives red, and any positive value gives magenta; for example, a level of 2 shows
				// magenta.
				int level = validator.isValid((IBdcTransition) element);
				return level < 0 ? null : (level == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_RED) : getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA));
			}

			public Color getBackground(Object element) {
				return null;
			}
		});

	}

	private void createContextMenu() {

		// transition part menu provider creation
		transitionWidget.addContextMenuProvider(new IMenuProvider() {

			public List<IMenuItem> create() {

				List<IMenuItem> items = new ArrayList<IMenuItem>();

				// remove item
				items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						// The model is read from the context when the item runs, not when the menu
						// is built.
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// Removes whatever the widget has selected at execution time, passed as a
						// read-only list.
						RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(Collections.unmodifiableList(transitionWidget.getSelectedElements()));
						command.executeRecordedWithoutError(bdc.giGetResource());
					}
				}));

				// add item
				items.add(MenuFactory.createCommandMenuItem("Add", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// Adds a new element under the transitions feature of the component
						// currently shown.
						NewBdcElementCommand command = new NewBdcElementCommand(getBdcComponent(), IBdcComponent.transitionsFeature);
						command.executeRecordedWithoutError(bdc.giGetResource());
					}
				}));
				return items;
			}

		});
	}

	@Override
	public String getId() {
		return ID;
	}

}
