/*
 * Shows the attributes and output ports of the selected component in a multi-column SWT tree,
 * taking the port definitions from the BDC component that matches it. refresh() works out that BDC
 * type and the activation groups and filter names, then hands the element to the viewer. The
 * content provider builds rows from this shared state (element, type, groups, filter) and sorts
 * them with the label provider stored on the current sort column. recreateColumns() reads the
 * profile and simulation state when it runs, so setProfile must be called before it, and
 * createControl must run before any method that touches the viewer.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.util.ListenerSet;
import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.ui.diagram.MouseButton;
import fr.zalvonex.ibee.ui.listener.IMouseDblClickListener;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class AttributeWidget {
	/** The system */
	private ISystem system;
	/** The BDC */
	private IBdc bdc;

	/**
	 * Created in createTree, so it stays null until createControl has run.
	 */
	private TreeViewer viewer;
	private TreeColumnLayout treeColumnLayout;
	/**
	 * Root input of the viewer; rows are only produced when this is an IComponent, which is why
	 * the label providers can cast it.
	 */
	private IElement element;
	/**
	 * BDC component derived from element in refresh; null when element is not an IComponent or has
	 * no match, in which case no ports, states or groups are listed.
	 */
	private IBdcComponent type;
	/**
	 * Sorted, distinct activation group names; these Strings become the group nodes under the root
	 * when no filter is set.
	 */
	private String[] groups = new String[0];
	/**
	 * Holds the toString() of each node the user expanded; group nodes are Strings, so the key
	 * equals the item text that refresh compares against.
	 */
	private HashSet<String> expanded = new HashSet<String>();
	/**
	 * Sorted, distinct names obtained by splitting every activation's filter string on ';'.
	 */
	private String[] filters = new String[0];
	/**
	 * Null gives the grouped view; "#" accepts every activation but still flattens groups; ""
	 * accepts activations without filters; any other value accepts activations whose filter string
	 * contains it.
	 */
	private String filter = null;
	/**
	 * Read only when recreateColumns runs; when non-null it adds a column showing the values under
	 * this profile.
	 */
	private IProfile profile;

	/**
	 * Created lazily by the first addDblClickListener call, so it stays null while nobody listens.
	 */
	private ListenerSet<IMouseDblClickListener> dblClickListeners;

	/**
	 * Only stores the model; widgets are built later by createControl.
	 */
	public AttributeWidget(ISystem system, IBdc bdc) {
		this.system = system;
		this.bdc = bdc;
	}

	public void setProfile(IProfile profile) {
		this.profile = profile;
	}

	/**
	 * Create the control
	 * 
	 * @param parent
	 * @return the created composite
	 */
	public Control createControl(Composite parent) {
		// The composite fills its parent; createTree later replaces this GridLayout with a
		// TreeColumnLayout.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(data);

		// Builds the viewer, its providers, listeners and first set of columns inside the
		// composite.
		createTree(composite);

		return composite;
	}

	/**
	 * createTree
	 * 
	 * @param parent
	 */
	private void createTree(Composite parent) {
		treeColumnLayout = new TreeColumnLayout();
		// TreeColumnLayout sizes the columns from the weight data that recreateColumns attaches to
		// each one.
		parent.setLayout(treeColumnLayout);

		// SWT.MULTI lets getSelection return several rows at once.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof IBdcOutPort) {
					String n = ((IBdcOutPort) element).getName();
					char c = n.charAt(0);
				}
				return true;
			}
		});
		final Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		// clear the selection when the context menu is requested on the header
		tree.addListener(SWT.MenuDetect, event -> {
			// The MenuDetect event carries display coordinates, so it is mapped into tree
			// coordinates before being compared with the client area.
			Point pt = tree.getDisplay().map(null, tree, new Point(event.x, event.y));
			Rectangle clientArea = tree.getClientArea();
			// The header band runs from clientArea.y up to, but not including, clientArea.y plus
			// the header height; with y 0 and height 25, pt.y values 0 to 24 count as header.
			boolean header = clientArea.y <= pt.y && pt.y < (clientArea.y + tree.getHeaderHeight());
			if (header) {
				tree.setSelection(new TreeItem[0]);
			}
		});
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(data);

		// The content provider and listeners are installed before the columns are built.
		createContentProvider();
		createTreeListeners();
		
		recreateColumns();
	}

	/**
	 * recreateColumns
	 */
	public void recreateColumns() {
		// A fresh layout is installed so that only the columns created below carry weight data.
		treeColumnLayout = new TreeColumnLayout();
		Composite parent = viewer.getTree().getParent();
		parent.setLayout(treeColumnLayout);
		
        // Old columns are disposed first so that repeated calls replace the columns rather than
        // stacking new ones.
        for (TreeColumn col : viewer.getTree().getColumns())
            col.dispose();

		// Reassigned for every column and passed to setColumnSortable, so each column sorts by the
		// very text it displays.
		ColumnLabelProvider labelProvider = null;

		TreeViewerColumn colName = new TreeViewerColumn(viewer, SWT.NONE);
		colName.getColumn().setText("Property");
		colName.setLabelProvider(labelProvider = new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				// Features show their name and group Strings show themselves; a port shows its
				// name plus its unit in parentheses, e.g. name "P" with unit "kW" gives "P (kW)",
				// unless the unit is null, empty or contains ';'.
				if (object instanceof IAttributeFeature) {
					IAttributeFeature feature = (IAttributeFeature) object;
					return feature.getName();
				} else if (object instanceof IBdcOutPort) {
					String unit = ((IBdcOutPort) object).getUnit();
					return ((IBdcOutPort) object).getName()
							+ ((unit == null || unit.isEmpty() || unit.contains(";")) ? "" : (" (" + unit + ")"));
				} else if (object instanceof IBdcState) {
					return ((IBdcState) object).getName();
				} else if (object instanceof String) {
					return (String) object;
				}
				return "";
			}

			@Override
			public String getToolTipText(Object element) {
				if (element instanceof IBdcElement) {
					return BdcUtil.getDesc((IBdcElement) element);
				}
				return null;
			};
		});
		// Without this call the getToolTipText overrides of the label providers are never shown.
		ColumnViewerToolTipSupport.enableFor(viewer);

		setColumnSortable(colName.getColumn(), labelProvider);
		// Weight 20 with a minimum width of 200 pixels, resizable by the user.
		this.treeColumnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(20, 200, true));

		TreeViewerColumn colDefault = new TreeViewerColumn(viewer, SWT.NONE);
		colDefault.getColumn().setText("Default Value");
		colDefault.setLabelProvider(labelProvider = new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				// Shows the port's initial value as formatted by the BDC port.
				if (object instanceof IBdcOutPort) {
					IBdcOutPort bdcPort = (IBdcOutPort) object;
					return bdcPort.getDisplayValue(bdcPort.getInitValue());
				}
				return "";
			}
		});
		this.treeColumnLayout.setColumnData(colDefault.getColumn(), new ColumnWeightData(20, 100, true));
		setColumnSortable(colDefault.getColumn(), labelProvider);

		TreeViewerColumn colValue = new TreeViewerColumn(viewer, SWT.NONE);
		colValue.getColumn().setText("System Value");
		colValue.setLabelProvider(labelProvider = new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				// Attribute features are read straight from the element; ports are matched to the
				// component's out port and formatted by getDisplayString.
				if (object instanceof IAttributeFeature) {
					IAttributeFeature feature = (IAttributeFeature) object;
					return element.giGetAttribute(feature);
				} else if (object instanceof IBdcOutPort) {
					IBdcOutPort bdcPort = (IBdcOutPort) object;
					IOutPort port = SystemUtil.getOutPort((IComponent) element, bdcPort, false);
					return getDisplayString(port, bdcPort);
				}
				return "";
			}

			public String getToolTipText(Object object) {
				if (object instanceof IBdcOutPort) {
					IOutPort port = SystemUtil.getOutPort((IComponent) element, (IBdcOutPort) object, false);
					return port != null ? port.getComment() : null;
				}
				return null;
			};

			@Override
			public Color getBackground(Object object) {
				if (object instanceof IBdcOutPort) {
					IOutPort port = SystemUtil.getOutPort((IComponent) element, (IBdcOutPort) object, false);
					// Rows whose port holds a value with getPython() true get a light grey
					// background (240, 240, 240); all other rows keep the default.
					return (port != null && port.getValue() != null && port.getPython())
							? new Color(Display.getCurrent(), 240, 240, 240) : null;
				}
				return null;
			}
		});
		this.treeColumnLayout.setColumnData(colValue.getColumn(), new ColumnWeightData(20, 100, true));
		setColumnSortable(colValue.getColumn(), labelProvider);

		// This column exists only if a profile was set before this call; changing the profile
		// later requires calling recreateColumns again.
		if (this.profile != null) {
			TreeViewerColumn colProfileValue = new TreeViewerColumn(viewer, SWT.NONE);
			colProfileValue.getColumn().setText(this.profile.getName() + " Value");
			colProfileValue.setLabelProvider(labelProvider = new ColumnLabelProvider() {
				@Override
				public String getText(Object object) {
					if (object instanceof IBdcOutPort) {
						IComponent component = (IComponent) element;
						// Unlike the System Value column, the port is looked up by name under the
						// selected profile.
						IOutPort port = SystemUtil.getOutPort(component, ((IBdcOutPort) object).getName(), profile);
						return getDisplayString(port, (IBdcOutPort) object);
					}
					return "";
				}

				public String getToolTipText(Object object) {
					if (object instanceof IBdcOutPort) {
						IOutPort port = SystemUtil.getOutPort((IComponent) element, ((IBdcOutPort) object).getName(),
								profile);
						return port != null ? port.getComment() : null;
					}
					return null;
				};

				@Override
				public Color getBackground(Object object) {
					if (object instanceof IBdcOutPort) {
						IOutPort port = SystemUtil.getOutPort((IComponent) element, ((IBdcOutPort) object).getName(),
								AttributeWidget.this.profile);
						return (port != null && port.getValue() != null && port.getPython())
								? new Color(Display.getCurrent(), 240, 240, 240) : null;
					}
					return null;
				}
			});
			this.treeColumnLayout.setColumnData(colProfileValue.getColumn(), new ColumnWeightData(20, 100, true));
			setColumnSortable(colProfileValue.getColumn(), labelProvider);
		}

		// While a simulation runs, live values are fetched through JNI using the key
		// "componentName.portName" or "componentName.stateName"; a null answer shows as empty.
		if (SystemUtil.isSimulating()) {
			TreeViewerColumn colProfileValue = new TreeViewerColumn(viewer, SWT.NONE);
			colProfileValue.getColumn().setText("Current Value");
			colProfileValue.setLabelProvider(labelProvider = new ColumnLabelProvider() {
				@Override
				public String getText(Object object) {
					if (object instanceof IBdcOutPort) {
						String value = JPycatshooJNII.getVarValue(((IComponent) element).getName() + "."
								+ ((IBdcOutPort) object).getName(), null);
						return value != null ? value : "";
					} else if (object instanceof IBdcState) {
						String value = JPycatshooJNII.getStValue(((IComponent) element).getName() + "."
								+ ((IBdcState) object).getName(), null);
						return value != null ? value : "";
					}
					return "";
				}
			});
			this.treeColumnLayout.setColumnData(colProfileValue.getColumn(), new ColumnWeightData(20, 100, true));
			setColumnSortable(colProfileValue.getColumn(), labelProvider);
		}

		// Lays out the parent again so the new columns take their widths.
		parent.layout();
	}

	/**
	 * Cycles the sort direction NONE to DOWN to UP and back to NONE; any other value also returns
	 * NONE.
	 */
	private int nextSort(int sort) {
		if (sort == SWT.NONE)
			return SWT.DOWN;
		if (sort == SWT.DOWN)
			return SWT.UP;
		return SWT.NONE;
	}

	private void setColumnSortable(TreeColumn column, ColumnLabelProvider labelProvider) {
		// Stored under "LP" so that getElements can find the label provider of the current sort
		// column.
		column.setData("LP", labelProvider);
		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (selectionEvent.getSource() instanceof TreeColumn) {
					TreeColumn column = (TreeColumn) selectionEvent.getSource();
					Tree tree = viewer.getTree();
					// The direction advances first; once it is back to NONE the sort column is
					// cleared, so every third click on a column removes sorting.
					tree.setSortDirection(nextSort(tree.getSortDirection()));
					tree.setSortColumn(tree.getSortDirection() == SWT.NONE ? null : column);
					// Refreshing rebuilds the children, and getElements sorts them.
					refresh();
				}
			}
		});
	}

	/**
	 * createContentProvider
	 */
	private void createContentProvider() {
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public boolean hasChildren(Object object) {
				// Only the root element and the group Strings have children; features, states and
				// ports are leaves.
				if (object == element || object instanceof String) {
					return true;
				}
				return false;
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				// Children come from getElements, so filtering and sorting apply at every level.
				return getElements(parentElement);
			}

			@Override
			public Object getParent(Object child) {
				// With no filter set, a grouped port's parent is its group String and an ungrouped
				// port's parent is the element; otherwise every node except the root has the
				// element as parent.
				if (child != null && type != null && filter == null && child instanceof IBdcOutPort) {
					String group = BdcUtil.getGroup((IBdcOutPort) child, type);
					if (group == null) {
						return element;
					}
					for (String g : groups) {
						if (g.equals(group)) {
							return g;
						}
					}
				}
				return (child != element) ? element : null;
			}

			@Override
			public Object[] getElements(Object parentElement) {
				// Returns nothing unless the element is a component, so no row ever exists for
				// other elements.
				if (element == null || !(element instanceof IComponent)) {
					return new Object[0];
				}
				boolean bSimu = SystemUtil.isSimulating();

				List<Object> list = new ArrayList<Object>();
				// Root level: group nodes when unfiltered, then states while simulating, then the
				// ports not placed in a group.
				if (parentElement == element) {
					// ajout des groupes
					if (filter == null) {
						for (String group : groups) {
							list.add(group);
						}
					}
					// sous-titre des états
					if (bSimu) {
						// States are listed only when the filter is null, "#" or empty.
						if (type != null && (filter == null || filter.equals("#") || filter.isEmpty())) {
							// liste des états
							for (IBdcState state : BdcUtil.getBdcStates(type, true)) {
								list.add(state);
							}
						}
					}
					// liste des ports (hors groupe)
					if (type != null) {
						for (IBdcOutPort port : BdcUtil.getBdcOutPorts(type, true)) {
							IActivation activation = BdcUtil.getActivation(port, type);
							// A port whose activation has a group appears under that group when
							// unfiltered, but at root level once any filter is set; e.g. group "G"
							// with filter "x" lists it at the root if its filters contain "x".
							// Outside simulation it must also be visible.
							if ((activation == null || activation.getGroup() == null || filter != null)
									&& filter(activation)
									&& (activation == null || BdcUtil.isVisible(activation.getValue()) || bSimu)) {
								list.add(port);
							}
						}
					}
				} else if (parentElement instanceof String) {
					// A group node's children are the ports whose activation names this group and
					// passes the filter.
					if (type == null) {
						return new Object[0];
					}
					// liste des ports du groupe
					for (IBdcOutPort port : BdcUtil.getBdcOutPorts(type, true)) {
						IActivation activation = BdcUtil.getActivation(port, type);
						if (activation != null && activation.getGroup() != null
								&& activation.getGroup().equals(parentElement) && filter(activation)) {
							if (BdcUtil.isVisible(activation.getValue()) || bSimu) {
								list.add(port);
							}
						}
					}
				}

				// Sorting compares the sort column's display texts; sens is 1 for UP and -1
				// otherwise, so with UP "a" comes before "b".
				ColumnLabelProvider clp = viewer.getTree().getSortColumn() == null ? null
						: (ColumnLabelProvider) viewer.getTree().getSortColumn().getData("LP");
				if (clp != null) {
					int sens = viewer.getTree().getSortDirection() == SWT.UP ? 1 : -1;
					list.sort(new Comparator<Object>() {
						@Override
						public int compare(Object o1, Object o2) {
							return sens * (clp.getText(o1).compareTo(clp.getText(o2)));
						}
					});
				}

				// then attributes
				if (parentElement == element) {
					// Inserted at index 0 after sorting, so the name and type features always lead
					// the root list, in that order, whatever the sort.
					list.add(0, IComponent.typeFeature);
					list.add(0, IComponent.nameFeature);
				}

				return list.toArray();
			}
		});
	}

	/**
	 * createTreeListeners
	 */
	private void createTreeListeners() {
		// add dblclick listener
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Listeners are notified only if at least one was registered.
				if (dblClickListeners != null) {
					for (IMouseDblClickListener l : dblClickListeners.getListeners()) {
						// TODO fixer les parametres x,y
						l.doubleClicked(0, 0, MouseButton.LEFT);
					}
				}
			}
		});
		// add tree listener : remember expanded nodes
		viewer.addTreeListener(new ITreeViewerListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// Collapsing removes the key, so refresh only re-expands nodes left open.
				expanded.add(event.getElement().toString());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				expanded.remove(event.getElement().toString());
			}
		});
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(final IElement element) {
		// Does not refresh; callers must call refresh to show the new element.
		this.element = element;
	}

	/**
	 * @return the element
	 */
	public IElement getElement() {
		return element;
	}

	/**
	 * @return the filters
	 */
	public String[] getFilters() {
		return filters;
	}

	/**
	 * @return the filter
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(String filter) {
		// Refreshes at once, and refresh may reset the filter to null.
		this.filter = filter;
		refresh();
	}

	/**
	 * Tells whether the activation passes the current filter
	 * 
	 * @param a
	 * @return true if the activation is accepted
	 */
	private boolean filter(IActivation a) {
		// Example: with filter "ab", an activation whose filter string is "xab;c" passes, because
		// the check is a substring test on the raw string.
		if (this.filter != null && !"#".equals(this.filter)) {
			// An empty filter accepts only activations that have no filter string, or no
			// activation at all.
			if (this.filter.isEmpty() && (a == null || a.getFilters() == null || a.getFilters().isEmpty())) {
				return true;
			}
			if (!this.filter.isEmpty() && a != null && a.getFilters() != null && a.getFilters().contains(filter)) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Refresh attribute viewer
	 */
	public void refresh() {
		// With no element, the type, input, groups and filters are all cleared.
		if (this.element == null) {
			this.type = null;
			this.viewer.setInput(null);
			this.filters = this.groups = new String[0];
		} else {
			// Only components get a BDC type; any other element yields no ports, states or groups.
			this.type = element instanceof IComponent ? BdcUtil.getBdcComponent((IComponent) this.element, bdc) : null;
			if (this.type != null) {
				// get Activations
				List<IActivation> activations = this.type.getActivations();
				// Example: activation groups "B", null, "A", "A" give ["A", "B"].
				this.groups = activations.stream().map(p -> p.getGroup()).filter(p -> p != null).distinct().sorted()
						.toArray(size -> new String[size]);
				// Example: filter strings "x;y" and "y" give ["x", "y"].
				this.filters = activations.stream().map(p -> p.getFilters()).filter(f -> f != null)
						.flatMap(f -> Arrays.stream(f.split(";"))).distinct().sorted()
						.toArray(size -> new String[size]);
			} else {
				this.filters = this.groups = new String[0];
			}
			viewer.setInput(element);
		}
		// check filter
		if (this.filter != null && this.filter.length() > 1
				&& !Arrays.stream(this.filters).anyMatch(f -> f.equals(this.filter))) {
			// A filter of two or more characters that no activation declares is reset to null;
			// "#", "" and single-character filters are kept.
			this.filter = null;
		}

		// Only top-level items whose text was recorded as expanded are reopened, and only in the
		// unfiltered, grouped view.
		if (this.filter == null && this.expanded.size() > 0) {
			for (TreeItem item : viewer.getTree().getItems()) {
				if (this.expanded.contains(item.getText())) {
					item.setExpanded(true);
				}
			}
		}
		viewer.refresh();
	}

	/**
	 * Set the pop-up menu
	 * 
	 * @param popup
	 */
	public void setPopup(Menu popup) {
		// The menu is attached to the tree control.
		viewer.getControl().setMenu(popup);
	}

	/**
	 * Set the pop-up menu creator
	 * 
	 * @param popupCreator
	 */
	public void setPopupCreator(IMenuCreator popupCreator) {
		// The menu content is rebuilt from popupCreator every time it opens, so it reflects the
		// current selection.
		final Menu popup = new Menu(viewer.getControl());
		setPopup(popup);
		popup.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				SWTMenuRenderer renderer = new SWTMenuRenderer(popup);
				renderer.renderMenu(popupCreator.createMenu(), 0, 0);
			}
		});
	}

	/**
	 * Get selected elements
	 * 
	 * @return array of selected attributeFeature or selected rootElement
	 * 
	 */
	public Object[] getSelection() {
		// The array can hold any displayed row: attribute features, ports, states or group
		// Strings.
		return ((IStructuredSelection) viewer.getSelection()).toArray();
	}

	/**
	 * Add a dblClick listener
	 * 
	 * @param l
	 */
	public void addDblClickListener(IMouseDblClickListener l) {
		// Created on first use.
		if (dblClickListeners == null) {
			dblClickListeners = new ListenerSet<IMouseDblClickListener>();
		}
		dblClickListeners.addListener(l);
	}
	
	/**
	 * getDisplayString
	 * 
	 * @param port
	 * @param bdcPort
	 * @return the displayed value followed by the distribution law
	 */
	public static String getDisplayString(final IOutPort port, final IBdcOutPort bdcPort) {
		// A null port gives ""; otherwise the formatted value, then a space and the distribution
		// text if there is one. With no value, only the distribution text is returned.
		if (port == null)
			return "";
		String display = getDistString(port);
		String value = port.getValue();
		if (value != null) {
			display = (bdcPort != null ? bdcPort.getDisplayValue(value) : value)
					+ (display.isEmpty() ? "" : (" " + display));
		}
		return display;
	}

	/**
	 * Returns the distribution law of the OutPort as a string
	 * 
	 * @param port
	 *            IOutPort
	 */
	private static String getDistString(IOutPort port) {
		// NONE yields ""; otherwise the distribution name followed by its parameters getPI(1) to
		// getPI(n) in parentheses, separated by commas, e.g. two parameters give name(p1,p2).
		String display = new String();
		DistributionType dist = port.getDistribution();
		if (dist != DistributionType.NONE) {
			display += dist.toString(); // distribution name
			for (int i = 1; i <= dist.getNbParam(); i++) {
				display += (i == 1 ? "(" : ",") + port.getPI(i) + "";
			}
			display += ")";
		} else {
			return display;
		}
		return display;
	}


}
