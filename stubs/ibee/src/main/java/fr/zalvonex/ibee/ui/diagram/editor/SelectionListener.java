// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import fr.zalvonex.ibee.core.util.Selection;

/**
 * Told when the editor's selection (of model objects) changes.
 */
public interface SelectionListener {

	void selectionChanged(Selection<Object> selection);
}
