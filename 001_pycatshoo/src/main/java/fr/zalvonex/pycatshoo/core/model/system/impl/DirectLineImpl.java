/*
 * Model element for a straight line type with no features of its own. init only sets its domain
 * and declares it as inheriting from the line type, in the same way the Bezier curve type is set
 * up.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IDirectLine;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;

public class DirectLineImpl extends ElementImpl implements IDirectLine {

	public static final long	serialVersionUID	= 1L;

	public DirectLineImpl() {
		super(IDirectLine.type);
	}

	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addInherited(ILineType.type);
	}

}
