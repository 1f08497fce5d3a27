/*
 * Shows the transition strategies of the current MDP in a tree and offers add, edit and remove
 * actions from a context menu. create builds the widget, attaches the menu, registers listeners
 * and calls refreshPage, which pushes getCurrentMDP() into the widget. Every change made through a
 * dialog or removal ends with notifyMDPChanged(), and refreshRequired reports the inherited flag
 * that refreshPage clears.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.TransitionDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification.TransitionWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TransitionPage extends PycatshooPage {

	/**
	 * Set in createWidget; the menu provider and refreshPage dereference it, so create must run
	 * first.
	 */
	private TransitionWidget widget;
	
	@Override
	public void create(Composite parent) {		
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		createWidget(composite);
		createContextMenu();
		
		addQEventListener();
		addQContextListener();
		
		refreshPage();
	}
	
	private void createWidget(Composite parent) {
		widget = new TransitionWidget();	
		// Built without a mouse listener, so clicks only select items and open the context menu.
		widget.create(parent);

	}
	
	private void createContextMenu() {
		widget.addContextMenuProvider(new IMenuProvider() {
			@Override
			public List<IMenuItem> create() {
				
				IMenuItem item = null;
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// Captured by the commands below, which therefore act on the selection at
				// menu-open time.
				List<Object> selection = widget.getSelection();

				// Identity test against the widget's static root marker, so only the root offers
				// "Add Transition".
				if (selection.size() == 1 && selection.get(0) == TransitionWidget.rootItem) {
					item = MenuFactory.createCommandMenuItem("Add Transition", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							// Passes null as the last argument where the Edit entry passes the
							// selected strategy.
							TransitionDlg dlg = new TransitionDlg(getSystem(), getBdc(), getCurrentMDP(),getApplication().getShell(), null);
							dlg.addDialogListener(new ISwtDialogListener() {
								@Override
								public void onOpen(ADialog dialog) {}
								@Override
								public void onCancel(ADialog dialog) {}
								@Override
								public void onApply(ADialog dialog) {
									// Only an applied dialog notifies; cancelling changes nothing
									// here.
									notifyMDPChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
				}
				if (selection.size() == 1 && selection.get(0) instanceof ITransitionStrategy) {
					item = MenuFactory.createCommandMenuItem("Edit", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							// The cast holds because this entry is built only after the instanceof
							// test on the same element.
							ITransitionStrategy transStrat = (ITransitionStrategy) selection.get(0);
							TransitionDlg dlg = new TransitionDlg(getSystem(), getBdc(), getCurrentMDP(), getApplication().getShell(), transStrat);
							dlg.addDialogListener(new ISwtDialogListener() {
								@Override
								public void onOpen(ADialog dialog) {}
								@Override
								public void onCancel(ADialog dialog) {}
								@Override
								public void onApply(ADialog dialog) {
									notifyMDPChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
										
					item = MenuFactory.createCommandMenuItem("Remove", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							// Guard only; the entry is offered only for a single selected
							// strategy.
							if (selection.size() == 0)
								return;
							getCurrentMDP().removeTransitionStrategy((ITransitionStrategy)selection.get(0));
							notifyMDPChanged();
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
		// Clears the flag before reloading the current MDP into the tree.
		refreshRequired = false;
		widget.setMDP(getCurrentMDP());
		widget.refresh();		
	}	
	
	@Override
	public boolean refreshRequired() {
		// Returns the inherited flag, cleared by refreshPage.
		return refreshRequired;
	}
	
	@Override
	public String getId() {
		return "ind_page";
	}

}
