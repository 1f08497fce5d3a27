// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.panel;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import fr.zalvonex.ibee.swt.core.renderer.SWTDiagramRenderer;
import fr.zalvonex.ibee.swt.core.renderer.SwtToolbarRenderer;
import fr.zalvonex.ibee.ui.diagram.CURSOR;
import fr.zalvonex.ibee.ui.diagram.DiagramPanel;
import fr.zalvonex.ibee.ui.diagram.KeyCodes;
import fr.zalvonex.ibee.ui.diagram.MouseButton;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;

/**
 * Diagram panel drawn on an SWT canvas (double-buffered, no layout, so children can be placed at
 * absolute bounds). Mouse, key and wheel events feed the editor; Ctrl/Cmd+wheel zooms around the
 * pointer, the wheel scrolls.
 */
public class SWTDiagramPanel extends DiagramPanel {

	private static final double WHEEL_STEP = 10;
	private static final double WHEEL_ZOOM = 1.1;

	private final Canvas canvas;
	private final SWTDiagramRenderer renderer;
	private CURSOR cursor;
	private Composite toolbarComposite;

	/** Creates the canvas in {@code parent}, filling it when the parent has a GridLayout. */
	public SWTDiagramPanel(Composite parent) {
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		if (parent.getLayout() instanceof GridLayout)
			canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		canvas.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		renderer = new SWTDiagramRenderer(canvas.getDisplay());
		canvas.addListener(SWT.Paint, this::paint);
		canvas.addListener(SWT.MouseDown, e -> {
			canvas.forceFocus();
			MouseButton b = button(e);
			if (b != null)
				fireMouseDown(e.x, e.y, b);
		});
		canvas.addListener(SWT.MouseUp, e -> {
			MouseButton b = button(e);
			if (b != null)
				fireMouseUp(e.x, e.y, b);
		});
		canvas.addListener(SWT.MouseMove, e -> {
			multiSelectModifier = (e.stateMask & (SWT.MOD1 | SWT.SHIFT)) != 0;
			fireMouseMove(e.x, e.y);
		});
		canvas.addListener(SWT.MouseDoubleClick, e -> {
			MouseButton b = button(e);
			if (b != null)
				fireMouseDoubleClick(e.x, e.y, b);
		});
		canvas.addListener(SWT.MouseWheel, this::wheel);
		canvas.addListener(SWT.MouseHorizontalWheel, e -> {
			e.doit = false;
			scrollBy(-e.count * WHEEL_STEP, 0);
		});
		canvas.addListener(SWT.KeyDown, this::keyDown);
		canvas.addListener(SWT.Dispose, e -> renderer.dispose());
	}

	/** The drawing canvas (also usable as a parent composite). */
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public SWTDiagramRenderer getDiagramRenderer() {
		return renderer;
	}

	@Override
	public void repaint() {
		if (!canvas.isDisposed())
			canvas.redraw();
	}

	@Override
	public void setCursor(CURSOR c) {
		if (c == cursor || canvas.isDisposed())
			return;
		cursor = c;
		int id;
		switch (c == null ? CURSOR.DEFAULT : c) {
		case CROSS:
			id = SWT.CURSOR_CROSS;
			break;
		case HAND:
			id = SWT.CURSOR_HAND;
			break;
		case MOVE:
			id = SWT.CURSOR_SIZEALL;
			break;
		case WAIT:
			id = SWT.CURSOR_WAIT;
			break;
		default:
			canvas.setCursor(null);
			return;
		}
		canvas.setCursor(canvas.getDisplay().getSystemCursor(id));
	}

	@Override
	public Object getUIComponent() {
		return canvas;
	}

	@Override
	public void showToolbars(List<IToolbar> toolbars) {
		if (toolbarComposite != null)
			toolbarComposite.dispose();
		toolbarComposite = new Composite(canvas, SWT.NONE);
		toolbarComposite.setLayout(new GridLayout(toolbars.size(), false));
		for (IToolbar t : toolbars) {
			SwtToolbarRenderer r = new SwtToolbarRenderer(toolbarComposite);
			r.enableText(false);
			r.renderToolBar(t);
		}
		org.eclipse.swt.graphics.Point size = toolbarComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		toolbarComposite.setBounds(10, 10, size.x, size.y);
	}

	@Override
	public void setToolTipText(String text) {
		if (!canvas.isDisposed() && !Objects.equals(canvas.getToolTipText(), text))
			canvas.setToolTipText(text);
	}

	@Override
	protected double getViewWidth() {
		return canvas.getClientArea().width;
	}

	@Override
	protected double getViewHeight() {
		return canvas.getClientArea().height;
	}

	private void paint(Event e) {
		applyPendingCenter();
		GC gc = e.gc;
		Rectangle area = canvas.getClientArea();
		gc.setBackground(canvas.getBackground());
		gc.fillRectangle(area);
		renderer.render(gc, getDiagram(), getSelectedElements(), getOverlays(), getZoom(), getOffsetX(), getOffsetY());
	}

	/** Records the modifiers and maps SWT buttons 1, 2, 3; other buttons give null. */
	private MouseButton button(Event e) {
		multiSelectModifier = (e.stateMask & (SWT.MOD1 | SWT.SHIFT)) != 0;
		switch (e.button) {
		case 1:
			return MouseButton.LEFT;
		case 2:
			return MouseButton.MIDDLE;
		case 3:
			return MouseButton.RIGHT;
		default:
			return null;
		}
	}

	private void wheel(Event e) {
		e.doit = false;
		if ((e.stateMask & SWT.MOD1) != 0)
			zoomBy(e.count > 0 ? WHEEL_ZOOM : 1 / WHEEL_ZOOM, e.x, e.y);
		else if ((e.stateMask & SWT.SHIFT) != 0)
			scrollBy(-e.count * WHEEL_STEP, 0);
		else
			scrollBy(0, -e.count * WHEEL_STEP);
	}

	/** Maps the shortcuts to {@link KeyCodes}; other keys pass their SWT key code through. */
	private void keyDown(Event e) {
		boolean mod = (e.stateMask & SWT.MOD1) != 0;
		int key = e.keyCode;
		int code = key;
		if (mod && key == 'c')
			code = KeyCodes.COPY;
		else if (mod && key == 'x')
			code = KeyCodes.CUT;
		else if (mod && key == 'v')
			code = KeyCodes.PASTE;
		else if (mod && key == 'z')
			code = (e.stateMask & SWT.SHIFT) != 0 ? KeyCodes.REDO : KeyCodes.UNDO;
		else if (mod && key == 'y')
			code = KeyCodes.REDO;
		else if (key == SWT.DEL || key == SWT.BS)
			code = KeyCodes.DELETE;
		else if (key == SWT.ESC)
			code = KeyCodes.ESCAPE;
		fireKeyPressed(code);
	}
}
