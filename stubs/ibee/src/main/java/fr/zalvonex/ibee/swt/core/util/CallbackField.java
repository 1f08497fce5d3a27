// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A value shown as text, changed through a "..." button whose callback supplies the new value
 * (e.g. from a colour chooser).
 */
public class CallbackField<T> extends FieldData<T> {

	/** Supplies the value when the button is pressed and the text that shows a value. */
	public interface IButtonPressed<T> {
		T getValue(FieldData<T> field);

		String getText(T object);
	}

	private final IButtonPressed<T> callback;
	private Label display;

	public CallbackField(String name, String label, T value, IButtonPressed<T> callback) {
		super(name, label, value);
		this.callback = callback;
	}

	@Override
	protected Control createCell(Composite parent) {
		Composite cell = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cell.setLayout(layout);
		display = new Label(cell, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.minimumWidth = 60;
		display.setLayoutData(data);
		Button button = new Button(cell, SWT.PUSH);
		button.setText("...");
		button.addListener(SWT.Selection, e -> set_value(callback.getValue(this)));
		return cell;
	}

	@Override
	protected Control getValueControl(Control cell) {
		return display;
	}

	@Override
	protected void showValue() {
		String text = m_value != null ? callback.getText(m_value) : null;
		display.setText(text != null ? text : "");
	}
}
