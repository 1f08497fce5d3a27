// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.ui.dialog;

import java.util.List;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.ui.property.ICommitAble;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.PropertySheet;
import fr.zalvonex.ibee.util.math.Frame;

/**
 * Toolkit-neutral form of properties. {@link #open()} shows it through the {@link Opener} that the
 * toolkit layer registers; the toolkit renderer ends every showing with {@link #closed(boolean)}.
 */
public class PropertyDialog implements IDialog {

	/** Data key: select the whole text of the field when shown. */
	public static final String SELECT_FULL_TEXT = "SELECT_FULL_TEXT";
	/** Data key: give the field the focus when shown. */
	public static final String SET_FOCUS = "SET_FOCUS";
	/** Data key: the value is a file path (adds a file chooser). */
	public static final String SET_IS_FILE = "SET_IS_FILE";
	/** Data key: the value is a directory path (adds a directory chooser). */
	public static final String SET_IS_FOLDER = "SET_IS_FOLDER";
	/** Data key: the file or directory chooser is for writing (save). */
	public static final String SET_FILE_WRITE = "SET_FILE_WRITE";
	/** Data key: adds a check box whose state is written back under this key as a Boolean. */
	public static final String SET_IS_CHECKED = "SET_IS_CHECKED";
	/** Data key: multi-line text field. */
	public static final String SET_IS_TEXT = "SET_IS_TEXT";

	/**
	 * Shows a property dialog and blocks until it is closed. The implementation must end with
	 * {@code dialog.closed(ok)}.
	 */
	@FunctionalInterface
	public interface Opener {
		void open(PropertyDialog dialog);
	}

	/** Toolkit class whose static initializer registers the opener when none is set. */
	private static final String DEFAULT_OPENER_CLASS = "fr.zalvonex.ibee.swt.core.dialog.SwtPropertyDlg";

	private static Opener opener;

	private final IDialogDesc desc;
	private final PropertySheet sheet = new PropertySheet();
	private String title;
	private Frame frame;

	public PropertyDialog() {
		this(new PropertyDialogDesc());
	}

	public PropertyDialog(PropertyDialogDesc desc) {
		this.desc = desc;
	}

	/** Registers the toolkit's way to show property dialogs. */
	public static void setOpener(Opener dialogOpener) {
		opener = dialogOpener;
	}

	public void addProperty(IProperty<?> property) {
		sheet.addProperty(property);
	}

	public void addProperties(List<IProperty<?>> properties) {
		for (IProperty<?> p : properties)
			sheet.addProperty(p);
	}

	public PropertySheet getPropertySheet() {
		return sheet;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Position and size; x or y -1 = centred, height 0 = computed. Null when not set. */
	public void setFrame(Frame frame) {
		this.frame = frame;
	}

	public Frame getFrame() {
		return frame;
	}

	public IDialogDesc getDialogDesc() {
		return desc;
	}

	public void setCloseHandler(IDialogDesc.ICloseHandler handler) {
		desc.setCloseHandler(handler);
	}

	/** True after the dialog was closed with OK. */
	public boolean isValid() {
		return desc.isValid();
	}

	/** Shows the dialog blocking; the close handler has run when this returns. */
	public void open() {
		if (opener == null) {
			try {
				Class.forName(DEFAULT_OPENER_CLASS, true, PropertyDialog.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				// No toolkit layer on the class path.
			}
		}
		if (opener == null)
			throw new IbeeException("No property dialog opener registered");
		opener.open(this);
	}

	/**
	 * Ends a showing of the dialog: records OK ({@code true}) or cancel as the validity, then runs the
	 * close handler with this dialog. Called by the toolkit renderer.
	 */
	public void closed(boolean ok) {
		desc.setValid(ok);
		IDialogDesc.ICloseHandler handler = desc.getCloseHandler();
		if (handler != null)
			handler.close(this);
	}

	/**
	 * Commits every {@link ICommitAble} property (element properties write their attribute) in one
	 * recorded command on the resource's command stack.
	 */
	public void applyProperties(IbeeResource resource) {
		final List<IProperty<?>> properties = sheet.getProperties();
		resource.getEditingDomain().getCommandStack().executeWithoutError(new RecordCommand(resource) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void executeRecorded() {
				for (IProperty<?> p : properties)
					if (p instanceof ICommitAble)
						((ICommitAble) p).commit();
			}
		});
	}
}
