package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import org.eclipse.swt.widgets.Shell;

/**
 * UI to create or edit a stop condition
 */
public class StopConditionDlg extends TestConditionDlg {

    /** Current q */
    protected IQBase q;
    IStopCondition stopCondition;

    /**
     * Constructor for edition
     * @param stopCondition stop condition to edit or <code>null</code> for creation
     * @param system system
     * @param bdc bdc
     * @param q q
     * @param parent parent shell (for dialog location)
     */
    public StopConditionDlg(final IStopCondition stopCondition, final ISystem system, final IBdc bdc, final IQBase q,
            final Shell parent) {
        super(system, bdc, parent, "Stop Condition", PORT | STATE | AUTOMATON | CODE | VALUE);
        this.q = q;
        this.stopCondition = stopCondition;
        this.editMode = q != null;
    }

    /**
     * Getter for stop condition (creates it if it was null)
     * @return stop condition
     */
    protected IStopCondition getStopCondition() {
        // Creation is lazy. The first setter call on a new dialog creates the condition and
        // attaches it to q, so q must be non-null whenever no condition was given.
        if (this.stopCondition == null) {
            this.stopCondition = IPycatshooSystemDomain.instance.createStopCondition();
            this.q.addStopCondition(stopCondition);
        }
        return this.stopCondition;
    }

    @Override
    public String getName() {
        // Getters never create the condition. Until a setter runs, a new dialog reports "" here
        // and -1 for the type.
        return this.stopCondition == null ? "" : this.stopCondition.getName();
    }

    @Override
    public void setName(String name) {
        getStopCondition().setName(name);
    }

    @Override
    public String getUserDefinedFctLabel() {
        return "Enter python function body of condition. Must return a 'Boolean' value.";
    }

    @Override
    public String getUserDefinedFctExplain() {
        return "import Pycatshoo as Pyc\ndef cond_fct():";
    }

    @Override
    public String getExpression() {
        return this.stopCondition == null ? "" : this.stopCondition.getExpr();
    }

    @Override
    public void setExpression(String expr) {
        getStopCondition().setExpr(expr);
    }

    @Override
    public int getType() {
        // This is the inverse of setType. CODE maps to UI index 5, and any other type maps to its
        // ordinal minus one, so ordinal 2 gives index 1.
        return this.stopCondition == null ? -1 : this.stopCondition.getType() == ConditionType.CODE ? CDE
                : this.stopCondition.getType().ordinal() - 1;
    }

    /**
     * For example, UI index 0 selects values()[1] and index 3 selects values()[4]. Calling this on
     * a new dialog creates the condition.
     */
    @Override
    public void setType(int type) {
        // UI index 5 is code, other indexes are shifted by one from the enum ordinal
        getStopCondition().setType(type == CDE ? ConditionType.CODE : ConditionType.values()[type + 1]);
    }

}
