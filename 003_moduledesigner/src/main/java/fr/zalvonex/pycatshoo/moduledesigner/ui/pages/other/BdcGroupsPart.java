/*
 * Lists the BDC's groups in a BdcGroupsWidget and publishes the single selected group to the
 * shared context under CONTEXT_SELECTED_GROUP. The BDC comes from the context key CONTEXT_BDC1. It
 * is read when the widget is built and read again on every refreshPart, which runs whenever a
 * Bdc1ModifiedEvent marks the part stale. The context menu is rebuilt from the current selection
 * each time it opens: group creation is always offered, removal only when groups are selected.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcGroupCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.other.BdcGroupsWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BdcGroupsPart extends ModuleDesignerPart
{
   public static String ID = "Groups";
   
   protected BdcGroupsWidget widget;
   
   protected boolean refreshRequired = true;

   @Override
   protected Control createContents(final Composite parent)
   {
      // The order matters: the listeners and the menu provider both use widget, which
      // createWidgets assigns.
      Control control = createWidgets(parent);
      createListeners();
      createContextMenu();
      return control;
   }

   protected Control createWidgets(final Composite parent)
   {
      IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
      widget = new BdcGroupsWidget(bdc);
      Control control = widget.createContents(parent);
      addWidgetListeners();
      return control;
   }
   
   private void createListeners()
   {
      // ---------- Data listener ----------
      
      getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
      {
         @Override
         public void handleEvent(final Bdc1ModifiedEvent event)
         {
            refreshRequired = true;
            refresh();
         }
      });
   }
   
   private void createContextMenu()
   {
      widget.addContextMenuProvider(new IMenuProvider()
      {
         @Override
         public List<IMenuItem> create()
         {
            // Captured when the menu is built. Create Group uses this snapshot, while Remove reads
            // the selection again when it runs.
            List<IBdcGroup> selectedGroups = widget.getSelectedElements();
            
            List<IMenuItem> items = new ArrayList<IMenuItem>();
            
            items.add(MenuFactory.createCommandMenuItem("Create Group", new ICommand()
            {
               private static final long serialVersionUID = 1L;
               @Override
               public void execute()
               {
                  IBdc bdc = (IBdc) getContext().getValue(UiConstants.CONTEXT_BDC1);
                  // Exactly one selected group is passed to the command. With zero selected, or
                  // two or more (for example two), the BDC is passed instead.
                  CreateBdcGroupCommand command = selectedGroups.size() == 1 ?
                                                  new CreateBdcGroupCommand(selectedGroups.get(0)) :
                                                  new CreateBdcGroupCommand(bdc);
                  command.executeRecordedWithoutError(bdc.giGetResource());
               }
            }));
            
            // Remove is offered only when at least one group was selected as the menu opened.
            if (selectedGroups.size() > 0)
            {
               items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand()
               {
                  private static final long serialVersionUID = 1L;
                  @Override
                  public void execute()
                  {
                     IBdc bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
                     
                     List<?> elements = widget.getSelectedElements();
                     
                     // The selection is wrapped in a read-only view before it is handed to the
                     // command.
                     RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(Collections.unmodifiableList(elements));
                     command.executeRecordedWithoutError(bdc.giGetResource());
                  }
               }));
            }
            
            return items;
         }
      });
   }

   @Override
   public void refreshPart()
   {
      // The BDC is read again from the context, so a BDC replaced in the context is picked up
      // before the widget redraws.
      refreshRequired = false;
      widget.setBdc((IBdc) getValue(UiConstants.CONTEXT_BDC1));
      widget.refresh();
   }
   
   @Override
   public boolean refreshRequired()
   {
      return refreshRequired;
   }

   protected void addWidgetListeners()
   {
      widget.addSelectionListener(new SelectionListener<List<IBdcGroup>>()
      {
         @Override
         public void onSelect(final SelectionEvent<List<IBdcGroup>> event)
         {
            // The context gets a group only for a single selection. Two selected groups, or none,
            // store null.
            IBdcGroup group = null;
            if(event.getItem().size()==1){
               group = event.getItem().get(0);
            }
            // update context
            getContext().setValue(UiConstants.CONTEXT_SELECTED_GROUP, group);
            // propagate event
            fireEvent(event);
         }
      });
   }
   
   @Override
   public String getId()
   {
      return ID;
   }
}
