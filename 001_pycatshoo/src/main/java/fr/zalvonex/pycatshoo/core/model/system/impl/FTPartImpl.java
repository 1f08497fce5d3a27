/*
 * Holds an ordered containment list of FT elements for a model element. The static init binds the
 * shared type to a domain and registers the fts list as a containment that accepts IFT elements;
 * each instance method then forwards to the generic list that giGetList returns for that feature.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IFTPart;

import java.util.List;

/**
 * Contains FTs.
 */
public class FTPartImpl extends ElementImpl implements IFTPart
{

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance.
     */
    public FTPartImpl()
    {
        // Binds the instance to the shared IFTPart type whose list feature init configures.
        super(IFTPart.type);
    }

    /**
     * Initializes the element attributes and list.
     * 
     * @param domain
     *            the element domain
     */
    protected static void init(IDomain domain)
    {
        ((ElementTypeImpl) type).setDomain(domain);
        ((ElementTypeImpl) type).addList(IFTPart.ftsFeature);
        ((ListFeatureImpl) IFTPart.ftsFeature).isContainment(true);        
        ((ListFeatureImpl) IFTPart.ftsFeature).addType(IFT.type);
    }  
    
    @Override
    public void addFT(IFT element)
    {
        // Goes through the same generic list that getFTs, removeFT and clearFT use, so an FT added
        // here shows up in getFTs.
        giGetList(IFTPart.ftsFeature).addElement(element);
    }

    @Override
    public void clearFT()
    {
        giGetList(IFTPart.ftsFeature).clearElements();
    }

    @Override
    public List<IFT> getFTs()
    {
        return giGetList(IFTPart.ftsFeature).getElements();
    }

    @Override
    public void removeFT(IFT element)
    {
        giGetList(IFTPart.ftsFeature).removeElement(element);
    }

}
