/*
 * Represents a named profile that owns a list of substitutions. init runs the named-element setup
 * on the profile type, then registers the substitutions list as a containment list typed with
 * ISubstitution.type. The add, clear, get and remove methods all delegate to that list.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.ISubstitution;

import java.util.List;

public class ProfileImpl extends NamedElementImpl implements IProfile {

	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;
	
	protected static void init(IDomain domain) {
		
		NamedElementImpl.init(IProfile.type);
		
		((ElementTypeImpl) IProfile.type).setDomain(domain);
		((ElementTypeImpl) IProfile.type).addList(IProfile.substitutionsFeature);
		((ListFeatureImpl) IProfile.substitutionsFeature).isContainment(true);
		((ListFeatureImpl) IProfile.substitutionsFeature).addType(ISubstitution.type);
	}
	
	public ProfileImpl() {
		super(IProfile.type);
	}
	
	@Override
	public void addSubstitution(ISubstitution element) {
		super.giGetList(IProfile.substitutionsFeature).addElement(element);
	}

	@Override
	public void clearSubstitutions() {
		// Empties the whole list in one call, while removeSubstitution drops a single element.
		super.giGetList(IProfile.substitutionsFeature).clearElements();
	}
	
	@Override
	public List<ISubstitution> getSubstitutions() {
		return super.giGetList(IProfile.substitutionsFeature).getElements();
	}

	@Override
	public void removeSubstitution(ISubstitution element) {
		super.giGetList(IProfile.substitutionsFeature).removeElement(element);
	}
}
