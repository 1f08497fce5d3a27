/*
 * Builds one result tab in an SWT tab folder, in one of three layouts chosen by the constructor:
 * an indicator view with a chart and a statistics panel, a top-event density view read from a
 * tab-separated file, or stacked unavailability and unreliability charts read from two such files.
 * In the indicator view, createMeta builds the checkboxes and text fields that
 * createIndicatorChart and the refresh methods then fill. The shared state is the chart dataset:
 * refreshCurves and refreshConfInt add or remove series in chartData whenever a checkbox or the
 * spinner changes.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.results;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.util.Tuple;
import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IStat;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;
import fr.zalvonex.pycatshoo.systemdesigner.ui.commands.SaveResultCommand;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PlotUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Tab item with a chart and meta info in the results page
 *
 */
public class ResultSinglePageItem {
	private CTabItem tabItem;
	/**
	 * chartData feeds the chart in every layout; chart2Data is set only by the
	 * unavailability/unreliability layout and is what getUnreliability reads.
	 */
	private XYSeriesCollection chartData, chart2Data;
	/**
	 * Created on the first refreshConfInt that finds mean and stdev on the first stat, then
	 * cleared and refilled on each later refresh.
	 */
	private XYSeries confIntMax = null, confIntMin = null;
	private Button btnConfInt;
	/**
	 * Each tuple pairs a checkbox with the curve it toggles; stays null when the last stat lacks
	 * that value or there is only one stat.
	 */
	Tuple<Button, XYSeries> btnMean, btnStdDev, btnQuantGt, btnQuantLe;
	private Spinner spnConfInt;
	/**
	 * Set only when the last stat has both mean and stdev; refreshConfInt writes the width at the
	 * last time point here.
	 */
	private Text textConfInt;
	/**
	 * Receives the confidence width averaged over all stats, written by refreshConfInt.
	 */
	private Text textMeanConfInt;
	private Composite chartComposite, chart2Composite;
	private JFreeChart jchart;
	private IIndicator indicator;
	private boolean enableExport = false;
	private SashForm sash;

	/**
	 * @param enableExportBtn true: enable commands to export result files
	 */
	public ResultSinglePageItem(IIndicator indicator, CTabFolder folder,
		boolean enableExportBtn) {
		super();
		this.enableExport = enableExportBtn;
		this.indicator = indicator;
		tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText(indicator.getName());
		sash = new SashForm(folder, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The chart composite is added to the sash before the meta panel, so it sits on the left;
		// createMeta must run before createIndicatorChart because the chart fills the series held
		// by the buttons createMeta creates.
		chartComposite = new Composite(sash, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartComposite.setLayoutData(data);
		chartComposite.setLayout(new GridLayout());

		// Create indicator and global meta info
		createMeta(sash);

		// Create the chart for the indicator
		createIndicatorChart();
		tabItem.setControl(sash);
	}

	// Top event distribution view
	public ResultSinglePageItem(File sensitivity, CTabFolder folder) {
		tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Top event distribution");
		sash = new SashForm(folder, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		try {
			// On a read failure only the stack trace is printed; the tab still gets the sash,
			// possibly with only part of its content.
			createSensChartAndMeta(sash, sensitivity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		tabItem.setControl(sash);
	}

	/**
	 * Unavailability and unreliability view
	 * @param unavailability
	 * @param unreliability
	 * @param folder
	 */
	public ResultSinglePageItem(File unavailability, File unreliability, CTabFolder folder, double probaCorrection) {
		tabItem = new CTabItem(folder, SWT.NONE);
		tabItem.setText("Unavailability/unreliability");
		// Vertical orientation stacks the unavailability chart above the unreliability chart.
		sash = new SashForm(folder, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		try {
			createUnCharts(sash, unavailability, unreliability, probaCorrection);
		} catch (IOException e) {
			e.printStackTrace();
		}
		tabItem.setControl(sash);
	}

	private void createMeta(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_VERTICAL);
		composite.setLayoutData(data);
		composite.setLayout(SwtUtil.createLayout(2, 5));

		// The indicator's parent is taken to be the whole result, which supplies the global name,
		// date and run settings.
		IPycatshooResult pyResult = (IPycatshooResult) indicator.giGetParent();

		// Indicator data
		Group group = new Group(composite, SWT.NONE);
		group.setText("Indicator");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group.setLayout(new GridLayout(2, false));
		showKeyValue("Name: ", indicator.getName(), group);
		showKeyValue("Expression: ", indicator.getExpr(), group);

		// Pyc result data
		group = new Group(composite, SWT.NONE);
		group.setText("Global");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group.setLayout(new GridLayout(2, false));
		showKeyValue("Name: ", pyResult.getName(), group);
		showKeyValue("Date: ", pyResult.getDate(), group);
		showKeyValue("Nr Simulations: ", pyResult.getNrSimulations().toString(),
			group);
		showKeyValue("Nb sequences used: ", indicator.getNbSeq().toString(), group);
		// Max duration is shown unless the algorithm is exactly "SRI"; a null algorithm counts as
		// not SRI.
		if (pyResult.getSteAlgorithm() == null || !pyResult.getSteAlgorithm().equals("SRI")) {			
			showKeyValue("Max. Duration: ", pyResult.getMaxDuration() + "", group);
		}
		// The seed is shown only when no algorithm is set.
		if (pyResult.getSteAlgorithm() == null)
			showKeyValue("RNG Seed: ", pyResult.getRngSeed() + "", group);

		// Results
		List<IStat> stats = indicator.getStats();
		// The last stat in the list is reported as the value at TMAX; an empty list skips the
		// whole results group.
		IStat last = stats.isEmpty() ? null : stats.get(stats.size() - 1);
		if (last != null) {			
			group = new Group(composite, SWT.NONE);
			group.setText("Results (at TMAX=" + pyResult.getMaxDuration() + ")");
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			group.setLayoutData(data);
			group.setLayout(new GridLayout(2, false));
			if (last.getMean() != null)
				showKeyValue("Mean: ", String.format("%.3g", last.getMean()), group);
			if (last.getStdev() != null) { 
				showKeyValue("Stdev: ", String.format("%.3g", last.getStdev()),	group);
				if (last.getMean() != null) {
					// An empty field for now; refreshConfInt fills it, but only when the
					// confidence checkbox exists, which needs more than one stat.
					textConfInt = showKeyValue("Conf int:", "", group);
				}
			}
			if (last.getQuantileGt() != null) showKeyValue("Quantile Gt: ", 
				String.format("%.3g", last.getQuantileGt()), group);
			if (last.getQuantileLe() != null) showKeyValue("Quantile Le: ", 
				String.format("%.3g", last.getQuantileLe()), group);
		}

		// Results: average, if there are several stats results
		if (stats.size() > 1) {
			SelectionAdapter sl = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					refreshCurves();
				}
			};
			group = new Group(composite, SWT.NONE);
			group.setText("Results (average)");
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			group.setLayoutData(data);
			group.setLayout(new GridLayout(2, false));
			if (last.getMean() != null) {
				double mean = 0;
				for (IStat stat : stats)
					mean += stat.getMean();
				showKeyValue("Mean: ", String.format("%.3g", mean / stats.size()),
					group);
				// Every curve checkbox starts selected; the ones below are deselected when a mean
				// curve exists, so at first only the mean is drawn.
				btnMean = createCurveBtn(composite, "Mean", sl);
			}
			if (last.getStdev() != null) {
				double mean = 0;
				for (IStat stat : stats)
					mean += stat.getStdev();
				showKeyValue("Stdev: ", String.format("%.3g", mean / stats.size()),
					group);
				if (last.getMean() != null)
					textMeanConfInt = showKeyValue("Conf int:", "", group);
				btnStdDev = createCurveBtn(composite, "StdDev", sl);
				if (btnMean != null)
					btnStdDev.first.setSelection(false);
			}
			if (last.getQuantileGt() != null) {
				double mean = 0;
				for (IStat stat : stats)
					mean += stat.getQuantileGt();
				showKeyValue("Quantile Gt: ", String.format("%.3g", mean
					/ stats.size()), group);
				btnQuantGt = createCurveBtn(composite, "Quantile gt", sl);
				if (btnMean != null)
					btnQuantGt.first.setSelection(false);
			}
			if (last.getQuantileLe() != null) {
				double mean = 0;
				for (IStat stat : stats)
					mean += stat.getQuantileLe();
				showKeyValue("Quantile Le: ", String.format("%.3g", mean
					/ stats.size()), group);
				btnQuantLe = createCurveBtn(composite, "Quantile le", sl);
				if (btnMean != null)
					btnQuantLe.first.setSelection(false);
			}

			// Both mean and stdev are needed to build the interval, so the checkbox and spinner
			// appear only then.
			if (last.getMean() != null && last.getStdev() != null) {
				btnConfInt = new Button(composite, SWT.CHECK);
				btnConfInt.setText("Show confidence interval:");
				sl = new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						refreshConfInt();
					}
				};
				btnConfInt.addSelectionListener(sl);
				spnConfInt = new Spinner(composite, SWT.NONE);
				// The spinner holds a percentage from 50 to 99, default 95; refreshConfInt divides
				// it by 100 before inverting erf.
				spnConfInt.setMaximum(99);
				spnConfInt.setMinimum(50);
				spnConfInt.setSelection(95);
				spnConfInt.addSelectionListener(sl);
			}
		}

		if (enableExport)
			createExportButton(composite);
	}

	private void createExportButton(Composite parent) {
		Button btnExport = new Button(parent, SWT.NONE);
		btnExport.setText("Export");
		btnExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Export runs on the indicator with the panel's shell; any failure is shown as an
				// error dialog instead of propagating.
				SaveResultCommand cmd = new SaveResultCommand(indicator, parent
					.getShell());
				try {
					cmd.execute();
				} catch (Exception e) {
					SwtUtil.showError(e, parent.getShell());
				}
			}
		});
	}

	/**
	 * Adds a fixed-width label and a read-only bordered Text to a two-column parent, so each call
	 * fills one row; the Text is returned so callers can update it later.
	 */
	private Text showKeyValue(String key, String value, Composite parent) {
		Label lblKey = new Label(parent, SWT.NONE);
		lblKey.setText(key);
		GridData data = new GridData();
		data.widthHint = 150;
		data.verticalAlignment = GridData.CENTER;
		lblKey.setLayoutData(data);

		Text lblValue = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		lblValue.setText(value);
		data = new GridData();
		data.widthHint = 300;
		data.verticalAlignment = GridData.CENTER;
		lblValue.setLayoutData(data);
		return lblValue;
	}

	private Tuple<Button, XYSeries> createCurveBtn(Composite parent,
		String text, SelectionAdapter sl) {
		Tuple<Button, XYSeries> btn = new Tuple<Button, XYSeries>(new Button(
			parent, SWT.CHECK), new XYSeries(text));
		// Spans both columns of the meta panel so each checkbox takes a full row.
		btn.first.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		btn.first.addSelectionListener(sl);
		btn.first.setText("Show " + text.toLowerCase());
		btn.first.setSelection(true);
		return btn;
	}

	/**
	 * Only stats that are ITstat carry a time, so only they become chart points; each point goes
	 * into every curve whose checkbox exists.
	 */
	private void createIndicatorChart() {
		List<IStat> stats = indicator.getStats();
		if (stats.size() > 0) {
			for (IStat stat : indicator.getStats())
				if (stat instanceof ITstat) {
					ITstat tstat = (ITstat) stat;
					double t = tstat.getT();
					if (btnMean != null)
						btnMean.second.add(t, tstat.getMean());
					if (btnStdDev != null)
						btnStdDev.second.add(t, tstat.getStdev());
					if (btnQuantGt != null)
						btnQuantGt.second.add(t, tstat.getQuantileGt());
					if (btnQuantLe != null)
						btnQuantLe.second.add(t, tstat.getQuantileLe());
				}
		}
		// The dataset is filled before the chart is built, so the chart opens with the selected
		// curves and, when the checkbox is on, the interval.
		chartData = new XYSeriesCollection();
		refreshCurves();
		refreshConfInt();
		jchart = PlotUtil.createLineChart("Indicator", chartComposite, chartData);
		jchart.setTitle(indicator.getName());
	}

	private void refreshCurves() {
		if (btnMean != null) {
			// Each curve is removed, then re-added only if checked, so a series never sits twice
			// in the dataset and an unchecked one disappears.
			chartData.removeSeries(btnMean.second);
			if (btnMean.first.getSelection())
				chartData.addSeries(btnMean.second);
		}
		if (btnStdDev != null) {
			chartData.removeSeries(btnStdDev.second);
			if (btnStdDev.first.getSelection())
				chartData.addSeries(btnStdDev.second);
		}
		if (btnQuantGt != null) {
			chartData.removeSeries(btnQuantGt.second);
			if (btnQuantGt.first.getSelection())
				chartData.addSeries(btnQuantGt.second);
		}
		if (btnQuantLe != null) {
			chartData.removeSeries(btnQuantLe.second);
			if (btnQuantLe.first.getSelection())
				chartData.addSeries(btnQuantLe.second);
		}
	}

	private void refreshConfInt() {
		// Nothing to do in layouts or results without the confidence checkbox; in that case
		// btnConfInt, spnConfInt and both Text fields may be null.
		if (btnConfInt == null)
			return;
		if (confIntMax != null) {
			chartData.removeSeries(confIntMax);
			chartData.removeSeries(confIntMin);
		}

		List<IStat> stats = indicator.getStats();
		if (stats.size() > 0 && stats.get(0).getMean() != null
			&& stats.get(0).getStdev() != null) {
			if (confIntMax == null) {
				confIntMax = new XYSeries("Conf int max");
				confIntMin = new XYSeries("Conf int min");
			}
			confIntMax.clear();
			confIntMin.clear();

			// Factor is inv_erf(p)*sqrt(2/N) with N the number of sequences; e.g. p=0.95 gives
			// inv_erf about 1.387, and with N=100 the factor is about 1.387*0.1414=0.196.
			double ieSqrt2sN = inv_erf(spnConfInt.getSelection() / 100.)
				* Math.sqrt(2. / indicator.getNbSeq());
			double mean = 0, last = 0;
			for (IStat stat : indicator.getStats())
				if (stat instanceof ITstat) {
					ITstat tstat = (ITstat) stat;
					double t = tstat.getT();
					// last is the full interval width 2*factor*stdev, and the bounds are mean plus
					// or minus half of it; with factor 0.196 and stdev 0.5 the width is 0.196.
					mean += last = 2 * ieSqrt2sN * stat.getStdev();
					confIntMax.add(t, stat.getMean() + last / 2);
					confIntMin.add(t, stat.getMean() - last / 2);
				}
			// Shows the width of the last time point; the average divides the summed widths by the
			// size of the full stats list.
			textConfInt.setText(String.format("%.3g", last));
			textMeanConfInt.setText(String.format("%.3g", mean
				/ indicator.getStats().size()));

		}

		// Series are re-added only while checked; otherwise they stay removed from the dataset
		// above.
		if (btnConfInt.getSelection()) {
			chartData.addSeries(confIntMax);
			chartData.addSeries(confIntMin);
		}
	}

	/**
	 * Approximate the inverse of the erf i.e. the value x so that erf(x) = val,
	 * by linear interpolation in a table
	 */
	static double inv_erf(double val) {
		// Inputs below the first table entry return the lowest table abscissa, 0.5.
		if (val < vals[0])
			return 0.5;
		// Entry k is treated as erf at x=(k+5)*0.1, and x is interpolated linearly between the two
		// entries around val; e.g. val=0.95 falls between entries 8 and 9, giving x about 1.387.
		for (int i = 1; i < vals.length; i++)
			if (vals[i] > val)
				return ((i + 5) * 0.1 * (val - vals[i - 1]) + (i + 4) * 0.1 * (vals[i] - val))
					/ (vals[i] - vals[i - 1]);
		// Inputs at or beyond the last table entry return 3.5; spinner inputs top out at 0.99,
		// below the last entry.
		return 3.5;
	}

	/**
	 * Must stay strictly increasing, since inv_erf takes the first entry greater than its input.
	 */
	private static double[] vals = { 0.520499878, 0.603856091, 0.677801194,
		0.742100965, 0.796908212, 0.842700793, 0.88020507, 0.910313978,
		0.934007945, 0.95228512, 0.966105146, 0.976348383, 0.983790459,
		0.989090502, 0.992790429, 0.995322265, 0.997020533, 0.998137154,
		0.998856823, 0.999311486, 0.999593048, 0.99997791, 0.999999257 };

	/**
	 * Create the charts using the two input files
	 *
	 * @param unavailability
	 *            file (calculated unavailability)
	 * @param unreliability
	 *            file (empiric unreliability)
	 * @param probaCorrection
	 *            factor applied to the unavailability values
	 */
	private void createUnCharts(Composite parent, File unavailability, File unreliability,
		double probaCorrection) throws IOException {
		chartComposite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartComposite.setLayoutData(data);
		chartComposite.setLayout(new GridLayout());
		// Each series is filled from a file and wrapped in its own dataset and chart.
		XYSeries unavailabilityData = new XYSeries("Unavailability");
		XYSeries unreliabilityData = new XYSeries("Unreliability");

		// Read unavailability file
		try (BufferedReader br = new BufferedReader(new FileReader(unavailability))) {
			// look for header; could be "variable T" or begin with t directly
			String line;
			boolean variableHeader;
			// The first line is always consumed; when it starts with "variable", three more header
			// lines are skipped before the tab-separated data rows.
			if (variableHeader = br.readLine().startsWith("variable")) {
				br.readLine();
				br.readLine();
				br.readLine();
			}
			while ((line = br.readLine()) != null) {
				String[] sline = line.split("\t");
				// Column 0 is the time; column 1 is scaled by probaCorrection, e.g. 0.02 with a
				// correction of 0.5 plots as 0.01.
				unavailabilityData.add(Double.valueOf(sline[0]), Double.valueOf(Double.valueOf(sline[1]) * probaCorrection));
			}
		} catch (IOException e1) {
			SwtUtil.error("Loading unavailability table", e1, parent.getShell());
		}
		// End reading unavailability file
		
		chartData = new XYSeriesCollection();
		chartData.addSeries(unavailabilityData);
		jchart = PlotUtil.createLineChart("Unavailability", chartComposite, chartData);
		jchart.removeLegend();

		// unreliability
		chart2Composite = new Composite(parent, SWT.NONE);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		chart2Composite.setLayoutData(data);
		chart2Composite.setLayout(new GridLayout());
		// Read unreliability file
		try (BufferedReader br = new BufferedReader(new FileReader(unreliability));) { 	
			// look for header; could be "variable T" or begin with t directly
			String line;
			boolean variableHeader;
			if (variableHeader = br.readLine().startsWith("variable")) {
				br.readLine();
				br.readLine();
				br.readLine();
			}
			while ((line = br.readLine()) != null) {
				String[] sline = line.split("\t");
				// The value column depends on the header style: column 1 after a "variable"
				// header, column 2 otherwise.
				unreliabilityData.add(Double.valueOf(sline[0]), Double.valueOf(sline[variableHeader ? 1 : 2]));
			}
		} catch (IOException e1) {
			SwtUtil.error("Loading unreliability table", e1, parent.getShell());
		}
		// End reading unreliability file
		
		this.chart2Data = new XYSeriesCollection();
		this.chart2Data.addSeries(unreliabilityData);
		// The second chart is not kept in a field; only its dataset is, for getUnreliability.
		PlotUtil.createLineChart("Unreliability", chart2Composite, chart2Data).removeLegend();
	}

	/**
	 * @return the unreliability value from the chart. Returns NaN if there are no data.
	 */
	public double getUnreliability() {
		if (chart2Data != null)
			return chart2Data.getSeries(0).getMaxY();
		else
			return Double.NaN;
	}

	/**
	 * Create the chart for sensitivity analysis using the input file
	 * (top event distribution)
	 *
	 * @param sensitivity
	 *            file (top event)
	 */
	private void createSensChartAndMeta(Composite parent, File sensitivity) throws IOException {
		chartComposite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartComposite.setLayoutData(data);
		chartComposite.setLayout(new GridLayout());

		Composite composite = new Composite(parent, SWT.NONE);
		data = new GridData(GridData.FILL_VERTICAL);
		composite.setLayoutData(data);
		composite.setLayout(SwtUtil.createLayout(2, 5));

		// Top event data
		Group group = new Group(composite, SWT.NONE);
		group.setText("Top event data");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		group.setLayout(new GridLayout(2, false));

		XYSeries series = new XYSeries("Density");
		// Read top event file
		try (BufferedReader br = new BufferedReader(new FileReader(sensitivity))) { 	
			// The first line only tells the layout: a "variable" header or plain tab-separated
			// rows.
			String line = br.readLine();	
			// look for header; could be "variable T" or begin with t directly
			String[] sline;
			boolean variableHeader = line.startsWith("variable");
			// Skips lines until a "mission-time" line in the variable layout, or until a line
			// whose second column is non-empty in the plain layout; the stopping line itself is
			// consumed.
			while ((line = br.readLine()) != null
				&& (variableHeader ? !line.startsWith("mission-time") : line
					.split("\t")[1].isEmpty()))
				;

			// If the file ends here the method returns before the chart is created, leaving the
			// chart area empty.
			if ((line = br.readLine()) == null)
				return;
			sline = line.split("\t");
			// In the variable layout the name is the first field minus its last four characters;
			// in the plain layout it is the first field as is.
			showKeyValue("Name: ", variableHeader ? sline[0].substring(0, sline[0].length() - 4)
				: sline[0], group);
			// In the variable layout the figures sit on the next line from column 0; in the plain
			// layout they follow the name on the same line from column 2.
			if (variableHeader)
				sline = br.readLine().split("\t");
			showKeyValue("Mean: ", sline[variableHeader ? 0 : 2], group);
			showKeyValue("Standard deviation: ", sline[variableHeader ? 1 : 3], group);
			showKeyValue("Confidence range: ", sline[variableHeader ? 2 : 4] + " - "
				+ sline[variableHeader ? 3 : 5], group);
			showKeyValue("Error factor: ", sline[variableHeader ? 4 : 6], group);

			// One more line is skipped; no density is plotted if the file ends or the two compared
			// columns hold the same text, which in the plain layout are the lower and upper
			// confidence bounds.
			if ((line = br.readLine()) == null || sline[variableHeader ? 3 : 4].equals(sline[variableHeader ? 4 : 5]))
				return;
			Vector<Double> values = new Vector<Double>();
			while ((line = br.readLine()) != null)
				values.add(Double.valueOf(line.split("\t")[1]));
			// Each gap between consecutive values is taken to hold 1/n of the mass, giving density
			// 1/(n*gap) at its midpoint, capped at 100; e.g. 10 values with a 0.05 gap give
			// density 2, and a zero gap gives the cap.
			for (int i = 1; i < values.size(); i++) {
				series.add((values.get(i) + values.get(i - 1)) / 2., Math.min(100,
					1 / (values.size() * (values.get(i) - values.get(i - 1)))));
			}
		} catch (IOException e1) {
			SwtUtil.error("Loading sensibility table", e1, parent.getShell());
		}
		// End reading top event file
		
		chartData = new XYSeriesCollection();
		chartData.addSeries(series);
		jchart = PlotUtil.createLineChart("Probability density", chartComposite, chartData);
		jchart.removeLegend();
		// Axis labels are set after creation, replacing whatever labels PlotUtil gives the new
		// chart.
		jchart.getXYPlot().getDomainAxis().setLabel("value");
		jchart.getXYPlot().getRangeAxis().setLabel("density");
	}
}
