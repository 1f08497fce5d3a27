/*
 * Checks that scanning a folder of Python knowledge-base files fills an empty module with
 * component types. PythonProgramScanner first reads the folder into a PythonProgram.
 * BdcPycatshooScanner then turns that program into components, ports, message boxes, states and
 * transitions of the rooted module, using an Adapter for the icon, group and display name of each
 * component.
 */
package fr.zalvonex.pycatshoo.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.PycatshooBdcDomainImpl;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A Python knowledge base scanned into a module, as the module designer's scanBdcDir does. */
class BdcPycatshooScannerTest {

	@Test
	void knowledgeBaseScannedIntoModule() throws Exception {
		// Only the parent folder of plant.py is passed on, so scanDir reads that whole folder.
		String kbDir = new File(getClass().getResource("/kb/plant.py").toURI()).getParent();
		IbeeResource model = IbeeResourceImpl.create();
		IBdc bdc = PycatshooBdcDomainImpl.instance.createBdc();
		bdc.setName("Scanned");
		// The module is made the root of its resource before the scan fills it.
		model.setRoot(bdc);

		PythonProgram program = new PythonProgramScanner().scanDir(kbDir);
		new BdcPycatshooScanner(new BdcPycatshooScanner.Adapter() {
			@Override
			public String getIcon(IBdcComponent component) {
				return "";
			}

			@Override
			public String getGroup(IBdcComponent component) {
				return "";
			}

			@Override
			public String getDisplayName(IBdcComponent component) {
				return "";
			}
		}).scanProgram(program, bdc);

		// Components are expected in the order Pump, Tank, so the scan result has a stable order.
		assertEquals(List.of("Pump", "Tank"), bdc.getComponents().stream().map(IBdcComponent::getName).toList());
		IBdcComponent pump = BdcUtil.getBdcComponent("Pump", bdc);
		IBdcOutPort flow = BdcUtil.getOutPort(pump, "flow");
		assertEquals(PortType.DOUBLE, flow.getType());
		assertEquals("2.5", flow.getInitValue());
		assertEquals("flow", BdcUtil.getMessageBox(pump, "out").getOutputs().get(0).getAlias());
		assertEquals(List.of("ok", "ko"), pump.getStates().stream().map(s -> s.getName()).toList());
		IBdcTransition fail = BdcUtil.getTransition(pump, "fail", false);
		// The transition must refer to the very state objects in the component, not to copies with
		// the same names.
		assertSame(BdcUtil.getState(pump, "ok", false), fail.getSource());
		assertSame(BdcUtil.getState(pump, "ko", false), fail.getTargets().get(0));

		IBdcComponent tank = BdcUtil.getBdcComponent("Tank", bdc);
		// Tank also gets a BOOL output "full" from the knowledge base, which the test fixture
		// module does not define.
		assertEquals(PortType.BOOL, BdcUtil.getOutPort(tank, "full").getType());
		assertNotNull(BdcUtil.getInPort(tank, "feed"));
		assertEquals("flow", BdcUtil.getMessageBox(tank, "in").getInputs().get(0).getAlias());
		assertEquals("", tank.getIcon());
	}
}
