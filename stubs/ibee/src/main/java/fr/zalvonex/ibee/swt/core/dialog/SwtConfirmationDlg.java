// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.swt.widgets.Shell;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * Static question and error boxes.
 */
public class SwtConfirmationDlg {

	private SwtConfirmationDlg() {
	}

	/** Yes/No question; true on Yes. */
	public static boolean confirm(String title, String msg, Shell shell) {
		return SwtUtil.confirm(title, msg, shell);
	}

	public static void error(String title, String msg, Shell shell) {
		SwtUtil.error(title, msg, shell);
	}

	/** Error box with the exception's message. */
	public static void error(String title, Throwable e, Shell shell) {
		SwtUtil.error(title, e, shell);
	}
}
