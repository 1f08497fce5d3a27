/*
 * Keeps a real-valued offset as text in the attribute store that ElementImpl provides. init adds
 * the offset attribute to the shared element type with the default "0", so it must run before
 * getOffset relies on that default. Reads fall back to the default when nothing is stored, and
 * writes of null or zero clear the stored text.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;

public class RectLineImpl extends ElementImpl implements IRectLine {

	/** Identifiant pour la sérialisation. */
	public static final long serialVersionUID = 1L;

	protected static void init(IDomain domain){
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addAttribute(offsetFeature);
		((AttributeFeatureImpl)offsetFeature).setDefaultValue("0");
	}
	 
	public RectLineImpl() {
		super(IRectLine.type);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IRectLine#getOffset()
	 */
	@Override
	public Double getOffset() {
		final Double result = RealType.instance.fromString(super.giGetAttribute(offsetFeature));
		// An unset attribute parses to null here, so the default text is parsed instead, giving
		// 0.0 once init has run.
		return result == null ? RealType.instance.fromString(offsetFeature.getDefaultValue()) : result;
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IRectLine#setOffset(java.lang.Double)
	 */
	@Override
	public void setOffset(Double value) {
		// Null and 0.0 remove the attribute instead of storing "0", so only non-default offsets
		// are kept. -0.0 is not equal to 0.0 under Double.equals, so it is still written.
		super.giSetAttribute(offsetFeature, value == null || value.equals(0.) ? null : RealType.instance.toString(value));
	}

}
