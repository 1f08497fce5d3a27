package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IQBase;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;

import java.util.List;

/**
 * Common base for quantification elements. It holds four contained lists (monitored items,
 * indicators, stop conditions, sequence filters) and four attributes with defaults. The
 * constructor is package-private, so instances come from subclasses such as QImpl that pass their
 * own type.
 */
public class QBaseImpl extends TBaseImpl implements IQBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Initialize the type for the element
	 * @param type the type to initialize.
	 */
	protected static void init(IElementType type) {
		// Takes a type rather than a domain because the subclass owns the type and calls this from
		// its own init after setDomain. TBaseImpl features are attached first. Every list is
		// marked as a containment. Defaults are stored as strings and parsed by the getters.
		TBaseImpl.init(type);
		((ElementTypeImpl) type).addList(monitoreditemsFeature);
		((ListFeatureImpl) monitoreditemsFeature).isContainment(true);
		((ListFeatureImpl) monitoreditemsFeature).addType(IMonitoredItem.type);
		((ElementTypeImpl) type).addList(indicatorsFeature);
		((ListFeatureImpl) indicatorsFeature).isContainment(true);
		((ListFeatureImpl) indicatorsFeature).addType(IIndicator.type);
		((ElementTypeImpl) type).addList(stopconditionsFeature);
		((ListFeatureImpl) stopconditionsFeature).isContainment(true);
		((ListFeatureImpl) stopconditionsFeature).addType(IStopCondition.type);
		((ElementTypeImpl) type).addList(sequencefiltersFeature);
		((ListFeatureImpl) sequencefiltersFeature).isContainment(true);
		((ListFeatureImpl) sequencefiltersFeature).addType(ISequenceFilter.type);
		((ElementTypeImpl) type).addAttribute(restpercFeature);
		((AttributeFeatureImpl) restpercFeature).setDefaultValue("100");
		((ElementTypeImpl) type).addAttribute(xslfileFeature);
		((AttributeFeatureImpl) xslfileFeature).setDefaultValue("");
		((ElementTypeImpl) type).addAttribute(nrtimestampsFeature);
		((AttributeFeatureImpl) nrtimestampsFeature).setDefaultValue("100");
		((ElementTypeImpl) type).addAttribute(keepSeqForIndFeature);
		((AttributeFeatureImpl) keepSeqForIndFeature).setDefaultValue("true");
	}

	/**
	 * A basic constructor for an instance that belongs to a domain
	 * @param type the instance's type
	 */
	QBaseImpl(IElementType type) {
		super(type);
	}

	/**
	 * Add the given value to the array of values for the indicators feature
	 * @param element the value to add
	 */
	public void addIndicator(IIndicator element) {
		super.giGetList(indicatorsFeature).addElement(element);
	}

	/**
	 * Add the given value to the array of values for the monitoreditems feature
	 * @param element the value to add
	 */
	public void addMonitoredItem(IMonitoredItem element) {
		super.giGetList(monitoreditemsFeature).addElement(element);
	}

	/**
	 * Add the given value to the array of values for the sequencefilters feature
	 * @param element the value to add
	 */
	public void addSequenceFilter(ISequenceFilter element) {
		super.giGetList(sequencefiltersFeature).addElement(element);
	}

	/**
	 * Add the given value to the array of values for the stopconditions feature
	 * @param element the value to add
	 */
	public void addStopCondition(IStopCondition element) {
		super.giGetList(stopconditionsFeature).addElement(element);
	}

	/**
	 * Remove all elements from array of values for the indicators feature
	 */
	public void clearIndicators() {
		super.giGetList(indicatorsFeature).clearElements();	
	}

	/**
	 * Remove all elements from array of values for the monitoreditems feature
	 */
	public void clearMonitoredItems() {
		super.giGetList(monitoreditemsFeature).clearElements();	
	}

	/**
	 * Remove all elements from array of values for the sequencefilters feature
	 */
	public void clearSequenceFilters() {
		super.giGetList(sequencefiltersFeature).clearElements();	
	}

	/**
	 * Remove all elements from array of values for the stopconditions feature
	 */
	public void clearStopConditions() {
		super.giGetList(stopconditionsFeature).clearElements();	
	}

	/**
	 * Get the array of values of the indicators property
	 * @return the array of values for the indicators property
	 */
	public List<IIndicator> getIndicators() {
		// Passes the element class to getElements, unlike QPartImpl.getQuantifications.
		return super.giGetList(indicatorsFeature).getElements(IIndicator.class);
	}

	/**
	 * Get the array of values of the monitoreditems property
	 * @return the array of values for the monitoreditems property
	 */
	public List<IMonitoredItem> getMonitoredItems() {
		return super.giGetList(monitoreditemsFeature).getElements(IMonitoredItem.class);
	}

	/**
	 * Get the nrTimeStamps property
	 * @return the nrTimeStamps property value
	 */
	public Integer getNrTimeStamps() {
		String attrString = super.giGetAttribute(nrtimestampsFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		String defValue = nrtimestampsFeature.getDefaultValue();
		// Falls back to the default when parsing gives null, so an unset attribute reads as 100.
		// The equality test skips a second parse when the stored string already equals the
		// default, since parsing that same string has just given null.
		if( result == null && (attrString == null || !attrString.equals(defValue)) )
			result = IntegerType.instance.fromString(defValue);
		return result;
	}

	/**
	 * Get the keepSeqForInd property
	 * @return the keepSeqForInd property value
	 */
	public Boolean getKeepSeqForInd() {
		// Any null parse of the stored value falls back to parsing the "true" default.
		Boolean result = (Boolean) BooleanType.instance.fromString(super.giGetAttribute(keepSeqForIndFeature));
		if( result == null )
			result = (Boolean) BooleanType.instance.fromString(keepSeqForIndFeature.getDefaultValue());
		return result;
	}

	/**
	 * Get the restperc property
	 * @return the restperc property value
	 */
	public Integer getRestPerc() {
		// Uses the same fallback as getNrTimeStamps, so an unset restperc reads as 100.
		String attrString = super.giGetAttribute(restpercFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		String defValue = restpercFeature.getDefaultValue();
		if( result == null && (attrString == null || !attrString.equals(defValue)) )
			result = IntegerType.instance.fromString(defValue);
		return result;
	}

	/**
	 * Get the xslfile property
	 * @return the xslfile property value
	 */
	public String getXslFile() {
		// Read raw, without StringType, and stored raw by setXslFile. Only a null attribute falls
		// back to the declared default.
		String result = super.giGetAttribute(xslfileFeature);
		if( result == null )
			result = xslfileFeature.getDefaultValue();
		return result;
	}

	/**
	 * Get the array of values of the sequencefilters property
	 * @return the array of values for the sequencefilters property
	 */
	public List<ISequenceFilter> getSequenceFilters() {
		return super.giGetList(sequencefiltersFeature).getElements(ISequenceFilter.class);
	}

	/**
	 * Get the array of values of the stopconditions property
	 * @return the array of values for the stopconditions property
	 */
	public List<IStopCondition> getStopConditions() {
		return super.giGetList(stopconditionsFeature).getElements(IStopCondition.class);
	}

	/**
	 * Remove the given value, if any, from array of values for the indicators feature
	 */
	public void removeIndicator(IIndicator element) {
		super.giGetList(indicatorsFeature).removeElement(element);
	}

	/**
	 * Remove the given value, if any, from array of values for the monitoreditems feature
	 */
	public void removeMonitoredItem(IMonitoredItem element) {
		super.giGetList(monitoreditemsFeature).removeElement(element);
	}

	/**
	 * Remove the given value, if any, from array of values for the sequencefilters feature
	 */
	public void removeSequenceFilter(ISequenceFilter element) {
		super.giGetList(sequencefiltersFeature).removeElement(element);
	}

	/**
	 * Remove the given value, if any, from array of values for the stopconditions feature
	 */
	public void removeStopCondition(IStopCondition element) {
		super.giGetList(stopconditionsFeature).removeElement(element);
	}

	/**
	 * Set the nrTimeStamps property
	 * @param value the value to set
	 */
	public void setNrTimeStamps(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(nrtimestampsFeature, stringValue);
	}

	/**
	 * Set the keepSeqForInd property
	 * @param value the value to set
	 */
	public void setKeepSeqForInd(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(keepSeqForIndFeature, stringValue);
	}

	/**
	 * Set the restperc property
	 * @param value the value to set
	 */
	public void setRestPerc(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(restpercFeature, stringValue);
	}

	/**
	 * Set the xslfile property
	 * @param value the value to set
	 */
	public void setXslFile(String value) {
		super.giSetAttribute(xslfileFeature, value);
	}

}
