/*
 * Shows a quantification's monitored items grouped by type. The four fixed root nodes are the
 * MonitoredItemType constants PORT, STATE, AUTOMATON and TRANSITION themselves, labelled
 * Variables, States, Automatons and Transitions. Each item sits under the root matching its type
 * and gets a checked or unchecked icon from its active flag. The content provider reads the stored
 * quantification, so setQuantification followed by refresh updates the view. createViewer must run
 * before refresh or getSelection.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class MonitoredItemsWidget extends SwtWidget {

	private TreeViewer viewer;
	private IQBase quantification;
	
	/**
	 * These images are class-wide and are shared by every instance of this widget.
	 */
	static Image checked = ImageUtil.getBitmapImage("img/checked.png", PycatshooPage.class);
	static Image unchecked = ImageUtil.getBitmapImage("img/unchecked.png", PycatshooPage.class);
	static Image folder = ImageUtil.getBitmapImage("img/Folder-icon.png", PycatshooPage.class);

	public void createViewer(Composite parent, MouseListener mouseListener ) {
		viewer = new TreeViewer(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);

		viewer.getTree().setLayoutData(data);

		viewer.setContentProvider(new ITreeContentProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public boolean hasChildren(Object element) {
				// A category whose filtered list is empty shows no expand arrow, and items are
				// always leaves.
				return (getChildren(element).length > 0);
			}

			@Override
			public Object getParent(Object element) {
				// Parents are not tracked, so the viewer cannot resolve an item's category on its
				// own.
				return null;
			}

			@Override
			public Object[] getElements(Object inputElement) {
				IQBase q = getCurrentQuantification();
				if(q == null)
					return new Object[0];
				// Any non-null quantification shows all four categories in this fixed order, even
				// when some are empty.
				Object [] res = { MonitoredItemType.PORT, MonitoredItemType.STATE, MonitoredItemType.AUTOMATON, MonitoredItemType.TRANSITION };
				return res;
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				IQBase q = getCurrentQuantification();
				if(q == null)
					return new Object[0];
					
				List<Object> res = new ArrayList<>();
				// Each call scans the whole item list, and hasChildren repeats the scan, so every
				// category costs one pass per query.
				List<IMonitoredItem> tmp = q.getMonitoredItems();
				if(parentElement instanceof MonitoredItemType ) {
					for(IMonitoredItem next : tmp) {
						// Matches by enum identity. An item whose type is none of the four root
						// constants appears under no node.
						if(next.getType() == parentElement)	
							res.add(next);
					}
				}
				
				return res.toArray();
			}
		
	
		});
		
		
		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object arg0) {
				if(arg0 instanceof IMonitoredItem) {
					IMonitoredItem item = (IMonitoredItem) arg0;
					// Items are labelled "name: expr", for example "p1: x>0".
					return item.getName() + ": " + item.getExpr(); 
				}
				// The enum constants are the category nodes; PORT is presented as "Variables".
				if(arg0 == MonitoredItemType.PORT)
					return "Variables";
				else 
					if(arg0 == MonitoredItemType.STATE)
						return "States";
				else 
					if(arg0 == MonitoredItemType.AUTOMATON)
						return "Automatons";
				else 
					if(arg0 == MonitoredItemType.TRANSITION)
						return "Transitions";
				
				
				// Any element outside the items and the four categories gets an empty label.
				return "";
			}
		
			@Override
			public Color getForeground(Object element) {
				return null;
			}
			@Override
			public Image getImage(Object element) {
				if((element instanceof IMonitoredItem)) {
					return ((IMonitoredItem) element).getActive() ? checked : unchecked;
				}
				// Category nodes, the only non-item elements, get the folder icon.
				return folder;
			}
		});
		
		// The tree gets a mouse listener only when one is supplied.
		if(mouseListener != null)
			viewer.getTree().addMouseListener(mouseListener);
		
		// The base class installs its context menu on the tree control.
		super.createContextMenu(viewer.getTree());
		
		
	}
	
	public List<Object> getSelection(){
		// The result can mix items with MonitoredItemType category constants, so callers must
		// check each element's type.
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Iterator<?> it=selection.iterator();
		List<Object> res = new ArrayList<>();
		while(it.hasNext()) {
			res.add(it.next());
		}
		return res;
	}

	public void refresh() {
		IQBase q = getCurrentQuantification();
		// Setting the input, then refreshing, makes both providers re-read the stored
		// quantification.
		viewer.setInput(q);
		viewer.refresh();
		viewer.setAutoExpandLevel(4);

	}

	private IQBase getCurrentQuantification() {
		return this.quantification;
	}

	public void setQuantification(IQBase quantification2) {
		// Stores the reference only; call refresh to redraw.
		this.quantification = quantification2;
		
	}

}
