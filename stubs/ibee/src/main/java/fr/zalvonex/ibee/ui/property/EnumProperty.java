// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A choice among values, each shown with a label (a read-only combo, with an empty entry meaning
 * null when null is allowed). The choices can be replaced while the dialog is open with
 * {@link #update(Object[], String[])}; renderers follow it through a choices listener.
 */
public class EnumProperty<T> extends AProperty<T> {

	private List<T> values;
	private List<String> labels;
	private boolean nullAllowed;
	private final List<Runnable> choicesListeners = new ArrayList<>();

	/** Labels are the values' {@code toString()}. */
	public EnumProperty(String name, String label, T[] values) {
		this(name, label, values, toLabels(values));
	}

	public EnumProperty(String name, String label, T[] values, String[] labels) {
		this(name, label, Arrays.asList(values), Arrays.asList(labels));
	}

	public EnumProperty(String name, String label, List<T> values, List<String> labels) {
		super(name, label);
		this.values = new ArrayList<>(values);
		this.labels = new ArrayList<>(labels);
	}

	private static String[] toLabels(Object[] values) {
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++)
			labels[i] = String.valueOf(values[i]);
		return labels;
	}

	/** The current choices, parallel to {@link #getLabels()}. */
	public List<T> getChoices() {
		return values;
	}

	public List<String> getLabels() {
		return labels;
	}

	public void setNullAllowed(boolean nullAllowed) {
		this.nullAllowed = nullAllowed;
	}

	public boolean isNullAllowed() {
		return nullAllowed;
	}

	/**
	 * Replaces the choices. The value is kept if it is still a choice, else it becomes null. Then the
	 * choices listeners run.
	 */
	public void update(T[] values, String[] labels) {
		this.values = new ArrayList<>(Arrays.asList(values));
		this.labels = new ArrayList<>(Arrays.asList(labels));
		if (getValue() != null && !this.values.contains(getValue()))
			setValue(null);
		for (Runnable l : new ArrayList<>(choicesListeners))
			l.run();
	}

	/** Registers a renderer callback run after {@link #update(Object[], String[])}. */
	public void addChoicesListener(Runnable listener) {
		choicesListeners.add(listener);
	}

	public void removeChoicesListener(Runnable listener) {
		choicesListeners.remove(listener);
	}
}
