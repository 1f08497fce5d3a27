/*
 * Models a message box element that owns a list of input ports and a list of output ports, on top
 * of the shared display name, description and enabled flag. init attaches the type to a domain,
 * adds the inherited features and then the two containment lists, both restricted to message-box
 * ports. The remaining methods work on those lists through the inherited list holders. Equality is
 * structural: two boxes match when their names agree and their input and output ports match.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;

import java.util.List;

public class BdcMessageBoxImpl extends BdcElementImpl implements IBdcMessageBox
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    /**
     * The steps run in this order: the domain first, then the common element features, then the
     * two port lists.
     */
    protected static void init(IDomain domain)
    {
        ((ElementTypeImpl)type).setDomain(domain);
        BdcElementImpl.init(type);
        
        ((ElementTypeImpl)type).addList(inputsFeature);
        ((ListFeatureImpl)inputsFeature).isContainment(true);
        ((ListFeatureImpl)inputsFeature).addType(IBdcMessageBoxPort.type);

        ((ElementTypeImpl)type).addList(outputsFeature);
        ((ListFeatureImpl)outputsFeature).isContainment(true);
        ((ListFeatureImpl)outputsFeature).addType(IBdcMessageBoxPort.type);
    }

    /**
     * Constructeur
     */
    public BdcMessageBoxImpl()
    {
        super(IBdcMessageBox.type);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#addInput(fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort)
     */
    @Override
    public void addInput(IBdcMessageBoxPort element)
    {
        super.giGetList(inputsFeature).addElement(element);     
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#addOutput(fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort)
     */
    @Override
    public void addOutput(IBdcMessageBoxPort element)
    {
        super.giGetList(outputsFeature).addElement(element);        
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#clearInputs()
     */
    @Override
    public void clearInputs()
    {
        super.giGetList(inputsFeature).clearElements();             
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#clearOutputs()
     */
    @Override
    public void clearOutputs()
    {
        super.giGetList(outputsFeature).clearElements();        
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#getInputs()
     */
    @Override
    public List<IBdcMessageBoxPort> getInputs()
    {
        return super.giGetList(inputsFeature).getElements(IBdcMessageBoxPort.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#getOutputs()
     */
    @Override
    public List<IBdcMessageBoxPort> getOutputs()
    {
        return super.giGetList(outputsFeature).getElements(IBdcMessageBoxPort.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#removeInput(fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort)
     */
    @Override
    public void removeInput(IBdcMessageBoxPort element)
    {
        super.giGetList(inputsFeature).removeElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox#removeOutput(fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort)
     */
    @Override
    public void removeOutput(IBdcMessageBoxPort element)
    {
        super.giGetList(outputsFeature).removeElement(element);        
    }

	@Override
	public boolean equals(Object other) {
		// Unlike the base class, this accepts any IBdcMessageBox implementation rather than only
		// this exact class, and then requires equal names.
		if (!(other instanceof IBdcMessageBox) || (other == null)
			||	(!getName().equals(((IBdcElement)other).getName())))
			return false;
        List<IBdcMessageBoxPort> ps = getOutputs();
        List<IBdcMessageBoxPort> ops = ((IBdcMessageBox)other).getOutputs();
        // Outputs must have the same count, and each of this box's outputs must be found in the
        // other's list. contains relies on port equality, which compares aliases. Order does not
        // matter: outputs [x, y] match [y, x].
        if (ps.size() != ops.size())
        	return false;
        for (IBdcMessageBoxPort p : ps)
        	if (!ops.contains(p))
        		return false;
        // Inputs are checked the same way, and only once the outputs have passed.
        ps = getInputs();
        ops = ((IBdcMessageBox)other).getInputs();
        if (ps.size() != ops.size())
        	return false;
        for (IBdcMessageBoxPort p : ps)
        	if (!ops.contains(p))
        		return false;
        return true;
	}
}
