// Stand-in for the missing native engine PycatshooJava: test of the interactive simulation.
package fr.zalvonex.pycatshoo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.swig.CSystem;
import fr.zalvonex.pycatshoo.swig.ITransition;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.swig.trVector;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The interactive simulation page's calls: start on a Q, plan, apply a step, back, reset, stop. */
class NativeSimulationTest {

	@AfterEach
	void stop() {
		JPycatshooJNII.stopSimulation();
	}

	@Test
	void stepFiresTheEarliestPlannedTransition() throws Exception {
		IBdc bdc = PlantModule.module();
		JPycatshooJNII.completeKB(bdc);
		ISystem system = PlantModule.system(bdc);
		JPycatshooJNII.loadKB(bdc);
		JPycatshooJNII.startSimulation(system, system.getQs().get(0));
		CSystem sys = JPycatshooJNII.getSystem();
		assertEquals(0, sys.currentTime());

		// Start: both components can fail, each with its own exponential date.
		trVector active = sys.activeTransitions();
		assertEquals(List.of("p1.failure", "t1.failure"), active.stream().map(ITransition::name).toList());
		ITransition failure = active.get(0);
		assertEquals("p1", failure.parentName());
		assertEquals("expo", failure.distLaw().name());
		assertEquals(1, failure.distLaw().type());
		assertEquals("failed", JPycatshooJNII.targetName(failure, failure.indOutState()));

		// Apply, with p1's failure moved to date 3.
		for (ITransition tr : active) sys.setTransPlanning(tr, tr.name().equals("p1.failure") ? 3 : tr.endTime() + 10, tr.indOutState());
		sys.updatePlanningInt();
		trVector planned = sys.plannedTransitions();
		assertEquals(1, planned.size());
		assertEquals(3, planned.get(0).endTime());
		sys.stepForward();
		assertEquals(3, sys.currentTime());
		assertEquals("True", sys.states("p1.failed", null).get(0).sValue());

		// p1's repair is a fixed delay of 5.
		ITransition repair = sys.activeTransitions().get(0);
		assertEquals("p1.repair", repair.name());
		assertEquals(2, repair.distLaw().type());
		assertEquals(5, repair.distLaw().delayMin());
		assertEquals(8, repair.endTime());

		sys.stepBackward();
		assertEquals(0, sys.currentTime());
		assertEquals("False", sys.states("p1.failed", null).get(0).sValue());
		sys.stepForward();
		sys.restart();
		assertEquals(0, sys.currentTime());
		JPycatshooJNII.stopSimulation();
		assertFalse(JPycatshooJNII.isSimulating());
		assertTrue(JPycatshooJNII.getSystem() == null);
	}
}
