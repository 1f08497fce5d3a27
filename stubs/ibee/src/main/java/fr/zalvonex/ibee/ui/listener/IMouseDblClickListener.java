// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.listener;

import fr.zalvonex.ibee.ui.diagram.MouseButton;

/**
 * Notified on a double click at (x, y) with the given button.
 */
@FunctionalInterface
public interface IMouseDblClickListener {

	void doubleClicked(double x, double y, MouseButton btn);
}
