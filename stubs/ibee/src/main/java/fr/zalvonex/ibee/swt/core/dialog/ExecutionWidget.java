// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

import fr.zalvonex.ibee.core.log.ILogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * Embedded launcher and console: an optional header (Launch, Verify, Stop), an optional progress
 * bar and a read-only log. Tasks run in a worker thread with a monitor bound to the progress bar
 * and the Stop button.
 */
public class ExecutionWidget implements ILogHandler {

	private boolean createLauncherHeader = true;
	private boolean createProgressBar;
	private IRunnableWithProgress runnable;
	private IRunnableWithProgress verifRunnable;
	private Text logText;
	private ProgressBar progressBar;
	private Button launchButton;
	private Button verifyButton;
	private Button stopButton;
	private volatile ProgressBarMonitor monitor;

	public ExecutionWidget() {
	}

	/** Whether the Launch / Verify / Stop header is built (default true). */
	public void setCreateLauncherHeader(boolean b) {
		this.createLauncherHeader = b;
	}

	public void setCreateProgressBar(boolean b) {
		this.createProgressBar = b;
	}

	/** Task run by the Launch button. */
	public void setRunnable(IRunnableWithProgress r) {
		this.runnable = r;
	}

	/** Task run by the Verify button (shown only when set). */
	public void setVerifRunnable(IRunnableWithProgress r) {
		this.verifRunnable = r;
	}

	/** Builds the controls; {@code style} is added to the log text's style. */
	public Control create(Composite parent, int style) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 0));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		if (createLauncherHeader) {
			Composite header = new Composite(composite, SWT.NONE);
			header.setLayout(SwtUtil.createLayout(3, 0));
			launchButton = new Button(header, SWT.PUSH);
			launchButton.setText("Launch");
			launchButton.addListener(SWT.Selection, e -> {
				if (runnable != null && launchPre())
					execute(runnable);
			});
			if (verifRunnable != null) {
				verifyButton = new Button(header, SWT.PUSH);
				verifyButton.setText("Verify");
				verifyButton.addListener(SWT.Selection, e -> execute(verifRunnable));
			}
			stopButton = new Button(header, SWT.PUSH);
			stopButton.setText("Stop");
			stopButton.setEnabled(false);
			stopButton.addListener(SWT.Selection, e -> {
				ProgressBarMonitor m = monitor;
				if (m != null)
					m.setCanceled(true);
			});
		}
		if (createProgressBar) {
			progressBar = new ProgressBar(composite, SWT.SMOOTH);
			progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		logText = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | style);
		logText.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/** Runs {@code r} in a worker thread; Launch and Verify are disabled meanwhile. */
	public void execute(IRunnableWithProgress r) {
		Display display = logText != null ? logText.getDisplay() : Display.getDefault();
		ProgressBarMonitor m = new ProgressBarMonitor(progressBar, display);
		monitor = m;
		setRunning(true);
		Thread worker = new Thread(() -> {
			try {
				r.run(m);
			} catch (RuntimeException e) {
				log(e);
			} finally {
				if (!display.isDisposed())
					display.asyncExec(() -> setRunning(false));
			}
		}, "execution");
		worker.setDaemon(true);
		worker.start();
	}

	private void setRunning(boolean running) {
		for (Button b : new Button[] { launchButton, verifyButton })
			if (b != null && !b.isDisposed())
				b.setEnabled(!running);
		if (stopButton != null && !stopButton.isDisposed())
			stopButton.setEnabled(running);
	}

	/** Called on the UI thread when Launch is pressed; false aborts the launch. */
	protected boolean launchPre() {
		return true;
	}

	/** Appends "[LEVEL] msg" to the log; may be called from any thread. */
	@Override
	public void log(String msg, LogLevel level) {
		Text text = logText;
		if (text == null || text.isDisposed())
			return;
		text.getDisplay().asyncExec(() -> {
			if (!text.isDisposed())
				text.append("[" + level + "] " + msg + "\n");
		});
	}
}
