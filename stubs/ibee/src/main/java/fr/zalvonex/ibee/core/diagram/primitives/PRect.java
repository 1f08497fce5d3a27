// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram.primitives;

import fr.zalvonex.ibee.core.diagram.Color;

/**
 * Rectangle over the whole node box. Filled with its own back colour if set, otherwise with the
 * node's; outlined with the node's fore colour.
 */
public class PRect extends Primitive {

	private Color backColor;

	public PRect() {
		super(0, 0, 1, 1);
	}

	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color c) {
		this.backColor = c;
	}
}
