// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.core.log.Logger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * Copies the content of elements into existing elements of a target resource. Contained children
 * are copied recursively into new elements of the target resource; references are resolved after
 * the copy, first to the copies made by this importer, then through the element mapper (a null
 * result leaves the reference unset).
 */
public class ResourceImporter {

	private final IbeeResource target;
	private final Map<IElement, IElement> copies = new IdentityHashMap<>();
	private BiFunction<IElement, IbeeResource, IElement> mapper;

	public ResourceImporter(IbeeResource target) {
		this.target = target;
	}

	/** Maps a referenced source element to its target counterpart (null: unresolved). */
	public void setElementMapper(BiFunction<IElement, IbeeResource, IElement> mapper) {
		this.mapper = mapper;
	}

	/** Copies every feature of from into to; list content is appended to what to holds. */
	public void importElement(IElement from, IElement to) {
		importElement(from, to, f -> true);
	}

	/** Copies the features of from accepted by the filter into to. */
	public void importElement(IElement from, IElement to, Predicate<IFeature> filter) {
		List<Runnable> references = new ArrayList<>();
		copy(from, to, filter, references);
		for (Runnable r : references)
			r.run();
	}

	private void copy(IElement from, IElement to, Predicate<IFeature> filter, List<Runnable> references) {
		copies.put(from, to);
		IElementType type = from.giGetElementType();
		for (IAttributeFeature f : type.getAttributeFeatures()) {
			String value = from.giGetAttribute(f, null);
			if (filter.test(f) && value != null)
				to.giSetAttribute(f, value);
		}
		for (IElementFeature f : type.getElementFeatures()) {
			if (!filter.test(f))
				continue;
			IElement value = from.giGetElement(f).getElement();
			if (value == null)
				continue;
			if (f.isContainment()) {
				IElement child = newElement(value.giGetElementType());
				if (child != null) {
					copy(value, child, any -> true, references);
					to.giGetElement(f).setElement(child);
				}
			} else {
				references.add(() -> {
					IElement mapped = map(value);
					if (mapped != null)
						to.giGetElement(f).setElement(mapped);
				});
			}
		}
		for (IListFeature f : type.getListFeatures()) {
			if (!filter.test(f))
				continue;
			List<IElement> values = from.giGetList(f).getElements();
			if (f.isContainment()) {
				for (IElement value : values) {
					IElement child = newElement(value.giGetElementType());
					if (child != null) {
						copy(value, child, any -> true, references);
						to.giGetList(f).addElement(child);
					}
				}
			} else if (!values.isEmpty()) {
				references.add(() -> {
					for (IElement value : values) {
						IElement mapped = map(value);
						if (mapped != null)
							to.giGetList(f).addElement(mapped);
					}
				});
			}
		}
	}

	private IElement map(IElement source) {
		IElement copy = copies.get(source);
		if (copy != null)
			return copy;
		return mapper == null ? null : mapper.apply(source, target);
	}

	private IElement newElement(IElementType type) {
		IElement e = null;
		if (target != null) {
			e = target.create(type);
		} else {
			IDomain domain = type.getDomain();
			if (domain != null)
				e = domain.create(type);
		}
		if (e == null)
			Logger.log("Cannot create an element of type '" + type.getName() + "'", LogLevel.ERROR);
		return e;
	}
}
