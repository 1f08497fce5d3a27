/*
 * Shows the output ports of the component chosen in BdcComponentPart1 with activations turned off,
 * colors each port from the int the validator returns, and offers a context menu to add, remove
 * and edit ports. The menu is rebuilt by create() each time it opens. Add is always present, while
 * Remove and three property dialogs appear only when at least one port is selected. Each dialog is
 * prefilled from the first selected port. On a valid close it writes its value to every port
 * selected at that moment through a ResourceCommand recorded on that port's resource, then
 * refreshes the widget. A Bdc1ModifiedEvent marks the part stale and refreshes it.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.ui.dialog.ElementPropertyDialog;
import fr.zalvonex.ibee.ui.dialog.IDialog;
import fr.zalvonex.ibee.ui.dialog.IDialogDesc;
import fr.zalvonex.ibee.ui.dialog.OpenPropertyDialogCommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.ibee.ui.property.ElementProperty;
import fr.zalvonex.ibee.util.math.Frame;
import fr.zalvonex.pycatshoo.core.model.bdc.EditType;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.moduledesigner.commands.NewBdcElementCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcPortsWidget;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcOutportPart1 extends BdcOutportPart
{
    /**
     * Identifier returned by getId; BdcOutportPart2 uses "PORTS2" for the matching list.
     */
    public static String ID="PORTS1";

    @Override
    protected BdcPortsWidget createPortsWidget()
    {
        // Reuses the widget built by the base class and only turns its activations option off;
        // BdcOutportPart2 does the same.
        BdcPortsWidget bdcIosWidget = super.createPortsWidget();
        bdcIosWidget.setWithActivations(false);
        return bdcIosWidget;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // The validator is assigned before super.createContents and before the color provider is
        // installed, because getForeground dereferences it for every row it paints. It is built
        // with true, where BdcOutportPart2 builds its validator with false.
        validator=new Validator(getContext(),true);
        Control control = super.createContents(parent);
       
        // Listeners and the context menu attach to portsWidget and use the shell, so they are set
        // up only once the base contents exist.
        createListeners();
        createContextMenu();
        return control;
    }

    private void createListeners()
    {
        // Ties this list to BdcComponentPart1 through the inherited helper; the Part2 classes pass
        // BdcComponentPart2.ID instead.
        createSelectionListener(BdcComponentPart1.ID);
        
        // Any change to the first BDC makes this list stale and redraws it, so the ports and their
        // colors follow edits made elsewhere.
        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
        {
            @Override
            public void handleEvent(Bdc1ModifiedEvent event)
            {
                refreshRequired=true;
                refresh();
            }
            
        });
        
        portsWidget.setColorProvider(new IColorProvider()
        {
            @Override
            public Color getForeground(Object arg0)
            {
                // isValid yields an int. A negative value keeps the default foreground (null),
                // zero gives red and any positive value gives magenta, so a result of 1 paints the
                // row magenta. The cast assumes every row of the widget is an IBdcOutPort.
                int validity = validator.isValid((IBdcOutPort)arg0);
                return validity < 0 ? null : (validity == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_RED) : getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA));
            }

            @Override
            public Color getBackground(Object arg0)
            {
                // Null keeps the default background for every row.
                return null;
            }
        });
    }

    private void createContextMenu()
    {
        portsWidget.addContextMenuProvider(new IMenuProvider()
        {
            @Override
            public List<IMenuItem> create()
            {
                // A fresh list is built on each call, so the items offered follow the selection at
                // the moment the menu opens.
                List<IMenuItem> menuList = new ArrayList<IMenuItem>();
                menuList.add(MenuFactory.createCommandMenuItem("Add", new ICommand()
                {
                    private static final long serialVersionUID = 1L;
                    public void execute()
                    {
                        // The target BDC is read from the context when the item runs. The new port
                        // goes into the outports feature of the component shown now, and the
                        // command is recorded on that BDC's resource.
                        IBdc bdc1= (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        
                        NewBdcElementCommand cmd=new NewBdcElementCommand(getBdcComponent(),IBdcComponent.outportsFeature);
                        cmd.executeRecordedWithoutError(bdc1.giGetResource());
                    }
                    
                }));
                // With nothing selected only Add is offered. Everything below reads the selection
                // and takes element 0, which needs at least one selected port.
                if (portsWidget.getSelectedElements().isEmpty())
                    return menuList;
                menuList.add(MenuFactory.createCommandMenuItem("Remove", new ICommand()
                {
                    private static final long serialVersionUID = 1L;
                    public void execute()
                    {
                        IBdc bdc1= (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        
                        // The remove command receives a read-only view of the current selection.
                        RemoveBdcElementsCommand cmd = new RemoveBdcElementsCommand(Collections.unmodifiableList(portsWidget.getSelectedElements()));
                        cmd.executeRecordedWithoutError(bdc1.giGetResource());
                    }
                    
                }));
                
                //
                // The dialogs show the values of the first selected port
                //
                IBdcOutPort port=portsWidget.getSelectedElements().get(0);
                
                //
                // Edit edition mode
                //
                ElementPropertyDialog dialog= new ElementPropertyDialog(port);
                // This dialog is marked valid from the start; the group and filter dialogs below
                // make no such call.
                dialog.getDialogDesc().setValid(true);
                final ElementProperty editProp = new ElementProperty("Edition mode", port, IActivation.valueFeature);
                // Offers every EditType constant as a string choice, in declaration order. The
                // close handler turns the chosen string back into a constant with
                // EditType.fromString.
                editProp.setEnums(Arrays.asList(Arrays.stream(EditType.values()).map(x->x.toString()).toArray(String[]::new)));
                // Preselects the edit mode that the first selected port has within the widget's
                // component.
                editProp.setValue(BdcUtil.getEditMode(port,portsWidget.getBdcComponent()).toString());
                dialog.addProperty(editProp);
                dialog.setFrame(new Frame(-1, -1, 200, 0));
                dialog.setTitle("Choose the edition mode");
                dialog.getDialogDesc().setCloseHandler(
                        new IDialogDesc.ICloseHandler()
                        {
                            @Override
                            public void close(IDialog idialog)
                            {
                                ElementPropertyDialog dialog = (ElementPropertyDialog) idialog;

                                // A dialog that is not valid when closed changes nothing.
                                if (!dialog.isValid())
                                    return;
                                
                                
                                new ResourceCommand(){

                                    private static final long serialVersionUID = 1L;

                                    @Override
                                    public void execute()
                                    {
                                        // The loop reads the selection and editProp when the
                                        // dialog closes, not when the menu was built. It applies
                                        // to all selected ports, not just the first one whose
                                        // value was shown, so with three ports selected all three
                                        // receive the same mode.
                                        for (IBdcOutPort p : portsWidget.getSelectedElements())
                                        {
                                            BdcUtil.setEditMode(p, portsWidget.getBdcComponent(), EditType.fromString((String) editProp.getValue()));
                                        }
                                    }
                                    
                                }.executeRecordedWithoutError(port.giGetResource());
                                // Redraws after the recorded change so values and colors reflect
                                // it.
                                portsWidget.refresh();
                            }
                        });
                // The dialog is built now but opened only when the item is chosen, through
                // OpenPropertyDialogCommand.
                menuList.add(MenuFactory.createCommandMenuItem("Edit edition mode", new OpenPropertyDialogCommand(dialog)));
               
                //
                // Edit group
                //
                dialog= new ElementPropertyDialog(port);
                // Same pattern as the edit-mode dialog, for the group name, which is read from
                // groupProp as a String when the dialog closes.
                final ElementProperty groupProp = new ElementProperty("Group name", port, IActivation.groupFeature);
                groupProp.setValue(BdcUtil.getGroup(port,portsWidget.getBdcComponent()));
                dialog.addProperty(groupProp);
                dialog.setFrame(new Frame(-1, -1, 200, 0));
                dialog.setTitle("Choose the group name");
                dialog.getDialogDesc().setCloseHandler(
                        new IDialogDesc.ICloseHandler()
                        {
                            @Override
                            public void close(IDialog idialog)
                            {
                                ElementPropertyDialog dialog = (ElementPropertyDialog) idialog;

                                if (!dialog.isValid())
                                    return;
                                
                                new ResourceCommand(){

                                    private static final long serialVersionUID = 1L;

                                    @Override
                                    public void execute()
                                    {
                                        // Every selected port gets the same group string,
                                        // replacing the group it had.
                                        for (IBdcOutPort p : portsWidget.getSelectedElements())
                                            BdcUtil.setGroup(p, portsWidget.getBdcComponent(), (String) groupProp.getValue());
                                    }
                                    
                                }.executeRecordedWithoutError(port.giGetResource());
                                portsWidget.refresh();
                            }
                        });
                menuList.add(MenuFactory.createCommandMenuItem("Edit group", new OpenPropertyDialogCommand(dialog)));
               
                //
                // Edit filters
                //
                dialog= new ElementPropertyDialog(port);
                // The filters are edited as a single String, prefilled from the first selected
                // port.
                final ElementProperty filtersProp = new ElementProperty("Filter names", port,IActivation.filtersFeature);
                filtersProp.setValue(BdcUtil.getFilters(port,portsWidget.getBdcComponent()));
                dialog.addProperty(filtersProp);
                dialog.setFrame(new Frame(-1, -1, 200, 0));
                dialog.setTitle("Choose the filter names");
                dialog.getDialogDesc().setCloseHandler(
                        new IDialogDesc.ICloseHandler()
                        {
                            @Override
                            public void close(IDialog idialog)
                            {
                                ElementPropertyDialog dialog = (ElementPropertyDialog) idialog;

                                if (!dialog.isValid())
                                    return;
                                
                                new ResourceCommand(){

                                    private static final long serialVersionUID = 1L;

                                    @Override
                                    public void execute()
                                    {
                                        // Every selected port receives the same filter string.
                                        for (IBdcOutPort p : portsWidget.getSelectedElements())
                                            BdcUtil.setFilters(p, portsWidget.getBdcComponent(), (String) filtersProp.getValue());
                                    }
                                    
                                }.executeRecordedWithoutError(port.giGetResource());
                                portsWidget.refresh();
                            }
                        });
                menuList.add(MenuFactory.createCommandMenuItem("Edit filters", new OpenPropertyDialogCommand(dialog)));
               
                // The menu order is Add, Remove, Edit edition mode, Edit group, Edit filters; with
                // an empty selection it stops after Add.
                return menuList;
            }

            
        });
    }

    @Override
    public String getId()
    {
        return ID;
    }
}
