/*
 * Adds one default element named "New" to a component. The feature given at construction decides
 * which of five BdcCreator calls runs. A null component, or a feature other than those five,
 * leaves the model unchanged.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.BdcCreator;

/**
 * Command that adds a new element to a list feature of a component.
 */
public class NewBdcElementCommand extends ResourceCommand
{
	private static final long serialVersionUID = 1L;

	private IBdcComponent component;
	private IListFeature feature;

	public NewBdcElementCommand(
		IBdcComponent component,
		IListFeature feature)
	{
		this.component = component;
		this.feature = feature;
	}

	@Override
	public void execute()
		throws ExecutionException
	{
		// With no component there is nothing to add to, so the command returns quietly.
		if (this.component == null) return;
		// Features are compared by identity with the static feature constants of IBdcComponent, so
		// only those exact instances match.
		if (this.feature == IBdcComponent.messageboxesFeature)
		{
			BdcCreator.createMessageBox("New", this.component);
		}
		else if (this.feature == IBdcComponent.outportsFeature)
		{
			// A new out port starts as a BOOL port whose default value is "true".
			BdcCreator.createOutputPort("New", PortType.BOOL, "true", this.component);
		}
		else if (this.feature == IBdcComponent.statesFeature)
		{
			BdcCreator.createState("New", this.component);
		}
		else if (this.feature == IBdcComponent.automatonsFeature)
		{
			BdcCreator.createAutomaton("New", this.component);
		}
		else if (this.feature == IBdcComponent.transitionsFeature)
		{
			BdcCreator.createTransition("New", this.component);
		}
	}
}
