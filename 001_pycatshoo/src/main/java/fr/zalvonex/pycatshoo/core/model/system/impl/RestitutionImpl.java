package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.system.IRestitution;
import fr.zalvonex.pycatshoo.core.model.system.RestitutionType;

public class RestitutionImpl extends ElementImpl implements IRestitution {

	/** Identifiant pour la sérialisation. */
	public static final long serialVersionUID = 1L;

	/**
	 * No default is declared for the type attribute, so an unset type has no fallback when read.
	 */
	protected static void init(IDomain domain){
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addAttribute(typeFeature);
	}
	
	public RestitutionImpl() {
		super(IRestitution.type);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IRestitution#getType()
	 */
	@Override
	public RestitutionType getType() {
		final String attrString = super.giGetAttribute(typeFeature);
		// valueOf needs the exact constant name, so an unknown stored text throws; an unset type
		// returns null.
		return attrString == null ? null : RestitutionType.valueOf(attrString);
	}

	/**
	 * Renvoie le type de restitution dans le contexte donné.
	 */
	public RestitutionType getType(Context context) {
		// Same lookup as getType(), but reads the attribute as seen in the given context.
		final String attrString = super.giGetAttribute(typeFeature, context);
		return attrString == null ? null : RestitutionType.valueOf(attrString);
	}



	/* (non-Javadoc)
	 * @see fr.zalvonex.pycatshoo.core.model.system.IRestitution#setType(fr.zalvonex.pycatshoo.core.model.system.RestitutionType)
	 */
	@Override
	public void setType(RestitutionType value) {
		// Stores the constant's toString, which the getters read back through valueOf, so this
		// only round-trips while toString returns the constant name.
		super.giSetAttribute(typeFeature, value == null ? null : value.toString());
	}

}
