// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import fr.zalvonex.ibee.util.math.Point2D;

/**
 * Mutable diagram point (edge bend points, cursor positions), in diagram units.
 */
public class Point {

	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** Copies a math point into a new diagram point. */
	public static Point from(Point2D p) {
		return new Point(p.getX(), p.getY());
	}

	/** Returns a new math point with the same coordinates. */
	public Point2D toPoint2d() {
		return new Point2D(x, y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
