// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.model;

import java.util.List;

/**
 * Access to one list feature of one element. Elements are compared by identity.
 */
public interface IListHandle<E> {

	/** A snapshot of the content. */
	<T extends E> List<T> getElements();

	/** A new list of the items that are instances of the class. */
	<T> List<T> getElements(Class<T> c);

	/** Appends the element; a contained child is first detached from its previous container. */
	void addElement(E element);

	/** Same as {@link #addElement(Object)}. */
	void add(E element);

	void addElements(List<? extends E> elements);

	/** Replaces the whole content. */
	void setElements(List<? extends E> elements);

	/** Removes the first occurrence (identity); a removed child is detached, not disposed. */
	void removeElement(E element);

	/** Removes everything; contained children are detached, not disposed. */
	void clearElements();
}
