/*
 * Runs a quantification of the fixture system and compares its results with closed-form values:
 * the tank's target probability as an exponential first passage, and the pump indicator's mean and
 * standard deviation at the last time stamp. The quantification helper configures the first Q for
 * both tests. The second test repeats the run with two CPUs under mpiexec and is skipped when no
 * executable mpiexec is on the PATH.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import fr.zalvonex.pycatshoo.core.model.result.IIndicator;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.result.IStat;
import fr.zalvonex.pycatshoo.core.model.result.ITstat;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quantification (Q) of the sample system on the stand-in, on one CPU and through mpiexec. */
class EngineQTest {

	@TempDir
	Path dir;

	/**
	 * Mutates and returns the fixture's first Q. With 5 time stamps over a duration of 100, the
	 * test below expects stats index 4 to be at t = 100.
	 */
	private IQ quantification(EngineFixture fx) {
		IQ q = fx.system.getQs().get(0);
		q.setMaxDuration(100.0);
		q.setNrSequences(2000);
		q.setNrTimeStamps(5);
		EngineFixture.indicator(q, "T1Down", "T1.failed");
		EngineFixture.indicator(q, "P1Down", "P1.failed");
		EngineFixture.target(q, "T1Lost", "T1.failed=1");
		return q;
	}

	@Test
	void quantificationGivesExactProbabilitiesSequencesAndProgress() throws Exception {
		EngineFixture fx = new EngineFixture();
		IQ q = quantification(fx);
		Engine engine = fx.engine(q, dir.toFile(), "q");
		engine.setSeqXslFile(new File(EngineFixture.REPO, "005_standalone/xsd/sequences.xsl").getAbsolutePath());
		engine.execute();

		IPycatshooResult result = EngineFixture.read(engine.getResultFile());
		assertEquals(100.0, result.getMaxDuration());
		assertEquals(2000, result.getNrSimulations());
		// T1Lost is the first time T1.failed reaches 1, so its probability by t = 100 is 1 -
		// exp(-LAMBDA * 100). A 1e-9 tolerance over 2000 sequences holds only if the value is
		// computed exactly rather than estimated by sampling.
		assertEquals(1 - Math.exp(-EngineFixture.LAMBDA * 100), result.getP().get("T1Lost"), 1e-9);
		IIndicator p1Down = result.getIndicator().stream().filter(i -> i.getName().equals("P1Down")).findFirst().get();
		IStat last = p1Down.getStats().get(4);
		double m = EngineFixture.unavailability(EngineFixture.LAMBDA_P1, 100);
		assertEquals(100.0, ((ITstat) last).getT());
		assertEquals(m, last.getMean(), 1e-9);
		// P1.failed is 0 or 1, so its standard deviation follows from the mean as sqrt(m(1 - m));
		// for example m = 0.1 gives 0.3.
		assertEquals(Math.sqrt(m * (1 - m)), last.getStdev(), 1e-9);
		assertEquals("P1.failed", p1Down.getExpr());
		// Sequences through the style sheet (Saxon): the first transitions of the pumps and the tank.
		String html = Files.readString(dir.resolve("q_seq.html"));
		// The HTML comes from the sequences style sheet set above; without setSeqXslFile no
		// q_seq.html is expected.
		assertTrue(html.contains("P1.failure") && html.contains("T1Lost") && html.contains("TMAX"), html);
		// The monitor must record at least one unit of work per requested sequence.
		assertTrue(fx.monitor.worked >= 2000);
	}

	@Test
	void twoCpusRunUnderMpiexec() throws Exception {
		// Each PATH entry is tested for an executable file named mpiexec; if none has one, the
		// test is skipped, not failed.
		assumeTrue(Stream.of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, "mpiexec").canExecute()));
		EngineFixture fx = new EngineFixture();
		Engine engine = fx.engine(quantification(fx), dir.toFile(), "mpi");
		engine.setNrCPUs(2);
		engine.execute();
		// The exact log line from rank 0 proves that two processes ran, and the result must still
		// count all 2000 sequences.
		assertTrue(fx.log.contains("INFO [I] 2 MPI processes: rank 0 computes the sequences"), fx.log.toString());
		assertEquals(2000, EngineFixture.read(engine.getResultFile()).getNrSimulations());
	}
}
