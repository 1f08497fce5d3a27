package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.ImageField;
import fr.zalvonex.ibee.swt.core.util.NumberField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.util.Distribution;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to choose the distribution type and its parameters for one output port, for one component
 * or for several.
 */
public class DistributionDlg extends ADialog {

	/*Data*/
	private IComponent component;           /*Component to which the output port belongs*/
	/**
	 * Non-null only when built from a list; done() then applies the distribution to every
	 * component in it.
	 */
	private List<IComponent> components;    /*Components to which the output port belongs*/
	private IBdcOutPort bdcOutPort;         /*BDC output port*/
	private IProfile profile;               /*Profile (for overloading)*/
	private IOutPort outPort;               /*Output port*/

	/*Widgets*/
	private StringField	cmbKind;
	private ImageField image;
	/**
	 * Fields for parameters P1 to P3; only as many as the chosen type uses stay visible.
	 */
	private NumberField<Double>[] txtP = new NumberField[3];
	/**
	 * Indexed by DistributionType ordinal, so it must have at least one slot per type; slot 0 has
	 * no image.
	 */
	private Image[] images = new Image[12];

	/**
	 * Dialog constructor.
	 * 
	 * @param component Component to which the output port belongs.
	 * @param bdcOutPort BDC   output port.
	 * @param profile   Profile (for overloading) or null for initial value.
	 * @param shell     Parent shell.
	 */
	public DistributionDlg(IComponent component, IBdcOutPort bdcOutPort, IProfile profile, Shell shell) {
		super(shell, "Distribution of " + bdcOutPort.getName() + " values" + (profile != null ? " [" + profile.getName() + "]" : ""));
		this.component = component;
		this.bdcOutPort = bdcOutPort;
		this.profile = profile;
		// outPort may be null, in which case the fields start at 0 and NONE.
		this.outPort = SystemUtil.getOutPort(component, bdcOutPort.getName(), profile);
	}
	
	/**
	 * Dialog constructor.
	 * 
	 * @param components The list of common components the distribution must be edited to.
	 * @param bdcOutPort BDC   output port.
	 * @param profile   Profile (for overloading) or null for initial value.
	 * @param shell     Parent shell.
	 */
	public DistributionDlg(List<IComponent> components, IBdcOutPort bdcOutPort, IProfile profile, Shell shell) {
		super(shell, "Distribution of " + bdcOutPort.getName() + " values" + (profile != null ? " [" + profile.getName() + "]" : ""));
		this.components = components;
		// The list must not be empty; the first component supplies the values shown.
		this.component = components.get(0);
		this.bdcOutPort = bdcOutPort;
		this.profile = profile;
		this.outPort = SystemUtil.getOutPort(component, bdcOutPort.getName(), profile);
	}

	/**  Contents creator. */
	@Override
	public void createContents(Composite parent) {
		
		/* Main form */
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 0));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/* Combo box for distribution choice */
		cmbKind = new StringField("Kind", "Distribution", "");
		cmbKind.set_enums(Arrays.stream(DistributionType.values()).map(x -> x.toString()).collect(Collectors.toList()));
		cmbKind.setReadOnly(true);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 200;
		cmbKind.set_field_layout(gd);
		cmbKind.create(composite);

		/* image */
		image = new ImageField("PDF", "PDF", null);
		// Reuses the combo's layout data, so the image also gets a 200-pixel minimum width.
		image.set_field_layout(gd);
		image.create(composite);

		/* Parameters */
		for (int n = 0; n < 3; ++n) {
			// Parameter numbers are 1-based, so field n shows getPI(n + 1).
			txtP[n] = new NumberField<Double>("P" + (n + 1), "", outPort != null ? outPort.getPI(n + 1) : Double.valueOf(0));
			txtP[n].create(composite);
		}

		/* Loading bitmaps of distributions */
		images[0] = null;
		for (int i = 1; i < DistributionType.values().length; ++i)
			images[i] = ImageUtil.getBitmapImage("/img/" + DistributionType.values()[i] + ".png", PycatshooPage.class);

		/* Add listener */
		cmbKind.add_modified_listener(new FieldData.I_Modified_Listener<String>() {
			@Override
			public void modified(String value) {
				// The selection index equals the enum ordinal because the choices were added in
				// values() order.
				image.set_value(images[((Combo) cmbKind.get_control()).getSelectionIndex()]);
				DistributionType type = DistributionType.values()[((Combo) cmbKind.get_control()).getSelectionIndex()];
				for(int i = 0; i < txtP.length; ++i) {
					String name = type.getParamName(i+1);
					// Hides parameter fields the type does not use and renames the rest; the pack
					// after the loop resizes the form.
					txtP[i].setVisible(name != null);
					if(name != null) txtP[i].set_label(name);
				}
				parent.pack();
			}
		});

		/* Initialization */
		cmbKind.set_value(outPort != null ? outPort.getDistribution().toString() : DistributionType.NONE.toString());

		/* Controls (Ok, Cancel, Help buttons)*/
		createCtrl(parent);
	}
	
	@Override
	protected boolean done() {
		
		/*Retrieving distribution parameters*/
		DistributionType dist = DistributionType.fromString((String)cmbKind.get_value());
		// P1 is always read; P2 and P3 are null when the type takes fewer parameters, e.g. {p1,
		// null, null} for a one-parameter type.
		Double[] P = new Double[] {txtP[0].get_value(),
								   dist.getNbParam() > 1 ? txtP[1].get_value() : null,
								   dist.getNbParam() > 2 ? txtP[2].get_value() : null};
		
		/*Verifying the validity of the distribution parameters*/
		String msg = new Distribution(dist, P).verify();
		// verify() returns null when the parameters are valid; returning false keeps the dialog
		// open.
		if(msg != null)
		{
			SwtUtil.error("Error on distribution " + dist.toString(), msg, getShell());
			return false;
		}
		
		/*Applying the distribution*/
		IbeeResource resource = component.giGetResource();
		// A single recorded command, so the change to all components is one undoable step.
		resource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(resource) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void executeRecorded() {
				if(components != null)
				{
					for(IComponent c : components)
						SystemUtil.setPortDistribution(c, bdcOutPort, dist, P, profile);
				}
				else
					SystemUtil.setPortDistribution(component, bdcOutPort, dist, P, profile);
			}
			
		});
		
		return true;
	}
}
