/*
 * Shows the graphic variants of either a compatible group or a component in a one-column SWT
 * table, and lets the user add or remove them through a context menu. setElement stores the
 * element and rebuilds the rows through refresh. Every Bdc1ModifiedEvent does the same, so changes
 * made by the menu commands appear once a modification event is fired. Each row keeps its
 * IBdcGraphicVariant as item data. getSelectedElements reads that data back, both for outgoing
 * selection events and for the Remove command.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateGraphicVariantCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcComponentPart1;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection.BdcConnectionGroupsPart;
import fr.zalvonex.pycatshoo.util.BdcUtil;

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

public class BdcCompGraphicVariantPart extends ModuleDesignerPart
{

   public static String ID = "BdcCompGraphicVariantPart";

   /**
    * Stale flag: setElement and model-change events set it to true, refreshPart resets it to false
    * at its start, and refreshRequired() reports it.
    */
   protected boolean refreshRequired = true;

   Table table;

   IBdcComponent component;

   /**
    * When non-null, the group takes precedence over component for both the listing and the Add
    * command. setElement never clears either field.
    */
   IBdcCompatibleGroup group;

   /**
    * Created each time the menu opens with a selection and disposed when it opens with none, so
    * null means the item is not in the menu.
    */
   MenuItem remove;

   @Override
   public String getId() {
      return ID;
   }

   @Override
   protected Control createContents(final Composite parent) {
      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new TableColumnLayout());
      composite.setLayoutData(new GridData(GridData.FILL_BOTH));

      table = new Table(composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
      TableColumn col = new TableColumn(table, SWT.NONE);
      ((TableColumnLayout) composite.getLayout()).setColumnData(col, new ColumnWeightData(1, 100, false));
      table.pack();
      createListeners();
      createContextMenu();
      return composite;
   }

   @Override
   public List<IElement> getSelectedElements() {
      // Returns null before createContents has built the table. After that it returns a new list
      // of the selected rows' data, which is empty when nothing is selected.
      if (table == null)
         return null;
      ArrayList<IElement> elements = new ArrayList<IElement>();
      for (TableItem ti : table.getSelection())
         elements.add((IElement) ti.getData());
      return elements;
   }

   protected void createListeners() {
      table.addListener(SWT.Selection, new Listener()
      {

         public void handleEvent(final Event event) {
            fireEvent(new SelectionEvent<List<IElement>>(getSelectedElements()));
         }
      });
      // Here getId() returns this class's own static ID, so the reference comparison is true and
      // BdcComponentPart1.ID is passed. A subclass whose getId returns another string, such as
      // "BdcGroupGraphicVariantPart", gets BdcConnectionGroupsPart.ID instead.
      createSelectionListener(this.getId() == ID ? BdcComponentPart1.ID : BdcConnectionGroupsPart.ID);

      getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
      {

         @Override
         public void handleEvent(final Bdc1ModifiedEvent event) {
            refreshRequired = true;
            refresh();
         }
      });
   }

   private void createContextMenu() {
      final Menu menu = new Menu(getShell(), SWT.POP_UP);
      table.setMenu(menu);

      final MenuItem add = new MenuItem(menu, SWT.NONE);

      add.setText("Add");
      add.addSelectionListener(new SelectionAdapter()
      {

         @Override
         public void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
            // The new variant is added to the group if one is set, otherwise to the component.
            new CreateGraphicVariantCommand(group != null ? group : component)//
                  .executeRecordedWithoutError(getBdc().giGetResource());

         }
      });

      menu.addListener(SWT.Show, new Listener()
      {

         public void handleEvent(final Event event) {
            // Re-evaluated on every show: Remove exists only while at least one row is selected.
            // Add was created once, before any Remove, so it always stays first.
            if (table.getSelection().length > 0) {
               if (remove == null) {
                  remove = new MenuItem(menu, SWT.NONE);
                  remove.setText("Remove");
                  remove.addSelectionListener(new SelectionAdapter()
                  {

                     @Override
                     public void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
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
      // Cleared first so that the part counts as up to date even when it returns early below with
      // an empty table.
      refreshRequired = false;
      table.removeAll();
      if (group == null && component == null)
         return;

      // Group mode lists the group's own variants. Component mode asks
      // BdcUtil.getBdcGraphicVariants with the flag set to true.
      for (IBdcGraphicVariant gv : group != null ? group.getGraphicVariants() : BdcUtil.getBdcGraphicVariants(component, true)) {
         TableItem item = new TableItem(table, SWT.NONE);
         // Only component rows get the text returned by BdcUtil.ineritedFrom appended; group rows
         // show the bare name.
         item.setText(gv.getName() + (group == null ? BdcUtil.ineritedFrom(component, gv) : ""));
         item.setData(gv);
      }
   }

   @Override
   public boolean refreshRequired() {
      return refreshRequired;
   }

   @Override
   public void setElement(final IElement element) {
      // A null element fails the instanceof test and is stored in component, leaving group
      // unchanged.
      if (element instanceof IBdcCompatibleGroup)
         group = (IBdcCompatibleGroup) element;
      else
         component = (IBdcComponent) element;
      refreshRequired = true;
      refresh();
   }

}
