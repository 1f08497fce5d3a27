/*
 * Describes an indicator within a result: an expression string, a sequence count and a list of
 * contained stats, each stored through a feature constant declared here. The feature constants and
 * the element type are shared statics. IndicatorImpl.init attaches them to the type, making stats
 * a containment list restricted to IStat, and the accessors read and write through those features.
 */
package fr.zalvonex.pycatshoo.core.model.result;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.IntegerType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

public interface IIndicator extends INamedElement {

	/*
	 * FEATURES
	 */
	
	// ATTRIBUTES
	
	IAttributeFeature exprFeature = new AttributeFeatureImpl("expr", StringType.instance);
	
	IAttributeFeature nbSeqFeature = new AttributeFeatureImpl("nbSeq", IntegerType.instance);
	
	// LISTS
	
	IListFeature statsFeature = new ListFeatureImpl("stats");
	
	// ELEMENT TYPE
	
	IElementType type = ElementTypeImpl.create("indicator");
	
	/*
	 * ATTRIBUTE ACCESSORS
	 */
	
	String getExpr();
	
	/**
	 * IndicatorImpl returns 1 when the stored text is null or empty; otherwise it parses the text
	 * with Integer.valueOf, which throws on non-numeric text.
	 */
	Integer getNbSeq();
	
	/*
	 * LIST ACCESSORS
	 */
	
	List<IStat> getStats();

	/*
	 * ATTRIBUTE SETTERS
	 */
	
	void setExpr(String x);
	
	/**
	 * IndicatorImpl stores the decimal string of x, or null when x is null.
	 */
	void setNbSeq(Integer x);
	
	/*
	 * LIST OPERATIONS
	 */
	
	void addStat(IStat x);
	
	void removeStat(IStat x);
	
	void clearStats();

}
