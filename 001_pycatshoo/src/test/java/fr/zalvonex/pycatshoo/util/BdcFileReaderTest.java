/*
 * Checks that a module written as bdc.xml with XmlLocalResourceWriter can be found through
 * PycatshooModulesUtil and read back by BdcFileReader. The test compares the reloaded module with
 * what Fixtures.module built. It covers port attributes, message-box aliases, a state index,
 * transition references and the connection type between Pump and Tank.
 */
package fr.zalvonex.pycatshoo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.zalvonex.ibee.core.resource.writer.XmlLocalResourceWriter;
import fr.zalvonex.pycatshoo.Fixtures;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A module saved as bdc.xml, as the module designer saves it, and read back by BdcFileReader. */
class BdcFileReaderTest {

	@Test
	void moduleWrittenAndReadBack(@TempDir Path dir) throws Exception {
		IBdc written = Fixtures.module();
		// The file must be named bdc.xml inside the folder registered next, since readBdc is given
		// only the module name.
		new XmlLocalResourceWriter().write(written.giGetResource(), new File(dir.toFile(), "bdc.xml"));
		// The folder is registered under "SavedMod", a name other than the module's own "TestMod".
		PycatshooModulesUtil.addBdc("SavedMod", dir.toString());

		IBdc bdc = BdcFileReader.readBdc("SavedMod");

		// A new object is returned, so the checks below test the file contents and not the
		// in-memory fixture.
		assertNotSame(written, bdc);
		// The name comes back as "SavedMod", the registered name, not the "TestMod" stored when
		// the fixture was built.
		assertEquals("SavedMod", bdc.getName());
		assertEquals("1.2", bdc.getVersion());
		IBdcComponent pump = BdcUtil.getBdcComponent("Pump", bdc);
		IBdcOutPort flow = BdcUtil.getOutPort(pump, "flow");
		assertEquals(PortType.DOUBLE, flow.getType());
		assertEquals("2.5", flow.getInitValue());
		assertEquals("m3/h", flow.getUnit());
		IBdcMessageBox out = BdcUtil.getMessageBox(pump, "out");
		assertEquals("flow", out.getOutputs().get(0).getAlias());
		assertEquals(1, BdcUtil.getState(pump, "ko", false).getIndex());
		// references inside the file come back as the read elements
		IBdcTransition fail = BdcUtil.getTransition(pump, "fail", false);
		assertSame(BdcUtil.getState(pump, "ok", false), fail.getSource());
		assertSame(BdcUtil.getState(pump, "ko", false), fail.getTargets().get(0));
		IBdcComponent tank = BdcUtil.getBdcComponent("Tank", bdc);
		assertEquals("feed", tank.getInPorts().get(0).getName());
		assertEquals("flow", BdcUtil.getMessageBox(tank, "in").getInputs().get(0).getAlias());
		// The connection type is found again by the four names of its ends, so the compatible set
		// survives the round trip.
		assertEquals("pipe", ConnectionUtil.getBdcConnection("Pump", "out", "Tank", "in", bdc).getName());
	}
}
