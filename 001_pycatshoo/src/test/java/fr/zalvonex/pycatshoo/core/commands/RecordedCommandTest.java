/*
 * Checks that several edits made inside one ResourceCommand run with executeRecorded form a single
 * undo step on the resource's command stack. A modification listener records additions, removals
 * and name changes as strings. The test compares these strings, and the model state, after
 * execution, after undo and after redo.
 */
package fr.zalvonex.pycatshoo.core.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.zalvonex.ibee.core.command.CommandStack;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.iml.domain.IFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.pycatshoo.Fixtures;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** An edit run as a recorded command is one undo step of the system's resource. */
class RecordedCommandTest {

	@Test
	void undoAndRedoOfARecordedEdit() throws Exception {
		ISystem system = Fixtures.system(Fixtures.module());
		// The name is set before the listener is attached, so this change is not among the
		// expected events.
		system.setName("Plant");
		IbeeResource resource = system.giGetResource();
		List<String> events = new ArrayList<>();
		resource.addModificationListener(new ResourceModificationListener() {
			@Override
			public void added(IElement element) {
				// The cast assumes every element added or removed here has a name, which holds for
				// the component t2.
				events.add("added " + ((INamedElement) element).getName());
			}

			@Override
			public void removed(IElement element) {
				events.add("removed " + ((INamedElement) element).getName());
			}

			@Override
			public void modified(IElement element, IFeature feature, Object oldValue, Object newValue) {
				// Only name changes are recorded, so t2's type change and any other feature edits
				// produce no events.
				if (feature == INamedElement.nameFeature)
					events.add(oldValue + "->" + newValue);
			}
		});
		// t2 is created outside any resource. Its type and name are set inside the command before
		// it joins the page, which is why no name event for t2 is expected.
		IComponent t2 = IPycatshooSystemDomain.instance.createComponent();

		// The rename and the addition happen in one execute, so a single undo must revert both.
		new ResourceCommand() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				system.setName("Plant B");
				t2.setType("Tank");
				t2.setName("t2");
				system.getPages().get(0).addComponent(t2);
			}
		}.executeRecorded(resource);
		assertEquals(List.of("Plant->Plant B", "added t2"), events);
		events.clear();

		CommandStack stack = resource.getEditingDomain().getCommandStack();
		stack.undo();
		assertEquals("Plant", system.getName());
		assertNull(SystemUtil.getComponent("t2", system));
		// Undo reports the changes in reverse order: first the removal of t2, then the rename back
		// to "Plant".
		assertEquals(List.of("removed t2", "Plant B->Plant"), events);
		events.clear();

		stack.redo();
		assertEquals("Plant B", system.getName());
		// Redo puts back the same t2 object, not a copy, and reattaches it to a resource.
		assertSame(t2, SystemUtil.getComponent("t2", system));
		assertNotNull(t2.giGetResource());
		assertEquals(List.of("Plant->Plant B", "added t2"), events);
	}
}
