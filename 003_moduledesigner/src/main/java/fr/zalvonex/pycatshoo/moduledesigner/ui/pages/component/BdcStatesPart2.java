/*
 * Lists the states of the component chosen in BdcComponentPart2, colors them blue or cyan from the
 * validator's result, and offers a single Import action. The import receives the selected states
 * together with the first BDC from the context. Selection forwarding and the refresh flag come
 * from BdcStatesPart.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.moduledesigner.commands.ImportBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcStatesPart2 extends BdcStatesPart
{


    public static String ID="STATESPART2";

    //
    // Control creation
    //

    @Override
    protected Control createContents(Composite parent)
    {
        // Set before super.createContents so the color provider installed below can read it. This
        // part passes false where BdcStatesPart1 passes true.
        validator=new Validator(getContext(),false);
        Control control = super.createContents(parent);
       
        createListeners();
        createContextMenu();
        return control;
    }

    private void createListeners()
    {
        // Ties this list to BdcComponentPart2 through the inherited helper.
        createSelectionListener(BdcComponentPart2.ID);
       
        // Keeps the list and its colors current after edits to the first BDC.
        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
        {
            @Override
            public void handleEvent(Bdc1ModifiedEvent event)
            {
                refreshRequired=true;
                refresh();
            }
            
        });
        
        statesWidget.setColorProvider(new IColorProvider()
        {
            @Override
            public Color getForeground(Object arg0)
            {
                int validity = validator.isValid((IBdcState)arg0);
                // A negative result keeps the default color, zero gives blue and a positive result
                // gives cyan.
                return validity < 0 ? null : (validity == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE) : getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN));
            }

            @Override
            public Color getBackground(Object arg0)
            {
                return null;
            }
        });
    }

    private void createContextMenu()
    {
        statesWidget.addContextMenuProvider(new IMenuProvider()
        {
            @Override
            public List<IMenuItem> create()
            {
                List<IMenuItem> menuList = new ArrayList<IMenuItem>();
                // Import is the only item and is offered even with no selection, in which case the
                // command receives an empty list.
                menuList.add(MenuFactory.createCommandMenuItem("Import", new ICommand()
                {
                    private static final long serialVersionUID = 1L;
                    public void execute()
                    {
                        IBdc bdc1= (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        
                        // The selected states go, as a read-only view, into an import targeting
                        // the first BDC, and the command is recorded on that BDC's resource.
                        ImportBdcElementsCommand cmd = new ImportBdcElementsCommand(Collections.unmodifiableList(statesWidget.getSelectedElements()),bdc1);
                        cmd.executeRecordedWithoutError(bdc1.giGetResource());
                    }
                    
                }));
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
