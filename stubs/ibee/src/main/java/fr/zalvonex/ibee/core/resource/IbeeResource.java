// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.edit.EditingDomain;

import java.util.List;

/**
 * A container of one model tree: a root, the listeners told about every change, and the editing
 * domain whose command stack undoes recorded changes.
 */
public interface IbeeResource {

	IElement getRoot();

	/** Makes the element the root and attaches it and its contained subtree to this resource. */
	void setRoot(IElement element);

	/** A new element of the type, built by the type's domain and attached here without a parent. */
	IElement create(IElementType type);

	/** Attaches a freshly created element to this resource. */
	void putObject(IElement element);

	/** Every non-disposed element of the tree (the mode -1 means all; no other mode is used). */
	List<IElement> getAllObjects(int mode);

	/** Every non-disposed element of the tree whose type inherits the given type. */
	List<IElement> getAllObjects(IElementType type);

	/**
	 * True when the element belongs to this resource and is not disposed; with inTree, it must
	 * also be reachable from the root through its containers.
	 */
	boolean defines(IElement element, boolean inTree);

	EditingDomain getEditingDomain();

	/** Adds the listener (a listener already present is not added twice). */
	void addModificationListener(ResourceModificationListener listener);

	/** A snapshot of the listeners. */
	List<ResourceModificationListener> getModificationListener();

	/** Suspends the listener callbacks until {@link #enableNotifications()}. */
	void disableNotifications();

	void enableNotifications();
}
