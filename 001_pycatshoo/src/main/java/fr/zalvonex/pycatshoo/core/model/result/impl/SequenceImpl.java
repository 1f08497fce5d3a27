/*
 * Implements a model element that holds an ordered list of transitions, kept in the parent
 * element's generic list storage under the transitions feature. Adding, clearing, reading and
 * removing all work on that same stored list. The static init wires the sequence type to the
 * domain and declares the list on it as a containment list that accepts transition elements.
 */
package fr.zalvonex.pycatshoo.core.model.result.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.result.ISequence;
import fr.zalvonex.pycatshoo.core.model.result.ITransition;

import java.util.List;

public class SequenceImpl extends ElementImpl implements ISequence {

	/** Serial version */
	public static final long serialVersionUID = 1L;

	@Override
	public void addTransition(final ITransition element) {
		super.giGetList(transitionsFeature).addElement(element);
	}

	@Override
	public void clearTransitions() {
		super.giGetList(transitionsFeature).clearElements();
	}

	@Override
	public List<ITransition> getTransitions() {
		return super.giGetList(transitionsFeature).getElements();
	}

	/**
	 * Domain setup for sequences: the transitions list exists on the type only after this runs,
	 * and containment marks its transitions as owned by the sequence.
	 */
	static protected void init(final IDomain domain) {
		((ElementTypeImpl) ISequence.type).setDomain(domain);
		((ElementTypeImpl) ISequence.type).addList(transitionsFeature);
		((ListFeatureImpl) transitionsFeature).isContainment(true);
		((ListFeatureImpl) transitionsFeature).addType(ITransition.type);
	}

	@Override
	public void removeTransition(final ITransition element) {
		super.giGetList(transitionsFeature).removeElement(element);
	}

	public SequenceImpl() {
		super(ISequence.type);
	}
}
