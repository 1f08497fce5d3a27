/*
 * Represents a script element that adds nothing to the BdcElementImpl base. Its init only binds
 * the shared IBdcScript.type to the domain and declares the base features on it.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;

/**
 * Implémentation de l'interface <code>IBdcScript</code>.
 */
public class BdcScriptImpl extends BdcElementImpl implements IBdcScript
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcScriptImpl()
	{
		super(IBdcScript.type);
	}

	protected static void init(final IDomain domain)
	{
		((ElementTypeImpl) IBdcScript.type).setDomain(domain);
		BdcElementImpl.init(IBdcScript.type);
	}
}
