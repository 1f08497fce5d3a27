// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

/**
 * A line between optional bound nodes through a list of points. The drawn path is the source
 * centre (if bound), then the points, then the target centre (if bound).
 */
public class Edge extends DElement {

	/** Where arrowheads are drawn. */
	public enum ArrowType {
		NONE, ARROW_SOURCE, ARROW_TARGET, BOTH
	}

	/** Stroke style. */
	public enum LineStyle {
		NORMAL, DASH
	}

	/** How the path is drawn: polyline, or chained cubic Béziers. */
	public enum LineAlgo {
		STRAIGHT, BEZIER
	}

	private Node source;
	private Node target;
	private List<Point> points = new ArrayList<>();
	private double lineWidth = 1;
	private int dashLineLength = 5;
	private ArrowType arrowType = ArrowType.NONE;
	private LineStyle lineStyle = LineStyle.NORMAL;
	private LineAlgo lineAlgo = LineAlgo.STRAIGHT;

	public Edge() {
		setForeColor(Color.BLACK);
	}

	public Node getSource() {
		return source;
	}

	public void setSource(Node n) {
		this.source = n;
	}

	public Node getTarget() {
		return target;
	}

	public void setTarget(Node n) {
		this.target = n;
	}

	/** The live, mutable list of intermediate points. */
	public List<Point> getPoints() {
		return points;
	}

	/** Keeps the given list itself (callers may pass back the list from {@link #getPoints()}). */
	public void setPoints(List<Point> pts) {
		this.points = pts != null ? pts : new ArrayList<>();
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double w) {
		this.lineWidth = w;
	}

	/** Dash length used when the style is DASH. */
	public int getDashLineLength() {
		return dashLineLength;
	}

	public void setDashLineLength(int len) {
		this.dashLineLength = len;
	}

	public ArrowType getArrowType() {
		return arrowType;
	}

	public void setArrowType(ArrowType t) {
		this.arrowType = t != null ? t : ArrowType.NONE;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle s) {
		this.lineStyle = s != null ? s : LineStyle.NORMAL;
	}

	public LineAlgo getLineAlgo() {
		return lineAlgo;
	}

	public void setLineAlgo(LineAlgo a) {
		this.lineAlgo = a != null ? a : LineAlgo.STRAIGHT;
	}

	/** The drawn path: bound source centre, points, bound target centre (fresh points). */
	public List<Point> getPath() {
		List<Point> path = new ArrayList<>();
		if (source != null)
			path.add(Point.from(source.getCenter()));
		for (Point p : points)
			path.add(new Point(p.x, p.y));
		if (target != null)
			path.add(Point.from(target.getCenter()));
		return path;
	}

	/** True when the path is drawn as chained cubic Béziers (BEZIER with 3k+1 points). */
	public boolean isBezierPath(List<Point> path) {
		return lineAlgo == LineAlgo.BEZIER && path.size() >= 4 && (path.size() - 1) % 3 == 0;
	}

	/** The path as a polyline; Bézier segments are sampled. */
	public List<Point> getFlattenedPath() {
		List<Point> path = getPath();
		if (!isBezierPath(path))
			return path;
		List<Point> flat = new ArrayList<>();
		flat.add(path.get(0));
		for (int i = 0; i + 3 < path.size(); i += 3) {
			Point p0 = path.get(i), p1 = path.get(i + 1), p2 = path.get(i + 2), p3 = path.get(i + 3);
			for (int k = 1; k <= 20; k++) {
				double t = k / 20.0, u = 1 - t;
				double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
				flat.add(new Point(a * p0.x + b * p1.x + c * p2.x + d * p3.x, a * p0.y + b * p1.y + c * p2.y + d * p3.y));
			}
		}
		return flat;
	}

	/** Distance from (x,y) to the drawn path, or +infinity when the path has fewer than 2 points. */
	public double distanceTo(double x, double y) {
		List<Point> flat = getFlattenedPath();
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i + 1 < flat.size(); i++)
			best = Math.min(best, segmentDistance(x, y, flat.get(i), flat.get(i + 1)));
		return best;
	}

	private static double segmentDistance(double x, double y, Point a, Point b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
		double px = a.x + t * dx - x, py = a.y + t * dy - y;
		return Math.sqrt(px * px + py * py);
	}
}
