/*
 * Shows and edits the settings of one sequence exploration (ISE) of the current system at a time,
 * chosen in a combo at the top of the page. The control bar creates, removes, renames and copies
 * ISEs and then switches the page to the result through setCurrentSE. Each field listener writes
 * into the current ISE only when the widget value differs from the model, then calls
 * notifyTChanged. refreshPage runs the other way: it rebuilds the selection and XSL lists and
 * copies the model values back into the widgets.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.AlgorithmType;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.OutlinePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SEMainPage extends ParamPage {

	/**
	 * Width hint in pixels shared by the combos and integer fields, so the second column of the
	 * grid lines up.
	 */
	private static int FIELD_MIN_WIDTH = 200; 

	/**
	 * ISEs in the same order as the items of cmbSelection, so a combo index can be used directly
	 * as a list index; refreshQSelection replaces it with the system's list.
	 */
	private List<ISE> qList = new ArrayList<ISE>();

	private Combo cmbSelection;
	private Combo cmbXslFile;
	private Combo cmbAlgo;
	private IntegerField txtNrTimeStamps;
	private IntegerField txtMaxBranches;
	private IntegerField txtMaxFaults;
	private IntegerField txtRestPerc;
	private Button btnKeepSeqForInd;
	

	/**
	 * Builds the widgets first and then calls refresh, so the fields already exist when model
	 * values are copied into them; the listeners are added last.
	 */
	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		setQuantificationType("current_seq_explo", parent);

		createCtrlBar(composite);
		createGeneralData(composite);

		refresh();
		
		addQEventListener();
		addQContextListener();
	}
	
	/**
	 * Six columns hold, in order, the label, the selection combo and the four action buttons, all
	 * on one row.
	 */
	private void createCtrlBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(6, false));
		GridData data = new GridData();
		composite.setLayoutData(data);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Quantification: ");
		
		createSelectionField(composite);
		
		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", OutlinePage.class));
		btn.setToolTipText("Create New Quantification");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Quantification", "Name: ", "", null);
				dlg.open();
				String name = dlg.getValue();
				// Cancel yields null and a blank name such as "  " trims to length 0, so in both
				// cases nothing is created.
				if ((name == null) || (name.trim().length() == 0))
					return;
				// The new ISE is added to the system before it is named and given a default
				// maximum duration of 1000.0, then becomes the current selection.
				ISE q = IPycatshooSystemDomain.instance.createSE();
				ISystem system = getSystem();
				system.addSE(q);
				q.setName(name);
				q.setMaxDuration(1000.0);
				setCurrentSE(q);
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", OutlinePage.class));
		btn.setToolTipText("Remove Quantification");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE q = getCurrentSE();
				if (q == null) return;
				// After disposing, the page falls back to the first ISE the system still lists;
				// when the list is empty it adds a new one named "Quantification 1" so there is
				// still a current ISE to show.
				q.dispose();
				List<ISE> qs = getSystem().getSEs();
				if (qs.size() > 0)
					q = qs.get(0);
				else {
					getSystem().addSE(q = IPycatshooSystemDomain.instance.createSE());
					q.setName("Quantification 1");
				}
				setCurrentSE(q);
			}
		});
		
		btn = new Button(composite, SWT.NONE);
		btn.setToolTipText("Rename Quantification");
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", QMainPage.class));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE q = getCurrentSE();
				if (q == null) return;
				InputDialog dlg = new InputDialog(parent.getShell(), "Rename Quantification", "Enter new name: ", q.getName(), null);
				dlg.open();
				String name = dlg.getValue();
				if ((name == null) || (name.trim().length() == 0))
					return;
				q.setName(name);
				// Renaming keeps the same current ISE, so only a change notification is needed
				// rather than setCurrentSE.
				notifyTChanged();
			}
		});
		
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png", QMainPage.class));
		btn.setToolTipText("Copy Quantification");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE currentQ = getCurrentSE();
				if (currentQ == null) return;
				// The suggested name is the current name plus " Copy", for example "Q1 Copy";
				// cloneFull copies the settings and the name is then replaced before the clone is
				// added to the system.
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Quantification", "Name: ", currentQ.getName() + " Copy", null);
				dlg.open();
				String name = dlg.getValue();
				if ((name == null) || (name.trim().length() == 0))
					return;
				ISE q = (ISE) currentQ.cloneFull();
				q.setName(name);
				ISystem system = getSystem();
				system.addSE(q);
				setCurrentSE(q);
			}
		});
	}
	
	private void createSelectionField(Composite parent) {
		cmbSelection = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSelection.setLayoutData(data);
		cmbSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = cmbSelection.getSelectionIndex();
				ISE q = null;
				if (index >= 0) {
					q = qList.get(index);
				}
				// Identity check so choosing the already current entry does not switch the page
				// again.
				if (SEMainPage.this.getCurrentSE() == q)
					return;
				setCurrentSE(q);
			}
		});
	}
	
	/**
	 * Tableau de données générales d'analyse
	 * @param parent
	 */
	private void createGeneralData(Composite parent) { 
		// Two columns give one label-and-field pair per row; the order of the calls below is the
		// order of the rows.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		
		createComputationProfile(composite);
		createDataFolder(composite);
		createMaxDuration(composite);
		createNrTimeStamps(composite);
		createCriteria(composite);
		createHarrison(composite);
		createKeepSeqForInd(composite);
		createPar1Path(composite);
		createPar2Path(composite);
		createRestitutionPercentage(composite);
		createXslFile(composite);
		createExportBtn(composite);
	}

	private void createXslFile(Composite parent) {
		new Label(parent, SWT.NONE).setText("Xsl File:");

		cmbXslFile = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbXslFile.setLayoutData(data);
		// The model is written and a change notified only when the chosen file name differs from
		// the stored one.
		cmbXslFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getXslFile().equals(cmbXslFile.getText())) return;
				q.setXslFile(cmbXslFile.getText());
				notifyTChanged();
			}
		});
	}

	
	private void createNrTimeStamps(Composite parent) {
		// Number of indicator instants, limited to the range 1 to 10000.
		txtNrTimeStamps = new IntegerField("Instants", "Indicator Instants", 100);
		txtNrTimeStamps.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
		txtNrTimeStamps.setMax(10000);
		txtNrTimeStamps.setMin(1);

		new SwtFieldCreator().create_field(txtNrTimeStamps, parent);

		txtNrTimeStamps.add_modified_listener(new FieldData.I_Modified_Listener<Integer>() {
			public void modified(Integer value) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getNrTimeStamps().equals(value)) return; //if no change, return

				q.setNrTimeStamps(value);
				notifyTChanged();
			}
		});
	}

	private void createCriteria(Composite parent) {
		txtMaxBranches = new IntegerField("Branches", "Max branches", 100);
		txtMaxBranches.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
		// Branches and faults both accept 0 to 1000.
		txtMaxBranches.setMax(1000);
		txtMaxBranches.setMin(0);

		new SwtFieldCreator().create_field(txtMaxBranches, parent);

		txtMaxBranches.add_modified_listener(new FieldData.I_Modified_Listener<Integer>() {
			public void modified(Integer value) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getMaxBranches().equals(value)) return;

				q.setMaxBranches(value);
				notifyTChanged();
			}
		});
		
		txtMaxFaults = new IntegerField("Faults", "Max faults", 100);
		txtMaxFaults.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
		txtMaxFaults.setMax(1000);
		txtMaxFaults.setMin(0);

		new SwtFieldCreator().create_field(txtMaxFaults, parent);

		txtMaxFaults.add_modified_listener(new FieldData.I_Modified_Listener<Integer>() {
			public void modified(Integer value) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getMaxFaults().equals(value)) return;

				q.setMaxFaults(value);
				notifyTChanged();
			}
		});
		
		// Adds the minimum probability row directly after the faults row.
		createMinProba(parent);
	}

	private void createHarrison(Composite parent) {
		new Label(parent, SWT.NONE).setText("Algorithm: ");

		cmbAlgo = new Combo(parent, SWT.READ_ONLY);
		// Items are filled in enum declaration order, which lets refreshGeneralData select the
		// current algorithm by its ordinal; for example the third constant is item index 2.
		cmbAlgo.setItems(Arrays.stream(AlgorithmType.values()).map(x -> x.toString()).toArray(String[]::new));
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbAlgo.setLayoutData(data);
		cmbAlgo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getAlgorithm().toString().equals(cmbAlgo.getText())) return;
				q.setAlgorithme(AlgorithmType.fromString(cmbAlgo.getText()));
				notifyTChanged();
			}
		});
	}
	
	private void createKeepSeqForInd(Composite parent) {
		new Label(parent, SWT.NONE).setText("Keep filtered sequences for indicators:");
		
		btnKeepSeqForInd = new Button(parent, SWT.CHECK);
		btnKeepSeqForInd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISE q = getCurrentSE();
				if (q == null) return;
				// Compares the stored flag with the check state so clicking only notifies on a
				// real change.
				if (q.getKeepSeqForInd() == btnKeepSeqForInd.getSelection()) return;
				q.setKeepSeqForInd(btnKeepSeqForInd.getSelection());
				notifyTChanged();
			}
		});
	}
	/**
	 * Restitution percentage field
	 * @param parent
	 */
	private void createRestitutionPercentage(Composite parent) {
		// Percentage limited to 0 to 100.
		txtRestPerc = new IntegerField("Pct", "Restitution Percentage", 100);

		txtRestPerc.set_field_layout(new GridData(FIELD_MIN_WIDTH, -1));
		txtRestPerc.setMax(100);
		txtRestPerc.setMin(0);
		

		new SwtFieldCreator().create_field(txtRestPerc, parent);

		txtRestPerc.add_modified_listener(new FieldData.I_Modified_Listener<Integer>() {
			public void modified(Integer value) {
				ISE q = getCurrentSE();
				if (q == null) return;
				if (q.getRestPerc().equals(value)) return;

				q.setRestPerc(value);
				notifyTChanged();
			}
		});
	}
	
	private void refreshGeneralData() {
		ISE q = getCurrentSE();
		// With no current ISE the widgets keep whatever they showed before.
		if (q == null) return;
		// Each integer field is set only when it differs from the model, so a value that already
		// matches is not written again.
		if (!txtNrTimeStamps.get_value().equals(q.getNrTimeStamps()))
			txtNrTimeStamps.set_value(q.getNrTimeStamps());
		if (!txtMaxBranches.get_value().equals(q.getMaxBranches()))
			txtMaxBranches.set_value(q.getMaxBranches());
		if (!txtMaxFaults.get_value().equals(q.getMaxFaults()))
			txtMaxFaults.set_value(q.getMaxFaults());
		// The algorithm combo and the check box are set unconditionally, unlike the integer
		// fields.
		cmbAlgo.select(q.getAlgorithm().ordinal());
		btnKeepSeqForInd.setSelection(q.getKeepSeqForInd());
		if (!txtRestPerc.get_value().equals(q.getRestPerc()))
			txtRestPerc.set_value(q.getRestPerc());
		// Refreshes the inherited fields created by createComputationProfile and the other shared
		// builders.
		refreshCommonData();
	}

	private void refreshQSelection() {
		qList = getSystem().getSEs();
		cmbSelection.removeAll();
		for (ISE q : qList) {
			cmbSelection.add(q.getName());
		}
		ISE q = getCurrentSE();
		// When the current ISE is not in the system's list but the list has entries, the first
		// entry becomes current instead.
		int index = qList.indexOf(q);
		if (index < 0 && qList.size() > 0) {
			setCurrentSE(qList.get(0));
		} else {
			cmbSelection.select(index);
		}
	}
	
	private void refreshXslFile() {
		cmbXslFile.removeAll();
		// The empty entry comes first, so file names occupy indices 1 and up.
		cmbXslFile.add("");
		for (File file: Config.getXslFiles()) {
			cmbXslFile.add(file.getName());
		}
		ISE q = getCurrentSE();
		if (q == null) return;
		List<String> list = Arrays.asList(cmbXslFile.getItems());
		// The stored file name is looked up among the combo items to find the index to select.
		int index = list.indexOf(q.getXslFile());
		if (index >= 0 || list.size() <= 0) {
			cmbXslFile.select(index);
		}
	}

	@Override
	public void refreshPage() {
		// Selection is refreshed first because refreshXslFile and refreshGeneralData read
		// getCurrentSE, which refreshQSelection may change.
		refreshRequired = false;
		refreshQSelection();
		refreshXslFile();
		refreshGeneralData();
	}

	@Override
	public String getId() {
		return "se_page";
	}
}
