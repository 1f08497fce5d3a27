/*
 * Outline page built with createViewer(parent, true) and linked through createSelectionListener to
 * each BdcXxxPart1 page and to BdcCompGraphicVariantPart. Its context menu holds an Update item
 * only when the selected outline item is named "Inheritations" and a component with the same name
 * exists in the CONTEXT_BDC2 model. Update rebuilds the selected component's inheritations from
 * that other component, keeping only names found in the CONTEXT_BDC1 model.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.OutlinePart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.other.BdcCompGraphicVariantPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OutlinePart1 extends OutlinePart {

	public static String ID = "OUTLINE1";

	@Override
	public String getId() {
		return ID;
	}

	protected Control createContents(Composite parent) {

		// viewer creation
		createViewer(parent, true);

		// listener creation
		createListeners();

		// context menu creation
		createContextMenu();

		// Returns the parent composite, not a control created here.
		return parent;
	}
	
	@Override
	protected void createListeners() {
		
		// sub parts listener creation
		createSelectionListener(BdcComponentPart1.ID);
		createSelectionListener(BdcOutportPart1.ID);
		createSelectionListener(BdcMessageBoxPart1.ID);
		createSelectionListener(BdcAutomatonsPart1.ID);
		createSelectionListener(BdcStatesPart1.ID);
		createSelectionListener(BdcTransitionsPart1.ID);
		createSelectionListener(BdcCompGraphicVariantPart.ID);
		// The subclass-specific links are made before the inherited listeners.
		super.createListeners();
	}

	private void createContextMenu() {

		// component update menu provider creation
		outlineWidget.addContextMenuProvider(new IMenuProvider() {

			public List<IMenuItem> create() {

				List<IMenuItem> items = new ArrayList<IMenuItem>();

				OutlineWidget.Item item = outlineWidget.getSelectedItem();
				// No selection gives an empty list, so the menu has no items.
				if (item == null) {
					return items;
				} else if (item.getName().equals("Inheritations")) {

					IBdc bdc = (IBdc) OutlinePart1.this.getValue(UiConstants.CONTEXT_BDC1);
					IBdc otherBdc = (IBdc) OutlinePart1.this.getValue(UiConstants.CONTEXT_BDC2);
					// The element of an "Inheritations" item is cast to IBdcComponent, and another
					// element type would throw ClassCastException.
					IBdcComponent component = (IBdcComponent) item.getElement();
					IBdcComponent otherComponent = BdcUtil.getBdcComponent(component.getName(), otherBdc);

					// With no same-named component in the other model, no Update item is offered.
					if (otherComponent == null) {
						return items;
					}
					
					// update item
					items.add(MenuFactory.createCommandMenuItem("Update", new ICommand() {

						private static final long serialVersionUID = 1L;
	
						@Override
						public void execute() {
							
							// Clears the list first, then re-adds by name lookup: if the other
							// component inherits A and B and only A exists in this model, the
							// component ends with just A.
							component.clearInheritations();
							for (IBdcComponent otherInherited : otherComponent.getInheritations()) {
								IBdcComponent inheritedComponent = BdcUtil.getBdcComponent(otherInherited.getName(), bdc);
								if (inheritedComponent!=null){
									component.addInheritation(inheritedComponent);
								}
							}
						}
					}));
				}
				return items;
			}

		});
	}
}
