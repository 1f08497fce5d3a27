package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IQ;
import fr.zalvonex.pycatshoo.core.model.system.IQPart;

import java.util.List;

/**
 * Holds a containment list of quantifications. init declares IQ.type as the type accepted by that
 * list.
 */
public class QPartImpl extends ElementImpl implements IQPart {

	public static final long serialVersionUID = 1L;

	/**
	 * Initialize the domain for the element
	 * @param domain the domain to initialize.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addList(quantificationsFeature);
		((ListFeatureImpl) quantificationsFeature).isContainment(true);
		((ListFeatureImpl) quantificationsFeature).addType(IQ.type);
	}

	/**
	 * Basic constructor for a new instance
	 */
	public QPartImpl() {
		super(IQPart.type);
	}

	/**
	 * Add the given value to the array of values for the quantifications feature
	 * @param element the value to add
	 */
	public void addQuantification(IQ element) {
		super.giGetList(quantificationsFeature).addElement(element);
	}

	/**
	 * Remove all elements from array of values for the quantifications feature
	 */
	public void clearQuantifications() {
		super.giGetList(quantificationsFeature).clearElements();	
	}

	/**
	 * Get the array of values of the quantifications property
	 * @return the array of values for the quantifications property
	 */
	public List<IQ> getQuantifications() {
		// Uses the untyped getElements(), unlike the QBaseImpl getters that pass a class. The
		// result is taken as List<IQ> on the strength of the IQ.type declaration in init.
		return super.giGetList(quantificationsFeature).getElements();
	}

	/**
	 * Remove the given value, if any, from array of values for the quantifications feature
	 */
	public void removeQuantification(IQ element) {
		super.giGetList(quantificationsFeature).removeElement(element);
	}

}
