// Stand-in for the missing native engine PycatshooJava: test of the system designer's completeKB.
package fr.zalvonex.pycatshoo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import org.junit.jupiter.api.Test;

/** System designer start: completeKB fills empty port values from the KB and flags the others. */
class NativeCompleteKBTest {

	private static IBdcOutPort port(IBdc bdc, String type, String name) {
		return BdcUtil.getOutPort(BdcUtil.getBdcComponent(type, bdc), name);
	}

	@Test
	void completeKBFillsPortInitialValues() throws Exception {
		IBdc bdc = PlantModule.module();
		JPycatshooJNII.completeKB(bdc);

		assertEquals("2.5", port(bdc, "Pump", "flow").getInitValue());
		assertFalse(port(bdc, "Pump", "flow").getInitValueXml());
		assertTrue(port(bdc, "Pump", "rate").getInitValueXml());
		assertFalse(port(bdc, "Tank", "full").getInitValueXml());
		assertTrue(port(bdc, "Tank", "level").getInitValueXml());
		assertEquals("False", port(bdc, "Weather", "storm").getInitValue());
		assertFalse(JPycatshooJNII.isSimulating());
	}
}
