/*
 * Edits an MDP transition strategy by reusing the test-condition dialog in TRANSITION mode and
 * adding two fields, a number of decisions and a distribution. The strategy fills the fields. On
 * the first write of a name, expression or value, getTransStrat creates it and attaches it to the
 * MDP. The name and expression go through the inherited hooks, and the expression carries a "TR:#"
 * prefix that setExpression strips. done checks both fields, then the parent check, and only then
 * stores decisions and distribution.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.IntegerField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;
import fr.zalvonex.pycatshoo.core.model.system.impl.PycatshooSystemDomainImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class TransitionDlg extends TestConditionDlg {

	protected IMDP mdp;
	private IntegerField nbDecisions;
	private StringField distribution;

	private ITransitionStrategy transStrat;

	public TransitionDlg(final ISystem sys, final IBdc bdc, final IMDP mdp, final Shell parent,
			final ITransitionStrategy transStrat) {
		super(sys, bdc, parent, "Transition strategy", TRANSITION);
		this.mdp = mdp;
		this.transStrat = transStrat;
		// Edit mode depends only on whether an MDP was supplied, not on whether a strategy exists.
		editMode = mdp != null;
	}

	// createCompContent creates the layout and the fields of the panel.
	@Override
	public void createCompContent(final GroupData group) {

		final Composite composite = new Composite(group.group.getParent().getParent(), SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 2));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		nbDecisions = new IntegerField("tr", "Number of decisions", 0);
		new SwtFieldCreator().create_field((FieldData) nbDecisions, composite);
		distribution = new StringField("dist", "Distribution", "");
		new SwtFieldCreator().create_field((FieldData) distribution, composite);
		final GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Keeps the distribution text wide enough for several comma- and semicolon-separated rows.
		data.minimumWidth = 300;
		distribution.get_control().setLayoutData(data);
		distribution.get_control().setToolTipText(
				"The distribution must have the following shape\npdec1ch1,pdec1ch2,...;pdec2ch1,pdec2ch2...;...");
	}

	@Override
	public void setCompContent(final GroupData group) {
		// Without a strategy the fields start at 0 and empty, so done rejects the decisions field
		// if the user leaves it unchanged.
		nbDecisions.set_value(transStrat != null ? transStrat.getNbDecisions() : 0);
		distribution.set_value(transStrat == null ? "" : transStrat.getDistribution());
	}

	/**
	 * Creates the strategy and registers it with the MDP on first use, so later calls return the
	 * same instance.
	 */
	private ITransitionStrategy getTransStrat() {
		if (transStrat == null) {
			transStrat = PycatshooSystemDomainImpl.instance.createTransitionStrategy();
			mdp.addTransitionStrategy(transStrat);
		}
		return transStrat;
	}

	@Override
	public String getName() {
		return transStrat != null ? transStrat.getName() : "";
	}

	@Override
	public void setName(final String name) {
		getTransStrat().setName(name);
	}

	@Override
	public String getExpression() {
		return transStrat != null ? "TR:#" + transStrat.getTransition() : "";
	}

	@Override
	public void setExpression(final String expr) {
		// Keeps everything after the first '#', so "TR:#t1" gives "t1"; with no '#', indexOf
		// returns -1 and the whole string is kept.
		getTransStrat().setTransition(expr.substring(expr.indexOf('#') + 1));
	}

	@Override
	protected List<IElement> getTrackableItemsToMonitor(final GroupData group) {
		// Keeps only items whose target-name string contains a semicolon; every item is cast to
		// IBdcTransition.
		return super.getTrackableItemsToMonitor(group).stream()
				.filter(tr -> ((IBdcTransition) tr).getTgtNames().contains(";")).collect(Collectors.toList());
	}

	@Override
	protected boolean done() {
		// Check the number of decisions and the distribution
		if (((Integer) nbDecisions.get_value()) <= 0) {
			SwtUtil.info("Transition strategy", "Please choose a positive number of decisions.", getShell());
			return false;
		}

		// An empty distribution skips this shape check. Otherwise ';' separates rows and ','
		// separates entries, each made of digits, '.', 'e', '+' or '-', so "0.2,0.8;1,0" passes.
		if (!((String) distribution.m_value).isEmpty() && !((String) distribution.m_value)
				.matches("[0-9.e\\-+]*(?:,[0-9.e\\-+]*)*(?:;[0-9.e\\-+]*(?:,[0-9.e\\-+]*)*)*")) {
			SwtUtil.info("Transition strategy", "The distribution has not the right shape.", getShell());
			return false;
		}
		// The -1 limit keeps trailing empty entries, and empty entries are skipped, so "0.5,;1"
		// checks only 0.5 and 1.
		for (final String row : ((String) distribution.m_value).split(";", -1)) {
			for (final String p : row.split(",", -1)) {
				try {
					if (!p.isEmpty()) {
						final double v = Double.valueOf(p);
						if (v < 0 || v > 1) {
							// Sends out-of-range values to the same message as unparsable ones
							// such as "1e" or "--".
							throw new Exception();
						}
					}
				} catch (final Exception e) {
					SwtUtil.info("Transition strategy", "The value " + p + " is not a probability.", getShell());
					return false;
				}
			}
		}
		// And then return based on "super" method
		if (!super.done()) {
			return false;
		}
		// Actually set data of the transition strategy
		getTransStrat().setNbDecisions((Integer) nbDecisions.get_value());
		// getTransStrat on the previous line guarantees transStrat is set; an empty distribution
		// is stored as null.
		transStrat.setDistribution(((String) distribution.m_value).isEmpty() ? null : (String) distribution.m_value);
		return true;
	}
}
