/*
 * Edits an indicator of a quantity base by extending the condition dialog with a computation
 * choice (radio buttons) and restitution choices (checkboxes with quantile percentages). While no
 * indicator exists, the getters return defaults; setters and `done` go through `getIndicator`,
 * which creates the indicator and attaches it to `q` on first use. `createCompContent` builds the
 * extra widgets once, `setCompContent` loads them from an existing indicator, and `done` writes
 * them back only after the superclass checks pass.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.math.NumberUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class IndicatorDlg extends TestConditionDlg
{
	/**
	 * The quantity base that a newly created indicator is added to; its presence also sets edit
	 * mode.
	 */
	protected IQBase q;
	IIndicator indicator;
	
	public IndicatorDlg(IIndicator indicator, ISystem system, IBdc bdc, IQBase q, Shell parent)
	{
		super(system, bdc, parent, "Indicator", PORT | STATE | AUTOMATON | CODE);
		this.q=q;
		this.indicator = indicator;
		editMode = q != null;
	}
	
	/**
	 * Lazily creates the indicator and registers it with `q`; when no indicator was passed in, `q`
	 * must be non-null here.
	 */
	protected IIndicator getIndicator()
	{
		if (indicator == null)
		{
			indicator = IPycatshooSystemDomain.instance.createIndicator();
			q.addIndicator(indicator);
		}
		return indicator;
	}
	
	@Override
	public void createCompContent(GroupData group)
	{
		// `btnNone` doubles as a built-once guard: once the computation widgets exist, later calls
		// return before creating a second sash.
		if (btnNone != null)
			return;
		
		// The sash is attached two levels above the group, so it sits beside the base dialog's
		// groups rather than inside this group.
		sash = new SashForm(group.group.getParent().getParent(), SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		createCalculation(sash);

		createRestitutions(sash);
	}

	@Override
	public void setCompContent(GroupData group)
	{
		// A new indicator keeps the widget defaults: None, Mean and Std dev checked, and both
		// quantiles at 95.
		if (indicator != null)
			restoreComputation(indicator);
		if (indicator != null)
			restoreRestitutions(indicator);
	}

	@Override
	public String getName()
	{
		return (indicator == null ? "" : indicator.getName());
	}


	@Override
	public void setName(String name)
	{
		getIndicator().setName(name);
	}

	@Override
	public String getUserDefinedFctLabel()
	{
		return "Enter python function body of condition. Must return a 'Boolean' value.";
	}

	@Override
	public String getUserDefinedFctExplain()
	{
		return "import Pycatshoo as Pyc\ndef cond_fct():";
	}

	@Override
	public String getExpression()
	{
		return (indicator == null ? "" : indicator.getExpr());
	}

	@Override
	public void setExpression(String expr)
	{
		getIndicator().setExpr(expr);
	}

	@Override
	public int getType()
	{
		// `CODE` maps to the dialog's `CDE` constant and other types map to their enum ordinal; -1
		// means no indicator yet.
		return indicator == null ? -1 : ((indicator.getType() == IndicatorType.CODE) ? CDE : indicator.getType().ordinal());
	}

	@Override
	public void setType(int type)
	{
		// The inverse of `getType`: any value other than `CDE` is used as an index into
		// `IndicatorType.values()`, so it must be a valid ordinal.
		getIndicator().setType((type == CDE) ? IndicatorType.CODE : IndicatorType.values()[type]);
	}	
	
	private void createCalculation(Composite parent)
	{
		// The radio buttons share one group, so only one computation can be selected at a time.
		Group group = new Group(parent, SWT.NONE);

		group.setLayout(SwtUtil.createLayout(1, 2));

		group.setText("Computation");
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnNone = new Button(group, SWT.RADIO);
		btnNone.setText("None");
		btnNone.setSelection(true);
		
		btnResTime = new Button(group, SWT.RADIO);
		btnResTime.setText("Residence time");

		btnNbVisits = new Button(group, SWT.RADIO);
		btnNbVisits.setText("Number of visits");
		
		btnRealized = new Button(group, SWT.RADIO);
		btnRealized.setText("Realized");
	}

	private void createRestitutions(Composite parent)
	{	
		Group group = new Group(parent, SWT.NONE);

		// Two columns: Mean and Std dev span both, and each quantile checkbox sits next to its
		// 0..100 spinner.
		group.setLayout(SwtUtil.createLayout(2, 2));

		group.setText("Restitutions");
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		btnRestMean = new Button(group, SWT.CHECK);
		btnRestMean.setText("Mean");
		btnRestMean.setSelection(true);
		btnRestMean.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) btnRestMean.getLayoutData()).horizontalSpan = 2;

		btnRestStdDev = new Button(group, SWT.CHECK);
		btnRestStdDev.setText("Standard deviation");
		btnRestStdDev.setSelection(true);
		btnRestStdDev.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) btnRestStdDev.getLayoutData()).horizontalSpan = 2;

		btnRestQuantileLE = new Button(group, SWT.CHECK);
		btnRestQuantileLE.setText("Quantile LE    %");
		spinnerQuantileLE = new Spinner(group, SWT.NONE);
		spinnerQuantileLE.setMinimum(0);
		spinnerQuantileLE.setMaximum(100);
		spinnerQuantileLE.setSelection(95);
		
		btnRestQuantileGT = new Button(group, SWT.CHECK);
		btnRestQuantileGT.setText("Quantile GT    %");
		spinnerQuantileGT = new Spinner(group, SWT.NONE);
		spinnerQuantileGT.setMinimum(0);
		spinnerQuantileGT.setMaximum(100);
		spinnerQuantileGT.setSelection(95);
	}

	private void restoreRestitutions(IIndicator ind)
	{
		btnRestMean.setSelection(SystemUtil.containsRestitution(ind, RestitutionType.MEAN));
		btnRestStdDev.setSelection(SystemUtil.containsRestitution(ind, RestitutionType.STD_DEV));
		btnRestQuantileGT.setSelection(SystemUtil.containsRestitution(ind, RestitutionType.QUANTILE_GT));
		btnRestQuantileLE.setSelection(SystemUtil.containsRestitution(ind, RestitutionType.QUANTILE_LE));
		
		// 95 is passed as the fallback value, and the cast truncates, so a stored 97.5 shows as
		// 97.
		spinnerQuantileGT.setSelection((int)NumberUtil.toDouble(ind.getQuantileGT(), 95d));
		spinnerQuantileLE.setSelection((int)NumberUtil.toDouble(ind.getQuantileLE(), 95d));	
	}

	
	private void restoreComputation(IIndicator ind)
	{
		final ComputationType c = ind.getComputation();
		// A missing computation is shown as None.
		btnNone.setSelection(c == null || c == ComputationType.NONE);
		btnResTime.setSelection(c == ComputationType.RES_TIME );
		btnRealized.setSelection(c == ComputationType.REALIZED);
		btnNbVisits.setSelection(c == ComputationType.NB_VISITS);
	}

	@Override
	protected boolean done()
	{
		boolean res = super.done();
		if (!res)
			return false;
		
		IIndicator ind = getIndicator();
		// Restitutions are cleared and rebuilt from the checkboxes, so unchecking one removes it.
		// `getIndicator` has just ensured `indicator` is non-null for the lines below.
		ind.clearRestitutions();
		if (btnRestMean.getSelection())
			SystemUtil.addRestitution(indicator, RestitutionType.MEAN);
		if (btnRestStdDev.getSelection())
			SystemUtil.addRestitution(indicator, RestitutionType.STD_DEV);
		if (btnRestQuantileGT.getSelection())
			SystemUtil.addRestitution(indicator, RestitutionType.QUANTILE_GT);
		if (btnRestQuantileLE.getSelection())
			SystemUtil.addRestitution(indicator, RestitutionType.QUANTILE_LE);
		
		// Both quantile values are saved even when their checkboxes are unchecked.
		indicator.setQuantileGT((double) spinnerQuantileGT.getSelection());
		indicator.setQuantileLE((double) spinnerQuantileLE.getSelection());
		
		// The checks run in order Realized, Residence time, Number of visits, otherwise None; the
		// radio group ensures at most one is selected.
		indicator.setComputation(
				btnRealized.getSelection() ? ComputationType.REALIZED :
				btnResTime.getSelection() ? ComputationType.RES_TIME : 
				btnNbVisits.getSelection() ? ComputationType.NB_VISITS :  ComputationType.NONE);	
		return true;
	}

	private SashForm sash;
	private Button btnNone;
	private Button btnResTime;
	private Button btnNbVisits;
	private Button btnRealized;
	
	private Button btnRestMean;
	private Button btnRestStdDev;
	private Button btnRestQuantileLE;
	private Button btnRestQuantileGT;
	private Spinner spinnerQuantileLE;
	private Spinner spinnerQuantileGT;
}
