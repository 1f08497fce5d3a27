// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box field; the check box may carry its own text besides the field label.
 */
public class CheckboxField extends FieldData<Boolean> {

	private String checkboxLabel = "";
	private Button button;

	public CheckboxField(String name, String label, Boolean value) {
		super(name, label, value);
	}

	/** Text of the check button itself. */
	public void set_checkbox_label(String text) {
		this.checkboxLabel = text != null ? text : "";
		if (button != null && !button.isDisposed())
			button.setText(checkboxLabel);
	}

	@Override
	protected Control createCell(Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(checkboxLabel);
		button.addListener(SWT.Selection, e -> {
			if (!isUpdating())
				edited(Boolean.valueOf(button.getSelection()));
		});
		return button;
	}

	@Override
	protected void showValue() {
		button.setSelection(Boolean.TRUE.equals(m_value));
	}
}
