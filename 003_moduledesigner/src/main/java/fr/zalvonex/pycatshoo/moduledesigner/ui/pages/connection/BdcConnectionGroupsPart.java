/*
 * Shows the compatible groups of one connection and keeps that connection in step with the shared
 * context. When the selected-connections context value changes, the first connection of the list
 * is given to the widget, or null for an empty list. The part then refreshes and clears the
 * selected group. A widget selection of exactly one group is published as the selected connection
 * group, and any other selection size publishes null. Any Bdc1ModifiedEvent marks the part dirty
 * and refreshes it. The context menu has entries only while a connection is shown.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.app.ContextValueChangedEvent;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.app.IContextChangedListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateCompatibleGroupCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection.BdcConnectionGroupsWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcConnectionGroupsPart extends ModuleDesignerPart {

    /**
     * Other parts pass this key to createSelectionListener to receive this part's selection
     * events, for example BdcConnectionOutlinePart and BdcConnectionPropertiesPart.
     */
    public static String ID = "CompatibleGroups";
    protected BdcConnectionGroupsWidget widget;
    /**
     * Starts true so the first display counts as stale. It is set again by a new connection or a
     * model change, cleared in refreshPart and exposed through refreshRequired().
     */
    protected boolean refreshRequired = true;

    @Override
    protected Control createContents(Composite parent) {
        // The widget must exist first, because the listener and menu setup both dereference the
        // widget field; in the other order they would throw a NullPointerException.
        Control control = createWidgets(parent);
        createListeners();
        createContextMenu();
        return control;
    }

    private void createListeners() {
        addWidgetListeners();
        // Registered on the application rather than the context, so it reacts to every
        // Bdc1ModifiedEvent, whichever part made the change.
        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {

            @Override
            public void handleEvent(Bdc1ModifiedEvent event) {
                refreshRequired = true;
                refresh();
            }
        });
        addContextListener();
    }

    private void createContextMenu() {
        widget.addContextMenuProvider(new IMenuProvider() {

            @Override
            public List<IMenuItem> create() {
                List<IMenuItem> items = new ArrayList<IMenuItem>();
                // Read each time the menu opens. With no connection shown, the returned list is
                // empty and no menu entries appear.
                final IBdcConnection connection = getBdcConnection();
                if (connection != null) {
                    items.add(MenuFactory.createCommandMenuItem("Create Group", new ICommand() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public void execute() {
                            // The BDC is looked up in the context when the item runs, and the
                            // command is recorded against its resource. This requires a BDC to be
                            // set under CONTEXT_BDC1.
                            IBdc bdc = (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                            CreateCompatibleGroupCommand command = new CreateCompatibleGroupCommand(connection);
                            command.executeRecordedWithoutError(bdc.giGetResource());

                        }
                    }));
                    items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public void execute() {
                            IBdc bdc = (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                            // The selection is read when the item is clicked, not when the menu
                            // was built, so the command removes whatever is selected at that
                            // moment.
                            RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(getSelectedElements());
                            command.executeRecordedWithoutError(bdc.giGetResource());
                        }
                    }));
                }
                return items;
            }
        });

    }

    protected Control createWidgets(Composite parent) {
        widget = new BdcConnectionGroupsWidget();
        return widget.createContents(parent);
    }

    @Override
    public void refreshPart() {
        refreshRequired = false;
        widget.refresh();
    }

    public void setBdcConnection(IBdcConnection bdcConnection) {
        // Identity comparison: setting the same connection again, including null over null,
        // returns early and leaves refreshRequired as it was.
        if (bdcConnection == widget.getBdcConnection()) return;
        refreshRequired = true;
        widget.setBdcConnection(bdcConnection);
    }

    public IBdcConnection getBdcConnection() {
        return widget.getBdcConnection();
    }

    public boolean refreshRequired() {
        return refreshRequired;
    }

    protected void addWidgetListeners() {
        widget.addSelectionListener(new SelectionListener<List<IBdcCompatibleGroup>>() {

            @Override
            public void onSelect(SelectionEvent<List<IBdcCompatibleGroup>> event) {
                IBdcCompatibleGroup group = null;
                // For example, selecting two groups or none publishes null, so listeners of the
                // context key see no group.
                if (event.getItem().size() == 1) {
                    group = event.getItem().get(0);
                }
                getContext().setValue(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, group);
                // Forwards the widget event to parts subscribed to this part's ID.
                fireEvent(event);
            }
        });
    }

    @Override
    public String getId() {
        return ID;
    }


    private void addContextListener() {
        getContext().addListener(UiConstants.CONTEXT_SELECTED_CONNECTIONS, new IContextChangedListener<List<IBdcConnection>>() {

            @Override
            public void contextChanged(
                    ContextValueChangedEvent<List<IBdcConnection>> event) {
                // An empty list clears the shown connection. With a list of several connections,
                // only the first one is used.
                List<IBdcConnection> list = (List<IBdcConnection>)event.getNewValue();
                if (list.size() > 0) {
                    setBdcConnection(list.get(0));
                } else {
                    setBdcConnection(null);
                }
                refresh();
                // Runs after the new connection is set, so no group from the earlier connection
                // stays published as selected.
                getContext().setValue(UiConstants.CONTEXT_SELECTED_CONNECTION_GROUP, null);
            }
        });

    }

    @Override
    public List<IElement> getSelectedElements() {
        // A read-only view of the widget selection, or null before createWidgets has run.
        return widget != null ? Collections.unmodifiableList(widget.getSelectedElements()) : null;
    }

}
