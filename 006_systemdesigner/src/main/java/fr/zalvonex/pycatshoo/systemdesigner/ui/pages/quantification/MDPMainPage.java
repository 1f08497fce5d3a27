/*
 * Lets the user define, select and edit the optimization (MDP) definitions held by the current
 * system. A control bar creates, removes, renames and copies them, and a read-only combo picks the
 * current one. The form below writes each edit straight into the current MDP and then notifies
 * listeners. refreshPage rebuilds the selection combo from the system's list, then copies model
 * values back into the widgets, touching only those that differ. The solver combo switches a stack
 * layout between two parameter groups. create must build every widget before refresh reads them.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.dialog.ISwtDialogListener;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.NumberField;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.MDPSolverType;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.MDPRewardDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.OutlinePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MDPMainPage extends ParamPage {

	// data
	private List<IMDP> mdpList = new ArrayList<IMDP>();

	// GUI
	private Combo cmbSelection;
	private Combo cmbSolver;

	private IntegerField txtRNGSeed;
	private IntegerField txtNbSimulations;
	private IntegerField txtNbStrategies;
	private IntegerField txtNbIterations;

	private NumberField<Double> txtMixPkP0;
	private NumberField<Double> txtMixPkPkm1;
	private NumberField<Double> txtROk;
	private NumberField<Double> txtEpsilon;
	private NumberField<Double> txtPGlobalModif;
	private NumberField<Double> txtPLocalActIncrement;
	private NumberField<Double> txtPLocalAction;
	private NumberField<Double> txtPLocalModif;
	private NumberField<Double> txtPNonUnifChoice;
	private NumberField<Double> txtSimuIncrement;
	private NumberField<Double> txtStratIncrement;
	private Text txtExpression;
	private Button btnEdit;
	private StackLayout stack;
	private Group mrasGroup;
	private Group peiGroup;

	@Override
	public void create(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		setQuantificationType("current_MDP", parent);

		createCtrlBar(composite);
		createGeneralData(composite);
		refresh();
		addQEventListener();
		addQContextListener();
	}

	private void createCtrlBar(Composite parent) {
		// control bar
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(6, false));
		GridData data = new GridData();
		composite.setLayoutData(data);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Optimization: ");

		createSelectionField(composite);

		// new optimization
		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", OutlinePage.class));
		btn.setToolTipText("Create New Optimization");
		// A cancelled dialog (null value) or a blank name aborts before anything is created;
		// otherwise the new MDP is added to the system, named, and made current.
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Optimization", "Name: ", "", null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0)
					return;

				IMDP mdp = IPycatshooSystemDomain.instance.createMDP();
				ISystem system = getSystem();
				system.addMDP(mdp);
				mdp.setName(name);
				setCurrentMDP(mdp);
			}
		});

		// remove optimization
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", OutlinePage.class));
		btn.setToolTipText("Remove Optimization");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IMDP mdp = getCurrentMDP();
				if (mdp == null)
					return;
				// Afterward the first MDP still listed by the system becomes current; if the list
				// is empty, a new MDP named "Optimization 1" is created and added, so a current
				// MDP is still set after removal.
				mdp.dispose();

				List<IMDP> mdps = getSystem().getMDPs();
				if (mdps.size() > 0) {
					mdp = mdps.get(0);
				} else {
					getSystem().addMDP(mdp = IPycatshooSystemDomain.instance.createMDP());
					mdp.setName("Optimization 1");
				}
				setCurrentMDP(mdp);
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setToolTipText("Rename Optimization");
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", QMainPage.class));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IMDP mdp = getCurrentMDP();
				if (mdp == null)
					return;

				// The dialog is prefilled with the current name; renaming keeps the same MDP
				// current and only notifies, since the selection itself does not change.
				InputDialog dlg = new InputDialog(parent.getShell(), "Rename Optimization", "Enter new name: ", mdp.getName(), null);
				dlg.open();

				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0)
					return;

				mdp.setName(name);
				notifyMDPChanged();
			}
		});

		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png", QMainPage.class));
		btn.setToolTipText("Copy Optimization");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IMDP current = getCurrentMDP();
				if (current == null)
					return;

				// Defaults the copy's name to the source name plus " Copy", e.g. "Base" gives
				// "Base Copy"; cancel or a blank name leaves the system untouched.
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Optimization", "Name: ", current.getName()+" Copy", null);
				dlg.open();
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0)
					return;

				// The full clone is renamed before being added to the system and made current, so
				// the source MDP keeps its own name.
				IMDP mdp = (IMDP) current.cloneFull();
				mdp.setName(name);
				ISystem system = getSystem();
				system.addMDP(mdp);
				setCurrentMDP(mdp);
			}
		});
	}

	/**
	 * Index 1 shows peiGroup and every other index, including -1, shows mrasGroup; the parent must
	 * be laid out again or the stack keeps painting the previous top control.
	 */
	private void activateGroup(int index) {
		stack.topControl = (index == 1) ? peiGroup : mrasGroup;
		stack.topControl.getParent().layout();
	}

	private void createSolverField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("Solver: ");
		// Items are added in MDPSolverType.values() order, which lets the listener map a combo
		// index directly back to the enum constant.
		cmbSolver = new Combo(parent, SWT.READ_ONLY);
		for (MDPSolverType solver : MDPSolverType.values())
			cmbSolver.add(solver.name());
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSolver.setLayoutData(data);
		cmbSolver.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = cmbSolver.getSelectionIndex();
				IMDP mdp = getCurrentMDP();
				// Returning when the solver is unchanged avoids switching groups and notifying
				// listeners for a reselection of the same entry.
				if (mdp == null || mdp.getSolver() == MDPSolverType.values()[index])
					return;

				mdp.setSolver(MDPSolverType.values()[index]);
				// The group is switched by the combo index; the refresh path derives the same
				// choice from whether the solver is MRAS.
				activateGroup(index);
				notifyMDPChanged();
			}
		});
	}

	private void createGeneralData(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, one for labels and one for fields; the helpers below add their controls
		// into this grid in call order.
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		createComputationProfile(composite);
		createDataFolder(composite);

		txtNbSimulations = createIntegerField(composite, IMDP.nrsequencesFeature, "Number of simulations", 0, Integer.MAX_VALUE);

		createMaxDuration(composite);

		txtRNGSeed = createIntegerField(composite, IMDP.rngseedFeature, "RNG Seed", 0, 10000000);

		createPar1Path(composite);
		createPar2Path(composite);
		createExpression(composite);

		// Spans both columns of the parent grid and holds four fields in its own four-column
		// layout.
		Composite comp4 = new Composite(composite, SWT.NONE);
		comp4.setLayout(SwtUtil.createLayout(4, 2));
		comp4.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
		txtNbIterations = createIntegerField(comp4, IMDP.nbIterFeature, "Number of iterations", 0, 300);
		txtNbStrategies = createIntegerField(comp4, IMDP.nbStratFeature, "Number of strategies", 0, 200);
		txtStratIncrement = createDoubleField(comp4, IMDP.stratIncrementFeature, "Increment of strategies", 1.0, 5.0);
		txtSimuIncrement = createDoubleField(comp4, IMDP.simuIncrementFeature, "Increment of simulations", 1.0, 5.0);

		createSolverField(composite);

		// Holds both solver-specific groups in one cell; only the group set as the stack's top
		// control is visible at any time.
		Composite stackComp = new Composite(composite, SWT.NONE);
		stackComp.setLayout(stack = new StackLayout());
		stackComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		mrasGroup = new Group(stackComp, SWT.NONE);
		mrasGroup.setLayout(SwtUtil.createLayout(4, 2));
		mrasGroup.setText("MRAS specific parameters");
		mrasGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		txtMixPkP0 = createDoubleField(mrasGroup, IMDP.mixPkP0Feature, "Coefficient of Pk-P0 mixture", 0.0, 1.0);
		txtMixPkPkm1 = createDoubleField(mrasGroup, IMDP.mixPkPkm1Feature, "Coefficient of Pk-Pk-1 mixture", 0.0, 1.0);
		txtROk = createDoubleField(mrasGroup, IMDP.ROkFeature, "Part of kept strategies", 0.0, 1.0);
		txtEpsilon = createDoubleField(mrasGroup, IMDP.epsilonFeature, "Epsilon", 0.0, Double.MAX_VALUE);

		peiGroup = new Group(stackComp, SWT.NONE);
		peiGroup.setLayout(SwtUtil.createLayout(4, 2));
		peiGroup.setText("MRAS specific parameters");
		peiGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		txtPLocalAction = createDoubleField(peiGroup, IMDP.pLocalActionFeature, "Probability of local action", 0.0, 1.0);
		txtPLocalActIncrement = createDoubleField(peiGroup, IMDP.pLocalActIncrementFeature, "Increment of the proba of local action", 0.0, 5.0);
		txtPLocalModif = createDoubleField(peiGroup, IMDP.pLocalModifFeature, "Probability of local modification", 0.0, 1.0);
		txtPGlobalModif = createDoubleField(peiGroup, IMDP.pGlobalModifFeature, "Probability of global modification", 0.0, 1.0);
		txtPNonUnifChoice = createDoubleField(peiGroup, IMDP.pNonUnifChoiceFeature, "Probability of non uniform choice", 0.0, 1.0);

		createExportBtn(composite);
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
				IMDP mdp = null;
				// A negative index (no selection) maps to a null MDP; the identity check skips
				// setCurrentMDP when the same MDP is chosen again.
				if (index >= 0) mdp = mdpList.get(index);
				if (getCurrentMDP() == mdp)
					return;

				setCurrentMDP(mdp);
			}

		});

	}

	private void createExpression(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("Reward expression: ");
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 0));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtExpression = new Text(composite, SWT.BORDER | SWT.SINGLE);
		txtExpression.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Also fires when refresh calls setText; the comparison with the model's expression then
		// finds them equal and returns, so refreshing does not write back or notify.
		txtExpression.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				IMDP ft = getCurrentMDP();
				if (ft == null)
					return;

				if (ft.getExpr().equals(txtExpression.getText()))
					return;

				ft.setExpr(txtExpression.getText());
				notifyTChanged();
			}
		});

		// The trailing spaces in the text and the minimum width keep the button wider than its
		// label alone.
		btnEdit = new Button(composite, SWT.NONE);
		btnEdit.setText("Edit ...       ");
		GridData data = new GridData();
		data.horizontalIndent = 10;
		data.minimumWidth = 100;
		btnEdit.setLayoutData(data);
		btnEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getCurrentMDP() == null)
					return;

				MDPRewardDlg dlg = new MDPRewardDlg(getSystem(), getBdc(), getCurrentMDP(), getShell());
				// Only onApply notifies listeners; a cancelled dialog leaves no notification.
				dlg.addDialogListener(
						new ISwtDialogListener() {
							@Override
							public void onOpen(ADialog dialog) {
							}
							@Override
							public void onCancel(ADialog dialog) {
							}
							@Override
							public void onApply(ADialog dialog) {
								notifyMDPChanged();
							}
						});
				dlg.open();
			}
		});
	}

	@Override
	public void refreshPage() {
		// The selection is refreshed first because it can change the current MDP that
		// refreshGeneralData then reads.
		refreshRequired = false;
		refreshMDPSelection();
		refreshGeneralData();
	}

	/**
	 * Each widget is written only when its value differs from the model. With no current MDP, only
	 * the common data is refreshed and the other fields keep their last values.
	 */
	private void refreshGeneralData() {
		refreshCommonData();
		IMDP mdp = getCurrentMDP();
		if (mdp == null)
			return;

		if (!txtExpression.getText().equals(mdp.getExpr()))
			txtExpression.setText(mdp.getExpr());

		// Selects the solver entry by its text rather than by index.
		if(!cmbSolver.getText().equals(mdp.getSolver().toString()))
			cmbSolver.setText(mdp.getSolver().toString());

		if (!txtNbSimulations.get_value().equals(mdp.getNbSequences()))
			txtNbSimulations.set_value(mdp.getNbSequences());

		if (!txtRNGSeed.get_value().equals(mdp.getRngSeed()))
			txtRNGSeed.set_value(mdp.getRngSeed());

		if (!txtNbIterations.get_value().equals(mdp.getNbIterations()))
			txtNbIterations.set_value(mdp.getNbIterations());

		if (!txtNbStrategies.get_value().equals(mdp.getNbStrategies()))
			txtNbStrategies.set_value(mdp.getNbStrategies());

		if (!txtStratIncrement.get_value().equals(mdp.getStratIncrement()))
			txtStratIncrement.set_value(mdp.getStratIncrement());

		if (!txtSimuIncrement.get_value().equals(mdp.getSimuIncrement()))
			txtSimuIncrement.set_value(mdp.getSimuIncrement());

		// The visible group is chosen from the solver, and only that group's fields are updated;
		// the hidden group's fields keep their earlier values until a refresh runs while that
		// group is shown.
		boolean MRAS = mdp.getSolver() == MDPSolverType.MRAS;
		activateGroup(MRAS ? 0 : 1);
		if (MRAS) {
			if (!txtMixPkP0.get_value().equals(mdp.getMixPkP0()))
				txtMixPkP0.set_value(mdp.getMixPkP0());

			if (!txtMixPkPkm1.get_value().equals(mdp.getMixPkPkm1()))
				txtMixPkPkm1.set_value(mdp.getMixPkPkm1());

			if (!txtROk.get_value().equals(mdp.getROk()))
				txtROk.set_value(mdp.getROk());

			if (!txtEpsilon.get_value().equals(mdp.getEpsilon()))
				txtEpsilon.set_value(mdp.getEpsilon());

		} else {
			if (!txtPGlobalModif.get_value().equals(mdp.getPGlobalModif()))
				txtPGlobalModif.set_value(mdp.getPGlobalModif());

			if (!txtPLocalActIncrement.get_value().equals(mdp.getPLocalActIncrement()))
				txtPLocalActIncrement.set_value(mdp.getPLocalActIncrement());

			if (!txtPLocalAction.get_value().equals(mdp.getPLocalAction()))
				txtPLocalAction.set_value(mdp.getPLocalAction());

			if (!txtPLocalModif.get_value().equals(mdp.getPLocalModif()))
				txtPLocalModif.set_value(mdp.getPLocalModif());

			if (!txtPNonUnifChoice.get_value().equals(mdp.getPNonUnifChoice()))
				txtPNonUnifChoice.set_value(mdp.getPNonUnifChoice());
		}
	}

	private void refreshMDPSelection() {
		// Reloads the list from the system and rebuilds the combo items in the same order, keeping
		// combo indices aligned with mdpList.
		mdpList = getSystem().getMDPs();

		cmbSelection.removeAll();
		for (IMDP mdp : mdpList)
			cmbSelection.add(mdp.getName());

		IMDP mdp = getCurrentMDP();
		int index = mdpList.indexOf(mdp);
		// If the current MDP is no longer listed, the first one becomes current; e.g. with [A, B]
		// and a removed C current, A is set. With an empty list the index stays -1, which
		// Combo.select ignores.
		if (index < 0 && mdpList.size() > 0)
			setCurrentMDP(mdpList.get(0));
		else
			cmbSelection.select(index);
	}

	@Override
	public String getId() {
		return "ft_page";
	}

}
