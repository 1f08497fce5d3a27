// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.iml.domain.impl;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Element type built in the static initialisers of the model interfaces; the domain's init() then
 * binds it and attaches its features. Equality is identity.
 */
public class ElementTypeImpl implements IElementType {

	private final String name;
	private IDomain domain;
	private final List<IAttributeFeature> attributes = new ArrayList<>();
	private final List<IElementFeature> elements = new ArrayList<>();
	private final List<IListFeature> lists = new ArrayList<>();
	private final List<IElementType> inherited = new ArrayList<>();

	protected ElementTypeImpl(String name) {
		this.name = name;
	}

	/** A new type on every call: equal names in different domains stay distinct types. */
	public static IElementType create(String name) {
		return new ElementTypeImpl(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IDomain getDomain() {
		return domain;
	}

	/** Binds the type to its domain; the first binding wins. */
	public void setDomain(IDomain domain) {
		if (this.domain == null)
			this.domain = domain;
	}

	public void addAttribute(IAttributeFeature feature) {
		if (!attributes.contains(feature))
			attributes.add(feature);
	}

	public void addElement(IElementFeature feature) {
		if (!elements.contains(feature))
			elements.add(feature);
	}

	public void addList(IListFeature feature) {
		if (!lists.contains(feature))
			lists.add(feature);
	}

	/** Declares a supertype: its features become visible here and inherits(type) becomes true. */
	public void addInherited(IElementType type) {
		if (!inherited.contains(type))
			inherited.add(type);
	}

	@Override
	public List<IAttributeFeature> getAttributeFeatures() {
		return collect(IElementType::getAttributeFeatures, attributes);
	}

	@Override
	public List<IElementFeature> getElementFeatures() {
		return collect(IElementType::getElementFeatures, elements);
	}

	@Override
	public List<IListFeature> getListFeatures() {
		return collect(IElementType::getListFeatures, lists);
	}

	private <F> List<F> collect(Function<IElementType, List<F>> inheritedFeatures, List<F> own) {
		Set<F> all = new LinkedHashSet<>();
		for (IElementType t : inherited)
			all.addAll(inheritedFeatures.apply(t));
		all.addAll(own);
		return new ArrayList<>(all);
	}

	@Override
	public IAttributeFeature getAttributeFeature(String featureName) {
		return find(getAttributeFeatures(), featureName);
	}

	@Override
	public IElementFeature getElementFeature(String featureName) {
		return find(getElementFeatures(), featureName);
	}

	@Override
	public IListFeature getListFeature(String featureName) {
		return find(getListFeatures(), featureName);
	}

	private static <F extends IFeature> F find(List<F> features, String featureName) {
		for (F f : features)
			if (f.getName().equals(featureName))
				return f;
		return null;
	}

	@Override
	public boolean hasAttributeFeature(String featureName) {
		return getAttributeFeature(featureName) != null;
	}

	@Override
	public boolean inherits(IElementType type) {
		if (type == this)
			return true;
		for (IElementType t : inherited)
			if (t.inherits(type))
				return true;
		return false;
	}
}
