/*
 * Builds a "General" tab that lists one result's run information as label and read-only text rows
 * in a two-column grid. Rows for sequences, conditions, search parameters and MDP data appear only
 * when the matching result fields are set; the MDP section adds a button whose handler,
 * exportStrategy, writes the transition strategies to an XML file chosen by the user. The
 * probability map is then walked to classify each entry as a target, MTTF or truncation value, and
 * truncation values are summed into an error bound.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.systemdesigner.Result;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultGeneralInformations  {

	private CTabItem tabItem;
	private Composite main;	
	/**
	 * Kept so exportStrategy can read the transition strategies after construction.
	 */
	private Result result;
	
	public ResultGeneralInformations(CTabFolder folder, Result _result) {
		this.result = _result;
		
		this.tabItem = new CTabItem(folder, SWT.NONE);
		this.tabItem.setText("General");
		
		IPycatshooResult pyResult = _result.pycatshooResult;
		
		main = new Composite(folder, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		main.setLayoutData(data);
		// Two columns so each showKeyValue call, which adds a label then a text, fills exactly one
		// row.
		main.setLayout(SwtUtil.createLayout(2, 5));
				
		showKeyValue("Result file", _result.xmlResult.getAbsolutePath(), main);
		showKeyValue("Date", pyResult.getDate(), main);

		Long runTime = pyResult.getRunTime();
		// Splits milliseconds into units with modulo: 3723004 ms gives 1h 2mn 3s 4ms; a null run
		// time shows an empty value.
		showKeyValue("Execution time", runTime!= null ? String.format("%dh %dmn %ds %dms", 
				  TimeUnit.MILLISECONDS.toHours(runTime),
				  TimeUnit.MILLISECONDS.toMinutes(runTime) % TimeUnit.HOURS.toMinutes(1),
				  TimeUnit.MILLISECONDS.toSeconds(runTime) % TimeUnit.MINUTES.toSeconds(1),
				  runTime %  TimeUnit.SECONDS.toMillis(1) ) : "", main);
		
		
		// Sequence rows are shown only for a positive count; the seed is then read without a null
		// check.
		if ( pyResult.getNrSimulations() != null && pyResult.getNrSimulations() > 0 ) {
			showKeyValue("Number of sequences", pyResult.getNrSimulations().toString(), main);
			showKeyValue("Random number generator", pyResult.getRng(), main);
			showKeyValue("Generator seed", pyResult.getRngSeed().toString(), main);
		}
		
		if ( pyResult.getFtgCondition() != null ) {
			showKeyValue("Condition expression", pyResult.getFtgCondition(), main);
			showKeyValue("Simplify options", pyResult.getFtgSimplification(), main);
		}
		
		if ( pyResult.getSteAlgorithm() != null ) {
			showKeyValue("Algorithm", pyResult.getSteAlgorithm(), main);
			showKeyValue("Min probability", pyResult.getSteMinP().toString(), main);
			showKeyValue("Max branches", pyResult.getSteMaxB().toString(), main);
			showKeyValue("Max faults", pyResult.getSteMaxF().toString(), main);
		}
		
		// Shown unconditionally, unlike the sections around it.
		showKeyValue("Simulation time", pyResult.getMaxDuration().toString(), main);
		
		if ( pyResult.getMDPSolver() != null ) {
			showKeyValue("MDP Solver", pyResult.getMDPSolver(), main);
			showKeyValue("Reward expression", pyResult.getMDPRewardExpr(), main);
			showKeyValue("Number of iterations", String.valueOf(pyResult.getMDPNbIterations()), main);
			
			// One row per solver parameter, the name followed by ": ".
			for (Map.Entry<String,String> e: pyResult.getParameters().entrySet()) {
				showKeyValue(e.getKey() + ": ", e.getValue(), main);
			}
			
			showKeyValue("Best reward", pyResult.getMDPReward(), main);
						
			for (Map.Entry<String,int[]> e: pyResult.getTransitionStrategies().entrySet()) {
				// Key and array are concatenated directly, so "T1" with [0, 2] shows as "T1[0,
				// 2]".
				showKeyValue("Transition: ", e.getKey() + Arrays.toString(e.getValue()), main);
			}
			
			Button btnExport = new Button(main, SWT.NONE);
			btnExport.setText("Export best strategy");
			btnExport.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					exportStrategy();
				}
			});
			
		}
		
		// sumTrunc accumulates truncation probabilities; bTarget records whether any target entry
		// was seen.
		double sumTrunc = 0;
		boolean bTarget = false;
				
		//Target and truncation
		iterator: for (Map.Entry<String,Double> e: pyResult.getP().entrySet()) {
			// Keys without "#" are targets; "#P" is skipped; "#MTTF" is shown as MTTF; any other
			// "#" key is a truncation, so "#T2" with 0.01 shows as "Probability of the truncation
			// T2" and adds 0.01 to sumTrunc.
			if ( !e.getKey().startsWith("#") ) {
				showKeyValue("Probability of the target " + e.getKey(), e.getValue().toString(), main);
				bTarget = true;
				continue iterator;
			}
			
			if ( e.getKey().equals("#P") ) {
				continue iterator;
			}
			if ( e.getKey().contentEquals("#MTTF") ) {
				showKeyValue("MTTF", e.getValue().toString(), main);
				continue iterator;
			}
			
			
			showKeyValue("Probability of the truncation " + e.getKey().substring(1), e.getValue().toString(), main);
			sumTrunc +=e.getValue();
			
		}
		
		// Shown only when a target exists and a search algorithm was used: truncations 0.01 and
		// 0.002 give 0.012.
		if ( bTarget && pyResult.getSteAlgorithm() != null ) {
			showKeyValue("Majorant of the error", String.valueOf(sumTrunc), main);
		}
		
						
		// Attached after all rows are created so the tab shows the complete grid.
		this.tabItem.setControl(main);
	}
	
	private void exportStrategy() {
		Document doc = XmlUtil.createNewDocument();
		// Layout: a PY_PARAM root with one TR child per strategy holding NAME and STRAT, where [0,
		// 2, 1] becomes "0;2;1".
		Element root = doc.createElement("PY_PARAM");
		
		doc.appendChild(root); 
		
		for (Map.Entry<String,int[]> e: result.pycatshooResult.getTransitionStrategies().entrySet()) {
			Element elt = doc.createElement("TR");
			doc.getDocumentElement().appendChild(elt);
			elt.setAttribute("NAME", e.getKey());
			StringJoiner sj = new StringJoiner(";");
			for (int i: e.getValue())
				sj.add(String.valueOf(i));
			elt.setAttribute("STRAT", sj.toString());
		}
		
		// The document is built before the prompt; a cancelled prompt returns null and it is
		// discarded.
		String path = SwtUtil.prompt_file_path_save("Best strategy file", null, main.getShell(), new String[]{"*.xml"}, new String[]{"PyCATSHOO parameter files"});
		
		if ( path != null ) {
			try {
				// Appends ".xml" only when missing; a write failure is shown in an error dialog
				// rather than propagated.
				XmlUtil.writeXmlFile( doc, path.endsWith(".xml") ? path : path + ".xml" );
			} catch (IOException e1) {
				SwtUtil.showError(e1, main.getShell());
			}
		}
	}
	
	/**
	 * The label gets a fixed 200-pixel width and top alignment so multi-line values line up; the
	 * value stretches horizontally. The returned Text is ignored by every caller shown.
	 */
	private Text showKeyValue(String key, String valuekey, Composite parent) {
		Label lblKey = new Label(parent, SWT.NONE);
		lblKey.setText(key);
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		data.widthHint = 200;
		lblKey.setLayoutData(data);
		
		Text lblValue = new Text(parent, SWT.BORDER|SWT.READ_ONLY);
		lblValue.setText(valuekey);
		data = new GridData(SWT.FILL,SWT.BEGINNING,true,false);
		lblValue.setLayoutData(data);
		
		return lblValue;
	}
	
	
}
