/*
 * Model element holding one attribute, a computation type, stored as the enum value's string form
 * and turned back into a ComputationType with valueOf when read.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.IComputation;

public class ComputationImpl extends ElementImpl implements IComputation {

	public static final long	serialVersionUID	= 1L;

	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addAttribute(typeFeature);
	}

	public ComputationImpl() {
		super(IComputation.type);
	}

	/**
	 * An unset attribute gives null. A stored string that names no constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	@Override
	public ComputationType getType() {
		String attrString = super.giGetAttribute(typeFeature);
		return attrString == null ? null : ComputationType.valueOf(attrString);
	}

	@Override
	public void setType(ComputationType value) {
		super.giSetAttribute(typeFeature, value == null ? null : value.toString());
	}

}
