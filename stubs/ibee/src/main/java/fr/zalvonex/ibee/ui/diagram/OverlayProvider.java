// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

import fr.zalvonex.ibee.core.diagram.Diagram;
import fr.zalvonex.ibee.core.diagram.Group;

/**
 * Supplies, on every paint, a group drawn on top of the diagram (same zoom and scroll, not
 * hit-tested).
 */
public interface OverlayProvider {

	/** The overlay for the diagram being painted; null for none. */
	Group paintOverlay(Diagram diagram);
}
