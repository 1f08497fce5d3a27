/*
 * Manages the quantifications (IQ) owned by the current system and edits the selected one's
 * general parameters. A control bar pairs a selection combo with create, remove, rename and copy
 * buttons. Create, remove and copy do nothing while a simulation runs. Most fields come from
 * ParamPage helpers bound to IQ features. refreshPage rebuilds the combo from the system's list,
 * reloads the XSL file names from Config, then pushes the current quantification's values into the
 * widgets. create sets the quantification type, builds all widgets, refreshes them once, and only
 * then attaches the listeners.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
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

/**
 * Main Q page.
 */
public class QMainPage extends ParamPage {

	/** the field min width */
	private static int FIELD_MIN_WIDTH = 200;

	/**
	 * Kept in the same order as cmbSelection's items, so a combo index is also an index into this
	 * list; it is replaced each time the combo is refilled.
	 */
	private List<IQ> qList = new ArrayList<IQ>();
	private Combo cmbSelection;
	private Combo cmbXslFile;
	private Button btnKeepSeqForInd;
	private IntegerField txtNrSimulations;
	private IntegerField txtNrTimeStamps;
	private IntegerField txtRNGSeed;
	private IntegerField txtRestPerc;

	@Override
	public void create(Composite parent) {

		// Create composite
		Composite composite = new Composite(parent, SWT.NONE);

		// Create gridlayout
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Sets this page's quantification type key to "current_quantification" before any widget
		// or listener is created.
		setQuantificationType("current_quantification", parent);

		createCtrlBar(composite);
		createGeneralData(composite);
		// Called only after all widgets exist, because refreshing touches the selection combo, the
		// XSL combo and the integer fields.
		refresh();
		// Create listeners
		addQEventListener();
		addQContextListener();
	}

	/**
	 * Creates the ctrl bar.
	 * @param parent the parent
	 */
	private void createCtrlBar(Composite parent) {
		// Create composite
		Composite composite = new Composite(parent, SWT.NONE);

		// Create gridlayout
		composite.setLayout(new GridLayout(6, false));
		GridData data = new GridData();
		composite.setLayoutData(data);

		// Label
		Label label = new Label(composite, SWT.NONE);
		label.setText("Quantification: ");

		createSelectionField(composite);

		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", OutlinePage.class));
		btn.setToolTipText("Create New Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating()) {
					return;
				}
				// JFace returns null from getValue when the dialog is cancelled; that case and
				// blank names both abort creation.
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Quantification", "Name: ", "", null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0) {
					return;
				}

				// A new quantification is added to the system and given defaults of 1000.0 max
				// duration, 1000 sequences and seed 0 before becoming current.
				IQ q = IPycatshooSystemDomain.instance.createQ();
				ISystem system = getSystem();
				system.addQ(q);
				q.setName(name);
				q.setMaxDuration(1000.0d);
				q.setNrSequences(1000);
				q.setRngSeed(0);
				setCurrentQ(q);
			}

		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", OutlinePage.class));
		btn.setToolTipText("Remove Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating()) {
					return;
				}
				IQ q = getCurrentQ();
				if (q == null) {
					return;
				}
				// The removed quantification is detached from its parent system. The first
				// remaining one becomes current, or a new "Quantification 1" is created, so this
				// button never leaves the system with none.
				ISystem system = (ISystem) q.giGetParent();
				system.removeQ(q);
				List<IQ> qs = getSystem().getQs();
				if (qs.size() > 0) {
					q = qs.get(0);
				} else {
					q = IPycatshooSystemDomain.instance.createQ();
					getSystem().addQ(q);
					q.setName("Quantification 1");
				}
				setCurrentQ(q);
			}

		});

		btn = new Button(composite, SWT.NONE);
		btn.setToolTipText("Rename Quantification");
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", QMainPage.class));
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IQ q = getCurrentQ();
				if (q == null) {
					return;
				}
				// The dialog is pre-filled with the current name, and blank or cancelled input
				// leaves the name unchanged.
				InputDialog dlg = new InputDialog(parent.getShell(), "Rename Quantification", "Enter new name: ",
						q.getName(), null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0) {
					return;
				}
				q.setName(name);
				notifyTChanged();
			}

		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png", QMainPage.class));
		btn.setToolTipText("Copy Quantification");
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating()) {
					return;
				}
				IQ currentQ = getCurrentQ();
				if (currentQ == null) {
					return;
				}

				InputDialog dlg = new InputDialog(parent.getShell(), "Create Quantification", "Name: ",
						currentQ.getName() + " Copy", null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0) {
					return;
				}

				// The copy is cloned from the current quantification, renamed, added to the same
				// system and made current.
				IQ q = (IQ) currentQ.cloneFull();
				q.setName(name);
				ISystem system = getSystem();
				system.addQ(q);

				setCurrentQ(q);
			}

		});

	}

	/**
	 * Creates the selection field.
	 * @param parent the parent
	 */
	private void createSelectionField(Composite parent) {
		cmbSelection = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSelection.setLayoutData(data);
		cmbSelection.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = cmbSelection.getSelectionIndex();
				// An index of -1 (no selection) yields null; when the picked quantification is
				// already current, nothing is reset.
				IQ q = null;
				if (index >= 0) {
					q = qList.get(index);
				}
				if (getCurrentQ() == q) {
					return;
				}
				setCurrentQ(q);
			}

		});
	}

	/**
	 * Creates the general data.
	 * @param parent the parent
	 */
	private void createGeneralData(Composite parent) {
		// Create composite
		Composite composite = new Composite(parent, SWT.NONE);

		// Create gridlayout
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		//Create all fields
		createComputationProfile(composite);
		createDataFolder(composite);

		// Bounds passed here limit input, e.g. Restitution Percentage accepts 0 to 100 and
		// Indicator Instants 0 to 1000.
		txtNrSimulations = createIntegerField(composite, IQ.nrsequencesFeature, "Nr Simulations", 0, Integer.MAX_VALUE);
		createMaxDuration(composite);
		txtNrTimeStamps = createIntegerField(composite, IQ.nrtimestampsFeature, "Indicator Instants", 0, 1000);
		txtRNGSeed = createIntegerField(composite, IQ.rngseedFeature, "RNG Seed", 0, 10000000);
		createKeepSeqForInd(composite);
		createPar1Path(composite);
		createPar2Path(composite);
		txtRestPerc = createIntegerField(composite, IQ.restpercFeature, "Restitution Percentage", 0, 100);
		// Items are filled by refreshXslFile rather than here.
		cmbXslFile = createComboField(composite, IQ.xslfileFeature, "Xsl File:", null);
		createExportBtn(composite);
	}

	/**
	 * Creates the keep seq for ind.
	 * @param parent the parent
	 */
	private void createKeepSeqForInd(Composite parent) {
		new Label(parent, SWT.NONE).setText("Keep filtered sequences for indicators:");
		btnKeepSeqForInd = new Button(parent, SWT.CHECK);
		btnKeepSeqForInd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IQ q = getCurrentQ();
				if (q == null) {
					return;
				}
				// Model and notification are skipped when the checkbox already matches the stored
				// value.
				if (q.getKeepSeqForInd()==btnKeepSeqForInd.getSelection()) {
					return;
				}
				q.setKeepSeqForInd(btnKeepSeqForInd.getSelection());
				notifyTChanged();
			}

		});
	}

	/**
	 * Refresh general data.
	 */
	private void refreshGeneralData() {
		IQ q = getCurrentQ();
		if (q == null) {
			return;
		}
		// Each integer field is written only when its value differs from the model's, so unchanged
		// fields are left alone.
		if (!txtNrSimulations.get_value().equals(q.getNrSequences())) {
			txtNrSimulations.set_value(q.getNrSequences());
		}
		if (!txtNrTimeStamps.get_value().equals(q.getNrTimeStamps())) {
			txtNrTimeStamps.set_value(q.getNrTimeStamps());
		}
		if (!txtRNGSeed.get_value().equals(q.getRngSeed())) {
			txtRNGSeed.set_value(q.getRngSeed());
		}
		// The checkbox is set unconditionally, since setting a boolean selection has no comparison
		// to make.
		btnKeepSeqForInd.setSelection(q.getKeepSeqForInd());
		if (!txtRestPerc.get_value().equals(q.getRestPerc())) {
			txtRestPerc.set_value(q.getRestPerc());
		}
		refreshCommonData();
	}

	/**
	 * Refresh elt selection.
	 */
	private void refreshQSelection() {
		// Taking the system's list anew keeps qList indices aligned with the combo items added
		// just below.
		qList = getSystem().getQs();
		cmbSelection.removeAll();
		for (IQ q : qList) {
			cmbSelection.add(q.getName());
		}

		IQ q = getCurrentQ();
		int index = qList.indexOf(q);
		// If the current quantification is gone and others exist, the first becomes current; with
		// an empty list, index is -1 and removeAll has already left the combo without a selection.
		if (index < 0 && qList.size() > 0) {
			setCurrentQ(qList.get(0));
		} else {
			cmbSelection.select(index);
		}
	}

	private void refreshXslFile() {
		cmbXslFile.removeAll();
		// The leading empty entry stands for no XSL file, so a stored empty name matches index 0.
		cmbXslFile.add("");
		for (File file : Config.getXslFiles()) {
			cmbXslFile.add(file.getName());
		}
		IQ q = getCurrentQ();
		if (q == null) {
			return;
		}
		List<String> list = Arrays.asList(cmbXslFile.getItems());
		int index = list.indexOf(q.getXslFile());
		// The combo is selected only when the stored file name is among the items; otherwise it
		// stays without a selection after removeAll.
		if (index >= 0 || list.size() <= 0) {
			cmbXslFile.select(index);
		}
	}

	@Override
	public void refreshPage() {
		// The flag is cleared and the page always refreshes, whatever refreshRequired held.
		refreshRequired = false;
		refreshQSelection();
		refreshXslFile();
		refreshGeneralData();
	}

	@Override
	public String getId() {
		return "q_page";
	}

}
