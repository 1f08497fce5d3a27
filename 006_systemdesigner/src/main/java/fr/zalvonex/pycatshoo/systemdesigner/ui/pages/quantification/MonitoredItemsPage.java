/*
 * Shows the monitored items of the current quantification base in a tree and lets the user toggle,
 * add, edit, duplicate and remove them. create builds a one-column panel, puts the tree widget in
 * it, attaches the context menu and the listeners, and then fills the widget through refreshPage.
 * A click on an item's check image flips its active flag. The context menu is rebuilt from the
 * current selection and opens the matching dialog. Each change, whether a toggle, an applied
 * dialog, a duplicate or a removal, ends with notifyTChanged.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MonitoredAutomatonDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MonitoredItemDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MonitoredPortDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MonitoredStateDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MonitoredTransitionDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification.MonitoredItemsWidget;

import java.lang.reflect.InvocationTargetException;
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

/**
 * Page to manage the monitored items
 */
public class MonitoredItemsPage extends PycatshooPage {
    /**
     * Set by createWidget and stays null until create runs, so createContextMenu and refreshPage
     * need create to have run first.
     */
    private MonitoredItemsWidget widget;

    /**
     * create the page
     */
    public void create(Composite parent) {
        Composite pnl = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        pnl.setLayout(layout);

        // This must run before createContextMenu, because the menu provider is registered on the
        // widget that this call creates.
        createWidget(pnl);
        createContextMenu();
        addQEventListener();

        addQContextListener();
        // Runs last, so the widget is filled with the current base only after all its listeners
        // are attached.
        refreshPage();
    }
    
    private void createWidget(Composite pnlFather) {
    	widget = new MonitoredItemsWidget();
    	widget.createViewer(pnlFather, new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
            	// Each selected item is tested against its own image rectangle, so only an item
            	// whose check image contains the click point is toggled. For example, with the
            	// image at x=20 and 16 pixels wide, a click at x=21 through 35 toggles it. The
            	// bounds are strict, so clicks at x=20 or x=36 do nothing.
            	for(TreeItem item: ((Tree) e.getSource()).getSelection() ) {
            		if(item.getImage() != null && 
                    		item.getData() instanceof IMonitoredItem &&
                    		e.x > item.getImageBounds(0).x &&
                    		e.x < item.getImageBounds(0).x+item.getImage().getBounds().width &&
                    		e.y > item.getImageBounds(0).y &&
                    		e.y < item.getImageBounds(0).y+item.getImage().getBounds().height ) { //you clicked the check
                		((IMonitoredItem)item.getData()).setActive(!((IMonitoredItem)item.getData()).getActive());
                		// Called once for each item toggled, so changes to the active flag are
                		// reported right away.
                		notifyTChanged();
                	}
            	}
            }        	
        });
    }

    /**
     * create the context menu
     */
    private void createContextMenu() {
    	widget.addContextMenuProvider ( new IMenuProvider() {
            public List<IMenuItem> create() {
                List<IMenuItem> result = new ArrayList<IMenuItem>();

                // The selection is captured when the menu is built, and every command below acts
                // on this snapshot, not on the selection at the time it runs.
                final List<Object> selection = widget.getSelection();

                // One command is shared by the Add entries for the port, state and automaton
                // categories. It is null when the selection is not exactly one node, but in that
                // case no entry uses it.
                ICommand cmd = selection.size() != 1 ? null
                		: new ICommand() {
                    private static final long serialVersionUID = 1L;

                    public void execute() {
                        // The port dialog is the default. A selected state or automaton category
                        // node, compared by identity with the enum constant, switches to the
                        // matching dialog class.
                        Class<?> cl = MonitoredPortDlg.class;
                        if ( selection.get(0) == MonitoredItemType.STATE )
                            cl = MonitoredStateDlg.class;
                        else if ( selection.get(0) == MonitoredItemType.AUTOMATON )
                            cl = MonitoredAutomatonDlg.class;
                        
                        MonitoredItemDlg dlg = null;
    					try {
    						// The reflective lookup needs the chosen dialog class to have a public
    						// constructor taking (Shell, ISystem, IBdc, IQBase). Any failure
    						// prints the stack trace and returns without opening a dialog.
    						dlg = (MonitoredItemDlg) cl.getConstructor(Shell.class, ISystem.class, IBdc.class, IQBase.class)
                            		.newInstance(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());
    					} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
    							| InvocationTargetException | NoSuchMethodException | SecurityException e) {
    						e.printStackTrace();
    						return;
    					}
                        // Only Apply reports a change; opening or cancelling leaves the model
                        // untouched.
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
                };

                // The entries depend on the single selected node: a category node gives its Add
                // entry, and an IMonitoredItem gives Edit, Duplicate and Remove. An empty or
                // multiple selection gives an empty menu.
                if ( selection.size() == 1 && selection.get(0) == MonitoredItemType.PORT ) {
                    IMenuItem item = MenuFactory.createCommandMenuItem("Add Monitored Variable", cmd);
                    result.add(item);
                }

                if ( selection.size() == 1 && selection.get(0) == MonitoredItemType.STATE ) {
                    IMenuItem item = MenuFactory.createCommandMenuItem("Add Monitored State", cmd);
                    result.add(item);
                }
                
                if ( selection.size() == 1 && selection.get(0) == MonitoredItemType.AUTOMATON ) {
                    IMenuItem item = MenuFactory.createCommandMenuItem("Add Monitored Automaton", cmd);
                    result.add(item);
                }

                // The transition category builds its dialog directly with its own command instead
                // of using the shared reflective one.
                if ( selection.size() == 1 && selection.get(0) == MonitoredItemType.TRANSITION ) {
                    IMenuItem item = MenuFactory.createCommandMenuItem("Add Monitored Transition",
                            new ICommand() {
                                
                                private static final long serialVersionUID = 1L;
                        @Override
                        public void execute()
                        {
                            MonitoredTransitionDlg dlg = new MonitoredTransitionDlg(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());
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
                    result.add(item);
                }

                if ( selection.size() == 1 && selection.get(0) instanceof IMonitoredItem ) {
                    IMenuItem item = MenuFactory.createCommandMenuItem("Edit",
                    		new ICommand() {
                        private static final long serialVersionUID = 1L;

                        public void execute() {
                            MonitoredItemDlg dlg = null;
                            // The dialog follows the item's type. Any type other than port, state
                            // or automaton falls through to the transition dialog.
                            if ( ((IMonitoredItem)selection.get(0)).getType() == MonitoredItemType.PORT )
                                dlg = new MonitoredPortDlg(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());
                            else if ( ((IMonitoredItem)selection.get(0)).getType() == MonitoredItemType.STATE )
                                dlg = new MonitoredStateDlg(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());
                            else if ( ((IMonitoredItem)selection.get(0)).getType() == MonitoredItemType.AUTOMATON )
                                dlg = new MonitoredAutomatonDlg(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());
                            else
                                dlg = new MonitoredTransitionDlg(getApplication().getShell(), getSystem(), getBdc(), getCurrentQBase());

                            // Edit mode is set before open, so the dialog works on the selected
                            // item rather than creating a new one.
                            dlg.setEditMode((IMonitoredItem)selection.get(0));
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
                    result.add(item);

                    item = MenuFactory.createCommandMenuItem("Duplicate",
                            new ICommand() {
                                private static final long serialVersionUID = 1L;
                                public void execute() {
                                    // The item is cloned in full and renamed with a "_copy"
                                    // suffix, so an item named "pump" gives "pump_copy", which is
                                    // then added to the current base.
                                    IMonitoredItem clone = (IMonitoredItem)((IMonitoredItem)selection.get(0)).cloneFull();
                                    clone.setName( clone.getName() + "_copy");
                                    getCurrentQBase().addMonitoredItem(clone);
                                    notifyTChanged();
                                }
                            });
                    result.add(item);
                    
                    item = MenuFactory.createCommandMenuItem("Remove",
                    		new ICommand() {
                        private static final long serialVersionUID = 1L;

                        public void execute() {
                        	// Guards get(0) against an empty snapshot before removing the first
                        	// selected item.
                        	if (selection.size() == 0) return;
                            getCurrentQBase().removeMonitoredItem((IMonitoredItem)selection.get(0));
                            notifyTChanged();
                        }
                    });
                    result.add(item);
                }

                return result;
            }
        });
    }

    /**
     * refresh the page's content
     */
    public void refreshPage() {
        // Clears the inherited refreshRequired flag before reloading the widget.
        refreshRequired = false;
        // The widget is given the current base on every refresh, so switching bases shows that
        // base's items.
        widget.setQuantification(getCurrentQBase());
        widget.refresh();
    }

    @Override
    public String getId() {
        return "monit_page";
    }
}
