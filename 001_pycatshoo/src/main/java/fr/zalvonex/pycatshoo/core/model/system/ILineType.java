/*
 * Base element type for how a connection line is drawn. IDirectLine extends it with its own type
 * name.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

public interface ILineType extends IElement {

	IElementType type = ElementTypeImpl.create("lineType");
	
}
