// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * A path field: a Text and a browse button opening a file (open or save) or directory chooser.
 * The browse action is the button's first Selection listener.
 */
public class FileField extends StringField {

	private final boolean folder;
	private final boolean save;
	private String extension;
	private boolean overwrite = true;
	private Text text;
	private Button browse;

	/**
	 * @param folder choose a directory instead of a file
	 * @param save the file is to be written (save dialog)
	 */
	public FileField(String name, String label, String value, boolean folder, boolean save) {
		super(name, label, value);
		this.folder = folder;
		this.save = save;
	}

	@Override
	protected Control createCell(Composite parent) {
		Composite cell = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cell.setLayout(layout);
		text = createText(cell);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browse = new Button(cell, SWT.PUSH);
		browse.setText("Browse...");
		browse.setLayoutData(new GridData());
		browse.addListener(SWT.Selection, e -> browse());
		return cell;
	}

	@Override
	protected Control getValueControl(Control cell) {
		return text;
	}

	public Button get_btn_browse() {
		return browse;
	}

	/** Filters the chooser on {@code *.ext} and appends {@code .ext} to a chosen path lacking it. */
	public void set_automatic_file_extension(String ext) {
		this.extension = ext;
	}

	/** Whether the save chooser asks before overwriting an existing file (default true). */
	public void confirm_overwrite(boolean b) {
		this.overwrite = b;
	}

	private void browse() {
		String current = m_value != null ? m_value : "";
		String path;
		if (folder) {
			DirectoryDialog dlg = new DirectoryDialog(browse.getShell());
			dlg.setText(labelText());
			if (!current.isEmpty())
				dlg.setFilterPath(current);
			path = dlg.open();
		} else {
			FileDialog dlg = new FileDialog(browse.getShell(), save ? SWT.SAVE : SWT.OPEN);
			dlg.setText(labelText());
			if (save)
				dlg.setOverwrite(overwrite);
			if (extension != null)
				dlg.setFilterExtensions(new String[] { "*." + extension, "*.*" });
			if (!current.isEmpty()) {
				java.io.File f = new java.io.File(current);
				if (f.isDirectory()) {
					dlg.setFilterPath(f.getAbsolutePath());
				} else {
					dlg.setFilterPath(f.getAbsoluteFile().getParent());
					dlg.setFileName(f.getName());
				}
			}
			path = dlg.open();
			if (path != null && extension != null && !path.endsWith("." + extension))
				path = path + "." + extension;
		}
		if (path != null)
			set_value(path);
	}
}
