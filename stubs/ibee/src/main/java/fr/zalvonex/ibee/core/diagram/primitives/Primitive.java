// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram.primitives;

/**
 * Base of symbol primitives. The box (x, y, width, height) is given in fractions of the node box:
 * (0, 0, 1, 1) covers the whole node.
 */
public abstract class Primitive {

	private final double x;
	private final double y;
	private final double width;
	private final double height;

	protected Primitive(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
