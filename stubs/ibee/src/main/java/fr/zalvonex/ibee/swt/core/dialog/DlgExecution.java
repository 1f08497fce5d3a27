// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import fr.zalvonex.ibee.core.log.ILogHandler;
import fr.zalvonex.ibee.core.log.LogLevel;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * Window that runs a task in a worker thread and shows its log and progress; its button cancels
 * the task while it runs and closes the window afterwards. {@link #execute} does not block.
 */
public class DlgExecution implements ILogHandler {

	private final Shell parent;
	private final String title;
	private Shell shell;
	private Text logText;

	public DlgExecution(Shell parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	/** Opens the window and starts {@code r} in a worker thread. */
	public void execute(IRunnableWithProgress r) {
		Shell owner = SwtUtil.parentShell(parent);
		int style = SWT.DIALOG_TRIM | SWT.RESIZE;
		shell = owner != null ? new Shell(owner, style) : new Shell(Display.getDefault(), style);
		shell.setText(title != null ? title : "");
		shell.setLayout(new GridLayout(1, false));
		logText = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 600;
		data.heightHint = 300;
		logText.setLayoutData(data);
		ProgressBar bar = new ProgressBar(shell, SWT.SMOOTH);
		bar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button button = new Button(shell, SWT.PUSH);
		button.setText("Cancel");
		GridData bd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		bd.widthHint = 80;
		button.setLayoutData(bd);
		Display display = shell.getDisplay();
		ProgressBarMonitor monitor = new ProgressBarMonitor(bar, display);
		boolean[] finished = { false };
		button.addListener(SWT.Selection, e -> {
			if (finished[0])
				shell.close();
			else
				monitor.setCanceled(true);
		});
		shell.pack();
		org.eclipse.swt.graphics.Rectangle area = owner != null && owner.isVisible() ? owner.getBounds()
				: display.getPrimaryMonitor().getClientArea();
		org.eclipse.swt.graphics.Point size = shell.getSize();
		shell.setLocation(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 2));
		shell.open();
		Thread worker = new Thread(() -> {
			try {
				r.run(monitor);
			} catch (RuntimeException e) {
				log(e);
			} finally {
				if (!display.isDisposed())
					display.asyncExec(() -> {
						finished[0] = true;
						if (!button.isDisposed())
							button.setText("Close");
					});
			}
		}, title != null ? title : "execution");
		worker.setDaemon(true);
		worker.start();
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
