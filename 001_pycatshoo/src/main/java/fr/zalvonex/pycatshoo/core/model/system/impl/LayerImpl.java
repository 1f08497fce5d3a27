package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;

/**
 * Implements a layer.
 */
public class LayerImpl extends NamedElementImpl implements ILayer
{

    /**
     * Serial version ID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Initializes the element attributes and list.
     * 
     * @param domain
     *            the element domain
     */
    protected static void init(IDomain domain)
    {
        // A layer adds no features of its own; only the named-element setup and the domain are
        // applied.
        NamedElementImpl.init(type);
        ((ElementTypeImpl) type).setDomain(domain);
    }

    /**
     * Creates an instance.
     */
    public LayerImpl()
    {
        super(ILayer.type);
    }

}
