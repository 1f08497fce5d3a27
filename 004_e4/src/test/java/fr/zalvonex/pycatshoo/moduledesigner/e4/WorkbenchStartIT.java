/*
 * Launches the packaged run script as a child process and drives it the way a user would. It polls
 * screen pixels through SWT until a window appears, then injects real key presses through the X
 * test extension. Afterwards it checks the exit code and the files the program wrote. Both tests
 * share one static Display, opened before all tests and disposed after them, which is used for
 * screenshots and the pointer move. start points the run directory and the home directory into
 * target, so every later assertion reads from target/run-it and target/home-it.
 */
package fr.zalvonex.pycatshoo.moduledesigner.e4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import com.sun.jna.NativeLong;
import com.sun.jna.platform.unix.X11;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs ./run-moduledesigner on the packaged bundles, on the test's display, and plays the user
 * with real key strokes (X test extension): the window must show, the Theme menu must switch to
 * Dark, Ctrl+Q and Enter must close the workbench with exit code 0.
 */
class WorkbenchStartIT {

	/**
	 * Run directory handed to the script through MODULEDESIGNER_RUN_DIR; the saved workbench model
	 * and err.txt are read from under it once the program has ended.
	 */
	private static final File RUN = new File("target/run-it");
	private static Display display;

	@BeforeAll
	static void display() {
		display = Display.getDefault();
	}

	@AfterAll
	static void dispose() {
		display.dispose();
	}

	private static Process start(String log, String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		// The script is resolved against the parent of the working directory, so the test only
		// finds it when run from the module directory.
		cmd[0] = new File("../run-moduledesigner").getAbsolutePath();
		System.arraycopy(args, 0, cmd, 1, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(new File("target", log));
		pb.environment().put("MODULEDESIGNER_RUN_DIR", RUN.getAbsolutePath());
		// Setting user.home to target/home-it makes the program write moduledesigner.properties
		// there, which is the file the first test reads back.
		pb.environment().put("JAVA_OPTS", "-Duser.home=" + new File("target/home-it").getAbsolutePath());
		return pb.start();
	}

	/** The pixels now on the screen. */
	private static ImageData screen() {
		// The image is as large as the display bounds and is filled by copying from a GC opened on
		// the display itself, so it holds every window, not just this process's.
		Image shot = new Image(display, display.getBounds().width, display.getBounds().height);
		GC gc = new GC(display);
		gc.copyArea(shot, 0, 0);
		gc.dispose();
		ImageData data = shot.getImageData();
		shot.dispose();
		return data;
	}

	/** True once the screen at (x, y) is no longer the bare (black) root window. */
	private static boolean windowShown(int x, int y) {
		return screen().getPixel(x, y) != 0;
	}

	private static void waitForWindow(Process p, int x, int y) throws Exception {
		// Polls at most 600 times with 100 ms sleeps, about 60 s. Each round first asserts the
		// process is alive, so a crash fails at once instead of waiting out the timeout.
		for (int i = 0; i < 600 && !windowShown(x, y); i++) {
			assertTrue(p.isAlive(), "the program ended before showing its window");
			Thread.sleep(100);
		}
		assertTrue(windowShown(x, y), "no window");
		// The first non-black pixel can come before the window is fully painted and ready for
		// input; this pause runs before any keys are sent.
		Thread.sleep(1500);
	}

	/**
	 * Types keys with the X test extension, as a user at the keyboard: each argument is a key or a
	 * combination of X key names ("Alt_L+w"). The pointer is put over the window, which then has the
	 * keyboard focus (no window manager).
	 */
	private static void keys(String... strokes) throws Exception {
		// The pointer is moved through SWT's event posting, while the keys go through a separate X
		// connection opened below.
		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = 640;
		move.y = 400;
		display.post(move);
		X11 x = X11.INSTANCE;
		X11.Display xd = x.XOpenDisplay(null);
		for (String stroke : strokes) {
			// "Alt_L+w" splits into Alt_L and w. All keys are pressed in order, then released in
			// reverse order, so the modifier stays held for the whole combination.
			String[] combo = stroke.split("\\+");
			for (String key : combo)
				press(xd, key, true);
			for (int i = combo.length - 1; i >= 0; i--)
				press(xd, combo[i], false);
			// Flushing sends the faked events to the X server now; the 400 ms pause lets the
			// program react before the next stroke.
			x.XFlush(xd);
			Thread.sleep(400);
		}
		x.XCloseDisplay(xd);
	}

	private static void press(X11.Display xd, String key, boolean down) {
		// The X key name becomes a keysym, then a keycode of the current keyboard map; a delay of
		// 0 makes the fake event immediate.
		byte code = X11.INSTANCE.XKeysymToKeycode(xd, X11.INSTANCE.XStringToKeysym(key));
		X11.XTest.INSTANCE.XTestFakeKeyEvent(xd, code, down, new NativeLong(0));
	}

	@Test
	void theWorkbenchStartsSwitchesThemeAndExits() throws Exception {
		Process p = start("run-it.log");
		waitForWindow(p, 640, 400);
		// Window > Theme > Dark (the dynamic menu of part 002).
		keys("Alt_L+w", "t", "Down", "Down", "Return");
		// File > Exit by its key binding, then OK in the confirmation.
		keys("Control_L+q", "Return");
		// waitFor returns false on timeout, failing here; exitValue on a process still running
		// would throw instead.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "still running after Exit");
		assertEquals(0, p.exitValue());
		String props = Files.readString(Path.of("target/home-it/.pycatshoo/moduledesigner.properties"));
		// The Dark choice made through the menu must have been persisted under the redirected
		// home.
		assertTrue(props.contains("theme=fr.zalvonex.pycatshoo.themes.dark"), props);
		// The workbench saved its model on close: the application model with the 29 parts.
		String model = Files.readString(RUN.toPath()
				.resolve("workspace/.metadata/.plugins/org.eclipse.e4.workbench/workbench.xmi"));
		assertTrue(model.contains("elementId=\"fr.zalvonex.ecume.mainwindow\""));
		// Splitting on the URI prefix yields one piece more than its occurrences (2 occurrences
		// give 3 pieces), so length - 1 counts the contributions.
		assertEquals(29, model.split("contributionURI=\"bundleclass://fr.zalvonex.pycatshoo.moduledesigner/").length - 1);
		String err = Files.readString(RUN.toPath().resolve("workspace/err.txt"));
		// Passes when err.txt has no exception at all, or when its content begins with a
		// FileNotFoundException.
		assertTrue(!err.contains("Exception") || err.trim().startsWith("java.io.FileNotFoundException"), err);
	}

	@Test
	void theLegacyStartOpensItsOwnWindow() throws Exception {
		Process usage = start("legacy-usage.log", "--legacy");
		assertTrue(usage.waitFor(60, TimeUnit.SECONDS));
		// Given only --legacy, the script must end with 255 and print its usage line.
		assertEquals(255, usage.exitValue());
		assertTrue(Files.readString(Path.of("target/legacy-usage.log")).contains("SystemDesigner <module>"));
		Process p = start("legacy.log", "--legacy", "MiniPump");
		try {
			// The designer's own shell shows from the top left corner, with no KB scan error: the
			// knowledge-base side (right) lists the scanned component types in dark text.
			waitForWindow(p, 20, 20);
			ImageData data = screen();
			boolean text = false;
			// Scans a 100 by 62 block; a pixel counts as text when its red, green and blue sum to
			// less than 0x180.
			for (int x = 420; x < 520; x++)
				for (int y = 18; y < 80; y++) {
					RGB rgb = data.palette.getRGB(data.getPixel(x, y));
					text |= rgb.red + rgb.green + rgb.blue < 0x180;
				}
			assertTrue(text, "the knowledge-base side is empty");
		} finally {
			// This run is never closed by keys, so it is destroyed in finally, even when an
			// assertion fails.
			p.destroy();
		}
	}
}
