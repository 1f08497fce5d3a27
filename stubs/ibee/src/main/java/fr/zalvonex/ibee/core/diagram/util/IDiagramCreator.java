// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.diagram.util;

import fr.zalvonex.ibee.core.diagram.Diagram;

/**
 * Builds the diagram of a resource; called by the editor on every rebuild.
 */
public interface IDiagramCreator {

	/** The diagram of {@code resource}, or null when there is nothing to show. */
	Diagram create(Object resource);
}
