// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import fr.zalvonex.ibee.util.math.Point2D;

/**
 * A box in the diagram (top-left corner and size) drawn with its symbol. Black outline and white
 * fill by default.
 */
public class Node extends DElement implements Cloneable {

	private double x;
	private double y;
	private double width;
	private double height;
	private Symbol symbol;

	public Node() {
		setForeColor(Color.BLACK);
		setBackColor(Color.WHITE);
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/** The shape drawn in the node box; null draws nothing. */
	public Symbol getSymbol() {
		return symbol;
	}

	public void setSymbol(Symbol s) {
		this.symbol = s;
	}

	/** True if (x,y) lies inside the node box, borders included. */
	public boolean containsPoint(double px, double py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	/** Copy of geometry, symbol, colours and element. */
	@Override
	public Node clone() {
		Node n = new Node();
		n.x = x;
		n.y = y;
		n.width = width;
		n.height = height;
		n.symbol = symbol;
		n.setForeColor(getForeColor());
		n.setBackColor(getBackColor());
		n.setElement(getElement());
		return n;
	}

	public Point2D getCenter() {
		return new Point2D(x + width / 2, y + height / 2);
	}

	public Point2D getNorth() {
		return new Point2D(x + width / 2, y);
	}

	public Point2D getSouth() {
		return new Point2D(x + width / 2, y + height);
	}

	public Point2D getWest() {
		return new Point2D(x, y + height / 2);
	}

	public Point2D getEast() {
		return new Point2D(x + width, y + height / 2);
	}
}
