/*
 * Models an automaton element that keeps an ordered list of references to BDC states. init first
 * registers the common BDC features through BdcElementImpl.init and then adds a states list
 * restricted to IBdcState. That list is marked non-containment, so it points to states without
 * owning them. The add, clear, get and remove methods all go through the same list obtained from
 * giGetList.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;

import java.util.List;

/**
 * BDC automaton implementation
 * 
 */
public class BdcAutomatonImpl extends BdcElementImpl implements IBdcAutomaton {

	// version
    public static final long serialVersionUID = 1L;
    public BdcAutomatonImpl(){
        super(IBdcAutomaton.type);
    }
    
    /**
	 * Initialize the corresponding component type
	 *
	 * @param domain the domain
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
	
		// Shared BDC features are registered on the type before the states list is added.
		BdcElementImpl.init(type);

		((ElementTypeImpl)type).addList(statesFeature);
		((ListFeatureImpl)statesFeature).isContainment(false);
		((ListFeatureImpl)statesFeature).addType(IBdcState.type);
	}

    @Override
   	public void addState(IBdcState element) {
   		super.giGetList(statesFeature).addElement(element);
   	}

   	@Override
   	public void clearStates() {
   		super.giGetList(statesFeature).clearElements();
   	}

   	/**
	* {@inheritDoc}
	*
	*/
   	public List<IBdcState> getStates() {
   		// Returns the list's elements typed as IBdcState, the only type that init allows in this
   		// list.
   		return super.giGetList(statesFeature).getElements(
   				IBdcState.class);
   	}

   	@Override
   	public void removeState(IBdcState element) {
   		super.giGetList(statesFeature).removeElement(element);
   	}

}
