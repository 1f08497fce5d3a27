// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.core.resource.edit;

import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The model changes recorded on a resource while a {@link RecordCommand} runs, each as an undo and
 * a redo action. Replaying goes through the normal model setters, so listeners are told; nothing
 * is recorded while replaying.
 */
public class ChangeRecording {

	private final IbeeResourceImpl resource;
	private final List<Runnable[]> changes = new ArrayList<>();

	public ChangeRecording(IbeeResourceImpl resource) {
		this.resource = resource;
	}

	public void add(Runnable undo, Runnable redo) {
		changes.add(new Runnable[] { undo, redo });
	}

	public int size() {
		return changes.size();
	}

	public boolean isEmpty() {
		return changes.isEmpty();
	}

	/** Reverts every change, last first. */
	public void undo() {
		replay(() -> {
			for (int i = changes.size() - 1; i >= 0; i--)
				changes.get(i)[0].run();
		});
	}

	/** Applies every change again, first first. */
	public void redo() {
		replay(() -> {
			for (Runnable[] change : changes)
				change[1].run();
		});
	}

	/** Reverts and forgets the changes recorded after the mark (a size() taken earlier). */
	public void rollbackTo(int mark) {
		replay(() -> {
			for (int i = changes.size() - 1; i >= mark; i--)
				changes.remove(i)[0].run();
		});
	}

	private void replay(Runnable action) {
		ChangeRecording running = resource.getRecording();
		resource.setRecording(null);
		try {
			action.run();
		} finally {
			resource.setRecording(running);
		}
	}
}
