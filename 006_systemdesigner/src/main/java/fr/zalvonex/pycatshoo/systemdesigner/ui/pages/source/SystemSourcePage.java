/*
 * Shows the current system as read-only, syntax-coloured Python source, with buttons to export
 * that source to a .py file and to regenerate it. create lays out a header row (title, Export,
 * Refresh) above a scrollable StyledText kept in the text field. Both refreshPage and the Export
 * handler get the source by converting the system anew through getSystemAsText. The export
 * therefore writes freshly generated source, not the widget's current contents. Highlighting is
 * reapplied after every text replacement.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.q.PythonSystemConverter;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PythonSyntaxHighlighter;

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

public class SystemSourcePage extends PycatshooPage {
    /**
     * Set by createSourceTextField during create; refreshPage and applyCodeHighlighting use it, so
     * create must run before any refresh.
     */
    private StyledText text;

    @Override
    public void create(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        createHeader(composite);
        createSourceTextField(composite);
        addQEventListener();
        addSystemModifiedListener();
    }

    private void createHeader(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Three columns hold the title label, Export and Refresh; the label grabs the spare width,
        // so both buttons sit at the right edge.
        GridLayout gl = new GridLayout(3, false);
        gl.marginWidth = 2;
        gl.marginHeight = 2;
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label label = new Label(composite, SWT.NONE);
        label.setText("Python System Source Code");
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        label.setLayoutData(data);
        createExportBtn(composite);
        createRefreshBtn(composite);
    }

    private void createExportBtn(Composite parent) {
        Button btnDownload = new Button(parent, SWT.NONE);
        btnDownload.setText("Export");
        btnDownload.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent arg0) { 
                String fileName = SwtUtil.prompt_file_path_save("Select file", null, parent.getShell(), new String[] {"*.py"}, null);
                // When the prompt returns null, nothing is generated or written.
                if (fileName != null) {
                    String textString = getSystemAsText();
                    OutputStreamWriter writer = null;
                    try {
                        // Writing explicitly as UTF-8 keeps the output independent of the
                        // platform's default encoding; an IOException is shown in an error dialog
                        // on this shell.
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
                // The button sets the refresh flag itself, so regeneration does not depend on a
                // system change having set it first.
                setRefreshRequired(true);
                refresh();
            }
        });
    }

    private void createSourceTextField(Composite parent) {
        text = new StyledText(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY);
        GridData data = new GridData(GridData.FILL_BOTH);
        text.setLayoutData(data);
    }

    @Override
    public void refreshPage() {
        refreshRequired = false;
        // Captures the first visible line before setText resets the view, so the scroll position
        // can be restored afterwards.
        int topIndex = text.getTopIndex();
        String textToDisplay = getSystemAsText();
        text.setText(textToDisplay);
        applyCodeHighlighting();
        setRefreshRequired(false);
        // The saved index is checked against the new text's character count; if it is not below
        // that count, count minus one is used instead, e.g. a saved 40 with 30 characters gives
        // 29.
        if (topIndex >= 0) {
            if (topIndex < text.getCharCount()) {
                text.setTopIndex(topIndex);
            } else {
                text.setTopIndex(text.getCharCount() - 1);
            }
        }        
    }

    private void applyCodeHighlighting() {
        // Starts from no style ranges, so ranges computed for earlier text cannot remain; the
        // highlighter then adds its own.
        text.setStyleRanges(new StyleRange[0]); 
        PythonSyntaxHighlighter ph = new PythonSyntaxHighlighter();
        // Without a shell, the highlighter keeps the keyword colour set by its constructor.
        if (getShell() != null) {
            ph.setKeyword(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));       
        }
        ph.hightlight(text);
    }

    private String getSystemAsText() {
        ISystem system = getSystem();
        PythonSystemConverter converter = new PythonSystemConverter();
        // The system is converted on every call, and nothing is cached between refreshes and
        // exports.
        return converter.convert(system, null, false, getBdc());
    }

    @Override
    public String getId() {
        return "source_system_page";
    }

}
