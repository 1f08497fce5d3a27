/*
 * Edits a connection's fore colour, line width, line type and arrow flag, starting either from an
 * existing layout or from defaults when the layout is null. The shown code never writes to the
 * layout. Instead, each field's modified listener copies its value into a dialog field, and
 * callers read the results through the getters once the blocking dialog returns. A "Set Layout"
 * checkbox enables or disables all the fields, and its state is what isActivated() reports.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.util.CallbackField;
import fr.zalvonex.ibee.swt.core.util.CheckboxField;
import fr.zalvonex.ibee.swt.core.util.DropdownField;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;
import fr.zalvonex.pycatshoo.moduledesigner.util.ColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DialogEditConnectionLayout extends ADialog
{
   /**
    * Used only as the source of initial values and of the checkbox's initial state; the dialog
    * never modifies it.
    */
   private IBdcConnectionLayout layout;
   
   private SwtFieldCreator creator = new SwtFieldCreator();
   
   /**
    * Working copies of the edited values. The constructor sets them and the field listeners update
    * them, and the getters return them whether or not activated is true.
    */
   private String foreColor;
   private int lineWidth;
   /**
    * Starts as layout!=null and afterwards follows the "Set Layout" checkbox.
    */
   private boolean activated = false;
   private boolean arrow = false;
   private LineType lineType;
   
   /**
    * Kept as a field so that the button callback can recolour its own control; it is assigned
    * before the callback can ever run.
    */
   private CallbackField<String> cbk = null;
   
   /**
    * Container for every editable field; its enabled state follows activated.
    */
   private Composite fieldsComposite;
   
   /**
    * With a null layout the defaults are "#000000", width 1, a NORMAL line and no arrow, and the
    * dialog starts deactivated.
    */
   public DialogEditConnectionLayout(IBdcConnectionLayout layout, Shell parent)
   {
      super(parent, "Connection Layout");
      super.setBlocking(true);
      this.layout = layout;
      
      if(this.layout!=null)
      {
         foreColor = this.layout.getForeColor();
         lineWidth = this.layout.getLineWidth();
         lineType = this.layout.getLineType();
         arrow = layout.getArrow();
         activated = true;
      }
      else
      {
         foreColor = "#000000";
         lineWidth = 1;
         lineType = LineType.NORMAL;
         arrow = false;
         activated = false;
      }
   }

   /**
    * The checkbox is created before fieldsComposite, but its listener only touches fieldsComposite
    * when clicked, and by then the container exists.
    */
   public void createContents(Composite parent)
   {      
      createActivate(parent);
      
      fieldsComposite = new Composite(parent, SWT.NULL);
      fieldsComposite.setLayout(SwtUtil.createLayout(2, 2));
      
      createLineWidth(fieldsComposite);
      createForeColor(fieldsComposite);
      createLineType(fieldsComposite);
      createArrow(fieldsComposite);
      
      // The initial enabled state matches the checkbox, so the fields start greyed out when no
      // layout was given.
      SwtUtil.setEnabled(fieldsComposite, activated);
      
      super.createCtrl(parent);
   }

   private void createActivate(Composite parent)
   {
      Button activate = new Button(parent, SWT.CHECK);
      activate.setText("Set Layout");
      activate.setSelection(layout!=null);
      activate.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            DialogEditConnectionLayout.this.activated = activate.getSelection();
            SwtUtil.setEnabled(fieldsComposite, activated);
            // Besides the container, each registered field's own control is switched to the same
            // state.
            for(FieldData<?> field : creator.get_fields())
            {
               field.get_control().setEnabled(activated);
            }
         }
      });
   }

   private void createForeColor(Composite parent)
   {
      // The button opens a colour picker. When the user confirms, the choice becomes a lowercase
      // hex string, for example (255,128,0) gives "#ff8000", which is stored and shown as the
      // button background. When the picker returns null, the previous foreColor is returned
      // unchanged.
      cbk = new CallbackField<String>("fgcolor", "Fore Color", foreColor, new CallbackField.IButtonPressed<String>()
      {
         @Override
         public String getValue(FieldData<String> field)
         {
            RGB rgb = openForeColorDlg();
            if(rgb!=null)
            {
               // %02x pads each channel to two digits, for example 10 gives "0a", so the string
               // always has seven characters.
               String hex = String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
               foreColor = hex;
               cbk.get_control().setBackground(new Color(parent.getDisplay(), rgb));
            }
            
            return foreColor;
         }

         @Override
         public String getText(String object)
         {
            return object;
         }
      });
      creator.create_field(cbk, parent);
      // When toRGB yields null, foreColor keeps its original text and no background colour is set.
      RGB rgb = ColorUtil.toRGB(foreColor);
      if(rgb!=null)
      {
         foreColor = ColorUtil.toHex(rgb); // to be sure we have #XXXXXX format (can be #XXX)
         cbk.get_control().setBackground(new Color(parent.getDisplay(), rgb));
      }
   }

   private void createLineWidth(Composite parent)
   {
      // The listener keeps lineWidth in step with whatever the integer field reports.
      IntegerField f1 = new IntegerField("lineWidth", "Line Width", lineWidth);
      f1.add_modified_listener(new FieldData.I_Modified_Listener<Integer>()
      {
         @Override
         public void modified(Integer value)
         {
            lineWidth = value;
         }
      });
      creator.create_field(f1, parent);
   }
   
   private void createArrow(Composite parent)
   {
      CheckboxField f1 = new CheckboxField("arrow", "Arrow", arrow);
      f1.add_modified_listener(new FieldData.I_Modified_Listener<Boolean>()
      {
         @Override
         public void modified(Boolean value)
         {
            arrow = value;
         }
      });
      creator.create_field(f1, parent);
   }

   private void createLineType(Composite parent)
   {
      // Only NORMAL and DASH are offered, and the current lineType is preselected.
      DropdownField<LineType> f1 = new DropdownField<>("lineType", "Line Type", new LineType[] {LineType.NORMAL, LineType.DASH}, lineType);
      f1.add_modified_listener(new FieldData.I_Modified_Listener<LineType>()
      {
         @Override
         public void modified(LineType value)
         {
            lineType = value;
         }
      });
      creator.create_field(f1, parent);
   }

   private RGB openForeColorDlg()
   {
      // The picker opens on the current colour, and open() returns null if the user cancels.
      ColorDialog dlg = new ColorDialog(getShell());
      dlg.setRGB(ColorUtil.toRGB(foreColor));
      dlg.setText("Choose a Color");
      
      return dlg.open();
   }
   
   public String getForeColor()
   {
      return foreColor;
   }

   public int getLineWidth()
   {
      return lineWidth;
   }
   
   public LineType getLineType()
   {
      return lineType;
   }
   
   /**
    * Tells the caller whether the layout should be applied; the other getters still return values
    * when this is false.
    */
   public boolean isActivated()
   {
      return activated;
   }
   
   public boolean hasArrow()
   {
      return arrow;
   }
}
