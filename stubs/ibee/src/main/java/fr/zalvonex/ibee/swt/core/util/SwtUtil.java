// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import java.io.File;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.ibee.swt.core.dialog.IRunnable;

/**
 * Static SWT helpers: layouts, message boxes, prompts and field colouring. Message helpers accept
 * a null shell (they fall back to the application's main shell) and run on the UI thread.
 */
public final class SwtUtil {

	private SwtUtil() {
	}

	/** A GridLayout of {@code numColumns} unequal columns with the given margin. */
	public static GridLayout createLayout(int numColumns, int margin) {
		GridLayout layout = new GridLayout(numColumns, false);
		layout.marginWidth = margin;
		layout.marginHeight = margin;
		return layout;
	}

	/** Enables or disables a control and all its descendants. */
	public static void setEnabled(Control control, boolean enabled) {
		if (control == null || control.isDisposed())
			return;
		control.setEnabled(enabled);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				setEnabled(child, enabled);
	}

	/**
	 * The shell to parent a dialog on: {@code shell} if usable, else the registered main shell
	 * ({@link SwtConstants#IBEE_PARENT_SHELL}), else the active shell; may be null.
	 */
	public static Shell parentShell(Shell shell) {
		if (shell != null && !shell.isDisposed())
			return shell;
		Object registered = IbeeRegistry.getInstance().getValue(SwtConstants.IBEE_PARENT_SHELL);
		if (registered instanceof Shell && !((Shell) registered).isDisposed())
			return (Shell) registered;
		Display display = Display.getCurrent();
		return display != null ? display.getActiveShell() : null;
	}

	/** Shows the exception's message in an error box and logs it. */
	public static void showError(Throwable e, Shell shell) {
		Logger.log(e);
		message(SWT.ICON_ERROR | SWT.OK, "Error", messageOf(e), shell);
	}

	public static void showError(String msg, Shell shell) {
		message(SWT.ICON_ERROR | SWT.OK, "Error", msg, shell);
	}

	public static void showError(String title, String msg, Shell shell) {
		message(SWT.ICON_ERROR | SWT.OK, title, msg, shell);
	}

	public static void showInfo(String title, String msg, Shell shell) {
		message(SWT.ICON_INFORMATION | SWT.OK, title, msg, shell);
	}

	public static void info(String title, String msg, Shell shell) {
		message(SWT.ICON_INFORMATION | SWT.OK, title, msg, shell);
	}

	public static void error(String title, String msg, Shell shell) {
		message(SWT.ICON_ERROR | SWT.OK, title, msg, shell);
	}

	/** Error box with the exception's message; the exception is logged. */
	public static void error(String title, Throwable e, Shell shell) {
		Logger.log(e);
		message(SWT.ICON_ERROR | SWT.OK, title, messageOf(e), shell);
	}

	/** Yes/No question; true on Yes. */
	public static boolean confirm(String title, String msg, Shell shell) {
		return message(SWT.ICON_QUESTION | SWT.YES | SWT.NO, title, msg, shell) == SWT.YES;
	}

	/** Yes/No/Cancel question; returns SWT.YES, SWT.NO or SWT.CANCEL. */
	public static int confirm_with_cancel(String title, String msg, Shell shell) {
		return message(SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL, title, msg, shell);
	}

	/** Asks for a line of text; null on cancel. */
	public static String prompt_text(String title, String initial, Shell shell) {
		InputDialog dlg = new InputDialog(parentShell(shell), title, title, initial != null ? initial : "", null);
		return dlg.open() == Window.OK ? dlg.getValue() : null;
	}

	/** File chooser for reading; null on cancel. {@code initialPath} and {@code filterNames} may be null. */
	public static String prompt_file_path_read(String title, String initialPath, Shell shell, String[] filterExtensions,
			String[] filterNames) {
		return promptFile(SWT.OPEN, title, initialPath, shell, false, filterExtensions, filterNames);
	}

	/** File chooser for writing, asking before overwriting; null on cancel. */
	public static String prompt_file_path_save(String title, String initialPath, Shell shell, String[] filterExtensions,
			String[] filterNames) {
		return promptFile(SWT.SAVE, title, initialPath, shell, true, filterExtensions, filterNames);
	}

	/** File chooser for writing; {@code confirmOverwrite} asks before replacing a file. Null on cancel. */
	public static String prompt_file_path_save(String title, String initialPath, Shell shell, boolean confirmOverwrite,
			String[] filterExtensions, String[] filterNames) {
		return promptFile(SWT.SAVE, title, initialPath, shell, confirmOverwrite, filterExtensions, filterNames);
	}

	/**
	 * Runs {@code r} synchronously on the UI thread of {@code control}'s display; failures are
	 * logged and shown.
	 */
	public static void run_in_gui(IRunnable r, Control control) {
		Display display = control != null && !control.isDisposed() ? control.getDisplay() : Display.getDefault();
		Runnable task = () -> {
			try {
				r.run();
			} catch (RuntimeException e) {
				showError(e, control != null && !control.isDisposed() ? control.getShell() : null);
			}
		};
		if (display.getThread() == Thread.currentThread())
			task.run();
		else
			display.syncExec(task);
	}

	/**
	 * Colours the field's control after each modification: {@code errorBackground} while a checker
	 * reports an error, else {@code okBackground} (null = default colour).
	 */
	public static void add_field_coloring(FieldData<?> field, Color okBackground, Color errorBackground) {
		Runnable recolor = () -> {
			Control c = field.get_control();
			if (c != null && !c.isDisposed())
				c.setBackground(field.get_error_msg() != null ? errorBackground : okBackground);
		};
		field.addEditHook(recolor);
		recolor.run();
	}

	/** Logs uncaught exceptions (of any thread and of JFace windows) and shows them on {@code shell}. */
	public static void activateDefaultExceptionHandler(Shell shell) {
		Display display = shell != null ? shell.getDisplay() : Display.getDefault();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			Logger.log(e);
			if (!display.isDisposed())
				display.asyncExec(() -> message(SWT.ICON_ERROR | SWT.OK, "Error", messageOf(e), shell));
		});
		Window.setExceptionHandler(e -> {
			Logger.log(e);
			message(SWT.ICON_ERROR | SWT.OK, "Error", messageOf(e), shell);
		});
	}

	private static String messageOf(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private static int message(int style, String title, String msg, Shell shell) {
		Shell owner = parentShell(shell);
		Shell temp = null;
		if (owner == null)
			owner = temp = new Shell(Display.getDefault());
		try {
			MessageBox box = new MessageBox(owner, style | SWT.APPLICATION_MODAL);
			box.setText(title != null ? title : "");
			box.setMessage(msg != null ? msg : "");
			return box.open();
		} finally {
			if (temp != null)
				temp.dispose();
		}
	}

	private static String promptFile(int style, String title, String initialPath, Shell shell, boolean overwrite,
			String[] filterExtensions, String[] filterNames) {
		Shell owner = parentShell(shell);
		Shell temp = null;
		if (owner == null)
			owner = temp = new Shell(Display.getDefault());
		try {
			FileDialog dlg = new FileDialog(owner, style);
			dlg.setText(title != null ? title : "");
			if (filterExtensions != null)
				dlg.setFilterExtensions(filterExtensions);
			if (filterNames != null)
				dlg.setFilterNames(filterNames);
			if (style == SWT.SAVE)
				dlg.setOverwrite(overwrite);
			if (initialPath != null && !initialPath.isEmpty()) {
				File f = new File(initialPath);
				if (f.isDirectory()) {
					dlg.setFilterPath(f.getAbsolutePath());
				} else {
					if (f.getAbsoluteFile().getParentFile() != null)
						dlg.setFilterPath(f.getAbsoluteFile().getParent());
					dlg.setFileName(f.getName());
				}
			}
			return dlg.open();
		} finally {
			if (temp != null)
				temp.dispose();
		}
	}
}
