// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.CommandStack;
import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.diagram.Rect;
import fr.zalvonex.ibee.core.diagram.util.IDiagramCreator;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.ibee.ui.diagram.CURSOR;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.diagram.DiagramUtil;
import fr.zalvonex.ibee.ui.diagram.IDiagramPanelListener;
import fr.zalvonex.ibee.ui.diagram.IHoverProvider;
import fr.zalvonex.ibee.ui.diagram.KeyCodes;
import fr.zalvonex.ibee.ui.diagram.MouseButton;
import fr.zalvonex.ibee.ui.diagram.toolbar.TBElementItem;
import fr.zalvonex.ibee.ui.diagram.toolbar.TBLineItem;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.ibee.ui.menu.OpenPopupCommand;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;

/**
 * Edits a diagram built from a resource: rebuilds it through the config's creator, keeps the
 * selection as model objects, and turns mouse and key events into model actions according to the
 * active tool (select and move, create an element, create an edge in two steps).
 * <p>
 * Mouse hooks receive panel coordinates; {@link #translateX(double)} and
 * {@link #translateY(double)} give diagram coordinates. Selection listeners are only fired by a
 * user action or {@link #setSelection(Selection)}, never by a rebuild.
 */
public abstract class DiagramEditor implements IComponent {

	/** Pixels the mouse must travel before a press becomes a drag. */
	private static final double DRAG_THRESHOLD = 3;
	private static final Color PREVIEW_COLOR = new Color(110, 110, 110);

	/** The active tool, unwrapped. */
	protected IToolbarItem activeTbItem;
	protected MODE state = MODE.SELECT;
	/** Source node of the edge being created; null until the first edge step is done. */
	protected Node transitionSrc;
	/** Last mouse position, in panel coordinates. */
	protected double currentX;
	protected double currentY;
	protected CURSOR cursorDefault = CURSOR.DEFAULT;
	/** The element shown (for example a page). */
	protected Object editElement;

	private final DiagramPanel panel;
	private final IDiagramEditorConfig config;
	private Object resource;
	private final List<Object> selection = new ArrayList<>();
	private final List<ModeListener> modeListeners = new ArrayList<>();
	private final List<SelectionListener> selectionListeners = new ArrayList<>();
	private final List<EventListener<MouseDblClickEvent<DElement>>> dblClickListeners = new ArrayList<>();
	private boolean centerRequired;

	/** Model objects dragged since the last press, or null when no drag is armed. */
	private List<Object> dragElements;
	private double dragStartX;
	private double dragStartY;
	private boolean dragging;

	/** Does not touch the config's creator (it may need the editor first). */
	public DiagramEditor(DiagramPanel panel, IDiagramEditorConfig config) {
		this.panel = panel;
		this.config = config;
	}

	/** Wires the panel's mouse and key events to the handlers and starts in SELECT mode. */
	public void create() {
		panel.setPanelListener(new IDiagramPanelListener() {
			@Override
			public void mouseDown(double x, double y, MouseButton button) {
				currentX = x;
				currentY = y;
				handleMouseDown(x, y, button);
			}

			@Override
			public void mouseUp(double x, double y, MouseButton button) {
				currentX = x;
				currentY = y;
				handleMouseUp(x, y, button);
			}

			@Override
			public void mouseMove(double x, double y) {
				currentX = x;
				currentY = y;
				handleMouseMove(x, y);
			}

			@Override
			public void mouseDoubleClick(double x, double y, MouseButton button) {
				currentX = x;
				currentY = y;
				handleMouseDblClick(x, y, button);
			}
		});
		panel.addKeyPressedListener(this::handleKeyPressed);
		state = MODE.SELECT;
		setCursor(cursorDefault);
	}

	public void setResource(Object resource) {
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}

	/** Shows {@code element}: cancels edge creation, drops the editor overlays and rebuilds. */
	public void setEditElement(Object element) {
		editElement = element;
		transitionSrc = null;
		boolean stepChanged = state == MODE.CREATE_EDGE2;
		if (stepChanged)
			state = MODE.CREATE_EDGE1;
		cancelDrag();
		clearOverlays();
		rebuildDiagram();
		if (stepChanged)
			fireModeSwitched(null);
	}

	public Object getEditElement() {
		return editElement;
	}

	public IDiagramEditorConfig getEditorConfig() {
		return config;
	}

	public DiagramPanel getDiagramPanel() {
		return panel;
	}

	/**
	 * Builds the diagram of the resource again and shows it, keeping the selection. Fires no event
	 * and runs no command.
	 */
	public void rebuildDiagram() {
		Diagram d = null;
		if (resource != null) {
			IDiagramCreator creator = config.getDiagramCreator();
			if (creator != null)
				d = creator.create(resource);
		}
		panel.setDiagram(d);
		panel.setSelectedElements(selection);
		panel.repaint();
	}

	/** Rebuilds and repaints; centres the diagram if {@link #setCenterRequired()} was called. */
	@Override
	public void refreshPage() {
		rebuildDiagram();
		if (centerRequired) {
			centerRequired = false;
			panel.requestCenter();
		}
	}

	/** Redraws without rebuilding; overlay providers are queried again. */
	public void repaintDiagram() {
		panel.repaint();
	}

	/** Redraws so that the overlays are recomputed. */
	public void repaintOverlay() {
		panel.repaint();
	}

	/** Drops the editor's own transient overlays (drag preview, rubber band) and repaints. */
	protected void clearOverlays() {
		panel.setEditorOverlay(null);
		panel.repaint();
	}

	/** Asks the next refresh to centre the diagram in the view. */
	public void setCenterRequired() {
		centerRequired = true;
	}

	/**
	 * Makes {@code item} the active tool: a line item starts edge creation, an element item
	 * element creation, anything else (or null) selection.
	 */
	public void setActiveItem(IToolbarItem item) {
		IToolbarItem unwrapped = item instanceof IWrappedToolbarItem ? ((IWrappedToolbarItem) item).getWrappedItem() : item;
		activeTbItem = unwrapped;
		if (unwrapped instanceof TBLineItem)
			state = MODE.CREATE_EDGE1;
		else if (unwrapped instanceof TBElementItem)
			state = MODE.CREATE_ELEMENT;
		else
			state = MODE.SELECT;
		transitionSrc = null;
		cancelDrag();
		clearOverlays();
		setCursor(state == MODE.SELECT ? cursorDefault : CURSOR.CROSS);
		fireModeSwitched(item);
	}

	public MODE getMode() {
		return state;
	}

	/** Sets the step; entering SELECT or CREATE_EDGE1 forgets the edge source. */
	public void setMode(MODE m) {
		state = m;
		if (m == MODE.CREATE_EDGE1 || m == MODE.SELECT)
			transitionSrc = null;
		fireModeSwitched(null);
	}

	public void addModeListener(ModeListener l) {
		modeListeners.add(l);
	}

	public void addSelectionListener(SelectionListener l) {
		selectionListeners.add(l);
	}

	/** Called with the double-clicked diagram element. */
	public void addMouseDblClickListener(EventListener<MouseDblClickEvent<DElement>> l) {
		dblClickListeners.add(l);
	}

	/** The selected model objects, without duplicates or nulls. */
	public List<Object> getSelectedElements() {
		return new ArrayList<>(selection);
	}

	/** Selects the given model objects; listeners are told only if the set changed. */
	public void setSelection(Selection<Object> sel) {
		List<Object> next = new ArrayList<>();
		if (sel != null)
			for (Object o : sel.getElements(Object.class))
				if (!next.contains(o))
					next.add(o);
		changeSelection(next);
	}

	/** Clears the selection. */
	public void deselectAll() {
		changeSelection(new ArrayList<>());
	}

	/** Undoes the last command of the resource, then refreshes. */
	public void undo() {
		CommandStack stack = getCommandStack();
		if (stack != null) {
			try {
				stack.undo();
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		refreshPage();
	}

	/** Redoes the last undone command of the resource, then refreshes. */
	public void redo() {
		CommandStack stack = getCommandStack();
		if (stack != null) {
			try {
				stack.redo();
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		refreshPage();
	}

	public void setCursor(CURSOR c) {
		panel.setCursor(c);
	}

	/** Panel x (pixels) to diagram x. */
	public double translateX(double panelX) {
		return panel.toDiagramX(panelX);
	}

	/** Panel y (pixels) to diagram y. */
	public double translateY(double panelY) {
		return panel.toDiagramY(panelY);
	}

	public double getCurrentX() {
		return currentX;
	}

	public double getCurrentY() {
		return currentY;
	}

	public Node getTransitionSrc() {
		return transitionSrc;
	}

	/** The toolkit control of the panel, used as the parent of popups. */
	public Object getUIComponent() {
		return panel.getUIComponent();
	}

	/**
	 * SELECT mode: selects the element under the mouse (Ctrl/Shift toggles; a press on a selected
	 * element keeps the multi-selection) and arms a drag of the selected nodes; a press on empty
	 * space clears the selection.
	 */
	protected void handleMouseDown(double x, double y, MouseButton btn) {
		cancelDrag();
		if (state != MODE.SELECT)
			return;
		DElement hit = DiagramUtil.getSelectedDiagramElement(panel.getDiagram(), translateX(x), translateY(y));
		Object el = hit != null ? hit.getElement() : null;
		boolean toggle = panel.isMultiSelectModifier() && btn == MouseButton.LEFT;
		if (el != null && config.canSelect(el)) {
			if (toggle) {
				List<Object> next = new ArrayList<>(selection);
				if (!next.remove(el))
					next.add(el);
				changeSelection(next);
			} else if (!selection.contains(el)) {
				List<Object> next = new ArrayList<>();
				next.add(el);
				changeSelection(next);
			}
			if (btn == MouseButton.LEFT && hit instanceof Node && selection.contains(el)) {
				dragElements = new ArrayList<>(selection);
				dragStartX = x;
				dragStartY = y;
			}
		} else if (!toggle && !selection.isEmpty()) {
			changeSelection(new ArrayList<>());
		}
	}

	/**
	 * Shows the drag preview or the edge rubber band, sets the cursor for the current state and
	 * updates the hover tooltip.
	 */
	protected void handleMouseMove(double x, double y) {
		if (dragElements != null) {
			if (!dragging && (Math.abs(x - dragStartX) > DRAG_THRESHOLD || Math.abs(y - dragStartY) > DRAG_THRESHOLD))
				dragging = true;
			if (dragging) {
				panel.setEditorOverlay(createDragPreview(x, y));
				panel.repaint();
			}
		} else if (state == MODE.CREATE_EDGE2 && transitionSrc != null) {
			panel.setEditorOverlay(createRubberBand(translateX(x), translateY(y)));
			panel.repaint();
		}
		if (dragging)
			setCursor(CURSOR.MOVE);
		else
			setCursor(state == MODE.SELECT ? cursorDefault : CURSOR.CROSS);
		IHoverProvider hover = config.getHoverProvider();
		if (hover != null && !dragging) {
			DElement hit = DiagramUtil.getSelectedDiagramElement(panel.getDiagram(), translateX(x), translateY(y));
			panel.setToolTipText(hit != null ? hover.getHoverText(hit) : null);
		}
	}

	/**
	 * Ends a drag by writing the move back through the config, opens the context menu (right
	 * button), creates an element, or performs an edge step, depending on the state.
	 */
	protected void handleMouseUp(double x, double y, MouseButton btn) {
		switch (state) {
		case SELECT:
			mouseUpSelect(x, y, btn);
			break;
		case CREATE_ELEMENT:
			if (btn == MouseButton.LEFT && activeTbItem instanceof TBElementItem) {
				TBElementItem item = (TBElementItem) activeTbItem;
				if (item.isEnabled(resource) && item.canCreate(resource)) {
					Object el = item.create(resource, translateX(x), translateY(y));
					refreshPage();
					if (el != null && config.canSelect(el)) {
						List<Object> next = new ArrayList<>();
						next.add(el);
						changeSelection(next);
					}
				}
			}
			break;
		case CREATE_EDGE1:
			if (btn == MouseButton.LEFT && activeTbItem instanceof TBLineItem) {
				DElement hit = DiagramUtil.getSelectedDiagramElement(panel.getDiagram(), translateX(x), translateY(y));
				if (hit instanceof Node && ((TBLineItem) activeTbItem).isSource(hit.getElement())) {
					state = MODE.CREATE_EDGE2;
					handleCreateEdge1((Node) hit);
				}
			}
			break;
		case CREATE_EDGE2:
			if (!(activeTbItem instanceof TBLineItem))
				break;
			if (btn != MouseButton.LEFT || transitionSrc == null) {
				cancelEdge();
				break;
			}
			DElement hit = DiagramUtil.getSelectedDiagramElement(panel.getDiagram(), translateX(x), translateY(y));
			if (hit == null)
				cancelEdge();
			else if (hit instanceof Node
					&& ((TBLineItem) activeTbItem).isTarget(transitionSrc.getElement(), hit.getElement()))
				handleCreateEdge2((Node) hit);
			break;
		default:
			break;
		}
	}

	private void mouseUpSelect(double x, double y, MouseButton btn) {
		List<Object> dragged = dragElements;
		boolean moved = dragging;
		cancelDrag();
		if (moved) {
			panel.setEditorOverlay(null);
			double dx = translateX(x) - translateX(dragStartX);
			double dy = translateY(y) - translateY(dragStartY);
			List<Object> models = new ArrayList<>();
			boolean movable = true;
			for (Object o : dragged) {
				if (o != null && !models.contains(o) && DiagramUtil.getNode(panel.getDiagram(), o) != null) {
					models.add(o);
					movable &= config.canMove(o);
				}
			}
			if (movable && !models.isEmpty() && (dx != 0 || dy != 0))
				config.move(resource, models, dx, dy);
			refreshPage();
		} else if (btn == MouseButton.RIGHT) {
			openContextMenu();
		}
	}

	/** Opens the config's context menu for the selected diagram elements at the mouse position. */
	protected void openContextMenu() {
		IMenu menu = MenuFactory.createMenu();
		config.addContextMenu(DiagramUtil.getElementsOf(panel.getDiagram(), selection), menu, this);
		if (!menu.getItems().isEmpty())
			new OpenPopupCommand(menu, getUIComponent(), currentX, currentY).execute();
	}

	/**
	 * Double-click in SELECT mode: tells the listeners which element was hit, then opens its
	 * editor dialog if the config has one.
	 */
	protected void handleMouseDblClick(double x, double y, MouseButton btn) {
		cancelDrag();
		panel.setEditorOverlay(null);
		if (state != MODE.SELECT || btn != MouseButton.LEFT)
			return;
		DElement hit = DiagramUtil.getSelectedDiagramElement(panel.getDiagram(), translateX(x), translateY(y));
		if (hit == null)
			return;
		MouseDblClickEvent<DElement> event = new MouseDblClickEvent<>(hit);
		for (EventListener<MouseDblClickEvent<DElement>> l : new ArrayList<>(dblClickListeners))
			l.handleEvent(event);
		Object el = hit.getElement();
		if (el != null && config.hasEditorDialog(el))
			config.openEditorDialog(el, this);
	}

	/** DELETE removes the selection, ESCAPE cancels the current step, UNDO/REDO act on the history. */
	protected void handleKeyPressed(int keyCode) {
		if (keyCode == KeyCodes.DELETE) {
			deleteSelection();
		} else if (keyCode == KeyCodes.ESCAPE) {
			cancelDrag();
			if (state == MODE.CREATE_EDGE2)
				cancelEdge();
			else
				clearOverlays();
		} else if (keyCode == KeyCodes.UNDO) {
			undo();
		} else if (keyCode == KeyCodes.REDO) {
			redo();
		}
	}

	private void deleteSelection() {
		if (state != MODE.SELECT || selection.isEmpty())
			return;
		List<Object> elements = new ArrayList<>(selection);
		for (Object o : elements)
			if (!config.canDelete(o))
				return;
		config.delete(resource, elements);
		refreshPage();
	}

	/** First edge step done: remembers the source and waits for the target. */
	protected void handleCreateEdge1(Node source) {
		transitionSrc = source;
		state = MODE.CREATE_EDGE2;
		fireModeSwitched(null);
		panel.repaint();
	}

	/** Second edge step: creates the edge through the active line item and goes back to step one. */
	protected void handleCreateEdge2(Node target) {
		Node source = transitionSrc;
		if (source != null && activeTbItem instanceof TBLineItem)
			((TBLineItem) activeTbItem).create(source.getElement(), target.getElement(), getCommandStack());
		transitionSrc = null;
		state = MODE.CREATE_EDGE1;
		panel.setEditorOverlay(null);
		refreshPage();
		fireModeSwitched(null);
	}

	private void cancelEdge() {
		transitionSrc = null;
		state = MODE.CREATE_EDGE1;
		clearOverlays();
		fireModeSwitched(null);
	}

	private void cancelDrag() {
		if (dragging)
			panel.setEditorOverlay(null);
		dragElements = null;
		dragging = false;
	}

	/** Copies of the dragged nodes, shifted by the drag. */
	private Group createDragPreview(double x, double y) {
		double dx = translateX(x) - translateX(dragStartX);
		double dy = translateY(y) - translateY(dragStartY);
		Group g = new Group();
		for (Object o : dragElements) {
			Node n = DiagramUtil.getNode(panel.getDiagram(), o);
			if (n == null)
				continue;
			Node copy = n.clone();
			copy.setX(n.getX() + dx);
			copy.setY(n.getY() + dy);
			g.addNode(copy);
			Node frame = new Node();
			frame.setX(copy.getX());
			frame.setY(copy.getY());
			frame.setWidth(copy.getWidth());
			frame.setHeight(copy.getHeight());
			frame.setSymbol(new Rect());
			frame.setBackColor(null);
			frame.setForeColor(PREVIEW_COLOR);
			g.addNode(frame);
		}
		return g;
	}

	/** A dashed line from the edge source to the pointer. */
	private Group createRubberBand(double x, double y) {
		Edge e = new Edge();
		e.setSource(transitionSrc);
		List<Point> pts = new ArrayList<>();
		pts.add(new Point(x, y));
		e.setPoints(pts);
		e.setForeColor(PREVIEW_COLOR);
		e.setLineStyle(Edge.LineStyle.DASH);
		e.setDashLineLength(4);
		Group g = new Group();
		g.addEdge(e);
		return g;
	}

	private void changeSelection(List<Object> next) {
		boolean changed = !new HashSet<>(next).equals(new HashSet<>(selection));
		selection.clear();
		selection.addAll(next);
		panel.setSelectedElements(selection);
		panel.repaint();
		if (changed)
			fireSelectionChanged();
	}

	private void fireSelectionChanged() {
		Selection<Object> s = new Selection<>(new ArrayList<>(selection));
		for (SelectionListener l : new ArrayList<>(selectionListeners))
			l.selectionChanged(s);
	}

	private void fireModeSwitched(IToolbarItem item) {
		for (ModeListener l : new ArrayList<>(modeListeners))
			l.modeSwitched(item);
	}

	/** The command stack of the resource, or null when the resource is not an ibee resource. */
	private CommandStack getCommandStack() {
		if (resource instanceof IbeeResource)
			return ((IbeeResource) resource).getEditingDomain().getCommandStack();
		return null;
	}
}
