package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.impl.ElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IOutPort;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;

import java.util.List;

/**
 * Links a substituted component to the out ports owned by this substitution.
 */
public class SubstitutionImpl extends ElementImpl implements ISubstitution {

	/** Identifiant pour la sérialisation. */
	public static final long serialVersionUID = 1L;

	public SubstitutionImpl() {
		super(ISubstitution.type);
	}

	/**
	 * Out ports form a containment list owned by the substitution. The component is only a
	 * reference, is never auto-created, and accepts IComponent only.
	 */
	protected static void init(IDomain domain){
		((ElementTypeImpl)type).setDomain(domain);
		
		((ElementTypeImpl)type).addList(outportsFeature);
		((ListFeatureImpl)outportsFeature).isContainment(true);
		((ListFeatureImpl)outportsFeature).addType(IOutPort.type);
		
		((ElementTypeImpl)type).addElement(componentFeature);
		((ElementFeatureImpl)componentFeature).isContainment(false);
		((ElementFeatureImpl)componentFeature).isAutoCreate(false);
		((ElementFeatureImpl)componentFeature).addType(IComponent.type);
		
	}
	 
	/**
	 * Ajoute une sortie point relative à la substitution.
	 *
	 * @param element la sortie point.
	 */
	@Override
	public void addOutPort(IOutPort element) {
		// The list is a containment, so an added port becomes owned by this substitution.
		super.giGetList(outportsFeature).addElement(element);
	}
	
	@Override
	public void clearOutPorts() {
		super.giGetList(outportsFeature).clearElements();
	}

	/**
	 * Renvoie le composant substitué.
	 *
	 * @return le composant substitué.
	 */
	@Override
	public IComponent getComponent() {
		// Casts whatever the reference holds. Only IComponent is registered as its allowed type.
		return (IComponent) super.giGetElement(componentFeature).getElement();
	}

	/**
	 * Renvoie les sorties points relatives à la substitution.
	 *
	 * @return les sorties points.
	 */
	@Override
	public List<IOutPort> getOutPorts() {
		return super.giGetList(outportsFeature).getElements();
	}

	/**
	 * Retire une sortie point relative à la substitution.
	 *
	 * @param element la sortie point.
	 */
	@Override
	public void removeOutPort(IOutPort element) {
		super.giGetList(outportsFeature).removeElement(element);
	}

	/**
	 * Fixe le composant substitué par la substitution.
	 *
	 * @param element le composant.
	 */
	@Override
	public void setComponent(IComponent element) {
		// Sets a plain reference, so the component stays owned outside this substitution.
		super.giGetElement(componentFeature).setElement(element);
	}



}
