/*
 * Shows the attributes of one model element in an AttributeWidget and keeps that widget in step
 * with the rest of the application. create builds the widget first and then registers every
 * listener, because each listener uses the widget. The diagram page's selection chooses the
 * element. Profile changes and simulation events rebuild the widget's columns and refresh it.
 * Editing is offered through a context menu that is rebuilt on each popup and through
 * double-click, both blocked while a simulation runs.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.diagram.MouseButton;
import fr.zalvonex.ibee.ui.dialog.IDialog;
import fr.zalvonex.ibee.ui.dialog.IDialogDesc;
import fr.zalvonex.ibee.ui.dialog.OpenPropertyDialogCommand;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.IMouseDblClickListener;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuCreator;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.Menu;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.property.ProfilePortProperty;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DistributionDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DistributionGraphDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SelectionChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SimulationEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model.AttributeWidget;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Attribute page **/
public class AttributePage extends PycatshooPage {
	/**
	 * Holds the shown element, the current selection, the filter and the profile; it stays null
	 * until create runs, which is why refreshPage checks it.
	 */
	private AttributeWidget atrWidget;
	private Control control;

	/** Create page controls
	 * @param parent : parent composite **/
	public void create(Composite parent) {
		// Create attribute widget
		atrWidget = new AttributeWidget(getSystem(), getBdc());
		// The widget is built before any listener is added, since every listener and the popup
		// creator dereference atrWidget.
		control = atrWidget.createControl(parent);
		// Add listeners
		addSystemModifiedListener();
		createAppListeners(); // Application event listeners
		// Hooks the diagram page now if it already exists; otherwise the PAGE_CREATE listener
		// added just before does it when that page is created.
		createDiagramListeners(); // Diagram page event listeners
		createContextMenu(); // Create popup menu
		createWidgetListeners(); // Widget listeners
	}
	
	/** @return page control **/
	public Control getControl() {return control;}
	
	/** Refresh page **/
	public void refreshPage() {
		// Clears the inherited refreshRequired flag, then refreshes the widget only when create
		// has already built it.
		refreshRequired = false;
		if (atrWidget != null) atrWidget.refresh();
	}

	/** @return page unique id **/
	public String getId() {return "attribute_page";}
	
	/** Create application listeners **/
	private void createAppListeners() {
		// Listen for PAGE_CREATE event
		super.addEventListener(getApplication(), "PAGE_CREATE", new EventListener<Event>() {
			public void handleEvent(Event event) {
				PycatshooPage page = ((PageCreateEvent) event).getPage();
				// Pages are matched by their string id, so only the diagram page's creation
				// triggers hooking its selection events.
				if (page.getId().equals("diagram_page")) createDiagramListeners();
			}
		});
		// Listen for change of current profile
		super.addContextListener("current_profile", new IContextListener() {
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				// The profile is set before the columns are rebuilt and the widget refreshed, so
				// both steps see the new profile.
				atrWidget.setProfile((IProfile) event.getNewValue());
				atrWidget.recreateColumns();
				atrWidget.refresh();
			}
		});
		// Listen for SIMULATION_EVT
		super.addEventListener(getApplication(), "SIMULATION_EVT", new EventListener<Event>() {
			public void handleEvent(Event event) {
				SimulationEvent simuEvent = (SimulationEvent) event;
				// Every simulation event refreshes the widget, but STEPPED keeps the current
				// columns.
				if (simuEvent.getType() != SimulationEvent.STEPPED) atrWidget.recreateColumns();
				atrWidget.refresh();
			}
		});
	}
	
	/** Create diagram page listeners **/
	private void createDiagramListeners() {
		// getPage gives null while the diagram page does not exist, and then nothing is registered
		// here.
		PycatshooPage page = getPage("diagram_page");
		if (page != null)
			super.addEventListener(page, "SELECTION_CHANGED", 
				new EventListener<Event>() {
					public void handleEvent(Event event) {
						// Get selection (mono-selection only)
						SelectionChangedEvent selEvent = (SelectionChangedEvent) event;
						// A selection of more than one item is ignored, so the widget keeps its
						// previous element; an empty selection clears it to null.
						if (selEvent.getSelection().size() > 1) return;
						// Assumes the first selected object is an IElement.
						IElement element = selEvent.getSelection().isEmpty() ? null : (IElement) selEvent.getSelection().get(0); 
						// Refresh if element changed
						if (atrWidget.getElement() == element) return;
						atrWidget.setElement(element);
						refreshIfVisible();
					}
				});
	}
	
	/** Create popup menu **/
	private void createContextMenu() {
		// The menu is rebuilt each time the popup opens, so its items follow the element and
		// selection at that moment.
		IMenuCreator popupCreator = new IMenuCreator() {
			@SuppressWarnings("synthetic-access")
			public IMenu createMenu() {
				final IElement element = atrWidget.getElement();
				IMenu menu = new Menu();
				// Any element that is not an IComponent, or no element at all, gives an empty
				// menu.
				if (element != null && element instanceof IComponent) {
					final IComponent component = (IComponent) element;
					Object sel[] = atrWidget.getSelection();
					// Port items need exactly one selected out port and no running simulation.
					if ((sel.length == 1) && (sel[0] instanceof IBdcOutPort) &&
						(!SystemUtil.isSimulating())) 
					{
						// Edit value / value update
						final IBdcOutPort bdcOutPort = (IBdcOutPort) sel[0];
						IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, getBdc());
						// A port whose edit mode is not editable returns the menu still empty, so
						// no port item is added.
						if (!BdcUtil.isEditable(BdcUtil.getEditMode(bdcOutPort,  bdcComponent))) {
							return menu;
						}

						// Label suffix: no profile gives "system". For example, port "rate" under
						// profile "P1" gives "Edit rate(P1) value".
						String prfName = (getProfile() == null) ? "system" : getProfile().getName();
						DialogCreator creator = new DialogCreator(getBdc());
						PropertyDialog dialog = creator.createPortDialog(bdcOutPort, component, 
								AttributePage.this, getProfile());							
						// createPortDialog can give null, and then no value item is added.
						if (dialog != null) {
							IMenuItem menuItem = MenuFactory.createCommandMenuItem(
									"Edit " + bdcOutPort.getName() + "(" + prfName + ") value",
									new OpenPropertyDialogCommand(dialog));							
							menu.addItem(menuItem);
						}
						// Edit distribution / PI Update
						if ((bdcOutPort.getType() != PortType.STRING) && (bdcOutPort.getType() != PortType.FILE)) {
							// Edit
							IMenuItem item = MenuFactory.createCommandMenuItem(
									"Edit " + bdcOutPort.getName() + "(" + prfName + ") distribution",
									new ICommand() {
										private static final long serialVersionUID = 1L;

										public void execute() {
											// The profile is read when the item is clicked, not
											// when the menu was built.
											DistributionDlg dlg = new DistributionDlg(component, 
													bdcOutPort, getProfile(), getApplication().getShell());
											dlg.open();
										}});
							menu.addItem(item);
							
							// View
							final IOutPort outPort = SystemUtil.getOutPort(component,
									bdcOutPort.getName(), getProfile());
							// View is offered only when the out port exists for the current
							// profile and its distribution is not NONE.
							if ((sel.length == 1) && (outPort != null) && 
								(outPort.getDistribution() != DistributionType.NONE)) 
							{
								menu.addItem(MenuFactory.createCommandMenuItem(
										"View " + bdcOutPort.getName() + "(" + prfName + ") distribution",
										new ICommand() {
											private static final long serialVersionUID = 1L;

											public void execute() {
												// The graph receives the port's PI values 1, 2 and
												// 3, read at click time.
												DistributionGraphDlg dlg = new DistributionGraphDlg(
														getApplication().getShell(), outPort.getDistribution(),
														new Double[] {outPort.getPI(1), outPort.getPI(2), outPort.getPI(3)});
												dlg.open();
											}}));
							}							
						}
						// Edit property (comment) of affectation
						dialog = DialogCreator.createPropertyDialog(
								"Edit comment for " + bdcOutPort.getName() + "(" + prfName + ") affectation",
								new ProfilePortProperty(getProfile(), component, bdcOutPort));
						if (dialog != null) {
							// On close, the edited comment properties are written to the resource
							// of the element captured when the menu was built.
							dialog.setCloseHandler(new IDialogDesc.ICloseHandler() {
								public void close(final IDialog dialog) {
									((PropertyDialog) dialog).applyProperties(
											element.giGetResource());
								}
							});
							menu.addItem(MenuFactory.createCommandMenuItem(
									"Edit " + bdcOutPort.getName() + "(" + prfName + ") comment", 
									new OpenPropertyDialogCommand(dialog)));
						}
						// Edit All Variables
						dialog = creator.createAllPortsDialog(element, null, getProfile());
						// The all-variables dialog covers the whole element and passes null as its
						// second argument.
						if (dialog != null) {
							menu.addItem(MenuFactory.createCommandMenuItem(
									"Edit All Variables value for " + prfName,
									new OpenPropertyDialogCommand(dialog)));
						}
					}
					// Rename
					if ((sel.length == 1) && (sel[0] == IComponent.nameFeature) &&
						(!SystemUtil.isSimulating())) 
					{
						// Rename is offered when the selected row is the name feature itself.
						PropertyDialog dialog = new DialogCreator(getBdc()).createRenameElementDialog(element, null);
						if (dialog != null) menu.addItem(MenuFactory.createCommandMenuItem(
								"Rename", new OpenPropertyDialogCommand(dialog)));
					}
					// Filters
					if (sel.length == 0) {
						// Filter encoding: null means Tree, "#" means Table, "" means Without
						// filter, and any other string is a named filter.
						String currentFilter = atrWidget.getFilter();
						IMenuItem menuItem;
						menu.addItem(menuItem = MenuFactory.createMenuItem("Tree"));
						menuItem.setSelected(currentFilter == null); // Tree
						menu.addItem(menuItem = MenuFactory.createMenuItem("Table")); 
						menuItem.setSelected((currentFilter != null) && currentFilter.equals("#")); // Table
						// "Without filter" appears only when the widget offers at least one
						// filter.
						if (atrWidget.getFilters().length > 0) {
							menu.addItem(menuItem = MenuFactory.createMenuItem("Without filter"));
							menuItem.setSelected((currentFilter != null) && currentFilter.isEmpty()); // Without filter
						}
						for (String filter : atrWidget.getFilters()) {
							menu.addItem(menuItem = MenuFactory.createMenuItem(filter));
							menuItem.setSelected((currentFilter != null) && currentFilter.equals(filter)); // Filter
						}
						// Filters menu items
						for (IMenuItem filterItem : (List<IMenuItem>) (List) menu.getItems()) {
							// With nothing selected, the port and rename branches add no items, so
							// every item in the menu here is a filter item. Each is made
							// checkable, and its click maps the title back to a filter value.
							filterItem.setCheckable(true);
							filterItem.addClickHandler(new SelectionListener<IMenuItem>() {
								public void onSelect(SelectionEvent<IMenuItem> event) {
									String title = event.item.getTitle();
									// Set filter
									atrWidget.setFilter(title.equals("Tree") ? null :  // Tree 
											(title.equals("Table")) ? "#" : // Table  
											(title.equals("Without filter")) ? "" : title); // Without filter or filter
								}
							});
						}
					}
				}
				// The menu can be empty, for instance when no component is shown.
				return menu;
			}
		};
		// Set popup menu creator
		atrWidget.setPopupCreator(popupCreator);
		
	}
	
	/** Create widget listeners **/
	private void createWidgetListeners() {
		// Listen for double click events
		atrWidget.addDblClickListener(new IMouseDblClickListener() {
			// The click position and button are ignored; only the widget's current selection
			// matters.
			public void doubleClicked(double x, double y, MouseButton btn) {
				Object sel[] = atrWidget.getSelection();
				if ((sel.length != 1) || (SystemUtil.isSimulating())) return; // Mono-selection and no-simulating
				Object element = sel[0];
				if ((element instanceof IAttributeFeature) && 
					(element == IComponent.nameFeature)) // Rename
				{
					// Assumes the shown element is an IComponent. Unlike the menu, the dialog is
					// opened at once, with this page passed as its second argument.
					IComponent component = (IComponent) atrWidget.getElement();
					new DialogCreator(getBdc()).createRenameElementDialog(
							component, AttributePage.this).open();
				}
				if (element instanceof IBdcOutPort) {
					IBdcOutPort bdcOutPort = (IBdcOutPort) element;
					IComponent component = (IComponent) atrWidget.getElement();
					IBdcComponent bdcComponent = BdcUtil.getBdcComponent(component, getBdc());
					// The same edit-mode check as the menu, so a non-editable port opens nothing.
					if (BdcUtil.isEditable(BdcUtil.getEditMode(bdcOutPort,  bdcComponent))) {
						new DialogCreator(getBdc()).createPortDialog(
								bdcOutPort, component, AttributePage.this, getProfile()).open();
					}
				}
			}
		});
	}

}
