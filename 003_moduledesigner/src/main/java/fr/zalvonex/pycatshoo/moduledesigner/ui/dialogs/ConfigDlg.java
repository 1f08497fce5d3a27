/*
 * Shows a preferences dialog with an "Engine" group holding two file-path fields, for the Python
 * binary and the Pycatshoo DLL, pre-filled from Config. The fields are registered in the shared
 * field creator under the keys "pythonpath" and "pycatshooDll". done() reads the values back by
 * those same keys and writes them into Config before saving it, so the keys used in
 * createEngineCfg and done() must stay identical.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.pycatshoo.core.Config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class ConfigDlg extends ADialog
{
   /**
    * Holds every field built in createEngineCfg; done() reads the values from this same instance
    * by key, so it must not be replaced between building and applying.
    */
   private SwtFieldCreator creator = new SwtFieldCreator();
   
   /**
    * Sets the title and the button labels, and asks the dialog to pack itself to fit its contents.
    */
   public ConfigDlg(Shell parent)
   {
      super(parent, "Preferences");
      super.setDoPack(true);
      super.setCancelButtonName("Cancel");
      super.setDoneButtonName("Apply");
   }

   /**
    * The engine group is built before createCtrl is called on the same parent, so it comes before
    * anything createCtrl adds there.
    */
   public void createContents(Composite parent)
   {
      getShell().setImage(ImageUtil.getBitmapImage("icons/config.png", this.getClass()));
      
      createEngineCfg(parent);
      
      super.createCtrl(parent);
   }

   /**
    * Both path fields are read-only. A path can only be entered through Browse.
    */
   private void createEngineCfg(Composite parent)
   {
      Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
      group.setText("Engine");
      GridData data = new GridData(GridData.FILL_BOTH);
      group.setLayoutData(data);
      group.setLayout(new GridLayout(2, false));
      
      // Each field starts with the value Config holds now, so the dialog always opens on the
      // current paths.
      FileField field = new FileField("pythonpath", "Python Path", Config.getPythonBinPath(), false, false);
      field.setReadOnly(true);
      creator.create_field(field, group);
      // The cast works because the group uses a GridLayout. The 500-pixel width hint and minimum
      // width, with horizontal grab off, keep the path column at a fixed width instead of letting
      // it follow the length of the text.
      data = (GridData) field.get_field_layout();
      data.widthHint = 500;
      data.minimumWidth = 500;
      data.grabExcessHorizontalSpace = false;
      
      field = new FileField("pycatshooDll", "Pycatshoo Dll", Config.getPycatshooDllPath(), false, false);
      field.setReadOnly(true);
      creator.create_field(field, group);
      data = (GridData) field.get_field_layout();
      data.widthHint = 500;
      data.minimumWidth = 500;
      data.grabExcessHorizontalSpace = false;
   }

   /**
    * Both setters run before save(), so the two new paths are persisted together. The method
    * always returns true, and the values are stored without any check of their own.
    */
   protected boolean done()
   {
      Config.setPythonBinPath((String) creator.get_value("pythonpath"));
      Config.setPycatshooDllPath((String) creator.get_value("pycatshooDll"));
      Config.save();
      return true;
   }

   
}
