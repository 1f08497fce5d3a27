// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

/**
 * Interaction state of a diagram editor.
 */
public enum MODE {
	/** Select, move, open and delete elements (default). */
	SELECT,
	/** A {@code TBElementItem} is active: a click creates an element. */
	CREATE_ELEMENT,
	/** A {@code TBLineItem} is active, waiting for the source node. */
	CREATE_EDGE1,
	/** The source node is chosen, waiting for the target node. */
	CREATE_EDGE2
}
