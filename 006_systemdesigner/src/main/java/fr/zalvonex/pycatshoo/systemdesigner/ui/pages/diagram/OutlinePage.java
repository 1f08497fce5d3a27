/*
 * Builds a side panel with three stacked parts: a bar to pick, create, rename and remove the
 * active page, a bar with a name filter and two toggle buttons, and a tree of the system's
 * components. The panel stays in step with the diagram page through the shared page context value
 * "active_page" and through events. Tree selections are pushed to the diagram page, and the
 * diagram's selections and modifications come back here. The tree filter reads patternFilter and
 * the context's visible layers each time it runs, so a change to either only needs a refresh.
 * create must run first, because the listeners and refresh methods use the widgets it builds.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.util.Selection;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.event.MouseDblClickEvent;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.ibee.ui.menu.Menu;
import fr.zalvonex.ibee.util.string.StringUtil;
import fr.zalvonex.pycatshoo.core.commands.CmdRemove;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.CreateRenameElementDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SelectionChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PageContext;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.OutlineWidget;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

public class OutlinePage extends PycatshooPage {
	/**
	 * Set in createOutlineWidget and null until create runs, which is why setSelection and
	 * refreshPage check it.
	 */
	private OutlineWidget outlineWidget;
	
	/**
	 * Shows a popup menu under a tool item when the item's arrow part is clicked; choosing an
	 * entry copies that entry's text onto the tool item.
	 */
	class DropdownSelectionListener extends SelectionAdapter {
		private ToolItem dropdown;
		private org.eclipse.swt.widgets.Menu menu;
		
		/**
		 * Constructor.
		 * 
		 * @param dropdown
		 */
		public DropdownSelectionListener(ToolItem dropdown) {
			this.dropdown = dropdown;
			// The menu belongs to the tool item's shell and starts empty, so entries must be added
			// through add before the arrow is clicked.
			menu = new org.eclipse.swt.widgets.Menu(dropdown.getParent().getShell());
		}
		
		/**
		 * Add menu item.
		 * 
		 * @param text
		 * @param image
		 */
		public void add(String text, String image) {
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText(text);
			// The image path is looked up relative to OutlinePage, as for every icon in this
			// panel.
			menuItem.setImage(ImageUtil.getBitmapImage(image, OutlinePage.class));
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					MenuItem selected = (MenuItem) event.widget;
					dropdown.setText(selected.getText());
				}
			});
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent event) {
			// Only a click on the arrow (detail SWT.ARROW) opens the menu; a click on the body of
			// the item is ignored here.
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				// The item's bounds are relative to its tool bar, so they are converted to display
				// coordinates; adding rect.height then puts the menu's top left corner at the
				// item's bottom left corner.
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			}
		}
	}
	
	/**
	 * Wildcard name pattern typed in the filter text; it starts empty and is read again on each
	 * filter call.
	 */
	private String 	patternFilter = "";
	/**
	 * Entries are added in the order of getSystem().getPages(), so an entry's index is also the
	 * page's index in that list.
	 */
	private Combo 	pageSelection;
	
	private void createOutlineWidget(Composite parent) {
		TreeViewer viewer = new TreeViewer(parent);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		outlineWidget = new OutlineWidget(viewer, getSystem(), getBdc());
		outlineWidget.create();
		// A component passes only if its layer is among the visible layers and its name matches
		// patternFilter; the layer test runs first, so hidden components are rejected without name
		// matching.
		outlineWidget.setFilter(new IElementFilter<IComponent>(){
			@Override
			public boolean filter(IComponent el) {
				ILayer layer = el.getLayer();
				if (layer == null){
					// A component with no layer counts as being on the default layer, so hiding
					// that layer hides such components as well.
					layer = PageContext.defaultLayer;
				}
				List<ILayer> layers = getPageContext().getVisibleLayers();
				if (!layers.contains(layer)){
					return false;
				}
				
				return StringUtil.wildCardMatch(el.getName(), patternFilter, true);
			}
		});
	}
	
	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createCtrlBar(composite);
		createViewFilter(composite);
		createOutlineWidget(composite);
		
		//Create popup menu
		IMenuCreator popupCreator = new IMenuCreator(){
			@Override
			public IMenu createMenu() {
				IMenu menu = new Menu();
				PycatshooSystemPopupMenuCreator popupCreator = new PycatshooSystemPopupMenuCreator(getBdc());
				popupCreator.setProfile(getProfile());
				popupCreator.createMenu(outlineWidget.getSelection(), menu, OutlinePage.this);
				return menu;
			}
		};
		
		outlineWidget.setPopupCreator(popupCreator);

		//Add listeners
		addEventListeners();
		
		// Read after the listeners are attached, so the tree opens on whatever page was already
		// active in the context, which may be null.
		IPage page = (IPage) getPageContextValue("active_page");
		showPage(page);
	}
	
	private void createCtrlBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(5, 2));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		/* add label */
		Label label = new Label(composite, SWT.NONE);
		label.setText("Active Page: ");

		/* Create combo widget */
		pageSelection = new Combo(composite, SWT.READ_ONLY);
		data = new GridData(GridData.FILL_HORIZONTAL);
		pageSelection.setLayoutData(data);
		// Selecting entry i makes the page at position i of the system's page list active in the
		// context; the "active_page" context listener then updates the tree.
		pageSelection.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				int index = pageSelection.getSelectionIndex();
				List<IPage> pages = getSystem().getPages();
				if (index < pages.size()){
					setContextActivePage(pages.get(index));
				}
			}
		});
		
		/* add create new page action */
		Button btn = new Button(composite,SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png",
				OutlinePage.class));
		btn.setToolTipText("Create New Page");
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Creation is refused while checkSimulating reports a running simulation.
				if (OutlinePage.this.getApplication().checkSimulating())
					return;
				CreateRenameElementDlg dlg = new CreateRenameElementDlg(OutlinePage.this
						.getApplication().getShell(), OutlinePage.this
						.getSystem(), IPage.class, null);
				dlg.open();
				// Only a valid dialog result makes the new page active.
				if (dlg.isValid()) {
					OutlinePage.this.setContextActivePage((IPage) dlg
							.getElement());
				}
			}
		});
    	
		/* add rename action */
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", OutlinePage.class));
		btn.setToolTipText("Rename Page");
		btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Renames the diagram page's active page rather than the combo entry; if that page
				// is owned by a component, the dialog gets the component and IComponent.class
				// instead, so the component is renamed. With no diagram page or no active page,
				// nothing happens.
				SystemDiagramPage diagramPage = (SystemDiagramPage) getPage("diagram_page");
				IPage currentPage = (diagramPage != null) ? diagramPage.getActivePage() : null;
				if (currentPage != null){
					CreateRenameElementDlg dlg = new CreateRenameElementDlg(getApplication().getShell(), getSystem(),
							currentPage.getParent() instanceof IComponent ? IComponent.class : IPage.class, 
									currentPage.getParent() instanceof IComponent ? currentPage.getParent() : currentPage);
					dlg.open();
				}
			}
		});
		
		/* add remove action */
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", OutlinePage.class));
		btn.setToolTipText("Remove Page");
		btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Removal needs no running simulation, a diagram page, an active page and the
				// user's confirmation; any missing condition ends the handler with no change.
				if (getApplication().checkSimulating()) return;
				SystemDiagramPage diagramPage = (SystemDiagramPage) getPage("diagram_page");
				if (diagramPage != null){
					IPage currentPage = diagramPage.getActivePage();
					if (currentPage == null) return;
					
					boolean confirmed = SwtUtil.confirm("Remove Page", "Are you sure to remove this page?", getApplication().getShell());
					if (!confirmed) return;
					
					// The page's resource is read before the remove command runs and is then
					// passed to it for recording.
					IbeeResource resource = currentPage.giGetResource();
					
					CmdRemove cmd = new CmdRemove(getSystem(), getBdc(), currentPage);
					cmd.executeRecordedWithoutError(resource);
					
					List<IPage> pages = getSystem().getPages();
					// After removal the first remaining page becomes active, e.g. removing B from
					// pages A, B makes A active; removing the only page sets the active page to
					// null.
					if (pages.size() > 0){
						setContextActivePage(pages.get(0));
					}
					else {
						setContextActivePage(null);
					}
				}
			}
		});
	}
		
	private void createViewFilter(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(4, 2));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Name Filter: ");
		
		Text filter = new Text(composite, SWT.BORDER);
		filter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each edit stores the new text and refreshes the tree, which runs the filter again
		// against the new pattern.
		filter.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				Text filter = (Text) e.widget;
				patternFilter = filter.getText();
				outlineWidget.refresh();
			}
		});

		Button btn = new Button(composite, SWT.TOGGLE);		
		// The toggle starts selected, so the first branch runs and the panel opens in tree mode;
		// the icon and tooltip always name the current mode.
		btn.setSelection(true);
		if (btn.getSelection()) {
			btn.setImage(ImageUtil.getBitmapImage("img/tree.png", OutlinePage.class));
			btn.setToolTipText("Tree View");
		} else {
			btn.setImage(ImageUtil.getBitmapImage("img/list.png", OutlinePage.class));
			btn.setToolTipText("List View");
		}

		btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				// A selected toggle means tree mode, so list mode is its inverse.
				outlineWidget.setListMode(!btn.getSelection());
				if (btn.getSelection()){
					btn.setImage(ImageUtil.getBitmapImage("img/tree.png",OutlinePage.class));
					btn.setToolTipText("Tree View");
				}
				else {
					btn.setImage(ImageUtil.getBitmapImage("img/list.png", OutlinePage.class));
					btn.setToolTipText("List View");
				}
				outlineWidget.refresh();
			}
		});

		btn = new Button(composite, SWT.TOGGLE);
		// The second toggle also starts selected, so the tree opens in all-pages mode.
		btn.setSelection(true);
		if (btn.getSelection()) {
			btn.setImage(ImageUtil.getBitmapImage("img/all_pages.png", OutlinePage.class));
			btn.setToolTipText("All Pages");
		} else {
			btn.setImage(ImageUtil.getBitmapImage("img/single_page.png", OutlinePage.class));
			btn.setToolTipText("Active Page");
		}

		btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				// Here the toggle state is passed as is: selected means global mode, unselected
				// means active page only.
				outlineWidget.setGlobalMode(btn.getSelection());
				if (btn.getSelection()){
					btn.setImage(ImageUtil.getBitmapImage("img/all_pages.png", OutlinePage.class));
					btn.setToolTipText("All Pages");
				}
				else {
					btn.setImage(ImageUtil.getBitmapImage("img/single_page.png", OutlinePage.class));
					btn.setToolTipText("Active Page");
				}
				outlineWidget.refresh();
			}
		});
	}
	
	/**
	 * Rebuilds the combo from scratch. A page owned by a component is listed under
	 * SystemUtil.getCompositName of that component, any other page under its own name. The active
	 * page is found by identity: for pages A, B, C with B active, three entries are added and
	 * index 1 is selected. If the active page is null or missing from the list, no entry is
	 * selected.
	 */
	private void refreshCtrlBar(){
		pageSelection.removeAll();
		IPage activePage = (IPage) getPageContextValue("active_page");
		
		ISystem system = getSystem();
		int selected = -1;
		int index = 0;
		for (IPage page : system.getPages()){
			pageSelection.add(page.getParent() instanceof IComponent ?
				SystemUtil.getCompositName((IComponent) page.getParent()) : page.getName());
			if (page == activePage){
				selected = index;
			}
			index++;
		}
		
		if (selected != -1){
			pageSelection.select(selected);
		}
	}
	
	/**
	 * The diagram listeners attach here only if the diagram page already exists; otherwise the
	 * PAGE_CREATE handler attaches them later.
	 */
	private void addEventListeners() {
		//Application -> Outline page
		createAppListeners();

		//Context -> Outline page
		createContextListeners();
		
		//Outline page -> all page
		createOutlineListeners();
		
		//Diagram page -> Outline page
		createDiagramListeners();
	}

	private void createAppListeners() {
		// When a page with id "diagram_page" is created, its listeners are attached and the panel
		// is refreshed, so a diagram created after this panel is still tracked.
		super.addEventListener(getApplication(), "PAGE_CREATE", new EventListener<Event>(){
			@Override
			public void handleEvent(Event event) {
				PycatshooPage page = ((PageCreateEvent)event).getPage();
				if (page.getId().equals("diagram_page")){
					createDiagramListeners();
					refreshPage();
				}
			}
		});
		
		addSystemModifiedListener();
	}

	private void createContextListeners(){				
		super.addContextListener("active_page", new IContextListener(){
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// The tree switches to the new page first, then the panel is marked as needing a
				// refresh and refresh is called.
				IPage page = (IPage) event.getNewValue();
				showPage(page);
				refreshRequired = true;
				refresh();
			}
		});
		
		super.addContextListener("visible_layers", new IContextListener(){
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				/* change filtre */
				outlineWidget.setFilter(new IElementFilter<IComponent>(){
					@Override
					public boolean filter(IComponent el) {
						ILayer layer = el.getLayer();
						if (layer == null){
							layer = PageContext.defaultLayer;
						}
						List<ILayer> layers = getPageContext().getVisibleLayers();
						if (!layers.contains(layer)){
							return false;
						}
						
						return StringUtil.wildCardMatch(el.getName(), patternFilter, true);
					}
				});
				refreshPage();
			}	
		});
	}
	
	private void createOutlineListeners() {
		// Each tree selection replaces the diagram page's selection, and the diagram is then
		// redrawn to show it.
		outlineWidget.addSelectionListener(new SelectionListener(){
			@Override
			public void selectionChanged(List<IElement> selection) {
				((SystemDiagramPage) getPage("diagram_page")).setSelection(selection);
				((SystemDiagramPage) getPage("diagram_page")).refreshPage();
			}
		});
		
		//double click
		outlineWidget.addDblClickListener(new EventListener<MouseDblClickEvent<IElement>>(){
			@Override
			public void handleEvent(MouseDblClickEvent<IElement> event) {
				// Double-clicking a component makes its parent page active, and double-clicking a
				// page makes that page active; other element types change nothing.
				IElement element = (IElement) event.item;
				IPage page = null;
				if (element instanceof IComponent){
					page = (IPage) ((IComponent) element).giGetParent();
				}
				else if (element instanceof IPage){
					page = (IPage) element;
				}
				
				if (page != null){
					setContextActivePage(page);
				}
			}
		});
	}

	private void createDiagramListeners(){
		PycatshooPage page = getPage("diagram_page");
		if (page != null){
			super.addEventListener(page, "PAGE_MODIFIED", new EventListener<Event>(){
				@Override
				public void handleEvent(Event event) {
					// A diagram change only marks this panel as needing a refresh; nothing is
					// redrawn here.
					refreshRequired = true;
				}				
			});
			
			super.addEventListener(page, "SELECTION_CHANGED", new EventListener<Event>(){
				@Override
				public void handleEvent(Event event) {
					SelectionChangedEvent selEvent = (SelectionChangedEvent) event;
					// Diagram selections are mirrored into the tree through setSelection.
					setSelection(new Selection(selEvent.getSelection()));
				}				
			});
		}
	}
	
	@Override
	public void setSelection(Selection<Object> selection) {
		// Ignored until create has built the tree; only the elements that are IElement instances
		// reach the tree.
		if (outlineWidget == null) return;
		
		outlineWidget.setSelection(selection.getElements(IElement.class));
	}
			
	@Override
	public String getId() {
		return "outline_page";
	}
	
	private void setContextActivePage(IPage page){
		// Only writes the shared context value; the tree follows through the "active_page" context
		// listener.
		setPageContextValue("active_page", page);
	}
		
	private void showPage(IPage page){
		//Outline view
		outlineWidget.setActivePage(page);
	}
	
	@Override
	public void refreshPage(){
		if (outlineWidget != null){
			refreshRequired = false;
			refreshCtrlBar();
			outlineWidget.updateContext(getSystem(), getBdc());
			outlineWidget.refresh();
		}
	}

}
