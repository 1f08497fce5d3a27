/*
 * Builds a tree palette from the connection and component definitions of an IBdc, then turns a
 * click on a palette entry into the active toolbar item of a DiagramEditor. The constructor builds
 * a PaletteGroup tree once, sorted by kind and name. create() wraps that tree in a TreeViewer, and
 * every other method that touches viewer needs create() to have run first. Selecting an entry
 * builds a TBElementItem or PycatshooLineItem; their create methods add a component or connection
 * inside a RecordCommand on the resource's command stack. setEditor must be called before any
 * selection, because the selection listener dereferences editor.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.command.CommandStack;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.renderer.SWTDiagramRenderer;
import fr.zalvonex.ibee.swt.core.renderer.SWTMenuRenderer;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.ui.diagram.toolbar.TBElementItem;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;
import fr.zalvonex.ibee.ui.toolbar.ToolbarItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.PycatshooLineItem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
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
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public class PaletteWidget {
	/**
	 * Pixel size of non-group icons, including the connection icons drawn on the fly. Each such
	 * row is this plus 5 pixels high, so 21 pixels at 16.
	 */
	public static int ICON_SIZE = 16;
	/**
	 * Icon size and row-height base used only for group rows.
	 */
	public static int ICON_SIZE_LARGE = 16;

	private List<SelectionListener> listeners = new ArrayList<>();

	private IBdc bdc;
	/**
	 * Layer given to each newly created component, unless it is null or PageContext.defaultLayer.
	 */
	private ILayer activeLayer;

	private TreeViewer viewer;
	private DiagramEditor editor;

	/**
	 * Root of the tree and the viewer's input. Its direct items are selectItem, ungrouped
	 * connections and components, and one PaletteGroup per distinct group name.
	 */
	private PaletteGroup palette = new PaletteGroup("Palette");

	/**
	 * Entry that switches the editor back to plain selection. It is matched by identity, not by
	 * name.
	 */
	private PaletteItem selectItem = new PaletteItem("Select");

	/**
	 * Written inside the anonymous RecordCommand so the enclosing create method can return it. It
	 * is set to null before each command, so an early exit returns null.
	 */
	private IComponent newComponent;
	private IConnection newConnection;

	/**
	 * Connections are added before components, and a group is created the first time its name
	 * appears. After both loops the root is sorted, then each group is sorted.
	 */
	public PaletteWidget(IBdc bdc) {
		this.palette.addItem(this.selectItem);
		this.bdc = bdc;
		for (IBdcConnection bdcConnection : bdc.getConnections()) {
			String groupName = bdcConnection.getGroup();
			if (groupName != null && groupName.length() > 0) {
				// add action to a group action
				PaletteGroup group = (PaletteGroup) this.palette.getItem(groupName);

				// create group if needed
				if (group == null) {
					group = new PaletteGroup(groupName);
					this.palette.addItem(group);
				}

				// add action
				PaletteItem item = new PaletteElement(bdcConnection.getDisplayName(), bdcConnection);
				group.addItem(item);
			} else {
				// add action to palette
				PaletteItem item = new PaletteElement(bdcConnection.getDisplayName(), bdcConnection);
				this.palette.addItem(item);
			}
		}

		for (IBdcComponent bdcComponent : bdc.getComponents()) {
			// Abstract component types get no palette entry.
			if (bdcComponent.getAbstract())
				continue;

			String groupName = bdcComponent.getGroup();
			if (groupName != null && groupName.length() > 0) {
				// add action to a group action
				PaletteGroup group = (PaletteGroup) this.palette.getItem(groupName);

				// create group if needed
				if (group == null) {
					group = new PaletteGroup(groupName);
					this.palette.addItem(group);
				}

				// add action
				PaletteItem item = new PaletteElement(bdcComponent.getDisplayName(), bdcComponent);
				group.addItem(item);
			} else {
				// add action to palette
				PaletteItem item = new PaletteElement(bdcComponent.getDisplayName(), bdcComponent);
				this.palette.addItem(item);
			}
		}
		// Ranks entries, then compares by name. selectItem and any other non-element rank 0,
		// connection elements rank 1, and component elements and groups rank 2. Equal ranks
		// compare names ignoring case. For example, connection "Zflow" (rank 1) comes before group
		// "Pumps" (rank 2), which comes before component "Valve".
		Collections.sort(this.palette.getItems(), new Comparator<PaletteItem>() {
			@Override
			public int compare(PaletteItem o1, PaletteItem o2) {
				int t1 = 0;
				int t2 = 0;
				if (o1 == PaletteWidget.this.selectItem) {
					t1 = 0;
				}
				if (o2 == PaletteWidget.this.selectItem) {
					t2 = 0;
				}
				if (o1 instanceof PaletteElement) {
					if (((PaletteElement) o1).getElement() instanceof IBdcConnection) {
						t1 = 1;
					} else {
						t1 = 2;
					}
				}
				if (o2 instanceof PaletteElement) {
					if (((PaletteElement) o2).getElement() instanceof IBdcConnection) {
						t2 = 1;
					} else {
						t2 = 2;
					}
				}
				if (o1 instanceof PaletteGroup) {
					t1 = 2;
				}
				if (o2 instanceof PaletteGroup) {
					t2 = 2;
				}
				if (t1 == t2)
					return o1.getName().compareToIgnoreCase(o2.getName());
				else
					return t1 - t2;
			}

		});
		for (PaletteItem item : this.palette.getItems()) {
			if (item instanceof PaletteGroup) {
				// Group children are ordered only by case-insensitive name. The cast holds because
				// the loops above put only PaletteElement items into groups.
				Collections.sort(((PaletteGroup) item).getItems(), new Comparator<PaletteItem>() {
					@Override
					public int compare(PaletteItem o1, PaletteItem o2) {
						PaletteElement type1 = (PaletteElement) o1;
						PaletteElement type2 = (PaletteElement) o2;
						return type1.getName().compareToIgnoreCase(type2.getName());
					}
				});
			}
		}
	}

	public void setEditor(DiagramEditor editor) {
		this.editor = editor;
	}

	/**
	 * Only PaletteGroup nodes have children. getParent answers bdc for raw BDC model objects and
	 * null for palette items.
	 */
	class MyContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getChildren(Object element) {
			if (element instanceof PaletteGroup) {
				PaletteGroup group = (PaletteGroup) element;
				return group.getItems().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof IBdcComponent) {
				return bdc;
			}
			if (element instanceof IBdcConnection) {
				return bdc;
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			Object[] children = getChildren(element);
			// Derived from getChildren, so an empty group shows no expander.
			return children == null ? false : children.length > 0;
		}

		@Override
		public Object[] getElements(Object input) {
			// The input object is ignored, and the roots always come from palette.
			return palette.getItems().toArray();
		}
	}

	public Control create(Composite parent) {
		this.viewer = new TreeViewer(parent, SWT.NONE);
		// row height depends on the icon size of the item
		this.viewer.getTree().addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Object data = event.item.getData();
				if (data instanceof PaletteGroup)
					event.height = ICON_SIZE_LARGE + 5;
				else
					event.height = ICON_SIZE + 5;
			}

		});

		viewer.getTree().setLayoutData(new GridData(GridData.FILL_VERTICAL));
		viewer.setContentProvider(new MyContentProvider());
		viewer.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public Image getImage(Object element) {
				// The cursor icon is resolved relative to this label provider's class; module
				// icons below pass null instead.
				if (element == PaletteWidget.this.selectItem) {
					String iconPath = "img/cursor.svg"; //$NON-NLS-1$
					return ImageUtil.getImage(iconPath, this.getClass(), ICON_SIZE, ICON_SIZE);
				}
				if (element instanceof PaletteGroup) {
					PaletteGroup group = (PaletteGroup) element;
					// A group's icon comes from the BDC group of the same name. If there is none,
					// the method falls through and returns null, so the row shows no image.
					IBdcGroup bdcGroup = BdcUtil.getGroup(group.getName(), bdc);
					if (bdcGroup != null) {
						String iconPath = PycatshooModulesUtil.getIconPath(bdcGroup.getIcon(), bdc);
						return ImageUtil.getImage(iconPath, null, ICON_SIZE_LARGE, ICON_SIZE_LARGE);
					}
				}
				if (element instanceof PaletteElement) {
					PaletteElement item = (PaletteElement) element;
					IElement modelElement = item.getElement();
					if (modelElement instanceof IBdcComponent) {
						IBdcComponent bdcComponent = (IBdcComponent) modelElement;
						String iconPath = PycatshooModulesUtil.getIconPath(bdcComponent.getIcon(), bdc);
						return ImageUtil.getImage(iconPath, null, ICON_SIZE, ICON_SIZE);
					} else if (modelElement instanceof IBdcConnection) {
						IBdcConnection bdcConnection = (IBdcConnection) modelElement;
						String iconPath = PycatshooModulesUtil.getIconPath(bdcConnection.getIcon(), bdc);
						// With no icon path, the method draws a square icon: a white background, a
						// diagonal line in the layout's foreground color, and an arrowhead when
						// the layout asks for one.
						if (iconPath == null) {
							// draw the icon
							IBdcConnectionLayout layout = ((IBdcConnection) modelElement).getLayout();
							String color = layout != null ? layout.getForeColor() : "#000000"; //$NON-NLS-1$
							Image img = new Image(Display.getCurrent(), ICON_SIZE, ICON_SIZE);
							GC gc = new GC(img);
							gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
							gc.fillRectangle(0, 0, ICON_SIZE, ICON_SIZE);
							// The color must be "#RRGGBB". Characters 1–2, 3–4 and 5–6 are parsed
							// as hex, so "#FF0000" gives 255, 0, 0. With no layout the "#000000"
							// fallback gives black.
							gc.setForeground(new Color(Display.getCurrent(), Integer.parseInt(color.substring(1, 3), 16),
									Integer.parseInt(color.substring(3, 5), 16),
									Integer.parseInt(color.substring(5, 7), 16)));
							// The drawn width is twice the layout width, so a layout width of 3
							// draws 6 pixels, and no layout draws 2.
							gc.setLineWidth(2 * (layout != null ? layout.getLineWidth().intValue() : 1));
							gc.drawLine(0, 0, ICON_SIZE, ICON_SIZE);
							if (layout != null && layout.getArrow()) {
								// The fill color is switched to the line color so the filled
								// arrowhead matches the line.
								gc.setBackground(gc.getForeground());
								SWTDiagramRenderer.drawArrow(0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE / 2, 20, gc);
							}
							// The GC is released before the image is handed to the viewer.
							gc.dispose();
							return img;
						} else {
							return ImageUtil.getImage(iconPath, null, ICON_SIZE, ICON_SIZE);
						}
					}
				}
				return null;
			}

			@Override
			public String getText(Object element) {
				if (element instanceof PaletteGroup) {
					PaletteGroup group = (PaletteGroup) element;
					return group.getName();
				} else if (element instanceof PaletteElement) {
					PaletteElement item = (PaletteElement) element;
					IElement modelElement = item.getElement();
					// BDC elements show their display name; any other palette item falls back to
					// its own name, and non-palette objects show an empty string.
					if (modelElement instanceof IBdcElement) {
						IBdcElement bdcComponent = (IBdcElement) modelElement;
						return bdcComponent.getDisplayName();
					}
				}

				if (element instanceof PaletteItem) {
					return ((PaletteItem) element).getName();
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String getToolTipText(Object object) {
				// Only component entries get a tooltip, taken from the component's BDC
				// description. Connections, groups and selectItem get none.
				if (object instanceof PaletteElement) {
					IElement element = ((PaletteElement) object).getElement();
					if (element instanceof IBdcComponent) {
						return BdcUtil.getDesc((IBdcComponent) element);
					}
				}
				return null;
			}

		});
		// Without this call the tree would never show getToolTipText results.
		ColumnViewerToolTipSupport.enableFor(viewer);
		viewer.setInput(this.palette);

		this.viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// Empty or multiple selections return early, leaving the editor's active item
				// unchanged; reset relies on this.
				if (selection.size() != 1)
					return;
				// Every tree node is a PaletteItem, so this cast matches what the content provider
				// returns.
				PaletteItem item = (PaletteItem) selection.iterator().next();

				if (item instanceof PaletteElement) {
					IElement element = ((PaletteElement) item).getElement();
					if (element instanceof IBdcComponent) {
						// Each click builds a fresh toolbar item bound to this component type,
						// then the page is redrawn with it active.
						IToolbarItem activeItem = createComponentToolbarItems((IBdcComponent) element);
						editor.setActiveItem(activeItem);
						editor.refreshPage();
					}
					if (element instanceof IBdcConnection) {
						IToolbarItem activeItem = createConnectionsToolbar((IBdcConnection) element);
						editor.setActiveItem(activeItem);
						editor.refreshPage();
					}
				}
				// Choosing selectItem swaps in a toolbar item whose click does nothing, which
				// returns the editor to selection mode.
				if (item == selectItem) {
					IToolbarItem activeItem = createSelectionToolbarItem();
					editor.setActiveItem(activeItem);
					editor.refreshPage();
				}
			}
		});

		// Expands every group so all entries are visible at once.
		refresh();

		return viewer.getControl();
	}

	public void refresh() {
		this.viewer.refresh();
		this.viewer.expandAll();
	}

	public void addSelectionListener(SelectionListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Get all the selected elements
	 * 
	 * @return list of selected elements
	 */
	public List<IElement> getSelection() {
		// Copies the viewer's current structured selection into a new list, in selection order.
		List<IElement> selectedElements = new ArrayList<>();
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			selectedElements.add((IElement) it.next());
		}
		return selectedElements;
	}

	public void setPopup(Menu popup) {
		this.viewer.getControl().setMenu(popup);
	}

	/**
	 * A new menu is attached to the tree. Its contents are rebuilt from popupCreator each time it
	 * is shown, so they reflect the state at that moment.
	 */
	public void setPopupCreator(IMenuCreator popupCreator) {
		Menu popup = new Menu(viewer.getControl());
		setPopup(popup);
		popup.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent event) {
				SWTMenuRenderer renderer = new SWTMenuRenderer(popup);
				renderer.renderMenu(popupCreator.createMenu(), 0, 0);
			}
		});
	}

	/**
	 * null counts as an empty selection. The lists are compared as sets, ignoring order and
	 * duplicates. When nothing differs, viewer.setSelection is skipped, so the selection listener
	 * is not notified and does not reset the editor's active item.
	 */
	public void setSelection(List<IElement> selection) {
		if (selection == null)
			selection = new ArrayList<>();
		List<IElement> current = getSelection();

		Set<IElement> set1 = new HashSet<>(current);
		Set<IElement> set2 = new HashSet<>(selection);

		if (set1.equals(set2))
			return;
		this.viewer.setSelection(new StructuredSelection(selection));
	}

	/**
	 * Its icon is resolved relative to DiagramEditor rather than to this class.
	 */
	private IToolbarItem createSelectionToolbarItem() {
		ToolbarItem selectItem = new ToolbarItem("Select", "img/ui/icon_select.svg") {

			@Override
			public void click() {
			}

		};
		selectItem.setIconClass(DiagramEditor.class);
		return selectItem;
	}

	/**
	 * The returned item places one component of bdcComponent's type at the clicked point, provided
	 * canCreate allows it.
	 */
	private IToolbarItem createComponentToolbarItems(IBdcComponent bdcComponent) {
		String iconPath = PycatshooModulesUtil.getIconPath(bdcComponent.getIcon(), this.bdc);
		IToolbarItem item = new TBElementItem(bdcComponent.getDisplayName(), iconPath) {

			@Override
			public boolean isEnabled(Object resource) {
				return true;
			}

			@Override
			public IElement create(Object resource, double x, double y) {
				// canCreate ignores its argument, so passing null is fine.
				if (!canCreate(null))
					return null;
				IbeeResource iResource = (IbeeResource) resource;
				newComponent = null;
				iResource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(iResource) {

					private static final long serialVersionUID = 1L;

					protected void executeRecorded() {
						IElement editElement = (IElement) editor.getEditElement();
						// The component can only be placed on an IPage; otherwise the command
						// returns with nothing created and newComponent stays null.
						if (!(editElement instanceof IPage))
							return;
						IPage page = (IPage) editElement;
						// On a page that belongs to a component, the new type must appear in the
						// parent type's BDC children. For example, placing a type not listed under
						// the parent throws with a message naming both types.
						if (page.getParent() instanceof IComponent) {
							IBdcComponent bdcParent = BdcUtil.getBdcComponent((IComponent) (page.getParent()),
									PaletteWidget.this.bdc);
							List<IBdcComponent> children = bdcParent.getChildren();
							if (!children.contains(bdcComponent)) {
								String message = "The type " + ((IComponent) (page.getParent())).getType() //$NON-NLS-1$
										+ " dont accept children of type " + bdcComponent.getName(); //$NON-NLS-1$
								throw new RuntimeException(message);
							}
						}

						newComponent = IPycatshooSystemDomain.instance.createComponent();
						newComponent.setX(x);
						newComponent.setY(y);
						// Gives a unique name such as "NewPump1", checked across the whole
						// resource.
						String name = createFreeName("New" + bdcComponent.getDisplayName(), IComponent.type, iResource); //$NON-NLS-1$
						newComponent.setName(name);
						newComponent.setType(bdcComponent.getName());

						page.addComponent(newComponent);
						// The component joins the active layer only when one is chosen and it is
						// not the page's default layer.
						if (activeLayer != null && activeLayer != PageContext.defaultLayer) {
							newComponent.setLayer(activeLayer);
						}

						if (!bdcComponent.getChildren().isEmpty()) {
							// A type that can hold children gets its own sub-page. The page is
							// added to the system that owns the current page and linked both ways
							// with the new component.
							IPage newPage = IPycatshooSystemDomain.instance.createPage();
							((ISystem) page.giGetParent()).addPage(newPage);
							newPage.setParent(newComponent);
							newComponent.setPage(newPage);
						}
					}
				});
				// Stays null if executeRecorded returned before creating a component.
				return newComponent;
			}

			@Override
			public boolean canCreate(Object model) {
				// single components can't be created from the palette
				if (bdcComponent.getSingle()) {
					return false;
				}
				// if we are simulating the system, we don't allow user to add some elements
				if (SystemUtil.isSimulating())
					return false;

				return true;
			}
		};
		return item;
	}

	/**
	 * Appends a counter from 1 upward until the name is unused. For example, if "NewPump1" exists,
	 * "NewPump2" is tried next.
	 */
	private String createFreeName(String pre, IElementType type, IbeeResource resource) {
		int index = 1;
		String newName = pre + index;
		while (nameExists(newName, type, resource)) {
			index++;
			newName = pre + index;
		}
		return newName;
	}

	private boolean nameExists(String name, IElementType type, IbeeResource resource) {
		// Scans every object of the resource whose type has a "name" attribute, not only
		// components, so names stay unique across element kinds.
		for (IElement element : resource.getAllObjects(-1)) {
			if (element.giGetElementType().hasAttributeFeature("name")) { //$NON-NLS-1$
				String test = element.giGetAttribute("name"); //$NON-NLS-1$
				if (test != null && test.equals(name))
					return true;
			}
		}
		return false;
	}

	/**
	 * The returned item draws a connection of bdcConnection's type. It accepts a source and target
	 * only when their BDC component types match what ConnectionUtil allows.
	 */
	private IToolbarItem createConnectionsToolbar(IBdcConnection bdcConnection) {
		String iconPath = PycatshooModulesUtil.getIconPath(bdcConnection.getIcon(), this.bdc);
		IToolbarItem item = new PycatshooLineItem(bdcConnection, bdcConnection.getDisplayName(), iconPath) {

			@Override
			public boolean isTarget(Object source, Object target) {
				// if we are simulating the system, we don't allow user to add some elements
				if (!(target instanceof IComponent) || SystemUtil.isSimulating()) {
					return false;
				}
				if (source == target)
					return false;

				// Compatible targets depend on the message box chosen on the source, so no target
				// qualifies before one is picked.
				if (this.sourceMessageBox == null)
					return false;

				IBdcComponent sourceType = BdcUtil.getBdcComponent((IComponent) source, bdc);
				List<IBdcComponent> compatibleTargetComponents = ConnectionUtil
						.getCompatibleTargetComponents(bdcConnection, sourceType, this.sourceMessageBox);
				IBdcComponent targetComponentType = BdcUtil.getBdcComponent((IComponent) target, bdc);
				return compatibleTargetComponents.contains(targetComponentType);
			}

			@Override
			public boolean isSource(Object source) {
				// if we are simulating the system, we don't allow user to add some elements
				if (!(source instanceof IComponent) || SystemUtil.isSimulating()) {
					return false;
				}

				// The source qualifies only if its BDC component type is among the connection
				// type's source types.
				List<IBdcComponent> compatibleSourceComponents = ConnectionUtil.getSourceComponentTypes(bdcConnection);
				IBdcComponent sourceComponentType = BdcUtil.getBdcComponent((IComponent) source, bdc);
				return compatibleSourceComponents.contains(sourceComponentType);
			}

			@Override
			public IElement create(Object source, Object target, CommandStack stack) {
				// The command runs on the command stack of the source element's resource.
				final IbeeResource resource = ((IElement) source).giGetResource();
				newConnection = null;
				resource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(resource) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void executeRecorded() {
						// a connection needs both a source and a target message box
						if (sourceMessageBox == null || targetMessageBox == null)
							return;

						// The connection is built from the names of both chosen message boxes, the
						// BDC connection definition and the BDC.
						newConnection = ConnectionUtil.createConnection((IComponent) source, sourceMessageBox.getName(),
								(IComponent) target, targetMessageBox.getName(), bdcConnection, bdc);

					}
				});
				return newConnection;
			}
		};
		return item;
	}

	/**
	 * The new layer is read at the next component creation; existing components keep their layer.
	 */
	public void setActiveLayer(ILayer layer) {
		this.activeLayer = layer;
	}

	/**
	 * Clears the tree selection. The listener ignores an empty selection, so the editor's active
	 * item is left as it is.
	 */
	public void reset() {
		this.viewer.setSelection(new StructuredSelection());
	}
}
