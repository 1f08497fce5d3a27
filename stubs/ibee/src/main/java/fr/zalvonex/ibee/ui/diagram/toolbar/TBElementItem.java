// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.diagram.toolbar;

import fr.zalvonex.ibee.ui.toolbar.ToolbarItem;

/**
 * Tool that creates a model element where the diagram is clicked.
 */
public abstract class TBElementItem extends ToolbarItem {

	/** @param iconPath a file path or URL, or null */
	public TBElementItem(String title, String iconPath) {
		super(title, iconPath);
	}

	/**
	 * Creates the model element with its top-left corner at the diagram point (x, y), as a recorded
	 * command; returns it, or null.
	 */
	public abstract Object create(Object resource, double x, double y);

	/** The editor activates the tool ({@code setActiveItem}); the click does nothing. */
	@Override
	public void click() {
	}

	/** Whether an element may be created in {@code model}. */
	public boolean canCreate(Object model) {
		return true;
	}

	/** Whether the tool is usable on {@code resource}. */
	public boolean isEnabled(Object resource) {
		return true;
	}
}
