/*
 * Runs an interactive, step-by-step simulation of the designed system through the native
 * JPycatshooJNII layer. Start checks that the native layer can be reached, loads the knowledge
 * base and starts a simulation on a chosen quantification. The planning table then shows the next
 * candidate transitions, and the user can edit their date or output state by double-clicking a
 * row. Apply writes the table back into the native system and advances one step, recording the
 * step in the stack tree. Back and Reset undo one step or all steps, and the stack tree's item
 * count decides whether they are enabled.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.execution;

import fr.zalvonex.ibee.swt.core.dialog.SwtConfirmationDlg;
import fr.zalvonex.ibee.swt.core.dialog.SwtPropertyDlg;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.property.EnumProperty;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.IPropertyValidator;
import fr.zalvonex.ibee.ui.property.StringProperty;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.swig.ILogManager;
import fr.zalvonex.pycatshoo.swig.ITransition;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.swig.trVector;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.SimulationEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class SimulationPage extends PycatshooPage {

	/**
	 * Binds one native transition to its planning table row, and the row's data points back to
	 * this object so handlers can recover it; date and outind hold the user's choices until Apply
	 * copies them into the system.
	 */
	private class Transition {

		public final ITransition trans;
		public double date;
		public int outind;
		public TableItem item;

		public Transition(Table parent, ITransition trans) {
			this.trans = trans;
			this.item = new TableItem(parent, SWT.NONE);
			this.item.setData(this);
			if (trans != null) {
				this.date = trans.endTime();
				this.outind = trans.indOutState();
				// The default output is indOutState, replaced by the first target whose type is
				// not 2 and that is not inhibited; if no target qualifies, indOutState is kept.
				for (int i = 0; i < trans.targetCount(); ++i) {
					if ((trans.targetType(i) != 2)
							&& !trans.isTargetInhibited(i)) {
						this.outind = i;
						break;
					}
				}
				// Cell order matches the column titles built in createPlanning: component,
				// transition, law, date, output.
				this.item.setText(new String[] {  trans.parentName(),   trans.basename(), trans.distLaw().name() , String.valueOf(date), JPycatshooJNII.targetName(trans, this.outind)});
			}
		}
	}

	private SashForm sash;
	private Table planningTable;
	private TableColumnLayout planningLayout;
	private Tree stackTree;
	private Button startBtn;
	private Button applyBtn;
	private Button undoBtn;
	private Button resetBtn;
	/**
	 * Shows the current simulation date, or the unavailability message when the native layer
	 * failed to load.
	 */
	private Label curDate;

	@Override
	public void create(Composite parent) {
		// msgJNII keeps the failure message from the first getSystem attempt, so a failed probe is
		// not retried on later page creations.
		if(SystemUtil.msgJNII == null) {
			try {
				JPycatshooJNII.getSystem();
			} catch (Throwable e) {
				SystemUtil.msgJNII = e.getMessage();
			}		
		}
		// On failure the page holds only this label; no buttons, table or tree are built.
		if(SystemUtil.msgJNII != null) {
			curDate = new Label(parent, SWT.NONE);
			curDate.setText("Interactive simulation is not available because\n"+SystemUtil.msgJNII);
			return;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(SwtUtil.createLayout(1, 2));
		sash = new SashForm(composite, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		createPlanning();
		createStack();
		// Gives the planning table two thirds of the width and the step stack one third.
		sash.setWeights(new int[] { 2, 1 });
		createCommands(composite);
		// Must run after createCommands, because it touches every button and curDate.
		lockForSimu(false);
	}

	private void createCommands(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		c.setLayout(SwtUtil.createLayout(5, 0));
		startBtn = new Button(c, SWT.PUSH);
		startBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The enabled state of Apply doubles as the "simulation running" flag: disabled
				// means Start, enabled means Stop.
				if (!applyBtn.isEnabled()) {
					EnumProperty<Object> qs = new EnumProperty<Object>("Quantification", "Choose the quantification to simulate",getSystem().getQs().toArray());
					PropertyDialog pdlg = new PropertyDialog();
					pdlg.addProperty(qs);
					pdlg.open();
					if (!pdlg.isValid()) {
						return;
					}
					try {
						JPycatshooJNII.loadKB(getBdc());
						JPycatshooJNII.startSimulation(getSystem(), (IQ) qs.getValue());
						// A null system after a start call that raised nothing is still treated as
						// a failed launch.
						if(JPycatshooJNII.getSystem() == null)
							throw new Throwable("Error while lauching simulation");
					} catch (Throwable t) {
						lockForSimu(false);
						JPycatshooJNII.stopSimulation();
						String msg = ILogManager.glLogManager().UTF8Messages();
						// With an empty log, the title is the generic text and the body is the
						// exception message; otherwise the exception message becomes the title and
						// the log text the body.
						SwtConfirmationDlg.error((msg ==  null || msg.isEmpty()) ? "Error while lauching simulation" : t.getMessage() , (msg ==  null || msg.isEmpty()) ? t.getMessage() : msg, getShell());
						return;
					}
					displayPlanning();
					getApplication().fireEvent(new SimulationEvent(SimulationEvent.STARTED));
				} else {
					planningTable.removeAll();
					stackTree.removeAll();
					JPycatshooJNII.stopSimulation();
					getApplication().fireEvent(new SimulationEvent(SimulationEvent.STOPED));
				}
				// After a successful start, Apply is still disabled, so this locks the page for
				// simulation; after a stop, Apply is enabled, so this unlocks it.
				lockForSimu(!applyBtn.isEnabled());
			}
		});
		applyBtn = new Button(c, SWT.PUSH);
		applyBtn.setText("Apply");
		applyBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Every row is written back, edited or not, so the system's planning matches the
				// table exactly.
				TableItem[] items = planningTable.getItems();
				for (TableItem it : items) {
					Transition tr = (Transition) it.getData();
					JPycatshooJNII.getSystem().setTransPlanning(tr.trans, tr.date, tr.outind);
				}
				JPycatshooJNII.getSystem().updatePlanningInt();
				if(JPycatshooJNII.getSystem() != null) {
					TreeItem tri = new TreeItem(stackTree,SWT.NONE);
					trVector trs = JPycatshooJNII.getSystem().plannedTransitions();
					// tf is the end time of the first planned transition, or Double.MAX_VALUE when
					// nothing is planned.
					double tf = trs.isEmpty() ? Double.MAX_VALUE : trs.get(0).endTime() ;
					// With several planned transitions, each becomes a child row under a date-only
					// header; a single one is shown inline in the header.
					if(trs.size() > 1) {
						for(int i=0; i<trs.size();i++) {
							ITransition tr = trs.get(i);
							new TreeItem(tri,SWT.NONE).setText(new String[] {tr.name()+"("+tr.distLaw().name()+") => "+JPycatshooJNII.targetName(tr, tr.indOutState())});
						}
						// "%s" is a placeholder that String.format replaces with the date reached
						// after stepForward.
						tri.setText("Date: %s");
					} else if(trs.isEmpty()) {
						tri.setText("Date: %s");
					} else {
						tri.setText("Date: %s "+trs.get(0).name()+"("+trs.get(0).distLaw().name()+") => "+JPycatshooJNII.targetName(trs.get(0), trs.get(0).indOutState()));
					}
					JPycatshooJNII.getSystem().stepForward();
					// The date placeholder is filled once the step has been done
					tri.setText(String.format(tri.getText(), String.valueOf(JPycatshooJNII.getSystem().currentTime())));
					// When the step lands on a time other than tf, the record is dropped; for
					// example, tf 5.0 but current time 3.2 after the step removes the entry. With
					// no planned transition, the record is always kept.
					if(JPycatshooJNII.getSystem().currentTime() != tf && tf != Double.MAX_VALUE)
						tri.dispose();
				}
				displayPlanning();
				getApplication().fireEvent(new SimulationEvent(SimulationEvent.STEPPED));
			}
		});
		undoBtn = new Button(c, SWT.PUSH);
		undoBtn.setText("Back");
		undoBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(JPycatshooJNII.getSystem() != null) {
					JPycatshooJNII.getSystem().stepBackward();
				}
				// Takes off the newest stack entry; Back is only enabled while the stack has
				// items, as set in displayPlanning.
				stackTree.getItem(stackTree.getItemCount()-1).dispose();
				displayPlanning();
				getApplication().fireEvent(new SimulationEvent(SimulationEvent.STEPPED));
			}
		});
		resetBtn = new Button(c, SWT.PUSH);
		resetBtn.setText("Reset");
		resetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(JPycatshooJNII.getSystem() != null) {
					JPycatshooJNII.getSystem().restart();
				}
				// Emptying the stack makes displayPlanning disable Back and Reset again.
				stackTree.removeAll();
				displayPlanning();
				getApplication().fireEvent(new SimulationEvent(SimulationEvent.STEPPED));
			}
		});
		curDate = new Label(c, SWT.NONE);
		curDate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void createPlanning() {
		Composite c = new Composite(sash, SWT.NONE);
		c.setLayout(planningLayout = new TableColumnLayout());
		planningTable = new Table(c, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		planningTable.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		planningTable.setLayoutData(data);
		String[] titles = { "Component", "Transition", "Dist law", "Date", "Output" };
		for (String title : titles) {
			TableColumn col = new TableColumn(planningTable, SWT.NONE);
			col.setText(title);
			// Dist law and Date get 50 pixels and the other columns 90; comparing by reference
			// works because title iterates over the same array elements.
			col.setWidth(title != titles[2] && title != titles[3] ? 90 : 50);
			planningLayout.setColumnData(col, new ColumnWeightData(10, title != titles[2] && title != titles[3] ? 90 : 50, true));
		}
		planningTable.pack();
		planningTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Each selected row is edited in turn, one dialog per row.
				for (TableItem item : ((Table) e.widget).getSelection()) {
					editTransition(item);
				}
			}
		});
	}

	private void createStack() {
		stackTree = new Tree(sash, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		stackTree.setLayoutData(data);
		stackTree.setHeaderVisible(true);
		TreeColumn col = new TreeColumn(stackTree, SWT.NONE);
		col.setText("Step stack");
		col.setWidth(200);
	}

	/**
	 * true means a simulation is running: Apply is enabled and Start reads "Stop". Back and Reset
	 * are only forced off when unlocking; when locking, displayPlanning sets them.
	 */
	private void lockForSimu(boolean lock) {
		applyBtn.setEnabled(lock);
		if (!lock) {
			undoBtn.setEnabled(false);
			resetBtn.setEnabled(false);
		}
		startBtn.setText(lock ? "Stop" : "Start");
		curDate.setText("");
	}

	private void displayPlanning() {
		planningTable.removeAll();
		if(JPycatshooJNII.getSystem() != null) {
			trVector trs = JPycatshooJNII.getSystem().activeTransitions();
			// Combined law type of the active transitions and their earliest end date
			int type =-1;
			double date= Double.MAX_VALUE;
			// Any law type of 0 or less forces type 0 and stops the scan. Otherwise the first type
			// is kept, later types 1 or 2 are OR-ed in, and any later type above 2 resets it to 1;
			// for example, types 2 then 1 give 3, and types 2 then 4 give 1.
			for(long i =0;i<trs.size();++i) {
				int t =trs.get((int)i).distLaw().type();
				if(t <= 0) {
					type =0;
					break;
				} else {
					date = Math.min(trs.get((int)i).endTime(), date);
					if(type == -1)
						type = t;
					else if(t<=2)
						type |= t;
					else
						type = 1;
				}
			}
			for(long i =0;i<trs.size();++i) {
				// With type 0, only transitions whose law type is 0 or less are listed. With a
				// positive type, a transition is listed if it ends at the earliest date or its law
				// type is below 2 or above 3, so type 2 and 3 transitions ending later are hidden.
				if((type == 0 && trs.get((int)i).distLaw().type() <= 0) || (type > 0 && (trs.get((int)i).endTime() == date || trs.get((int)i).distLaw().type() < 2||trs.get((int)i).distLaw().type() > 3))) {
					new Transition(planningTable, trs.get((int)i));
				}
			}
		}
		// Stack size decides whether there is anything to undo or reset.
		undoBtn.setEnabled(stackTree.getItemCount() > 0);
		resetBtn.setEnabled(stackTree.getItemCount() > 0);
		curDate.setText(JPycatshooJNII.getSystem() != null ? " current date: "+String.valueOf(JPycatshooJNII.getSystem().currentTime()) : "");
	}

	private void editTransition(TableItem item) {
		Transition tr = (Transition) item.getData();
		// For several targets, the offered values are the indices 0 to n-1 paired with the target
		// names, so the chosen index also indexes sts for column 4.
		if (tr.trans.targetCount() > 1) {
			ArrayList<String> sts = new ArrayList<>();
			ArrayList<Integer> oi = new ArrayList<>();
			for (int i = 0; i < (int) tr.trans.targetCount(); ++i) {
				sts.add(JPycatshooJNII.targetName(tr.trans, i));
				oi.add(i);
			}
			EnumProperty<Integer> p = new EnumProperty<Integer>(tr.trans.name(), "Ouput state", oi, sts);
			p.setValue(tr.outind);
			PropertyDialog dlg = DialogCreator.createPropertyDialog("Choose the output state", p);
			SwtPropertyDlg pDlg = new SwtPropertyDlg(dlg, getShell());
			pDlg.show();
			if (dlg.isValid() && !p.getValue().equals(tr.outind)) {
				tr.outind = p.getValue();
				item.setText(4, sts.get(tr.outind));
			}
		} else if (tr.trans.distLaw().type() != 1 && tr.trans.distLaw().type() <= 3) {
			return;
		} else {
			// Bounds are relative to the current time; for example, current time 10, delayMin 2
			// and delayMax 5 give the range [12, 15].
			final double tMin = JPycatshooJNII.getSystem().currentTime()+tr.trans.distLaw().delayMin();
			final double tMax = JPycatshooJNII.getSystem().currentTime()+tr.trans.distLaw().delayMax();
			StringProperty p = new StringProperty(tr.trans.name(),"Transition date in [" + String.valueOf(tMin) + ", " + String.valueOf(tMax) + "]");
			p.setValue(String.valueOf(tr.date));
			p.addValidation(new IPropertyValidator<String>() {
				@Override
				public boolean verify(IProperty<String> property) {
					try {
						// Text that is not a number fails the check instead of raising an
						// exception.
						double val = Double.valueOf(property.getValue());
						return val >= tMin && val <= tMax;
					} catch (Exception e) {
						return false;
					}
				}
			});
			PropertyDialog dlg = DialogCreator.createPropertyDialog("Choose the transition date", p);
			SwtPropertyDlg pDlg = new SwtPropertyDlg(dlg, getShell());
			pDlg.show();
			// The change test compares text, so entering "12" over a stored 12.0 counts as a
			// change.
			if (!dlg.isValid() || p.getValue().equals(String.valueOf(tr.date))) {
				return;
			}
			tr.date = Double.valueOf(p.getValue());
			item.setText(3,p.getValue());
		}
	}

	@Override
	public void refreshPage() {
	}

	@Override
	public String getId() {
		return "simu_page";
	}

}
