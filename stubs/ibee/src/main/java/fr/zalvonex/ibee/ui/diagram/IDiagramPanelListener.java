// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

/**
 * Receives the mouse events of a diagram panel, in panel (pixel) coordinates. Installed by the
 * diagram editor.
 */
public interface IDiagramPanelListener {

	void mouseDown(double x, double y, MouseButton button);

	void mouseUp(double x, double y, MouseButton button);

	void mouseMove(double x, double y);

	void mouseDoubleClick(double x, double y, MouseButton button);
}
