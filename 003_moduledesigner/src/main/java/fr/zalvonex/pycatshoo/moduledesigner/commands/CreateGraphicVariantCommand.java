/*
 * Creates a graphic variant under a component or a compatible group and names it "GraphicVariant
 * N", with the lowest free N among that parent's variants. The new variant is added to the parent
 * before the search. For any other parent type it is attached to nothing and named
 * "GraphicVariant". The created variant stays in the field gv, and no getter exposes it here.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateGraphicVariantCommand extends ResourceCommand
{
    private static final long serialVersionUID = 1L;
    private IElement          parent;
    private IBdcGraphicVariant     gv;

    public CreateGraphicVariantCommand(IElement parent)
    {
        this.parent    = parent;
    }

    public void execute() throws ExecutionException
    {
        gv    = IPycatshooBdcDomain.instance.createBdcGraphicVariant();
        String name = "GraphicVariant";
        if (parent instanceof IBdcComponent)
        {
            ((IBdcComponent) parent).addGraphicVariant(gv);
            int cnt = 1;
            boolean exists = false;

            do
            {
                name = "GraphicVariant " + (cnt++);
                exists = false ;
                // The new variant is already in this list, so it is excluded by identity and never
                // blocks a candidate name.
                for (IBdcGraphicVariant c : ((IBdcComponent) parent).getGraphicVariants())
                {
                    if (c != gv && c.getName().equals(name))
                    {
                        exists = true;
                        break;
                    }
                }
            }
            while (exists);
        }
        else if (parent instanceof IBdcCompatibleGroup)
        {
            ((IBdcCompatibleGroup) parent).addGraphicVariant(gv);
            int cnt = 1;
            boolean exists = false;

            do
            {
                name = "GraphicVariant " + (cnt++);
                exists = false ;
                // Same numbering as for a component: existing "GraphicVariant 1" and
                // "GraphicVariant 2" lead to "GraphicVariant 3".
                for (IBdcGraphicVariant c : ((IBdcCompatibleGroup) parent).getGraphicVariants())
                {
                    if (c.getName().equals(name))
                    {
                        exists = true;
                        break;
                    }
                }
            }
            while (exists);
        }
        
        gv.setName(name);
    }
}
