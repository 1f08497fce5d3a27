// Stand-in for the missing native engine PycatshooJava: test of the live values while simulating.
package fr.zalvonex.pycatshoo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.swig.CSystem;
import fr.zalvonex.pycatshoo.swig.ITransition;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Attribute page and diagram while simulating: port and state values, variant conditions and texts. */
class NativeLiveValuesTest {

	@AfterEach
	void stop() {
		JPycatshooJNII.stopSimulation();
	}

	@Test
	void liveValuesFollowTheSimulation() throws Exception {
		IBdc bdc = PlantModule.module();
		JPycatshooJNII.completeKB(bdc);
		ISystem system = PlantModule.system(bdc);
		JPycatshooJNII.loadKB(bdc);
		JPycatshooJNII.startSimulation(system, system.getQs().get(0));

		assertEquals("0.5", JPycatshooJNII.getVarValue("p1.rate", null));
		assertEquals("False", JPycatshooJNII.getStValue("t1.failed", null));
		assertEquals(0, JPycatshooJNII.getExprValue("t1", "status == failed", null));
		assertEquals("Rate 0.50", JPycatshooJNII.getTextValue("p1", "Rate %.2f;rate", null));
		// A connection variant: the tank's feed is the pump's flow, "$" is the pump.
		assertEquals(1, JPycatshooJNII.getExprValue("t1", "feed == $.flow and $.status = \"ok\"", "p1"));
		assertEquals(0, JPycatshooJNII.getExprValue("t1", "no such (name", null));

		CSystem sys = JPycatshooJNII.getSystem();
		for (ITransition tr : sys.activeTransitions()) sys.setTransPlanning(tr, tr.name().startsWith("t1") ? 1 : 2, 0);
		sys.updatePlanningInt();
		sys.stepForward();
		assertEquals("True", JPycatshooJNII.getStValue("t1.failed", null));
		assertEquals(1, JPycatshooJNII.getExprValue("t1", "status == failed", null));

		JPycatshooJNII.stopSimulation();
		assertNull(JPycatshooJNII.getVarValue("p1.rate", null));
	}
}
