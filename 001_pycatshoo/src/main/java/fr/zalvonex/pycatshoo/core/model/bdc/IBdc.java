package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

/**
 * Root BDC element of type "bdc". It holds the lists of components, connections, groups, sequence
 * scripts and processings, plus scalar settings. Each list feature matches the adder, getter,
 * remover and reset of the same name below.
 */
public interface IBdc extends INamedElement {

	IListFeature				componentsFeature			= new ListFeatureImpl("components");
	IListFeature				connectionsFeature		= new ListFeatureImpl("connections");
	IListFeature				groupsFeature					= new ListFeatureImpl("groups");
	IListFeature				seqScriptsFeature			= new ListFeatureImpl("seqScripts");
	IListFeature				processingsFeature		= new ListFeatureImpl("processings");

	/**
	 * icon and version are stored as plain strings with no format imposed here.
	 */
	IAttributeFeature		iconFeature						= new AttributeFeatureImpl("icon", (IType) StringType.instance);
	IAttributeFeature		versionFeature				= new AttributeFeatureImpl("version", (IType) StringType.instance);
	/**
	 * simulation, seqExploration and MDP are boolean-typed, but their getters return Boolean, so a
	 * null result is possible by type. Callers that unbox should account for it.
	 */
	IAttributeFeature		simulationFeature			= new AttributeFeatureImpl("simulation", (IType) BooleanType.instance);
	IAttributeFeature		seqExplorationFeature	= new AttributeFeatureImpl("seqExploration", (IType) BooleanType.instance);
	IAttributeFeature		MDPFeature						= new AttributeFeatureImpl("MDP", (IType) BooleanType.instance);
	/**
	 * Typed by FtQuantifierType.enumInstance, the same enum that setFaultTree and getFaultTree
	 * use.
	 */
	IAttributeFeature		faultTreeFeature			= new AttributeFeatureImpl("faultTree", FtQuantifierType.enumInstance);

	IElementType				type									= ElementTypeImpl.create("bdc");

	/**
	 * COMPONENTS adder
	 * 
	 * @param elt_ the value to add to the field COMPONENTS
	 */
	public void addComponent(IBdcComponent elt_);

	/**
	 * CONNECTIONS adder
	 * 
	 * @param elt_ the value to add to the field CONNECTIONS
	 */
	public void addConnection(IBdcConnection elt_);

	/**
	 * GROUPS adder
	 * 
	 * @param elt_ the value to add to the field GROUPS
	 */
	public void addGroup(IBdcGroup elt_);

	/**
	 * SEQ_SCRIPTS adder
	 * 
	 * @param elt_ the value to add to the field SEQ_SCRIPTS
	 */
	public void addSeqScript(IBdcScript elt_);

	/**
	 * PROCESSINGS adder
	 * 
	 * @param elt_ the value to add to the field PROCESSINGS
	 */
	public void addProcessing(IBdcProcessing elt_);

	/**
	 * COMPONENTS reset
	 */
	public void clearComponents();

	/**
	 * CONNECTIONS reset
	 */
	public void clearConnections();

	/**
	 * GROUPS reset
	 */
	public void clearGroups();

	/**
	 * SEQ_SCRIPTS reset
	 */
	public void clearSeqScripts();

	/**
	 * PROCESSINGS reset
	 */
	public void clearProcessings();

	/**
	 * COMPONENTS getter
	 * 
	 * @return the value of the field COMPONENTS
	 */
	public List<IBdcComponent> getComponents();

	/**
	 * CONNECTIONS getter
	 * 
	 * @return the value of the field CONNECTIONS
	 */
	public List<IBdcConnection> getConnections();

	/**
	 * GROUPS getter
	 * 
	 * @return the value of the field GROUPS
	 */
	public List<IBdcGroup> getGroups();

	/**
	 * SEQ_SCRIPTS getter
	 * 
	 * @return the value of the field SEQ scripts
	 */
	public List<IBdcScript> getSeqScripts();

	/**
	 * PROCESSINGS getter
	 * 
	 * @return the value of the field Processings
	 */
	public List<IBdcProcessing> getProcessings();

	/**
	 * ICON getter
	 * 
	 * @return the value of the field ICON
	 */
	public String getIcon();

	/**
	 * VERSION getter
	 * 
	 * @return the value of the field VERSION
	 */
	public String getVersion();

	/**
	 * SIMULATION getter
	 * 
	 * @return the value of the field SIMULATION
	 */
	public Boolean getSimulation();

	/**
	 * SEQ_EXPLORATION getter
	 * 
	 * @return the value of the field SEQ_EXPLORATION
	 */
	public Boolean getSeqExploration();

	/**
	 * MDP getter
	 * 
	 * @return the value of the field MDP
	 */
	public Boolean getMDP();

	/**
	 * FAULT_TREE getter
	 * 
	 * @return the value of the field FAULT_TREE
	 */
	public FtQuantifierType getFaultTree();

	/**
	 * COMPONENTS remover
	 * 
	 * @param elt_ the value to remove from the field COMPONENTS
	 */
	public void removeComponent(IBdcComponent elt_);

	/**
	 * CONNECTIONS remover
	 * 
	 * @param elt_ the value to remove from the field CONNECTIONS
	 */
	public void removeConnection(IBdcConnection elt_);

	/**
	 * GROUPS remover
	 * 
	 * @param elt_ the value to remove from the field GROUPS
	 */
	public void removeGroup(IBdcGroup elt_);

	/**
	 * SEQ_SCRIPTS remover
	 * 
	 * @param elt_ the value to remove from the field SEQ_SCRIPTS
	 */
	public void removeSeqScript(IBdcScript elt_);

	/**
	 * PROCESSINGS remover
	 * 
	 * @param elt_ the value to remove from the field PROCESSINGS
	 */
	public void removeProcessing(IBdcProcessing elt_);

	/**
	 * ICON setter
	 * 
	 * @param icon the value to set to the field icon (type String)
	 */
	public void setIcon(String icon);

	/**
	 * VERSION setter
	 * 
	 * @param version the value to set to the field version (type String)
	 */
	public void setVersion(String version);

	/**
	 * SIMULATION setter
	 * 
	 * @param simulation the value to set to the field simulation (type Boolean)
	 */
	public void setSimulation(Boolean simulation);

	/**
	 * SEQ_EXPLORATION setter
	 * 
	 * @param seqExploration the value to set to the field seqExploration (type Boolean)
	 */
	public void setSeqExploration(Boolean seqExploration);

	/**
	 * MDP setter
	 * 
	 * @param mdp the value to set to the field MDP (type Boolean)
	 */
	public void setMDP(Boolean mdp);

	/**
	 * FAULT_TREE setter
	 * 
	 * @param faultTree the value to set to the field FAULT_TREE
	 */
	public void setFaultTree(FtQuantifierType faultTree);

}
