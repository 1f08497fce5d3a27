/*
 * Hosts a BdcSequenceScriptsWidget bound to the bdc stored in the context under CONTEXT_BDC1. The
 * context menu is rebuilt on each request, and Remove is offered only while scripts are selected.
 * A selection stores the single selected script in the context under CONTEXT_SELECTED_GROUP before
 * re-firing the event. A Bdc1ModifiedEvent marks the part stale and refreshes it, and refreshPart
 * rebinds the widget to whatever bdc the context holds at that moment.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcScriptCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.other.BdcSequenceScriptsWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcSequenceScriptsPart extends ModuleDesignerPart {

	public static String ID = "SequenceScripts";

	protected BdcSequenceScriptsWidget widget;	
	
	protected boolean refreshRequired = true;

	protected Control createContents(Composite parent) {
		Control control = createWidgets(parent);
		
		createListeners(); 
		createContextMenu();
		return control;
	}
	
	protected Control createWidgets(Composite parent) {
		IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
		widget = new BdcSequenceScriptsWidget(bdc);
		Control control = widget.createContents(parent);
		// Selection listeners are attached right after the widget exists, before the event
		// listener and the context menu are set up.
		addWidgetListeners();
		return control;
	}
	
	private void createListeners() {
		
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent e) {
				refreshRequired = true;
				refresh();
			}
		});
	}

	private void createContextMenu() {
		widget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// This selection only decides whether Remove is offered; the Remove command reads
				// the selection again when it executes.
				List<IBdcScript> selectedScripts = widget.getSelectedElements();
				items.add(MenuFactory.createCommandMenuItem("Add Script", new ICommand() {
					
					private static final long serialVersionUID = 1L;

					public void execute() {
						// The bdc is looked up when the command executes, not when the menu is
						// built, so it follows any change to the context in between.
						IBdc bdc = (IBdc) getContext().getValue(UiConstants.CONTEXT_BDC1);
						CreateBdcScriptCommand command = new CreateBdcScriptCommand(bdc);
						command.executeRecordedWithoutError(bdc.giGetResource());
					};
				}));
				if (selectedScripts.size() > 0) {
					items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {
						private static final long serialVersionUID = 1L;
						@Override
						public void execute() {
							IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
							List<?> elements = widget.getSelectedElements();	
							RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(elements);
							command.executeRecordedWithoutError(bdc.giGetResource());
						}
					}));
				}
				return items;
			}
		});
	}


	@Override
	public void refreshPart() {
		refreshRequired = false;
		// Setting the bdc before refreshing makes the widget show the bdc the context holds now,
		// even if it was replaced since createWidgets.
		widget.setBdc((IBdc) getValue(UiConstants.CONTEXT_BDC1));
		widget.refresh();
	}

	public boolean refreshRequired() {
		return this.refreshRequired;
	}
	
	protected void addWidgetListeners() {
		widget.addSelectionListener(new SelectionListener<List<IBdcScript>>() {

			@Override
			public void onSelect(SelectionEvent<List<IBdcScript>> e) {
				IBdcScript sequenceScript = null;
				// One selected script is stored as itself; zero or several scripts store null, so
				// the context never holds a multi-selection.
				if (e.getItem().size() == 1) {
					sequenceScript = e.getItem().get(0);
				}
				getContext().setValue(UiConstants.CONTEXT_SELECTED_GROUP, sequenceScript);
				// The event is fired unchanged after the context update, so listeners find
				// CONTEXT_SELECTED_GROUP already set.
				fireEvent(e);
			}
		});
	}

	@Override
	public String getId() {
		return ID;
	}
}
