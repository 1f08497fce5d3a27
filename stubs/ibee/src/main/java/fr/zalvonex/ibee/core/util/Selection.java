// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ordered, immutable selection of items (model objects).
 */
public class Selection<T> {

	private final List<T> items;

	/** An empty selection. */
	public Selection() {
		this.items = new ArrayList<>();
	}

	public Selection(Collection<? extends T> items) {
		this.items = new ArrayList<>(items);
	}

	/** The items that are instances of the class, in order. */
	public <X> List<X> getElements(Class<X> c) {
		List<X> result = new ArrayList<>();
		for (T item : items)
			if (c.isInstance(item))
				result.add(c.cast(item));
		return result;
	}

	/** The items that are instances of the class, as a selection. */
	public <X> Selection<X> getSelection(Class<X> c) {
		return new Selection<>(getElements(c));
	}

	public int size() {
		return items.size();
	}

	public T get(int index) {
		return items.get(index);
	}
}
