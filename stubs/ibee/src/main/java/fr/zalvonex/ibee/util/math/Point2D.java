// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.math;

/**
 * Mutable 2D point.
 */
public class Point2D {

	private double x;
	private double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Adds {@code other} to this point (in place) and returns this point. */
	public Point2D add(Point2D other) {
		if (other != null) {
			x += other.x;
			y += other.y;
		}
		return this;
	}
}
