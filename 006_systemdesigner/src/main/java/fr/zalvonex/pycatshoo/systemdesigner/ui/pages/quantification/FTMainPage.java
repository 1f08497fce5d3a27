/*
 * Builds an SWT settings page for the fault-tree quantifications (IFT objects) of the current
 * system. A control bar lets the user pick, create, remove, rename and copy a quantification, and
 * a form below edits the selected one's expression, cuts max order, option bits and quantification
 * software. Each widget listener writes to the current IFT only when the widget value differs from
 * the model, then calls notifyTChanged. refreshPage does the reverse: it rebuilds the selection
 * combo from the system's FT list, then copies the current FT's values into the widgets. create
 * must run first, because both directions dereference the widgets it builds.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.FTConditionDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.FTModifiedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.OutlinePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FTMainPage extends ParamPage {

	private Combo cmbSelection;
	/**
	 * Holds the FTs in the same order as the items of cmbSelection, so a combo index is also an
	 * index into this list; refreshFTSelection replaces it on every refresh.
	 */
	private List<IFT> ftList = new ArrayList<IFT>();
	private Combo cmbXfta;
	private Text txtExpression;
	private IntegerField txtMaxOrder;
	private Button btnImportanceFactor;
	private Button btnSensitivity;

	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		setQuantificationType("current_ft", parent);

		createCtrlBar(composite);
		createGeneralData(composite);

		// Runs only after both widget groups exist, because refreshPage writes into them.
		refresh();

		// Listen to Q events
		addQEventListener();

		// Add model listener
		addQContextListener();
	}

	/**
	 * Create control bar
	 *
	 * @param parent
	 */
	private void createCtrlBar(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		// Six columns hold one row: the label, the selection combo and the four buttons.
		composite.setLayout(new GridLayout(6, false));
		GridData data = new GridData();
		composite.setLayoutData(data);

		// Label
		Label label = new Label(composite, SWT.NONE);
		label.setText("Quantification: ");

		// Selection field
		this.createSelectionField(composite);

		// Add button
		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png",
				OutlinePage.class));
		btn.setToolTipText("Create New Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Ask for name
				InputDialog dlg = new InputDialog(parent.getShell(),
						"Create Quantification", "Name: ", "", null);
				dlg.open();
				String name = dlg.getValue();
				// InputDialog returns null on cancel, and a blank name is treated the same, so no
				// FT is created in either case.
				if (name == null || name.trim().length() == 0) {
					return;
				}

				// The new FT is attached to the system, given default values (minimum probability
				// 0.0, max order 1000, empty expression) and then made current.
				IFT ft = IPycatshooSystemDomain.instance.createFT();
				ISystem system = getSystem();
				system.addFT(ft);
				ft.setName(name);
				ft.setMinProba(0.0);
				ft.setMaxOrder(1000);
				ft.setExpr("");
				setCurrentFT(ft);
			}
		});

		// Remove button
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png",
				OutlinePage.class));
		btn.setToolTipText("Remove Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Remove current quantification
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				ft.dispose();
				// Load another quantification
				List<IFT> fts = getSystem().getFTs();
				// The replacement is the first FT of the system's list. If the list is empty, a
				// new FT named "Quantification 1" is created, so the page still has an FT to edit.
				if (fts.size() > 0) {
					ft = fts.get(0);
				} else {
					ft = IPycatshooSystemDomain.instance.createFT();
					getSystem().addFT(ft);
					ft.setName("Quantification 1");
				}
				setCurrentFT(ft);
			}
		});

		// Rename
		btn = new Button(composite, SWT.NONE);
		btn.setToolTipText("Rename Quantification");
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png",
				QMainPage.class));
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				InputDialog dlg = new InputDialog(parent.getShell(),
						"Rename Quantification", "Enter new name: ",
						ft.getName(), null);
				dlg.open();
				String name = dlg.getValue();
				// Renaming calls notifyTChanged directly, because the current FT does not change
				// and setCurrentFT is not called.
				if (name != null && !(name.trim().length() == 0)) {
					ft.setName(name);
					notifyTChanged();
				}
			}
		});

		// Copy button
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png",
				QMainPage.class));
		btn.setToolTipText("Copy Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				final IFT currentFT = getCurrentFT();
				if (currentFT == null)
					return;

				// Ask for name
				InputDialog dlg = new InputDialog(parent.getShell(),
						"Create Quantification", "Name: ", currentFT.getName()
								+ " Copy", null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0)
					return;

				// The clone takes the entered name and is added to the system as a separate entry,
				// which then becomes current.
				IFT ft = (IFT) currentFT.cloneFull();
				ft.setName(name);
				ISystem system = getSystem();
				system.addFT(ft);
				setCurrentFT(ft);
			}
		});
	}

	/**
	 * Create selection field
	 *
	 * @param parent
	 */
	private void createSelectionField(Composite parent) {
		cmbSelection = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSelection.setLayoutData(data);

		// Catch selection event
		cmbSelection.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// An index of -1 means nothing is selected and maps to a null FT. Reselecting the
				// FT that is already current returns early, so nothing is reloaded.
				int index = cmbSelection.getSelectionIndex();
				IFT ft = null;
				if (index >= 0)
					ft = ftList.get(index);
				if (getCurrentFT() == ft)
					return;
				setCurrentFT(ft);
			}
		});
	}

	/**
	 * Create general data
	 *
	 * @param parent
	 */
	private void createGeneralData(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		// Expression
		createExpression(composite);

		// Other common parameters
		this.createComputationProfile(composite);
		this.createDataFolder(composite);
		this.createMaxDuration(composite);

		// Cuts max order
		this.createMaxOrder(composite);

		// Minimum probability
		this.createMinProba(composite);

		// Options
		this.createOptions(composite);

		this.createPar1Path(composite);

		this.createPar2Path(composite);

		// Quantification software
		this.createXFTA(composite);

		// Export button
		this.createExportBtn(composite);
	}

	/**
	 * Create cuts max order field
	 *
	 * @param parent
	 */
	private void createMaxOrder(Composite parent) {
		// The field accepts whole numbers from 1 to 100, as set by setMin and setMax below.
		txtMaxOrder = new IntegerField("Order", "Cuts max order", 100);
		txtMaxOrder.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
		txtMaxOrder.setMax(100);
		txtMaxOrder.setMin(1);
		SwtFieldCreator creator = new SwtFieldCreator();
		creator.create_field(txtMaxOrder, parent);
		txtMaxOrder
				.add_modified_listener(new FieldData.I_Modified_Listener<Integer>() {
					@Override
					public void modified(Integer value) {
						IFT ft = getCurrentFT();
						// The equality check stops a refresh, which sets the value
						// programmatically, from writing it back and raising a change
						// notification.
						if (ft == null || ft.getMaxOrder().equals(value))
							return;
						ft.setMaxOrder(value);
						notifyTChanged();
					}
				});
	}

	/**
	 * Create option check boxes
	 *
	 * @param parent
	 */
	private void createOptions(Composite parent) {

		// Importance factor calculation
		Label l = new Label(parent, SWT.NONE);
		l.setText("Importance factor:");
		btnImportanceFactor = new Button(parent, SWT.CHECK);
		btnImportanceFactor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				// Bit 0x01 of the options stores the importance-factor flag. Clearing it keeps the
				// other bits: options 0x03 with the box unchecked gives (0x03 & ~0x01) | 0x00 =
				// 0x02, so sensitivity stays on.
				if (((ft.getOptions() & 0x01) != 0) == btnImportanceFactor
						.getSelection())
					return;
				ft.setOptions((ft.getOptions() & (~0x01))
						| (btnImportanceFactor.getSelection() ? 0x01 : 0x00));
				notifyTChanged();
			}
		});

		// Sensitivity calculation
		l = new Label(parent, SWT.NONE);
		l.setText("Sensitivity:");
		btnSensitivity = new Button(parent, SWT.CHECK);
		btnSensitivity.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				// Bit 0x02 stores the sensitivity flag and is updated in the same way: options
				// 0x01 with the box checked gives (0x01 & ~0x02) | 0x02 = 0x03.
				if (((ft.getOptions() & 0x02) != 0) == btnSensitivity
						.getSelection())
					return;
				ft.setOptions((ft.getOptions() & (~0x02))
						| (btnSensitivity.getSelection() ? 0x02 : 0x00));
				notifyTChanged();
			}
		});
	}

	/**
	 * Create combo box with pre-selected XFTA
	 *
	 * @param parent
	 */
	private void createXFTA(Composite parent) {

		Label l = new Label(parent, SWT.NONE);
		l.setText("Quantification software:");
		cmbXfta = new Combo(parent, SWT.READ_ONLY);

		// When the configured fault-tree type is ALL, every value except NONE and ALL is listed.
		// Otherwise only the configured type is listed, and nothing is listed if that type is
		// NONE.
		FtQuantifierType bqt = getBdc().getFaultTree();
		for (FtQuantifierType qt : FtQuantifierType.values()) {
			if (bqt != FtQuantifierType.ALL && bqt != qt)
				continue;
			if (qt == FtQuantifierType.NONE
					|| qt == FtQuantifierType.ALL)
				continue;
			// The data is stored before add, so getItemCount still equals the position the new
			// item will take. refreshGeneralData looks up this name-to-index map to select the
			// entry.
			cmbXfta.setData(qt.toString(), cmbXfta.getItemCount());
			cmbXfta.add(qt.toString());
		}

		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbXfta.setLayoutData(data);

		cmbXfta.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				// The model value is parsed back from the displayed text, which is the enum's
				// toString.
				FtQuantifierType qt = FtQuantifierType.fromString(cmbXfta
						.getText());
				if (ft.getQuantifier() == qt)
					return;
				ft.setQuantifier(qt);
				notifyTChanged();
			}
		});
	}

	/**
	 * Create expression field
	 *
	 * @param parent
	 */
	private void createExpression(Composite parent) {

		Label l = new Label(parent, SWT.NONE);
		l.setText("Expression: ");
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 0));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		txtExpression = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtExpression.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtExpression.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent ev) {
				IFT ft = getCurrentFT();
				if (ft == null)
					return;
				// The modify listener also fires when refreshGeneralData calls setText, so this
				// comparison stops the model from being rewritten and notified on a refresh.
				if (ft.getExpr().equals(txtExpression.getText()))
					return;
				ft.setExpr(txtExpression.getText());
				// The "ST:" prefix selects the STATE condition type and any other text selects
				// PORT. For example, "ST:x" gives STATE and "x" gives PORT.
				if (txtExpression.getText().startsWith("ST:")) {
					ft.setType(ConditionType.STATE);
				} else {
					ft.setType(ConditionType.PORT);
				}
				notifyTChanged();
			}
		});

		// Edit button
		Button btnEdit = new Button(composite, SWT.NONE);
		btnEdit.setText("Edit ...       ");
		GridData data = new GridData();
		data.horizontalIndent = 10;
		data.minimumWidth = 100;
		btnEdit.setLayoutData(data);

		btnEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (getCurrentFT() == null)
					return;
				Shell shell = getShell();
				FTConditionDlg dlg = new FTConditionDlg(getCurrentFT(),
						getSystem(), getBdc(), shell);
				// Only an apply in the dialog publishes an FTModifiedEvent for the current FT.
				// Open and cancel do nothing here.
				dlg.addDialogListener(new ISwtDialogListener() {

					@Override
					public void onOpen(ADialog dialog) {
					}

					@Override
					public void onCancel(ADialog dialog) {
					}

					@Override
					public void onApply(ADialog dialog) {
						getApplication().fireEvent(
								new FTModifiedEvent(getCurrentFT()));
					}
				});
				dlg.open();
			}

		});
	}

	@Override
	public void refreshPage() {
		// The flag is cleared first, marking the page as up to date before its widgets are
		// reloaded.
		refreshRequired = false;
		// The selection runs first because it may switch the current FT, and the general data must
		// then be read from the FT actually in use.
		refreshFTSelection();
		refreshGeneralData();
	}

	/**
	 * Refresh all common data
	 */
	private void refreshGeneralData() {
		IFT ft = getCurrentFT();
		// With no current FT the widgets keep their previous contents.
		if (ft == null)
			return;
		// Refresh all model data
		if (!txtExpression.getText().equals(ft.getExpr()))
			txtExpression.setText(ft.getExpr());
		if (!txtMaxOrder.get_value().equals(ft.getMaxOrder()))
			txtMaxOrder.set_value(ft.getMaxOrder());
		if (((ft.getOptions() & 0x01) != 0) != btnImportanceFactor
				.getSelection())
			btnImportanceFactor.setSelection((ft.getOptions() & 0x01) != 0);
		// Unlike the other widgets, the sensitivity box is checked for null before use.
		if (btnSensitivity != null)
			if (((ft.getOptions() & 0x02) != 0) != btnSensitivity
					.getSelection())
				btnSensitivity.setSelection((ft.getOptions() & 0x02) != 0);
		// The index comes from the map filled in createXFTA. A quantifier that is not listed gives
		// null, and the first item is shown.
		Object o = cmbXfta.getData(ft.getQuantifier().toString());
		cmbXfta.select(o != null ? (int) o : 0);
		refreshCommonData();
	}

	/**
	 * Refresh the quantification selection field
	 */
	private void refreshFTSelection() {
		// Every combo item is rebuilt from the system's list, so names changed by rename or copy
		// appear.
		ftList = getSystem().getFTs();
		cmbSelection.removeAll();
		for (IFT ft : ftList) {
			cmbSelection.add(ft.getName());
		}
		IFT ft = getCurrentFT();
		int index = ftList.indexOf(ft);
		// Security check
		if (index < 0 && ftList.size() > 0) {
			setCurrentFT(ftList.get(0));
		} else {
			cmbSelection.select(index);
		}
	}

	@Override
	public String getId() {
		// Identifier of this page, returned as a fixed string.
		return "ft_page";
	}

}
