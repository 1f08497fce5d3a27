/*
 * Lists the components of the BDC under CONTEXT_BDC1, validated with a Validator built with true
 * and colored red or magenta by its result. Every Bdc1ModifiedEvent refreshes the list, and each
 * refresh reads bdc from the context again. The context menu can remove the selected components or
 * update them from the BDC under CONTEXT_BDC2. For each selected component, an update clears one
 * kind of content, looks up the component with the same name in BDC2, and imports that
 * counterpart's content into BDC1. For inheritations it instead relinks the component to the BDC1
 * components of the same names.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.component;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.IMenuProvider;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.moduledesigner.commands.ImportBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.commands.RemoveBdcElementsCommand;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.Validator;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The Class BdcComponentPart1. */
public class BdcComponentPart1 extends BdcComponentPart {

	/** The ID. */
	public static String ID = "BdcPart1";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createContents(Composite _parent) {
		// bdc and validator are assigned before createWigets, because the widget is built with bdc
		// and its tooltip and colors read validator.
		bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
		validator = new Validator(getContext(), true);
		createWigets(_parent);
		addEventListeners();
		createContextMenu();
		createColorProvider();
		// The parent itself is returned, not a control created by the widget.
		return _parent;
	}

	/**
	 * Adds the event listeners.
	 */
	private void addEventListeners() {
		getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
			@Override
			public void handleEvent(Bdc1ModifiedEvent _event) {
				refreshRequired = true;
				refresh();
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshPart() {
		// Reading the context again lets the list follow a BDC1 that was replaced in the context
		// since the last refresh.
		bdc = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
		super.refreshPart();
	}

	/**
	 * Creates the context menu.
	 */
	private void createContextMenu() {
		componentsWidget.addContextMenuProvider(new IMenuProvider() {

			@Override
			public List<IMenuItem> create() {
				List<IMenuItem> items = new ArrayList<IMenuItem>();
				items.add(MenuFactory.createCommandMenuItem("Remove", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						// Removes every component selected when the command runs; the list comes
						// straight from the widget, unwrapped.
						List<IElement> elements = componentsWidget.getSelectedElements();
						RemoveBdcElementsCommand command = new RemoveBdcElementsCommand(elements);
						command.executeRecordedWithoutError(bdcValue.giGetResource());
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Update Variables", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						IBdc bdc2 = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
						List<IElement> elements = componentsWidget.getSelectedElements();
						for (IElement element : elements) {
							IBdcComponent component1 = (IBdcComponent) element;
							((IBdcComponent) element).clearOutPorts();
							// Components are matched across the two BDCs by name only; if BDC2 has
							// no component with this name, the one in BDC1 is left with its out
							// ports already cleared.
							IBdcComponent component2 = BdcUtil.getBdcComponent(component1.getName(), bdc2);
							if (component2 != null) {
								ImportBdcElementsCommand command = new ImportBdcElementsCommand(component2.getOutPorts(), bdcValue);
								// One import runs per matched component, each recorded on the
								// resource of the bdc field, which createContents and refreshPart
								// take from CONTEXT_BDC1.
								command.executeRecordedWithoutError(bdc.giGetResource());
							}
						}
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Update Message Boxes", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						IBdc bdc2 = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
						List<IElement> elements = componentsWidget.getSelectedElements();
						for (IElement element : elements) {
							IBdcComponent component1 = (IBdcComponent) element;
							((IBdcComponent) element).clearMessageBoxes();
							// Message boxes follow the same sequence: clear on the BDC1 component,
							// look up its namesake in BDC2, and import that counterpart's boxes
							// only if it exists.
							IBdcComponent component2 = BdcUtil.getBdcComponent(component1.getName(), bdc2);
							if (component2 != null) {
								ImportBdcElementsCommand command = new ImportBdcElementsCommand(component2.getMessageBoxes(), bdcValue);
								command.executeRecordedWithoutError(bdc.giGetResource());
							}
						}
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Update States", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						IBdc bdc2 = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
						List<IElement> elements = componentsWidget.getSelectedElements();
						for (IElement element : elements) {
							IBdcComponent component1 = (IBdcComponent) element;
							((IBdcComponent) element).clearStates();
							// Example: a selected Pump has states A, B and C, and BDC2's Pump has
							// D and E. Afterwards A, B and C are cleared, and D and E are passed
							// to the import with BDC1 as target.
							IBdcComponent component2 = BdcUtil.getBdcComponent(component1.getName(), bdc2);
							if (component2 != null) {
								ImportBdcElementsCommand command = new ImportBdcElementsCommand(component2.getStates(), bdcValue);
								command.executeRecordedWithoutError(bdc.giGetResource());
							}
						}
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Update Transitions", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						IBdc bdc2 = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
						List<IElement> elements = componentsWidget.getSelectedElements();
						for (IElement element : elements) {
							IBdcComponent component1 = (IBdcComponent) element;
							((IBdcComponent) element).clearTransitions();
							// Transitions are replaced the same way; several selected components
							// produce one separate recorded import each.
							IBdcComponent component2 = BdcUtil.getBdcComponent(component1.getName(), bdc2);
							if (component2 != null) {
								ImportBdcElementsCommand command = new ImportBdcElementsCommand(component2.getTransitions(), bdcValue);
								command.executeRecordedWithoutError(bdc.giGetResource());
							}
						}
					}

				}));
				items.add(MenuFactory.createCommandMenuItem("Update Inheritations", new ICommand() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute() {
						IBdc bdcValue = (IBdc) getValue(UiConstants.CONTEXT_BDC1);
						IBdc bdc2 = (IBdc) getValue(UiConstants.CONTEXT_BDC2);
						List<IElement> elements = componentsWidget.getSelectedElements();
						for (IElement element : elements) {
							IBdcComponent component1 = (IBdcComponent) element;
							// Unlike the other update items, this one imports nothing and rebuilds
							// the inheritance links directly on component1 from names.
							component1.clearInheritations();
							IBdcComponent component2 = BdcUtil.getBdcComponent(component1.getName(), bdc2);
							if (component2 != null) {
								for (IBdcComponent otherInherited : component2.getInheritations()) {
									// Each parent named in BDC2 is resolved to the BDC1 component
									// of the same name, and names absent from BDC1 are skipped.
									// Example: BDC2's Pump inherits Base and Valve, BDC1 has only
									// Base, so Pump in BDC1 ends up inheriting Base alone.
									IBdcComponent inheritedComponent = BdcUtil.getBdcComponent(otherInherited.getName(), bdcValue);
									if (inheritedComponent != null) {
										component1.addInheritation(inheritedComponent);
									}
								}
							}
						}
					}

				}));
				return items;
			}
		});
	}

	/**
	 * Creates the color provider.
	 */
	private void createColorProvider() {
		componentsWidget.setColorProvider(new IColorProvider() {

			@Override
			public Color getForeground(Object _element) {
				IBdcComponent component = (IBdcComponent) _element;
				int valid = validator.isValid(component);
				// Same mapping as the automaton list of BdcAutomatonsPart1: a negative result
				// keeps the default color, zero gives red, and a positive value gives magenta.
				return valid < 0 ? null : valid == 0 ? getShell().getDisplay().getSystemColor(SWT.COLOR_RED)
						: getShell().getDisplay().getSystemColor(SWT.COLOR_MAGENTA);
			}

			@Override
			public Color getBackground(Object _element) {
				return null;
			}
		});
	}

	/**
	 * Refresh required.
	 *
	 * @return true, if successful
	 */
	public boolean refreshRequired() {
		// True after construction or after a Bdc1ModifiedEvent, and false once refreshPart has
		// run.
		return refreshRequired;
	}
}
