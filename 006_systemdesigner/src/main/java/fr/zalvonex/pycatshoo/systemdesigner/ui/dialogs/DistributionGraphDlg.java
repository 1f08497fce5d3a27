/*
 * Plots the probability density function of one distribution in a dialog. The constructor builds a
 * Distribution from the given type and parameters, and createContents samples its PDF into a
 * single XY series between distMin and distMax, hands it to PlotUtil to draw a line chart without
 * a legend, and sets the window to 600 by 400.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.pycatshoo.core.model.system.DistributionType;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PlotUtil;
import fr.zalvonex.pycatshoo.util.Distribution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DistributionGraphDlg extends ADialog {

	private Distribution dist;
	private Composite chartComposite;
	private XYSeriesCollection chartData;
	private JFreeChart jchart;

	public DistributionGraphDlg(Shell shell, DistributionType type, Double[] param) {
		super(shell, "Distribution graph :"+type.toString());
		this.dist = new Distribution(type, param);
	}

	@Override
	public void createContents(Composite parent) {
		chartComposite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		chartComposite.setLayoutData(data);
		chartComposite.setLayout(new GridLayout());

		chartData = new XYSeriesCollection();
		XYSeries series = new XYSeries("PDF");
		
		double min = dist.distMin();
		double max = dist.distMax();
		// The bound is inclusive, so 1001 points cover both ends: with min 0 and max 10 the step
		// is 0.01, giving x = 0, 0.01, …, 10.
		for (int i = 0; i <= 1000; i++) {
			series.add(min + i*(max-min)/1000d, dist.distPDF(min + i*(max-min)/1000d));
		}
		chartData.addSeries(series);

		/* jchart */
		jchart = PlotUtil.createLineChart("Probability density function", chartComposite, chartData);
		jchart.removeLegend();
		
		/* Init size of the dialog window */
		this.initSize(new Point(600, 400));
	}

}
