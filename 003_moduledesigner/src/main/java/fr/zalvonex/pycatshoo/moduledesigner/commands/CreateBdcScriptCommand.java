/*
 * Creates a sequence script in a Bdc and names it with the first free "Group N" among the Bdc's
 * sequence scripts. The script is attached with addSeqScript before the search. getBdcScript
 * returns it once execute has run.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcScriptCommand extends ResourceCommand
{
    private static final long serialVersionUID = 1L;
    private IBdcScript        script;
    private IElement          parent;

    public CreateBdcScriptCommand(IBdc bdc)
    {
        this.parent = bdc;
    }

    @Override
    public void execute()
    {
        script     = IPycatshooBdcDomain.instance.createBdcScript();
        // This initial value is kept only when the parent is not a Bdc; in that case the script is
        // not attached to anything.
        String name = "Group";

        if (parent instanceof IBdc)
        {
            ((IBdc)parent).addSeqScript(script);
            int cnt = 1;
            boolean exists = false;
            // Only script names are compared: with a script "Group 1" present, "Group 2" is
            // chosen, whatever Bdc groups are called.
            do {
                name = "Group " + (cnt++);
                exists = false;
                for (IBdcScript c : ((IBdc)parent).getSeqScripts())
                {
                    if (c.getName().equals(name))
                    {
                        exists = true;
                        break;
                    }
                }
            }
            while (exists) ;

        }
        script.setName(name);
    }

    public IBdcScript getBdcScript()
    {
        return script;
    }
}
