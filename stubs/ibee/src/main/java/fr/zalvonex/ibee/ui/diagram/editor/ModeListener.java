// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.editor;

import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;

/**
 * Told whenever the editor's tool or interaction step changes.
 */
public interface ModeListener {

	/** {@code item} is the new tool, or null when only the step changed. */
	void modeSwitched(IToolbarItem item);
}
