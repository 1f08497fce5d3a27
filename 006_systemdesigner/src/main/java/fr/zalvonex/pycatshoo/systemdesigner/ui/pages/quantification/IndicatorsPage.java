/*
 * Shows the indicators of the current quantification base in an IndicatorWidget tree and lets the
 * user toggle, add, edit, duplicate and remove them. Clicking an indicator's image flips its
 * active flag. The context menu depends on the selection: the root item alone offers Add, and a
 * single indicator offers Edit, Duplicate and Remove. Each change ends with notifyTChanged.
 * refreshPage rebinds the widget to getCurrentQBase and redraws it; create calls it last, after
 * the listeners are registered.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.IndicatorDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification.IndicatorWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Page for indicators management
 */
public class IndicatorsPage extends PycatshooPage {

	private IndicatorWidget widget;

	public IndicatorsPage() {
		super();
	}

	@Override
	public void create(final Composite parent) {
		final Composite composite = new Composite( parent , SWT.NONE );
		composite.setLayout(new GridLayout(1,false));
		createWidget( composite );
		createContextMenu();
		addQEventListener();
		addQContextListener();
		refreshPage();		
	}

	/**
	 * Creates widget displaying indicators
	 * @param parent parent composite
	 */
	private void createWidget(final Composite parent) {
		widget = new IndicatorWidget();
		widget.createViewer( parent , new MouseAdapter() {
			@Override
			public void mouseUp(final MouseEvent e) {
				// Hit test on each selected item's image, with exclusive bounds: for an image at
				// x=4 that is 16 wide, only clicks with 4 < x < 20 (and likewise for y) toggle it.
				for ( final TreeItem item : ((Tree) e.getSource()).getSelection() ) {
					if ( item.getImage() != null && item.getData() instanceof IIndicator && e.x > item.getImageBounds(0).x && e.x < item.getImageBounds(0).x + item.getImage().getBounds().width
						&&	e.y > item.getImageBounds(0).y && e.y < item.getImageBounds(0).y + item.getImage().getBounds().height )  {
						
						((IIndicator) item.getData()).setActive( !((IIndicator) item.getData()).getActive() );
						
						notifyTChanged();
					}
				}				
			}
		});
	}
	
	/**
	 * Creates context menu for treeViewer
	 */
	private void createContextMenu() {
		
		// The menu is rebuilt on each request, and the commands act on the selection list read at
		// that moment.
		widget.addContextMenuProvider(new IMenuProvider() {
			
			@Override
			public List<IMenuItem> create() {
				final List<IMenuItem> items = new ArrayList<>();
				final  List<Object> selection = widget.getSelection();
				// add menu entry to add an indicator 
				if( selection.size() == 1 && selection.get(0) == IndicatorWidget.rootItem ) {
					IMenuItem item = MenuFactory.createCommandMenuItem("Add Indicator", new ICommand() {
						private static final long serialVersionUID = 1L;
						
						@Override
						public void execute() {
							// open add dialog to create indicator
							final IndicatorDlg dlg = new IndicatorDlg(null, getSystem(), getBdc(), getCurrentQBase(), getApplication().getShell());
							dlg.addDialogListener( new ISwtDialogListener() {
								
								@Override
								public void onOpen(final ADialog dialog) {	}
								
								@Override
								public void onCancel(final ADialog dialog) { }
								
								@Override
								public void onApply(final ADialog dialog) {
									// indicator added
									notifyTChanged();
								}
							});
							dlg.open();
						}
					});
					items.add(item);
				}
				// populate contextual menu entries for selected indicator
				if( selection.size() == 1 && selection.get(0) instanceof IIndicator ) {
					// Add edit menu entry for selected indicator
					IMenuItem item = MenuFactory.createCommandMenuItem("Edit", new ICommand() {
						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {
							final IIndicator indicator = (IIndicator) selection.get(0);
							// open indicator dialog to allow indicator edition
							final IndicatorDlg dlg = new IndicatorDlg(indicator, getSystem(), getBdc(), getCurrentQBase(), getApplication().getShell());
							dlg.addDialogListener( new ISwtDialogListener() {
								
								@Override
								public void onOpen(final ADialog dialog) {	}
								
								@Override
								public void onCancel(final ADialog dialog) { }
								
								@Override
								public void onApply(final ADialog dialog) {
									// indicator edited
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
							// duplicate indicator
							final IIndicator clone = (IIndicator) ((IIndicator) selection.get(0)).cloneFull();
							clone.setName(clone.getName() + "_copy");
							// add it to quantification base
							getCurrentQBase().addIndicator( clone );
							notifyTChanged();
						}
					});
					items.add(item);
					
					item = MenuFactory.createCommandMenuItem("Remove", new ICommand() {
						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {
							// remove selected indicator
							if ( selection.size() == 0 ) {
								return;
							}
							getCurrentQBase().removeIndicator(  (IIndicator) selection.get(0) ); 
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
		// Clears the pending-refresh flag before rebinding, so refreshRequired reports false until
		// something sets it again.
		refreshRequired = false;
		widget.setQuantification( getCurrentQBase() );
		widget.refresh();
	}
	
	@Override
	public boolean refreshRequired() {
		return refreshRequired;
	}
	
	@Override
	public String getId() {
		return "ind_page";
	}
}
