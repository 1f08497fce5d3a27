/*
 * Creates a compatible group inside a connection and names it with the first unused "Group N"
 * among that connection's compatible groups. The group is added to the connection first and named
 * afterwards. getBdcCompatibleGroup returns it after execute.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateCompatibleGroupCommand extends ResourceCommand
{
    private static final long serialVersionUID = 1L;
    private IBdcConnection       connection;
    private IBdcCompatibleGroup group;

    public CreateCompatibleGroupCommand(IBdcConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public void execute()
    {
        group   = IPycatshooBdcDomain.instance.createBdcCompatibleGroup();
        connection.addCompatibleGroup(group);
        int cnt = 1;
        boolean exists = false;
        String name;

        // Numbering starts at 1 and rises by one per clash; for example, existing "Group 1" and
        // "Group 3" give "Group 2".
        do 
        {
            name = "Group " + (cnt++);
            exists = false;
            for (IBdcCompatibleGroup c : connection.getCompatibleGroups())
            {
                if (c.getName().equals(name))
                {
                    exists = true;
                    break;
                }
            }

        } while (exists);

        group.setName(name);
    }

    public IBdcCompatibleGroup getBdcCompatibleGroup()
    {
        return group;
    }
}
