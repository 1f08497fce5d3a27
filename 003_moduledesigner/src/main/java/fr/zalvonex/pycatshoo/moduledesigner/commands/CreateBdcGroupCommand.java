/*
 * Creates a group under either a Bdc or another group; which constructor was used decides the
 * parent. Under a Bdc, the group gets the first unused "Group N" name among the Bdc's groups
 * before it is added. Under a group, it is named plain "Group" and added directly. getBdcGroup
 * returns the created group after execute.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcGroupCommand extends ResourceCommand
{
    private static final long serialVersionUID = 1L;
    private IBdcGroup         group;
    /**
     * Typed as IElement so one field can hold either kind of parent; execute tests its runtime
     * type to choose the branch.
     */
    private IElement          parent;

    public CreateBdcGroupCommand(IBdc bdc)
    {
        this.parent = bdc;
    }

    public CreateBdcGroupCommand(IBdcGroup parent)
    {
        this.parent    = parent;
    }

    @Override
    public void execute()
    {
        group    = IPycatshooBdcDomain.instance.createBdcGroup();
        String name = "Group";

        // Names are checked before the group is added, so the new group is never compared with
        // itself; with "Group 1" taken, the first pass clashes and the second picks "Group 2".
        if (parent instanceof IBdc)
        {
            int cnt = 1;
            boolean exists = false;
            do {
                name = "Group " + (cnt++);
                exists = false;
                for (IBdcGroup c : ((IBdc)parent).getGroups()) {
                    if (c.getName().equals(name)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    group.setName(name);
                    ((IBdc)parent).addGroup(group);
                    // The break ends the loop as soon as the group is placed; the while condition
                    // would also stop here because exists is false.
                    break;
                }
            } while (exists) ;
        }
        // No uniqueness search is done for a group parent, so each child group created this way is
        // named "Group".
        if (parent instanceof IBdcGroup)
        {
            group.setName(name);
            ((IBdcGroup) parent).addGroup(group);
        }
    }

    public IBdcGroup getBdcGroup()
    {
        return group;
    }
}
