/*
 * Lists the sequence filters of the current quantification base in a tree and lets the user add,
 * edit, duplicate, remove and toggle them. A click on a filter's icon flips its active flag, while
 * the right-click menu is rebuilt from the current selection each time it is requested. Every
 * change ends with notifyTChanged, and refreshPage rebinds the tree to getCurrentQBase before
 * redrawing it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.SequenceFilterDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification.SequenceFilterWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SequenceFilterPage extends PycatshooPage {

	private SequenceFilterWidget widget;

	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		// The widget must exist before createContextMenu, which registers its provider on it;
		// refreshPage comes last so the tree is filled once everything is in place.
		createWidget(composite);
		createContextMenu();
		
		addQEventListener();
		addQContextListener();
		
		refreshPage();
	}
	
	private void createWidget(Composite parent) {
		widget = new SequenceFilterWidget();
		widget.createViewer(parent, new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				for (TreeItem item: ((Tree) e.getSource()).getSelection()) {
					// Toggles only when the click falls strictly inside the icon of column 0 of a
					// selected filter item; for an icon at x 20 that is 16 wide, x from 21 to 35
					// toggles and a click on the text does nothing.
					if (item.getImage() != null
						&& item.getData() instanceof ISequenceFilter
						&& e.x > item.getImageBounds(0).x
						&& e.x < item.getImageBounds(0).x + item.getImage().getBounds().width
						&& e.y > item.getImageBounds(0).y
						&& e.y < item.getImageBounds(0).y + item.getImage().getBounds().height) {
						//toggle active
						((ISequenceFilter) item.getData())
							.setActive(!((ISequenceFilter) item.getData()).getActive());
						// Called once for each toggled filter, since every selected item is
						// checked.
						notifyTChanged();
					}
				}
			}
		});
	}

	private void createContextMenu() {
		widget.addContextMenuProvider(new IMenuProvider() {
			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// The selection is captured when the menu is built, and the commands below act on
				// that captured list.
				final List<Object> selection = widget.getSelection();
				// Only a single selection of the tree's root item offers adding; a single filter
				// offers the edit actions; any other selection gives an empty menu.
				if (selection.size() == 1 && selection.get(0) == SequenceFilterWidget.rootItem) {
					IMenuItem item = MenuFactory.createCommandMenuItem("Add Sequence Filter", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							// Without a current quantification base there is nowhere to add a
							// filter, so the command does nothing.
							if (getCurrentQBase() == null)
								return;
							Shell shell = getApplication().getShell();
							// A null filter asks the dialog for a new one, whereas the Edit
							// command passes the selected filter.
							SequenceFilterDlg dlg = new SequenceFilterDlg(null, getSystem(), getBdc(), getCurrentQBase(), shell);
							dlg.addDialogListener(new ISwtDialogListener(){
								public void onOpen(ADialog dialog) {}
								public void onCancel(ADialog dialog) {}
								public void onApply(ADialog dialog) {
									// Only applying the dialog notifies a change; opening or
									// cancelling does nothing.
									notifyTChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
				}
				if (selection.size() == 1 && selection.get(0) instanceof ISequenceFilter) {
					IMenuItem item = MenuFactory.createCommandMenuItem("Edit", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							ISequenceFilter seqFilter = (ISequenceFilter) selection.get(0);
							Shell shell = getApplication().getShell();
							SequenceFilterDlg dlg = new SequenceFilterDlg(seqFilter, getSystem(), getBdc(), getCurrentQBase(), shell);
							dlg.addDialogListener(new ISwtDialogListener(){
								public void onOpen(ADialog dialog) {}
								public void onCancel(ADialog dialog) {}
								public void onApply(ADialog dialog) {
									notifyTChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
					item = MenuFactory.createCommandMenuItem("Duplicate", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							ISequenceFilter clone = (ISequenceFilter) ((ISequenceFilter) selection.get(0)).cloneFull();
							// The clone keeps its settings and gets "_copy" appended to its name,
							// for example "F1" becomes "F1_copy", before it is added to the
							// current base.
							clone.setName(clone.getName() + "_copy");
							getCurrentQBase().addSequenceFilter(clone);
							notifyTChanged();
						}
					});
					items.add(item);
					item = MenuFactory.createCommandMenuItem("Remove", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							if (selection.size() == 0)
								return;
							getCurrentQBase().removeSequenceFilter((ISequenceFilter) selection.get(0));
							notifyTChanged();
						}
					});
					items.add(item);
				}
				return items;
			}
		});
	}

	@Override
	public void refreshPage() {
		// Clears the pending-refresh flag, then points the widget at the current base before
		// redrawing.
		refreshRequired = false;
		widget.setQuantification(getCurrentQBase());
		widget.refresh();
	}

	@Override
	public String getId() {
		return "filter_page";
	}
}
