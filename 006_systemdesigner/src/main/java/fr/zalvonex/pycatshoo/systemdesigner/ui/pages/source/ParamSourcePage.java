/*
 * Base page that displays generated parameter XML as read-only text, with buttons, text and file
 * name supplied by subclasses. create builds the header first, because subclass widgets such as a
 * checkbox may be read by getFileAsText, then the text area, whose creation triggers the first
 * refreshPage. Afterwards the page regenerates its text on Refresh, on quantification context or
 * event changes, on system modifications and, when visible, on a change of current_profile.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ParamSourcePage extends PycatshooPage {

	protected StyledText text;

	@Override
	public void create(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createHeader(composite);
		createSourceTextField(composite);
		createContextListeners();  // Context listeners
		addQEventListener();
		addSystemModifiedListener();
	}

	private void createHeader(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(5, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Title
		Label label = new Label(composite, SWT.NONE);
		// Chooses the title by page id; for the q page with bdc "demo" it reads "Assignment
		// Configuration 'demo.xml'".
		label.setText((getId() == "source_qparam_page" ? "Assignment Configuration '" : "Preassignment Configuration '") + getParamXmlFile() + "'");
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		label.setLayoutData(data);

		// Buttons

		createButtons(composite);
	}

	protected abstract void createButtons(Composite parent);

	protected void createSourceTextField(Composite parent) {

		text = new StyledText(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		text.setLayoutData(data);

		// Fills the text as soon as the widget exists, so it must run after createButtons has
		// created anything getFileAsText reads.
		refreshPage();
	}

	protected void createExportBtn(Composite parent) {

		// Create button
		Button btnDownload = new Button(parent, SWT.NONE);
		btnDownload.setText("Export");

		btnDownload.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {

				String fileName = SwtUtil.prompt_file_path_save("Select file", null, parent.getShell(), new String[] {
					"*.xml"
				}, null);

				if (fileName != null) {
					// Regenerates the text instead of copying the widget, so the export reflects
					// the model at click time.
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

	protected void createRefreshBtn(Composite composite) {

		Button btnRefresh = new Button(composite, SWT.NONE);
		btnRefresh.setText("Refresh");

		btnRefresh.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				refreshPage();
			}
		});
	}

	@Override
	public void refreshPage() {

		refreshRequired = false;

		// Keeps the scroll position across setText, which would otherwise reset it; the value is
		// capped using the new character count.
		int topIndex = text.getTopIndex();

		String textToDisplay = getFileAsText();
		text.setText(textToDisplay);

		if (topIndex >= 0) {
			text.setTopIndex(Math.min(topIndex, text.getCharCount() - 1));
		}
	}

	/**
	 * Must not return null; the result goes straight to setText and to the exported file.
	 */
	protected abstract String getFileAsText();

	protected abstract String getParamXmlFile(); 

	/**
	 * Package-private and called once from create; profile changes refresh only a visible page.
	 */
	void createContextListeners() {
		addQContextListener();

		// Current profile has changed: refresh page if it is visible
		super.addContextListener("current_profile", new IContextListener() {

			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				refreshIfVisible();
			}
		});
	}
}
