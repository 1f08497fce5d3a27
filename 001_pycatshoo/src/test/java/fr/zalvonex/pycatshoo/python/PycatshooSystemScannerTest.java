/*
 * Checks that importing a Python system file into an existing system merges with what is already
 * there. Components and connections named in the file are kept as the same objects or added, while
 * components absent from the file are disposed. The system and module come from Fixtures, with one
 * extra component "old" added by hand before the import.
 */
package fr.zalvonex.pycatshoo.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.Fixtures;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A Python system file imported into a system of the module, as the system importer does. */
class PycatshooSystemScannerTest {

	@Test
	void pythonSystemImported() throws Exception {
		IBdc bdc = Fixtures.module();
		// p1, t1 and their connection are in the file and kept; "old" is not and goes
		ISystem system = Fixtures.system(bdc);
		IComponent p1 = SystemUtil.getComponent("p1", system);
		// "old" is added straight to the page, outside any command, only so that the import has
		// something to remove.
		IComponent old = IPycatshooSystemDomain.instance.createComponent();
		old.setType("Tank");
		old.setName("old");
		system.getPages().get(0).addComponent(old);
		String path = new File(getClass().getResource("/sys/plant_system.py").toURI()).getPath();

		new PycatshooSystemScanner(system, bdc).scan(path);

		List<IComponent> components = SystemUtil.getComponents(system);
		// The existing p1 and t1 keep their places, and the file's new component p2 is appended
		// after them.
		assertEquals(List.of("p1", "t1", "p2"), components.stream().map(IComponent::getName).toList());
		// The imported p1 is the object that existed before the import, not a replacement.
		assertSame(p1, SystemUtil.getComponent("p1", system));
		assertEquals("Pump", SystemUtil.getComponent("p2", system).getType());
		// The original p1 to t1 connection stays at index 0, and the one from the file is appended
		// at index 1.
		assertEquals(2, system.getConnections().size());
		IConnection added = system.getConnections().get(1);
		assertEquals("pipe", added.getType());
		assertEquals("p2", added.getSource().getComponent().getName());
		assertEquals("out", added.getSource().getMessageBox());
		assertEquals("t1", added.getTarget().getComponent().getName());
		assertEquals("in", added.getTarget().getMessageBox());
		// The removed component is disposed, not only detached from its page.
		assertTrue(old.isDisposed());
	}
}
