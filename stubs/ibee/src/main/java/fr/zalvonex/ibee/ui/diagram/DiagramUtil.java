// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import fr.zalvonex.ibee.core.diagram.DElement;
import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Edge;
import fr.zalvonex.ibee.core.diagram.Group;
import fr.zalvonex.ibee.core.diagram.Node;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.diagram.Text;

/**
 * Hit tests and walks over diagrams, in diagram coordinates. Groups are walked recursively in
 * drawing order (nodes, edges, texts, subgroups), so the last hit is the top-most one.
 */
public final class DiagramUtil {

	/** How far from an edge's path a point still hits it, in diagram units. */
	private static final double EDGE_TOLERANCE = 5;

	private DiagramUtil() {
	}

	/**
	 * The top-most node containing (x, y); failing that, the edge nearest to (x, y) within a few
	 * units of its path; otherwise null.
	 */
	public static DElement getSelectedDiagramElement(Diagram d, double x, double y) {
		if (d == null)
			return null;
		Node node = null;
		Edge edge = null;
		double best = EDGE_TOLERANCE;
		for (DElement e : getElements(d)) {
			if (e instanceof Node && ((Node) e).containsPoint(x, y)) {
				node = (Node) e;
			} else if (e instanceof Edge) {
				double dist = ((Edge) e).distanceTo(x, y);
				if (dist <= best) {
					best = dist;
					edge = (Edge) e;
				}
			}
		}
		return node != null ? node : edge;
	}

	/**
	 * The top-most node whose bounds, grown by {@code tolerance} on every side, intersect the
	 * rectangle (x, y, w, h); null if none.
	 */
	public static Node getSelectedNode(Diagram d, double x, double y, double w, double h, double tolerance) {
		if (d == null)
			return null;
		Node found = null;
		for (DElement e : getElements(d)) {
			if (!(e instanceof Node))
				continue;
			Node n = (Node) e;
			if (n.getX() - tolerance <= x + w && x <= n.getX() + n.getWidth() + tolerance && n.getY() - tolerance <= y + h
					&& y <= n.getY() + n.getHeight() + tolerance)
				found = n;
		}
		return found;
	}

	/** Every node, edge and text of the diagram in drawing order, each once. */
	public static List<DElement> getElements(Diagram d) {
		Map<DElement, Boolean> seen = new IdentityHashMap<>();
		List<DElement> result = new ArrayList<>();
		if (d != null)
			for (Group g : d.getGroups())
				collect(g, result, seen);
		return result;
	}

	private static void collect(Group g, List<DElement> result, Map<DElement, Boolean> seen) {
		for (Node n : g.getNodes())
			if (seen.put(n, Boolean.TRUE) == null)
				result.add(n);
		for (Edge e : g.getEdges())
			if (seen.put(e, Boolean.TRUE) == null)
				result.add(e);
		for (Text t : g.getTexts())
			if (seen.put(t, Boolean.TRUE) == null)
				result.add(t);
		for (Group sub : g.getGroups())
			collect(sub, result, seen);
	}

	/** The diagram elements standing for one of the given model objects, in drawing order. */
	public static List<DElement> getElementsOf(Diagram d, Collection<?> models) {
		List<DElement> result = new ArrayList<>();
		for (DElement e : getElements(d))
			if (e.getElement() != null && models.contains(e.getElement()))
				result.add(e);
		return result;
	}

	/** The first node standing for {@code model}, or null. */
	public static Node getNode(Diagram d, Object model) {
		for (DElement e : getElements(d))
			if (e instanceof Node && e.getElement() == model)
				return (Node) e;
		return null;
	}

	/**
	 * Bounding box {minX, minY, maxX, maxY} of the nodes, edge paths and text anchors, or null for an
	 * empty diagram.
	 */
	public static double[] getBounds(Diagram d) {
		double[] b = null;
		for (DElement e : getElements(d)) {
			if (e instanceof Node) {
				Node n = (Node) e;
				b = grow(b, n.getX(), n.getY());
				b = grow(b, n.getX() + n.getWidth(), n.getY() + n.getHeight());
			} else if (e instanceof Edge) {
				for (Point p : ((Edge) e).getPath())
					b = grow(b, p.x, p.y);
			} else if (e instanceof Text) {
				Text t = (Text) e;
				b = grow(b, t.getX(), t.getY());
				b = grow(b, t.getX(), t.getY() + t.getTextSize());
			}
		}
		return b;
	}

	private static double[] grow(double[] b, double x, double y) {
		if (b == null)
			return new double[] { x, y, x, y };
		b[0] = Math.min(b[0], x);
		b[1] = Math.min(b[1], y);
		b[2] = Math.max(b[2], x);
		b[3] = Math.max(b[3], y);
		return b;
	}
}
