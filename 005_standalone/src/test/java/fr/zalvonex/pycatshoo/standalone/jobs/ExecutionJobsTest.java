/*
 * Runs real computations from the application's pages and checks their outcome in the widgets, the
 * log and the files. @BeforeAll points the configuration at the python3 found on PATH and at a
 * script under the stubs folder, so that launched jobs run scripts rather than the native library.
 * Each test starts from the reopened example, answers the job dialogs before pressing a page
 * button, and then pumps the event loop with Workbench.until until the job's final message box has
 * been seen. The HPC test writes a user configuration file and a cluster folder, and its finally
 * block removes both and restores the hidden HPC part.
 */
package fr.zalvonex.pycatshoo.standalone.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.standalone.Dialogs;
import fr.zalvonex.pycatshoo.standalone.Workbench;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.PycatshooPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Computations launched from the pages, on the stand-ins of stubs/pycatshoo: a quantification from
 * the Execution page of the Simulation tab (its result opens in the Results part) and stopped, and
 * a cluster job of the HPC tab submitted, shown, downloaded and terminated.
 */
class ExecutionJobsTest {

	/**
	 * A fresh directory for each test; the result files are written into it and checked there.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		Workbench.start();
		// Takes the first executable python3 on PATH; if none exists, get() throws and every test
		// of the class fails.
		String python = Stream.of(System.getenv("PATH").split(File.pathSeparator)).map(d -> new File(d, "python3"))
				.filter(File::canExecute).findFirst().get().getPath();
		Config.setPythonBinPath(python);
		// The library path is set to a script under the stubs folder, resolved against the working
		// directory.
		Config.setPycatshooDllPath(Path.of("../stubs/pycatshoo/LNX/Pycatshoo.py").toAbsolutePath().normalize().toString());
	}

	@BeforeEach
	void example() {
		Dialogs.reset();
		Workbench.openExample();
	}

	@Test
	void quantificationIsLaunchedAndItsResultOpens() {
		Composite resultPart = Workbench.composite(Workbench.SD + "part.result");
		// The tab count is taken before launching, so the wait below ends when one more result tab
		// appears.
		int before = results(resultPart).size();
		Composite execution = Workbench.composite(Workbench.SD + "part.simu.execution");
		// Both dialogs are answered before Launch: first the output folder, then the choice in the
		// properties dialog.
		Dialogs.on("Start Execution", s -> {
			Dialogs.type(s, 0, dir.toString());
			Dialogs.press(s, "Launch");
		});
		Dialogs.on("Properties", s -> {
			Dialogs.choose(s, 0, "sequences.xsl");
			Dialogs.press(s, "OK");
		});
		Dialogs.press(execution, "Launch");
		// Pumps events for up to 60 seconds until the Results part shows a new tab.
		Workbench.until(() -> results(resultPart).size() > before, 60);
		assertTrue(Dialogs.seen.stream().anyMatch(t -> t.contains("Execution Finished.")), Dialogs.seen.toString());
		// The result part holds one tab per result: the new one is selected.
		CTabFolder results = Dialogs.all(resultPart, CTabFolder.class).get(0);
		assertEquals("Availability", results.getSelection().getText());
		String file = dir.resolve("simuResult.pyr").toString();
		// The selected result tab must show the path of the written result file in one of its Text
		// widgets.
		assertTrue(Dialogs.all(results.getSelection().getControl(), Text.class).stream().anyMatch(t -> t.getText().equals(file)));
		ProgressBar bar = Dialogs.all(execution, ProgressBar.class).get(0);
		// A finished run leaves the progress bar at its maximum.
		assertEquals(bar.getMaximum(), bar.getSelection());
		assertTrue(log(execution).contains("[INFO] Execution Finished."), log(execution));
	}

	@Test
	void longQuantificationIsStopped() {
		Composite execution = Workbench.composite(Workbench.SD + "part.simu.execution");
		// A very large sequence count keeps the run going until Stop is pressed.
		Workbench.app.getSystem().getQs().get(0).setNrSequences(100_000_000);
		Dialogs.on("Start Execution", s -> {
			Dialogs.type(s, 0, dir.toString());
			Dialogs.press(s, "Launch");
		});
		Dialogs.press(execution, "Launch");
		ProgressBar bar = Dialogs.all(execution, ProgressBar.class).get(0);
		// Waits for the first progress, so Stop interrupts a run that has really started.
		Workbench.until(() -> bar.getSelection() > 0, 60);
		Dialogs.press(execution, "Stop");
		answered("Execution Cancelled.");
		assertTrue(log(execution).contains("[INFO] Execution Cancelled."), log(execution));
		// A cancelled run must leave no result file in the folder.
		assertFalse(Files.exists(dir.resolve("simuResult.pyr")));
	}

	/**
	 * The HPC tab as the start shows it when ~/.pycatshoo/HPCConfig.xml is there (this JVM started
	 * without one); the stand-in scripts keep their cluster in $HOME/.pycatshoo/hpc/.
	 */
	@Test
	void clusterJobIsSubmittedShownDownloadedAndTerminated() throws Exception {
		// The nanoTime suffix gives each run its own cluster folder, which the finally block
		// deletes.
		String cluster = "gui" + System.nanoTime();
		Path config = Path.of(Config.userDirectory(), "HPCConfig.xml");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "<HPC NNI=\"user\" MAIL=\"user@example.org\" WCKEY=\"key\"><TASK NAME=\"Local\" CLUSTER=\""
				+ cluster + "\" DURATION=\"5\" NNB=\"1\"/></HPC>");
		// The file is reloaded, so the tasks it declares become the configured tasks.
		Config.loadHPC();
		MPart hpc = Workbench.part(Workbench.SD + "compositepart.HPC");
		// The loaded tasks are copied now, so the finally block can remove exactly these.
		List<Config.Task> loaded = new ArrayList<>();
		Config.getTasks().forEach(loaded::add);
		try {
			// The HPC composite part is not rendered at start, so it is marked to be rendered
			// before composite() selects it.
			hpc.setToBeRendered(true);
			Composite page = Workbench.composite(Workbench.SD + "part.hpc.simulation");
			Dialogs.choose(page, 0, "Local");
			Dialogs.choose(page, 1, "Quantification: Availability");
			Dialogs.press(page, "Launch on HPC");
			answered("Task LAUNCH completed.");
			// (?s) lets .* cross line breaks; the log must hold a line with a numeric job id.
			assertTrue(log(page).matches("(?s).*\\[INFO\\] Submitted batch job [0-9]+\n.*"), log(page));
			// The job runs in the background: its status is asked until it has completed.
			Workbench.until(() -> {
				// Splitting on the phrase counts its lines: a log with two matching lines splits
				// into three pieces, so the count grows with each status answer.
				int shown = log(page).split("task Local on").length;
				Dialogs.press(page, "Task status");
				// Each poll presses Task status and waits up to 10 seconds for one more status
				// line; the outer wait gives up after 30 seconds.
				Workbench.until(() -> log(page).split("task Local on").length > shown, 10);
				return log(page).endsWith(": COMPLETED (exit code 0), progress 1000\n");
			}, 30);
			Dialogs.on("Save Results", s -> {
				Dialogs.type(s, 0, dir.toString());
				Dialogs.press(s, "Save");
			});
			Dialogs.press(page, "Get results");
			answered("Task RESULT completed.");
			assertTrue(Files.exists(dir.resolve("simuResult.pyr")), log(page));
			Dialogs.press(page, "Terminate task");
			answered("Task CANCEL completed.");
			// After the cancellation no task may remain current.
			assertEquals(List.of(), Config.getCurrentTasks());
		} finally {
			// Hidden again as at the start; its pages (which have no @PreDestroy) leave the application.
			for (String part : List.of("part.hpc.config", "part.hpc.simulation"))
				if (Workbench.part(Workbench.SD + part).getObject() != null)
					((PycatshooPage) Workbench.part(Workbench.SD + part).getObject()).dispose();
			// hidePart disposes the part's widgets and tab and marks it not to be rendered, as at
			// the start.
			Workbench.context.get(EPartService.class).hidePart(hpc);
			loaded.forEach(Config::removeTask);
			// Resets the user value that the loaded HPC configuration set.
			Config.setNni(null);
			Files.delete(config);
			Path folder = Path.of(System.getenv("HOME"), ".pycatshoo/hpc", cluster);
			if (Files.exists(folder))
				try (Stream<Path> files = Files.walk(folder)) {
					// Reverse order deletes files before the directories that hold them.
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
		}
	}

	/** The labels of the result tabs of the Results part (its folder comes with the first result). */
	private static List<String> results(Composite resultPart) {
		List<CTabFolder> folders = Dialogs.all(resultPart, CTabFolder.class);
		// Before the first result the part has no folder, so an empty list is returned.
		return folders.isEmpty() ? List.of() : Stream.of(folders.get(0).getItems()).map(i -> i.getText()).toList();
	}

	/** The log of the execution widget of a page. */
	private static String log(Composite page) {
		List<Text> texts = Dialogs.all(page, Text.class);
		// The log is taken to be the last Text widget of the page.
		return texts.get(texts.size() - 1).getText();
	}

	/**
	 * Waits until the message box that ends a job has been answered: its worker is done, and no
	 * later box can open inside it.
	 */
	private static void answered(String message) {
		// Waits up to 30 seconds for a recorded dialog text that contains the message.
		Workbench.until(() -> Dialogs.seen.stream().anyMatch(t -> t.contains(message)), 30);
	}
}
