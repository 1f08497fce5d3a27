/*
 * Lists candidate connections (source component and message box to target component and message
 * box) for the compatible group chosen in the application context, and lets the user import
 * selected ones into that group as compatible sets. createContents builds the four wildcard filter
 * fields, a row of two check boxes, the list widget, the listeners, a color provider and a context
 * menu, in that order. A change of the selected connection group stores the group and forces the
 * next widget refresh through refreshRequired. Imports from the menu run inside one recorded
 * command and then set refreshRequired again, so the list is rebuilt.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.ibee.util.string.StringUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateCompatibleSetCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection.BdcAvailableConnectionsWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the UI part to show which connection can still be added to current BDC.
 */
public class BdcAvailableConnectionsPart extends ModuleDesignerPart {

	/** Part id */
	public static String ID = "CoveredConnections";

	/** Widget to show data */
	protected BdcAvailableConnectionsWidget widget;

	/** Flag to check refresh requirement */
	protected boolean refreshRequired = true;

	/** Component 1 filter */
	private Text sourceComponentText;

	/** Component box 1 filter */
	private Text sourceBoxText;

	/** Component 2 filter */
	private Text targetComponentText;

	/** Component box 2 filter */
	private Text targetBoxText;

	/** Button place holder */
	private Composite showuttonsPlaceHolder;

	/** Button to show imported but unavailable element */
	private Button btnShowUnavailable;

	/** Button to allow simple compatibility to be used */
	private Button btnSimpleCompatibility;

	/** Flag to activate the display of available but imported packets. */
	private boolean showImportedUnavailable = false;

	/** Flag to set simple compatibility */
	private boolean useSimpleCompatibility = false;

	/** Current Bdc group being edited */
	private IBdcCompatibleGroup currentGroup;

	/** Filter for matches */
	private IElementFilter<BdcAvailableConnectionsWidget.Item> filter;

	@Override
	protected Control createContents(final Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(SwtUtil.createLayout(1, 0));
		control.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));
		// createEditField must come before createWidgets because it builds the filter that
		// createWidgets installs. The placeholder must exist before createShowButtons adds check
		// boxes to it. The color provider and menu setup dereference widget, so they come last.
		createEditField(control);
		createHideButtonsPlaceHolder(control);
		createShowButtons();
		createWidgets(control);
		createListeners();
		createColorProvider();
		createContextMenu();
		return control;
	}

	/**
	 * Method to create edit field for component and box selection
	 * @param parent
	 */
	private void createEditField(Composite parent) {
		Composite component = new Composite(parent, SWT.NONE);
		// Four columns, so the four labels form a header row and the four text fields fall under
		// them in the same order.
		component.setLayout(SwtUtil.createLayout(4, 2));
		component.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(component, SWT.NONE).setText("Source Component");
		new Label(component, SWT.NONE).setText("Source Message Box");
		new Label(component, SWT.NONE).setText("Target Component");
		new Label(component, SWT.NONE).setText("Target Message Box");
		this.sourceComponentText = new Text(component, SWT.NONE);
		sourceComponentText.setLayoutData(component.getLayoutData());
		this.sourceBoxText = new Text(component, SWT.NONE);
		sourceBoxText.setLayoutData(component.getLayoutData());
		this.targetComponentText = new Text(component, SWT.NONE);
		targetComponentText.setLayoutData(component.getLayoutData());
		this.targetBoxText = new Text(component, SWT.NONE);
		targetBoxText.setLayoutData(component.getLayoutData());

		// One listener serves all four fields, and any keystroke triggers a light widget refresh.
		// isFiltered reads the field texts on every call, so no filter state is cached here.
		ModifyListener listener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				widget.refreshLight();
			}

		};

		sourceComponentText.addModifyListener(listener);
		sourceBoxText.addModifyListener(listener);
		targetComponentText.addModifyListener(listener);
		targetBoxText.addModifyListener(listener);

		// Delegates to isFiltered, where true keeps the item in the list.
		this.filter = new IElementFilter<BdcAvailableConnectionsWidget.Item>() {

			@Override
			public boolean filter(BdcAvailableConnectionsWidget.Item el) {
				return isFiltered(el);
			}

		};

	}

	/**
	 * Create placeholder for show button
	 * @param parent
	 */
	private void createHideButtonsPlaceHolder(Composite parent) {
		this.showuttonsPlaceHolder = new Composite(parent, SWT.NONE);
		showuttonsPlaceHolder.setLayout(SwtUtil.createLayout(2, 2));

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		this.showuttonsPlaceHolder.setLayoutData(data);
	}

	/**
	 * Create show buttons on top of the part
	 */
	private void createShowButtons() {

		// The null checks let this method run again without adding duplicate check boxes.
		if (this.btnSimpleCompatibility == null) {
			this.btnSimpleCompatibility = new Button(showuttonsPlaceHolder, SWT.CHECK);
			this.btnSimpleCompatibility.setSelection(useSimpleCompatibility);
			this.btnSimpleCompatibility.setText("Use Simple Compatibility");
			this.btnSimpleCompatibility
					.setToolTipText("If set, two message boxes are already compatible if at least one outport can be connected to one import.");
			this.btnSimpleCompatibility.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The new state is pushed into the widget before the full refresh, so the
					// refresh uses the chosen compatibility mode.
					useSimpleCompatibility = btnSimpleCompatibility.getSelection();
					widget.setSimpleCompatibility(useSimpleCompatibility);
					widget.refresh();
				}

			});
		}

		if (this.btnShowUnavailable == null) {
			this.btnShowUnavailable = new Button(showuttonsPlaceHolder, SWT.CHECK);
			this.btnShowUnavailable.setSelection(showImportedUnavailable);
			this.btnShowUnavailable.setText("Show Unavailable");
			this.btnShowUnavailable.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// This flag is read only in isFiltered, so the refresh re-applies the filter
					// with the new choice.
					showImportedUnavailable = btnShowUnavailable.getSelection();
					widget.refresh();
				}
			});
		}

		// Force layout refresh
		this.showuttonsPlaceHolder.getParent().layout(true, true);
	}

	/**
	 * Method that manages the filter texts
	 * @param item
	 * @return true if the item passes all filters, false otherwise
	 */
	private boolean isFiltered(BdcAvailableConnectionsWidget.Item item) {
		// With the box unchecked, unavailable items are rejected before any name matching.
		if (!showImportedUnavailable) {
			if (!widget.isItemAvailable(item)) {
				return false;
			}
		}

		String componentName1 = item.c1.getName();
		String componentName2 = item.c2.getName();
		String boxName1 = item.box1.getName();
		String boxName2 = item.box2.getName();

		// getExpression turns each field into a pattern, so an empty field becomes "*" and matches
		// any name. For example, "Pump" becomes "Pump*" and matches "PumpA", while "Pump$" becomes
		// "Pump" and matches only that name.
		String componentName1Pattern = getExpression(sourceComponentText.getText());
		String boxName1Pattern = getExpression(sourceBoxText.getText());
		String componentName2Pattern = getExpression(targetComponentText.getText());
		String boxName2Pattern = getExpression(targetBoxText.getText());

		// The four checks are combined with AND, so the first mismatching name rejects the item.
		if (!StringUtil.wildCardMatch(componentName1, componentName1Pattern, true, true, true)) {
			return false;
		}

		if (!StringUtil.wildCardMatch(boxName1, boxName1Pattern, true, true, true)) {
			return false;
		}

		if (!StringUtil.wildCardMatch(componentName2, componentName2Pattern, true, true, true)) {
			return false;
		}

		if (!StringUtil.wildCardMatch(boxName2, boxName2Pattern, true, true, true)) {
			return false;
		}

		return true;

	}

	/**
	 * Refine input: a trailing '$' is removed, otherwise a '*' is appended
	 * @param text
	 * @return the wildcard pattern
	 */
	private String getExpression(String text) {
		// A trailing "$" asks for an exact match and is dropped. Any other text gets "*" appended,
		// so it is treated as a prefix, for example "Val" becomes "Val*".
		if (text.endsWith("$")) {
			text = text.substring(0, text.length() - 1);
		} else {
			text = text + "*";
		}
		return text;
	}

	/**
	 * Listeners creation
	 */
	private void createListeners() {
		// Storing the group marks refreshRequired, so this refresh rebuilds the widget with force.
		getContext().addListener(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP,
				new IContextChangedListener<IBdcCompatibleGroup>() {

					@Override
					public void contextChanged(ContextValueChangedEvent<IBdcCompatibleGroup> event) {
						setBdcCompatibleGroup(event.getNewValue());
						refresh();
					}

				});
		// This only refreshes the widget without setting refreshRequired, so the refresh is not
		// forced.
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				widget.refresh();
			}
		});
	}

	@Override
	protected Control createWidgets(final Composite parent) {
		this.widget = new BdcAvailableConnectionsWidget();
		Control widgetControl = widget.createContents(parent);
		addWidgetListeners();
		// The filter was already built by createEditField, so it is non-null here.
		this.widget.setFilter(filter);
		return widgetControl;
	}

	@Override
	public void refreshPart() {
		// The flag is read and then cleared, so only the first refresh after a group change or an
		// import is forced.
		boolean force = refreshRequired;
		refreshRequired = false;
		widget.refresh(force);

		// Counts compatible groups across every connection of the BDC that owns the current group.
		// The break leaves only the inner loop, but cnt never decreases, so cnt > 1 still means at
		// least two groups. One connection with one group gives 1, and the button is disabled.
		int cnt = 0;
		if (this.currentGroup != null) {
			IBdc bdc = (IBdc) this.currentGroup.giGetResource().getRoot();
			for (IBdcConnection conn : bdc.getConnections()) {
				for (IBdcCompatibleGroup group : conn.getCompatibleGroups()) {
					cnt++;
					if (cnt > 1) {
						break;
					}
				}
			}
		}
		if (cnt > 1) {
			this.btnShowUnavailable.setEnabled(true);
		} else {
			this.btnShowUnavailable.setEnabled(false);
		}

	}

	/**
	 * Only stores state and marks a forced refresh. Callers must call refresh afterwards, as the
	 * context listener does.
	 */
	public void setBdcCompatibleGroup(IBdcCompatibleGroup group) {
		refreshRequired = true;
		this.currentGroup = group;
		this.widget.setCompatibleGroup(group);

	}

	public boolean refreshRequired() {
		return this.refreshRequired;
	}

	protected void addWidgetListeners() {
		// Forwards the widget's selection to the part's own listeners through fireEvent.
		widget.addSelectionListener(new SelectionListener<List<BdcAvailableConnectionsWidget.Item>>() {
			@Override
			public void onSelect(fr.zalvonex.ibee.ui.event.SelectionEvent<List<BdcAvailableConnectionsWidget.Item>> event) {
				fireEvent(event);
			}
		});
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Create structure to colorize elements according to
	 * their status.
	 */
	private void createColorProvider() {
		this.widget.setColorProvider(new IColorProvider() {

			@Override
			public Color getForeground(Object element) {
				// Unavailable wins over selected: an item that is both is drawn gray. Selected and
				// available items are black, and all others are blue.
				BdcAvailableConnectionsWidget.Item item = (BdcAvailableConnectionsWidget.Item) element;
				boolean isSelected = widget.isItemSelected(item);
				boolean isAvailable = widget.isItemAvailable(item);
				if (!isAvailable) {
					return getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				}
				if (isSelected) {
					return getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK);
				}
				return getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE);
			}

			@Override
			public Color getBackground(Object element) {
				// A null background keeps the viewer's default.
				return null;
			}
		});

	}

	/**
	 * Create the context menu.
	 */
	private void createContextMenu() {
		this.widget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// With no group there is nowhere to import into, so the menu is empty.
				if (currentGroup == null) {
					return items;
				}
				final List<BdcAvailableConnectionsWidget.Item> itemsToImportTotal = widget.getSelectedElements();
				final List<BdcAvailableConnectionsWidget.Item> itemsToImport = new ArrayList<BdcAvailableConnectionsWidget.Item>();
				for (BdcAvailableConnectionsWidget.Item item : itemsToImportTotal) {
					// Not Selected yet.
					if (widget.isItemSelected(item)) {
						continue;
					}
					// Not in the current list.
					if (widget.getBaseElement() == null) {
						continue;
					}
					// If the widget's base element has any properties, unavailable items can be
					// imported too. Otherwise only available ones qualify.
					if (!widget.getBaseElement().getProperties().isEmpty() || widget.isItemAvailable(item)) {
						itemsToImport.add(item);
					}

				}
				// Both entries appear only if at least one selected item survived the checks
				// above.
				if (itemsToImport.size() > 0) {
					items.add(MenuFactory.createCommandMenuItem("Import Simple", new ICommand() {

						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {
							// Every set created for this import is built inside a single
							// RecordCommand on the group's resource command stack.
							currentGroup.giGetResource().getEditingDomain().getCommandStack()
									.executeWithoutError(new RecordCommand(currentGroup.giGetResource()) {

										private static final long serialVersionUID = 1L;

										@Override
										protected void executeRecorded() {
											// itemsToImport was fixed when the menu was built, not
											// when the entry is clicked.
											for (BdcAvailableConnectionsWidget.Item item : itemsToImport) {
												CreateCompatibleSetCommand cmd = new CreateCompatibleSetCommand(
														currentGroup);
												cmd.setComponent1(item.c1.getName());
												cmd.setBox1(item.box1.getName());
												cmd.setComponent2(item.c2.getName());
												cmd.setBox2(item.box2.getName());
												cmd.execute();
											}
										}
									});
							// Forces the next refreshPart to rebuild the widget so the imported
							// items show their new state.
							refreshRequired = true;
							refresh();
						}

					}));
					items.add(MenuFactory.createCommandMenuItem("Import Both Way", new ICommand() {

						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {
							currentGroup.giGetResource().getEditingDomain().getCommandStack()
									.executeWithoutError(new RecordCommand(currentGroup.giGetResource()) {

										private static final long serialVersionUID = 1L;

										@Override
										protected void executeRecorded() {
											// Each item yields two sets, the second with source
											// and target swapped. An item A.x to B.y creates
											// A.x→B.y and B.y→A.x.
											for (BdcAvailableConnectionsWidget.Item item : itemsToImport) {
												CreateCompatibleSetCommand cmd = new CreateCompatibleSetCommand(
														currentGroup);
												cmd.setComponent1(item.c1.getName());
												cmd.setBox1(item.box1.getName());
												cmd.setComponent2(item.c2.getName());
												cmd.setBox2(item.box2.getName());
												cmd.execute();

												cmd = new CreateCompatibleSetCommand(currentGroup);
												cmd.setComponent1(item.c2.getName());
												cmd.setBox1(item.box2.getName());
												cmd.setComponent2(item.c1.getName());
												cmd.setBox2(item.box1.getName());
												cmd.execute();
											}

										}
									});
							refreshRequired = true;
							refresh();
						}

					}));
				}

				return items;
			}

		});
	}

}
