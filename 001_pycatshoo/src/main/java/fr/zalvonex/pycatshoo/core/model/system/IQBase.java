package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

import java.util.List;

/**
 * This interface represents the IQ base in the system.
 * It extends the ITBase interface.
 */
public interface IQBase 
extends ITBase {

	/**
	 * Interface fields are implicitly public static final, so each feature below is built once and
	 * shared by IQ and ISE through this interface. IQBase declares no element type; each
	 * sub-interface supplies its own.
	 */
	final IListFeature indicatorsFeature = new ListFeatureImpl("indicators");
	/**
	 * This feature name is camel-case while its neighbours are lower case; the string is the name
	 * itself, so changing its case gives a different name.
	 */
	final IAttributeFeature keepSeqForIndFeature = new AttributeFeatureImpl("keepSeqForInd",BooleanType.instance);
	/**
	 * A list feature is created from a name only and carries no element type; the element type of
	 * each list here comes only from the typed add, get and remove methods below.
	 */
	final IListFeature monitoreditemsFeature = new ListFeatureImpl("monitoreditems");
	final IAttributeFeature nrtimestampsFeature = new AttributeFeatureImpl("nrtimestamps", IntegerType.instance);
	/**
	 * Declared as a plain Integer; nothing at the feature level limits the percentage to the range
	 * 0 to 100.
	 */
	final IAttributeFeature restpercFeature = new AttributeFeatureImpl("restperc", IntegerType.instance);
	final IAttributeFeature xslfileFeature = new AttributeFeatureImpl("xslfile", StringType.instance);
	final IListFeature sequencefiltersFeature = new ListFeatureImpl("sequencefilters");
	/**
	 * Stop conditions and sequence filters are kept in separate lists even though both element
	 * types use the same expr, type and active feature names.
	 */
	final IListFeature stopconditionsFeature = new ListFeatureImpl("stopconditions");

	/**
	 * Adds an indicator to the list of indicators.
	 * 
	 * @param indicator The indicator to add.
	 */
	void addIndicator(IIndicator indicator);

	/**
	 * Adds a monitored item to the list of monitored items.
	 * 
	 * @param monitoreditem The monitored item to add.
	 */
	void addMonitoredItem(IMonitoredItem monitoreditem);

	/**
	 * Adds a sequence filter to the list of sequence filters.
	 * 
	 * @param sequenceFilter The sequence filter to add.
	 */
	void addSequenceFilter(ISequenceFilter sequenceFilter);

	/**
	 * Adds a stop condition to the list of stop conditions.
	 * 
	 * @param stopCondition The stop condition to add.
	 */
	void addStopCondition(IStopCondition stopCondition);

	/**
	 * Clears the list of indicators.
	 */
	void clearIndicators();

	/**
	 * Clears the list of monitored items.
	 */
	void clearMonitoredItems();

	/**
	 * Clears the list of sequence filters.
	 */
	void clearSequenceFilters();

	/**
	 * Clears the list of stop conditions.
	 */
	void clearStopConditions();

	/**
	 * Returns the list of indicators.
	 * 
	 * @return The list of indicators.
	 */
	List<IIndicator> getIndicators();

	/**
	 * Returns the list of monitored items.
	 * 
	 * @return The list of monitored items.
	 */
	List<IMonitoredItem> getMonitoredItems();

	/**
	 * Returns the nr time stamps.
	 * 
	 * @return The nr time stamps.
	 */
	Integer getNrTimeStamps();
	
	/**
	 * Returns the keep seq for ind.
	 * 
	 * @return The keep seq for ind.
	 */
	Boolean getKeepSeqForInd();

	/**
	 * Returns the restitution percentage.
	 * 
	 * @return the restitution percentage
	 */
	Integer getRestPerc();

	/**
	 * Returns the XSL file path.
	 * 
	 * @return the XSL file path
	 */
	String getXslFile();

	/**
	 * Returns the list of sequence filters.
	 * 
	 * @return the list of sequence filters
	 */
	List<ISequenceFilter> getSequenceFilters();

	/**
	 * Returns the list of stop conditions.
	 * 
	 * @return the list of stop conditions
	 */
	List<IStopCondition> getStopConditions();

	/**
	 * Removes the specified indicator from the list of indicators.
	 * 
	 * @param indicator the indicator to be removed
	 */
	void removeIndicator(IIndicator indicator);

	/**
	 * Removes the specified monitored item from the list of monitored items.
	 * 
	 * @param monitoredItem the monitored item to be removed
	 */
	void removeMonitoredItem(IMonitoredItem monitoredItem);

	/**
	 * Removes the specified sequence filter from the list of sequence filters.
	 * 
	 * @param sequenceFilter the sequence filter to be removed
	 */
	void removeSequenceFilter(ISequenceFilter sequenceFilter);

	/**
	 * Removes the specified stop condition from the list of stop conditions.
	 * 
	 * @param stopCondition the stop condition to be removed
	 */
	void removeStopCondition(IStopCondition stopCondition);
	
	/**
	 * Sets the nr time stamps
	 * 
	 * @param nrTimeStamps
	 * 			the nr time stamps as an Integer
	 */
	void setNrTimeStamps(Integer nrTimeStamps);

	/**
	 * Sets the keep seq for ind
	 * 
	 * @param keepSeqForInd
	 * 			the keep seq for ind as Boolean
	 */
	void setKeepSeqForInd(Boolean keepSeqForInd);
	
	/**
	 * Sets the restitution percentage.
	 * 
	 * @param restPerc
	 * 			the restitution percentage
	 */
	void setRestPerc(Integer restPerc);

	/**
	 * Sets the XSL file path.
	 * 
	 * @param xslFile
	 * 			the XSL file path
	 */
	void setXslFile(String xslFile);

}
