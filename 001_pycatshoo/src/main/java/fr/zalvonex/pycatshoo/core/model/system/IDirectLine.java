/*
 * Marks a line type drawn as a direct line, with its own element type name.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;

public interface IDirectLine extends ILineType {

	IElementType type = ElementTypeImpl.create("directLine");
	
}
