/*
 * Page part for component transitions, linked through createSelectionListener to
 * BdcComponentPart2. It builds its widget through the base class with a Validator created with
 * false, and colors transitions blue or cyan from the validator's level. It offers a single Import
 * menu item. Import hands the selected transitions, together with the CONTEXT_BDC1 model, to
 * ImportBdcElementsCommand, recorded on that model's resource, so selections made here act on the
 * CONTEXT_BDC1 model.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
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

public class BdcTransitionsPart2 extends BdcTransitionPart {

	public static String ID = "TRANSITIONPART2";

	protected Control createContents(Composite parent) {

		// validator creation
		validator = new Validator(getContext(), false);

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
		createSelectionListener(BdcComponentPart2.ID);

		// model modified listenener
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				refreshRequired = true;
				refresh();
			}
		});

		// color
		transitionWidget.setColorProvider(new IColorProvider() {

			public Color getForeground(Object element) {
				int level = validator.isValid((IBdcTransition) element);
				// Same level rule as BdcTransitionsPart1 with other colors: below zero gives the
				// default foreground, zero gives blue, and any positive value gives cyan.
				return level < 0 ? null : (level == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE) : getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN));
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

				// import item
				items.add(MenuFactory.createCommandMenuItem("Import", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						// The target model is looked up when the item runs, and its resource also
						// records the command.
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// The selection is taken at execution time and handed over as a read-only
						// list.
						ImportBdcElementsCommand command = new ImportBdcElementsCommand(Collections.unmodifiableList(transitionWidget.getSelectedElements()), bdc);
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
