/*
 * Lists the property names of the current compatible group in a one-column table and lets the user
 * add and remove properties. The group comes from the selected-connection-group context value
 * through setElement, followed by a refresh. refreshPart rebuilds every row from the group's
 * properties and stores each property as the row data. Row selection is rebroadcast as a
 * SelectionEvent of those properties. Any Bdc1ModifiedEvent marks the part dirty and refreshes it.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcPropertyCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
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

public class BdcConnectionPropertiesPart extends ModuleDesignerPart {

    public static String ID = "ConnectionProperties";
    protected Table table;
    protected IBdcCompatibleGroup bdcCompatibleGroup;
    protected boolean refreshRequired = true;
    /**
     * Created the first time the menu shows with rows selected. It is disposed and set back to
     * null when the menu shows with no selection.
     */
    MenuItem remove;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new TableColumnLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        table = new Table(composite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        TableColumn col = new TableColumn(table, SWT.NONE);
        ((TableColumnLayout) composite.getLayout()).setColumnData(col, new ColumnWeightData(1, 100, false));
        table.pack();

        createListeners();
        createContextMenu();

        // Returns null rather than the composite.
        return null;
    }


    @Override
    public void setElement(IElement element) {
        // The identity check comes first. Any element that is not a group, null included, is
        // ignored, so the previously shown group stays in place when the context group is cleared.
        if (element == bdcCompatibleGroup) return;
        if (!(element instanceof IBdcCompatibleGroup)) return;
        refreshRequired = true;
        bdcCompatibleGroup = (IBdcCompatibleGroup) element;
    }

    private void createListeners() {
        table.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // The list is rebuilt from the table's current selection each time a row is
                // selected.
                fireEvent(new SelectionEvent(getSelectedElements()));
            }
        });
        createSelectionListener(BdcConnectionGroupsPart.ID);
        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

            @Override
            public void handleEvent(Bdc1ModifiedEvent event) {
                refreshRequired = true;
                refresh();
            }
        });
        getContext().addListener(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, new IContextChangedListener<IBdcCompatibleGroup>() {

            @Override
            public void contextChanged(ContextValueChangedEvent<IBdcCompatibleGroup> event) {
                IBdcCompatibleGroup group = (IBdcCompatibleGroup) event.getNewValue();
                // Setting the element only marks the part stale; the explicit refresh that follows
                // rebuilds the table.
                setElement(group);
                refresh();
            }
        });
    }

    private void createContextMenu() {
        final Menu menu = new Menu(getShell(), SWT.POP_UP);
        table.setMenu(menu);

        MenuItem add = new MenuItem(menu, SWT.NONE);
        add.setText("Add");
        add.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // Does nothing until a group has been set.
                if (bdcCompatibleGroup != null) {
                    CreateBdcPropertyCommand command = new CreateBdcPropertyCommand(bdcCompatibleGroup);
                    // Records the creation against the resource of the BDC returned by getBdc().
                    command.executeRecordedWithoutError(getBdc().giGetResource());
                }
            }
        });

        // The "Remove" item is only present while rows are selected
        menu.addListener(SWT.Show, new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (table.getSelection().length > 0) {
                    // The item is created at most once and then reused while the selection stays
                    // non-empty, so repeated menu openings never add duplicates. It is appended
                    // after Add.
                    if (remove == null) {
                        remove = new MenuItem(menu, SWT.NONE);
                        remove.setText("Remove");
                        remove.addSelectionListener(new SelectionAdapter() {

                            @Override
                            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                                // Removes the rows selected at click time.
                                RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(getSelectedElements());
                                command.executeRecordedWithoutError(getBdc().giGetResource());
                            }
                        });
                    }
                } else {
                    if (remove != null) {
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
        // All rows are cleared first, so the table is left empty when no group is set.
        table.removeAll();
        if (bdcCompatibleGroup != null) {
            for (IBdcProperty gv : bdcCompatibleGroup.getProperties()) {
                TableItem item = new TableItem(table, SWT.NONE);
                item.setText(gv.getName());
                // The property is kept as row data so that getSelectedElements can return the
                // model objects.
                item.setData(gv);
            }
        }
    }


    public boolean refreshRequired() {
        return refreshRequired;
    }

    @Override
    public List<IElement> getSelectedElements() {
        // Null before the table exists. After that, the result is an empty list when no row is
        // selected.
        if (table == null) return null;
        ArrayList<IElement> elements = new ArrayList<IElement>();
        for (TableItem ti : table.getSelection()) {
            elements.add((IElement) ti.getData());
        }
        return elements;
    }

}
