/*
 * Extends the standard diagram editor so that drawing a connection follows the block-definition
 * model held in bdc. While a line tool is active, it outlines in green the nodes whose component
 * type can serve as source, or as target once a source is picked. Where more than one message box
 * fits (two in expert mode), a popup menu asks which to use. Mouse events go first to a
 * ConnectionEditor, which also adds its own overlay; the rest drive the CREATE_EDGE1 then
 * CREATE_EDGE2 steps. The highlight group is cached in lastOverlay, and each step clears the cache
 * so the next repaint rebuilds it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Rect;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.ui.diagram.CURSOR;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramUtil;
import fr.zalvonex.ibee.ui.diagram.MouseButton;
import fr.zalvonex.ibee.ui.diagram.OverlayProvider;
import fr.zalvonex.ibee.ui.diagram.editor.IDiagramEditorConfig;
import fr.zalvonex.ibee.ui.diagram.editor.IWrappedToolbarItem;
import fr.zalvonex.ibee.ui.diagram.editor.MODE;
import fr.zalvonex.ibee.ui.diagram.editor.ModeListener;
import fr.zalvonex.ibee.ui.diagram.editor.SelectionListener;
import fr.zalvonex.ibee.ui.diagram.editor.StandardDiagramEditor;
import fr.zalvonex.ibee.ui.diagram.toolbar.TBLineItem;
import fr.zalvonex.ibee.ui.dialog.OpenPropertyDialogCommand;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.ibee.ui.menu.OpenPopupCommand;
import fr.zalvonex.ibee.ui.property.EnumProperty;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.IPropertyModificationListener;
import fr.zalvonex.ibee.ui.property.StringProperty;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;
import fr.zalvonex.ibee.util.string.Pattern_Util;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.Mode;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jsinterop.annotations.JsType;

// Override the diagram editor = StandardDiagramEditor
@JsType(namespace = "pycatshoo")
public class PycatshooDiagramEditor2 extends StandardDiagramEditor {

	/**
	 * Registered on the diagram panel once in create(), and repainted through createOverlay on
	 * every paint.
	 */
	private OverlayProvider overlayProvider;

	/**
	 * Connection type of the active line tool; while it is null, createThisOverlay adds no
	 * highlight.
	 */
	private IBdcConnection selectedBdcConnection;

	/**
	 * Built in create(); the mouse handlers use it without a null check, so create() must run
	 * before any mouse event.
	 */
	private ConnectionEditor connectionEditor;

	/**
	 * Hit area for linking to another page: while it is non-null, hovering over it shows a cross
	 * cursor and a mouse-up in CREATE_EDGE2 opens the external link dialog.
	 */
	private Node centralNodeExternalLink;

	/**
	 * Cached highlight group; null means stale, so the next call to createThisOverlay rebuilds it.
	 */
	private Group lastOverlay = null;

	/**
	 * Shared between the dialog and update_filter, so update_filter may only run after
	 * openDialogExternalLink has assigned it.
	 */
	private EnumProperty<IComponent> componentProperty;

	/**
	 * Wildcard patterns kept in fields, so the filters typed in one dialog are still set when the
	 * next dialog opens.
	 */
	private String page_filter="";

	private String component_filter="";

	/**
	 * Type model used to resolve each component to its block-definition type.
	 */
	private IBdc bdc;
	
	public PycatshooDiagramEditor2(DiagramPanel diagramPanel, IDiagramEditorConfig diagramEditorConfig, IBdc bdc) {
		super(diagramPanel, diagramEditorConfig);
		this.bdc= bdc;
	}

	public IBdc getBdc() {
		return bdc;
	}

	/**
	 * Clears the selection before rolling back, so nothing stays selected that the undo may
	 * remove; redo does the same.
	 */
	@Override
	public void undo() {
		deselectAll();
		super.undo();
	}

	@Override
	public void redo() {
		deselectAll();
		super.redo();
	}

	@Override
	public void create() {
		// The base editor is set up first, because the listeners and the overlay provider below
		// attach to it.
		super.create();
		connectionEditor = new ConnectionEditor(this);
		overlayProvider = new OverlayProvider() {

			@Override
			public Group paintOverlay(Diagram diagram) {
				return createOverlay();
			}
		};
		super.addModeListener(new ModeListener() {
			@Override
			public void modeSwitched(IToolbarItem item) {
				// Toolbar items may be wrapped, so the inner item is checked for the line-tool
				// type.
				if (item instanceof IWrappedToolbarItem) {
					item = ((IWrappedToolbarItem) item).getWrappedItem();
				}
				if (item instanceof PycatshooLineItem) {
					PycatshooLineItem lineItem = (PycatshooLineItem) item;
					selectedBdcConnection = lineItem.getBdcConnection();
				} else if (item != null)
					selectedBdcConnection = null;
				// The mode changed, so the cached highlight is dropped before the repaint.
				lastOverlay = null;
				repaintDiagram();
			}
		});
		super.addSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanged(Selection<Object> selection) {
				connectionEditor.selectionChanged(selection.getSelection(IElement.class));
			}
		});
		getDiagramPanel().addOverlayProvider(overlayProvider);
	}

	/**
	 * Returns the cached group if one exists, even after a mode change, so every path that changes
	 * mode must reset lastOverlay. In CREATE_EDGE1 it outlines nodes that can act as source; in
	 * CREATE_EDGE2 it outlines nodes that can act as target, given the source type and the chosen
	 * source box. Types must match exactly, because inheritance is switched off.
	 */
	private Group createThisOverlay() {
		if (selectedBdcConnection == null) return null;
		else if (lastOverlay != null) return lastOverlay;
		else {
			Group overlay = new Group();
			Diagram diagram = super.getDiagramPanel().getDiagram();
			List<Node> nodes = null;
			// Both branches cast the active tool to PycatshooLineItem, so a line tool of another
			// kind cannot be used in these modes.
			if (super.getMode() == MODE.CREATE_EDGE1) {
				PycatshooLineItem item = (PycatshooLineItem) activeTbItem;
				List<IBdcComponent> sourceTypes = ConnectionUtil.getSourceComponentTypes(item.getBdcConnection());
				nodes = getCompatibleNodes(diagram, sourceTypes, false);
			} else if (super.getMode() == MODE.CREATE_EDGE2) {
				PycatshooLineItem item = (PycatshooLineItem) activeTbItem;
				IBdcComponent sourceType = getEdgeSourceType();
				if (sourceType != null) {
					List<IBdcComponent> targetTypes = ConnectionUtil.getCompatibleTargetComponents(item.getBdcConnection(), sourceType, item.getSourceMessageBox());
					nodes = getCompatibleNodes(diagram, targetTypes, false);
				}
			}
			if (nodes != null) {
				for (Node node : nodes) {
					Node newNode = new Node();
					// A frame 10 units wider on each side, with no fill: a node at (100,50) sized
					// 80x40 gets a frame at (90,40) sized 100x60.
					newNode.setX(node.getX() - 10);
					newNode.setY(node.getY() - 10);
					newNode.setWidth(node.getWidth() + 20);
					newNode.setHeight(node.getHeight() + 20);
					newNode.setSymbol(new Rect());
					newNode.setForeColor(Color.GREEN);
					newNode.setBackColor(null);
					overlay.addNode(newNode);
				}
				// Target candidates get a second frame 5 units out, at (95,45) sized 90x50 in the
				// example above, so they show a double border.
				if (super.getMode() == MODE.CREATE_EDGE2) {
					for (Node node : nodes) {
						Node newNode = new Node();
						newNode.setX(node.getX() - 5);
						newNode.setY(node.getY() - 5);
						newNode.setWidth(node.getWidth() + 10);
						newNode.setHeight(node.getHeight() + 10);
						newNode.setSymbol(new Rect());
						newNode.setForeColor(Color.GREEN);
						newNode.setBackColor(null);
						overlay.addNode(newNode);
					}
				}
			}
			lastOverlay = overlay;
			return overlay;
		}
	}

	/**
	 * Always returns a group, which is empty when neither this editor nor the connection editor
	 * has anything to draw.
	 */
	private Group createOverlay() {
		Group overlay = new Group();
		Group thisOverlay = createThisOverlay();
		if (thisOverlay != null) overlay.addGroup(thisOverlay);
		Group connectionOverlay = connectionEditor.createOverlay();
		if (connectionOverlay != null) overlay.addGroup(connectionOverlay);
		return overlay;
	}

	/**
	 * Builds a dialog with two wildcard filters, a target component list and a message box list.
	 * Choosing a component fills the box list with the boxes compatible with the current source,
	 * and closing the dialog with valid input creates the relation. The finalize steps at the end
	 * run right after the open command executes.
	 */
	public void openDialogExternalLink(){
		PropertyDialog dialog = new PropertyDialog();
		dialog.setTitle("Link External Page");
		//Filter Framework
		StringProperty page_filter_property = new StringProperty("Page Filter", "Page Filter");
		dialog.addProperty(page_filter_property);
		// The filter fields start empty, but the filter strings used for the list are taken from
		// the fields and may hold earlier input.
		page_filter_property.setValue(null);
		page_filter_property.setModifyable(true);
		StringProperty component_filter_properties = new StringProperty("Component Filter","Component Filter");
		dialog.addProperty(component_filter_properties);
		component_filter_properties.setValue(null);
		component_filter_properties.setModifyable(true);
		//Target Framework
		List<IComponent> objects = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		componentProperty = new EnumProperty<IComponent>("component", "Linked Object",objects,labels);
		dialog.addProperty(componentProperty);
		componentProperty.setValue(null);
		componentProperty.setNullAllowed(true);
		//Message Box Framework
		EnumProperty<IBdcMessageBox> messageBoxProperty = new EnumProperty<IBdcMessageBox>("msgbox","Message Box",new IBdcMessageBox[0], new String[0]);
		dialog.addProperty(messageBoxProperty);
		messageBoxProperty.setValue(null);
		messageBoxProperty.setNullAllowed(false);
		page_filter_property.addModificationListener(new IPropertyModificationListener<String>(){
			@Override
			public void propertyModified(IProperty<String> property) {
				page_filter = property.getValue();
				update_filter();
			}});
		component_filter_properties.addModificationListener(new IPropertyModificationListener<String>(){
			@Override
			public void propertyModified(IProperty<String> property) {
				component_filter = property.getValue();
				update_filter();
			}});
		componentProperty.addModificationListener(new IPropertyModificationListener<IComponent>() {
			@Override
			public void propertyModified(IProperty<IComponent> property) {
				IComponent component = property.getValue();
				// Each early return leaves the previous box options in place.
				if(component==null) return;
				IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, bdc);
				if(bdcComponent==null) return;
				//Get remaining boxes
				PycatshooLineItem item = (PycatshooLineItem) activeTbItem;
				IBdcMessageBox sourceBox = item.getSourceMessageBox();
				if(sourceBox==null)return;
				PycatshooLineItem lineitem = (PycatshooLineItem) activeTbItem;
				IBdcConnection bdcConnection = lineitem.getBdcConnection();
				IBdcComponent sourceType = getEdgeSourceType();
				List<IBdcMessageBox> boxes = ConnectionUtil.getCompatibleBoxes(bdcConnection, sourceType,sourceBox, bdcComponent, false);
				IBdcMessageBox[] options = new IBdcMessageBox[boxes.size()];
				String[] labels = new String[boxes.size()];
				for(int index=0;index<boxes.size();index=index+1) {
					options[index]= boxes.get(index);
					labels[index]= boxes.get(index).getName();
				}
				messageBoxProperty.update(options, labels);
			}
		});
		// Fills the component list with the current filters before the dialog is shown.
		this.update_filter();
		//Handler
		TBLineItem relationItem = (TBLineItem) activeTbItem;
		dialog.setCloseHandler(mydialog -> {
			PropertyDialog pDialog = (PropertyDialog)(Object) mydialog;
			// A dialog that is not valid just refreshes the page and creates nothing.
			if(!pDialog.isValid()) {
				refreshPage();
				return;
			}
			IComponent targetComponent=(IComponent) pDialog.getPropertySheet().getProperty("component").getValue();
			PycatshooLineItem item = (PycatshooLineItem) activeTbItem;
			IBdcMessageBox targetMessageBox = (IBdcMessageBox) pDialog.getPropertySheet().getProperty("msgbox").getValue();
			item.setTargetMessageBox(targetMessageBox);
			IElement source = (IElement) transitionSrc.getElement(IElement.class);
			// Without a target component, only the target box is stored and no relation is made.
			if(targetComponent!=null){
				// C'est ce qu'on fait si on a un composant
				Object relationElement = relationItem.create(source, targetComponent, null);
				if (relationElement instanceof IConnection) {
					// Each end of a new connection gets its own new link object as its external
					// link node.
					ILinkObj extSrcLink = IPycatshooSystemDomain.instance.createLinkObj();
					ILinkObj extTargetLink = IPycatshooSystemDomain.instance.createLinkObj();
					IConnectionElement src = ((IConnection)relationElement).getSource();
					IConnectionElement target = ((IConnection)relationElement).getTarget();
					if (src != null) src.setExtLinkNode(extSrcLink);
					if (target != null) target.setExtLinkNode(extTargetLink);
				}
			}
		});

		if (dialog != null){
			OpenPropertyDialogCommand cmd = new OpenPropertyDialogCommand(dialog);
			cmd.execute();
		}
		// finalize
		lastOverlay = null;
		// The flow goes back to picking a source, and the link hit area and overlays are cleared.
		setMode(MODE.CREATE_EDGE1);
		centralNodeExternalLink = null;
		clearOverlays();
		refreshPage();
	}

	/**
	 * A null filter skips the update, so the list keeps its previous options. Candidates come from
	 * the whole system, not just this diagram. They are kept when both the page name and the
	 * component name match the patterns.
	 */
	private void update_filter(){
		if(page_filter==null || component_filter==null) return;
		List<IComponent> objects = getExternalComponents();
		List<IComponent> filter_objects = new ArrayList<>();
		for(IComponent next: objects){
			// page
			String page_name = ((IPage) next.giGetParent()).getName();
			// component
			String component_name = next.getName();
			if (Pattern_Util.wildCardMatch(page_name, page_filter) && Pattern_Util.wildCardMatch(component_name,component_filter)){
				filter_objects.add(next);
			}
		}
		List<String> filter_labels = new ArrayList<>();
		for (IComponent next : filter_objects){
			IBdcComponent type = BdcUtil.getBdcComponent(next, this.bdc);
			// The label is "page:component [type]", so component P1 of type T on page Main shows
			// as "Main:P1 [T]".
			String text = ((IPage) next.giGetParent()).getName() + ":" + next.getName() + " ["  + type.getName() + "]";
			filter_labels.add(text);
		}
		IComponent[] enum_objects = filter_objects.toArray(new IComponent[filter_objects.size()]);
		String[] label_objects = filter_labels.toArray(new String[filter_labels.size()]);
		componentProperty.update(enum_objects,label_objects);
	}

	@Override
	protected void handleMouseDown(double x, double y, MouseButton btn) {
		// Any press may change what is highlighted, so the cache is dropped first.
		lastOverlay = null;
		double diagramX = translateX(x);
		double diagramY = translateY(y);
		// The connection editor may consume the press; otherwise it reaches the base editor, but
		// only outside the edge modes, so drawing a connection never starts a select or a drag.
		if (connectionEditor.handleMouseDown(diagramX, diagramY)) return;
		if (state != MODE.CREATE_EDGE1 && state != MODE.CREATE_EDGE2) super.handleMouseDown(x, y, btn);
	}

	@Override
	protected void handleMouseMove(double x, double y) {
		double diagramX = translateX(x);
		double diagramY = translateY(y);
		connectionEditor.handleMouseMove(diagramX, diagramY);
		// The cursor changes run after the base handler so that they override its cursor, and the
		// connection editor gets the last word.
		super.handleMouseMove(x, y);
		//bouton depuis lequel on peut ajouter un lien vers une autre page
		if (centralNodeExternalLink != null) {
			if (centralNodeExternalLink.containsPoint(x, y))  super.setCursor(CURSOR.CROSS);
		}
		connectionEditor.updateCursor(diagramX, diagramY);
	}

	@Override
	protected void handleMouseUp(double x, double y, MouseButton btn) {
		double diagramX = translateX(x);
		double diagramY = translateY(y);
		if (connectionEditor.handleMouseUp(diagramX, diagramY)) return;
		lastOverlay = null;
		// In CREATE_EDGE1 only a left click on a node whose element the tool accepts as a source
		// moves to CREATE_EDGE2. The state is set before handleCreateEdge1, because that method
		// may call the base step at once or only later from a menu.
		if (state == MODE.CREATE_EDGE1) {
			if (btn != MouseButton.LEFT) return;
			DElement selectedDiagElement = DiagramUtil.getSelectedDiagramElement(getDiagramPanel().getDiagram(), diagramX, diagramY);
			if (selectedDiagElement instanceof Node) {
				TBLineItem item = (TBLineItem)activeTbItem;
				if (item.isSource(selectedDiagElement.getElement())) {
					state = MODE.CREATE_EDGE2;
					lastOverlay = null;
					handleCreateEdge1((Node) selectedDiagElement);
				}
			}
		} else {
			// In CREATE_EDGE2, a release inside the link hit area opens the dialog instead of the
			// base handler.
			if (state == MODE.CREATE_EDGE2 && centralNodeExternalLink != null && centralNodeExternalLink.containsPoint(x, y)){
				openDialogExternalLink();
				return;
			}
			super.setCursor(cursorDefault);
			centralNodeExternalLink = null;
			super.handleMouseUp(x, y, btn);
		}
	}

	@Override
	protected void handleCreateEdge1(Node selectedDiagElement) {
		IComponent component = (IComponent) selectedDiagElement.getElement();
		IBdcComponent componentType = BdcUtil.getBdcComponent(component, bdc);
		PycatshooLineItem lineitem = (PycatshooLineItem) activeTbItem;
		IBdcConnection bdcConnection = lineitem.getBdcConnection();
		List<IBdcMessageBox> boxes = ConnectionUtil.getCompatibleBoxes(bdcConnection, componentType, false);
		if (boxes.size() > (Config.getMode() == Mode.EXPERT ? 1 : 0)) {
			IMenu menu = MenuFactory.createMenu();
			for (IBdcMessageBox box : boxes) {
				// Each item captures its own box and node, so choosing it stores that box and then
				// runs the base step it put off.
				IMenuItem item = MenuFactory.createCommandMenuItem(box.getName(), (ICommand & Serializable)() -> {
					PycatshooLineItem activeItem = (PycatshooLineItem)activeTbItem;
					activeItem.setSourceMessageBox(box);
					super.handleCreateEdge1(selectedDiagElement);
				});
				item.setTooltipText(BdcUtil.getDesc(box));
				menu.addItem(item);
			}
			new OpenPopupCommand(menu, this.getUIComponent(), currentX, currentY).execute();
		} else {
			if (boxes.size() == 1) lineitem.setSourceMessageBox(boxes.get(0));
			else lineitem.setSourceMessageBox(null);
			super.handleCreateEdge1(selectedDiagElement);
		}
		lastOverlay = null;
	}

	@Override
	protected void handleCreateEdge2(Node selectedDiagElement) {
		IComponent target = (IComponent) selectedDiagElement.getElement();
		IBdcComponent targetType = BdcUtil.getBdcComponent(target, bdc);
		PycatshooLineItem lineitem = (PycatshooLineItem) activeTbItem;
		IBdcMessageBox sourceBox = lineitem.getSourceMessageBox();
		IBdcConnection bdcConnection = lineitem.getBdcConnection();
		IBdcComponent sourceType = getEdgeSourceType();
		List<IBdcMessageBox> boxes = ConnectionUtil.getCompatibleBoxes(bdcConnection, sourceType, sourceBox, targetType, false);
		if (boxes.size() > (Config.getMode() == Mode.EXPERT ? 1 : 0)) {
			IMenu menu = MenuFactory.createMenu();
			for (IBdcMessageBox box : boxes) {
				IMenuItem item = MenuFactory.createCommandMenuItem(box.getName(), (ICommand & Serializable)() -> {
					PycatshooLineItem activeItem = (PycatshooLineItem)activeTbItem;
					activeItem.setTargetMessageBox(box);
					super.handleCreateEdge2(selectedDiagElement);
				});
				item.setTooltipText(BdcUtil.getDesc(box));
				menu.addItem(item);
			}
			new OpenPopupCommand(menu, this.getUIComponent(), currentX, currentY).execute();
		} else {
			if (boxes.size() == 1) lineitem.setTargetMessageBox(boxes.get(0));
			else lineitem.setTargetMessageBox(null);
			super.handleCreateEdge2(selectedDiagElement);
		}
		lastOverlay = null;
	}

	/**
	 * Gives an empty list when the resource has no system or no source node has been picked yet.
	 */
	private List<IComponent> getExternalComponents() {
		List<IComponent> result = new ArrayList<>();
		ISystem system = SystemUtil.getSystem((IbeeResource) this.getResource());
		if (system == null) return result;
		PycatshooLineItem item = (PycatshooLineItem) this.activeTbItem;
		IBdcComponent sourceType = getEdgeSourceType();
		if (sourceType != null) {
			List<IBdcComponent> targetTypes = ConnectionUtil.getCompatibleTargetComponents(item.getBdcConnection(), sourceType, item.getSourceMessageBox());
			result.addAll(SystemUtil.getComponentsOfTypes(system, targetTypes));
		}
		return result;
	}

	/**
	 * Walks all groups in depth, including nested ones. A node is added once for each entry in
	 * targetTypes that it matches, so a list with repeated types yields repeated nodes.
	 */
	public List<Node> getCompatibleNodes(Diagram diagram, List<IBdcComponent> targetTypes, boolean allowInheritance) {
		List<Node> result = new ArrayList<>();
		for (Group group : diagram.getGroups())
			getCompatibleNodes(group, result, targetTypes, allowInheritance);
		return result;
	}

	private void getCompatibleNodes(Group group, List<Node> nodes, List<IBdcComponent> targetTypes, boolean allowInheritance) {
		for (Node node : group.getNodes()) {
			Object element = node.getElement();
			if (element instanceof IComponent) {
				IComponent component = (IComponent) element;
				IBdcComponent bdcType = BdcUtil.getBdcComponent(component, bdc);
				for (IBdcComponent next : targetTypes) {
					// With inheritance on, a node also matches a type its own type inherits from;
					// with it off, the two must be the very same type.
					if (allowInheritance) {
						if (BdcUtil.inherits(bdcType, next)) nodes.add(node);
					} else if (bdcType == next) nodes.add(node);
				}
			}
		}
		for (Group subgroup : group.getGroups())
			getCompatibleNodes(subgroup, nodes, targetTypes, allowInheritance);
	}

	/**
	 * Null until a source node has been picked; the cast assumes that node holds a component.
	 */
	private IBdcComponent getEdgeSourceType() {
		Node sourceNode = super.getTransitionSrc();
		if (sourceNode == null) return null;
		IComponent sourceComponent = (IComponent) sourceNode.getElement();
		return BdcUtil.getBdcComponent(sourceComponent, bdc);
	}

	@Override
	public void setEditElement(Object element) {
		// Setting the same element again keeps the caches; a new element clears them first.
		if (editElement == element) return;
		clear();
		super.setEditElement(element);
	}

	private void clear() {
		lastOverlay = null;
		// The null check covers calls made before create().
		if (connectionEditor != null) connectionEditor.clearOverlay();
	}
}
