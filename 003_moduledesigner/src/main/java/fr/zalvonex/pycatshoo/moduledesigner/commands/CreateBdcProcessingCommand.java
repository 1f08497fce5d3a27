/*
 * Creates a processing inside a Bdc and names it with INamedElement.uniqueName using the prefix
 * "Processing ". The processing is added to the Bdc before the name is computed from the Bdc's
 * processing list. getBdcProcessing exposes the result after execute.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcProcessingCommand extends ResourceCommand
{
    private static final long    serialVersionUID = 1L;
	private IBdcProcessing       processing;
    private IElement             parent;

    public CreateBdcProcessingCommand(IBdc bdc)
    {
        this.parent     = bdc;
    }

    @Override
    public void execute()
    {
        processing  = IPycatshooBdcDomain.instance.createBdcProcessing();
        String name = "Processing ";
        
        // If the parent is not a Bdc, the processing is attached nowhere and keeps the bare prefix
        // "Processing " as its name.
        if (parent instanceof IBdc)
        {
            ((IBdc)parent).addProcessing(processing);
            name = INamedElement.uniqueName(name, ((IBdc)parent).getProcessings());
        }

        processing.setName(name);
    }

    public IBdcProcessing getBdcProcessing()
    {
        return processing;
    }
}
