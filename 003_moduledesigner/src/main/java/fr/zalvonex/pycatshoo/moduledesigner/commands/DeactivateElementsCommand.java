/*
 * Sets the "enabled" attribute to the string "false" on each element of the list given at
 * construction, when execute runs.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

public class DeactivateElementsCommand extends ResourceCommand
{
    private static final long	serialVersionUID= 1L;

    private List<IElement>		elements;

    public DeactivateElementsCommand(List<IElement> elements)
    {
        this.elements = elements;
    }

    @Override
    public void execute()
    {
        for (IElement element : this.elements)
        {
            // Elements whose type has no "enabled" attribute feature are left untouched, so a
            // mixed selection can be passed in.
            if (element.giGetElementType()
                       .hasAttributeFeature("enabled"))
            {
                element.giSetAttribute("enabled", "false");
            }
        }
    }
}
