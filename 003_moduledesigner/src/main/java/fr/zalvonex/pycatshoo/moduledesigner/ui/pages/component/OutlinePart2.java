/*
 * Outline page built with createViewer(parent, false), linked to the BdcXxxPart2 pages for
 * component, outport, message box, automatons, states and transitions, with no context menu.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.OutlinePart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OutlinePart2 extends OutlinePart {

	public static String ID = "OUTLINE2";

	@Override
	public String getId() {
		return ID;
	}

	protected Control createContents(Composite parent) {

		// viewer creation
		createViewer(parent, false);

		// listener creation
		createListeners();

		// Returns the parent composite rather than a control of its own.
		return parent;
	}
	
	@Override
	protected void createListeners() {
		
		// sub parts listener creation
		createSelectionListener(BdcComponentPart2.ID);
		createSelectionListener(BdcOutportPart2.ID);
		createSelectionListener(BdcMessageBoxPart2.ID);
		createSelectionListener(BdcAutomatonsPart2.ID);
		createSelectionListener(BdcStatesPart2.ID);
		createSelectionListener(BdcTransitionsPart2.ID);
		super.createListeners();
	}
}
