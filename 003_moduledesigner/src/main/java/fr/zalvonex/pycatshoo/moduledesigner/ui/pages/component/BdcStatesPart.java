/*
 * Base for the two state lists. It builds a BdcStatesWidget, re-fires its selections as events of
 * this part and tracks whether a redraw is needed. refreshRequired is set by setElement and by
 * every Bdc1ModifiedEvent, and refreshPart clears it. Subclasses assign validator before calling
 * createContents and add menus and color providers afterwards.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.component.BdcStatesWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class BdcStatesPart extends ModuleDesignerPart
{

    /**
     * Created in createContents and null before that, which getSelectedElements checks for.
     */
    protected BdcStatesWidget statesWidget;
    protected boolean refreshRequired=true;
    /**
     * Null here; each subclass assigns its own validator before building the contents.
     */
    protected Validator validator =null;


    //
    // Control creation
    //

    @Override
    protected Control createContents(Composite parent)
    {
        statesWidget = new BdcStatesWidget();
        Control control = statesWidget.createContents(parent);

        addWidgetListeners();
        return control;
    }
    //
    // Refresh functions
    //
    
    @Override
    public void refreshPart()
    {
        // The flag is cleared before the widget redraws.
        refreshRequired=false;
        statesWidget.refresh();
    }

    @Override
    public void setElement(IElement element)
    {
        refreshRequired=true;
        // The cast fails for any element that is not an IBdcComponent. The flag is set so the next
        // refresh redraws the new component's states.
        statesWidget.setBdcComponent((IBdcComponent)element);
    }
    
    public IBdcComponent getBdcComponent()
    {
        return statesWidget.getBdcComponent();
    }
    
    public boolean refreshRequired()
    {
        return refreshRequired;
    }


    //
    // Widget listeners
    //
    
    protected void addWidgetListeners()
    {
        statesWidget.addSelectionListener(new SelectionListener<List<IBdcState>>()
        {
            @Override
            public void onSelect(SelectionEvent<List<IBdcState>> event)
            {
                // Widget selections are passed on as events of this part.
                fireEvent(event);
            }
        });

        getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
        {
            @Override
            public void handleEvent(Bdc1ModifiedEvent event)
            {
                refreshRequired=true;
                refresh();
            }
            
        });

    }



    @Override
    public List<IElement> getSelectedElements()
    {
        // Returns a read-only view of the widget selection, or null if the contents have not been
        // created yet.
        return  statesWidget != null ? Collections.unmodifiableList(statesWidget.getSelectedElements()) : null;
    }
}
