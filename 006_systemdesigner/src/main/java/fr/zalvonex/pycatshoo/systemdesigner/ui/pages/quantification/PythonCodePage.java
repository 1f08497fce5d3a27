/*
 * Lets the user edit a Python snippet attached to the current treatment, one snippet per
 * PythonCodePoints entry, in a syntax-highlighted editor with a point selector, description field
 * and save/restore buttons. loadContent reads a snippet through ManualPythonCodeUtil without
 * creating it, and saveContent writes the editor text back, creating the element if needed, then
 * calls notifyTChanged. A single dirty flag, shown as "*" in lblModified, is set by any edit and
 * cleared after each load or save. Changing the point or the treatment context first offers to
 * save unsaved edits. createPoint must run before createContentArea, which selects the first point
 * and loads it into widgets built by createPoint.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification;

import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.systemdesigner.ui.events.ContextValueChangedEvent;
import fr.zalvonex.pycatshoo.systemdesigner.ui.listener.IContextListener;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PythonSyntaxHighlighter;
import fr.zalvonex.pycatshoo.util.ManualPythonCodeUtil;
import fr.zalvonex.pycatshoo.util.PythonCodePoints;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PythonCodePage extends PycatshooPage {
	Combo cmbExtPoint;
	Text txtPointDescription;
	StyledText txtContent;
	
	/**
	 * Set by the editor's modify listener and cleared by loadContent and saveContent; only change
	 * it through setDirty so the "*" marker stays in step.
	 */
	boolean dirty=false;
	
	Label lblModified;
	
	/**
	 * Point whose snippet is shown; saves and restores target it, and loadContent updates it.
	 */
	PythonCodePoints currentPoint;
	
	@Override
	public void create(Composite parent) {
		//Create composite
		Composite composite=new Composite(parent,SWT.NONE);

		//Create gridlayout
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createPoint(composite);
		
		createContentArea(composite);
	}
	private void createPoint(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(5, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblModified=new Label(composite,SWT.NONE);
		lblModified.setText(" ");
		
		cmbExtPoint = new Combo(composite,SWT.READ_ONLY);
		for(PythonCodePoints value : PythonCodePoints.values()){
			cmbExtPoint.add(value.toLabel());
		}
		cmbExtPoint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ITBase q = getCurrentTreatment();
				// currentPoint still holds the point being left, so unsaved edits are saved under
				// the old point before the new one is loaded.
				if(isDirty(q)){
					boolean confirm = SwtUtil.confirm("Save Python Code","Do you want to save modifications?",getShell());
					if(confirm) saveContent(q,currentPoint);
				}
				// Combo items were added in PythonCodePoints.values() order, so the selection
				// index maps straight back to the enum constant.
				int index = cmbExtPoint.getSelectionIndex();
				loadContent(q,PythonCodePoints.values()[index]);
			}
		});
		txtPointDescription=new Text(composite,SWT.READ_ONLY);
		txtPointDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btnSave=new Button(composite,SWT.NONE);
		btnSave.setImage(ImageUtil.getBitmapImage("img/save.png", PythonCodePage.class));
		btnSave.setToolTipText("Save Python Code");
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ITBase q = getCurrentTreatment();
				saveContent(q,currentPoint);
			}
		});
		
		Button btnRestore=new Button(composite,SWT.NONE);
		btnRestore.setImage(ImageUtil.getBitmapImage("img/restore.png", PythonCodePage.class));
		btnRestore.setToolTipText("Restore Python Code");
		btnRestore.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ITBase q = getCurrentTreatment();
				loadContent(q,currentPoint);
			}
		});
	}
	private void createContentArea(Composite parent) {
		txtContent = new StyledText(parent,SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		txtContent.setLayoutData(data);
		txtContent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// stateMask is compared exactly, so only plain Ctrl+A selects all; doit=false
				// stops the key's default handling.
				if ( e.stateMask == SWT.CTRL && e.keyCode == 'a' ) {
					txtContent.selectAll();
					e.doit = false;
				}
			}
		});
		txtContent.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Runs for programmatic setText too, which is why loadContent clears the flag
				// again afterwards.
				setDirty(true);
				applyCodeHighlighting();
			}
		});
		// Needs cmbExtPoint and txtPointDescription from createPoint, so this method must be
		// called after it.
		cmbExtPoint.select(0);
		ITBase q = getCurrentTreatment();
		loadContent(q,PythonCodePoints.values()[0]);
		createContextListeners();
	}
	private void applyCodeHighlighting() {
		// Existing ranges are cleared first so styles computed for earlier text do not stay on the
		// new text.
		txtContent.setStyleRanges(new StyleRange[0]);
		PythonSyntaxHighlighter ph = new PythonSyntaxHighlighter();
		ph.setKeyword(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		ph.hightlight(txtContent);
	}
	private void createContextListeners() {
		super.addContextListener(getQuantificationType(), new IContextListener() {
			
			@Override
			public void contextChanged(ContextValueChangedEvent<Object> event) {
				//Save python code if required
				ITBase q = (ITBase) event.getOldValue();
				if(isDirty(q)){
					boolean confirm = SwtUtil.confirm("Save Python Code","Do you want to save modifications?",getShell());
					if(confirm) saveContent(q,currentPoint);
				}
				//refreshPage
				loadContent(getCurrentTreatment(),currentPoint);
			}
		});
	}
	/**
	 * Dirty state is kept for the page as a whole; the treatment argument is not consulted.
	 */
	private boolean isDirty(ITBase q) {
		return dirty;
	}
	private void saveContent(ITBase q, PythonCodePoints point) {
		String content=txtContent.getText();
		// Creation is requested whenever there is text, so the first save of a point creates its
		// code element.
		IPythonCode code=getPythonCodeElement(point, q, content!=null);
		if(code!=null){
			code.setContent(content);
			notifyTChanged();
		}		
		// Cleared even when no element was returned, so the "*" marker goes away either way.
		setDirty(false);
	}
	private IPythonCode getPythonCodeElement(PythonCodePoints point, ITBase q, boolean create) {
		return ManualPythonCodeUtil.getPythonCodeElement(point.toString(), q, create);
	}
	private void loadContent(ITBase q,PythonCodePoints point) {
		currentPoint=point;
		// With no treatment the editor is emptied but the point description is still shown.
		if(q==null){
			txtContent.setText("");	
		}
		else{
			IPythonCode code = getPythonCodeElement(point, q,false);
			if(code!=null){
				txtContent.setText(code.getContent());
				applyCodeHighlighting();
			}
			else{
				txtContent.setText("");
			}
		}
		txtPointDescription.setText(point.toDescription());
		// setText above fires the modify listener and marks the page dirty; clearing it last makes
		// a freshly loaded snippet count as unmodified.
		setDirty(false);
	}
	
	private void setDirty(boolean v) {
		// Returns early when unchanged, so the label is not rewritten and the row is not laid out
		// again on every keystroke.
		if(dirty==v) return;
		dirty=v;
		if(dirty) lblModified.setText("*");
		else lblModified.setText(" ");
		// Re-layout lets the row adjust after the label switches between " " and "*".
		lblModified.getParent().layout();
	}

	@Override
	public void refreshPage() {
		// Reloads only when the inherited refreshRequired flag is set, and keeps the point that
		// was already selected.
		if(!refreshRequired) return;
		this.refreshRequired=false;
		loadContent(getCurrentTreatment(),currentPoint);
	}
	@Override
	public String getId() {
		return "q_python_code_page";
	}
}
