package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

/**
 * Represents a substitution composed of a component and a set of
 * output ports.
 */
public interface ISubstitution 
extends IElement {

	/**
	 * A single-element feature: a substitution refers to at most one component, set through
	 * setComponent, whereas out ports are held in a list.
	 */
	final IElementFeature componentFeature = new ElementFeatureImpl("component");
	final IListFeature outportsFeature = new ListFeatureImpl("outports");

	/**
	 * Element type "substitution". The out port list names no element type itself; IOutPort comes
	 * only from the typed methods below.
	 */
	final IElementType type = ElementTypeImpl.create("substitution");

	/**
	 * Adds an out port to the substitution.
	 * 
	 * @param outPort the out port to be added
	 */
	void addOutPort(IOutPort outPort);

	/**
	 * Removes all out ports from the substitution.
	 */
	void clearOutPorts();

	/**
	 * Returns the component associated with the substitution.
	 * 
	 * @return the component associated with the substitution
	 */
	IComponent getComponent();

	/**
	 * Returns the list of out ports associated with the substitution.
	 * 
	 * @return the list of out ports associated with the substitution
	 */
	List<IOutPort> getOutPorts();
	
	/**
	 * Removes an out port from the substitution.
	 * 
	 * @param outPort the out port to be removed
	 */
	void removeOutPort(IOutPort outPort);

	/**
	 * Sets the component associated with the substitution.
	 * 
	 * @param component the component to be set
	 */
	void setComponent(IComponent component);
}
