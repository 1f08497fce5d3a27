/*
 * Models a transition from one source state to a list of target states, plus a free-text field of
 * target names. The source and targets are references, not owned children: init declares both as
 * non-containment features typed to IBdcState. Every accessor forwards to the feature holder
 * returned by giGetElement or giGetList on the base. The target-name text is an attribute kept
 * independently of the targets list.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;

import java.util.List;

/**
 * Implémentation de l'interface
 * <code>IBdcTransition</code>.
 */
public class BdcTransitionImpl extends BdcElementImpl implements IBdcTransition
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcTransitionImpl()
	{
		super(IBdcTransition.type);
	}

	/**
	 * Declares three features on the shared type: the names attribute with an empty-string
	 * default, the targets list and the single source reference. None of them is containment, and
	 * the source reference is declared with auto-create turned off.
	 */
	protected static void init(final IDomain domain)
	{
		((ElementTypeImpl) IBdcTransition.type).setDomain(domain);
		BdcElementImpl.init(IBdcTransition.type);
		((ElementTypeImpl) IBdcTransition.type).addAttribute(IBdcTransition.tgtNamesFeature);
		((AttributeFeatureImpl) IBdcTransition.tgtNamesFeature).setDefaultValue("");
		((ElementTypeImpl) IBdcTransition.type).addList(IBdcTransition.targetsFeature);
		((ListFeatureImpl) IBdcTransition.targetsFeature).isContainment(false);
		((ListFeatureImpl) IBdcTransition.targetsFeature).addType(IBdcState.type);
		((ElementTypeImpl) IBdcTransition.type).addElement(IBdcTransition.sourceFeature);
		((ElementFeatureImpl) IBdcTransition.sourceFeature).isContainment(false);
		((ElementFeatureImpl) IBdcTransition.sourceFeature).isAutoCreate(false);
		((ElementFeatureImpl) IBdcTransition.sourceFeature).addType(IBdcState.type);
	}

	@Override
	public void addTarget(final IBdcState element)
	{
		super.giGetList(IBdcTransition.targetsFeature).addElement(element);
	}

	@Override
	public void clearTargets()
	{
		super.giGetList(IBdcTransition.targetsFeature).clearElements();
	}

	@Override
	public IBdcState getSource()
	{
		return (IBdcState) super.giGetElement(IBdcTransition.sourceFeature).getElement();
	}

	@Override
	public List<IBdcState> getTargets()
	{
		return super.giGetList(IBdcTransition.targetsFeature).getElements(IBdcState.class);
	}

	@Override
	public void removeTarget(final IBdcState element)
	{
		super.giGetList(IBdcTransition.targetsFeature).removeElement(element);
	}

	@Override
	public void setSource(final IBdcState element)
	{
		super.giGetElement(IBdcTransition.sourceFeature).setElement(element);
	}

	@Override
	public boolean equals(final Object other)
	{
	// Two transitions match when their names are equal, their sources are both null or equal,
	// their target-name texts are equal, and their target lists are equal element by element in
	// order, as List.equals compares them.
	if(other instanceof IBdcTransition && other != null 
		&& getName().equals(((IBdcElement)other).getName())
		&& (getSource() != null ? getSource().equals(((IBdcTransition)other).getSource()) : ((IBdcTransition)other).getSource() == null)
		&& getTgtNames().equals(((IBdcTransition)other).getTgtNames())
		&& getTargets().equals(((IBdcTransition)other).getTargets())
			){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void setTgtNames(String names)
	{
		// Both null and "" clear the attribute, so an empty name list is never stored as its own
		// value.
		giSetAttribute(tgtNamesFeature, (names == null || names.isEmpty() ? null : names));
	}

	@Override
	public String getTgtNames()
	{
		return giGetAttribute(tgtNamesFeature);
	}

}
