// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

/**
 * Follows the life of an {@link ADialog}.
 */
public interface ISwtDialogListener {

	/** After the dialog shell opened. */
	void onOpen(ADialog dialog);

	/** After the dialog was cancelled (Cancel button or close box). */
	void onCancel(ADialog dialog);

	/** After {@code done()} accepted the dialog. */
	void onApply(ADialog dialog);
}
