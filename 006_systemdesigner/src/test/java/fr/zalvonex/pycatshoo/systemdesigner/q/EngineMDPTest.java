/*
 * Runs a strategy optimisation on the fixture system's first MDP, with one transition strategy on
 * the tank's repair, and reads back both the result file and the mdp_strat.xml it writes next to
 * it. The stored solver, reward expression, iteration count and chosen strategy are checked, and
 * the reward is recomputed here from the fixture's failure rate and compared to within 1e-9.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvonex.ibee.util.xml.XmlUtil;
import fr.zalvonex.pycatshoo.core.model.result.IPycatshooResult;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Strategy optimisation (MDP) of the sample system on the stand-in. */
class EngineMDPTest {

	@TempDir
	Path dir;

	@Test
	void optimisationGivesBestStrategyAndReward() throws Exception {
		EngineFixture fx = new EngineFixture();
		IMDP mdp = fx.system.getMDPs().get(0);
		mdp.setMaxDuration(100.0);
		mdp.setExpr("T1.capacity");
		mdp.setNbIterations(5);
		ITransitionStrategy repair = IPycatshooSystemDomain.instance.createTransitionStrategy();
		mdp.addTransitionStrategy(repair);
		repair.setName("repairs");
		repair.setTransition("T1.repair");
		repair.setNbDecisions(3);
		Engine engine = fx.engine(mdp, dir.toFile(), "mdp");
		engine.execute();

		IPycatshooResult result = EngineFixture.read(engine.getResultFile());
		assertEquals("MRAS", result.getMDPSolver());
		assertEquals("T1.capacity", result.getMDPRewardExpr());
		assertEquals(5, result.getMDPNbIterations());
		// new int[3] is three zeros: the expected best strategy takes choice 0 at each of the
		// three decisions.
		assertArrayEquals(new int[3], result.getTransitionStrategies().get("T1.repair"));
		// Reward: the capacity times the mean chance that the tank, repaired at decision i, works at TMAX.
		Element strategy = EngineFixture.root(dir.resolve("mdp_strat.xml").toFile());
		// The loop sums one term per decision, 10 being the capacity named in the comment above.
		// For i = 1, 2, 3 the time argument is 100 * (1 - i / 4.0), that is 75, 50 and 25, and
		// each term is 10 * (1 - unavailability) / 3, so the total is a mean over the three
		// decisions.
		double expected = 0;
		for (int i = 1; i <= 3; i++)
			expected += 10 * (1 - EngineFixture.unavailability(EngineFixture.LAMBDA, 100 * (1 - i / 4.0))) / 3;
		assertEquals(expected, Double.parseDouble(strategy.getAttribute("REWARD")), 1e-9);
		// Only the first TR element is checked; it must hold one CH child per decision, three
		// here.
		List<Element> choices = XmlUtil.getChildrenByTagName("CH", XmlUtil.getChildrenByTagName("TR", strategy).get(0));
		assertEquals(3, choices.size());
		// The monitor must record exactly 5 units of work, the same number as setNbIterations
		// above.
		assertEquals(5, fx.monitor.worked);
	}
}
