/*
 * Pairs a source and a target compatible item into one compatibility set. init registers two
 * single-element slots that accept only IBdcCompatibleItem. Both slots are containment, so the set
 * owns its two items, and neither is auto-created. Getters and setters reach each slot through
 * giGetElement with the matching feature.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;

/**
 * BDC Compatible Set implementation
 * 
 */
public class BdcCompatibleSetImpl extends ElementImpl 
		implements IBdcCompatibleSet {

	// version
    public static final long serialVersionUID = 1L;
    
    public BdcCompatibleSetImpl(){
    	super(IBdcCompatibleSet.type);
    }
    
    /**
	* {@inheritDoc}
	*/
    public IBdcCompatibleItem getSource() {
        // Casts the element in the source slot. init allows only IBdcCompatibleItem there.
        return (IBdcCompatibleItem) (super.
        	giGetElement(sourceFeature).getElement());
    }

    /**
	* {@inheritDoc}
	*/
    public IBdcCompatibleItem getTarget() {
        return (IBdcCompatibleItem) (super.
            giGetElement(targetFeature).getElement());
    }

    /**
	 * Initialize the corresponding component type
	 *
	 * @param domain the domain
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
	
		((ElementTypeImpl)type).addElement(sourceFeature);
		((ElementFeatureImpl)sourceFeature).isContainment(true);
		((ElementFeatureImpl)sourceFeature).isAutoCreate(false);
		((ElementFeatureImpl)sourceFeature).addType(IBdcCompatibleItem.type);
		

		((ElementTypeImpl)type).addElement(targetFeature);
		((ElementFeatureImpl)targetFeature).isContainment(true);
		((ElementFeatureImpl)targetFeature).isAutoCreate(false);
		((ElementFeatureImpl)targetFeature).addType(IBdcCompatibleItem.type);
		
	}

    /**
	* {@inheritDoc}
	*/
    public void setSource(IBdcCompatibleItem element) {
        // Replaces the item in the containment slot for the source. setTarget uses a separate slot
        // in the same way.
        super.giGetElement(sourceFeature).setElement(element);
    }

    /**
	* {@inheritDoc}
	*/
    public void setTarget(IBdcCompatibleItem element) {
        super.giGetElement(targetFeature).setElement(element);
    }

}
