// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field; with enums (see {@link #set_enums(List)}) a combo of those strings.
 */
public class StringField extends FieldData<String> {

	private List<String> enums;
	private boolean readOnly;
	private Text text;
	private Combo combo;

	public StringField(String name, String label, String value) {
		super(name, label, value);
	}

	/** Turns the control into a combo of these strings; call before create. */
	public void set_enums(List<String> values) {
		this.enums = values != null ? new ArrayList<>(values) : null;
	}

	/** Text not editable / combo read-only. */
	public void setReadOnly(boolean b) {
		this.readOnly = b;
		if (text != null && !text.isDisposed())
			text.setEditable(!b);
	}

	@Override
	protected Control createCell(Composite parent) {
		if (enums == null || enums.isEmpty())
			return createText(parent);
		combo = new Combo(parent, readOnly ? SWT.READ_ONLY : SWT.DROP_DOWN);
		combo.setItems(enums.toArray(new String[0]));
		combo.addListener(SWT.Selection, e -> comboEdited());
		combo.addListener(SWT.Modify, e -> comboEdited());
		return combo;
	}

	/** Creates the single-line Text bound to this field. */
	Text createText(Composite parent) {
		text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setEditable(!readOnly);
		text.addListener(SWT.Modify, e -> {
			if (!isUpdating() && !Objects.equals(text.getText(), m_value))
				edited(text.getText());
		});
		return text;
	}

	private void comboEdited() {
		if (!isUpdating() && !Objects.equals(combo.getText(), m_value))
			edited(combo.getText());
	}

	@Override
	protected void showValue() {
		if (text != null && !text.isDisposed())
			text.setText(m_value != null ? m_value : "");
		if (combo != null && !combo.isDisposed()) {
			int index = enums.indexOf(m_value);
			if (index >= 0)
				combo.select(index);
			else if (readOnly)
				combo.deselectAll();
			else
				combo.setText(m_value != null ? m_value : "");
		}
	}
}
