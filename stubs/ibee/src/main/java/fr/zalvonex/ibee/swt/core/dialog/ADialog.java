// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * Modal SWT dialog with a done / cancel button bar. {@link #open()} builds the shell through
 * {@link #createContents(Composite)} (the composite given is the shell itself) and returns once the
 * dialog is closed; {@link #isValid()} then tells whether it was accepted.
 */
public abstract class ADialog {

	/** Window title, read when the dialog opens. */
	protected String m_title;

	/** The parent shell given to the constructor. */
	protected Shell parent;

	/** Done button; null when the done button name is null. */
	protected Button btn_done;

	protected Button btn_cancel;

	private Shell shell;
	private String doneName = "OK";
	private String cancelName = "Cancel";
	private boolean doPack;
	private boolean blocking;
	private boolean allowResize;
	private boolean valid;
	private boolean closing;
	private Point size;
	private final List<Runnable> closeHooks = new ArrayList<>();
	private final List<ISwtDialogListener> listeners = new ArrayList<>();

	public ADialog(Shell parent, String title) {
		this.parent = parent;
		this.m_title = title;
	}

	/** Builds the dialog content into {@code parent} (the dialog shell). */
	public abstract void createContents(Composite parent);

	/** Checks and applies the input when Done is pressed; false keeps the dialog open. */
	protected boolean done() {
		return true;
	}

	/** Opens the dialog and returns once it is closed. */
	public void open() {
		valid = false;
		closing = false;
		Shell owner = SwtUtil.parentShell(parent);
		int style = SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL;
		if (blocking)
			style |= SWT.APPLICATION_MODAL;
		if (allowResize)
			style |= SWT.RESIZE;
		shell = owner != null ? new Shell(owner, style) : new Shell(Display.getDefault(), style);
		shell.setText(m_title != null ? m_title : "");
		shell.setLayout(new GridLayout(1, false));
		shell.addListener(SWT.Close, e -> {
			if (!closing) {
				closing = true;
				valid = false;
				for (ISwtDialogListener l : new ArrayList<>(listeners))
					l.onCancel(this);
			}
		});
		createContents(shell);
		if (shell.isDisposed())
			return;
		if (doPack || size == null)
			shell.pack();
		applySize();
		center(owner);
		shell.open();
		for (ISwtDialogListener l : new ArrayList<>(listeners))
			l.onOpen(this);
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	public boolean isValid() {
		return valid;
	}

	/** The dialog shell (exists from createContents until the dialog closes). */
	public Shell getShell() {
		return shell;
	}

	/** Adds the right-aligned button bar (done and cancel buttons) to {@code parent}. */
	protected void createCtrl(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		GridLayout layout = new GridLayout(doneName != null ? 2 : 1, true);
		layout.marginWidth = 0;
		bar.setLayout(layout);
		btn_done = null;
		if (doneName != null) {
			btn_done = button(bar, doneName);
			btn_done.addListener(SWT.Selection, e -> performDialogDone());
		}
		btn_cancel = button(bar, cancelName != null ? cancelName : "Cancel");
		btn_cancel.addListener(SWT.Selection, e -> shell.close());
		if (shell != null)
			shell.setDefaultButton(btn_done != null ? btn_done : btn_cancel);
	}

	private static Button button(Composite bar, String text) {
		Button b = new Button(bar, SWT.PUSH);
		b.setText(text);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = Math.max(80, b.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		b.setLayoutData(data);
		return b;
	}

	/** Runs {@link #done()}; when it accepts, closes the dialog and runs the close hooks. */
	protected void performDialogDone() {
		if (closing || !done())
			return;
		closing = true;
		valid = true;
		for (ISwtDialogListener l : new ArrayList<>(listeners))
			l.onApply(this);
		if (shell != null && !shell.isDisposed())
			shell.dispose();
		for (Runnable hook : new ArrayList<>(closeHooks))
			hook.run();
	}

	/** Text of the done button; null means no done button. Call before {@link #createCtrl}. */
	public void setDoneButtonName(String name) {
		this.doneName = name;
	}

	public void setCancelButtonName(String name) {
		this.cancelName = name;
	}

	/** Packs the shell to its content after createContents. */
	public void setDoPack(boolean b) {
		this.doPack = b;
	}

	/** Initial size; a component of -1 is computed from the content. */
	public void initSize(Point size) {
		this.size = size;
		if (shell != null && !shell.isDisposed() && shell.isVisible())
			applySize();
	}

	/** Makes the dialog application-modal. */
	public void setBlocking(boolean b) {
		this.blocking = b;
	}

	public void setAllowResize(boolean b) {
		this.allowResize = b;
	}

	/** Runs {@code hook} after the dialog was closed by an accepted done(). */
	public void onClose(Runnable hook) {
		closeHooks.add(hook);
	}

	public void addDialogListener(ISwtDialogListener l) {
		listeners.add(l);
	}

	private void applySize() {
		if (size == null || shell == null || shell.isDisposed())
			return;
		Point pref = shell.computeSize(size.x > 0 ? size.x : SWT.DEFAULT, SWT.DEFAULT);
		shell.setSize(size.x > 0 ? size.x : pref.x, size.y > 0 ? size.y : pref.y);
	}

	private void center(Shell owner) {
		Rectangle area = owner != null && owner.isVisible() ? owner.getBounds()
				: shell.getDisplay().getPrimaryMonitor().getClientArea();
		Point s = shell.getSize();
		shell.setLocation(area.x + Math.max(0, (area.width - s.x) / 2), area.y + Math.max(0, (area.height - s.y) / 2));
	}
}
