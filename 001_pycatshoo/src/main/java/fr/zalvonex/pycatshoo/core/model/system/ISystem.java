package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.resource.ResourceModificationListener;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

/**
 * Interface representing a system model.
 * Extends the INamedElement interface.
 * 
 * A system model holds connections, layers, pages and profiles,
 * as well as quantifications (Q), SEs, FTs, MDPs and processings.
 */
public interface ISystem 
extends INamedElement {

	/**
	 * As elsewhere, these are shared static constants. Each list feature is created from its name
	 * alone, and the element type of each list (IConnection, ILayer, IPage, IProfile and the
	 * others) is fixed only by the typed methods of this interface.
	 */
	final IListFeature connectionsFeature = new ListFeatureImpl("connections");
	final IListFeature layersFeature = new ListFeatureImpl("layers");
	final IListFeature pagesFeature = new ListFeatureImpl("pages");
	final IListFeature profilesFeature = new ListFeatureImpl("profiles");
	/**
	 * These four names are upper case, unlike the other list names; the strings are the feature
	 * names as they stand, so changing their case changes the name.
	 */
	final IListFeature qsFeature = new ListFeatureImpl("Qs");
	final IListFeature sesFeature = new ListFeatureImpl("SEs");
	/**
	 * The clear methods for these two lists are clearFT() and clearMDP(), in the singular, while
	 * their getters are getFTs() and getMDPs().
	 */
	final IListFeature ftsFeature = new ListFeatureImpl("FTs");
	final IListFeature mdpsFeature = new ListFeatureImpl("MDPs");
	/**
	 * Unlike the other lists, processings have no clear method here; emptying this list means
	 * removing each entry.
	 */
	final IListFeature processingsFeature = new ListFeatureImpl("processings");
	/**
	 * Element features, not list features: each refers to one part element at most, unlike the Qs,
	 * SEs and FTs lists above.
	 */
	final IElementFeature qpartFeature = new ElementFeatureImpl("qpart");
	final IElementFeature separtFeature = new ElementFeatureImpl("separt");
	final IElementFeature ftpartFeature = new ElementFeatureImpl("ftpart");
	/**
	 * getType() and setType(String) take and return a String, matching this attribute. It is
	 * distinct from the element type constant below, which is fixed as "system".
	 */
	final IAttributeFeature typeFeature = new AttributeFeatureImpl("type",StringType.instance);

	/**
	 * Element type shared by every system model; the model's own type string is held separately in
	 * the "type" attribute above.
	 */
	final IElementType type = ElementTypeImpl.create("system");

	/**
	 * Adds a connection to the system model.
	 * 
	 * @param  connection
	 * 			the connection to add
	 */
	void addConnection(IConnection connection);

	/**
	 * Adds a layer to the system model.
	 * 
	 * @param  layer
	 * 			the layer to add
	 */
	void addLayer(ILayer layer);

	/**
	 * Adds a page to the system model.
	 * 
	 * @param  page
	 * 			the page to add
	 */
	void addPage(IPage page);

	/**
	 * Adds a profile to the system model.
	 * 
	 * @param  profile
	 * 			the profile to add
	 */
	void addProfile(IProfile profile);

	/**
	 * Removes all connections from the system model.
	 */
	void clearConnections();

	/**
	 * Removes all layers from the system model.
	 */
	void clearLayers();

	/**
	 * Removes all pages from the system model.
	 */
	void clearPages();

	/**
	 * Removes all profiles from the system model.
	 */
	void clearProfiles();

	/**
	 * Returns the list of connections in the system model.
	 * 
	 * @return the list of connections
	 */
	List<IConnection> getConnections();

	/**
	 * Returns the list of layers in the system model.
	 * 
	 * @return the list of layers
	 */
	List<ILayer> getLayers();

	/**
	 * Returns the list of pages in the system model.
	 * 
	 * @return the list of pages
	 */
	List<IPage> getPages();

	/**
	 * Returns the list of profiles in the system model.
	 * 
	 * @return the list of profiles
	 */
	List<IProfile> getProfiles();

	/**
	 * Returns the type of the system model.
	 * 
	 * @return the type of the system model
	 */
	String getType();

	/**
	 * Removes a connection from the system model.
	 * 
	 * @param  connection
	 * 			the connection to remove
	 */
	void removeConnection(IConnection connection);

	/**
	 * Removes a layer from the system model.
	 * 
	 * @param  layer
	 * 			the layer to remove
	 */
	void removeLayer(ILayer layer);

	/**
	 * Removes a page from the system model.
	 * 
	 * @param  page
	 * 			the page to remove
	 */
	void removePage(IPage page);

	/**
	 * Removes a profile from the system model.
	 * 
	 * @param  profile
	 * 			the profile to remove
	 */
	void removeProfile(IProfile profile);

	/**
	 * Sets the type of the system model.
	 * 
	 * @param type of the system model
	 */
	void setType(String type);

	/**
	 * Adds a quantification to the system model.
	 * 
	 * @param  quantification
	 * 		the quantification to be added to the system model
	 */
	void addQ(IQ quantification);

	/**
	 * Removes all quantifications from the system model.
	 */
	void clearQs();

	/**
	 * Returns the list of quantifications in the system model.
	 * 
	 * @return the list of quantifications
	 */
	List<IQ> getQs();

	/**
	 * Removes a quantification from the system model.
	 * 
	 * @param  quantification
	 * 		the quantification to be removed from the system model
	 */
	void removeQ(IQ quantification);

	/**
	 * Adds an SE to the system model.
	 * 
	 * @param se the SE to add
	 */
	void addSE(ISE se);

	/**
	 * Clears all SEs from the system model.
	 */
	void clearSEs();

	/**
	 * Returns the list of SEs in the system model.
	 * 
	 * @return the list of SEs
	 */
	List<ISE> getSEs();

	/**
	 * Removes an SE from the system model.
	 * 
	 * @param se the SE to remove
	 */
	void removeSE(ISE se);

	/**
	 * Adds a Fault Tree (FT) to the system model.
	 * 
	 * @param ft the Fault Tree to add
	 */
	void addFT(IFT ft);

	/**
	 * Clears all Fault Trees (FT) from the system model.
	 */
	void clearFT();

	/**
	 * Returns the list of Fault Trees (FT) in the system model.
	 * 
	 * @return the list of Fault Trees (FT)
	 */
	List<IFT> getFTs();

	/**
	 * Removes a Fault Tree (FT) from the system model.
	 * 
	 * @param ft the Fault Tree to remove
	 */
	void removeFT(IFT ft);

	/**
	 * Adds a Markov Decision Process (MDP) to the system model.
	 * 
	 * @param mdp the Markov Decision Process to add
	 */
	void addMDP(IMDP mdp);

	/**
	 * Clears all Markov Decision Processes (MDP) from the system model.
	 */
	void clearMDP();

	/**
	 * Returns the list of Markov Decision Processes (MDP) in the system model.
	 * 
	 * @return the list of Markov Decision Processes (MDP)
	 */
	List<IMDP> getMDPs();

	/**
	 * Removes a Markov Decision Process (MDP) from the system model.
	 * 
	 * @param mdp the Markov Decision Process to remove
	 */
	void removeMDP(IMDP mdp);

	/**
	 * Adds a processing to the system model.
	 *
	 * @param processing the processing to add
	 */
	void addProcessing(IProcessing processing);

	/**
	 * Removes a processing from the system model.
	 *
	 * @param processing the processing to remove
	 */
	void removeProcessing(IProcessing processing);

	/**
	 * Returns the list of processings in the system model.
	 *
	 * @return the list of processings
	 */
	List<IProcessing> getProcessings();

	/**
	 * Updates the system model.
	 */
	void update();

	/**
	 * Returns the resource modification listener for the system model.
	 *
	 * @return the resource modification listener
	 */
	ResourceModificationListener getResourceModificationListener();
}
