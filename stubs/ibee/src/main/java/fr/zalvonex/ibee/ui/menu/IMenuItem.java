// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import fr.zalvonex.ibee.ui.listener.SelectionListener;

/**
 * A toolkit-neutral menu entry: a title, an optional check state and click handlers.
 */
public interface IMenuItem {

	String getTitle();

	void setTitle(String title);

	boolean isCheckable();

	void setCheckable(boolean checkable);

	boolean isSelected();

	/** Sets the check state. */
	void setSelected(boolean selected);

	String getTooltipText();

	void setTooltipText(String text);

	/** The handler is called with a {@code SelectionEvent} of this item on each click. */
	void addClickHandler(SelectionListener<IMenuItem> handler);

	/** Notifies the click handlers, then runs the item's command if it has one. */
	void click();
}
