package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ConditionType;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import org.eclipse.swt.widgets.Shell;

/**
 * Condition dialog that edits the expression and type of a fault tree event.
 */
public class FTConditionDlg extends TestConditionDlg {
	 IFT ft;

	 /**
	  * Dialog constructor: to create a Fault Tree condition.
	  * 
	  * @param ft	 Condition to edit (null for a new condition)
	  * @param system System object
	  * @param bdc    System BDC object
	  * @param parent Parent shell
	  */
	 public FTConditionDlg(IFT ft, ISystem system, IBdc bdc, Shell parent) {
		 super(system, bdc, parent, "Undesirable Event", PORT | STATE | AUTOMATON | VALUE);
		 this.ft = ft;
		 // Edit mode only when an existing condition is given.
		 editMode  = ft != null;
	 }

	 @Override
	 public String getExpression() {
		 return ft == null ? "": ft.getExpr();
	 }

	 @Override
	 public void setExpression(String expr) {
		 // Requires ft to be non-null.
		 this.ft.setExpr(expr);
	 }
	 
	 @Override
	 public int getType() {
		 // CODE is shown as entry 5 and other types by ordinal minus one; -1 means a new condition or
		 // one with no type yet (a new fault tree has none).
		 return ft == null || ft.getType() == null ? -1 : (ft.getType() == ConditionType.CODE? CDE: ft.getType().ordinal() - 1);
	 }

	 @Override
	 public void setType(int type) {
		 // Reverse of getType: 5 maps back to CODE, any other value is the ordinal minus one.
		 this.ft.setType(type == CDE? ConditionType.CODE : ConditionType.values()[type + 1]);
	 }

	 @Override
	 public String getUserDefinedFctLabel() {
		 return "Enter condition in PyCATSHOO expression language";
	 }

}
