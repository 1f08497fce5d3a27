// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram.primitives;

/**
 * An image (URL or file path, PNG or SVG) scaled into its sub-box of the node.
 */
public class PImage extends Primitive {

	private final String path;

	public PImage(String path, double x, double y, double w, double h) {
		super(x, y, w, h);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
