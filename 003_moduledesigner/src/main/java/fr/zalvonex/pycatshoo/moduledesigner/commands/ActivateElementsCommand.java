/*
 * Sets the "enabled" attribute to the string "true" on each element of the list given at
 * construction, when the command's execute runs.
 */
package fr.zalvonex.pycatshoo.moduledesigner.commands;

import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

public class ActivateElementsCommand extends ResourceCommand
{
    private static final long	serialVersionUID= 1L;

    private List<IElement>		elements;

    public ActivateElementsCommand(List<IElement> elements)
    {
        this.elements = elements;
    }

    @Override
    public void execute()
    {
        for (IElement element : this.elements)
        {
            // Elements whose type has no "enabled" attribute feature are skipped without error, so
            // a mixed selection can be passed in unchanged.
            if (element.giGetElementType()
                    .hasAttributeFeature("enabled"))
            {
                element.giSetAttribute("enabled", "true");
            }
        }
    }
}
