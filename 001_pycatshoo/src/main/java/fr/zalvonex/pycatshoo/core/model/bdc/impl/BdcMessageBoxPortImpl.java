/*
 * Describes one port of a message box, identified only by an alias attribute. It builds on the
 * generic element base instead of the named-element base, so init registers just the alias on a
 * domain-linked type. getAlias, setAlias and equals all work through that single attribute.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;

public class BdcMessageBoxPortImpl extends ElementImpl implements IBdcMessageBoxPort
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    /**
     * Constructeur
     */
    public BdcMessageBoxPortImpl()
    {
        super(IBdcMessageBoxPort.type);
    }

    /**
     * 
     * @see fr.zalvonex.ibee.core.iml.model.IAlias#getAlias()
     */
    @Override
    public String getAlias()
    {
        String attrString = super.giGetAttribute(IBdcMessageBoxPort.aliasFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * 
     * @see fr.zalvonex.ibee.core.iml.model.IAlias#getAlias(fr.zalvonex.ibee.core.resource.Context)
     */
    @Override
    public String getAlias(Context context)
    {
        // Reads the alias as seen in the given context, converted by StringType like the plain
        // getter.
        String attrString = super.giGetAttribute(IBdcMessageBoxPort.aliasFeature, context);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    protected static void init(IDomain domain)
    {
        ((ElementTypeImpl)type).setDomain(domain);
        ((ElementTypeImpl)type).addAttribute(aliasFeature);
    }

    /**
     * 
     * @see fr.zalvonex.ibee.core.iml.model.IAlias#setAlias(java.lang.String)
     */
    @Override
    public void setAlias(String value)
    {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(IBdcMessageBoxPort.aliasFeature, stringValue);
    }

	@Override
	public boolean equals(Object other) {
		// Two ports are equal when both are this class and their aliases match; this is the
		// equality that BdcMessageBoxImpl.equals relies on through contains.
		if (!(other instanceof BdcMessageBoxPortImpl) 
			|| (!getAlias().equals(((BdcMessageBoxPortImpl)other).getAlias())))
				return false;
		return true;
	}
}
