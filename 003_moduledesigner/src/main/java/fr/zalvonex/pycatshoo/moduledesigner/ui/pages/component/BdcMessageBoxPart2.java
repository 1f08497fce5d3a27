/*
 * Message-box part linked to BdcComponentPart2 and built with a validator given false. It colours
 * a box red unless its validator level is -1, and it refreshes on Bdc1ModifiedEvent. Its context
 * menu has a single Import command, which passes the selected boxes and the BDC under CONTEXT_BDC1
 * to ImportBdcElementsCommand. The command is recorded on that BDC's resource.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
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

public class BdcMessageBoxPart2 extends BdcMessageBoxPart {

	public static String ID = "MESSAGEBOXPART2";

	@Override
	protected Control createContents(Composite parent) {
		// Assigned before super.createContents, as in BdcMessageBoxPart1, so the colour provider
		// has a validator when it first paints.
		validator = new Validator(getContext(), false);
		Control control = super.createContents(parent);
		createListeners();

		createContextMenu();
		return control;
	}

	private void createListeners() {
		// Links this part's selection handling to the component part whose ID is
		// BdcComponentPart2.ID.
		createSelectionListener(BdcComponentPart2.ID);
		// Registered in addition to the Bdc1ModifiedEvent listener from
		// BdcMessageBoxPart.addWidgetListeners; both set refreshRequired and call refresh.
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				refreshRequired = true;
				BdcMessageBoxPart2.this.refresh();
			}
		});

		messageBoxesWidget.setColorProvider(new IColorProvider() {
			@Override
			public Color getForeground(Object element) {
				// Only -1 keeps the default foreground; any other level, 0 included, turns the row
				// red.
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
				items.add(MenuFactory.createCommandMenuItem("Import", new ICommand() {
					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						// The target is the CONTEXT_BDC1 BDC, while the selection comes from this
						// part's list, which follows BdcComponentPart2.
						IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						ImportBdcElementsCommand command = new ImportBdcElementsCommand(Collections.unmodifiableList(messageBoxesWidget.getSelectedElements()),
								bdc);
						command.executeRecordedWithoutError(bdc.giGetResource());
					}
				}));
				return items;
			}
		});
	}
}
