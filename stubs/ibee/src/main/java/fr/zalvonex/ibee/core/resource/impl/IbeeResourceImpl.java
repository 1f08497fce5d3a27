// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.impl;

import fr.zalvonex.ibee.core.iml.domain.DomainRegistry;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.ibee.core.resource.edit.ChangeRecording;
import fr.zalvonex.ibee.core.resource.edit.EditingDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The resource implementation. Besides the {@link IbeeResource} API it has the hooks through which
 * elements report their changes: the fire* methods (listeners) and
 * {@link #record(Runnable, Runnable)} (the running {@link ChangeRecording}, if any).
 */
public class IbeeResourceImpl implements IbeeResource {

	private final List<ResourceModificationListener> listeners = new CopyOnWriteArrayList<>();
	private final EditingDomain editingDomain = new EditingDomain();
	private IElement root;
	private boolean notifications = true;
	private ChangeRecording recording;

	protected IbeeResourceImpl() {
	}

	/** A new, empty resource with its own editing domain and no listeners. */
	public static IbeeResource create() {
		return new IbeeResourceImpl();
	}

	/**
	 * Attaches the element and its contained subtree to the resource, calling giSetResource on
	 * each element whose resource changes.
	 */
	public static void attachTree(IElement element, IbeeResource resource) {
		if (element.giGetResource() != resource)
			element.giSetResource(resource);
		for (IElement child : contents(element))
			attachTree(child, resource);
	}

	/** The contained children of the element, as stored (no auto-creation). */
	private static List<IElement> contents(IElement element) {
		return element instanceof ElementImpl ? ((ElementImpl) element).giGetContents() : List.of();
	}

	@Override
	public IElement getRoot() {
		return root;
	}

	@Override
	public void setRoot(IElement element) {
		root = element;
		if (element != null)
			attachTree(element, this);
	}

	@Override
	public IElement create(IElementType type) {
		IDomain domain = type.getDomain();
		if (domain == null) {
			for (IDomain d : DomainRegistry.getDomains()) {
				if (d.getType(type.getName()) == type) {
					domain = d;
					break;
				}
			}
		}
		IElement element = domain == null ? null : domain.create(type);
		if (element != null)
			attachTree(element, this);
		return element;
	}

	@Override
	public void putObject(IElement element) {
		attachTree(element, this);
	}

	@Override
	public List<IElement> getAllObjects(int mode) {
		List<IElement> result = new ArrayList<>();
		if (root != null)
			collect(root, result);
		return result;
	}

	@Override
	public List<IElement> getAllObjects(IElementType type) {
		List<IElement> result = new ArrayList<>();
		for (IElement e : getAllObjects(-1))
			if (e.giGetElementType().inherits(type))
				result.add(e);
		return result;
	}

	private static void collect(IElement element, List<IElement> result) {
		if (element.isDisposed())
			return;
		result.add(element);
		for (IElement child : contents(element))
			collect(child, result);
	}

	@Override
	public boolean defines(IElement element, boolean inTree) {
		if (element == null || element.isDisposed() || element.giGetResource() != this)
			return false;
		if (!inTree)
			return true;
		IElement top = element;
		while (top.giGetParent() != null)
			top = top.giGetParent();
		return top == root;
	}

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public void addModificationListener(ResourceModificationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public List<ResourceModificationListener> getModificationListener() {
		return new ArrayList<>(listeners);
	}

	@Override
	public void disableNotifications() {
		notifications = false;
	}

	@Override
	public void enableNotifications() {
		notifications = true;
	}

	/** Tells the listeners that the element was added to a containment feature. */
	public void fireAdded(IElement element) {
		if (notifications)
			for (ResourceModificationListener l : listeners)
				l.added(element);
	}

	/** Tells the listeners that the element was removed from its container or disposed. */
	public void fireRemoved(IElement element) {
		if (notifications)
			for (ResourceModificationListener l : listeners)
				l.removed(element);
	}

	/** Tells the listeners that a feature of the element changed. */
	public void fireModified(IElement element, IFeature feature, Object oldValue, Object newValue) {
		if (notifications)
			for (ResourceModificationListener l : listeners)
				l.modified(element, feature, oldValue, newValue);
	}

	/** Adds a change to the running recording, if any. */
	public void record(Runnable undo, Runnable redo) {
		if (recording != null)
			recording.add(undo, redo);
	}

	/** The running recording, or null. */
	public ChangeRecording getRecording() {
		return recording;
	}

	public void setRecording(ChangeRecording recording) {
		this.recording = recording;
	}
}
