/*
 * Creates a property in a compatible group and names it "Property", or "Property N" with the
 * lowest unused N from 1. The property is added to the group before the name search and is named
 * once the search settles. getBdcProperty returns it after execute.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcPropertyCommand extends ResourceCommand
{
    private static final long    serialVersionUID = 1L;
	private IBdcProperty         property;
	private IBdcCompatibleGroup  parent;

    public CreateBdcPropertyCommand(IBdcCompatibleGroup group)
    {
        this.parent = group;
    }

    @Override
    public void execute()
    {
        property   = IPycatshooBdcDomain.instance.createBdcProperty();
        String name = "Property";
        parent.addProperty(property);
        int cnt = 1;
        boolean exists = false;
        // The bare name is tried first and numbers are used only after a clash: with "Property"
        // and "Property 1" present, the passes test "Property", "Property 1", then "Property 2",
        // which is kept.
        do {
            exists = false;
            for (IBdcProperty c : parent.getProperties()) {
                if (c.getName().equals(name)) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                name = "Property " + (cnt++);
            }
        } while (exists) ;

        property.setName(name);
    }

    public IBdcProperty getBdcProperty()
    {
        return property;
    }
}
