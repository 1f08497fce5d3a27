// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A set of values checked among fixed choices (a check-box list); the value is the checked choices.
 */
public class MultiValueProperty<T> extends AProperty<T[]> {

	private final T[] choices;

	public MultiValueProperty(String name, String label, T[] choices) {
		super(name, label);
		this.choices = choices;
	}

	public List<T> getChoices() {
		return Arrays.asList(choices);
	}

	/** The choices' {@code toString()}, parallel to {@link #getChoices()}. */
	public List<String> getLabels() {
		List<String> labels = new ArrayList<>();
		for (T c : choices)
			labels.add(String.valueOf(c));
		return labels;
	}

	/** Sets the value to the given choices, as an array of the choices' array type. */
	public void setSelectedChoices(List<T> selected) {
		T[] value = Arrays.copyOf(choices, selected.size());
		for (int i = 0; i < value.length; i++)
			value[i] = selected.get(i);
		setValue(value);
	}
}
