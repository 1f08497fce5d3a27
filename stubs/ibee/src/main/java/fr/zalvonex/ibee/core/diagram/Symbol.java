// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

import fr.zalvonex.ibee.core.diagram.primitives.Primitive;

/**
 * The shape drawn in a node box. A plain symbol draws its primitives, whose coordinates are
 * fractions of the node box.
 */
public class Symbol {

	private final List<Primitive> primitives = new ArrayList<>();

	public void addPrimitive(Primitive p) {
		primitives.add(p);
	}

	public List<Primitive> getPrimitives() {
		return primitives;
	}
}
