// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.util.math;

/**
 * Position and size of a window: x or y -1 means centred, height 0 means computed from the content.
 */
public class Frame {

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public Frame(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
