/*
 * Lists the compatible sets of the connection group chosen in the application context and colors
 * each one by whether its source and target component types and message boxes resolve in the BDC
 * held under CONTEXT_BDC1. Selected sets can be removed, or their inverse connections imported,
 * through recorded commands on that BDC's resource. A group change reaches setBdcGroup through the
 * context listener, and a Bdc1ModifiedEvent triggers a refresh. refreshRequired is set on both
 * paths and cleared by refreshPart, which does not read it.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.moduledesigner.commands.ImportInverseConnectionSetsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection.BdcConfiguredConnectionsWidget;
import fr.zalvonex.pycatshoo.python.ElementMapper;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class is the UI part which lists the compatible sets configured
 * for the selected connection group.
 */
public class BdcConfiguredConnectionsPart extends ModuleDesignerPart {

	/** Part id */
	public static String ID = "CompatibleSets";

	/** Widget to show data */
	protected BdcConfiguredConnectionsWidget widget;

	/** Flag to check refresh requirement */
	protected boolean refreshRequired = true;

	@Override
	protected Control createContents(final Composite parent) {
		// The widget is created first because the listeners, menu and color provider all
		// dereference it.
		Control control = createWidgets(parent);
		createListeners();
		createContextMenu();
		createColorProvider();
		return control;
	}

	/**
	 * Creates listeners to application and widget.
	 */
	private void createListeners() {
		// Widget
		addWidgetListeners();
		addContextListener();
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent event) {
				// The flag is set before refresh, so refreshRequired() reports pending work until
				// refreshPart clears it.
				refreshRequired = true;
				refresh();
			}
		});
	}

	/**
	 * Create the context menu of this page.
	 */
	private void createContextMenu() {
		this.widget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				// The selection is captured when the menu is built, and both commands act on that
				// list.
				final List<IBdcCompatibleSet> elements = widget.getSelectedElements();
				if (elements.size() > 0) {
					items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {

							// The BDC is read from the context when the entry is clicked, and the
							// removal is recorded on its resource.
							IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
							RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(
									Collections.unmodifiableList(elements));
							command.executeRecordedWithoutError(bdc.giGetResource());
						}
					}));

					items.add(MenuFactory.createCommandMenuItem("Import Inverse Connection", new ICommand() {

						private static final long serialVersionUID = 1L;

						@Override
						public void execute() {
							// The command receives both the selected sets and the BDC, and is
							// recorded on the same resource as a removal.
							IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
							ImportInverseConnectionSetsCommand command = new ImportInverseConnectionSetsCommand(
									elements, bdc);
							command.executeRecordedWithoutError(bdc.giGetResource());
						}
					}));
				}
				return items;
			}
		});
	}

	@Override
	protected Control createWidgets(final Composite parent) {
		this.widget = new BdcConfiguredConnectionsWidget();
		return widget.createContents(parent);
	}

	@Override
	public void refreshPart() {
		// Always refreshes the widget, whatever the flag was.
		refreshRequired = false;
		widget.refresh();

	}

	public void setBdcGroup(IBdcCompatibleGroup group) {
		// Identity comparison: reselecting the same group neither marks the flag nor updates the
		// widget, although the context listener still calls refresh.
		if (group == widget.getGroup()) {
			return;
		}
		refreshRequired = true;
		widget.setBdcCompatibleGroup(group);

	}

	public boolean refreshRequired() {
		return this.refreshRequired;
	}

	protected void addWidgetListeners() {
		widget.addSelectionListener(new SelectionListener<List<IBdcCompatibleSet>>() {
			@Override
			public void onSelect(SelectionEvent<List<IBdcCompatibleSet>> event) {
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
				// The source is fully checked before the target, so its status wins. For example,
				// an abstract source with a missing target is drawn dark yellow. A missing
				// component or message box gives red, an abstract component gives dark yellow, and
				// a set that fully resolves to concrete components returns null, the default
				// color.
				IBdcCompatibleSet set = (IBdcCompatibleSet) element;
				IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
				String c1Name = set.getSource().getComponentType();
				IBdcComponent c1 = (IBdcComponent) ElementMapper.getElement(c1Name, bdc, IBdc.componentsFeature);
				if (c1 == null) {
					// Invalid, so mark it with red color
					return getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				}
				// Abstract, so mark it with dark yellow color
				if (c1.getAbstract()) {
					return getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW);
				}
				String box1Name = set.getSource().getMessageBox();
				IBdcMessageBox box1 = BdcUtil.getMessageBox(c1, box1Name);
				if (box1 == null) {
					// Invalid, so mark it with red color
					return getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				}
				String c2Name = set.getTarget().getComponentType();
				IBdcComponent c2 = (IBdcComponent) ElementMapper.getElement(c2Name, bdc, IBdc.componentsFeature);
				if (c2 == null) {
					// Invalid, so mark it with red color
					return getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				}
				// Abstract, so mark it with dark yellow color
				if (c2.getAbstract()) {
					return getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW);
				}
				String box2Name = set.getTarget().getMessageBox();
				IBdcMessageBox box2 = BdcUtil.getMessageBox(c2, box2Name);
				if (box2 == null) {
					// Invalid, so mark it with red color
					return getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				}

				return null;
			}

			@Override
			public Color getBackground(Object element) {
				// A null background keeps the viewer's default.
				return null;
			}
		});

	}

	/**
	 * Add the context listener to follow the selected connection group.
	 */
	private void addContextListener() {
		getContext().addListener(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP,
				new IContextChangedListener<IBdcCompatibleGroup>() {
					@Override
					public void contextChanged(ContextValueChangedEvent<IBdcCompatibleGroup> event) {
						// setBdcGroup ignores an unchanged group, but refresh runs on every
						// context change.
						IBdcCompatibleGroup group = event.getNewValue();
						setBdcGroup(group);
						refresh();
					}
				});
	}
}
