/*
 * Removes each given model element from the matching list or holder in its parent. Entries whose
 * parent is null are also skipped. Each type test is a separate if, not an else-if, so an element
 * that implements several of these interfaces is removed from each matching parent list. Removing
 * a state or an out port also removes what depends on it: the state's entries in the component's
 * automatons, or the port's activation.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.List;

/**
 * Command that removes elements from their parents. Entries that are not
 * an IElement are skipped.
 */
public class RemoveBdcElementsCommand extends ResourceCommand
{
	private static final long serialVersionUID = 1L;

	/**
	 * Elements to remove, as a raw list, which is why entries are type-checked one by one.
	 */
	private List<?> elements;

	public RemoveBdcElementsCommand(List<?> elements)
	{
		this.elements = elements;
	}

	@Override
	public void execute()
	{
		for (Object elt : this.elements)
		{
			if (!(elt instanceof IElement))
			{
				continue;
			}
			IElement element = (IElement)elt;
			IElement parent = element.giGetParent();
			// An element with no parent is not attached to any list, so it is left as it is.
			if (parent != null)
			{
				if (element instanceof IBdcComponent)
				{
					parent.giGetList(IBdc.componentsFeature).removeElement(element);
				}
				if (element instanceof IBdcConnection)
				{
					parent.giGetList(IBdc.connectionsFeature).removeElement(element);
				}
				if (element instanceof IBdcMessageBox)
				{
					parent.giGetList(IBdcComponent.messageboxesFeature).removeElement(element);
				}
				if (element instanceof IBdcState)
				{
					parent.giGetList(IBdcComponent.statesFeature).removeElement(element);
					// The same state object is also listed inside each automaton of the component,
					// so it is taken out of every automaton's states list too, leaving no
					// automaton pointing at a state the component no longer has.
					for (IElement automaton : parent
						.giGetList(IBdcComponent.automatonsFeature)
						.getElements())
					{
						automaton.giGetList(IBdcAutomaton.statesFeature).removeElement(element);
					}
				}
				if (element instanceof IBdcAutomaton)
				{
					parent.giGetList(IBdcComponent.automatonsFeature).removeElement(element);
				}
				if (element instanceof IBdcOutPort)
				{
					// The activation tied to this port is looked up and removed before the port
					// itself, so the component keeps no activation for a port it no longer has.
					IActivation activation = BdcUtil.getActivation(
						(IBdcOutPort)element,
						(IBdcComponent)parent);
					// A port may have no activation, in which case only the port is removed.
					if (activation != null)
					{
						parent
							.giGetList(IBdcComponent.activationsFeature)
							.removeElement(activation);
					}
					parent.giGetList(IBdcComponent.outportsFeature).removeElement(element);
				}
				if (element instanceof IBdcParameter)
				{
					parent.giGetList(IBdcProcessing.parametersFeature).removeElement(element);
				}
				if (element instanceof IBdcCompatibleSet)
				{
					parent.giGetList(IBdcCompatibleGroup.compatiblesetFeature).removeElement(
						element);
				}
				if (element instanceof IBdcCompatibleGroup)
				{
					parent.giGetList(IBdcConnection.compatiblegroupsFeature).removeElement(
						element);
				}
				if (element instanceof IBdcTransition)
				{
					parent.giGetList(IBdcComponent.transitionsFeature).removeElement(element);
				}
				// A graphic variant can belong to a compatible group or a component; any parent
				// that is not a compatible group is cast to IBdcComponent.
				if (element instanceof IBdcGraphicVariant)
				{
					if (parent instanceof IBdcCompatibleGroup)
					{
						((IBdcCompatibleGroup)parent)
							.removeGraphicVariant((IBdcGraphicVariant)element);
					}
					else
					{
						((IBdcComponent)parent).removeGraphicVariant((IBdcGraphicVariant)element);
					}
				}
				if (element instanceof IBdcScript)
				{
					parent.giGetList(IBdc.seqScriptsFeature).removeElement(element);
				}
				if (element instanceof IBdcProcessing)
				{
					parent.giGetList(IBdc.processingsFeature).removeElement(element);
				}
				// A group can be nested either directly in the bdc or in another group, and each
				// parent type has its own removeGroup.
				if (element instanceof IBdcGroup)
				{
					if (parent instanceof IBdc)
					{
						((IBdc)parent).removeGroup((IBdcGroup)element);
					}
					if (parent instanceof IBdcGroup)
					{
						((IBdcGroup)parent).removeGroup((IBdcGroup)element);
					}
				}
				if (element instanceof IBdcProperty)
				{
					parent.giGetList(IBdcCompatibleGroup.propertiesFeature).removeElement(element);
				}
			}
		}
	}
}
