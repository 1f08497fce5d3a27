/*
 * Represents a state that carries an integer index, kept as a string attribute of the
 * BdcElementImpl base and converted with IntegerType on each read and write.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;

/**
 * Implémentation de l'interface <code>IBdcState</code>.
 */
public class BdcStateImpl extends BdcElementImpl implements IBdcState
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcStateImpl()
	{
		super(IBdcState.type);
	}

	/**
	 * Declares the index attribute on the shared type, after the base features, with a default of
	 * "0".
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) IBdcState.type).setDomain(domain);
		BdcElementImpl.init(IBdcState.type);
		((ElementTypeImpl) IBdcState.type).addAttribute(IBdcState.indexFeature);
		((AttributeFeatureImpl) IBdcState.indexFeature).setDefaultValue("0");
	}

	@Override
	public int getIndex()
	{
		String attrString = super.giGetAttribute(indexFeature);
		return IntegerType.instance.fromString(attrString);
	}

	@Override
	public void setIndex(int i)
	{
		// An index of 0 clears the attribute instead of writing "0", which is the default declared
		// in init. An index of 3 is stored as its text form "3".
		super.giSetAttribute(indexFeature, i == 0 ? null :  IntegerType.instance.toString(Integer.valueOf(i)));
	}

}
