/*
 * Shows JFreeChart charts in SWT. createLineChart creates the chart and a double-buffered canvas.
 * The canvas's paint listener renders the chart to an AWT image the size of the canvas, converts
 * it with toImageData and draws it. A change listener on the chart asks the canvas to repaint, so
 * callers only change the chart or its dataset and never touch the canvas.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.util;

import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * JFreeChart charts shown in SWT: the chart is drawn into an AWT image at the size of a canvas and
 * painted as an SWT image, again whenever the chart or its data change.
 */
public final class PlotUtil {

	private PlotUtil() {
	}

	/**
	 * Creates an XY line chart (legend shown) over the dataset in a new canvas filling the parent.
	 * @return the displayed chart
	 */
	public static JFreeChart createLineChart(String title, Composite parent, XYSeriesCollection dataset) {
		JFreeChart chart = ChartFactory.createXYLineChart(title, null, null, dataset);
		// Every paint redraws the whole image, and double buffering keeps this from flickering.
		Canvas canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		canvas.addPaintListener(e -> {
			Rectangle area = canvas.getClientArea();
			// A canvas with no area yet, such as one not laid out, is left unpainted, since an AWT
			// image needs a positive width and height.
			if (area.width <= 0 || area.height <= 0) {
				return;
			}
			Image image = new Image(e.display, toImageData(chart.createBufferedImage(area.width, area.height,
					BufferedImage.TYPE_INT_RGB, null)));
			e.gc.drawImage(image, 0, 0);
			// A new SWT image is made on every paint and holds native resources, so it is freed as
			// soon as it is drawn.
			image.dispose();
		});
		// Series added or removed later (and title/legend changes) repaint the chart.
		chart.addChangeListener(e -> {
			// The chart can outlive its canvas, and redrawing a disposed widget throws, so the
			// redraw is skipped then.
			if (!canvas.isDisposed()) {
				canvas.redraw();
			}
		});
		return chart;
	}

	private static ImageData toImageData(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// getRGB returns packed ARGB ints row by row with a scan size of width, so row y starts at
		// index y * width.
		int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
		// This is a 24-bit direct palette whose masks match the low three bytes of each ARGB int,
		// so alpha is ignored. For example, 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		for (int y = 0; y < height; y++) {
			// One row is copied at a time. With a width of 400, row 2 starts at offset 800 of rgb.
			data.setPixels(0, y, width, rgb, y * width);
		}
		return data;
	}
}
