/*
 * Represents a whole block diagram. It owns lists of components, groups, sequence scripts,
 * processings and connections, and carries an icon, a version and four analysis settings:
 * simulation, sequence exploration, MDP and a fault-tree quantifier. init makes each list a
 * containment list restricted to one element type and gives the settings their default texts. The
 * list methods share one pattern: they fetch the feature's holder through giGetList, then add,
 * remove, clear or read its elements. The three boolean settings are stored sparsely: a setter
 * writes text only when the value differs from the default, and the getter maps a missing or empty
 * value back to that default.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;

import java.util.List;

public class BdcImpl extends NamedElementImpl implements IBdc
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    /**
     * Registers each list, marks it as containment and limits it to one element type, always in
     * the same three steps. The attribute defaults set at the end are "true" for simulation,
     * "false" for sequence exploration and MDP, and "NONE" for the fault tree.
     */
    protected static void init(IDomain domain)
    {
        NamedElementImpl.init(type);
        
        ((ElementTypeImpl)type).setDomain(domain);

        ((ElementTypeImpl)type).addList(componentsFeature);
        ((ListFeatureImpl)componentsFeature).isContainment(true);
        ((ListFeatureImpl)componentsFeature).addType(IBdcComponent.type);

        ((ElementTypeImpl)type).addList(groupsFeature);
        ((ListFeatureImpl)groupsFeature).isContainment(true);
        ((ListFeatureImpl)groupsFeature).addType(IBdcGroup.type);

        ((ElementTypeImpl)type).addList(seqScriptsFeature);
        ((ListFeatureImpl)seqScriptsFeature).isContainment(true);
        ((ListFeatureImpl)seqScriptsFeature).addType(IBdcScript.type);

        ((ElementTypeImpl)type).addList(processingsFeature);
        ((ListFeatureImpl)processingsFeature).isContainment(true);
        ((ListFeatureImpl)processingsFeature).addType(IBdcProcessing.type);
               
        ((ElementTypeImpl)type).addList(connectionsFeature);
        ((ListFeatureImpl)connectionsFeature).isContainment(true);
        ((ListFeatureImpl)connectionsFeature).addType(IBdcConnection.type);

        ((ElementTypeImpl)type).addAttribute(iconFeature);
        ((ElementTypeImpl)type).addAttribute(versionFeature);
        ((ElementTypeImpl)type).addAttribute(simulationFeature);
        ((AttributeFeatureImpl)simulationFeature).setDefaultValue("true");
        ((ElementTypeImpl)type).addAttribute(seqExplorationFeature);
        ((AttributeFeatureImpl)seqExplorationFeature).setDefaultValue("false");
        ((ElementTypeImpl)type).addAttribute(MDPFeature);
        ((AttributeFeatureImpl)MDPFeature).setDefaultValue("false");
        ((ElementTypeImpl)type).addAttribute(faultTreeFeature);
        ((AttributeFeatureImpl)faultTreeFeature).setDefaultValue("NONE");
    }
    
    /**
     * Constructeur
     */
    public BdcImpl()
    {
        super(IBdc.type);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#addComponent(fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent)
     */
    @Override
    public void addComponent(IBdcComponent element)
    {
        // Each add method goes through the list holder of its own feature, so an element only
        // lands in the list whose type init allowed for it.
        super.giGetList(componentsFeature).addElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#addConnection(fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection)
     */
    @Override
    public void addConnection(IBdcConnection element)
    {
        super.giGetList(connectionsFeature).addElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#addGroup(fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup)
     */
    @Override
    public void addGroup(IBdcGroup element)
    {
        super.giGetList(groupsFeature).addElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#addSeqScript(fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript)
     */
    @Override
    public void addSeqScript(IBdcScript element)
    {
        super.giGetList(seqScriptsFeature).addElement(element);
    }
    
    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#addProcessing(fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing)
     */
    @Override
    public void addProcessing(IBdcProcessing element)
    {
        super.giGetList(processingsFeature).addElement(element);        
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#clearComponents()
     */
    @Override
    public void clearComponents()
    {
        // Each clear method empties the whole list of its feature through the holder, leaving the
        // other lists untouched.
        super.giGetList(componentsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#clearConnections()
     */
    @Override
    public void clearConnections()
    {
        super.giGetList(connectionsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#clearGroups()
     */
    @Override
    public void clearGroups()
    {
        super.giGetList(groupsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#clearSeqScripts()
     */
    @Override
    public void clearSeqScripts()
    {
        super.giGetList(seqScriptsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#clearProcessings()
     */
    @Override
    public void clearProcessings()
    {
        super.giGetList(processingsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getComponents()
     */
    @Override
    public List<IBdcComponent> getComponents()
    {
        // Each get method asks the list holder for its elements, typed by the interface class
        // passed in.
        return super.giGetList(componentsFeature).getElements(IBdcComponent.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getConnections()
     */
    @Override
    public List<IBdcConnection> getConnections()
    {
        return super.giGetList(connectionsFeature).getElements(IBdcConnection.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getGroups()
     */
    @Override
    public List<IBdcGroup> getGroups()
    {
        return super.giGetList(groupsFeature).getElements(IBdcGroup.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getSeqScripts()
     */
    @Override
    public List<IBdcScript> getSeqScripts()
    {
        return super.giGetList(seqScriptsFeature).getElements(IBdcScript.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getProcessings()
     */
    @Override
    public List<IBdcProcessing> getProcessings()
    {
        return super.giGetList(processingsFeature).getElements(IBdcProcessing.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getIcon()
     */
    @Override
    public String getIcon()
    {
        String attrString = super.giGetAttribute(iconFeature);
        // StringType converts the stored text, which is null when the attribute holds nothing.
        String result = StringType.instance.fromString(attrString);
            return result;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getVersion()
     */
    @Override
    public String getVersion()
    {
        // The version text is returned as stored, with no conversion and no default.
        return super.giGetAttribute(IBdc.versionFeature);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getSimulation()
     */
    @Override
    public Boolean getSimulation() 
    {
        String attrString = super.giGetAttribute(simulationFeature);
        // Missing or empty text means true, mirroring setSimulation, which stores only false.
        // Example: after setSimulation(true) the attribute is null, so this returns true; after
        // setSimulation(false) it holds the false text, which BooleanType parses back.
        return (attrString != null) && (!attrString.isEmpty()) ? BooleanType.instance.fromString(attrString) : true;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getSeqExploration()
     */
    @Override
    public Boolean getSeqExploration() 
    {
        String attrString = super.giGetAttribute(seqExplorationFeature);
        // Missing or empty text means false, the counterpart of setSeqExploration storing only
        // true; getMDP below follows the same rule.
        return (attrString != null) && (!attrString.isEmpty()) ? BooleanType.instance.fromString(attrString) : false;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getMDP()
     */
    @Override
    public Boolean getMDP() 
    {
        String attrString = super.giGetAttribute(MDPFeature);
        return (attrString != null) && (!attrString.isEmpty()) ? BooleanType.instance.fromString(attrString) : false;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#getFaultTree()
     */
    @Override
    public FtQuantifierType getFaultTree() 
    {
        // The raw text goes straight to FtQuantifierType.fromString; the default "NONE" declared
        // in init is not consulted by this method.
        return FtQuantifierType.fromString(super.giGetAttribute(faultTreeFeature));
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#removeComponent(fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent)
     */
    @Override
    public void removeComponent(IBdcComponent element)
    {
        super.giGetList(componentsFeature).removeElement(element);      
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#removeConnection(fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection)
     */
    @Override
    public void removeConnection(IBdcConnection element)
    {
        super.giGetList(connectionsFeature).removeElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#removeGroup(fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup)
     */
    @Override
    public void removeGroup(IBdcGroup element)
    {
        super.giGetList(groupsFeature).removeElement(element);      
    }
    
    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#removeSeqScript(fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript)
     */
    @Override
    public void removeSeqScript(IBdcScript element)
    {
        super.giGetList(seqScriptsFeature).removeElement(element);      
    }
    
    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#removeProcessing(fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing)
     */
    @Override
    public void removeProcessing(IBdcProcessing element)
    {
        super.giGetList(processingsFeature).removeElement(element);        
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setIcon(java.lang.String)
     */
    @Override
    public void setIcon(String value)
    {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(iconFeature, stringValue);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setVersion(java.lang.String)
     */
    @Override
    public void setVersion(String value)
    {
        // Stored verbatim; getVersion returns the same text.
        super.giSetAttribute(IBdc.versionFeature, value);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setSimulation(java.lang.Boolean)
     */
    @Override
    public void setSimulation(Boolean value)
    {
        // Only false is written; true and null both store null, which getSimulation reads as true,
        // so the attribute stays absent at its default. Example: setSimulation(Boolean.TRUE)
        // leaves null stored.
        super.giSetAttribute(simulationFeature, (value != null) && (!value) ? BooleanType.instance.toString(value) : null);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setSeqExploration(java.lang.Boolean)
     */
    @Override
    public void setSeqExploration(Boolean value)
    {
        // Only true is written; false or null stores null, which getSeqExploration reads back as
        // false.
        super.giSetAttribute(seqExplorationFeature, (value != null) && (value) ? BooleanType.instance.toString(value) : null);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setFaultTree(fr.zalvonex.pycatshoo.core.model.bdc.FtQuantifierType)
     */
    @Override
    public void setFaultTree(FtQuantifierType value) 
    {
        // A null quantifier stores null; any other value is stored as its toString text, which
        // getFaultTree parses back.
        super.giSetAttribute(faultTreeFeature, value != null ? value.toString() : null);       
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdc#setMDP(java.lang.Boolean)
     */
    @Override
    public void setMDP(Boolean value) 
    {
        // Uses the same sparse storage as setSeqExploration: only true is written, and false or
        // null stores null, which getMDP reads back as false.
        super.giSetAttribute(MDPFeature, (value != null) && (value) ? BooleanType.instance.toString(value) : null);
    }
}
