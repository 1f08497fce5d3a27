/*
 * Adds a new parameter to a processing and names it through INamedElement.uniqueName with the
 * prefix "Parameter ". The parameter is attached before naming, so the name is computed from a
 * list that already includes it. getBdcParameter returns the parameter after execute and null
 * before.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcParameterCommand extends ResourceCommand
{
    private static final long    serialVersionUID = 1L;
	private IBdcParameter        parameter;
    private IBdcProcessing       processing;

    public CreateBdcParameterCommand(IBdcProcessing processing)
    {
        this.parameter  = null;

        this.processing = processing;
    }

    @Override
    public void execute()
    {
        parameter  = IPycatshooBdcDomain.instance.createBdcParameter();

        processing.addParameter(parameter);
        String name = INamedElement.uniqueName("Parameter ", processing.getParameters());
        parameter.setName(name);
    }

    public IBdcParameter getBdcParameter()
    {
        return parameter;
    }
}
