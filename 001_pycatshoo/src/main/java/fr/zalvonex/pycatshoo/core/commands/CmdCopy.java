package fr.zalvonex.pycatshoo.core.commands;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;

import java.util.List;

/**
 * Stores the selection in static fields that CmdPaste reads. This command never sets the cut flag
 * itself.
 */
public class CmdCopy extends ResourceCommand {

	private static final long		serialVersionUID	= 1L;

	/**
	 * Components which have to be copied
	 */
	public static List<IComponent>	componentsToCopy;

	/**
	 * True if the copy is a cut
	 */
	public static boolean			cut					= false;

	/**
	 * Components which have to be copied
	 */
	List<IComponent>				components;

	public void setElements(List<IComponent> components) {
		this.components = components;
	}

	@Override
	public void execute() throws ExecutionException {
		// Only the list reference is stored. Nothing is cloned until a paste runs, so later
		// changes to the caller's list show up in the clipboard.
		componentsToCopy = components;
	}

}
