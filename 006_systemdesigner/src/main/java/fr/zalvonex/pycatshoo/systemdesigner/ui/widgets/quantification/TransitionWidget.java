/*
 * Shows an MDP's transition strategies as leaves under a single "Transitions" folder node, with a
 * context menu supplied by the base widget. Callers store a model with setMDP and then call
 * refresh to push it into the viewer. create must run first, because refresh and getSelection use
 * the viewer it builds.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TransitionWidget extends SwtWidget {

	/**
	 * A shared sentinel that is the only top-level element; it is told apart from strategies by
	 * identity (==), not by type.
	 */
	public static Object rootItem = new Object();
	static Image folder = ImageUtil.getBitmapImage("img/Folder-icon.png", PycatshooPage.class);
	static Image checked = ImageUtil.getBitmapImage("img/checked.png", PycatshooPage.class);
	
	private TreeViewer viewer;
	private IMDP mdp;
	
	public void create(Composite parent) {
		
		viewer = new TreeViewer(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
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
				// Builds the full child array just to test its length, so for the root this walks
				// every strategy on each call.
				if (getChildren(element).length > 0) {
					return true;
				}
				return false;
			}
			
			@Override
			public Object getParent(Object element) {
				return null;
			}
			
			@Override
			public Object[] getElements(Object inputElement) {
				// With no MDP set, the tree stays empty and even the root folder is hidden.
				if (mdp == null) {
					return new Object[0];
				}
				Object[] res = {rootItem};
				return res;
			}
			
			@Override
			public Object[] getChildren(Object parentElement) {
				
				if (mdp == null) {
					return new Object[0];
				}
				List<Object> res = new ArrayList<>();
				
				// Only the root has children, so strategy nodes are always leaves.
				if (parentElement == rootItem) {
					for (ITransitionStrategy next : mdp.getTransitionStrategies()) {
						res.add(next);
					}
				}
				return res.toArray();
			}
		});
		
		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object arg0) {
				if (arg0 instanceof ITransitionStrategy) {
					// For example, a strategy named "s1" whose transition prints as "t" with 3
					// decisions is labelled "s1 : t(3)".
					return ((ITransitionStrategy) arg0).getName() + " : " + ((ITransitionStrategy) arg0).getTransition() + "(" + ((ITransitionStrategy) arg0).getNbDecisions() + ")";
				} else if (arg0 == rootItem) {
					return "Transitions";
				}
				return "";
			}

			public Color getForeground(Object element) {
				return null;
			}

			public Image getImage(Object element) {
				if (element instanceof ITransitionStrategy) {
						return checked;
				} 
				// The root, or any element that is not a strategy, gets the folder icon.
				return folder;
			}
		});
		super.createContextMenu(viewer.getTree());
	}
	
	public List<Object> getSelection() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		List<Object> res = new ArrayList<>();
		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			res.add(it.next());
		}
		return res;
	}
	
	public void refresh() {
		// The content provider ignores the input argument and reads the mdp field, so the field
		// set by setMDP decides what appears.
		viewer.setInput(mdp);
		viewer.refresh();
		viewer.setAutoExpandLevel(4);
	}
	
	public void setMDP(IMDP mdp) {
		// Only stores the model; the tree does not change until refresh is called.
		this.mdp = mdp;
	}
}
