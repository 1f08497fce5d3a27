/*
 * Edits the reward expression of an MDP through the condition dialog, offering only the port
 * condition kind. The expression is read from and written to the given `IMDP`.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import org.eclipse.swt.widgets.Shell;

public class MDPRewardDlg extends TestConditionDlg
{
	private IMDP mdp;
	
	public MDPRewardDlg(ISystem sys, IBdc bdc, IMDP mdp, Shell parent)
	{
		super(sys, bdc, parent, "MDP reward", PORT);
		this.mdp = mdp;
		editMode = mdp != null;
	}

	@Override
	public String getExpression()
	{
		// Returns null, not an empty string, when no MDP was given.
		return mdp != null ? mdp.getExpr() : null;
	}

	@Override
	public void setExpression(String expr)
	{
		// Needs a non-null `mdp`; unlike the indicator dialog, nothing is created here.
		mdp.setExpr(expr);
	}

	public ConditionType getConditionType() {
		return ConditionType.PORT;
	}
}
