/*
 * Acts as the design domain for the Bdc model: it creates element instances for each supported
 * element type and prepares those types once. init passes this domain to every implementation's
 * static init, which binds the shared static type to it and declares its features, and then
 * registers the same types with add. create maps a type to its factory method through equality
 * tests, and each create method constructs the matching implementation. The constructed objects
 * read and write features that exist on their types only once init has run.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.Domain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;

/**
 * Implémentation du domaine de conception
 * <code>IPycatshooBdcDomain</code>.
 */
public class PycatshooBdcDomainImpl extends Domain implements IPycatshooBdcDomain
{
	/** Initialisation effectuée. */
	protected static boolean initialized = false;

	/**
	 * Tests the type against each supported type in turn with equals and delegates to the matching
	 * create method. A type not in the chain, such as one from another domain, yields null rather
	 * than an exception.
	 */
	@Override
	public IElement create(IElementType type)
	{
		if (type.equals(IBdc.type)) return createBdc();
		else if (type.equals(IBdcComponent.type)) return createBdcComponent();
		else if (type.equals(IActivation.type)) return createActivation();
		else if (type.equals(IBdcGroup.type)) return createBdcGroup();
		else if (type.equals(IBdcScript.type)) return createBdcScript();
		else if (type.equals(IBdcProcessing.type)) return createBdcProcessing();
		else if (type.equals(IBdcInPort.type)) return createBdcInPort();
		else if (type.equals(IBdcTransition.type)) return createBdcTransition();
		else if (type.equals(IBdcOutPort.type)) return createBdcOutPort();
		else if (type.equals(IBdcParameter.type)) return createBdcParameter();
		else if (type.equals(IBdcMessageBox.type)) return createBdcMessageBox();
		else if (type.equals(IBdcMessageBoxPort.type)) return createBdcMessageBoxPort();
		else if (type.equals(IBdcConnection.type)) return createBdcConnection();
		else if (type.equals(IBdcConnectionLayout.type)) return createBdcConnectionLayout();
		else if (type.equals(IBdcCompatibleGroup.type)) return createBdcCompatibleGroup();
		else if (type.equals(IBdcProperty.type)) return createBdcProperty();
		else if (type.equals(IBdcCompatibleSet.type)) return createBdcCompatibleSet();
		else if (type.equals(IBdcCompatibleItem.type)) return createBdcCompatibleItem();
		else if (type.equals(IBdcState.type)) return createBdcState();
		else if (type.equals(IBdcAutomaton.type)) return createBdcAutomaton();
		else if (type.equals(IBdcGraphicVariant.type)) return createBdcGraphicVariant();
		else
		{
			return null;
		}
	}

	/**
	 * These factory methods do nothing beyond calling the implementation's constructor and
	 * returning the result.
	 */
	@Override
	public IActivation createActivation()
	{
		IActivation element = new ActivationImpl();
		return element;
	}

	@Override
	public IBdc createBdc()
	{
		IBdc element = new BdcImpl();
		return element;
	}

	@Override
	public IBdcCompatibleGroup createBdcCompatibleGroup() {
		IBdcCompatibleGroup element = new BdcCompatibleGroupImpl();
		return element;
	}
	
	@Override
	public IBdcProperty createBdcProperty() {
		return new BdcPropertyImpl();
	}
	
	@Override
	public IBdcCompatibleItem createBdcCompatibleItem() {
		IBdcCompatibleItem element = new BdcCompatibleItemImpl();
		return element;
	}
	
	@Override
	public IBdcCompatibleSet createBdcCompatibleSet() {
		IBdcCompatibleSet element = new BdcCompatibleSetImpl();
		return element;
	}
	
	@Override
	public IBdcComponent createBdcComponent()
	{
		IBdcComponent element = new BdcComponentImpl();
		return element;
	}

	@Override
	public IBdcConnection createBdcConnection()
	{
		IBdcConnection element = new BdcConnectionImpl();
		return element;
	}

	@Override
	public IBdcConnectionLayout createBdcConnectionLayout()
	{
		return new BdcConnectionLayoutImpl();
	}

	@Override
	public IBdcGroup createBdcGroup()
	{
		return new BdcGroupImpl();
	}

	@Override
	public IBdcScript createBdcScript()
	{
		return new BdcScriptImpl();
	}

	@Override
	public IBdcProcessing createBdcProcessing()
	{
		return new BdcProcessingImpl();
	}

	@Override
	public IBdcInPort createBdcInPort()
	{
		return new BdcInPortImpl();
	}

	@Override
	public IBdcMessageBox createBdcMessageBox()
	{
		return new BdcMessageBoxImpl();
	}

	@Override
	public IBdcMessageBoxPort createBdcMessageBoxPort()
	{
		IBdcMessageBoxPort element = new BdcMessageBoxPortImpl();
		return element;
	}

	@Override
	public IBdcOutPort createBdcOutPort()
	{
		return new BdcOutPortImpl();
	}

	@Override
	public IBdcParameter createBdcParameter()
	{
		return new BdcParameterImpl();
	}

	@Override
	public IBdcState createBdcState()
	{
		return new BdcStateImpl();
	}

	@Override
	public IBdcAutomaton createBdcAutomaton()
	{
		return new BdcAutomatonImpl();
	}

	@Override
	public IBdcTransition createBdcTransition()
	{
		return new BdcTransitionImpl();
	}

	@Override
	public IBdcGraphicVariant createBdcGraphicVariant()
	{
		return new BdcGraphicVariantImpl();
	}

	/**
	 * The static initialized flag makes this run once per class loader, not once per instance. A
	 * second PycatshooBdcDomainImpl returns at once, so the shared types stay bound to the first
	 * instance and are added only to that instance's registry. The flag is set before any type is
	 * configured, so a nested call during setup also returns at once.
	 */
	public void init()
	{
		if (initialized) return;

		initialized = true;
		// Every implementation is configured before any type is added, so each type already has
		// its domain and features when it enters the registry. A feature can name a type whose own
		// init runs later, as transitions do with IBdcState.type, because the type objects are
		// static interface constants that exist before any init.
		BdcImpl.init(this);
		BdcComponentImpl.init(this);
		ActivationImpl.init(this);
		BdcGroupImpl.init(this);
		BdcScriptImpl.init(this);
		BdcProcessingImpl.init(this);
		BdcInPortImpl.init(this);
		BdcTransitionImpl.init(this);
		BdcOutPortImpl.init(this);
		BdcParameterImpl.init(this);
		BdcMessageBoxImpl.init(this);
		BdcMessageBoxPortImpl.init(this);
		BdcConnectionImpl.init(this);
		BdcConnectionLayoutImpl.init(this);
		BdcCompatibleGroupImpl.init(this);
		BdcCompatibleSetImpl.init(this);
		BdcCompatibleItemImpl.init(this);
		BdcStateImpl.init(this);
		BdcAutomatonImpl.init(this);
		BdcGraphicVariantImpl.init(this);
		BdcPropertyImpl.init(this);
		// Types are added in the same order as their init calls above. A new type needs an init
		// call, an add here and a branch in create.
		super.add(IBdc.type);
		super.add(IBdcComponent.type);
		super.add(IActivation.type);
		super.add(IBdcGroup.type);
		super.add(IBdcScript.type);
		super.add(IBdcProcessing.type);
		super.add(IBdcInPort.type);
		super.add(IBdcTransition.type);
		super.add(IBdcOutPort.type);
		super.add(IBdcParameter.type);
		super.add(IBdcMessageBox.type);
		super.add(IBdcMessageBoxPort.type);
		super.add(IBdcConnection.type);
		super.add(IBdcConnectionLayout.type);
		super.add(IBdcCompatibleGroup.type);
		super.add(IBdcCompatibleSet.type);
		super.add(IBdcCompatibleItem.type);
		super.add(IBdcState.type);
		super.add(IBdcAutomaton.type);
		super.add(IBdcGraphicVariant.type);
		super.add(IBdcProperty.type);
	}

	/** Constructeur. */
	public PycatshooBdcDomainImpl()
	{
		// Names the domain "pycatshooBdc" and sets an empty version string. No types are
		// registered until init is called.
		super("pycatshooBdc");
		super.setVersion("");
	}
}
