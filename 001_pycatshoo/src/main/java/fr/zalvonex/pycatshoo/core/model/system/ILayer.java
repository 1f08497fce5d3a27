/*
 * Named element that adds nothing beyond its name except its own "layer" element type.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface ILayer extends INamedElement {

	IElementType type = ElementTypeImpl.create("layer");

}
