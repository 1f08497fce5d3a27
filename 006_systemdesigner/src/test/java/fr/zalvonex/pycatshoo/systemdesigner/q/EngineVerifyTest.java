/*
 * Verifies the fixture's first Q twice with the engine. The first call, with an active monitored
 * item given by a pattern, must log an exact summary with no errors. The second call follows after
 * a target naming an unknown state is added to the same Q, and must throw IbeeException and log an
 * error for that target. Both checks read the fixture log, which keeps every line from both calls.
 */
package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.MonitoredItemType;

import org.junit.jupiter.api.Test;

/**
 * Verification of a treatment by the stand-in: a sound one passes (a monitored regular expression
 * included), one naming a missing state fails.
 */
class EngineVerifyTest {

	@Test
	void verificationChecksTheNamesOfTheTreatment() {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		// A monitored item given by a regular expression names the states it matches.
		IMonitoredItem monitored = IPycatshooSystemDomain.instance.createMonitoredItem();
		// The monitored item is of type STATE and active, so the first verification must accept a
		// pattern in place of a single state name.
		monitored.setType(MonitoredItemType.STATE);
		monitored.setExpr("#P.*\\.failed");
		monitored.setActive(true);
		q.addMonitoredItem(monitored);
		fx.engine(q, null, null).verify();
		// The whole summary line must match, so any change in the counts of components,
		// connections, parameters or errors fails the test.
		assertTrue(fx.log.contains("INFO [I] verified for 1: 3 components, 2 connections, 1 parameters, 0 errors"), fx.log.toString());
		// The first verification must report exactly 10 units of work to the monitor.
		assertEquals(10, fx.monitor.worked);

		// The target is added to the Q already holding the monitored item, so the second
		// verification checks both, and only the target's state is unknown.
		EngineFixture.target(q, "wrong", "T1.broken=1");
		assertThrows(IbeeException.class, () -> fx.engine(q, null, null).verify());
		// Some logged line must start with the error tag for target "wrong"; the exact message
		// after it is not checked.
		assertTrue(fx.log.stream().anyMatch(l -> l.startsWith("ERROR [E] TGT wrong")), fx.log.toString());
	}
}
