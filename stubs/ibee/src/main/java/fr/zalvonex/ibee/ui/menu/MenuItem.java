// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.menu;

import java.util.ArrayList;
import java.util.List;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;

/**
 * {@link IMenuItem} made by {@link MenuFactory}; runs its optional command after the handlers.
 */
class MenuItem implements IMenuItem {

	private String title;
	private String tooltipText;
	private boolean checkable;
	private boolean selected;
	private final ICommand command;
	private final List<SelectionListener<IMenuItem>> handlers = new ArrayList<>();

	MenuItem(String title, ICommand command) {
		this.title = title;
		this.command = command;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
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
	public String getTooltipText() {
		return tooltipText;
	}

	@Override
	public void setTooltipText(String text) {
		this.tooltipText = text;
	}

	@Override
	public void addClickHandler(SelectionListener<IMenuItem> handler) {
		handlers.add(handler);
	}

	@Override
	public void click() {
		SelectionEvent<IMenuItem> event = new SelectionEvent<>(this);
		for (SelectionListener<IMenuItem> h : new ArrayList<>(handlers))
			h.onSelect(event);
		if (command != null)
			command.execute();
	}
}
