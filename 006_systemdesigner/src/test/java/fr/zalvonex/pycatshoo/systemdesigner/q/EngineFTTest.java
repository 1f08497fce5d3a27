/*
 * Quantifies the example's fault tree for the tank's failure with both quantifiers, XFTAV1 and
 * XFTAV2, each writing files under its own prefix. The cutsets, importance factors, sensitivity,
 * unavailability and unreliability files are checked against the closed-form unavailability of the
 * fixture's repairable two-state equipment.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.core.model.system.IFT;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fault tree (FT) of the sample system: the stand-in builds the tree, the xftar stand-in quantifies it. */
class EngineFTTest {

	@TempDir
	Path dir;

	@Test
	void faultTreeGivesCutsetsAndCurves() throws Exception {
		EngineFixture fx = new EngineFixture();
		IFT ft = fx.system.getFTs().get(0);
		ft.setExpr("ST:#T1.failed=1");
		ft.setMaxDuration(100.0);
		// The same tree settings are kept for both quantifiers, and only the quantifier and the
		// output prefix change.
		ft.setOptions(3);
		for (FtQuantifierType quantifier : new FtQuantifierType[] { FtQuantifierType.XFTAV1, FtQuantifierType.XFTAV2 }) {
			ft.setQuantifier(quantifier);
			String prefix = quantifier.toString();
			Engine engine = fx.engine(ft, dir.toFile(), prefix);
			engine.execute();
			assertEquals("ST:#T1.failed=1", EngineFixture.read(engine.getResultFile()).getFtgCondition());
			assertTrue(Files.readString(dir.resolve(prefix + "_ft.xml")).contains("define-gate name=\"supply_T1\""));

			// The tank is lost by its own failure or when both pumps are down: two minimal cutsets.
			double qt = EngineFixture.unavailability(EngineFixture.LAMBDA, 100);
			double qp1 = EngineFixture.unavailability(EngineFixture.LAMBDA_P1, 100), qp2 = qt;
			List<String> cuts = Files.readAllLines(dir.resolve(prefix + "_min_cutsets.txt"));
			// The tank fails alone or with both pumps down, so the top event's probability is 1 -
			// (1 - qt)(1 - qp1·qp2). At t = 100, qt is about 0.00990 and qp1 about 0.01961, which
			// gives about 0.01009.
			assertEquals(1 - (1 - qt) * (1 - qp1 * qp2), Double.parseDouble(cuts.get(1).split("\t")[2]), 1e-9);
			assertTrue(cuts.get(3).endsWith("\tT1.failure") && cuts.get(4).endsWith("\tP1.failure\tP2.failure"), cuts.toString());
			assertEquals(qp1 * qp2, Double.parseDouble(cuts.get(4).split("\t")[1]), 1e-12);
			assertTrue(Files.readString(dir.resolve(prefix + "_imp_factors.txt")).contains("\nP1.failure\t"));
			assertTrue(Files.readString(dir.resolve(prefix + "_sensitivity.txt")).contains("\ntop-event\t_1\n"));
			List<String> unavailability = Files.readAllLines(dir.resolve(prefix + "_unavailability.txt"));
			// The last unavailability line, at t = 100, must carry the same text as the top-event
			// value in the cutset file.
			assertEquals(cuts.get(1).split("\t")[2], unavailability.get(unavailability.size() - 1).split("\t")[1]);
			List<String> unreliability = Files.readAllLines(dir.resolve(prefix + "_unreliability.txt"));
			double f = Double.parseDouble(unreliability.get(unreliability.size() - 1).split("\t")[2]);
			// F must exceed the tank's own unreliability, 1 - e^-0.1 (about 0.095), because the
			// pumps add a second way to fail, and stay below 0.2.
			assertTrue(f > 1 - Math.exp(-EngineFixture.LAMBDA * 100) && f < 0.2, "F=" + f);
		}
	}
}
