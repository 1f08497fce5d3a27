// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A read-only combo choosing one of the options (which may include null).
 */
public class DropdownField<T> extends FieldData<T> {

	private String[] labels;
	private T[] options;
	private Combo combo;

	/** Labels are {@code String.valueOf(option)}. */
	public DropdownField(String name, String label, T[] options, T value) {
		this(name, label, labelsOf(options), options, value);
	}

	public DropdownField(String name, String label, String[] labels, T[] options, T value) {
		super(name, label, value);
		this.labels = labels;
		this.options = options;
	}

	private static String[] labelsOf(Object[] options) {
		String[] labels = new String[options.length];
		for (int i = 0; i < options.length; i++)
			labels[i] = String.valueOf(options[i]);
		return labels;
	}

	/**
	 * Replaces the choices; the current value stays selected if still offered, else the value
	 * becomes null (and the listeners are told).
	 */
	public void update_options(String[] labels, T[] options) {
		this.labels = labels;
		this.options = options;
		if (combo != null && !combo.isDisposed())
			combo.setItems(labels);
		if (m_value != null && indexOf(m_value) < 0)
			set_value(null);
		else if (combo != null && !combo.isDisposed())
			showValue();
	}

	private int indexOf(T value) {
		for (int i = 0; i < options.length; i++)
			if (Objects.equals(options[i], value))
				return i;
		return -1;
	}

	@Override
	protected Control createCell(Composite parent) {
		combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(labels);
		combo.addListener(SWT.Selection, e -> {
			int i = combo.getSelectionIndex();
			T value = i >= 0 && i < options.length ? options[i] : null;
			if (!isUpdating() && !Objects.equals(value, m_value))
				edited(value);
		});
		return combo;
	}

	@Override
	protected void showValue() {
		int i = indexOf(m_value);
		if (i >= 0)
			combo.select(i);
		else
			combo.deselectAll();
	}
}
