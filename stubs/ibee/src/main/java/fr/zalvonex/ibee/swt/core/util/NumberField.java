// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A number field, parsed according to the class of its initial value (Integer, Long, Float or
 * Double; "Infinity" is accepted for floating values). Out-of-range or non-numeric input leaves
 * the value unchanged and is reported as the field's error.
 */
public class NumberField<T extends Number> extends FieldData<T> {

	private final Class<?> type;
	double min = Double.NEGATIVE_INFINITY;
	double max = Double.POSITIVE_INFINITY;
	private Text text;
	private String inputError;

	public NumberField(String name, String label, T value) {
		this(name, label, value, value != null ? value.getClass() : Double.class);
	}

	NumberField(String name, String label, T value, Class<?> type) {
		super(name, label, value);
		this.type = type;
	}

	/** Accepted range, bounds included. */
	public void setMinMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	protected Control createCell(Composite parent) {
		text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.addListener(SWT.Modify, e -> {
			if (!isUpdating())
				parseText();
		});
		return text;
	}

	private void parseText() {
		T value;
		try {
			value = parse(text.getText().trim());
		} catch (NumberFormatException e) {
			inputError = labelText() + " must be a number";
			editedInvalid();
			return;
		}
		double d = value.doubleValue();
		if (Double.isNaN(d) || d < min || d > max) {
			inputError = labelText() + " must be between " + format(min) + " and " + format(max);
			editedInvalid();
			return;
		}
		inputError = null;
		if (Objects.equals(value, m_value))
			editedInvalid(); // nothing changed; only refresh error colouring
		else
			edited(value);
	}

	@SuppressWarnings("unchecked")
	private T parse(String s) {
		if (type == Integer.class)
			return (T) Integer.valueOf(s);
		if (type == Long.class)
			return (T) Long.valueOf(s);
		if (type == Float.class)
			return (T) Float.valueOf(s);
		return (T) Double.valueOf(s);
	}

	private String format(double d) {
		if (Double.isInfinite(d) || (type != Integer.class && type != Long.class))
			return String.valueOf(d);
		return String.valueOf((long) d);
	}

	@Override
	protected void showValue() {
		inputError = null;
		if (text != null && !text.isDisposed() && !showsValue())
			text.setText(m_value != null ? m_value.toString() : "");
	}

	/** True when the text already reads as the value ("0" or "0." for 0.0): it is then left as typed. */
	private boolean showsValue() {
		try {
			return m_value != null && m_value.equals(parse(text.getText().trim()));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected String inputError() {
		return inputError;
	}
}
