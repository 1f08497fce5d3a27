/*
 * Creates a compatible set inside a compatible group, unless an identical set already exists
 * anywhere in the same Bdc. The set holds a source item and a target item, each with a component
 * type and a message box. The four setters must be called before execute, which reads the fields;
 * any left unset stay empty strings. Duplicates are found by comparing string keys built by the
 * two convertSetToString methods. getBdcCompatibleSet stays null when execute returned early.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

import java.util.HashSet;

public class CreateCompatibleSetCommand extends ResourceCommand
{
    private static final long    serialVersionUID = 1L;
	private IBdcCompatibleGroup  group;
    private IBdcCompatibleSet    set;
    /**
     * Patterns copied into the new items; the empty defaults also take part in the duplicate key.
     */
    private String               c1 = "", c2 = "", box1 = "", box2 = "";


    public CreateCompatibleSetCommand(IBdcCompatibleGroup group)
    {
        this.group  = group;
    }

    public void setComponent1(String pattern)
    {
        this.c1 = pattern;
    }

    public void setComponent2(String pattern)
    {
        this.c2 = pattern;
    }

    public void setBox1(String pattern)
    {
        this.box1 = pattern;
    }

    public void setBox2(String pattern)
    {
        this.box2 = pattern;
    }

    @Override
    public void execute()
    {
        HashSet<String> existing = new HashSet<String>();
        // The Bdc is reached through the group's resource root, so the group must already belong
        // to a resource whose root is a Bdc, or the cast fails.
        IBdc bdc = (IBdc)group.giGetResource().getRoot();

        for (IBdcConnection next : bdc.getConnections())
        {
            // This loop variable shadows the field group, which is why the new set is later added
            // through this.group.
            for (IBdcCompatibleGroup group : next.getCompatibleGroups())
            {
                for (IBdcCompatibleSet set : group.getCompatibleSet())
                {
                    existing.add(convertSetToString(set));
                }   
            }
        }

        String s = convertSetToString();
        if (existing.contains(s)) {return ;} // the same set already exists somewhere in the Bdc, whatever its connection or group

        set    = IPycatshooBdcDomain.instance.createBdcCompatibleSet();
        // The set is created and attached before its items are filled, so the group holds the set
        // even while the source and target are being set.
        this.group.addCompatibleSet(set);

		IBdcCompatibleItem src = IPycatshooBdcDomain.instance.createBdcCompatibleItem();
		set.setSource(src);

		IBdcCompatibleItem target = IPycatshooBdcDomain.instance.createBdcCompatibleItem();
		set.setTarget(target);

        src.setComponentType(c1);
        src.setMessageBox(box1);
        target.setComponentType(c2);
        target.setMessageBox(box2);
    }

    public IBdcCompatibleSet getBdcCompatibleSet()
    {
        return set;
    }

    /**
     * Keys have the form type:box$type:box; a source A with box in and a target B with box out
     * give "A:in$B:out".
     */
    private String convertSetToString(IBdcCompatibleSet set)
    {
        return set.getSource().getComponentType() + ":" + set.getSource().getMessageBox() + "$" +
               set.getTarget().getComponentType() + ":" + set.getTarget().getMessageBox();
    }

    /**
     * Builds the same key from the pending fields, so it can be looked up among the keys of
     * existing sets.
     */
    private String convertSetToString()
    {
        return c1 + ":" + box1 + "$" + c2 + ":" + box2;
    }
}
