// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.renderer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

import fr.zalvonex.ibee.core.diagram.Circle;
import fr.zalvonex.ibee.core.diagram.Color;
import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Image;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.diagram.Rect;
import fr.zalvonex.ibee.core.diagram.Symbol;
import fr.zalvonex.ibee.core.diagram.Text;
import fr.zalvonex.ibee.core.diagram.primitives.PImage;
import fr.zalvonex.ibee.core.diagram.primitives.PRect;
import fr.zalvonex.ibee.core.diagram.primitives.Primitive;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.ui.diagram.IDiagramRenderer;

/**
 * Draws diagrams on an SWT GC, in diagram coordinates under a zoom and scroll transform. Groups are
 * drawn recursively: nodes, edges, texts, then subgroups. Colours, fonts and image look-ups are
 * cached.
 */
public class SWTDiagramRenderer implements IDiagramRenderer {

	private static final Color SELECTION_COLOR = new Color(0, 120, 215);
	private static final Color PLACEHOLDER_COLOR = new Color(160, 160, 160);
	private static final double ARROW_ANGLE = 25;

	private final Device device;
	private int selectionLineWidth = 2;
	private double zoom = 1;
	private final Map<Color, org.eclipse.swt.graphics.Color> colors = new HashMap<>();
	private final Map<String, Font> fonts = new HashMap<>();
	/** Images already found missing (class name | path), not looked up again. */
	private final Set<String> missingImages = new HashSet<>();

	public SWTDiagramRenderer(Device device) {
		this.device = device;
	}

	@Override
	public void setSelectionLineWidth(int width) {
		this.selectionLineWidth = width;
	}

	/**
	 * Fills an arrowhead with the GC background: tip at (x2, y2), pointing away from (x1, y1), with
	 * the given length and half-angle in degrees.
	 */
	public static void drawArrow(double x1, double y1, double x2, double y2, double length, double angleDeg, GC gc) {
		double a = Math.atan2(y2 - y1, x2 - x1);
		double h = Math.toRadians(angleDeg);
		Path p = new Path(gc.getDevice());
		try {
			p.moveTo((float) x2, (float) y2);
			p.lineTo((float) (x2 - length * Math.cos(a - h)), (float) (y2 - length * Math.sin(a - h)));
			p.lineTo((float) (x2 - length * Math.cos(a + h)), (float) (y2 - length * Math.sin(a + h)));
			p.close();
			gc.fillPath(p);
		} finally {
			p.dispose();
		}
	}

	/**
	 * Draws the diagram, with the nodes and edges standing for {@code selected} model objects
	 * highlighted, then the overlays on top. A diagram point (x, y) lands on pixel
	 * (x * zoom + offsetX, y * zoom + offsetY).
	 */
	public void render(GC gc, Diagram diagram, Collection<?> selected, List<Group> overlays, double zoom, double offsetX,
			double offsetY) {
		this.zoom = zoom;
		gc.setAdvanced(true);
		gc.setAntialias(SWT.ON);
		gc.setTextAntialias(SWT.ON);
		Transform t = new Transform(device);
		try {
			t.translate((float) offsetX, (float) offsetY);
			t.scale((float) zoom, (float) zoom);
			gc.setTransform(t);
			Set<Object> sel = new HashSet<>(selected);
			if (diagram != null)
				for (Group g : diagram.getGroups())
					drawGroup(gc, g, sel);
			if (overlays != null)
				for (Group g : overlays)
					drawGroup(gc, g, Collections.emptySet());
		} finally {
			gc.setTransform(null);
			t.dispose();
		}
	}

	/** Releases the cached fonts and colours. */
	public void dispose() {
		for (Font f : fonts.values())
			f.dispose();
		fonts.clear();
		for (org.eclipse.swt.graphics.Color c : colors.values())
			c.dispose();
		colors.clear();
	}

	private void drawGroup(GC gc, Group g, Set<Object> sel) {
		for (Node n : g.getNodes())
			drawNode(gc, n, n.getElement() != null && sel.contains(n.getElement()));
		for (Edge e : g.getEdges())
			drawEdge(gc, e, e.getElement() != null && sel.contains(e.getElement()));
		for (Text t : g.getTexts())
			drawText(gc, t);
		for (Group sub : g.getGroups())
			drawGroup(gc, sub, sel);
	}

	private void drawNode(GC gc, Node n, boolean selected) {
		double x = n.getX(), y = n.getY(), w = n.getWidth(), h = n.getHeight();
		Symbol s = n.getSymbol();
		if (s instanceof Rect) {
			shape(gc, false, x, y, w, h, n.getBackColor(), n.getForeColor());
		} else if (s instanceof Circle) {
			shape(gc, true, x, y, w, h, n.getBackColor(), n.getForeColor());
		} else if (s instanceof Image) {
			Image img = (Image) s;
			drawImage(gc, img.getPath(), img.getRefClass(), x, y, w, h);
		} else if (s != null) {
			for (Primitive p : s.getPrimitives()) {
				double px = x + p.getX() * w, py = y + p.getY() * h, pw = p.getWidth() * w, ph = p.getHeight() * h;
				if (p instanceof PRect) {
					Color back = ((PRect) p).getBackColor();
					shape(gc, false, px, py, pw, ph, back != null ? back : n.getBackColor(), n.getForeColor());
				} else if (p instanceof PImage) {
					drawImage(gc, ((PImage) p).getPath(), null, px, py, pw, ph);
				}
			}
		}
		if (selected) {
			double m = selectionLineWidth / 2.0 + 1;
			gc.setLineAttributes(new LineAttributes(selectionLineWidth));
			shape(gc, false, x - m, y - m, w + 2 * m, h + 2 * m, null, SELECTION_COLOR, false);
		}
	}

	private void shape(GC gc, boolean oval, double x, double y, double w, double h, Color back, Color fore) {
		shape(gc, oval, x, y, w, h, back, fore, true);
	}

	private void shape(GC gc, boolean oval, double x, double y, double w, double h, Color back, Color fore,
			boolean thinLine) {
		if (back == null && fore == null)
			return;
		Path p = new Path(device);
		try {
			if (oval)
				p.addArc((float) x, (float) y, (float) w, (float) h, 0, 360);
			else
				p.addRectangle((float) x, (float) y, (float) w, (float) h);
			if (back != null) {
				gc.setBackground(color(back));
				gc.fillPath(p);
			}
			if (fore != null) {
				if (thinLine)
					gc.setLineAttributes(new LineAttributes(1));
				gc.setForeground(color(fore));
				gc.drawPath(p);
			}
		} finally {
			p.dispose();
		}
	}

	/** Draws an image scaled to the box, or a placeholder outline when it cannot be loaded. */
	private void drawImage(GC gc, String path, Class<?> refClass, double x, double y, double w, double h) {
		if (w <= 0 || h <= 0)
			return;
		String key = (refClass == null ? "" : refClass.getName()) + "|" + path;
		org.eclipse.swt.graphics.Image img = null;
		if (path != null && !missingImages.contains(key)) {
			int pw = (int) Math.max(1, Math.round(w * zoom)), ph = (int) Math.max(1, Math.round(h * zoom));
			img = ImageUtil.getImage(path, refClass, pw, ph);
			if (img == null)
				missingImages.add(key);
		}
		if (img == null || img.isDisposed()) {
			shape(gc, false, x, y, w, h, null, PLACEHOLDER_COLOR);
			return;
		}
		Rectangle b = img.getBounds();
		gc.drawImage(img, 0, 0, b.width, b.height, (int) Math.round(x), (int) Math.round(y),
				(int) Math.max(1, Math.round(w)), (int) Math.max(1, Math.round(h)));
	}

	private void drawEdge(GC gc, Edge e, boolean selected) {
		List<Point> path = e.getPath();
		if (path.size() < 2)
			return;
		Path p = new Path(device);
		try {
			p.moveTo((float) path.get(0).x, (float) path.get(0).y);
			if (e.isBezierPath(path)) {
				for (int i = 1; i + 2 < path.size(); i += 3) {
					Point c1 = path.get(i), c2 = path.get(i + 1), end = path.get(i + 2);
					p.cubicTo((float) c1.x, (float) c1.y, (float) c2.x, (float) c2.y, (float) end.x, (float) end.y);
				}
			} else {
				for (int i = 1; i < path.size(); i++)
					p.lineTo((float) path.get(i).x, (float) path.get(i).y);
			}
			Color fore = e.getForeColor();
			if (fore != null) {
				float width = (float) e.getLineWidth();
				if (e.getLineStyle() == Edge.LineStyle.DASH) {
					float d = Math.max(1, e.getDashLineLength());
					gc.setLineAttributes(new LineAttributes(width, SWT.CAP_FLAT, SWT.JOIN_MITER, SWT.LINE_CUSTOM,
							new float[] { d, d }, 0, 10));
				} else {
					gc.setLineAttributes(new LineAttributes(width));
				}
				gc.setForeground(color(fore));
				gc.drawPath(p);
				Edge.ArrowType arrow = e.getArrowType();
				if (arrow != Edge.ArrowType.NONE) {
					gc.setBackground(color(fore));
					List<Point> flat = e.getFlattenedPath();
					double length = 8 + 2 * e.getLineWidth();
					if (arrow == Edge.ArrowType.ARROW_TARGET || arrow == Edge.ArrowType.BOTH)
						arrowAtEnd(gc, flat, length);
					if (arrow == Edge.ArrowType.ARROW_SOURCE || arrow == Edge.ArrowType.BOTH) {
						Collections.reverse(flat);
						arrowAtEnd(gc, flat, length);
					}
				}
			}
			if (selected) {
				gc.setLineAttributes(new LineAttributes(selectionLineWidth));
				gc.setForeground(color(SELECTION_COLOR));
				gc.drawPath(p);
			}
		} finally {
			p.dispose();
		}
	}

	/** Arrowhead at the last point, aimed along the last segment of non-zero length. */
	private static void arrowAtEnd(GC gc, List<Point> flat, double length) {
		Point tip = flat.get(flat.size() - 1);
		for (int i = flat.size() - 2; i >= 0; i--) {
			Point from = flat.get(i);
			if (Math.abs(from.x - tip.x) > 1e-6 || Math.abs(from.y - tip.y) > 1e-6) {
				drawArrow(from.x, from.y, tip.x, tip.y, length, ARROW_ANGLE, gc);
				return;
			}
		}
	}

	private void drawText(GC gc, Text t) {
		String s = t.getText();
		if (s == null || s.isEmpty())
			return;
		gc.setFont(font(t.getTextSize(), t.getFontStyle()));
		org.eclipse.swt.graphics.Point ext = gc.textExtent(s);
		double x = t.getX();
		if (t.getTextAlign() == Text.TextAlign.CENTER)
			x -= ext.x / 2.0;
		else if (t.getTextAlign() == Text.TextAlign.RIGHT)
			x -= ext.x;
		if (t.getBackColor() != null)
			shape(gc, false, x, t.getY(), ext.x, ext.y, t.getBackColor(), null);
		if (t.getForeColor() != null) {
			gc.setForeground(color(t.getForeColor()));
			gc.drawText(s, (int) Math.round(x), (int) Math.round(t.getY()), true);
		}
	}

	/** A font whose height is about {@code size} diagram units at zoom 1. */
	private Font font(int size, Text.FontStyle style) {
		String key = size + "|" + style;
		Font f = fonts.get(key);
		if (f == null) {
			int points = (int) Math.max(1, Math.round(size * 72.0 / device.getDPI().y));
			int swtStyle = style == Text.FontStyle.BOLD ? SWT.BOLD : style == Text.FontStyle.ITALIC ? SWT.ITALIC : SWT.NORMAL;
			f = new Font(device, device.getSystemFont().getFontData()[0].getName(), points, swtStyle);
			fonts.put(key, f);
		}
		return f;
	}

	private org.eclipse.swt.graphics.Color color(Color c) {
		return colors.computeIfAbsent(c, k -> new org.eclipse.swt.graphics.Color(device, k.getRed(), k.getGreen(), k.getBlue()));
	}
}
