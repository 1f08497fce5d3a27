/*
 * Preferences dialog that shows the Python binary path and the Pycatshoo DLL path, reading both
 * from Config. Each path is created as a read-only file field and registered with the shared field
 * creator under a string id. When Apply is pressed, done() reads the values back by those same
 * ids, stores them in Config and saves the configuration.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.pycatshoo.core.Config;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Boite de dialogues de configuration de l'éditeur de systèmes
 * 
 */
public class ConfigDlg extends ADialog {

    /** creator de fields */
    private SwtFieldCreator creator = new SwtFieldCreator();

    /**
     * Constructeur
     * 
     * @param parent
     *            shell parent
     */
    public ConfigDlg(Shell parent) {
	super(parent, "Preferences"); //$NON-NLS-1$
	super.setDoPack(true);
	super.setCancelButtonName("Cancel"); //$NON-NLS-1$
	super.setDoneButtonName("Apply"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createContents(Composite parent) {
	getShell().setImage(ImageUtil.getBitmapImage("icons/config.png", getClass())); //$NON-NLS-1$

	createEngineCfg(parent);

	super.createCtrl(parent);
    }

    /**
     * Création des paramètres généraux de l'éditeur
     * 
     * @param parent
     *            parent
     */
    private void createEngineCfg(Composite parent) {
	Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
	group.setText("Engine"); //$NON-NLS-1$

	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
		| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
	group.setLayoutData(data);
	group.setLayout(new GridLayout(2, false));

	// The id "pythonpath" must match the key that done() passes to creator.get_value, or the value
	// cannot be read back.
	FileField field = new FileField("pythonpath", "Python Path", Config.getPythonBinPath(), false, false); //$NON-NLS-1$ //$NON-NLS-2$
	field.setReadOnly(true);
	creator.create_field((FieldData) field, group);

	// The layout data is fetched only after create_field, since it belongs to the control that the
	// creator builds. It is pinned to a 500-pixel width and stops grabbing extra horizontal space,
	// so long paths do not stretch the dialog.
	data = (GridData) field.get_field_layout();
	data.widthHint = 500;
	data.minimumWidth = 500;
	data.grabExcessHorizontalSpace = false;

	field = new FileField("pycatshooDll", "Pycatshoo Dll", Config.getPycatshooDllPath(), false, false); //$NON-NLS-1$ //$NON-NLS-2$
	field.setReadOnly(true);
	creator.create_field((FieldData) field, group);

	data = (GridData) field.get_field_layout();
	data.widthHint = 500;
	data.minimumWidth = 500;
	data.grabExcessHorizontalSpace = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean done() {
	// The values are read by the ids given when the fields were created, then cast to String.
	Config.setPythonBinPath((String) creator.get_value("pythonpath")); //$NON-NLS-1$
	Config.setPycatshooDllPath((String) creator.get_value("pycatshooDll")); //$NON-NLS-1$

	// Config.save() runs after both setters so that both paths are saved together; done() always
	// returns true.
	Config.save();
	return true;
    }

}
