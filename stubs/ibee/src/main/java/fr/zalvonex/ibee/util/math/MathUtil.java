// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.math;

/**
 * Geometry helpers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/** Euclidean distance between two points. */
	public static double get_point_point_distance(Point2D a, Point2D b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	/** Returns a new point at {@code distance} from {@code from} in the direction of {@code to}. */
	public static Point2D movePoint(Point2D from, Point2D to, double distance) {
		double len = get_point_point_distance(from, to);
		if (len == 0)
			return new Point2D(from.getX(), from.getY());
		double f = distance / len;
		return new Point2D(from.getX() + (to.getX() - from.getX()) * f, from.getY() + (to.getY() - from.getY()) * f);
	}
}
