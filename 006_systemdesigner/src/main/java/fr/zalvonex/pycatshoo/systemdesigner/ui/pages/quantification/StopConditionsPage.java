/*
 * Shows the stop conditions of the current quantification base in a tree and lets the user add,
 * edit, duplicate or remove them from a context menu, or flip a condition's active flag by
 * clicking its image. create builds the widget, then attaches the menu to it, registers the page's
 * listeners and finally calls refreshPage, which pushes getCurrentQBase() into the widget. Every
 * change made here ends with notifyTChanged().
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.StopConditionDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification.StopConditionWidget;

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

public class StopConditionsPage extends PycatshooPage {

	/**
	 * Set in createWidget; createContextMenu and refreshPage both dereference it, so create must
	 * run before either.
	 */
	private StopConditionWidget widget;
	
	@Override
	public void create(Composite parent) {		
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		// Must precede createContextMenu, which attaches its provider to the widget built here.
		createWidget(composite);
		createContextMenu();
		
		addQEventListener();
		addQContextListener();
		
		// First fill of the tree from the current quantification base.
		refreshPage();
	}
	
	private void createWidget(Composite parent) {
		widget = new StopConditionWidget();		
		widget.createViewer(parent, new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Clicking on the item image toggles the active state of the stop condition
				for (TreeItem item: ((Tree)e.getSource()).getSelection()) {
					if (item.getImage() != null && item.getData() instanceof IStopCondition) {
						// Hit test against the first column's image bounds with strict
						// inequalities, so border pixels do not count: an image at x=4 with width
						// 16 toggles only for 4 < e.x < 20. Each selected condition under the
						// pointer is flipped.
						if (e.x > item.getImageBounds(0).x && e.x < item.getImageBounds(0).x + item.getImage().getBounds().width
								&& e.y > item.getImageBounds(0).y && e.y < item.getImageBounds(0).y + item.getImage().getBounds().height) {
							((IStopCondition)item.getData()).setActive(!((IStopCondition)item.getData()).getActive());
						
							// Notified once per toggled condition.
							notifyTChanged();
						}
					}
				}
			}
		});

	}
	
	private void createContextMenu() {
		widget.addContextMenuProvider(new IMenuProvider() {
			@Override
			public List<IMenuItem> create() {
				
				IMenuItem item = null;
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// Read when the menu is built; the commands below capture this list, so they act
				// on the selection as it was when the menu opened.
				List<Object> selection = widget.getSelection();

				// Identity test against the widget's static root marker, so only the root offers
				// "Add".
				if (selection.size() == 1 && selection.get(0) == StopConditionWidget.rootItem) {
					item = MenuFactory.createCommandMenuItem("Add Stop Condition", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							Shell shell = getApplication().getShell();
							// Passes null where the Edit entry passes the selected condition.
							StopConditionDlg dlg = new StopConditionDlg(null, getSystem(), getBdc(), getCurrentQBase(), shell);
							dlg.addDialogListener(new ISwtDialogListener() {
								@Override
								public void onOpen(ADialog dialog) {}
								@Override
								public void onCancel(ADialog dialog) {}
								@Override
								public void onApply(ADialog dialog) {
									// Only an applied dialog notifies; a cancel leaves listeners
									// untouched.
									notifyTChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
				}
				if (selection.size() == 1 && selection.get(0) instanceof IStopCondition) {
					item = MenuFactory.createCommandMenuItem("Edit", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							IStopCondition cd = (IStopCondition) selection.get(0);
							Shell shell = getApplication().getShell();
							StopConditionDlg dlg = new StopConditionDlg(cd, getSystem(), getBdc(), getCurrentQBase(), shell);
							dlg.addDialogListener(new ISwtDialogListener() {
								@Override
								public void onOpen(ADialog dialog) {}
								@Override
								public void onCancel(ADialog dialog) {}
								@Override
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
							// The suffix is appended without a uniqueness check, so duplicating
							// "Overflow" twice yields two conditions named "Overflow_copy".
							IStopCondition clone = (IStopCondition)((IStopCondition)selection.get(0)).cloneFull();
							clone.setName(clone.getName()+"_copy");
							getCurrentQBase().addStopCondition(clone);
							notifyTChanged();
						}
					});
					items.add(item);
					
					item = MenuFactory.createCommandMenuItem("Remove", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							// Guard only; the entry is offered only when exactly one condition is
							// selected.
							if (selection.size() == 0)
								return;
							getCurrentQBase().removeStopCondition((IStopCondition)selection.get(0));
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
		// Clears the flag inherited from PycatshooPage before reloading.
		refreshRequired = false;
		widget.setQuantification(getCurrentQBase());
		widget.refresh();		
	}

	@Override
	public String getId() {
		return "stop_page";
	}

}
