// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.toolbar;

/**
 * A toolbar entry: title, icon (path relative to the icon class, or a file path/URL when the class
 * is null), optional toggle state and a click action.
 */
public interface IToolbarItem {

	String getTitle();

	String getTooltip();

	String getIconPath();

	Class<?> getIconClass();

	boolean isSelectable();

	boolean isSelected();

	void setSelected(boolean selected);

	/** Called when the item is pressed (after the toggle state was updated). */
	void click();
}
