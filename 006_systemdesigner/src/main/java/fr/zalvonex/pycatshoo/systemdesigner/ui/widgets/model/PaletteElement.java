/*
 * Palette entry that carries a model element alongside the name kept by PaletteItem, returned
 * unchanged by getElement.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.widgets.model;

import fr.zalvonex.ibee.core.iml.model.IElement;

public class PaletteElement extends PaletteItem {

	private IElement element;

	public PaletteElement(String name, IElement element) {
		super(name);
		this.element = element;
	}

	/**
	 * @return the element
	 */
	public IElement getElement() {
		return element;
	}

	
	
}
