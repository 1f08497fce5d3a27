/*
 * Models a processing element that owns an ordered list of parameters. Every parameter method
 * forwards to the list feature obtained from the base with giGetList, so add, remove, clear and
 * read all act on the same list. init must have declared that list on the shared type before these
 * calls.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;

import java.util.List;

/**
 * Implémentation de l'interface
 * <code>IBdcProcessing</code>.
 */
public class BdcProcessingImpl extends BdcElementImpl implements IBdcProcessing
{
	/** Identifiant unique de classe. */
	public final static long serialVersionUID = 1L;

	/** Constructeur. */
	public BdcProcessingImpl()
	{
		super(IBdcProcessing.type);
	}

	/**
	 * Declares parameters as a containment list that accepts the IBdcParameter type, so parameters
	 * added here are owned by this processing element rather than merely referenced.
	 */
	protected static void init(final IDomain domain)
	{
		((ElementTypeImpl) IBdcProcessing.type).setDomain(domain);
		BdcElementImpl.init(IBdcProcessing.type);
		((ElementTypeImpl) IBdcProcessing.type).addList(IBdcProcessing.parametersFeature);
		((ListFeatureImpl) IBdcProcessing.parametersFeature).isContainment(true);
		((ListFeatureImpl) IBdcProcessing.parametersFeature).addType(IBdcParameter.type);
	}

	@Override
	public void addParameter(final IBdcParameter element)
	{
		super.giGetList(IBdcProcessing.parametersFeature).addElement(element);
	}

	@Override
	public void clearParameters()
	{
		super.giGetList(IBdcProcessing.parametersFeature).clearElements();
	}

	@Override
	public List<IBdcParameter> getParameters()
	{
		// Returns the list's current elements typed as IBdcParameter.
		return super.giGetList(IBdcProcessing.parametersFeature).getElements(IBdcParameter.class);
	}

	@Override
	public void removeParameter(final IBdcParameter element)
	{
		super.giGetList(IBdcProcessing.parametersFeature).removeElement(element);
	}
}
