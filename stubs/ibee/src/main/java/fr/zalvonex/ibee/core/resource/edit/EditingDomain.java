// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.edit;

import fr.zalvonex.ibee.core.command.CommandStack;

/**
 * The editing domain of a resource: holds its single command stack.
 */
public class EditingDomain {

	private final CommandStack commandStack = new CommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}
}
