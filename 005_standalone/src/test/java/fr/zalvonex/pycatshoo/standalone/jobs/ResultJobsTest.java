/*
 * Opens one result file once for the whole class and checks what the Results part shows: the tab
 * list, the general values, the charts, the cut-set table and the browser view of the sequences.
 * The setup copies every file whose name starts with run, from the folder of run.pyr, into a
 * class-wide temp directory. It then points Config at the library folder, answers the file chooser
 * and the Properties dialog, and keeps the nested tab folder in a static field that each test
 * reads. The sequence test changes Config settings and the selected tab, which later tests in the
 * class also see.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open a result file (the hand-made run.pyr and its siblings) and view it. */
class ResultJobsTest {

	@TempDir
	static Path dir;
	/**
	 * The inner folder of result tabs, set once in openResult and read by every test.
	 */
	private static CTabFolder tabs;

	@BeforeAll
	static void openResult() throws Exception {
		Workbench.start();
		Dialogs.reset();
		// The stream from Files.list must be closed, hence the try block. Only names starting with
		// run are copied, so run.pyr travels with its sibling files.
		try (Stream<Path> files = Files.list(Path.of(Workbench.input("run.pyr")).getParent())) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (p.getFileName().toString().startsWith("run"))
					Files.copy(p, dir.resolve(p.getFileName()));
		}
		// The sequences are styled by Saxon, found next to the Pycatshoo library.
		Config.setPycatshooDllPath(Path.of("../stubs/pycatshoo/LNX/Pycatshoo.py").toAbsolutePath().normalize().toString());
		Dialogs.file(dir.resolve("run.pyr").toString());
		// The Properties dialog offers stylesheets in its first combo, and sequences.xsl is picked
		// for the sequences tab.
		Dialogs.on("Properties", s -> {
			Dialogs.choose(s, 0, "sequences.xsl");
			Dialogs.press(s, "OK");
		});
		Workbench.run("File", "Open Result...");
		Workbench.flush();
		MPart result = Workbench.part(Workbench.SD + "part.result");
		Composite page = (Composite) result.getWidget();
		// The result page holds one tab per result, each with its own tabs.
		tabs = Dialogs.all(page, CTabFolder.class).get(1);
	}

	@Test
	void resultIsShownInTheResultsPart() {
		MPart result = Workbench.part(Workbench.SD + "part.result");
		// The results part must be the selected element of its part stack. The cast through Object
		// gets from the parent's declared type to MPartStack.
		assertEquals(result, ((MPartStack) (Object) result.getParent()).getSelectedElement());
		assertEquals(List.of("General", "P1 failed", "Sequences", "Minimal cutsets", "Importance factors", "Sensitivity",
				"Top event distribution", "Unavailability/unreliability"), texts(tabs));
	}

	@Test
	void generalInformation() {
		// Collects the text fields and labels of the General tab, then checks that 1000, 640.5 and
		// 9.75 are among them.
		List<String> shown = values(tabs.getItem(0).getControl());
		assertTrue(shown.contains("1000"), shown.toString());
		assertTrue(shown.contains("640.5"), shown.toString());
		assertTrue(shown.contains("9.75"), shown.toString());
	}

	@Test
	void indicatorAndFaultTreeChartsAreDrawn() {
		// Going by the tab order checked above, tabs 1, 6 and 7 are P1 failed, Top event
		// distribution and Unavailability/unreliability.
		for (int tab : new int[] { 1, 6, 7 }) {
			tabs.setSelection(tab);
			Workbench.flush();
			Canvas chart = Dialogs.all(tabs.getItem(tab).getControl(), Canvas.class).get(0);
			// The chart is printed into an off-screen image of its own size. The GC and image are
			// disposed once the pixels are copied out.
			Image image = new Image(Workbench.display, chart.getSize().x, chart.getSize().y);
			GC gc = new GC(image);
			chart.print(gc);
			gc.dispose();
			ImageData pixels = image.getImageData();
			image.dispose();
			// JFreeChart draws its plot background grey and its curves in colour.
			int coloured = 0;
			// Every second pixel in both directions is sampled. A pixel counts as coloured when
			// red and blue differ by more than 60, which a grey with equal channels never does.
			// More than 10 such samples show that a curve was drawn.
			for (int x = 0; x < pixels.width; x += 2)
				for (int y = 0; y < pixels.height; y += 2) {
					RGB rgb = pixels.palette.getRGB(pixels.getPixel(x, y));
					if (Math.abs(rgb.red - rgb.blue) > 60)
						coloured++;
				}
			assertTrue(coloured > 10, tabs.getItem(tab).getText());
		}
		// At 95 %, the interval at TMAX is 2 x 1.96 x 0.186 / sqrt(1000) wide, its band half of it on each side.
		List<String> shown = values(tabs.getItem(1).getControl());
		// Worked out: 2 × 1.96 × 0.186 = 0.72912, divided by sqrt(1000) ≈ 31.62, gives about
		// 0.02306, shown as 0.0231.
		assertTrue(shown.contains("0.0231"), shown.toString());
	}

	@Test
	void cutSetsAreListed() {
		Table table = Dialogs.all(tabs.getItem(3).getControl(), Table.class).get(0);
		// The fourth tab, Minimal cutsets, must list exactly two cut sets.
		assertEquals(2, table.getItemCount());
	}

	@Test
	void sequencesAreStyledInTheBrowserAndFiltered() {
		Composite page = (Composite) tabs.getItem(2).getControl();
		Browser browser = Dialogs.all(page, Browser.class).get(0);
		// Styling finishes after the page is built, so the test polls the browser text until it
		// appears, with a limit of 30.
		Workbench.until(() -> browser.getText().contains("Tank empty"), 30);
		assertTrue(browser.getText().contains("P1.failure") && browser.getText().contains("TMAX"), browser.getText() + Dialogs.seen);
		// The module's filter script keeps the sequences that have a failure: TMAX has none.
		Config.setPythonBinPath("python3");
		Config.setModuleName("MiniPump");
		tabs.setSelection(2);
		// The page's first combo selects the First failure filter, and Apply formatting redraws
		// the browser.
		Dialogs.choose(page, 0, "First failure");
		Dialogs.press(page, "Apply formatting");
		Workbench.until(() -> !browser.getText().contains("TMAX"), 30);
		assertTrue(browser.getText().contains("P1.failure") && !browser.getText().contains("TMAX"), browser.getText() + Dialogs.seen);
	}

	private static List<String> texts(CTabFolder folder) {
		List<String> texts = new ArrayList<>();
		for (CTabItem item : folder.getItems())
			texts.add(item.getText());
		return texts;
	}

	/**
	 * Text fields come first, then labels. The callers only test whether a value is contained, so
	 * the order doesn't matter.
	 */
	private static List<String> values(Control control) {
		List<String> values = new ArrayList<>();
		for (Text t : Dialogs.all(control, Text.class))
			values.add(t.getText());
		for (Label l : Dialogs.all(control, Label.class))
			values.add(l.getText());
		return values;
	}
}
