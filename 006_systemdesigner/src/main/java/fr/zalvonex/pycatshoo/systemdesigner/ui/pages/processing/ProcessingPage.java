/*
 * Shows one tab per processing definition of the current BDC, and each tab holds a
 * ProcessingSinglePage. create builds the tab folder, registers the page with the application and
 * then refreshes it. refreshPage builds the tabs only while none exist.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.processing;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProcessingPage extends PycatshooPage {

	private CTabFolder tabFolder;
	private Composite main;
	
	private List<ProcessingSinglePage> singlePages = new ArrayList<ProcessingSinglePage>();
	
	@Override
	public void create(Composite parent) {
		main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(1, false));
		
		tabFolder = new CTabFolder(main, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(data);
		
		main.layout(true, true);
		
		PycatshooApplication.getInstance().addPage(this);
		// With no BDC available yet, this refresh returns early, and the tabs are built by a later
		// refreshPage call.
		refreshPage();
	}
	
	@Override
	public void refreshPage() {
		refreshRequired = false;
		if (getBdc() == null) {
			return;
		}
		// Tabs are built only once: definitions added to the BDC after the first build get no tab,
		// and existing tabs are never rebuilt.
		if (singlePages.isEmpty()) {
			for (IBdcProcessing p : getBdc().getProcessings()) {
				ProcessingSinglePage psp = new ProcessingSinglePage(p);
				singlePages.add(psp);
				
				CTabItem item = new CTabItem(tabFolder, SWT.NONE);
				item.setText(p.getName());
				
				Composite composite = new Composite(tabFolder, SWT.NONE);
				psp.createComposite(composite);
				item.setControl(composite);
				composite.setLayout(new GridLayout());
				
				if (singlePages.size() == 1) {
					// Select the first one
					tabFolder.setSelection(item);
				}
			}
		}
	}

	@Override
	public String getId() {
		return "processing_page";
	}
	
	
}
