/*
 * Shows one simulation Result as tabs in a CTabFolder. create builds the folder and must run
 * before showResult, which disposes existing tabs and rebuilds them. It adds a general-information
 * tab, one tab per indicator when the algorithm is null or "Sampling", and a sequences tab. The
 * cutset-based tabs are added only when minimal cutsets exist. The cutsets table's probaCorrection
 * feeds the unreliability item, and the computed unreliability is written back into the cutsets
 * tab.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.systemdesigner.Result;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ResultSinglePage extends PycatshooPage {
	private CTabFolder tabFolder;
	CTabItem seqItem;
	SequenceWidget seqWidget;
	private List<Object> resultItems = new ArrayList<>();
	private boolean enableExport = true;

	public ResultSinglePage() {
	}

	public void setEnableExportBtn(boolean value) {
		enableExport = value;
	}

	@Override
	public void create(Composite parent) {
		try {
			// Each failure is only printed, and page creation goes on.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			System.setProperty("sun.awt.noerasebackground", "true");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		} catch (InstantiationException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		} catch (UnsupportedLookAndFeelException e2) {
			e2.printStackTrace();
		}
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(SwtUtil.createLayout(1, 2));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		tabFolder = new CTabFolder(main, SWT.BORDER);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void showResult(Result result) {
		// Disposing the old tabs first keeps repeated calls from stacking tabs.
		for (CTabItem item : tabFolder.getItems()) {
			item.dispose();
		}
		resultItems.clear();
		IPycatshooResult pycatshooResult = result.pycatshooResult;
		new ResultGeneralInformations(tabFolder, result);

		if (pycatshooResult.getSteAlgorithm() == null || pycatshooResult.getSteAlgorithm().equals("Sampling")) {
			for (IIndicator indicator : pycatshooResult.getIndicator()) {
				resultItems.add(new ResultSinglePageItem(indicator, tabFolder, enableExport));
			}
		}
		if (result.sequenceResult != null) {
			seqItem = new CTabItem(tabFolder, SWT.NONE);
			seqItem.setText("Sequences");
			Composite parent = new Composite(tabFolder, SWT.NONE);
			parent.setLayout(SwtUtil.createLayout(1, 2));
			seqWidget = new SequenceWidget(parent, getBdc());
			seqItem.setControl(parent);
			seqWidget.show(result.sequenceResult, result.seqXmlResult, result.xslFile);
		}
		if (result.minCutsetsResult != null) {
			// The cutsets table is built first because its probaCorrection is computed while
			// parsing and passed on below.
			ResultSingleItemTable item = new ResultSingleItemTable(result.minCutsetsResult, 1, tabFolder);
			resultItems.add(item);

			if (result.impFactorsResult != null) {
				resultItems.add(new ResultSingleItemTable(result.impFactorsResult, 2, tabFolder));
			}
			// A sensitivity result gets both a table tab and a page item.
			if (result.sensitivityResult != null) {
				resultItems.add(new ResultSingleItemTable(result.sensitivityResult, 3, tabFolder));
				resultItems.add(new ResultSinglePageItem(result.sensitivityResult,tabFolder));
			}

			if (result.unreliabilityResult != null) {
				ResultSinglePageItem it = new ResultSinglePageItem(result.unavailabilityResult, result.unreliabilityResult, tabFolder, item.getProbaCorrection());
				resultItems.add(it);
				// Replaces the "Unknown" placeholder in the cutsets tab with the value that the
				// unreliability item computed.
				item.setUnreliability(it.getUnreliability());
			}
		}
		// Selects the first tab, which here is the general-information tab.
		if (tabFolder.getItemCount() > 0) {
			tabFolder.setSelection(0);
		}
	}

	@Override
	public void refreshPage() {
		// Only clears the flag; nothing is rebuilt.
		refreshRequired = false;
	}

	@Override
	public String getId() {
		return "result_singlepage";
	}

}
