package fr.zalvonex.pycatshoo.systemdesigner.q;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.pycatshoo.core.model.system.IQ;

import org.junit.jupiter.api.Test;

/** Verification of a treatment by the stand-in: a sound one passes, one naming a missing state fails. */
class EngineVerifyTest {

	@Test
	void verificationChecksTheNamesOfTheTreatment() {
		EngineFixture fx = new EngineFixture();
		IQ q = fx.system.getQs().get(0);
		fx.engine(q, null, null).verify();
		assertTrue(fx.log.contains("INFO [I] verified for 1: 3 components, 2 connections, 1 parameters, 0 errors"), fx.log.toString());
		assertEquals(10, fx.monitor.worked);

		EngineFixture.target(q, "wrong", "T1.broken=1");
		assertThrows(IbeeException.class, () -> fx.engine(q, null, null).verify());
		assertTrue(fx.log.stream().anyMatch(l -> l.startsWith("ERROR [E] TGT wrong")), fx.log.toString());
	}
}
