/*
 * Runs a sequence exploration of the fixture system with at most 3 branches, 2 faults and a
 * probability cutoff of 1e-9, then checks the result's settings and probabilities and the
 * sequences file. The target probability is bracketed by two closed-form bounds rather than
 * compared to one value, and the sequences ending on the target must add up to it.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.system.ISE;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Sequence exploration (SE) of the sample system on the stand-in. */
class EngineSETest {

	@TempDir
	Path dir;

	@Test
	void explorationGivesTargetTruncationsAndSequences() throws Exception {
		EngineFixture fx = new EngineFixture();
		ISE se = fx.system.getSEs().get(0);
		se.setMaxDuration(100.0);
		se.setMaxBranches(3);
		se.setMaxFaults(2);
		se.setMinProba(1e-9);
		EngineFixture.target(se, "T1Lost", "T1.failed=1");
		Engine engine = fx.engine(se, dir.toFile(), "se");
		engine.execute();

		IPycatshooResult result = EngineFixture.read(engine.getResultFile());
		assertEquals("Sampling", result.getSteAlgorithm());
		assertEquals(3, result.getSteMaxB());
		assertEquals(2, result.getSteMaxF());
		double p = result.getP("T1Lost");
		// With a single target, the overall probability #P must equal that target's probability.
		assertEquals(p, result.getP("#P"), 1e-12);
		// The tank's own failure as first event, at least; no more than its exact first-passage probability.
		double lt = EngineFixture.LAMBDA, total = EngineFixture.LAMBDA_P1 + 2 * lt;
		// Lower bound: with rates LAMBDA_P1 and twice LAMBDA competing, lt / total is the chance
		// that the tank's own failure is the first event, and 1 - exp(-total * 100) is the chance
		// that any event happens before 100. Upper bound: the exact first-passage probability of
		// the tank.
		assertTrue(p > lt / total * (1 - Math.exp(-total * 100)) && p < 1 - Math.exp(-lt * 100), "P=" + p);
		// #MTTF must lie strictly inside (0, 100), the exploration's maximum duration.
		assertTrue(result.getP("#MAX_BR") > 0 && result.getP("#MTTF") > 0 && result.getP("#MTTF") < 100);
		// The sequences ending on the target add up to its probability.
		double sum = 0;
		// Only SEQ children of the root whose C attribute names the target are summed; sequences
		// ending otherwise are ignored.
		for (Element seq : XmlUtil.getChildrenByTagName("SEQ", EngineFixture.root(dir.resolve("se_seq.xml").toFile())))
			if (seq.getAttribute("C").equals("T1Lost"))
				sum += Double.parseDouble(seq.getAttribute("P"));
		// The tolerance is relative, 1e-6 times p, so it scales with a small target probability.
		assertEquals(p, sum, 1e-6 * p);
		// The monitor count is pinned to an exact value, so any change in how exploration reports
		// progress breaks this line.
		assertEquals(1101, fx.monitor.worked);
	}
}
