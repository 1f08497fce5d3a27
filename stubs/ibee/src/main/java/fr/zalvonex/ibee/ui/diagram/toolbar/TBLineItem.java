// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.toolbar;

import fr.zalvonex.ibee.core.command.CommandStack;
import fr.zalvonex.ibee.ui.toolbar.ToolbarItem;

/**
 * Tool that creates an edge between two model elements: a click on a source node, then on a
 * target node.
 */
public abstract class TBLineItem extends ToolbarItem {

	public TBLineItem(String title, String iconPath) {
		super(title, iconPath);
	}

	public TBLineItem(String title) {
		super(title, null);
	}

	/** The editor activates the tool ({@code setActiveItem}); the click does nothing. */
	@Override
	public void click() {
	}

	/** Whether an edge may start at {@code sourceElement}. */
	public abstract boolean isSource(Object sourceElement);

	/** Whether an edge from {@code sourceElement} may end at {@code targetElement}. */
	public abstract boolean isTarget(Object sourceElement, Object targetElement);

	/** Creates the model edge; {@code stack} may be null. Returns the new element, or null. */
	public abstract Object create(Object source, Object target, CommandStack stack);
}
