// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

import fr.zalvonex.ibee.core.diagram.DElement;

/**
 * Gives the tooltip shown while the mouse rests over a diagram element.
 */
public interface IHoverProvider {

	/** The tooltip text for {@code element}, or null for none. */
	String getHoverText(DElement element);
}
