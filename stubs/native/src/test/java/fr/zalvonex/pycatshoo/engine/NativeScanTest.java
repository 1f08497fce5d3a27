// Stand-in for the missing native engine PycatshooJava: test of the knowledge-base scan.
package fr.zalvonex.pycatshoo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Open in the module designer: scanKB fills the knowledge-base side (BDC2) from the Python KB. */
class NativeScanTest {

	@Test
	void scanFillsTheKnowledgeBaseSide() throws Exception {
		IBdc bdc = PlantModule.empty();
		JPycatshooJNII.scanKB(bdc);

		assertEquals("2.1", bdc.getVersion());
		assertEquals(List.of("Pump", "Tank", "Weather", "Equipment"), bdc.getComponents().stream().map(IBdcComponent::getName).toList());
		IBdcComponent equipment = BdcUtil.getBdcComponent("Equipment", bdc);
		assertTrue(equipment.getAbstract());
		assertTrue(BdcUtil.getBdcComponent("Weather", bdc).getSingle());
		assertEquals(PortType.DOUBLE, BdcUtil.getOutPort(equipment, "rate").getType());
		assertEquals("0.01", BdcUtil.getOutPort(equipment, "rate").getInitValue());
		assertEquals(List.of("ok", "failed"), equipment.getAutomatons().get(0).getStates().stream().map(s -> s.getName()).toList());
		assertEquals(1, BdcUtil.getState(equipment, "failed", false).getIndex());
		IBdcTransition failure = BdcUtil.getTransition(equipment, "failure", false);
		assertSame(BdcUtil.getState(equipment, "ok", false), failure.getSource());
		assertEquals("failed", failure.getTgtNames());

		IBdcComponent pump = BdcUtil.getBdcComponent("Pump", bdc);
		assertSame(equipment, pump.getInheritations().get(0));
		assertEquals(List.of("flow"), pump.getOutPorts().stream().map(p -> p.getName()).toList());
		assertEquals("flow", BdcUtil.getMessageBox(pump, "out").getOutputs().get(0).getAlias());
		IBdcComponent tank = BdcUtil.getBdcComponent("Tank", bdc);
		assertEquals("flow", BdcUtil.getMessageBox(tank, "in").getInputs().get(0).getAlias());
		assertEquals("feed", tank.getInPorts().get(0).getName());
		assertFalse(tank.getSingle());
	}
}
