// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.model.impl;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.iml.model.IElementHandle;
import fr.zalvonex.ibee.core.iml.model.IListHandle;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class of every model element. Values are kept per feature object: attributes as strings,
 * element features and lists in handles. Every change is reported to the resource (listeners, and
 * the running change recording for undo/redo). A child of a containment feature has this element
 * as parent; it has one container at a time. equals and hashCode stay Object's (identity).
 */
public class ElementImpl implements IElement, Serializable {

	private static final long serialVersionUID = 1L;
	private static final AtomicLong lastId = new AtomicLong();

	/** The resource the element is attached to (set by {@link #giSetResource(IbeeResource)}). */
	protected transient IbeeResource resource;

	private final IElementType type;
	private final long id = lastId.incrementAndGet();
	private final Map<IAttributeFeature, String> attributes = new LinkedHashMap<>();
	private final Map<IElementFeature, ElementHandle> elements = new LinkedHashMap<>();
	private final Map<IListFeature, ListHandle> lists = new LinkedHashMap<>();
	private ElementImpl parent;
	private IFeature containingFeature;
	private boolean disposed;

	public ElementImpl(IElementType type) {
		this.type = type;
	}

	@Override
	public IElementType giGetElementType() {
		return type;
	}

	@Override
	public long giGetElementId() {
		return id;
	}

	@Override
	public IElement giGetParent() {
		return parent;
	}

	@Override
	public IbeeResource giGetResource() {
		return resource;
	}

	@Override
	public void giSetResource(IbeeResource resource) {
		this.resource = resource;
	}

	// ---- attributes

	@Override
	public String giGetAttribute(IAttributeFeature feature) {
		IAttributeFeature own = own(feature);
		String value = attributes.get(own);
		return value != null ? value : own.getDefaultValue();
	}

	@Override
	public String giGetAttribute(IAttributeFeature feature, Context context) {
		return attributes.get(own(feature));
	}

	@Override
	public String giGetAttribute(String featureName) {
		IAttributeFeature feature = findAttributeFeature(featureName);
		return feature == null ? null : giGetAttribute(feature);
	}

	@Override
	public String giGetAttribute(String featureName, Context context) {
		IAttributeFeature feature = findAttributeFeature(featureName);
		return feature == null ? null : giGetAttribute(feature, context);
	}

	@Override
	public void giSetAttribute(IAttributeFeature given, String value) {
		IAttributeFeature feature = own(given);
		String old = attributes.get(feature);
		if (Objects.equals(old, value))
			return;
		if (value == null)
			attributes.remove(feature);
		else
			attributes.put(feature, value);
		record(() -> giSetAttribute(feature, old), () -> giSetAttribute(feature, value));
		fireModified(feature, old, value);
	}

	@Override
	public void giSetAttribute(String featureName, String value) {
		IAttributeFeature feature = findAttributeFeature(featureName);
		if (feature != null)
			giSetAttribute(feature, value);
	}

	/**
	 * Attributes resolve by feature name: the type's own feature of the given one's name (callers
	 * pass same-named features of other types), else the given feature.
	 */
	private IAttributeFeature own(IAttributeFeature feature) {
		IAttributeFeature declared = type.getAttributeFeature(feature.getName());
		return declared != null ? declared : feature;
	}

	/** The feature of that name declared on the type, else a stored one of that name, else null. */
	private IAttributeFeature findAttributeFeature(String featureName) {
		IAttributeFeature feature = type.getAttributeFeature(featureName);
		if (feature != null)
			return feature;
		for (IAttributeFeature f : attributes.keySet())
			if (f.getName().equals(featureName))
				return f;
		return null;
	}

	// ---- element and list features

	@Override
	public IListHandle<IElement> giGetList(IListFeature feature) {
		return lists.computeIfAbsent(feature, ListHandle::new);
	}

	@Override
	public IElementHandle giGetElement(IElementFeature feature) {
		return elements.computeIfAbsent(feature, ElementHandle::new);
	}

	/** The contained children (containment element features, then containment lists), as stored. */
	public List<IElement> giGetContents() {
		List<IElement> result = new ArrayList<>();
		for (ElementHandle h : elements.values())
			if (h.feature.isContainment() && h.value != null)
				result.add(h.value);
		for (ListHandle h : lists.values())
			if (h.feature.isContainment())
				for (IElement e : h.items)
					if (e != null)
						result.add(e);
		return result;
	}

	/** Makes this element the container of the child, after detaching it from its old container. */
	private void adopt(IElement child, IFeature feature) {
		if (!(child instanceof ElementImpl))
			return;
		ElementImpl c = (ElementImpl) child;
		c.parent = this;
		c.containingFeature = feature;
		if (resource != null)
			IbeeResourceImpl.attachTree(c, resource);
	}

	private void release(IElement child) {
		if (child instanceof ElementImpl && ((ElementImpl) child).parent == this) {
			((ElementImpl) child).parent = null;
			((ElementImpl) child).containingFeature = null;
		}
	}

	/** Removes the element from its container through the container's handle (recorded, notified). */
	private static void detach(IElement child) {
		if (!(child instanceof ElementImpl))
			return;
		ElementImpl c = (ElementImpl) child;
		ElementImpl p = c.parent;
		if (p == null)
			return;
		if (c.containingFeature instanceof IListFeature)
			p.giGetList((IListFeature) c.containingFeature).removeElement(c);
		else if (c.containingFeature instanceof IElementFeature)
			p.giGetElement((IElementFeature) c.containingFeature).setElement(null);
		c.parent = null;
		c.containingFeature = null;
	}

	/** Handle of a single-valued feature. */
	private final class ElementHandle implements IElementHandle {

		private final IElementFeature feature;
		private IElement value;

		ElementHandle(IElementFeature feature) {
			this.feature = feature;
		}

		@Override
		public IElement getElement() {
			if (value == null && feature.isAutoCreate() && !disposed)
				autoCreate();
			return value;
		}

		/** Creates the value from the first declared type, silently (it stands for a default). */
		private void autoCreate() {
			List<IElementType> types = feature.getTypes();
			if (types.isEmpty())
				return;
			IElementType t = types.get(0);
			IDomain domain = t.getDomain();
			IElement created = domain == null ? null : domain.create(t);
			if (created != null) {
				value = created;
				if (feature.isContainment())
					adopt(created, feature);
			}
		}

		@Override
		public void setElement(IElement element) {
			IElement old = value;
			if (old == element)
				return;
			if (feature.isContainment() && element != null)
				detach(element);
			value = element;
			if (feature.isContainment()) {
				if (old != null)
					release(old);
				if (element != null)
					adopt(element, feature);
			}
			record(() -> setElement(old), () -> setElement(element));
			if (feature.isContainment() && old != null)
				fireRemoved(old);
			fireModified(feature, old, element);
			if (feature.isContainment() && element != null)
				fireAdded(element);
		}
	}

	/** Handle of a list feature; elements are compared by identity. */
	private final class ListHandle implements IListHandle<IElement> {

		private final IListFeature feature;
		private final List<IElement> items = new ArrayList<>();

		ListHandle(IListFeature feature) {
			this.feature = feature;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T extends IElement> List<T> getElements() {
			return (List<T>) new ArrayList<>(items);
		}

		@Override
		public <T> List<T> getElements(Class<T> c) {
			List<T> result = new ArrayList<>();
			for (IElement e : items)
				if (c.isInstance(e))
					result.add(c.cast(e));
			return result;
		}

		@Override
		public void addElement(IElement element) {
			insert(-1, element);
		}

		@Override
		public void add(IElement element) {
			insert(-1, element);
		}

		@Override
		public void addElements(List<? extends IElement> elements) {
			for (IElement e : new ArrayList<>(elements))
				insert(-1, e);
		}

		@Override
		public void setElements(List<? extends IElement> elements) {
			List<IElement> copy = new ArrayList<>(elements);
			clearElements();
			for (IElement e : copy)
				insert(-1, e);
		}

		@Override
		public void removeElement(IElement element) {
			int index = indexOf(element);
			if (index >= 0)
				removeAt(index);
		}

		@Override
		public void clearElements() {
			for (int i = items.size() - 1; i >= 0; i--)
				removeAt(i);
		}

		private int indexOf(IElement element) {
			for (int i = 0; i < items.size(); i++)
				if (items.get(i) == element)
					return i;
			return -1;
		}

		/** Inserts at the index (-1: append); a contained child first leaves its old container. */
		private void insert(int index, IElement element) {
			if (feature.isContainment() && element != null)
				detach(element);
			int at = index < 0 || index > items.size() ? items.size() : index;
			items.add(at, element);
			if (feature.isContainment() && element != null)
				adopt(element, feature);
			record(() -> removeAt(at, element), () -> insert(at, element));
			if (feature.isContainment()) {
				if (element != null)
					fireAdded(element);
			} else {
				fireModified(feature, null, element);
			}
		}

		/** Removes the item at the index, or the expected element wherever it is. */
		private void removeAt(int index, IElement expected) {
			if (index < items.size() && items.get(index) == expected)
				removeAt(index);
			else
				removeElement(expected);
		}

		private void removeAt(int index) {
			IElement element = items.remove(index);
			if (feature.isContainment() && element != null)
				release(element);
			record(() -> insert(index, element), () -> removeAt(index, element));
			if (feature.isContainment()) {
				if (element != null)
					fireRemoved(element);
			} else {
				fireModified(feature, element, null);
			}
		}
	}

	// ---- life cycle

	@Override
	public IElement cloneFull() {
		ElementImpl copy = newInstance();
		copy.attributes.putAll(attributes);
		for (ElementHandle h : elements.values()) {
			IElement value = h.value;
			if (value != null && h.feature.isContainment())
				value = value.cloneFull();
			ElementHandle ch = (ElementHandle) copy.giGetElement(h.feature);
			ch.value = value;
			if (value != null && h.feature.isContainment())
				copy.adopt(value, h.feature);
		}
		for (ListHandle h : lists.values()) {
			ListHandle ch = (ListHandle) copy.giGetList(h.feature);
			for (IElement e : h.items) {
				IElement value = e != null && h.feature.isContainment() ? e.cloneFull() : e;
				ch.items.add(value);
				if (value != null && h.feature.isContainment())
					copy.adopt(value, h.feature);
			}
		}
		if (resource != null)
			IbeeResourceImpl.attachTree(copy, resource);
		return copy;
	}

	/** A new, empty element of the same type: from the type's domain, else the no-arg constructor. */
	private ElementImpl newInstance() {
		IDomain domain = type.getDomain();
		IElement e = domain == null ? null : domain.create(type);
		if (e instanceof ElementImpl && e.getClass() == getClass())
			return (ElementImpl) e;
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IbeeException(ex);
		}
	}

	@Override
	public void dispose() {
		if (disposed)
			return;
		if (parent != null)
			detach(this);
		else
			fireRemoved(this);
		List<ElementImpl> subtree = new ArrayList<>();
		collectUndisposed(this, subtree);
		setDisposed(subtree, true);
		record(() -> setDisposed(subtree, false), () -> setDisposed(subtree, true));
	}

	private static void collectUndisposed(IElement e, List<ElementImpl> result) {
		if (!(e instanceof ElementImpl) || e.isDisposed())
			return;
		result.add((ElementImpl) e);
		for (IElement child : ((ElementImpl) e).giGetContents())
			collectUndisposed(child, result);
	}

	private static void setDisposed(List<ElementImpl> subtree, boolean disposed) {
		for (ElementImpl e : subtree)
			e.disposed = disposed;
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public void clear() {
		for (IAttributeFeature f : new ArrayList<>(attributes.keySet()))
			giSetAttribute(f, null);
		for (ListHandle h : new ArrayList<>(lists.values()))
			h.clearElements();
		for (ElementHandle h : new ArrayList<>(elements.values()))
			h.setElement(null);
	}

	// ---- resource hooks

	private void record(Runnable undo, Runnable redo) {
		if (resource instanceof IbeeResourceImpl)
			((IbeeResourceImpl) resource).record(undo, redo);
	}

	private void fireAdded(IElement child) {
		if (resource instanceof IbeeResourceImpl)
			((IbeeResourceImpl) resource).fireAdded(child);
	}

	private void fireRemoved(IElement child) {
		if (resource instanceof IbeeResourceImpl)
			((IbeeResourceImpl) resource).fireRemoved(child);
	}

	private void fireModified(IFeature feature, Object oldValue, Object newValue) {
		if (resource instanceof IbeeResourceImpl)
			((IbeeResourceImpl) resource).fireModified(this, feature, oldValue, newValue);
	}
}
