/*
 * Checks that a system built from the shared fixtures survives a round trip through
 * SystemUtil.writeSystem and SystemUtil.readSystem. The round trip keeps the module type, the
 * page, both components, a port value, the connection with its two ends and a maximum duration. A
 * second test checks that a write to an unusable path raises IOException to the caller.
 */
package fr.zalvonex.pycatshoo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.zalvonex.pycatshoo.Fixtures;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A system saved as .psd and read back through SystemUtil. */
class SystemFileTest {

	@Test
	void systemWrittenAndReadBack(@TempDir Path dir) throws IOException {
		IBdc bdc = Fixtures.module();
		ISystem written = Fixtures.system(bdc);
		// Sets a maximum duration on the first entry of getQs, so the last assertion can tell that
		// this value came back from the file.
		written.getQs().get(0).setMaxDuration(50.0);
		String path = dir.resolve("plant.psd").toString();

		SystemUtil.writeSystem(written, path);
		ISystem system = SystemUtil.readSystem(path);

		assertNotNull(system);
		assertEquals("TestMod", system.getType());
		assertEquals(1, system.getPages().size());
		assertEquals("Main", system.getPages().get(0).getName());
		assertEquals(2, SystemUtil.getComponents(system).size());
		IComponent p1 = SystemUtil.getComponent("p1", system);
		IComponent t1 = SystemUtil.getComponent("t1", system);
		assertEquals("Pump", p1.getType());
		assertEquals(200.0, t1.getX());
		assertEquals("3.5", SystemUtil.getOutPort("flow", p1).getValue());
		assertEquals(1, system.getConnections().size());
		IConnection connection = system.getConnections().get(0);
		assertEquals("pipe", connection.getType());
		// assertSame shows the connection ends were resolved to the same component objects that
		// getComponent returns from the read system.
		assertSame(p1, connection.getSource().getComponent());
		assertEquals("out", connection.getSource().getMessageBox());
		assertSame(t1, connection.getTarget().getComponent());
		assertEquals("in", connection.getTarget().getMessageBox());
		assertEquals(50.0, system.getQs().get(0).getMaxDuration());
	}

	@Test
	void failedWriteIsReportedToTheCaller(@TempDir Path dir) {
		ISystem system = Fixtures.system(Fixtures.module());

		// The temporary directory itself is given as the file path, and a directory cannot be
		// written as a file, so the write fails.
		assertThrows(IOException.class, () -> SystemUtil.writeSystem(system, dir.toString()));
	}
}
