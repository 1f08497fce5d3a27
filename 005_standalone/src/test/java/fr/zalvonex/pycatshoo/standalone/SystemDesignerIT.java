/*
 * Launches the packaged system designer script on the sample module, with a redirected home whose
 * saved theme is Dark. It polls one screen pixel until it shows the dark theme's grey, the process
 * ends, or 90 s pass. It then asserts that the process is still running, that the pixel is dark,
 * and that err.txt holds no exception other than the missing user file. The process is destroyed
 * in every case.
 */
package fr.zalvonex.pycatshoo.standalone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The real start, after packaging: ./run-systemdesigner -module MiniPump lays out the bundles the
 * build copied to target/plugins and starts the e4 workbench on Equinox with Application.e4xmi and
 * the lifecycle. The user's saved theme is Dark while the product's is Default, so a dark diagram
 * shows that the lifecycle loaded the configuration and the module, and that the application
 * object ran its startup-complete set-up in the window of the model.
 */
class SystemDesignerIT {

	@Test
	void workbenchStartsOnTheSampleModule() throws Exception {
		Path run = Path.of("target/it-run").toAbsolutePath();
		Path home = Path.of("target/it-home").toAbsolutePath();
		Files.createDirectories(home.resolve(".pycatshoo"));
		// The properties file is written before the start, so the program finds Dark as the user's
		// saved theme.
		Files.writeString(home.resolve(".pycatshoo/systemdesigner.properties"), "theme=fr.zalvonex.pycatshoo.themes.dark\n");
		ProcessBuilder builder = new ProcessBuilder(new File("../run-systemdesigner").getAbsolutePath(), "-module", "MiniPump");
		builder.environment().put("SYSTEMDESIGNER_RUN_DIR", run.toString());
		builder.environment().put("JAVA_OPTS", "-Duser.home=" + home);
		builder.redirectErrorStream(true);
		builder.redirectOutput(Path.of("target/it-run.log").toFile());
		Process process = builder.start();
		try {
			// The window fills the display from its corner; the diagram is at its centre.
			RGB pixel = null;
			long end = System.currentTimeMillis() + 90000;
			// The loop also stops when the process exits. pixel keeps the last reading and stays
			// null if none was taken.
			while (System.currentTimeMillis() < end && process.isAlive()) {
				pixel = screenPixel(800, 600);
				if (dark(pixel))
					break;
				Thread.sleep(500);
			}
			// A missing err.txt is read as an empty log.
			String log = Files.exists(run.resolve("workspace/err.txt")) ? Files.readString(run.resolve("workspace/err.txt")) : "";
			assertTrue(process.isAlive(), "exited " + log);
			assertTrue(dark(pixel), pixel + " " + log);
			// Nothing went wrong but the missing user file of the first start.
			assertTrue(!log.contains("Exception") || log.lines().filter(l -> l.contains("Exception")).allMatch(
					l -> l.contains("FileNotFoundException") && l.contains("systemdesigner.properties")), log);
		} finally {
			process.destroy();
			// After destroy, waits up to 20 s for the process to end.
			process.waitFor(20, TimeUnit.SECONDS);
		}
	}

	/** A pixel of the screen, read through SWT. */
	private static RGB screenPixel(int x, int y) {
		Display display = Display.getDefault();
		Image image = new Image(display, 1, 1);
		GC gc = new GC(display);
		// A 1 by 1 image receives the area copied from (x, y), so only that single pixel is read.
		gc.copyArea(image, x, y);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data.palette.getRGB(data.getPixel(0, 0));
	}

	/** The dark theme's grey: neither the black root window nor a light theme. */
	private static boolean dark(RGB c) {
		// (50, 50, 55) passes, while black (0, 0, 0) and a light (240, 240, 240) fail. Green is
		// not checked; red and blue must be within 10 of each other.
		return c != null && c.red > 20 && c.red < 90 && Math.abs(c.red - c.blue) < 10;
	}
}
