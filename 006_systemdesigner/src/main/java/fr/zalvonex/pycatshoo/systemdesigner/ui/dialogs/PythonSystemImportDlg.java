/*
 * Lets the user pick a Python system file and an optional page config file, then runs
 * PythonSystemImporter on the system and bdc supplied through the setters. createContents lays out
 * both file fields and a button that shows a config example. done validates the fields and stores
 * the chosen paths in static fields, so the next dialog opens prefilled with them. It then builds
 * an ImportConfig from the same field keys and executes the import. setSystem and setBdc should be
 * called before Launch, since the importer receives whatever they set, null included.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.importsystem.ImportConfig;
import fr.zalvonex.pycatshoo.systemdesigner.importsystem.PythonSystemImporter;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for execution of the import of a Pycatshoo System from Python, calling PythonSystemImporter
 * An optional config file chooses what components from the system should be imported in which pages
 * 
 */
public class PythonSystemImportDlg extends ADialog {

    /** Field creator */
    private SwtFieldCreator creator = new SwtFieldCreator();
    /**
     * Both fields stay null until their setters run; done passes them unchanged to the importer.
     */
    private IBdc bdc;
    private ISystem system;

    /**
     * Static, so shared by every instance of the dialog. It prefills the Python file field and is
     * updated only in done, after validation passes.
     */
    static String lastPythonFile = null; // used to keep history
    static String lastConfigFile = null; // used to keep history

    /**
     * Setter
     * @param system - system to update
     */
    public void setSystem(final ISystem system) {
        this.system = system;
    }

    /**
     * Setter
     * @param bdc - bdc
     */
    public void setBdc(final IBdc bdc) {
        this.bdc = bdc;
    }

    /**
     * Constructor
     * 
     * @param parent
     *            The parent widget
     */
    public PythonSystemImportDlg(final Shell parent) {
        super(parent, "Import From a Python File");
    }

    @Override
    public void createContents(final Composite parent) {
        // The form fields are built first, and the done button name is set before createCtrl runs.
        this.createImportDlg(parent);
        super.setDoneButtonName("Launch");
        super.createCtrl(parent);
    }

    private void createImportDlg(final Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayoutData(grid_data);
        // Two-column grid holding the two file fields.
        composite.setLayout(new GridLayout(2, false));

        // Python file
        FileField field = new FileField("importPythonSystem", "Python System File", lastPythonFile, false, false);
        field.set_automatic_file_extension("py");
        // Makes the Python file mandatory; an empty value surfaces as the message that done reads
        // from creator.get_error_msg.
        field.add_no_empty_field_checker();
        creator.create_field((FieldData) field, composite);

        // config file
        field = new FileField("pageConfig", "Config File (optional)", lastConfigFile, false, false);
        // No empty-field checker is added to this field, so the config path may be left blank.
        field.set_automatic_file_extension("txt");
        creator.create_field((FieldData) field, composite);
        // The cast assumes the field's layout data is a GridData; setting a minimum width of 500
        // keeps long config paths visible.
        GridData gridData = (GridData) field.get_field_layout();
        gridData.minimumWidth = 500;

        // Created on parent rather than on the two-column composite, so the button sits outside
        // the file-field grid.
        Button button = new Button(parent, SWT.NO_FOCUS);
        button.setText("View Config Example");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {

                String example = "A config is a text file that indicates which components are imported into which pages. An example: \n\nPage_1:*ABC* \nPage_2:*DEF* \nPage_3:*123*\n\nEach line is a rule of form PAGE:COMPONENT\n - PAGE is the exact page name of the page to consider.\n- COMPONENT is a string pattern (* is allowed) a component must match by name in order to be imported in the corresponding page.\n\nIn the example, all components that contain 'ABC' \nin their names will be imported into page 'Page_1'. \n\nNon existing pages are automatically created.\n\nThe config is optional. If not specified, all components are imported into the first page.";
                SwtUtil.info("Config Example", example, getShell());
            }
        });

    }

    @Override
    protected boolean done() {

        // A non-null message means a field check failed, for example an empty Python file. The
        // error is shown and false is returned without starting the import.
        String msg = creator.get_error_msg();
        if (msg != null) {
            SwtUtil.showError(msg, this.getShell());
            return false;
        }

        // update dlg history
        lastPythonFile = (String) creator.get_value("importPythonSystem");
        lastConfigFile = (String) creator.get_value("pageConfig");

        // config
        ImportConfig importerConfig = new ImportConfig();
        // These keys must match the names given to the FileFields in createImportDlg, or the
        // values come back from another field or not at all.
        importerConfig.importPycatshooSystemPath = (String) creator.get_value("importPythonSystem");
        importerConfig.pageConfigPath = (String) creator.get_value("pageConfig");

        PythonSystemImporter importer = new PythonSystemImporter();
        importer.setSystem(this.system);
        importer.setBdc(this.bdc);
        try {
            importer.execute(importerConfig);
        }
        catch (IOException e) {
            // The checked IOException is rethrown wrapped in IbeeException, so done does not
            // return true when reading or importing fails.
            throw new IbeeException(e);
        }

        return true;
    }

}
