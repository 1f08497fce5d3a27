// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.model;

/**
 * Access to one single-valued feature of one element.
 */
public interface IElementHandle {

	/** The current value, or null; an empty auto-create feature creates its value here. */
	IElement getElement();

	/** Replaces the value: a contained child is attached, the previous one detached. */
	void setElement(IElement element);
}
