/*
 * Shows the processings of the current bdc in a single-column table, one row per processing, with
 * each row's data holding the processing object. A Bdc1ModifiedEvent marks the table as stale and
 * asks the part to refresh, and refreshPart rebuilds every row and clears that flag. Selecting
 * rows re-fires the selection as an event carrying the selected processings. A pop-up menu runs
 * the create and remove commands against the bdc's resource. createContents builds the table that
 * refreshPart and the menu use, so it has to run first.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcProcessingCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BdcProcessingsPart extends ModuleDesignerPart {

	public static String ID = "Processings";

	protected Table table;

	/**
	 * Created only while rows are selected when the menu opens and disposed otherwise, so null
	 * means the item is not in the menu.
	 */
	protected MenuItem remove;
	
	/**
	 * True until the first refreshPart, and set again on every Bdc1ModifiedEvent; it is exposed
	 * through refreshRequired().
	 */
	protected boolean refreshRequired = true;

	@Override
	public String getId() {
		return ID;
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new TableColumnLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		table = new Table(composite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		TableColumn col = new TableColumn(table, SWT.NONE);
		((TableColumnLayout) composite.getLayout()).setColumnData(col, new ColumnWeightData(1, 100, false));
		table.pack();

	
		createListeners();
		createContextMenu();
		
		// The table is returned, not the composite that carries the column layout.
		return table;
	}

	private void createListeners() {
		
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			
			@Override
			public void handleEvent(Bdc1ModifiedEvent e) {
				refreshRequired = true;
				refresh();
			}
		});
		
		table.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fully qualified because SWT's SelectionEvent is imported under the same simple
				// name.
				fr.zalvonex.ibee.ui.event.SelectionEvent<List<IElement>> selEvent = new fr.zalvonex.ibee.ui.event.SelectionEvent<List<IElement>>(getSelectedElements());
				fireEvent(selEvent);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void createContextMenu() {
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		table.setMenu(menu);

		MenuItem add = new MenuItem(menu, SWT.NONE);
		add.setText("Add Processing");
		add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				new CreateBdcProcessingCommand(getBdc()).executeRecordedWithoutError(getBdc().giGetResource());
			}
		});
		// The "Remove" item is only shown when rows are selected
		menu.addListener(SWT.Show, new Listener() {

			@Override
			public void handleEvent(Event e) {
				if (table.getSelection().length > 0) {
					// Built only once, so opening the menu again with a selection does not add a
					// second Remove item.
					if (remove == null) {
						remove = new MenuItem(menu, SWT.NONE);
						remove.setText("Remove");
						remove.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// The selection is read when Remove is clicked, not when the menu
								// was shown.
								RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(getSelectedElements());
								command.executeRecordedWithoutError(getBdc().giGetResource());
							}
						});
					}
				} else {
					if (remove != null) {
						// Nulled after dispose so the next show with a selection recreates it
						// below "Add Processing".
						remove.dispose();
						remove = null;
					}
				}
			}
		});
	}

	
	@Override
	public void refreshPart() {
		refreshRequired = false;
		// Rows are cleared and rebuilt in getProcessings order, and setData stores the processing
		// that getSelectedElements casts back to IElement.
		table.removeAll();
		for (IBdcProcessing p : getBdc().getProcessings()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(p.getName());
			item.setData(p);
		}
	}

	public boolean refreshRequired() {
		return this.refreshRequired;
	}
	
	@Override
	public List<IElement> getSelectedElements() {
		// Null before createContents has run; with a table but no selection, the result is an
		// empty list.
		if (table == null) {
			return null;
		}
		List<IElement> processings = new ArrayList<IElement>();
		for (TableItem ti : table.getSelection()) {
			processings.add((IElement) ti.getData());
		}
		return processings;
	}
	
}
