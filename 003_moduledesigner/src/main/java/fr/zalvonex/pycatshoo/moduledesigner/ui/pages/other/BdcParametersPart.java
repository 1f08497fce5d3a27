/*
 * Shows the parameters of one processing in a one-column table, with add and remove actions in a
 * context menu. It follows selections from BdcProcessingsPart. setElement keeps the element when
 * it is a processing and clears the field otherwise, marking the table stale without redrawing it.
 * A Bdc1ModifiedEvent both marks the part stale and refreshes it, and refreshPart rebuilds the
 * rows from processing.getParameters(). Selecting rows fires an ibee SelectionEvent carrying the
 * parameters stored as item data.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.moduledesigner.commands.CreateBdcParameterCommand;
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

public class BdcParametersPart extends ModuleDesignerPart {

   public static String ID = "Parameters";

   /**
    * Null when the last element given to setElement was not a processing. The table is then empty
    * and Add is not offered.
    */
   protected IBdcProcessing processing;

   protected Table table;

   /**
    * Both items are created when the menu opens and disposed when their condition fails, so null
    * means the item is not in the menu.
    */
   protected MenuItem remove;

   protected MenuItem add;

   protected boolean refreshRequired = true;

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
      // Returns the table itself; the composite wrapping it still carries the TableColumnLayout.
      return table;
   }

   private void createListeners() {
      // Listeners
      getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>()
      {

         @Override
         public void handleEvent(final Bdc1ModifiedEvent event) {
            refreshRequired = true;
            refresh();
         }
      });
      table.addSelectionListener(new SelectionListener()
      {

         public void widgetSelected(final SelectionEvent e) {
            // Fully qualified because the imported SWT SelectionEvent already uses the short name.
            fr.zalvonex.ibee.ui.event.SelectionEvent<List<IElement>> selectionEvent = new fr.zalvonex.ibee.ui.event.SelectionEvent<List<IElement>>(getSelectedElements());
            fireEvent(selectionEvent);
         }

         public void widgetDefaultSelected(final SelectionEvent e) {
         }
      });

      // Listeners
      createSelectionListener(BdcProcessingsPart.ID);
   }

   private void createContextMenu() {
      final Menu menu = new Menu(getShell(), SWT.POP_UP);
      table.setMenu(menu);

      menu.addListener(SWT.Show, new Listener()
      {

         public void handleEvent(final Event event) {
            // Checked on every menu show: Add exists only while a processing is set, and Remove
            // only while rows are selected. New SWT items are appended at the end, so their order
            // depends on history. For example, if Remove is created while no processing is set and
            // Add is created later, Add appears below Remove.
            if (processing != null) {
               if (add == null) {
                  add = new MenuItem(menu, SWT.NONE);
                  add.setText("Add Parameter");
                  add.addSelectionListener(new SelectionAdapter()
                  {

                     @Override
                     public void widgetSelected(final SelectionEvent e) {
                        // The listener reads the processing field when the item is clicked, not
                        // when the item was created.
                        new CreateBdcParameterCommand(processing)//
                              .executeRecordedWithoutError(getBdc().giGetResource());

                     }
                  });
               }

            } else {
               if (add != null) {

                  add.dispose();
                  add = null;
               }
            }
            if (table.getSelection().length > 0) {
               if (remove == null) {
                  remove = new MenuItem(menu, SWT.NONE);
                  remove.setText("Remove");
                  remove.addSelectionListener(new SelectionAdapter()
                  {

                     @Override
                     public void widgetSelected(final SelectionEvent e) {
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
   public void setElement(final IElement element) {
      // Only marks the table stale; there is no refresh call here, so the rows change when
      // refreshPart next runs.
      refreshRequired = true;
      if (element instanceof IBdcProcessing)
         processing = (IBdcProcessing) element;
      else
         processing = null;
   }

   @Override
   public List<IElement> getSelectedElements() {
      // Returns null before createContents. Otherwise it returns the selected parameters, an empty
      // list if none are selected.
      if (table == null)
         return null;
      ArrayList<IElement> elements = new ArrayList<IElement>();
      for (TableItem ti : table.getSelection())
         elements.add((IElement) ti.getData());
      return elements;
   }

   @Override
   public void refreshPart() {
      refreshRequired = false;
      table.removeAll();
      // With no processing, the table stays empty after removeAll.
      if (processing == null)
         return;
      for (IBdcParameter gv : processing.getParameters()) {
         TableItem item = new TableItem(table, SWT.NONE);
         item.setText(gv.getName());
         item.setData(gv);
      }

   }

   @Override
   public boolean refreshRequired() {
      return refreshRequired;
   }
}
