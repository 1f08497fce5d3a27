/*
 * Copies or merges model elements from another model into a target Bdc, matching them by name.
 * Each element kind has its own branch: a match found in the target is updated with
 * ModelUtil.updateElement, and otherwise the element is imported under the matching feature.
 * Message boxes, states, automatons, out ports and transitions first make sure their owning
 * component exists in the target. After the loop, the inheritance links of the listed components
 * are rebuilt against target components, which needs every listed component to be present first.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.util.ModelUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.python.ElementMapper;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;

import java.util.List;

public class ImportBdcElementsCommand extends ResourceCommand {
	private static final long serialVersionUID = 1L;
	private List<? extends IElement> elements;
	private IBdc bdc;

	public ImportBdcElementsCommand(List<? extends IElement> elements, IBdc toBdc) {
		this.elements = elements;
		this.bdc = toBdc;
	}

	@Override
	public void execute() {
		// Set as soon as any component appears in the list, so the inheritance pass runs only when
		// components were imported or updated.
		boolean update_inheritations = false;
		for (IElement element : this.elements) {
			if (element instanceof IBdcComponent) {
				update_inheritations = true;
				IBdcComponent component = (IBdcComponent) element;
				// Components are matched by name only; a match keeps its identity in the target
				// and receives the source component's content.
				IBdcComponent existing = BdcUtil.getBdcComponent(component.getName(), bdc);
				if (existing != null)
					ModelUtil.updateElement(existing, component);
				else{
	                existing = (IBdcComponent) ModelUtil.importElement(component, bdc,
	                        IBdc.componentsFeature);
				}
			} else if (element instanceof IBdcConnection) {
				IBdcConnection connection = (IBdcConnection) element;
				IBdcConnection existing = ConnectionUtil.getBdcConnection(connection.getName(), bdc);
				if (existing != null)
					ModelUtil.updateElement(existing, connection);
				else
					ModelUtil.importElement(connection, bdc, IBdc.connectionsFeature);
			} else if (element instanceof IBdcMessageBox) {
				// The parent is cast to IBdcComponent, so each child element handled below must be
				// owned by a component in the source model.
				IBdcComponent toComponent = importBdcComponentLight((IBdcComponent) element.giGetParent());
				IElement existing = getMessageBox(toComponent, ((IBdcMessageBox) element).getName());
				if (existing != null)
					ModelUtil.updateElement(existing, element);
				else
					ModelUtil.importElement(element, toComponent, IBdcComponent.messageboxesFeature);
			}
			else if (element instanceof IBdcState) {
				IBdcComponent toComponent = importBdcComponentLight((IBdcComponent) element.giGetParent());
				IElement existing = BdcUtil.getState(toComponent, ((IBdcState) element).getName(),false);
				if (existing != null) {
					ModelUtil.updateElement(existing, element);
				}
				else
					ModelUtil.importElement(element, toComponent, IBdcComponent.statesFeature);
			}
			else if (element instanceof IBdcAutomaton) {
				IBdcComponent toComponent = importBdcComponentLight((IBdcComponent) element.giGetParent());
				IBdcAutomaton existing = BdcUtil.getAutomaton(toComponent, ((IBdcAutomaton) element).getName(),false);
				if (existing != null)
					ModelUtil.updateElement(existing, element);
				else
					existing = (IBdcAutomaton) ModelUtil.importElement(element, toComponent, IBdcComponent.automatonsFeature);
				// State membership is rebuilt through ElementMapper against the target Bdc; states
				// that map to nothing or are already in the automaton are skipped. Reassigning
				// element here does not change the outer for-each iteration.
				for (IBdcState next : ((IBdcAutomaton) element).getStates()) {
					element = ElementMapper.mapElement(next, bdc);
					if (element !=  null && !existing.getStates().contains(element)) {
						existing.addState((IBdcState) element);
					}
				}
			}
			else if (element instanceof IBdcOutPort) {
				IBdcComponent toComponent = importBdcComponentLight((IBdcComponent) element.giGetParent());
				IElement existing = getOutport(toComponent, ((IBdcOutPort) element).getName());
				if (existing != null)
					ModelUtil.updateElement(existing, element);
				else
					ModelUtil.importElement(element, toComponent, IBdcComponent.outportsFeature);
			}
			else if (element instanceof IBdcTransition) {
				IBdcComponent toComponent = importBdcComponentLight((IBdcComponent) element.giGetParent());
				IBdcTransition transition = getTransition(toComponent, ((IBdcTransition) element).getName());
				if (transition != null)
					ModelUtil.updateElement(transition, element);
				else
					transition = (IBdcTransition) ModelUtil.importElement(element, toComponent, IBdcComponent.transitionsFeature);
				// Source and targets are rewired only when the source transition has a source
				// state; the targets are then cleared and rebuilt from mapped states, and states
				// that map to null are dropped.
				IBdcState stateToImport = ((IBdcTransition) element).getSource();
				if (stateToImport != null) {
					transition.clearTargets();
					IBdcState state = (IBdcState) ElementMapper.mapElement(stateToImport, bdc);
					if (state != null)
						transition.setSource(state);
					for (IBdcState next : ((IBdcTransition) element).getTargets()) {
						state = (IBdcState) ElementMapper.mapElement(next, bdc);
						if (state != null)
							transition.addTarget(state);
					}
				}
			}
		}
		// Done in a second pass, so an inherited component placed later in the list is already in
		// the target when looked up.
		if (update_inheritations) {
			for (IElement elelement : this.elements) {
				if (elelement instanceof IBdcComponent) {
					IBdcComponent other = (IBdcComponent) elelement;
					IBdcComponent self = BdcUtil.getBdcComponent(other.getName(), bdc);
					if (self != null) {
						// Inheritances are replaced, not merged: the target component ends with
						// only those inherited components of the source that exist by name in the
						// target.
						self.clearInheritations();
						for (IBdcComponent otherInherited : other.getInheritations()) {
							IBdcComponent inheritedComponent = BdcUtil.getBdcComponent(otherInherited.getName(), bdc);
							if (inheritedComponent != null)
								self.addInheritation(inheritedComponent);
						}
					}
				}
			}
		}
	}

	/**
	 * Linear search by name: the first match is returned, and null when there is none.
	 */
	private IBdcMessageBox getMessageBox(IBdcComponent component, String name) {
		for (IBdcMessageBox messagebox : component.getMessageBoxes()) {
			if (messagebox.getName().equals(name))
				return messagebox;
		}
		return null;
	}

	/**
	 * Same name search over out ports; the first match wins.
	 */
	private IBdcOutPort getOutport(IBdcComponent component, String name) {
		for (IBdcOutPort outPort : component.getOutPorts()) {
			if (outPort.getName().equals(name))
				return outPort;
		}
		return null;
	}

	/**
	 * Same name search over transitions; null makes the caller import a new transition.
	 */
	private IBdcTransition getTransition(IBdcComponent component, String name) {
		for (IBdcTransition transition : component.getTransitions()) {
			if (transition.getName().equals(name))
				return transition;
		}
		return null;
	}

	/**
	 * Returns the target's component of the same name, or imports the given component with the
	 * extra true flag, so the child element has a parent in the target.
	 */
	private IBdcComponent importBdcComponentLight(IBdcComponent component) {
		IBdcComponent existing = BdcUtil.getBdcComponent(component.getName(), bdc);
		if (existing != null) {
			return existing;
		}
		return (IBdcComponent) ModelUtil.importElement(component, bdc, IBdc.componentsFeature, true);
	}
}
