/*
 * Message-box part linked to BdcComponentPart1 and built with a validator given true. It colours a
 * box red whenever its validator level is not -1. Its context menu has Remove for the selected
 * boxes and Add for a new box in the current component. Both commands are recorded on the resource
 * of the BDC under CONTEXT_BDC1.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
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

public class BdcMessageBoxPart1 extends BdcMessageBoxPart {

	public static String ID = "MESSAGEBOXPART1";

	@Override
	protected Control createContents(Composite aParent) {
		// Assigned before super.createContents so that it exists when the colour provider added in
		// createListeners first paints.
		validator = new Validator(getContext(), true);
		Control control = super.createContents(aParent);

		// Runs after super.createContents because it uses messageBoxesWidget, which the base class
		// creates there.
		createListeners();

		createContextMenu();

		return control;
	}

	private void createListeners() {
		// Links this part's selection handling to the part registered under BdcComponentPart1.ID.
		createSelectionListener(BdcComponentPart1.ID);
		messageBoxesWidget.setColorProvider(new IColorProvider() {
			@Override
			public Color getForeground(Object element) {
				// Only -1 keeps the default colour; every other level, including 0, is red.
				// BdcComponentPart2 instead shows level 0 in blue.
				if (validator.isValid((IBdcMessageBox) element) != -1) {
					return getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				}
				return null;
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

	private void createContextMenu() {
		messageBoxesWidget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {
					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// Removes every selected message box, passed as a read-only view of the
						// widget selection.
						RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(
								Collections.unmodifiableList(messageBoxesWidget.getSelectedElements()));
						command.executeRecordedWithoutError(bdc.giGetResource());

					}
				}));
				items.add(MenuFactory.createCommandMenuItem("Add", new ICommand() {
					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// Adds a new element under messageboxesFeature of the component most
						// recently set through setElement.
						NewBdcElementCommand command = new NewBdcElementCommand(getBdcComponent(), IBdcComponent.messageboxesFeature);
						command.executeRecordedWithoutError(bdc.giGetResource());

					}
				}));
				return items;
			}
		});
	}
}
