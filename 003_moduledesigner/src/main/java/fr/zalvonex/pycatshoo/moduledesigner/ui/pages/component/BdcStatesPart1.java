/*
 * Lists the states of the component chosen in BdcComponentPart1, colors them red or magenta from
 * the validator's result, and offers Remove and Add on a context menu. Both actions run commands
 * recorded on the resource of the first BDC taken from the context. Selection forwarding and the
 * refresh flag come from BdcStatesPart.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.moduledesigner.commands.NewBdcElementCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcStatesPart1 extends BdcStatesPart
{


    public static String ID="STATESPART1";

    //
    // Control creation
    //

    @Override
    protected Control createContents(Composite parent)
    {
        // Set before super.createContents so the color provider installed below can read it. This
        // part passes true where BdcStatesPart2 passes false.
        validator=new Validator(getContext(),true);
        Control control = super.createContents(parent);
       
        // These run after super.createContents because statesWidget is created there and both
        // calls use it.
        createListeners();
        createContextMenu();
        return control;
    }

    private void createListeners()
    {
        // Ties this list to BdcComponentPart1 through the inherited helper.
        createSelectionListener(BdcComponentPart1.ID);
        
        statesWidget.setColorProvider(new IColorProvider()
        {
            @Override
            public Color getForeground(Object arg0)
            {
                // A negative result keeps the default color, zero gives red and a positive result
                // gives magenta. The cast assumes every row is an IBdcState.
                int validity = validator.isValid((IBdcState)arg0);
                return validity < 0 ? null : (validity == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_RED) : getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA));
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
                
                // Remove comes before Add in this menu and is listed even with no state selected,
                // in which case the command receives an empty list.
                menuList.add(MenuFactory.createCommandMenuItem("Remove", new ICommand()
                {

                    private static final long serialVersionUID = 1L;
                    public void execute()
                    {
                        IBdc bdc1= (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        
                        // The remove command receives a read-only view of the selected states.
                        RemoveBdcElementsCommand cmd = new RemoveBdcElementsCommand(Collections.unmodifiableList(statesWidget.getSelectedElements()));
                        cmd.executeRecordedWithoutError(bdc1.giGetResource());
                    }
                }));
                menuList.add(MenuFactory.createCommandMenuItem("Add", new ICommand()
                {

                    private static final long serialVersionUID = 1L;
                    public void execute()
                    {
                        IBdc bdc1= (IBdc)getValue(UiConstants.CONTEXT_BDC1);
                        
                        
                        // Adds a new state to the states feature of the component shown now,
                        // recorded on the first BDC's resource.
                        NewBdcElementCommand cmd=new NewBdcElementCommand(getBdcComponent(),IBdcComponent.statesFeature);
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
