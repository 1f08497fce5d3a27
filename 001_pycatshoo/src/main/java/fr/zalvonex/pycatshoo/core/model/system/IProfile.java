/*
 * Named element holding an ordered list of ISubstitution entries under the "substitutions" list
 * feature. The list is changed through add, remove and clear and read back through
 * getSubstitutions.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.INamedElement;

import java.util.List;

public interface IProfile extends INamedElement {

	IListFeature substitutionsFeature = new ListFeatureImpl("substitutions");

	IElementType type = ElementTypeImpl.create("profile");

	void addSubstitution(ISubstitution substituion);

	void clearSubstitutions();

	List<ISubstitution> getSubstitutions();

	void removeSubstitution(ISubstitution substitution);

}
