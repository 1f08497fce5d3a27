/*
 * Builds the element model for the "pycatshooSystem" domain: it maps each element type to a
 * factory that builds the matching implementation object, and it registers those types with the
 * base Domain. A caller turns an IElementType into an instance through create, which hands off to
 * one of the createX methods. Each of those methods returns a new object and keeps no state. The
 * one-time set-up lives in init, which is guarded by a static flag shared by every instance. init
 * first has each implementation class wire its static type to this domain, and only then adds the
 * types to the domain.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.Domain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IComputation;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionElement;
import fr.zalvonex.pycatshoo.core.model.system.IConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.system.IDirectLine;
import fr.zalvonex.pycatshoo.core.model.system.IFT;
import fr.zalvonex.pycatshoo.core.model.system.IFTPart;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.ILineType;
import fr.zalvonex.pycatshoo.core.model.system.ILinkObj;
import fr.zalvonex.pycatshoo.core.model.system.IMDP;
import fr.zalvonex.pycatshoo.core.model.system.IMonitoredItem;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IPoint;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IPythonCode;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQPart;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;
import fr.zalvonex.pycatshoo.core.model.system.IRestitution;
import fr.zalvonex.pycatshoo.core.model.system.ISE;
import fr.zalvonex.pycatshoo.core.model.system.ISequenceFilter;
import fr.zalvonex.pycatshoo.core.model.system.IStopCondition;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.core.model.system.ITransitionStrategy;

/**
 * Acts as the single factory and type registry for the system model; every createX method returns
 * a fresh object, so two calls never share an element.
 */
public class PycatshooSystemDomainImpl extends Domain implements IPycatshooSystemDomain {

	/**
	 * Static, so it is shared by all instances of this class in the running JVM rather than kept
	 * per domain object.
	 */
	protected static boolean initialized = false;

	public PycatshooSystemDomainImpl() {
		// Names the domain "pycatshooSystem" in the base Domain.
		super("pycatshooSystem");
		// Sets the domain version to the empty string.
		super.setVersion("");
	}

	/**
	 * Create a new instance of the specified element type
	 * @return a new instance of the specified type
	 * @param type the element type managed by the domain
	 */
	@Override
	public IElement create(IElementType type) {
		// Tests the types one after another with equals, so the first match wins. IPoint accepts
		// both its current type and IPoint.oldType, so either name builds a PointImpl:
		// create(IPoint.oldType) goes to createPoint and returns a new PointImpl.
		if( type.equals( ISystem.type) ) return createSystem();
		else if( type.equals( ILayer.type) ) return createLayer();
		else if( type.equals( IPage.type) ) return createPage();
		else if( type.equals( IComponent.type) ) return createComponent();
		else if( type.equals( IQPart.type) ) return createQPart();
		else if( type.equals( IFTPart.type) ) return createFTPart();
		else if( type.equals( IQ.type) ) return createQ();
		else if( type.equals( ISE.type) ) return createSE();
		else if( type.equals( IFT.type) ) return createFT();
		else if( type.equals( IMDP.type) ) return createMDP();
		else if( type.equals( IProcessing.type) ) return createProcessing();
		else if( type.equals( IParameterValue.type) ) return createParameterValue();
		else if( type.equals( IStopCondition.type) ) return createStopCondition();
		else if( type.equals( ISequenceFilter.type) ) return createSequenceFilter();
		else if( type.equals( IIndicator.type) ) return createIndicator();
		else if( type.equals( IRestitution.type) ) return createRestitution();
		else if( type.equals( IMonitoredItem.type) ) return createMonitoredItem();
		else if( type.equals( IOutPort.type) ) return createOutPort();
		else if( type.equals( IConnection.type) ) return createConnection();
		else if( type.equals( IConnectionLayout.type) ) return createConnectionLayout();
		else if( type.equals( IRectLine.type) ) return createRectLine();
		else if( type.equals( IBezierCurve.type) ) return createBezierCurve();
		else if( type.equals( IDirectLine.type) ) return createDirectLine();
		else if( type.equals( IPoint.type) || type.equals( IPoint.oldType) ) return createPoint();
		else if( type.equals( IConnectionElement.type) ) return createConnectionElement();
		else if( type.equals( ILinkObj.type) ) return createLinkObj();
		else if( type.equals( IProfile.type) ) return createProfile();
		else if( type.equals( ISubstitution.type) ) return createSubstitution();
		else if( type.equals( IPythonCode.type) ) return createPythonCode();
		else if( type.equals( ITransitionStrategy.type) ) return createTransitionStrategy();
		// Reached by any type not listed above, so callers must handle a null result. Passing a
		// null type throws NullPointerException at the first equals call instead of reaching this
		// line.
		return null;
	}


	@Override
	public IBezierCurve createBezierCurve() {
		IBezierCurve element = new BezierCurveImpl();
		return element;
	}

	@Override
	public IPoint createPoint() {
		IPoint element = new PointImpl();
		return element;
	}

	@Override
	public IComponent createComponent() {
		IComponent element = new ComponentImpl();
		return element;
	}

	@Override
	public IConnection createConnection() {
		IConnection element = new ConnectionImpl();
		return element;
	}

	@Override
	public IConnectionElement createConnectionElement() {
		IConnectionElement element = new ConnectionElementImpl();
		return element;
	}

	@Override
	public IConnectionLayout createConnectionLayout() {
		IConnectionLayout element = new ConnectionLayoutImpl();
		return element;
	}

	@Override
	public IDirectLine createDirectLine() {
		IDirectLine element = new DirectLineImpl();
		return element;
	}

	@Override
	public IIndicator createIndicator() {
		IIndicator element = new IndicatorImpl();
		return element;
	}

	@Override
	public ILayer createLayer() {
		ILayer element = new LayerImpl();
		return element;
	}

	/**
	 * Builds a RectLineImpl but declares ILineType as its return type; create still returns it
	 * unchanged for IRectLine.type.
	 */
	@Override
	public ILineType createRectLine() {
		ILineType element = new RectLineImpl();
		return element;
	}

	@Override
	public ILinkObj createLinkObj() {
		ILinkObj element = new LinkObjImpl();
		return element;
	}

	@Override
	public IMonitoredItem createMonitoredItem() {
		IMonitoredItem element = new MonitoredItemImpl();
		return element;
	}

	@Override
	public IOutPort createOutPort() {
		IOutPort element = new OutPortImpl();
		return element;
	}

	@Override
	public IPage createPage() {
		IPage element = new PageImpl();
		return element;
	}

	@Override
	public IProfile createProfile() {
		IProfile element = new ProfileImpl();
		return element;
	}

	@Override
	public IPythonCode createPythonCode() {
		IPythonCode element = new PythonCodeImpl();
		return element;
	}

	@Override
	public IQ createQ() {
		IQ element = new QImpl();
		return element;
	}

	@Override
	public IQPart createQPart() {
		IQPart element = new QPartImpl();
		return element;
	}

	@Override
	public ISE createSE() {
		ISE element = new SEImpl();
		return element;
	}

	@Override
	public IFT createFT() {
		IFT element = new FTImpl();
		return element;
	}

	@Override
	public IMDP createMDP() {
		IMDP element = new MDPImpl();
		return element;
	}

	@Override
	public ITransitionStrategy createTransitionStrategy() {
		ITransitionStrategy element = new TransitionStrategyImpl();
		return element;
	}

	@Override
	public IFTPart createFTPart() {
		IFTPart element = new FTPartImpl();
		return element;
	}

	@Override
	public IProcessing createProcessing() {
		IProcessing element = new ProcessingImpl();
		return element;
	}

	@Override
	public IParameterValue createParameterValue() {
		IParameterValue element = new ParameterValueImpl();
		return element;
	}

	@Override
	public IRestitution createRestitution() {
		IRestitution element = new RestitutionImpl();
		return element;
	}

	/**
	 * Builds a ComputationImpl. create has no branch that calls this method, so it is reached only
	 * by calling it by name.
	 */
	public IComputation crateComputation() {
		IComputation element = new ComputationImpl();
		return element;
	}

	@Override
	public ISequenceFilter createSequenceFilter() {
		ISequenceFilter element = new SequenceFilterImpl();
		return element;
	}

	@Override
	public IStopCondition createStopCondition() {
		IStopCondition element = new StopConditionImpl();
		return element;
	}

	@Override
	public ISubstitution createSubstitution() {
		ISubstitution element = new SubstitutionImpl();
		return element;
	}

	@Override
	public ISystem createSystem() {
		ISystem element = new SystemImpl();
		return element;
	}

	/**
	 * Initialize the domain model for all types
	 */
	public void init() {
		// Because the flag is static, only the first init call on any instance runs the steps
		// below. A later instance's init returns at once, without its own super.add calls.
		if( initialized) return;
		// The flag is set before the work begins, so a nested or repeated call made during set-up
		// also returns early.
		initialized = true;

		// Each implementation's static init binds its shared type object to this domain and
		// declares that type's features. PythonCodeImpl.init, for example, adds its point and
		// content attributes. QImpl.init chains through QBaseImpl.init to TBaseImpl.init, so it
		// gains the inherited lists and defaulted attributes, such as restperc = "100".
		SystemImpl.init(this);
		LayerImpl.init(this);
		PageImpl.init(this);
		ComponentImpl.init(this);
		QPartImpl.init(this);
		QImpl.init(this);
		SEImpl.init(this);
		FTPartImpl.init(this);
		FTImpl.init(this);
		MDPImpl.init(this);
		TransitionStrategyImpl.init(this);
		ProcessingImpl.init(this);
		ParameterValueImpl.init(this);
		StopConditionImpl.init(this);
		SequenceFilterImpl.init(this);
		IndicatorImpl.init(this);
		// ComputationImpl is wired here even though no IComputation type is added to the domain
		// below.
		ComputationImpl.init(this);
		RestitutionImpl.init(this);
		MonitoredItemImpl.init(this);
		OutPortImpl.init(this);
		ConnectionImpl.init(this);
		ConnectionLayoutImpl.init(this);
		RectLineImpl.init(this);
		BezierCurveImpl.init(this);
		DirectLineImpl.init(this);
		PointImpl.init(this);
		ConnectionElementImpl.init(this);
		LinkObjImpl.init(this);
		ProfileImpl.init(this);
		SubstitutionImpl.init(this);
		PythonCodeImpl.init(this);

		// Registers the types with the base Domain once their features are declared above; the add
		// calls come after every init call.
		super.add(ISystem.type);
		super.add(ILayer.type);
		super.add(IPage.type);
		super.add(IComponent.type);
		super.add(IQPart.type);
		super.add(IQ.type);
		super.add(ISE.type);
		super.add(IFTPart.type);
		super.add(IFT.type);
		super.add(IMDP.type);
		super.add(ITransitionStrategy.type);
		super.add(IProcessing.type);
		super.add(IParameterValue.type);
		super.add(IStopCondition.type);
		super.add(ISequenceFilter.type);
		super.add(IIndicator.type);
		super.add(IRestitution.type);
		super.add(IMonitoredItem.type);
		super.add(IOutPort.type);
		super.add(IConnection.type);
		super.add(IConnectionLayout.type);
		// The general ILineType is added alongside the three concrete line types (bezier, direct
		// and rect).
		super.add(ILineType.type);
		super.add(IBezierCurve.type);
		super.add(IDirectLine.type);
		super.add(IRectLine.type);
		super.add(IPoint.type);
		// The older point type is registered as well, so an element stored under that name still
		// maps to a PointImpl through create.
		super.add(IPoint.oldType);
		super.add(IConnectionElement.type);
		super.add(ILinkObj.type);
		super.add(IProfile.type);
		super.add(ISubstitution.type);
		super.add(IPythonCode.type);
	}
	
}
