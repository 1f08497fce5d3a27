/*
 * Builds a one-row toolbar with Save, Remove, Refresh, Undo and Redo buttons. The buttons act on
 * the BDC stored in the context under CONTEXT_BDC1 and on the BdcComponentPart1 looked up from the
 * app by its ID. Save writes the BDC's resource to bdc.xml in the module directory and then clears
 * the app's modified flag. Remove runs a RemoveBdcElementsCommand on that resource for the
 * elements selected in the component part. Undo and Redo act on the command stack of the
 * resource's editing domain.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesigner;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component.BdcComponentPart1;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ControlPart1 extends ModuleDesignerPart
{
   @Override
   public String getId()
   {
      return "parts";
   }

   /**
    * A five-column GridLayout puts the five buttons on a single row; a sixth button would wrap
    * onto a new row unless the column count changes too.
    */
   protected Control createContents(Composite parent)
   {
      Composite toolbar = new Composite(parent, SWT.NULL);
      toolbar.setLayout(new GridLayout(5, false));
      
      createSaveButton(toolbar);
      createRemoveButton(toolbar);
      createRefreshButton(toolbar);
      createUndoButton(toolbar);
      createRedoButton(toolbar);

      addEventListener();
      
      return toolbar;
   }

   private void createSaveButton(Composite parent)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText("Save");
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            // For example, a module directory "/work/mod" on a Unix system gives
            // "/work/mod/bdc.xml", and the file is rewritten on every save.
            String bdcFile = getValue(UiConstants.CONTEXT_MODULE_DIR) + File.separator + "bdc.xml";
            XmlLocalResourceWriter writer = new XmlLocalResourceWriter();
            IBdc bdc = getValue(UiConstants.CONTEXT_BDC1);
            try
            {
               // The modified flag is cleared only after write returns. An IOException skips that
               // step, leaving the app marked as modified, and shows the error instead.
               writer.write(bdc.giGetResource(), bdcFile, -1 );
               ((ModuleDesigner) getApp()).setModified(false);
            }
            catch (IOException e1)
            {
               SwtUtil.showError(e1, getShell());
            }
         }
      });
   }

   private void createRefreshButton(Composite parent)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText("Refresh");
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            // The cast relies on the part registered under BdcComponentPart1.ID being of that
            // class; refresh is called with true.
            BdcComponentPart1 part = (BdcComponentPart1) getApp().getPart(BdcComponentPart1.ID);
            part.refresh(true);
         }
      });
   }
   
   private void createUndoButton(Composite parent)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText("Undo");
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            IBdc bdc = getValue(UiConstants.CONTEXT_BDC1);
            try
            {
               // A failed undo is only logged and is not shown to the user.
               bdc.giGetResource().getEditingDomain().getCommandStack().undo();
            }
            catch (ExecutionException e1)
            {
               Logger.log(e1);
            }
         }
      }); 
   }
   
   private void createRedoButton(Composite parent)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText("Redo");
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            IBdc bdc = getValue(UiConstants.CONTEXT_BDC1);
            // Redo uses the variant without a checked exception, so unlike Undo it needs no catch.
            bdc.giGetResource().getEditingDomain().getCommandStack().redoWithoutError();
         }
      });
   }
   
   private void createRemoveButton(Composite parent)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText("Remove");
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            // The current selection of the component part is passed as one list, so all selected
            // elements are removed by a single command.
            BdcComponentPart1 part = (BdcComponentPart1) getApp().getPart(BdcComponentPart1.ID);
            List<IElement> components = part.getSelectedElements();
            removeComponents(components);
         }
   
      });
   }

   private void addEventListener()
   {
   }

   @Override
   public void refreshPart()
   {
   }
   
   /**
    * Always returns true.
    */
   public boolean refreshRequired()
   {
      return true;
   }

   /**
    * The BDC is read from the context again on each call, so the command always targets the
    * resource currently stored there.
    */
   private void removeComponents(List<IElement> elements)
   {
      IBdc bdc = getValue(UiConstants.CONTEXT_BDC1);
      RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(elements);
      command.executeRecordedWithoutError(bdc.giGetResource());
   }
}
