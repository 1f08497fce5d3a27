/*
 * Base for treatment parameter pages. Its helpers build labeled combo, integer, double, string and
 * file fields, each tied to an attribute feature of the current treatment (ITBase). Each field's
 * listener writes user edits back through giSetAttribute and calls notifyTChanged. The combo,
 * numeric and file helpers store null when a value equals the feature's default. Subclasses build
 * fields with the create* methods and later call refreshCommonData, which reads dataFolder, both
 * parameter paths and computationProfile without null checks, so those must be created first. Two
 * further helpers add a computation-profile editor button and a package export button.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.FieldData.I_Modified_Listener;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.NumberField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.q.Engine;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.ComputationProfileDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class ParamPage extends PycatshooPage {

    /**
     * Max duration and min probability are optional for subclasses; refreshCommonData checks both
     * for null before use.
     */
    protected NumberField<Double> txtMaxDuration;
    protected NumberField<Double> txtMinProba;
    protected FieldData<String> txtPar1Path;
    protected FieldData<String> txtPar2Path;
    protected FieldData<String> dataFolder;
    protected FileField computationProfile;

    /**
     * A static, non-final width hint that every field built here uses for its GridData.
     */
    protected static int FIELD_MIN_WIDTH = 200;

    /**
     * Builds a label and a read-only combo. The combo starts on the feature default when values
     * are given, and writes to the current treatment only when the selected text differs from the
     * stored attribute.
     */
    protected Combo createComboField(Composite pnl, final IAttributeFeature feature, String label, String[] values) {
        Label labelControl = new Label(pnl, SWT.NONE);
        labelControl.setText(label);

        final Combo cmb = new Combo(pnl, SWT.READ_ONLY);
        cmb.setLayoutData(new GridData(FIELD_MIN_WIDTH, -1));
        if ( values != null ) {
            for ( String v : values )
                cmb.add(v);
            if ( feature != null && feature.getDefaultValue() != null )
                cmb.setText(feature.getDefaultValue());
        }
        
        if ( feature != null ) {
            cmb.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    ITBase tb = getCurrentTreatment();
                    // The stored value is null when the selected text equals the feature default,
                    // or, for a feature without a default, when the text is empty. Otherwise the
                    // text itself is stored.
                    if ( tb != null && !tb.giGetAttribute(feature).equals(cmb.getText()) ) {
                        tb.giSetAttribute(feature,
                                (feature.getDefaultValue() != null ? feature.getDefaultValue().contentEquals(cmb.getText()) : cmb.getText().isEmpty()) ? null : cmb.getText());
                        notifyTChanged();
                    }
                }
            });
        }
        return cmb;
    }

    protected IntegerField createIntegerField(Composite pnl, final IAttributeFeature feature, String label, int minValue, int maxValue) {
        // The field starts at the parsed default, or at minValue when the feature has none.
        // Integer.valueOf throws NumberFormatException if the default is not an integer string.
        IntegerField f = new IntegerField(feature.getName(), label, feature.getDefaultValue() != null ? Integer.valueOf(feature.getDefaultValue()) : minValue);
        f.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
        f.setMax(maxValue);
        f.setMin(minValue);

        SwtFieldCreator field_creator = new SwtFieldCreator();
        field_creator.create_field(f, pnl);
        f.add_modified_listener(new I_Modified_Listener<Integer>() {
            @Override
            public void modified(Integer e) {
                ITBase tb = getCurrentTreatment();
                // The stored string is parsed and compared with the new value. A value equal to
                // the default is stored as null: with default "10", entering 10 stores null and
                // entering 12 stores "12".
                if ( tb != null && !Integer.valueOf(tb.giGetAttribute(feature)).equals(e) ) {
                    tb.giSetAttribute(feature, (feature.getDefaultValue() != null && Integer.valueOf(feature.getDefaultValue()).equals(e)) ? null : e.toString());
                    notifyTChanged();
                }
            }
        });

        return f;
    }

    protected NumberField<Double> createDoubleField(Composite pnl, final IAttributeFeature feature, String label, double minValue, double maxValue) {
        // As for integers, the field starts at the parsed default or at minValue, and the range is
        // set through setMinMax.
        NumberField<Double> f = new NumberField<Double>(feature.getName(), label, feature.getDefaultValue() != null ? Double.valueOf(feature.getDefaultValue()) : minValue);
        f.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
        f.setMinMax(minValue, maxValue);

        SwtFieldCreator field_creator = new SwtFieldCreator();
        field_creator.create_field(f, pnl);

        f.add_modified_listener(new I_Modified_Listener<Double>() {
            @Override
            public void modified(Double e) {
                ITBase tb = getCurrentTreatment();
                // Double.equals is used, so 1.0 against a stored "1.0" counts as unchanged. With
                // default "1.0", entering 1.0 stores null.
                if ( tb != null && !Double.valueOf(tb.giGetAttribute(feature)).equals(e) ) {
                    tb.giSetAttribute(feature,(feature.getDefaultValue() != null && Double.valueOf(feature.getDefaultValue()).equals(e)) ? null : e.toString());
                    notifyTChanged();
                }
            }
        });

        return f;
    }

    protected StringField createStringField(Composite pnl, final IAttributeFeature feature, String label) {
        StringField f = new StringField(feature.getName(), label, feature.getDefaultValue() != null ? feature.getDefaultValue() : "");
        f.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));

        SwtFieldCreator field_creator = new SwtFieldCreator();
        field_creator.create_field(f, pnl);

        f.add_modified_listener(new I_Modified_Listener<String>() {
            @Override
            public void modified(String e) {
                ITBase tb = getCurrentTreatment();
                // Unlike the other helpers, the raw text is always stored, even when it is empty
                // or equals the default. A stored null counts as different from any text.
                if ( tb != null && (tb.giGetAttribute(feature) == null || !tb.giGetAttribute(feature).equals(e)) ) {
                    tb.giSetAttribute(feature, e);
                    notifyTChanged();
                }
            }
        });

        return f;
    }

    protected FileField createFileField(Composite pnl, final IAttributeFeature feature, String label, boolean folder, boolean write) {
        // The folder and write flags are passed straight to FileField, which picks the kind of
        // path to choose.
        FileField f = new FileField(feature.getName(), label, feature.getDefaultValue() != null ? feature.getDefaultValue() : "", folder, write);

        SwtFieldCreator field_creator = new SwtFieldCreator();
        field_creator.create_field(f, pnl);

        f.add_modified_listener(new I_Modified_Listener<String>() {
            @Override
            public void modified(String e) {
                ITBase tb = getCurrentTreatment();
                if ( tb != null && (tb.giGetAttribute(feature) == null || !tb.giGetAttribute(feature).equals(e)) ) {
                    // Null is stored when the text is empty and there is no default, or when it
                    // equals the default; otherwise the path text is stored.
                    tb.giSetAttribute(feature,
                    		(feature.getDefaultValue() == null && e.isEmpty()) ||
                    		(feature.getDefaultValue() != null && feature.getDefaultValue().equals(e))
                    		? null
                    		: e);
                    notifyTChanged();
                }
            }

        });

        return f;
    }

    protected void createMaxDuration(Composite pnl) {
        // Max duration is any double from 0 up to positive infinity.
        txtMaxDuration = createDoubleField(pnl, ITBase.maxdurationFeature, "Max Duration", 0, Double.POSITIVE_INFINITY);
    }

    protected void createDataFolder(Composite pnl) {
    	// Data Folder
        dataFolder = (FieldData)createFileField(pnl, ITBase.datafolderFeature, "Data folder", true, false);
    }

    protected void createPar1Path(Composite pnl) {
    	// Parameters file path
        txtPar1Path = (FieldData)createFileField(pnl, ITBase.par1pathFeature, "System Parameter File", false, false);
    }
 
    protected void createPar2Path(Composite pnl) {
    	// Parameter file 2 path
        txtPar2Path = (FieldData)createFileField(pnl, ITBase.par2pathFeature, "Data Parameter File", false, false);
    }

    protected void createMinProba(Composite pnl) {
        // Min probability is limited to the range 0 to 1.
        txtMinProba = createDoubleField(pnl, ITBase.minprobaFeature, "Min probability", 0, 1);
    }

    protected void createComputationProfile(Composite parent) {
        // Not tied to any feature and read-only. refreshCommonData fills its text with the
        // treatment's profile names joined by ";".
        computationProfile = new FileField("cp", "Computation profile", "", false, false);
        computationProfile.setReadOnly(true);
        computationProfile.create(parent);
        ((GridData)computationProfile.get_btn_browse().getLayoutData()).minimumWidth = 100;
        computationProfile.get_btn_browse().setText("Edit ...       ");
        // replace the browse action by the profile editor
        computationProfile.get_btn_browse().removeListener(SWT.Selection, computationProfile.get_btn_browse().getListeners(SWT.Selection).clone()[0]);
        computationProfile.get_btn_browse().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                // The dialog edits the current treatment's profiles against the system's profile
                // list. getCurrentTreatment is dereferenced, so a treatment must be current when
                // the button is clicked.
                ComputationProfileDlg dlg = new ComputationProfileDlg(getShell(),
                		"Computation profile of " + getCurrentTreatment().getName(),
                		getSystem().getProfiles(), getCurrentTreatment());
                dlg.addDialogListener(new ISwtDialogListener() {
                    @Override
                    public void onOpen(ADialog dialog) {
                    }
                    
                    @Override
                    public void onCancel(ADialog dialog) {
                    }
                    
                    @Override
                    public void onApply(ADialog dialog) {
                        notifyTChanged();
                    }
                });
                dlg.open();
            }
        });

    }
    
	protected void createExportBtn(Composite parent) {
    	// Export button to export the system as a "package"
        Button btnDownload = new Button(parent, SWT.NONE);
        btnDownload.setText("Export Package");
        btnDownload.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // A save dialog filtered to *.zip; a null result, as on cancel, skips the export.
                String file_name =
                		SwtUtil.prompt_file_path_save("Select file", null, parent.getShell(), new String[]{"*.zip"}, null);
                ITBase q = getCurrentTreatment();
                if ( file_name != null ) {
                    try {
                    	Engine engine = new Engine();
                    	// An XSL file is used only when the treatment is an IQBase with a
                    	// non-empty XSL name. It is resolved under Config.getXslPath(), so a name
                    	// "a.xsl" becomes the absolute path of that folder plus "a.xsl"; otherwise
                    	// null is set.
                    	String xslPath = q instanceof IQBase ? ((IQBase)q).getXslFile() : null;
                    	engine.setSeqXslFile(xslPath != null && !xslPath.isEmpty() ? new File(Config.getXslPath()+File.separator+xslPath).getAbsolutePath() : null);
                    	engine.setEnv(getSystem(), getBdc(), q);
                    	engine.exportPackage(file_name, false);
						SwtUtil.info("Export package", "Package exported successfully", parent.getShell());
					} catch (IOException e) {
						// Only IOException is reported in an error dialog; other exceptions from
						// the engine are not caught here.
						SwtUtil.error("Export package",e, parent.getShell());
					}
                }
            }
        });

    }

	/**
     * refresh the fields shared by all treatment pages
     */
    protected void refreshCommonData() {
        // With no current treatment, every field keeps its value.
        ITBase t = getCurrentTreatment();
        if ( t == null )
            return;

        // Each value is compared before set_value, so only fields whose displayed value differs
        // from the treatment are updated.
        if ( !((String)dataFolder.get_value()).equals(t.getDataFolder()) )
            dataFolder.set_value(t.getDataFolder());
        if ( !((String)txtPar1Path.get_value()).equals(t.getPar1Path()) )
        	txtPar1Path.set_value(t.getPar1Path());
        if ( !((String)txtPar2Path.get_value()).equals(t.getPar2Path()) )
            txtPar2Path.set_value(t.getPar2Path());
        // These two fields are null-checked because subclasses may not create them; the stored
        // Double must equal the treatment value exactly to be left alone.
        if ( txtMaxDuration != null && !((Double)txtMaxDuration.get_value()).equals(t.getMaxDuration()) )
            txtMaxDuration.set_value(t.getMaxDuration());
        if ( txtMinProba != null && !((Double)txtMinProba.get_value()).equals(t.getMinProba()) )
            txtMinProba.set_value(t.getMinProba());
        
        ((Text)(Object)computationProfile.get_control()).setText(String.join(";",t.getProfiles().stream().map(x -> x.getName()).toArray(String[]::new)));

    }
}
