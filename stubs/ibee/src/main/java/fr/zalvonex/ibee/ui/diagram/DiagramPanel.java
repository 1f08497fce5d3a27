// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.ui.listener.IKeyPressedListener;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;

/**
 * Toolkit-neutral view of a diagram: the diagram shown, the overlays drawn on top, the selection
 * highlight, the zoom and scroll transform (panel pixel = diagram unit * zoom + offset) and the
 * event plumbing towards the editor. Toolkit subclasses draw and feed the events.
 */
public abstract class DiagramPanel {

	private static final double MIN_ZOOM = 0.05;
	private static final double MAX_ZOOM = 20;

	private Diagram diagram = new Diagram();
	private final List<OverlayProvider> overlayProviders = new ArrayList<>();
	private final List<IKeyPressedListener> keyListeners = new ArrayList<>();
	private IDiagramPanelListener panelListener;
	private Group editorOverlay;
	private final List<Object> selectedElements = new ArrayList<>();
	private boolean toolbarEnabled = true;
	private boolean centerRequested;

	private double zoom = 1;
	private double offsetX;
	private double offsetY;

	/** Last mouse position over the canvas, in panel coordinates. */
	protected double lastX;
	protected double lastY;
	/** True while Ctrl/Cmd or Shift was held at the last mouse event (toggles the selection). */
	protected boolean multiSelectModifier;

	/** The diagram shown (never null: an empty diagram before the first build). */
	public Diagram getDiagram() {
		return diagram;
	}

	/** Shows {@code d}, or an empty diagram when null, and repaints. */
	public void setDiagram(Diagram d) {
		diagram = d != null ? d : new Diagram();
		repaint();
	}

	/** Adds a provider queried on every paint for a group drawn on top of the diagram. */
	public void addOverlayProvider(OverlayProvider p) {
		overlayProviders.add(p);
	}

	/** Registers a key listener; shortcuts arrive as {@link KeyCodes}, other keys as toolkit codes. */
	public void addKeyPressedListener(IKeyPressedListener l) {
		keyListeners.add(l);
	}

	/**
	 * The last mouse position recorded over the canvas (not the live pointer), in diagram
	 * coordinates when {@code diagramCoords}, else in panel pixels.
	 */
	public Point getCursorPos(boolean diagramCoords) {
		if (diagramCoords)
			return new Point(toDiagramX(lastX), toDiagramY(lastY));
		return new Point(lastX, lastY);
	}

	/** Turns the panel's own toolbar on or off (it is shown only when the editor supplies toolbars). */
	public void setToolbarEnabled(boolean enabled) {
		toolbarEnabled = enabled;
	}

	public boolean isToolbarEnabled() {
		return toolbarEnabled;
	}

	/** The renderer; available right after construction. */
	public abstract IDiagramRenderer getDiagramRenderer();

	/** Schedules a redraw; overlays are queried again. */
	public abstract void repaint();

	public abstract void setCursor(CURSOR c);

	/** The toolkit control of the panel (parent of popups). */
	public abstract Object getUIComponent();

	/** Shows the given toolbars on the panel (only called when the panel toolbar is enabled). */
	public abstract void showToolbars(List<IToolbar> toolbars);

	/** Sets the tooltip shown over the canvas; null removes it. */
	public abstract void setToolTipText(String text);

	/** Visible width of the panel in pixels. */
	protected abstract double getViewWidth();

	/** Visible height of the panel in pixels. */
	protected abstract double getViewHeight();

	/** Installs the receiver of mouse events (the editor). */
	public void setPanelListener(IDiagramPanelListener l) {
		panelListener = l;
	}

	/** Sets the editor's own transient overlay (drag preview, rubber band); null clears it. */
	public void setEditorOverlay(Group g) {
		editorOverlay = g;
	}

	/** The model objects whose diagram elements are drawn as selected. */
	public List<Object> getSelectedElements() {
		return selectedElements;
	}

	public void setSelectedElements(Collection<?> elements) {
		selectedElements.clear();
		if (elements != null)
			selectedElements.addAll(elements);
	}

	/** True if Ctrl/Cmd or Shift was held at the last mouse event. */
	public boolean isMultiSelectModifier() {
		return multiSelectModifier;
	}

	/** The groups drawn on top of the diagram: each provider's overlay, then the editor's. */
	protected List<Group> getOverlays() {
		List<Group> result = new ArrayList<>();
		for (OverlayProvider p : new ArrayList<>(overlayProviders)) {
			try {
				Group g = p.paintOverlay(diagram);
				if (g != null)
					result.add(g);
			} catch (RuntimeException e) {
				Logger.log(e);
			}
		}
		if (editorOverlay != null)
			result.add(editorOverlay);
		return result;
	}

	public double getZoom() {
		return zoom;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/** Panel pixel to diagram coordinate. */
	public double toDiagramX(double panelX) {
		return (panelX - offsetX) / zoom;
	}

	public double toDiagramY(double panelY) {
		return (panelY - offsetY) / zoom;
	}

	/** Multiplies the zoom by {@code factor}, keeping the panel point (px, py) fixed. */
	public void zoomBy(double factor, double px, double py) {
		double dx = toDiagramX(px), dy = toDiagramY(py);
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
		offsetX = px - dx * zoom;
		offsetY = py - dy * zoom;
		repaint();
	}

	/** Multiplies the zoom by {@code factor} around the centre of the view. */
	public void zoomBy(double factor) {
		zoomBy(factor, getViewWidth() / 2, getViewHeight() / 2);
	}

	/** Scrolls by (dx, dy) pixels. */
	public void scrollBy(double dx, double dy) {
		offsetX -= dx;
		offsetY -= dy;
		repaint();
	}

	/** Zooms so the whole diagram fits the view (never above 100%) and centres it. */
	public void fit() {
		double[] b = DiagramUtil.getBounds(diagram);
		if (b != null && getViewWidth() > 0 && getViewHeight() > 0) {
			double w = b[2] - b[0] + 40, h = b[3] - b[1] + 40;
			zoom = Math.max(MIN_ZOOM, Math.min(1, Math.min(getViewWidth() / w, getViewHeight() / h)));
		}
		requestCenter();
	}

	/** Centres the diagram's bounding box at the next paint (once the view has a size). */
	public void requestCenter() {
		centerRequested = true;
		repaint();
	}

	/** Applies a pending centring request; called by subclasses before painting. */
	protected void applyPendingCenter() {
		if (!centerRequested || getViewWidth() <= 0 || getViewHeight() <= 0)
			return;
		centerRequested = false;
		double[] b = DiagramUtil.getBounds(diagram);
		if (b == null)
			return;
		offsetX = getViewWidth() / 2 - (b[0] + b[2]) / 2 * zoom;
		offsetY = getViewHeight() / 2 - (b[1] + b[3]) / 2 * zoom;
	}

	/** Records the mouse position; subclasses call it for every mouse event over the canvas. */
	protected void recordMouse(double x, double y) {
		lastX = x;
		lastY = y;
	}

	protected void fireMouseDown(double x, double y, MouseButton b) {
		recordMouse(x, y);
		if (panelListener != null)
			panelListener.mouseDown(x, y, b);
	}

	protected void fireMouseUp(double x, double y, MouseButton b) {
		recordMouse(x, y);
		if (panelListener != null)
			panelListener.mouseUp(x, y, b);
	}

	protected void fireMouseMove(double x, double y) {
		recordMouse(x, y);
		if (panelListener != null)
			panelListener.mouseMove(x, y);
	}

	protected void fireMouseDoubleClick(double x, double y, MouseButton b) {
		recordMouse(x, y);
		if (panelListener != null)
			panelListener.mouseDoubleClick(x, y, b);
	}

	/** Notifies the key listeners in registration order. */
	protected void fireKeyPressed(int keyCode) {
		for (IKeyPressedListener l : new ArrayList<>(keyListeners))
			l.keyPressed(keyCode);
	}
}
