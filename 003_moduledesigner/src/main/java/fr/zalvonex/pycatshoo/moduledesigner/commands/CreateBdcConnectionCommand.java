/*
 * Creates a new connection in a Bdc and gives it the first free name of the form "Connection N".
 * execute builds the connection through the domain singleton, attaches it to the Bdc, then
 * searches the Bdc's connection names. getBdcConnection returns the created connection, and null
 * until execute has run.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

public class CreateBdcConnectionCommand extends ResourceCommand
{
    private static final long serialVersionUID = 1L;
    private IBdcConnection connection;
    private IBdc           bdc;

    public CreateBdcConnectionCommand(IBdc bdc)
    {
        this.bdc = bdc;
    }

    @Override
    public void execute()
    {
        connection = IPycatshooBdcDomain.instance.createBdcConnection();
        bdc.addConnection(connection);
        // Counting starts at 1 and rises by one per clash: if "Connection 1" and "Connection 2"
        // are taken, the loop tries 1, then 2, then 3 and keeps "Connection 3".
        int cnt     = 1;
        boolean exists = false;
        String name;

        do {
            name = "Connection " + (cnt++);
            exists = false;
            for (IBdcConnection c : bdc.getConnections()) {
                if (c.getName().equals(name)) {
                    exists = true;
                    break;
                }
            }
            
        } while (exists);

        connection.setName(name);
    }

    public IBdcConnection getBdcConnection()
    {
        return connection;
    }
    
}
