/*
 * Compares elements of one BDC model with their counterparts in the other BDC held in the shared
 * context. Each element is paired with its counterpart through ElementMapper. The isValid
 * overloads return -1 when the pair matches, 0 when there is no counterpart, and 1 (or 2 for
 * components) when the two differ. getIncoherencies turns the same checks into readable messages.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui;

import fr.zalvonex.ibee.core.app.IContext;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.python.ElementMapper;

import java.util.List;

public class Validator {

	/**
	 * Chooses the direction: true compares against the BDC2 context value, false against BDC1.
	 */
	private boolean isBdc1;
	private IContext context;
	
	public Validator(IContext context,boolean isBdc1) {
		this.context=context;
		this.isBdc1=isBdc1;
	}
	
	/**
	 * Returns null when nothing differs; otherwise it returns one line per problem. Message boxes
	 * and out ports are checked one by one only when their counts match. States, automatons and
	 * transitions are always checked one by one, even after a count mismatch.
	 */
	public String getIncoherencies(IBdcComponent component) {
		IBdcComponent bdc2Component=(IBdcComponent)ElementMapper.mapElement(component,getOtherBdc());
		if(bdc2Component==null) return "Other component doesn't exist";
		StringBuilder sb=new StringBuilder();
		if(component.getMessageBoxes().size()==bdc2Component.getMessageBoxes().size()) {
			for(IBdcMessageBox messageBox:component.getMessageBoxes()) {
				if(isValid(messageBox)>=0) {
					sb.append("Error on message box "+messageBox.getName()+"\n");
				}
			}
		} else {
			sb.append("Not the same number of message boxes\n");
		}
		if(component.getOutPorts().size()==bdc2Component.getOutPorts().size()) {
			for(IBdcOutPort variable:component.getOutPorts()) {
				if(isValid(variable)>=0) {
					sb.append("Error on variable "+variable.getName()+"\n");
				}
			}
		} else {
			sb.append("Not the same number of variables\n");
		}
		if(component.getStates().size()!=bdc2Component.getStates().size()) {
			sb.append("Not the same number of states\n");
		}
		for(IBdcState state:component.getStates()) {
			if(isValid(state)>=0) {
				sb.append("Error on state "+state.getName()+"\n");
			}
		}
		if(component.getAutomatons().size()!=bdc2Component.getAutomatons().size()) {
			sb.append("Not the same number of automatons\n");
		}
		for(IBdcAutomaton automaton:component.getAutomatons()) {
			if(isValid(automaton)>=0) {
				sb.append("Error on automaton "+automaton.getName()+"\n");
			}
		}
		if(component.getTransitions().size()!=bdc2Component.getTransitions().size()) {
			sb.append("Not the same number of transitions\n");
		}
		for(IBdcTransition transition:component.getTransitions()) {
			if(isValid(transition)>=0) {
				sb.append("Error on transition "+transition.getName()+"\n");
			}
		}
		// Drops the trailing newline of the last message, so "Error on state A\n" becomes "Error
		// on state A".
		return sb.length()>0 ? sb.substring(0,sb.length()-1) : null;
	}

	/**
	 * Stops at the first problem found. A missing component gives 0, and a count mismatch or a
	 * missing child gives 1. A child that exists but differs gives 2, and a full match gives -1.
	 */
	public int isValid(IBdcComponent component) {
		IBdcComponent ibdcComponent2=(IBdcComponent)ElementMapper.mapElement(component,getOtherBdc());
		if(ibdcComponent2==null) return 0;
		if(component.getMessageBoxes().size()!=ibdcComponent2.getMessageBoxes().size()) return 1;
		int ivalid=0;
		for(IBdcMessageBox messageBox:component.getMessageBoxes()) {
			ivalid=isValid(messageBox);
			// Maps the child result: 0 (missing) becomes 1, and 1 (differs) becomes 2. For
			// example, an out port whose initial value differs makes the component return 2.
			if(ivalid>=0) return ivalid>0 ? 2 : 1;
		}
		if(component.getOutPorts().size()!=ibdcComponent2.getOutPorts().size()) return 1;
		for(IBdcOutPort variable:component.getOutPorts()) {
			ivalid=isValid(variable);
			if(ivalid>=0) return ivalid>0 ? 2 : 1;
		}
		if(component.getStates().size()!=ibdcComponent2.getStates().size()) return 1;
		for(IBdcState state:component.getStates()) {
			ivalid=isValid(state);
			if(ivalid>=0) return ivalid>0 ? 2 : 1;
		}
		if(component.getAutomatons().size()!=ibdcComponent2.getAutomatons().size()) return 1;
		for(IBdcAutomaton automaton:component.getAutomatons()) {
			ivalid=isValid(automaton);
			if(ivalid>=0) return ivalid>0 ? 2 : 1;
		}
		if(component.getTransitions().size()!=ibdcComponent2.getTransitions().size()) return 1;
		for(IBdcTransition transition:component.getTransitions()) {
			ivalid=isValid(transition);
			if(ivalid>=0) return ivalid>0 ? 2 : 1;
		}
		return -1;
	}

	public int isValid(IBdcMessageBox messageBox) {
		IBdcMessageBox messageBox2=(IBdcMessageBox)ElementMapper.mapElement(messageBox,getOtherBdc());
		// Only the presence of a counterpart is checked here, so every existing pair counts as
		// valid.
		if(messageBox2==null) return 0;
		// Do not check other than existence.
		return -1;
	}

	public int isValid(IBdcOutPort variable) {
		IBdcOutPort variable2=(IBdcOutPort)ElementMapper.mapElement(variable,getOtherBdc());
		if(variable2==null) return 0;
		// Check initial values.
		String initValue=variable.getInitValue();
		String initValue2=variable2.getInitValue();
		// Both initial values must be null, or both must be non-null and equal. For example, "0"
		// against null gives 1, and null against null gives -1.
		return initValue==null==(initValue2==null) && (initValue==null || initValue.equals(initValue2)) ? -1 : 1;
	}

	public int isValid(IBdcState state) {
		IBdcState state2=(IBdcState)ElementMapper.mapElement(state,getOtherBdc());
		if(state2==null) return 0;
		// Check index.
		return state2.getIndex()==state.getIndex() ? -1 : 1;
	}

	public int isValid(IBdcAutomaton automaton) {
		IBdcAutomaton automaton2=(IBdcAutomaton)ElementMapper.mapElement(automaton,getOtherBdc());
		if(automaton2==null) return 0;
		// Check states.
		List<IBdcState> sts2,sts1;
		// The state lists must be the same size, and each state name of this automaton must occur
		// among the counterpart's state names; state objects are not compared.
		if((sts2=automaton2.getStates()).size()!=(sts1=automaton.getStates()).size()) return 1;
		for(IBdcState st:sts1) {
			if(sts2.stream().filter(st2->st2.getName().equals(st.getName())).count()==0) return 1;
		}
		return -1;
	}

	public int isValid(IBdcTransition transition) {
		IBdcTransition transition2=(IBdcTransition)ElementMapper.mapElement(transition,getOtherBdc());
		if(transition2==null) return 0;
		// Check target names, source and targets.
		if(!transition.getTgtNames().equals(transition2.getTgtNames())) return 1;
		IElement sts; 
		// The source is mapped into the other BDC and compared by reference with the counterpart's
		// source. It must be the very same mapped object, not just an equal one.
		if((sts=ElementMapper.mapElement(transition.getSource(),getOtherBdc()))!=transition2.getSource()) return 1;
		List<IBdcState> sts2,sts1;
		if((sts2=transition2.getTargets()).size()!=(sts1=transition.getTargets()).size()) return 1;
		for(IBdcState st:sts1) {
			if(sts2.stream().filter(st2->st2.getName().equals(st.getName())).count()==0) return 1;
		}
		return -1;
	}
	
	/**
	 * Reads the context on every call, so a BDC replaced in the context is seen by the next check.
	 */
	private IBdc getOtherBdc() {
		IBdc otherBdc;
		if(isBdc1) {
			otherBdc=(IBdc)context.getValue(UiConstants.CONTEXT_BDC2);
		} else {
			otherBdc=(IBdc)context.getValue(UiConstants.CONTEXT_BDC1);
		}
		return otherBdc;
	}
}
