// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.command;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.resource.edit.ChangeRecording;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo and redo history of one resource. Each executed {@link RecordCommand} that changed the
 * model is one undo step; other commands are executed but cannot be undone.
 */
public class CommandStack {

	private final Deque<ChangeRecording> undoStack = new ArrayDeque<>();
	private final Deque<ChangeRecording> redoStack = new ArrayDeque<>();

	/** Executes the command and pushes its recorded changes; a failure propagates. */
	public void execute(ICommand command) throws ExecutionException {
		command.execute();
		if (command instanceof RecordCommand) {
			ChangeRecording changes = ((RecordCommand) command).getRecordedChanges();
			if (changes != null && !changes.isEmpty()) {
				undoStack.push(changes);
				redoStack.clear();
			}
		}
	}

	/** Like {@link #execute(ICommand)}; a failure (already rolled back) is logged, never thrown. */
	public void executeWithoutError(ICommand command) {
		try {
			execute(command);
		} catch (RuntimeException e) {
			Logger.log(e);
		}
	}

	/** Reverts the last step; does nothing when there is none. */
	public void undo() throws ExecutionException {
		if (undoStack.isEmpty())
			return;
		ChangeRecording changes = undoStack.pop();
		changes.undo();
		redoStack.push(changes);
	}

	/** Applies the last undone step again; does nothing when there is none. */
	public void redo() throws ExecutionException {
		if (redoStack.isEmpty())
			return;
		ChangeRecording changes = redoStack.pop();
		changes.redo();
		undoStack.push(changes);
	}

	/** Like {@link #redo()}, but a failure is logged, never thrown. */
	public void redoWithoutError() {
		try {
			redo();
		} catch (RuntimeException e) {
			Logger.log(e);
		}
	}
}
