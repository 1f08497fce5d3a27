/*
 * Shows a system model in a JFace tree viewer, either as a tree of pages, component types,
 * components and their outgoing connections, or as a flat sorted list of components. A content
 * provider builds nodes on demand from the current system and component library. A label provider
 * supplies icons, texts, tooltips and the active page highlight, and a viewer filter hides
 * components the optional filter rejects. Selections and double clicks become lists of model
 * elements passed to the registered listeners. create must run before refresh, and the mode and
 * page setters only reset state, so their effect shows at the next refresh.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class OutlineWidget {
	
	
	/**
	 * Notified with the selected model elements after each user selection change; changes made
	 * through setSelection are not passed on.
	 */
	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
	private List<EventListener<MouseDblClickEvent<IElement>>> dblClickListeners = new ArrayList<EventListener<MouseDblClickEvent<IElement>>>();
	/**
	 * True until a refresh has expanded the tree; reset sets it again, so the tree is expanded
	 * once after each mode or page change.
	 */
	private boolean expandTree = true;
	/**
	 * Raised by setSelection while it sets the viewer selection, so the selection listener does
	 * not echo that change back to selectionListeners.
	 */
	private boolean ignoreSelectionListener = false;

	private ISystem system;

	private IBdc bdc;

	private TreeViewer viewer;

	/**
	 * When true the viewer shows a flat list of components instead of the page tree.
	 */
	private boolean listMode = false;

	/**
	 * When true the whole system is shown; when false only activePage is shown, or nothing in list
	 * mode if no page is active.
	 */
	private boolean globalMode = true;

	/**
	 * Last selection reapplied by refresh, so a rebuilt tree keeps what was selected.
	 */
	private IStructuredSelection lastSelection=null;

	/**
	 * Optional component filter; null keeps every component visible.
	 */
	private IElementFilter<IComponent> filter;

	/**
	 * Page highlighted in cyan, and the only page shown when global mode is off.
	 */
	private IPage activePage=null;

	/**
	 * Tree node grouping the components of one library type on one page.
	 */
	class MyBdcItem {
		public IBdcComponent type;
		public IPage page;
	}
	/**
	 * Cache behind getItem, so a given type and page always map to the same node; MyBdcItem does
	 * not override equals, so the viewer only matches nodes that are the same instance across
	 * refreshes and getParent calls.
	 */
	List<MyBdcItem> items = new ArrayList<MyBdcItem>();

	/*
	 * Constructor
	 */
	public OutlineWidget(TreeViewer viewer, ISystem system, IBdc bdc) {
		// Only stores its arguments; the viewer gets no providers until create runs.
		this.system = system;
		this.bdc = bdc;
		this.viewer = viewer;
	}

	public TreeViewer getTreeViewer() {
		return this.viewer;
	}

	/**
	 * Builds the tree lazily: getElements gives the roots for the current mode, getChildren the
	 * children of each node, and getParent walks back up when the viewer needs an element's path.
	 */
	class MyContentProvider implements ITreeContentProvider {

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public Object[] getChildren(Object parentElement) {
			// Group node: the non-abstract library types whose group name equals this group's
			// name, in their natural order.
			if (parentElement instanceof IBdcGroup) {

				List<IBdcComponent> result = new ArrayList<IBdcComponent>();
				IBdcGroup bdcGroup = (IBdcGroup) parentElement;

				for (IBdcComponent type : bdc.getComponents()) {

					if (type.getAbstract())
						continue;

					if (type.getGroup() == null)
						continue;

					if (!type.getGroup().equals(bdcGroup.getName()))
						continue;

					result.add(type);
				}

				Collections.sort(result);
				return result.toArray();

			} else if (parentElement instanceof IPage) {
				// Page node: one cached node per non-abstract library type, including types with
				// no component on the page; the viewer filter hides those.
				List<MyBdcItem> result = new ArrayList<MyBdcItem>();
				for (IBdcComponent type : bdc.getComponents()) {
					if (type.getAbstract())
						continue;
					MyBdcItem item = getItem(type, (IPage) parentElement);
					result.add(item);
				}

				Collections.sort(result, new Comparator<MyBdcItem>() {

					@Override
					public int compare(MyBdcItem o1, MyBdcItem o2) {
						return o1.type.getDisplayName().compareToIgnoreCase(o2.type.getDisplayName());
					}
				});

				return result.toArray();
			} else if (parentElement instanceof MyBdcItem) {
				MyBdcItem bdcItem = (MyBdcItem) parentElement;

				// Type node: the page's components of that type, sorted by type and then by name
				// ignoring case.
				List<IComponent> components = SystemUtil.getComponents(bdcItem.page, bdcItem.type, false);
				Collections.sort(components, new Comparator<IComponent>() {
					@Override
					public int compare(IComponent o1, IComponent o2) {
						if (o1.getType().equals(o2.getType()))
							return o1.getName().compareToIgnoreCase(o2.getName());
						else
							return o1.getType().compareToIgnoreCase(o2.getType());
					}
				});
				return components.toArray();

			} else if (parentElement instanceof IBdcComponent) {
				// Library type as a node: its components across the whole system, in the same
				// order.
				List<IComponent> components = SystemUtil.getComponents(system, (IBdcComponent) parentElement);

				Collections.sort(components, new Comparator<IComponent>() {
					@Override
					public int compare(IComponent o1, IComponent o2) {
						if (o1.getType().equals(o2.getType()))
							return o1.getName().compareToIgnoreCase(o2.getName());
						else
							return o1.getType().compareToIgnoreCase(o2.getType());
					}
				});
				return components.toArray();

			} else if (parentElement instanceof IComponent) {
				// Outgoing connections of the component
				IComponent component = (IComponent) parentElement;
				// A connection counts when both ends and their components are set and the source
				// component is this very instance, so a connection from A to B appears under A
				// only.
				List<Object> result = new ArrayList<Object>();

				for (IConnection connection : system.getConnections()) {
					if (connection.getSource() == null || connection.getTarget() == null)
						continue;
					if (connection.getSource().getComponent() == null || connection.getTarget().getComponent() == null)
						continue;
					if (connection.getSource().getComponent() == component)
						result.add(connection);
				}
				return result.toArray();
			}
			// Other nodes, connections included, have no children; hasChildren treats null as
			// empty.
			return null;
		}

		public Object getParent(Object element) {

			// A type's parent is its group when the group name is non-empty, otherwise the system.
			if (element instanceof IBdcComponent) {
				String group = ((IBdcComponent) element).getGroup();

				if (group != null && group.length() > 0)
					return BdcUtil.getGroup(group, bdc);
				else
					return system;
			}
			if (element instanceof IPage) {
				return system;
			}

			if (element instanceof MyBdcItem) {
				// In list mode the page level is not shown, so type nodes hang from the system.
				if(listMode)
					return system;
				return ((MyBdcItem) element).page;
			}
			
			if (element instanceof IBdcGroup) {
				return system;
			}
			if (element instanceof IComponent) {
				// Goes through getItem, so the parent is the cached node for the component's
				// library type and page rather than a new one.
				IBdcComponent bdcComponent = BdcUtil.getBdcComponent((IComponent) element, bdc);
				IPage page=(IPage) ((IComponent) element).giGetParent();
				return getItem(bdcComponent, page);
			}
			if (element instanceof IConnection) {
				// A connection sits under its source component, or has no parent when the source
				// is unset.
				if (((IConnection) element).getSource() == null)
					return null;
				return ((IConnection) element).getSource().getComponent();
			}

			return null;

		}

		public boolean hasChildren(Object element) {
			// A node is expandable exactly when getChildren returns a non-empty array.
			Object[] obj = getChildren(element);
			return obj == null ? false
					: obj.length > 0;
		}

		public Object[] getElements(Object inputElement) {
			// List mode: every component of the system in global mode, otherwise those of the
			// active page or none; sorted by type, then by name ignoring case, so two components
			// of one type named B and a come out as a, B.
			if (listMode) { //list mode
				List<IComponent> components; 
				if(globalMode) {
					components = SystemUtil.getComponents(system);
				}
				else {
					if(activePage!=null)
						components = activePage.getComponents();
					else
						components=new ArrayList<IComponent>();
				}
					
				Collections.sort(components, new Comparator<IComponent>() {
					@Override
					public int compare(IComponent o1, IComponent o2) {
						if (o1.getType().equals(o2.getType()))
							return o1.getName().compareToIgnoreCase(o2.getName());
						else
							return o1.getType().compareToIgnoreCase(o2.getType());
					}
				});
				return components.toArray();
			} else { //tree mode
				if(inputElement instanceof ISystem) {
					// Tree mode with a system input: only the active page when global mode is off,
					// otherwise every page by name ignoring case.
					if(!globalMode && activePage!=null) {
						return new Object[] {activePage};
					}
					else {
					   List<IPage> pages=((ISystem) inputElement).getPages();
					   Collections.sort(pages, new Comparator<IPage>() {
							@Override
							public int compare(IPage o1, IPage o2) {
								return o1.getName().compareToIgnoreCase(o2.getName());
							}
					   });
					   return pages.toArray();
					}
				}
				else if(inputElement instanceof IPage) {
					
					// A page as input gets the same type nodes a page gets as children.
					List<MyBdcItem> result = new ArrayList<MyBdcItem>();
					for (IBdcComponent type : bdc.getComponents()) {
						if (type.getAbstract())
							continue;
						MyBdcItem item = getItem(type, (IPage) inputElement);
						result.add(item);
					}

					Collections.sort(result, new Comparator<MyBdcItem>() {
						@Override
						public int compare(MyBdcItem o1, MyBdcItem o2) {
							return o1.type.getDisplayName().compareToIgnoreCase(o2.type.getDisplayName());
						}
					});

					return result.toArray();
				}
			}
			// Any other input, null included, gives an empty tree.
			return new Object[0];
		}
	}

	/*
	 * Provide images, texts and tooltips for tree nodes
	 */
	class MyLabelProvider extends ColumnLabelProvider {

		/**
		 * Top-level pages and pages inside pages get the system icon; any other page is drawn as
		 * its parent element and takes that element's icon below.
		 */
		public Image getImage(Object element) {
			if (element instanceof IPage) {
				String iconPath="img/system.png";
				if (((IPage) element).getParent()==null || ((IPage)element).getParent() instanceof IPage)
					return ImageUtil.getBitmapImage(iconPath, OutlineWidget.class);
				else
					element=((IPage) element).getParent();
			}
			if (element instanceof IBdcGroup) {
				IBdcGroup bdcGroup = (IBdcGroup) element;
				// Group, type and component icons are resolved through the library's icon path and
				// scaled to 20 by 20 pixels.
				return ImageUtil.getImage(PycatshooModulesUtil.getIconPath(bdcGroup.getIcon(),bdc), null,20,20);
			}
			if (element instanceof IComponent) {
				// Components use the icon of their library type.
				IBdcComponent bdcComponent = BdcUtil.getBdcComponent((IComponent) element, bdc);

				return ImageUtil.getImage(PycatshooModulesUtil.getIconPath(bdcComponent.getIcon(),bdc), null,20,20);
			}
			if (element instanceof MyBdcItem) {
				IBdcComponent bdcComponent = ((MyBdcItem) element).type;
				return ImageUtil.getImage(PycatshooModulesUtil.getIconPath(bdcComponent.getIcon(),bdc), null,20,20);
			}
			if (element instanceof IBdcComponent) {
				IBdcComponent bdcComponent = (IBdcComponent) element;			
				return ImageUtil.getImage(PycatshooModulesUtil.getIconPath(bdcComponent.getIcon(),bdc), null,20,20);
			}
			return null;
		}

		public Color getBackground(Object element) {
			// Only the active page is highlighted; other rows keep the default background.
			if (element == activePage) 
				return viewer.getTree().getDisplay().getSystemColor(SWT.COLOR_CYAN);
			return null;
		}

		public String getText(Object element) {
			boolean bPage=false;
			// As in getImage, a page whose parent is neither absent nor a page is labelled as that
			// parent, and bPage makes a component parent show its composite name.
			if (element instanceof IPage) {
				if (((IPage) element).getParent()==null || ((IPage)element).getParent() instanceof IPage)
					return ((IPage) element).getName();
				else {
					bPage=true;
					element=((IPage) element).getParent();
				}
			}
			if (element instanceof IBdcGroup) {
				IBdcGroup bdcGroup = (IBdcGroup) element;
				return bdcGroup.getName();
			}
			if (element instanceof MyBdcItem) {
				// Type nodes are pluralised by adding s unless it is already there: Pump becomes
				// Pumps, Valves stays Valves.
				String s = ((MyBdcItem) element).type.getDisplayName();
				if (!s.endsWith("s")) //$NON-NLS-1$
					s += "s"; //$NON-NLS-1$
				return s;
			}
			if (element instanceof IBdcComponent) {
				String s = ((IBdcComponent) element).getDisplayName();
				if (!s.endsWith("s")) //$NON-NLS-1$
					s += "s"; //$NON-NLS-1$
				return s;
			}

			if (element instanceof IComponent) {
				String name = ((IComponent) element).getName();
				if (bPage) {
					name = SystemUtil.getCompositName((IComponent) element);
				}
				
				// In the global list with an active page, each name gets its page appended, as in
				// P1 [Main].
				if(globalMode && listMode && activePage!=null) {
					IPage page =(IPage) ((IComponent) element).giGetParent();
					name+=" ["+page.getName()+"]";
				}
				return name;
			}
			if (element instanceof IConnection) {
				IConnectionElement source = ((IConnection) element).getSource();
				IConnectionElement target = ((IConnection) element).getTarget();

				// Reads as source message box, target component and target message box, as
				// out->B(in); both ends and their components must be set here.
				return BdcUtil.getMessageBox(source.getComponent().getType(), source.getMessageBox(), bdc).getName()
						+ "->" + target.getComponent().getName() + "(" //$NON-NLS-1$ //$NON-NLS-2$
						+ BdcUtil.getMessageBox(target.getComponent().getType(), target.getMessageBox(), bdc).getName()
						+ ")"; //$NON-NLS-1$
			}

			if (element instanceof IBdcMessageBox) {
				return ((IBdcMessageBox) element).getName();
			}

			// Other kinds of element get an empty label.
			return ""; //$NON-NLS-1$
		}

		public String getToolTipText(Object element) {
			if (element instanceof MyBdcItem) {
				// Only type nodes have a tooltip, the description of their library type.
				return BdcUtil.getDesc(((MyBdcItem) element).type);
			}
			return null;
			
		}
	}

	/*
	 * Creates its views
	 */
	public Control create() {
		TreeViewer viewer = getTreeViewer();
		// Providers must be set before setInput, because setInput asks the content provider for
		// the roots.
		viewer.setContentProvider(new MyContentProvider());
		viewer.setLabelProvider(new MyLabelProvider());
		// Enable tooltips

		ColumnViewerToolTipSupport.enableFor(viewer);
		viewer.setInput(system);

		// Hides type nodes with no accepted component and components the filter rejects; pages and
		// other elements always pass.
		viewer.addFilter(new ViewerFilter() {

			public boolean select(Viewer viewer, Object parentElement, Object element) {
				
				if (element instanceof MyBdcItem) {
					return isFiltered((MyBdcItem)element);
				}
				else if (element instanceof IComponent) {
					return isFiltered((IComponent)element);
				}
				else if (element instanceof IPage) {
					return isFiltered((IPage)element);
				}
				return true;
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				if (ignoreSelectionListener)
					return;
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// An empty selection leaves lastSelection as it was, so refresh can restore the
				// previous choice.
				if(selection.size()>0)
					lastSelection=selection;
				
				// Only IElement values are forwarded, so type nodes are dropped and selecting one
				// alone gives an empty list.
				List<IElement> selectedElements = new ArrayList<IElement>();
				Iterator<?> it = selection.iterator();
				while (it.hasNext()) {
					Object next = it.next();
					if (next instanceof IElement) {
						selectedElements.add((IElement) next);
					}
				}
				// send to listeners
				for (SelectionListener listener : selectionListeners) {
					listener.selectionChanged(selectedElements);
				}
			}
		});
		// Shows the roots with their first level of children opened.
		getTreeViewer().expandToLevel(2);
		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				for (EventListener<MouseDblClickEvent<IElement>> l : dblClickListeners) {
					// Only the first selected element is reported, and it is read again for each
					// listener.
					Object element=((StructuredSelection) event.getSelection()).iterator().next();
					if(element instanceof IElement) {
						MouseDblClickEvent<IElement> evt = new MouseDblClickEvent<IElement>((IElement) element);
						l.handleEvent(evt);
					}
				}
			}});
		return viewer.getControl();
	}
	
	/**
	 * Pages are never hidden.
	 */
	private boolean isFiltered(IPage page) {
		return true;
	}

	/**
	 * A type node stays only if at least one of its components on that page passes, so a type with
	 * no components on the page is hidden.
	 */
	private boolean isFiltered(MyBdcItem item) {
		List<IComponent> components = SystemUtil.getComponents(item.page, item.type, false);
		for  (IComponent component : components) {
			if(isFiltered(component))
				return true;
		}
		return false;
	}

	/**
	 * True means the component is kept: always without a filter, otherwise when the filter accepts
	 * it.
	 */
	private boolean isFiltered(IComponent component) {
		if(filter!=null) {
			if(!filter.filter(component))
				return false;
		}
		return true;
	}

	/**
	 * Rebuilds the viewer from the model, reapplies the last selection and, once after each reset,
	 * expands the tree.
	 */
	public void refresh() {
		Object input;
		try {
			// Redraw stays off during the rebuild to avoid flicker, and finally turns it back on
			// even if the viewer throws.
			getTreeViewer().getTree().setRedraw(false);	
			if(!globalMode && activePage!=null)
				input=system;
			else
				input=system;
			
			// A new input makes the viewer rebuild from getElements; the same input only refreshes
			// the existing nodes.
			if(getTreeViewer().getInput()!= input)
				getTreeViewer().setInput(input);
			else
				getTreeViewer().refresh();
			// Passing true reveals the selection, scrolling it into view.
			if(lastSelection!=null)
				getTreeViewer().setSelection(lastSelection,true);

			// List mode has nothing to expand but still clears the flag; in global mode with an
			// active page up to ten levels below that page are opened, otherwise everything is.
			if(expandTree) {	 
				if(!listMode) {
					if(globalMode && activePage!=null)
						getTreeViewer().expandToLevel(activePage,10);
					else	
						getTreeViewer().expandAll();
						
				}
				expandTree=false;
			}
		} finally {
			getTreeViewer().getTree().setRedraw(true);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		this.selectionListeners.add(listener);
	}

	/**
	 * Current selection as model elements, skipping type nodes; empty when nothing is selected.
	 */
	public List<IElement> getSelection() {
		List<IElement> selectedElements = new ArrayList<IElement>();
		IStructuredSelection selection = (IStructuredSelection) getTreeViewer().getSelection();
		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof IElement) {
				selectedElements.add((IElement) next);
			}
		}
		return selectedElements;
	}

	public void setPopup(org.eclipse.swt.widgets.Menu popup) {
		getTreeViewer().getControl().setMenu(popup);
	}
	
	public void setPopupCreator(IMenuCreator popupCreator) {
		// The popup is rebuilt from popupCreator each time it opens, so its entries reflect the
		// state at that moment.
		final Menu popup = new Menu(getTreeViewer().getControl());
		setPopup(popup);
		popup.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent event) {
				SWTMenuRenderer renderer = new SWTMenuRenderer(popup);
				renderer.renderMenu(popupCreator.createMenu(),0,0);
			}
		});
	}
	


	public void setSelection(List<IElement> selection) {
		if(selection==null)
			selection=new ArrayList<IElement>();
		List<IElement> current=getSelection();
		
		//if selection has not changed in value, do not modify tree
		Set<IElement> s1=new HashSet<IElement>(current);
		Set<IElement> s2=new HashSet<IElement>(selection);
		if(s1.equals(s2))
			return;
		StructuredSelection sel=new StructuredSelection(selection);
		// Suppresses the selection listener, so this change made in code is not sent back to
		// selectionListeners.
		ignoreSelectionListener=true;
		try {
			getTreeViewer().getTree().setRedraw(false);
			getTreeViewer().setSelection(sel);
		} finally {
			getTreeViewer().getTree().setRedraw(true);
		}
		ignoreSelectionListener=false;
	
		// Stored even when empty, so the next refresh restores exactly this selection.
		lastSelection=sel;
	}
	
	/**
	 * Swaps the model and library without refreshing the viewer or clearing the cached type nodes.
	 */
	public void updateContext(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}
	
	public void addDblClickListener(EventListener<MouseDblClickEvent<IElement>> l) {
		this.dblClickListeners.add(l);
	}

	/**
	 * Returns the cached node for this type and page, creating and caching it on first request;
	 * the lookup scans the cache and compares both by identity.
	 */
	private MyBdcItem getItem(IBdcComponent bdcComponent, IPage page) {
		for(MyBdcItem item : items) {
			if (item.type == bdcComponent && item.page==page)
				return item;
		}
		MyBdcItem newItem = new MyBdcItem();
		newItem.page=page;
		newItem.type = bdcComponent;
		items. add(newItem);
		return newItem;
	}

	/**
	 * Drops the cached type nodes so getItem builds fresh ones, and makes the next refresh expand
	 * the tree again.
	 */
	public void reset() {
		items. clear();
		expandTree=true;
	}

	/**
	 * Setting the same page does nothing; a new page resets state and shows at the next refresh.
	 */
	public void setActivePage(IPage activePage) {
		if(this.activePage==activePage)
			return;
		this.activePage = activePage;
		reset();
	}

	public IPage getActivePage() {
		return activePage;
	}

	/**
	 * An unchanged value does nothing; a change resets state like setActivePage.
	 */
	public void setListMode(boolean v) {
		if(v==listMode)
			return;
		listMode = v;
		reset();
	}

	/**
	 * An unchanged value does nothing; a change resets state like setActivePage.
	 */
	public void setGlobalMode(boolean v) {
		if(v==globalMode)
			return;
		globalMode = v;
		reset();
	}
	
	public boolean globalMode() {
		return globalMode;
	}
	
	public boolean listMode() {
		return listMode;
	}

	/**
	 * The viewer applies the new filter when it next refreshes.
	 */
	public void setFilter(IElementFilter<IComponent> filter) {
		this.filter=filter;
		
	}
	
}
