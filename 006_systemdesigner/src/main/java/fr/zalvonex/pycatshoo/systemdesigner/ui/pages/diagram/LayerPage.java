/*
 * Gives users a page to pick, create, rename, remove and show or hide the layers of the current
 * system, alongside the system diagram. The control bar, the outline checks and double-clicks all
 * write to the shared page context under "active_layer" and "visible_layers". Context listeners
 * registered under those keys push the values into the LayerWidget and call refreshPage.
 * refreshPage rebuilds the combo with the default layer at index 0, then resyncs the widget. Edits
 * on the "diagram_page" page only set refreshRequired, and that page's listener is attached
 * whenever it appears.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.event.CheckStateEvent;
import fr.zalvonex.ibee.ui.event.ModificationEvent;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.listener.ICheckStateListener;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.ibee.ui.menu.Menu;
import fr.zalvonex.pycatshoo.core.commands.CmdRemove;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.CreateRenameElementDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.LayerWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LayerPage extends PycatshooPage {

	private LayerWidget layerWidget;
	/**
	 * Rebuilt by refreshCtrlBar as the system layers with PageContext.defaultLayer prepended, so
	 * combo entry i matches layers.get(i).
	 */
	private List<ILayer> layers = new ArrayList<>();
	private Combo layerSelection;

	@Override
	public void create(Composite parent) {
		// The incoming parent is replaced by a child composite so the control bar and the widget
		// are laid out together inside it.
		parent = new Composite(parent, SWT.NONE);
		parent.setLayout(SwtUtil.createLayout(1, 2));
		createCtrlBar(parent);

		// create the widget
		layerWidget = new LayerWidget(getSystem(), getBdc());
		layerWidget.create(parent);

		// create the context menu
		IMenuCreator popupCreator = new IMenuCreator() {
			@Override
			public IMenu createMenu() {
				final IMenu menu = new Menu();
				final PycatshooSystemPopupMenuCreator popupCreator = new PycatshooSystemPopupMenuCreator(getBdc());
				popupCreator.setProfile(getProfile());

				popupCreator.addModificationListener(new IModificationListener<Object>() {
					@Override
					public void modified(ModificationEvent<Object> event) {
						// Any modification made through the popup refreshes the whole application,
						// not only this page.
						getApplication().refresh();
					}
				});

				popupCreator.createMenu(layerWidget.getSelection(), menu, LayerPage.this);

				return menu;
			}
		};

		layerWidget.setPopupCreator(popupCreator);

		addSystemModifiedListener();
		// Must run after layerWidget exists, because the outline and context listeners use it
		// directly.
		addEventListeners();

		// initialize the widget
		List<ILayer> visibleLayers = getPageContext().getVisibleLayers();
		layerWidget.setVisibleLayers(visibleLayers);

		ILayer activeLayer = (ILayer) getPageContextValue("active_layer");
		layerWidget.setActiveLayer(activeLayer);

		layerWidget.refresh();

	}

	private void createCtrlBar(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Five columns hold the label, the combo and the three buttons.
		composite.setLayout(new GridLayout(5, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		// layer selection
		Label label = new Label(composite, SWT.NONE);
		label.setText("Active Layer: ");

		layerSelection = new Combo(composite, SWT.READ_ONLY);
		data = new GridData(GridData.FILL_HORIZONTAL);
		layerSelection.setLayoutData(data);

		// set the layer for combo selection
		layerSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = layerSelection.getSelectionIndex();
				// Entry 0 is the default layer and the rest are shifted by one into the system
				// layers: index 2 gives getLayers().get(1). The size check ignores an index beyond
				// the current layer list.
				if (index == 0) {
					setContextActiveLayer(PageContext.defaultLayer);
				} else {
					index--;
					List<ILayer> layers = getSystem().getLayers();
					if (index < layers.size()) {
						setContextActiveLayer(layers.get(index));
					}
				}
			}
		});

		// layer creation button
		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", LayerPage.class));
		btn.setToolTipText("Create Layer");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateRenameElementDlg dlg = new CreateRenameElementDlg(getApplication().getShell(), getSystem(),
						ILayer.class, null);
				dlg.open();
				// The new layer is first made visible, then active, so the active-layer refresh
				// already sees it among the visible layers.
				if (dlg.isValid()) {
					setContextVisibleLayers((ILayer) dlg.getElement(), true);
					setContextActiveLayer((ILayer) dlg.getElement());
				}
			}
		});

		// layer rename button
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", LayerPage.class));
		btn.setToolTipText("Rename Layer");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// get the page
				SystemDiagramPage diagramPage = (SystemDiagramPage) getPage("diagram_page");
				// Rename acts only while the diagram page exists; the default layer, compared by
				// identity, is refused with an error, and a null active layer is silently ignored.
				if (diagramPage != null) {
					// can't rename default layer
					ILayer activeLayer = getContextActiveLayer();
					if (activeLayer == PageContext.defaultLayer) {
						SwtUtil.showError("The default layer cannot be renamed", getShell());
						return;
					}
					if (activeLayer == null) {
						return;
					}

					CreateRenameElementDlg dlg = new CreateRenameElementDlg(getApplication().getShell(), getSystem(),
							ILayer.class, activeLayer);
					dlg.open();
					// The refresh happens whether or not the dialog renamed anything; refreshPage
					// clears refreshRequired again.
					refreshRequired = true;
					refreshPage();
				}
			}
		});

		// layer removal button
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", LayerPage.class));
		btn.setToolTipText("Remove Layer");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// get the page
				SystemDiagramPage diagramPage = (SystemDiagramPage) getPage("diagram_page");
				if (diagramPage != null) {
					// can't remove default layer
					ILayer activeLayer = getContextActiveLayer();
					if (activeLayer == PageContext.defaultLayer) {
						SwtUtil.showError("The default layer cannot be removed", getShell());
						return;
					}
					if (activeLayer == null) {
						return;
					}

					// Nothing is removed unless the user confirms.
					boolean confirmed = SwtUtil.confirm("Remove Layer",
							"This operation cannot be undone. Are you sure to remove this layer?", getApplication().getShell());
					if (!confirmed) {
						return;
					}

					// execute the command
					new CmdRemove(getSystem(), getBdc(), activeLayer).executeRecordedWithoutError(activeLayer.giGetResource());
					refreshPage();
				}
			}
		});

	}

	/**
	 * Refresh the control bar
	 */
	private void refreshCtrlBar() {
		layerSelection.removeAll();

		ISystem system = getSystem();
		// selected stays -1 unless the context's active layer, compared by identity, appears in
		// the list.
		int selected = -1;
		int index = -1;
		ILayer activeLayer = getContextActiveLayer();
		this.layers = system.getLayers();
		// The default layer is inserted at the head so combo positions line up with this list.
		this.layers.add(0, PageContext.defaultLayer);
		for (ILayer layer : this.layers) {
			index++;
			if (activeLayer == layer) {
				selected = index;
			}
			layerSelection.add(layer.getName());
		}

		// select the default layer if nothing was selected
		if (selected == -1 && layers.size() > 0) {
			selected = 0;
		}

		if (selected != -1) {
			layerSelection.select(selected);
			// Writing the chosen layer back keeps the context consistent with the combo, for
			// example after the active layer was removed.
			setContextActiveLayer(layers.get(selected));
		}
	}

	/**
	 * Add the required listeners on the application and sub widgets
	 */
	private void addEventListeners() {

		// init the listeners
		createAppListeners();
		createContextListeners();
		createOutlineListeners();
		createDiagramListeners();
	}

	/**
	 * Add listener the application events
	 * 
	 */
	private void createAppListeners() {

		// The diagram page may be created after this one, so its PAGE_MODIFIED listener is
		// attached on creation and this page is refreshed.
		super.addEventListener(getApplication(), "PAGE_CREATE", new EventListener<Event>() {
			@Override
			public void handleEvent(Event event) {
				// when the diagram page is created, we define the listeners on it
				PycatshooPage page = ((PageCreateEvent) event).getPage();
				if (page.getId().equals("diagram_page")) {
					// Only the page whose id is "diagram_page" triggers this; other pages are
					// ignored.
					createDiagramListeners();
					refreshPage();
				}
			}
		});
	}

	/**
	 * Create the page listeners on context changed
	 * 
	 */
	private void createContextListeners() {
		// listen to active and visible layer changes
		super.addContextListener("active_layer", new IContextListener() {
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// active layer changed
				ILayer activeLayer = (ILayer) event.getNewValue();
				// Any context change of the active layer updates the widget and rebuilds the page.
				layerWidget.setActiveLayer(activeLayer);
				refreshPage();
			}
		});

		super.addContextListener("visible_layers", new IContextListener() {
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// visible layers changed
				List<ILayer> visibleLayers = (List<ILayer>) event.getNewValue();
				layerWidget.setVisibleLayers(visibleLayers);
				refreshPage();
			}
		});

	}

	/**
	 * Create the page listeners on outline changed
	 * 
	 */
	private void createOutlineListeners() {
		// update the visible layers when a layer is checked in the outline
		layerWidget.addCheckedListener(new ICheckStateListener<ILayer>() {
			@Override
			public void stateChanged(CheckStateEvent<ILayer> event) {
				// Checking a layer adds it to the visible set and unchecking removes it.
				setContextVisibleLayers(event.item, event.isChecked());
			}
		});

		// set the layer active
		layerWidget.addDblClickListener(new EventListener<MouseDblClickEvent<IElement>>() {
			@Override
			public void handleEvent(MouseDblClickEvent<IElement> event) {
				IElement element = event.item;
				// Double-clicks on elements other than layers are ignored.
				if (element instanceof ILayer) {
					setContextActiveLayer((ILayer) element);
				}
			}
		});

	}

	/**
	 * Create the page listeners on diagram modification
	 * 
	 */
	private void createDiagramListeners() {
		final PycatshooPage page = getPage("diagram_page");
		// When the diagram page does not exist yet, nothing is attached here; the PAGE_CREATE
		// listener covers that case.
		if (page != null) {
			super.addEventListener(page, "PAGE_MODIFIED", new EventListener<Event>() {
				@Override
				public void handleEvent(Event event) {
					// Diagram edits only mark the page stale instead of refreshing at once.
					refreshRequired = true;
				}
			});
		}
	}

	@Override
	public void setSelection(Selection<Object> selection) {
		// Selections can arrive before create has built the widget.
		if (layerWidget == null) {
			return;
		}

		// Only the IElement entries of the selection are passed on.
		layerWidget.setSelection(selection.getElements(IElement.class));
	}

	@Override
	public void refreshPage() {
		if (layerWidget != null) {
			// The flag is cleared first, then the combo, context, active layer and visible layers
			// are all pushed to the widget before it redraws.
			refreshRequired = false;
			refreshCtrlBar();
			layerWidget.updateContext(getSystem(), getBdc());
			layerWidget.setActiveLayer(getContextActiveLayer());
			layerWidget.setVisibleLayers(getPageContext().getVisibleLayers());
			layerWidget.refresh();
		}
	}

	@Override
	public String getId() {
		return "layer_page";
	}

	/**
	 * Sets the visible layers in the current context
	 * 
	 * @param layer
	 * @param activated - the activated state
	 */
	private void setContextVisibleLayers(ILayer layer, boolean activated) {
		// A null list from the context is treated as empty.
		List<ILayer> activeLayers = getPageContext().getVisibleLayers();
		if (activeLayers == null) {
			activeLayers = new ArrayList<>();
		}
		// The change is made on a fresh copy and stored as a new value, so the list read from the
		// context is never modified in place.
		activeLayers = new ArrayList<>(activeLayers);

		if (activated) {
			// Adding skips layers already present, so the list holds no duplicates; removing an
			// absent layer changes nothing.
			if (!activeLayers.contains(layer)) {
				activeLayers.add(layer);
			}
		} else {
			activeLayers.remove(layer);
		}

		setPageContextValue("visible_layers", activeLayers);
	}

	/**
	 * Sets the active layer in the current context
	 * 
	 * @param layer
	 */
	private void setContextActiveLayer(ILayer layer) {
		// Listeners registered under "active_layer" react to this write by updating the widget and
		// refreshing.
		setPageContextValue("active_layer", layer);
	}

	/**
	 * Gets the active layer in the current context
	 * 
	 */
	private ILayer getContextActiveLayer() {
		return (ILayer) getPageContextValue("active_layer");
	}
}
