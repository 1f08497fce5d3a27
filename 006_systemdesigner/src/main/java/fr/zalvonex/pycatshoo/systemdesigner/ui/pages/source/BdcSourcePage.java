/*
 * Shows a read-only, syntax-highlighted view of the Python files found under the current bdc's
 * directory, one file at a time, chosen from a combo box. create builds the header (combo, Export,
 * Refresh) and the text area, then loads the first sorted entry. Selecting another entry calls
 * showBdcFile, which rereads that file from disk. Listeners tie the page to the diagram page's
 * PAGE_MODIFIED event, registered either at once or when that page is created later.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.core.app.Event;
import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.PageCreateEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PythonSyntaxHighlighter;
import fr.zalvonex.pycatshoo.util.Formatter;
import fr.zalvonex.pycatshoo.util.PycatshooModulesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BdcSourcePage extends PycatshooPage {

	/**
	 * Shared by showBdcFile, applyCodeHighlighting and Export; it must exist before any file is
	 * shown, which is why create builds it before selecting the first entry.
	 */
	private StyledText text;
	/**
	 * Holds the file entries in case-insensitive order; index 0 is shown on creation.
	 */
	private Combo cmbFiles;

	@Override
	public void create(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		createHeader(composite);
		createSourceTextField(composite);
		createListeners();

		// Display the first file in the list
		if (cmbFiles.getItemCount() > 0) {
			showBdcFile(cmbFiles.getItem(0));
			cmbFiles.select(0);
		}
	}

	private void createHeader(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Title
		Label label = new Label(composite, SWT.NONE);
		label.setText("Python Bdc Source Code");
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		label.setLayoutData(data);

		// Create bdc file combo box
		IBdc bdc = getBdc();
		String bdcName = bdc.getName();
		// The search root is the bdc subfolder of the bdc directory, while showBdcFile joins
		// entries to the bdc directory itself, so entries depend on carrying the subfolder prefix
		// passed as the last argument to readFiles.
		String pyBdcDir = PycatshooModulesUtil.getBdcDir(bdcName) + File.separator + "bdc" + File.separator;

		cmbFiles = new Combo(composite, SWT.READ_ONLY);

		List<String> files = FileUtil.readFiles(pyBdcDir, true, "\\.py$", "bdc" + File.separator);
		// Ignoring case puts "alpha.py" before "Zeta.py"; a plain compareTo would put all
		// uppercase names first.
		Collections.sort(files, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});

		for (String file : files) {
			cmbFiles.add(file);
		}

		cmbFiles.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// Rereads the chosen file from disk each time, so edits on disk show up when the
				// entry is selected again.
				String file = cmbFiles.getItem(cmbFiles.getSelectionIndex());
				showBdcFile(file);
			}
		});

		createExportBtn(composite);
		createRefreshBtn(composite);
	}

	private void createExportBtn(Composite parent) {

		// Create button
		Button btnDownload = new Button(parent, SWT.NONE);
		btnDownload.setText("Export");

		btnDownload.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {

				String fileName = SwtUtil.prompt_file_path_save("Select file", null, parent.getShell(), new String[] {
					"*.py"
				}, null);

				// Nothing is written when no path comes back (null).
				if (fileName != null) {
					// Exports exactly what is displayed, including "Not available" if loading
					// failed, encoded as UTF-8.
					String textString = text.getText();

					OutputStreamWriter writer = null;
					try {
						writer = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8);
						writer.write(textString);
						writer.close();
					} catch (IOException e) {
						SwtUtil.error("Save file", e, parent.getShell());
					}
				}
			}
		});
	}

	private void createRefreshBtn(Composite composite) {

		Button btnRefresh = new Button(composite, SWT.NONE);
		btnRefresh.setText("Refresh");

		btnRefresh.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				refreshPage();
			}
		});
	}

	private void createSourceTextField(Composite parent) {

		text = new StyledText(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		text.setLayoutData(data);
	}

	@Override
	public void refreshPage() {

		// Only clears the refresh flag; file content is reloaded through showBdcFile when an entry
		// is selected, not here.
		refreshRequired = false;
	}

	/**
	 * Resolves the entry against the bdc directory, copies it line by line into a Formatter and
	 * displays the Formatter's text. Either a bdc lookup error or an I/O error replaces the
	 * content with "Not available" and skips highlighting.
	 */
	private void showBdcFile(String file) {

		try {
			IBdc bdc = getBdc();
			String bdcName = bdc.getName();
			String pyBdcFile = PycatshooModulesUtil.getBdcDir(bdcName) + File.separator + file;

			Formatter formatter = new Formatter();

			// try-with-resources closes the reader even if a read fails midway.
			try (BufferedReader br = new BufferedReader(new FileReader(pyBdcFile))) {
				String line = br.readLine();
				while (line != null) {
					formatter.writeln(line);
					line = br.readLine();
				}
			}

			text.setText(formatter.getText());

			applyCodeHighlighting();
		} catch (IbeeException e) {
			text.setText("Not available");
		} catch (IOException e) {
			text.setText("Not available");
		}
	}

	private void applyCodeHighlighting() {

		// Clears the styles of the previous file first, since their offsets would not match the
		// new text.
		text.setStyleRanges(new StyleRange[0]);

		PythonSyntaxHighlighter ph = new PythonSyntaxHighlighter();
		ph.setKeyword(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		ph.hightlight(text);
	}

	@Override
	public String getId() {
		return "source_bdc_page";
	}

	/**
	 * Calling createDiagramListeners here covers a diagram page that already exists; the
	 * PAGE_CREATE handler covers one created afterwards.
	 */
	private void createListeners() {
		createAppListeners();  // App listeners
		createDiagramListeners();  // Diagram listeners
	}

	/**
	 * Create listeners for main application:
	 * - PAGE_CREATE: set the diagram listeners when the diagram page is created
	 * Events are defined in fr.zalvonex.pycatshoo.systemdesigner.ui.events package
	 */
	private void createAppListeners() {

		// Page created listener: creates the listeners for the diagram page
		super.addEventListener(getApplication(), "PAGE_CREATE", new EventListener<Event>() {

			@Override
			public void handleEvent(Event event) {

				PycatshooPage page = ((PageCreateEvent) event).getPage();
				// Only the diagram page matters; other created pages are ignored.
				if (page.getId().equals("diagram_page")) {
					createDiagramListeners();
				}
			}
		});
	}

	/**
	 * Create listeners for page modification of diagram:
	 * - PAGE_MODIFIED: refresh the page
	 * Events are defined in fr.zalvonex.pycatshoo.systemdesigner.ui.events package
	 */
	private void createDiagramListeners() {

		// Listen to page modifications to refresh the page
		PycatshooPage page = getPage("diagram_page");
		// getPage gives null while no diagram page exists; registration is then left to the
		// PAGE_CREATE handler.
		if (page != null) {
			super.addEventListener(page, "PAGE_MODIFIED", new EventListener<Event>() {

				@Override
				public void handleEvent(Event event) {

					refreshPage();
				}
			});
		}
	}
}
