// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Progress monitor for worker threads that mirrors the work done on an optional ProgressBar.
 */
class ProgressBarMonitor implements IProgressMonitor {

	private final ProgressBar bar;
	private final Display display;
	private volatile boolean canceled;
	private volatile int total = 100;
	private volatile double worked;

	ProgressBarMonitor(ProgressBar bar, Display display) {
		this.bar = bar;
		this.display = display;
	}

	@Override
	public void beginTask(String name, int totalWork) {
		total = totalWork > 0 ? totalWork : 100;
		worked = 0;
		update();
	}

	@Override
	public void done() {
		worked = total;
		update();
	}

	@Override
	public void internalWorked(double work) {
		worked = Math.min(total, worked + work);
		update();
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void setCanceled(boolean value) {
		canceled = value;
	}

	@Override
	public void setTaskName(String name) {
	}

	@Override
	public void subTask(String name) {
	}

	@Override
	public void worked(int work) {
		internalWorked(work);
	}

	private void update() {
		if (bar == null || display.isDisposed())
			return;
		display.asyncExec(() -> {
			if (!bar.isDisposed()) {
				bar.setMaximum(total);
				bar.setSelection((int) worked);
			}
		});
	}
}
