/*
 * Shows the connections of the BDC stored under CONTEXT_BDC1 and is the source of the connection
 * selection that the groups part follows. Widget selections are written to
 * CONTEXT_SELECTED_CONNECTIONS and rebroadcast as events. The context menu always offers a new
 * connection, offers group creation when exactly one connection is selected, and offers removal
 * when one or more are selected. Each Bdc1ModifiedEvent re-reads the BDC from the context and
 * refreshes the widget.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcConnectionCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateCompatibleGroupCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection.BdcConnectionsWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcConnectionsPart extends ModuleDesignerPart {

    protected BdcConnectionsWidget connectionsWidget;
    private boolean refreshRequired = true;
    private IBdcOutPort selectedPort;
    /**
     * Read from the context when the contents are created and again in every refreshPart. setBdc
     * only changes this field and does not update the widget.
     */
    protected IBdc bdc;

    public BdcConnectionsPart() {
    }

    public void setBdc(IBdc bdc) {
        this.bdc = bdc;
    }

    public static String ID = "BdcConnection";

    @Override
    protected Control createContents(Composite parent) {
        IBdc bdc = (IBdc) getContext().getValue(UiConstants.CONTEXT_BDC1);
        // The BDC has to be stored before createWigets, because the widget constructor receives
        // it.
        setBdc(bdc);
        Control control = createWigets(parent);
        addListeners();
        createContextMenu();
        return control;
    }

    private void addListeners() {
        addWidgetListeners();
        addEventListeners();
    }

    protected Control createWigets(Composite parent) {
        connectionsWidget = new BdcConnectionsWidget(bdc);
        return connectionsWidget.createContents(parent);
    }

    protected void addWidgetListeners() {
        connectionsWidget.addSelectionListener(new SelectionListener<List<IBdcConnection>>() {

            @Override
            public void onSelect(SelectionEvent<List<IBdcConnection>> event) {
                // The whole selected list is published; BdcConnectionGroupsPart listens to this
                // key and shows only its first element.
                getContext().setValue(UiConstants.CONTEXT_SELECTED_CONNECTIONS, event.getItem());
                fireEvent(event);
            }
        });
    }

    private void addEventListeners() {
        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

            @Override
            public void handleEvent(Bdc1ModifiedEvent event) {
                refreshRequired = true;
                refresh();
            }
        });
    }

    private void createContextMenu() {
        connectionsWidget.addContextMenuProvider(new IMenuProvider() {

            @Override
            public List<IMenuItem> create() {
                List<IMenuItem> items = new ArrayList<IMenuItem>();
                items.add(MenuFactory.createCommandMenuItem("Create Relation", new ICommand() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void execute() {
                        // Each command reads the BDC from the context when it runs, not from the
                        // field.
                        IBdc bdc = (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        CreateBdcConnectionCommand command = new CreateBdcConnectionCommand(bdc);
                        command.executeRecordedWithoutError(bdc.giGetResource());
                    }
                }));

                // The selection is captured when the menu opens, and Remove acts on this snapshot
                // even if the selection changes before the click.
                final List<IBdcConnection> elements = connectionsWidget.getSelectedElements();
                if (elements.size() > 0) {

                    // For example, with three connections selected the menu holds Create Relation
                    // and Remove but no Create Group.
                    if (elements.size() == 1) {
                        final IBdcConnection bdcConnection = elements.get(0);
                        items.add(MenuFactory.createCommandMenuItem("Create Group", new ICommand() {

                            private static final long serialVersionUID = 1L;

                            @Override
                            public void execute() {
                                IBdc bdc = (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                                CreateCompatibleGroupCommand command = new CreateCompatibleGroupCommand(bdcConnection);
                                command.executeRecordedWithoutError(bdc.giGetResource());
                            }
                        }));
                    }
                    items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public void execute() {
                            IBdc bdc = (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                            RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(Collections.unmodifiableList(elements));
                            command.executeRecordedWithoutError(bdc.giGetResource());
                            // After the removal, the selected group is cleared and an empty
                            // selection event is fired, so subscribed parts stop showing the
                            // removed connections.
                            getContext().setValue(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, null);
                            List<IBdcConnection> list = new ArrayList<IBdcConnection>();
                            SelectionEvent<List<IBdcConnection>> event = new SelectionEvent<List<IBdcConnection>>(list);
                            fireEvent(event);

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
        // The BDC is re-read on every refresh, so the widget follows a new BDC set in the context.
        bdc = (IBdc) getContext().getValue(UiConstants.CONTEXT_BDC1);
        connectionsWidget.setBdc(bdc);
        connectionsWidget.refresh();

    }

    @Override
    public List<IElement> getSelectedElements() {
        // A read-only view of the selection, or null before the widget has been created.
        return connectionsWidget != null ? Collections.unmodifiableList(connectionsWidget.getSelectedElements()) : null;
    }

    public IBdcOutPort getSelectedPort() {
        return selectedPort;
    }

    @Override
    public String getId() {
        return ID;
    }

    public boolean refreshRequired() {
        return refreshRequired;
    }

}
