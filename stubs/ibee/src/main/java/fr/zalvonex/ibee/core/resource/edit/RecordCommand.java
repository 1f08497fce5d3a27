// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.edit;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;

/**
 * A command whose model changes on one resource are recorded while {@link #executeRecorded()}
 * runs, so that the resource's command stack can undo and redo them. Run inside another recording
 * on the same resource, it joins that recording. On a RuntimeException its changes are rolled
 * back and the exception is rethrown.
 */
public abstract class RecordCommand implements ICommand {

	private static final long serialVersionUID = 1L;

	private final transient IbeeResource resource;
	private transient ChangeRecording recordedChanges;

	public RecordCommand(IbeeResource resource) {
		this.resource = resource;
	}

	/** The model changes to record. */
	protected abstract void executeRecorded() throws ExecutionException;

	@Override
	public final void execute() throws ExecutionException {
		if (!(resource instanceof IbeeResourceImpl)) {
			executeRecorded();
			return;
		}
		IbeeResourceImpl res = (IbeeResourceImpl) resource;
		ChangeRecording running = res.getRecording();
		if (running != null) {
			int mark = running.size();
			try {
				executeRecorded();
			} catch (RuntimeException e) {
				running.rollbackTo(mark);
				throw e;
			}
			return;
		}
		ChangeRecording recording = new ChangeRecording(res);
		res.setRecording(recording);
		try {
			executeRecorded();
		} catch (RuntimeException e) {
			recording.rollbackTo(0);
			throw e;
		} finally {
			res.setRecording(null);
		}
		recordedChanges = recording;
	}

	/** The changes of the last top-level execution, or null (not run, or joined another recording). */
	public ChangeRecording getRecordedChanges() {
		return recordedChanges;
	}
}
