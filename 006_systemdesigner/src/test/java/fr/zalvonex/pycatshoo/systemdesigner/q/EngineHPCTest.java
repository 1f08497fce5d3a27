/*
 * Runs a job on a cluster that is only a folder under the home directory, through the engine's HPC
 * calls, and checks each step from the fixture's log. The steps are: submit a quantification, poll
 * until it completes, download its results into the temporary folder, then submit and cancel a
 * much larger job. Each helper reads only the last log line, so an assertion must come straight
 * after the engine call that wrote it. The cluster name is unique per test instance, and
 * removeCluster deletes its folder after each test.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster jobs through the stand-in scripts, whose cluster is a folder of this machine: submit, show,
 * get the results, and cancel a second, long job.
 */
class EngineHPCTest {

	@TempDir
	Path dir;

	/**
	 * The nanoTime suffix keeps each instance's cluster folder apart, so files left by an earlier
	 * run cannot answer this run's status queries.
	 */
	private final String cluster = "test" + System.nanoTime();

	@AfterEach
	void removeCluster() throws IOException {
		Path folder = new File(System.getenv("HOME"), ".pycatshoo/hpc/" + cluster).toPath();
		// Sorting the walk in reverse order puts each path before its parent, so every directory
		// is already empty when File.delete reaches it; File.delete reports failure by returning
		// false, so nothing here throws for a file it could not remove.
		if (Files.exists(folder))
			Files.walk(folder).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	private String submit(EngineFixture fx, Config.Task task) {
		fx.engine(fx.system.getQs().get(0), null, null).executeHPC(task);
		// The job id is taken from the last log line only; if anything is logged after the
		// submission line, matches fails and the assertion message shows the whole log.
		Matcher m = Pattern.compile("INFO Submitted batch job ([0-9]+)").matcher(fx.log.get(fx.log.size() - 1));
		assertTrue(m.matches(), fx.log.toString());
		return m.group(1);
	}

	private String status(EngineFixture fx, String job) {
		fx.engine(fx.system.getQs().get(0), null, null).statusHPC(Config.getNni(), cluster, job);
		return fx.log.get(fx.log.size() - 1);
	}

	@Test
	void jobIsSubmittedShownDownloadedAndCancelled() throws Exception {
		EngineFixture fx = new EngineFixture();
		Config.setNni("nni");
		Config.setMail("user@example.org");
		Config.setWckey("key");
		Config.Task task = new Config.Task();
		task.cluster = cluster;
		IQ q = fx.system.getQs().get(0);
		q.setNrSequences(300);
		String job = submit(fx, task);
		// At most 300 polls 100 ms apart, about 30 seconds; the loop stops as soon as the status
		// text contains COMPLETED, and the assertion below queries the status once more.
		for (int i = 0; i < 300 && !status(fx, job).contains("COMPLETED"); i++)
			Thread.sleep(100);
		assertTrue(status(fx, job).endsWith("COMPLETED (exit code 0), progress 300"), fx.log.toString());
		// The last argument is the file prefix: the results arrive as hpc.pyr and hpc_seq.xml in
		// the temporary folder.
		fx.engine(q, null, null).resultHPC(Config.getNni(), cluster, task.getName(), dir.toFile(), "hpc");
		assertEquals(300, EngineFixture.read(dir.resolve("hpc.pyr").toFile()).getNrSimulations());
		assertTrue(dir.resolve("hpc_seq.xml").toFile().isFile());

		// The second job reuses the same task and cluster with a far larger sequence count, so it
		// is still running when cancelHPC reaches it and ends as CANCELLED, not COMPLETED.
		q.setNrSequences(100_000_000);
		String longJob = submit(fx, task);
		fx.engine(q, null, null).cancelHPC(Config.getNni(), cluster, longJob);
		assertEquals("INFO Job " + longJob + " cancelled", fx.log.get(fx.log.size() - 1));
		assertTrue(status(fx, longJob).contains(": CANCELLED"));
	}
}
