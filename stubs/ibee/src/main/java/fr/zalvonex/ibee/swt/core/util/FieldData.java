// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One labelled input of a form. {@link #create(Composite)} puts exactly two cells into the
 * parent's grid: a Label, then the value control (or a composite holding it). The value is
 * mirrored in {@link #m_value} on every edit, so it stays readable after the widgets are disposed
 * and from other threads.
 */
public abstract class FieldData<T> {

	/** Called with the new value after each edit. */
	public interface I_Modified_Listener<T> {
		void modified(T value);
	}

	/** Checks a field; returns an error message, or null when the field is valid. */
	public interface Field_Checker<T> {
		String get_error_msg(FieldData<T> field);
	}

	/** The current value. */
	public T m_value;

	private final String name;
	private String label;
	private Object fieldLayout;
	private Label labelControl;
	private Control cellControl;
	private Control valueControl;
	private boolean updating;
	private final List<I_Modified_Listener<? super T>> listeners = new ArrayList<>();
	private final List<Field_Checker<T>> checkers = new ArrayList<>();
	private final List<Runnable> editHooks = new ArrayList<>();

	protected FieldData(String name, String label, T value) {
		this.name = name;
		this.label = label;
		this.m_value = value;
	}

	/**
	 * Creates the label and the value control in {@code parent}, applies the field layout data and
	 * returns the value control.
	 */
	public Control create(Composite parent) {
		labelControl = new Label(parent, SWT.NONE);
		labelControl.setText(label != null ? label : "");
		labelControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		cellControl = createCell(parent);
		valueControl = getValueControl(cellControl);
		if (fieldLayout == null)
			fieldLayout = new GridData(GridData.FILL_HORIZONTAL);
		cellControl.setLayoutData(fieldLayout);
		updating = true;
		try {
			showValue();
		} finally {
			updating = false;
		}
		return valueControl;
	}

	/** Creates the grid cell of the value (the value control itself, or a composite holding it). */
	protected abstract Control createCell(Composite parent);

	/** The value control inside the cell; the cell itself by default. */
	protected Control getValueControl(Control cell) {
		return cell;
	}

	/** Writes {@link #m_value} into the widgets. */
	protected abstract void showValue();

	/** The value control (Text, Combo, Button, ...), null before create. */
	public Control get_control() {
		return valueControl;
	}

	public String get_name() {
		return name;
	}

	public T get_value() {
		return m_value;
	}

	/** Stores the value, shows it in the widget if created, and notifies the modified listeners. */
	public void set_value(T value) {
		m_value = value;
		if (valueControl != null && !valueControl.isDisposed()) {
			updating = true;
			try {
				showValue();
			} finally {
				updating = false;
			}
		}
		fireModified();
	}

	/** True while {@link #set_value} writes the widget (widget events are then ignored). */
	protected boolean isUpdating() {
		return updating;
	}

	/** Called by subclasses when the user entered a valid value. */
	protected void edited(T value) {
		m_value = value;
		fireModified();
	}

	/** Called by subclasses when the user entered something that is not a valid value. */
	protected void editedInvalid() {
		runEditHooks();
	}

	private void fireModified() {
		for (I_Modified_Listener<? super T> l : new ArrayList<>(listeners))
			l.modified(m_value);
		runEditHooks();
	}

	private void runEditHooks() {
		for (Runnable r : new ArrayList<>(editHooks))
			r.run();
	}

	/** Runs {@code hook} after every edit, valid or not (used by field colouring). */
	void addEditHook(Runnable hook) {
		editHooks.add(hook);
	}

	public void add_modified_listener(I_Modified_Listener<? super T> l) {
		listeners.add(l);
	}

	public void add_field_checker(Field_Checker<T> checker) {
		checkers.add(checker);
	}

	/** Adds a checker failing with "‹label› must not be empty" on a null or empty value. */
	public void add_no_empty_field_checker() {
		checkers.add(f -> f.get_value() == null || f.get_value().toString().isEmpty() ? label + " must not be empty" : null);
	}

	/** The first error of the field (an invalid input, then the checkers), or null when valid. */
	public String get_error_msg() {
		String msg = inputError();
		if (msg != null)
			return msg;
		for (Field_Checker<T> c : checkers) {
			msg = c.get_error_msg(this);
			if (msg != null)
				return msg;
		}
		return null;
	}

	/** Error of the text currently typed (e.g. not a number); null by default. */
	protected String inputError() {
		return null;
	}

	/** Layout data of the value cell; call before create. */
	public void set_field_layout(Object layoutData) {
		this.fieldLayout = layoutData;
	}

	/** The layout data set on the value cell. */
	public Object get_field_layout() {
		return fieldLayout;
	}

	String labelText() {
		return label;
	}

	/** Changes the label text, also on screen. */
	public void set_label(String label) {
		this.label = label;
		if (labelControl != null && !labelControl.isDisposed())
			labelControl.setText(label != null ? label : "");
	}

	/** Shows or hides the label and the value; hidden cells take no room in the grid. */
	public void setVisible(boolean visible) {
		for (Control c : new Control[] { labelControl, cellControl }) {
			if (c == null || c.isDisposed())
				continue;
			c.setVisible(visible);
			if (c.getLayoutData() instanceof GridData)
				((GridData) c.getLayoutData()).exclude = !visible;
		}
	}
}
