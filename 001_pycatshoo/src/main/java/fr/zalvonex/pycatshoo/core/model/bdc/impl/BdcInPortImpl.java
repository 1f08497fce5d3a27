/*
 * Declares an input port of a block diagram as a plain block-diagram element: init attaches its
 * type to a domain and then adds the shared display name, description and enabled features.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;

public class BdcInPortImpl extends BdcElementImpl implements IBdcInPort
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    protected static void init(IDomain domain)
    {
        ((ElementTypeImpl)type).setDomain(domain);
        BdcElementImpl.init(type);
    }
    
    /**
     * Constructeur
     */
    public BdcInPortImpl()
    {
        super(IBdcInPort.type);
    }
}
