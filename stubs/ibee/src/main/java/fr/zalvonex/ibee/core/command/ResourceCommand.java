// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.command;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;

/**
 * A command editing the model of a resource. Run through {@link #executeRecorded(IbeeResource)} it
 * becomes one undo step of that resource's command stack; run while another command of the same
 * resource is recording, it joins that recording.
 */
public abstract class ResourceCommand implements ICommand {

	private static final long serialVersionUID = 1L;

	public ResourceCommand() {
	}

	@Override
	public abstract void execute() throws ExecutionException;

	/** Executes the command recorded on the resource's command stack; failures propagate. */
	public void executeRecorded(IbeeResource resource) throws ExecutionException {
		if (resource == null) {
			execute();
			return;
		}
		resource.getEditingDomain().getCommandStack().execute(new RecordCommand(resource) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void executeRecorded() throws ExecutionException {
				ResourceCommand.this.execute();
			}
		});
	}

	/** Like {@link #executeRecorded(IbeeResource)}, but a failure is logged, never thrown. */
	public void executeRecordedWithoutError(IbeeResource resource) {
		try {
			executeRecorded(resource);
		} catch (RuntimeException e) {
			Logger.log(e);
		}
	}
}
