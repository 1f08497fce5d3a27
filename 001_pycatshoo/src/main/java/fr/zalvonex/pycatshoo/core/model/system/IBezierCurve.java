/*
 * Declares a line shape defined by a list of points, together with the feature and type constants
 * under which the model domain stores it.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;

import java.util.List;

public interface IBezierCurve extends ILineType {
	
	/**
	 * The list is stored under the "points" feature; the point accessors below all work on it.
	 */
	public final static IListFeature pointsFeature = new ListFeatureImpl("points");

	final public static IElementType type = ElementTypeImpl.create("bezierCurve");

	void addPoint(IPoint part0);

	void clearPoints();

	List<IPoint> getPoints();

	void removePoint(IPoint part0);

}
