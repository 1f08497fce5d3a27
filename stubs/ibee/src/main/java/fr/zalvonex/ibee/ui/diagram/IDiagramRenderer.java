// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram;

/**
 * The toolkit renderer of a diagram panel.
 */
public interface IDiagramRenderer {

	/** Width of the outline drawn around selected nodes and over selected edges. */
	void setSelectionLineWidth(int width);
}
