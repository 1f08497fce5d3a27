/*
 * Domain factory for this package's model elements. It offers a general create method that takes
 * an element type, plus one typed create method per element kind. A single shared instance backed
 * by PycatshooSystemDomainImpl is exposed as a constant.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.system.impl.PycatshooSystemDomainImpl;

public interface IPycatshooSystemDomain extends IDomain {

	/**
	 * Interface fields are implicitly static and final, so this implementation is built once when
	 * the interface is initialised and every caller shares it.
	 */
	IPycatshooSystemDomain instance = new PycatshooSystemDomainImpl();

	@Override
	public IElement create(IElementType elementType);

	public IBezierCurve createBezierCurve();

	public IPoint createPoint();

	public IComponent createComponent();

	public IConnection createConnection();

	public IConnectionElement createConnectionElement();

	public IConnectionLayout createConnectionLayout();

	public IDirectLine createDirectLine();

	public IIndicator createIndicator();

	public ILayer createLayer();

	/**
	 * Returns the base ILineType rather than a dedicated subtype, unlike createDirectLine.
	 */
	public ILineType createRectLine();

	public ILinkObj createLinkObj();

	public IMonitoredItem createMonitoredItem();

	public IOutPort createOutPort();

	public IPage createPage();

	public IProfile createProfile();

	public IPythonCode createPythonCode();

	public IQ createQ();

	public IQPart createQPart();

	public ISE createSE();

	public IFT createFT();

	public IMDP createMDP();

	public IFTPart createFTPart();

	public IProcessing createProcessing();

	public IParameterValue createParameterValue();

	public IRestitution createRestitution();

	public ISequenceFilter createSequenceFilter();

	public IStopCondition createStopCondition();

	public ISubstitution createSubstitution();

	public ITransitionStrategy createTransitionStrategy();

	public ISystem createSystem();

}
