package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import org.eclipse.swt.widgets.Shell;

/**
 * UI to create or edit a sequence filter
 */
public class SequenceFilterDlg extends TestConditionDlg {

    /** Current q */
    protected IQBase q;
    ISequenceFilter sequenceFilter;

    /**
     * Constructor for edition
     * @param seqFilter sequence filter to edit or <code>null</code> for creation
     * @param system system
     * @param bdc bdc
     * @param q q
     * @param parent parent shell (for dialog location)
     */
    public SequenceFilterDlg(final ISequenceFilter seqFilter, final ISystem system, final IBdc bdc, final IQBase q,
            final Shell parent) {
        super(system, bdc, parent, "Sequence Filter", PORT | STATE | AUTOMATON | CODE | VALUE);
        this.q = q;
        this.sequenceFilter = seqFilter;
        this.editMode = q != null;
    }

    /**
     * Getter for sequence filter (creates it if it was null)
     * @return sequence filter
     */
    protected ISequenceFilter getSequenceFilter() {
        // Creation is lazy. The first setter call on a new dialog creates the filter and attaches
        // it to q, so q must be non-null whenever no filter was given.
        if (this.sequenceFilter == null) {
            this.sequenceFilter = IPycatshooSystemDomain.instance.createSequenceFilter();
            this.q.addSequenceFilter(sequenceFilter);
        }
        return this.sequenceFilter;
    }

    @Override
    public String getName() {
        // Getters never create the filter. Until a setter runs, a new dialog reports "" here and
        // -1 for the type.
        return this.sequenceFilter == null ? "" : this.sequenceFilter.getName();
    }

    @Override
    public void setName(String name) {
        getSequenceFilter().setName(name);
    }

    @Override
    public String getUserDefinedFctLabel() {
        return "Enter python function body of condition. Must return a 'Boolean' value.";
    }

    @Override
    public String getUserDefinedFctExplain() {
        return "import Pycatshoo as Pyc\ndef cond_fct(seq: Pyc.ISequence):\n    # It is possible to use the global variable 'system' inside the function as in\n    # return system.element('varName','VAR').dValue() > 0";
    }

    @Override
    public String getExpression() {
        return this.sequenceFilter == null ? "" : this.sequenceFilter.getExpr();
    }

    @Override
    public void setExpression(String expr) {
        getSequenceFilter().setExpr(expr);
    }

    @Override
    public int getType() {
        // This is the inverse of setType. CODE maps to UI index 5, and any other type maps to its
        // ordinal minus one, so ordinal 3 gives index 2.
        return this.sequenceFilter == null ? -1 : this.sequenceFilter.getType() == ConditionType.CODE ? CDE
                : this.sequenceFilter.getType().ordinal() - 1;
    }

    /**
     * For example, UI index 0 selects values()[1] and index 4 selects values()[5]. Calling this on
     * a new dialog creates the filter.
     */
    @Override
    public void setType(int type) {
        // UI index 5 is code, other indexes are shifted by one from the enum ordinal
        getSequenceFilter().setType(type == CDE ? ConditionType.CODE : ConditionType.values()[type + 1]);
    }

}
