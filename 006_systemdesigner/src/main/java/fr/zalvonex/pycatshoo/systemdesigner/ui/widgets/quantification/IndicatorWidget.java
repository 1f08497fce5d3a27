/*
 * Shows one quantification's indicators as a two-level JFace tree. A single "Indicators" root node
 * has the indicators as its children. Each indicator gets a checked or unchecked icon from its
 * active flag. The content provider reads the stored quantification field, not the viewer input,
 * so setQuantification must come before refresh for new data to show. createViewer must run before
 * refresh or getSelection, because both use the viewer it builds.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.quantification;

import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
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

public class IndicatorWidget extends SwtWidget {

	/**
	 * Sentinel for the root node, matched by identity (==) in the content and label providers. It
	 * is static, so every IndicatorWidget shares the same object.
	 */
	public static Object rootItem = new Object();

	private TreeViewer viewer;
	private IQBase quantification;
	
	/**
	 * Icons are loaded once per class, resolved relative to PycatshooPage, and shared by all
	 * instances.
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
				// Builds the full child list just to test emptiness. The root gets an expand arrow
				// only when at least one indicator exists, and indicators are always leaves.
				return (getChildren(element).length > 0);
			}

			@Override
			public Object getParent(Object element) {
				// No parent links are reported, so the viewer cannot walk upward from an element.
				return null;
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// Ignores inputElement and uses the stored field. A null quantification gives an
				// empty tree; otherwise there is exactly one root, even with zero indicators.
				IQBase q = getCurrentQuantification();
				if(q == null)
					return new Object[0];
				Object [] res = { rootItem };
				return res;
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				IQBase q = getCurrentQuantification();
				if(q == null)
					return new Object[0];
					
				List<Object> res = new ArrayList<>();
				
				// Only the root sentinel has children; any other element yields an empty array.
				if(parentElement == rootItem ) {
					List<IIndicator> tmp = q.getIndicators();
					for(IIndicator next : tmp) {
						res.add(next);
					}
				}
				
				return res.toArray();
			}
		
	
		});
		
		
		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object arg0) {
				if(arg0 instanceof IIndicator) {
					IIndicator item = (IIndicator) arg0;
					
					// PORT is shown as VARIABLE. For example, name "avail", type STATE and expr
					// "up" give "avail (STATE) : up". CODE leaves out the expression, and any
					// other type falls through to the empty string.
					if(item.getType() == IndicatorType.PORT )
						return item.getName() + " (VARIABLE) : "+ item.getExpr(); 
					else if(item.getType() == IndicatorType.STATE )
						return item.getName() + " (STATE) : "+ item.getExpr();
					else if(item.getType() == IndicatorType.AUTOMATON )
						return item.getName() + " (AUTOMATON) : "+ item.getExpr();
					else if(item.getType() == IndicatorType.CODE )
						return item.getName() + " (PYTHON CODE)";
					
					
				}
				if(arg0 == rootItem)
					return "Indicators";
				
				return "";
			}
		
			@Override
			public Color getForeground(Object element) {
				return null;
			}
			@Override
			public Image getImage(Object element) {
				// The root sentinel, the only non-indicator element, gets the folder icon.
				if((element instanceof IIndicator)) {
					return ((IIndicator) element).getActive() ? checked : unchecked;
				}
				return folder;
			}
		});
		
		// The listener is optional; with null the tree gets no mouse handling from here.
		if(mouseListener != null)
			viewer.getTree().addMouseListener(mouseListener);
		
		// Attaches the base class's context menu to the tree control itself.
		super.createContextMenu(viewer.getTree());
		
		
	}
	
	public List<Object> getSelection(){
		// Returns the selected elements in order; the list may include the root sentinel.
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Iterator<?> it=selection.iterator();
		List<Object> res = new ArrayList<>();
		while(it.hasNext()) {
			Object next = it.next();
			res.add(next);
		}
		return res;
	}

	public void refresh() {
		IQBase q = getCurrentQuantification();
		// Resets the input and refreshes so the providers re-read the current quantification. A
		// level of 4 exceeds the tree's two levels.
		viewer.setInput(q);
		viewer.refresh();
		viewer.setAutoExpandLevel(4);

	}

	private IQBase getCurrentQuantification() {
		return this.quantification;
	}

	/**
	 * Only stores the reference; the tree is unchanged until refresh is called.
	 */
	public void setQuantification(IQBase quantification2) {
		this.quantification = quantification2;
		
	}

}
