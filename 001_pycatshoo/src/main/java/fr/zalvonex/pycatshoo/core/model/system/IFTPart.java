/*
 * Container element holding an ordered list of IFT conditions under the "FTs" list feature, with
 * add, remove, clear and read access to that list.
 */
package fr.zalvonex.pycatshoo.core.model.system;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

public interface IFTPart extends IElement {

	IListFeature ftsFeature = new ListFeatureImpl("FTs");

	IElementType type = ElementTypeImpl.create("ftPart");

	void addFT(IFT ft);

	void clearFT();

	List<IFT> getFTs();

	void removeFT(IFT ft);

}
