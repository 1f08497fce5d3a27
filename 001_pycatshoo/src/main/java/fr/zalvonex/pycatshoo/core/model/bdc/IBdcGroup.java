/*
 * Declares a named group that nests further groups, with an icon string and one connection layout
 * element. Because the groups list holds IBdcGroup values, groups can nest to any depth. The
 * layout reuses IBdcConnectionLayout, the same drawing settings a connection carries.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IBdcGroup
    extends INamedElement {

    IListFeature groupsFeature = new ListFeatureImpl("groups");

    java.util.List<IBdcGroup> getGroups();

    void addGroup(IBdcGroup v);

    void removeGroup(IBdcGroup v);

    void clearGroups();

    IAttributeFeature iconFeature = new AttributeFeatureImpl
        ("icon", (IType) StringType.instance);

    String getIcon();

    void setIcon(java.lang.String v);

    IElementFeature layoutFeature = new ElementFeatureImpl("layout");

    IBdcConnectionLayout getLayout();

    void setLayout(IBdcConnectionLayout v);

    /**
     * Type constant "bdcGroup", created once when the interface initializes.
     */
    IElementType type = ElementTypeImpl.create("bdcGroup");
}
