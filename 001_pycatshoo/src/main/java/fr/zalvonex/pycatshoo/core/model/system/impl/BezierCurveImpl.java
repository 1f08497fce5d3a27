/*
 * Model element for a Bezier curve line type whose control points live in a list feature of the
 * generic element framework. init configures the shared static type once: it sets the domain,
 * declares inheritance from the line type and registers the point list. Each accessor then
 * delegates to the list holder that giGetList returns for that feature.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;

import java.util.List;

public class BezierCurveImpl extends ElementImpl implements IBezierCurve {

	public static final long	serialVersionUID	= 1L;

	public BezierCurveImpl() {
		super(IBezierCurve.type);
	}

	/**
	 * The points list is marked as containment, so points added through addPoint belong to the
	 * curve. Its entries are restricted to the point type.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
		((ElementTypeImpl)type).addInherited(ILineType.type);
		((ElementTypeImpl)type).addList(pointsFeature);
		((ListFeatureImpl)pointsFeature).isContainment(true);
		((ListFeatureImpl)pointsFeature).addType(IPoint.type);
	}


	@Override
	public void addPoint(IPoint element) {
		super.giGetList(pointsFeature).addElement(element);
	}


	@Override
	public void clearPoints() {
		super.giGetList(pointsFeature).clearElements();
	}


	@Override
	public List<IPoint> getPoints() {
		return super.giGetList(pointsFeature).getElements();
	}


	@Override
	public void removePoint(IPoint element) {
		super.giGetList(pointsFeature).removeElement(element);
	}

}
