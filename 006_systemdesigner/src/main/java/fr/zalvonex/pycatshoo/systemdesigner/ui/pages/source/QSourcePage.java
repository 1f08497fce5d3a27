/*
 * Displays the Python quantification script generated for the current treatment, or for the
 * current MDP when no treatment type matches, with keyword and manual-code highlighting. create
 * builds the title, Export and Refresh buttons, then the text area, whose creation runs the first
 * refreshPage; quantification context and event listeners trigger later refreshes. The script
 * refers to the same <bdc>.xml and p<bdc>.xml names that the two parameter pages use.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.q.PythonQConverter;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PythonSyntaxHighlighter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QSourcePage extends PycatshooPage {

	/**
	 * Created in createSourceTextField; refreshPage and applyCodeHighlighting assume it exists.
	 */
	private StyledText text;

	@Override
	public void create(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createHeader(composite);
		createSourceTextField(composite);

		addQContextListener();
		addQEventListener();
	}

	private void createHeader(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Title
		Label label = new Label(composite, SWT.NONE);
		label.setText("Python Quantification Source Code");
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		label.setLayoutData(data);

		createExportBtn(composite);

		createRefreshBtn(composite);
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

				if (fileName != null) {
					// Exports a freshly generated script rather than the widget text, so model
					// changes since the last refresh are included.
					String textString = getFileAsText();

					OutputStreamWriter writer = null;
					try {
						writer = new OutputStreamWriter(new FileOutputStream(fileName),StandardCharsets.UTF_8);
						writer.write(textString);
						writer.close();
					} catch (IOException e) {
						SwtUtil.error("Save file", e, parent.getShell());
					}
				}
			}
		});
	}

	private void createSourceTextField(Composite parent) {

		text = new StyledText(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		text.setLayoutData(data);

		refreshPage();
	}

	@Override
	public void refreshPage() {

		refreshRequired = false;

		// Saved before setText so the view stays near the same place after a refresh; highlighting
		// is reapplied because setText drops all styles.
		int topIndex = text.getTopIndex();

		String textToDisplay = getFileAsText();
		text.setText(textToDisplay);

		applyCodeHighlighting();
		if (topIndex >= 0) {
			if (topIndex < text.getCharCount())
				text.setTopIndex(topIndex);
			else
				text.setTopIndex(text.getCharCount() - 1);
		}
	}

	private void applyCodeHighlighting() {

		// Resets styles so the keyword pass starts from plain text.
		text.setStyleRanges(new StyleRange[0]);

		PythonSyntaxHighlighter ph = new PythonSyntaxHighlighter();
		ph.setKeyword(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		ph.hightlight(text);

		// Manual code
		String content = text.getText();
		String[] lines = content.split("\n");

		// cnt is the offset where each line starts; the +1 accounts for the removed "\n". A BEGIN
		// line at offset 10 and an END line at offset 40 of length 19 give a range starting at 10
		// with length 40 + 19 - 10 = 49, reaching the end of the END line. Since setStyleRange
		// replaces styles in its range, magenta overrides keyword colors there, and an END with no
		// earlier BEGIN colors from offset 0.
		int start = 0;
		int cnt = 0;
		for (String line : lines) {
			if (line.trim().startsWith("### BEGIN Manual Code")) {
				// start is not reset after an END, so each END colors back to the most recent
				// BEGIN.
				start = cnt;
			}

			if (line.trim().startsWith("### END Manual Code")) {
				StyleRange range = new StyleRange(start, cnt + line.length() - start, getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA), null);
				text.setStyleRange(range);
			}

			cnt += line.length() + 1;
		}

	}

	/**
	 * Tries treatment types in a fixed order, IQBase, IFT, then IProcessing, and falls back to the
	 * current MDP only when the treatment matches none of them, including when it is null. Each
	 * conversion failure becomes a message shown as the page text.
	 */
	private String getFileAsText() {

		ITBase t = getCurrentTreatment();
		if (t instanceof IQBase) {
			PythonQConverter converter = new PythonQConverter();
			try {
				// The XSL argument is null when the treatment names no XSL file, otherwise that
				// name joined to the absolute Config XSL directory; the rest percentage is passed
				// through intValue.
				return converter.convert((IQBase) t, getParamXmlFile(), "p" + getParamXmlFile(), "result.xml",
						((IQBase) t).getXslFile().isEmpty() ? null : new File(Config.getXslPath()).getAbsolutePath() + File.separator + ((IQBase) t).getXslFile(),
								((IQBase) t).getRestPerc().intValue());
			} catch (IbeeException e) {
				return "Invalid Q Main Routine";
			}
		} else if (t instanceof IFT) {
			PythonQConverter converter = new PythonQConverter();
			try {
				return converter.convert((IFT) t, getParamXmlFile(), "p" + getParamXmlFile(), null, null);
			} catch (IbeeException e) {
				return "Invalid FT Main Routine";
			}
		} else if (t instanceof IProcessing) {
			PythonQConverter converter = new PythonQConverter();
			try {
				return converter.convert((IProcessing) t, getBdc(), getParamXmlFile(), "p" + getParamXmlFile(), "result.xml");
			} catch (IbeeException e) {
				return "Invalid Processing Main Routine";
			}
		}

		IMDP mdp = getCurrentMDP();
		if (mdp == null)
			return "No quantification selected";

		PythonQConverter converter = new PythonQConverter();
		try {
			return converter.convert(mdp, getParamXmlFile(), "p" + getParamXmlFile(), "result.xml", null);
		} catch (IbeeException e) {
			return "Invalid MDP Main Routine";
		}

	}

	/**
	 * For bdc "demo" this gives "demo.xml", and the converters also receive "pdemo.xml" as the
	 * preassignment file.
	 */
	private String getParamXmlFile() {
		String bdcName = getBdc().getName();
		return bdcName + ".xml";
	}

	@Override
	public String getId() {
		return "source_q_page";
	}

}
