// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.toolbar;

/**
 * Base toolbar item; subclasses override {@link #click()}.
 */
public class ToolbarItem implements IToolbarItem {

	private final String title;
	private final String iconPath;
	private String tooltip;
	private Class<?> iconClass;
	private boolean selectable;
	private boolean selected;

	public ToolbarItem(String title, String iconPath) {
		this.title = title;
		this.iconPath = iconPath;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** The tooltip, or the title when none was set. */
	@Override
	public String getTooltip() {
		return tooltip != null ? tooltip : title;
	}

	/** Sets the tooltip (the name's spelling is part of the API). */
	public void setTooltop(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	@Override
	public Class<?> getIconClass() {
		return iconClass;
	}

	/** Class whose package anchors {@link #getIconPath()}. */
	public void setIconClass(Class<?> iconClass) {
		this.iconClass = iconClass;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	/** A selectable item is a toggle. */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void click() {
	}
}
