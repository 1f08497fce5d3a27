/*
 * Lays out the pages for one processing definition. A vertical sash holds a ProcessingMainPage on
 * top. Below it, a horizontal sash places a QuantificationPage beside a tab folder of three source
 * pages: parameter code, pre-assignment code and processing code. Only the main page is given the
 * definition; the other pages are built with no arguments. refreshPage does nothing but clear the
 * refresh flag.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.processing;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.execution.QuantificationPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source.PParamSourcePage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source.QParamSourcePage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source.QSourcePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProcessingSinglePage extends PycatshooPage {
	
	private IBdcProcessing processing;
	private SashForm sash;
	private SashForm hSash;
	
	private ProcessingMainPage pPage;
	private QuantificationPage qPage;
	
	private CTabFolder tabFolder;
	private QParamSourcePage qPPage;  
	private PParamSourcePage pPPage;
	private QSourcePage sPage;

	public ProcessingSinglePage(IBdcProcessing processing) {
		this.processing = processing;
	}

	@Override
	public void create(Composite parent) {
		// The parameter is rebound to a new filling composite, so every widget below is placed
		// inside it rather than directly in the caller's composite.
		parent = new Composite(parent, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setLayout(SwtUtil.createLayout(1, 2));
		
		sash = new SashForm(parent, SWT.VERTICAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// A sash lays out its children in creation order, so the main page, created first, sits on
		// top, and the horizontal sash sits below it.
		pPage = new ProcessingMainPage(processing);
		pPage.createComposite(sash);
		
		hSash = new SashForm(sash, SWT.HORIZONTAL);
		hSash.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		qPage = new QuantificationPage();
		qPage.createComposite(hSash);
		
		Composite composite = new Composite(hSash, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout());
		
		tabFolder = new CTabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		qPPage = new QParamSourcePage();
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Parameter Code");
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		qPPage.createComposite(composite);
		item.setControl(composite);
		
		pPPage = new PParamSourcePage();
		item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Pre Assignment Code");
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		pPPage.createComposite(composite);
		item.setControl(composite);
		
		sPage = new QSourcePage();
		item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("Processing Code");
		composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		sPage.createComposite(composite);
		item.setControl(composite);
		
		// item now refers to the last tab created, Processing Code, so that tab is selected first.
		tabFolder.setSelection(item);
	}

	@Override
	public void refreshPage() {
		refreshRequired = false;
	}

	@Override
	public String getId() {
		return "processing_single";
	}

}
