/*
 * Hosts result views as closable tabs, one per shown result. create only builds an empty
 * container; showResult routes through SwtUtil.run_in_gui to showResultInGui, which creates the
 * tab folder on first use, adds a tab backed by a new ResultSinglePage, fills it and selects it.
 * Closing the last tab disposes the folder and resets it to null, so the next result rebuilds it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.dialog.IRunnableWithoutError;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.systemdesigner.Result;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ResultPage extends PycatshooPage {

	private CTabFolder tabFolder;
	private Composite main;
	/**
	 * Tracks open result views; each is removed when its tab is disposed.
	 */
	private List<ResultSinglePage> singlePages = new ArrayList<>();
	
	@Override
	public void create(Composite parent) {		
		main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(1, false));
	}
	
	public void showResult(Result result, String label) {
		SwtUtil.run_in_gui(new IRunnableWithoutError() {
			@Override
			public void run() {
				showResultInGui(result, label);				
			}
		}, getApplication().getShell());
	}
	
	private void showResultInGui(Result result, String label) {
		// Null both before the first result and after the last tab has been closed.
		if ( tabFolder == null ) {
			tabFolder = new CTabFolder(main, SWT.NONE);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			tabFolder.setLayoutData(data);
			// Relayouts so the newly added folder receives space in the container.
			main.layout(true, true);
		}
				
		ResultSinglePage singleResult = new ResultSinglePage();
		singlePages.add(singleResult);
		
		CTabItem item = new CTabItem(tabFolder, SWT.CLOSE);
		item.setText(label);
		
		item.addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// When the closing tab is the last, the count is 0, so the folder is disposed and
				// nulled to be recreated by the next result.
				if ( tabFolder.getItemCount() == 0 ) {
					tabFolder.dispose();
					tabFolder = null;
				}
				singlePages.remove(singleResult);
			}
		});
		
		Composite composite = new Composite(tabFolder, SWT.NONE);	
		
		// The composite is filled and attached to the tab before showResult renders the data into
		// it.
		singleResult.createComposite(composite);
		item.setControl(composite);
		
		composite.setLayout(new GridLayout());
		
		singleResult.showResult(result);
		
		tabFolder.setSelection(item);
	}
	
	@Override
	public void refreshPage() {
		// Results arrive only through showResult, so a refresh just clears the flag.
		refreshRequired = false;
	}

	@Override
	public String getId() {
		return "result_page";
	}
	
}
