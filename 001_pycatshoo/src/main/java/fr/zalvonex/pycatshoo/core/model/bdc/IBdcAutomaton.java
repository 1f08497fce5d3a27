package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;

import java.util.List;

/**
 * Automaton definition whose only list feature holds its states. The add, remove, clear and get
 * methods below all act on statesFeature.
 */
public interface IBdcAutomaton extends IBdcElement {

	IElementType			type			= ElementTypeImpl.create("bdcAutomaton");
	IListFeature			statesFeature	= new ListFeatureImpl("states");

	/**
	 * STATES adder
	 * 
	 * @param elt_ the value to add to the field STATES
	 */
	public void addState(IBdcState elt_);

	/**
	 * STATES reset
	 */
	public void clearStates();

	/**
	 * STATES getter
	 * 
	 * @return the value of the field STATES
	 */
	public List<IBdcState> getStates();

	/**
	 * STATES remover
	 * 
	 * @param elt_ the value to remove from the field STATES
	 */
	public void removeState(IBdcState elt_);

}
