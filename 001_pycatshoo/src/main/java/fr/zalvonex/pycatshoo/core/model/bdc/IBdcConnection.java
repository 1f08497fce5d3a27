/*
 * Declares a connection: an allow-inverse flag, a list of compatible groups, group and icon
 * strings, and one nested layout element. Scalar values use attribute descriptors and the
 * compatible groups use a list descriptor. The layout uses an element descriptor, which holds a
 * single child rather than a list.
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
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

public interface IBdcConnection
    extends IBdcElement {

    IAttributeFeature allowinverseFeature = new AttributeFeatureImpl(
        "allowinverse", (IType) BooleanType.instance);

    Boolean getAllowInverse();

    void setAllowInverse(java.lang.Boolean v);

    IListFeature compatiblegroupsFeature = new ListFeatureImpl("compatiblegroups");

    java.util.List<IBdcCompatibleGroup> getCompatibleGroups();

    void addCompatibleGroup(IBdcCompatibleGroup v);

    void removeCompatibleGroup(IBdcCompatibleGroup v);

    void clearCompatibleGroups();

    IAttributeFeature groupFeature = new AttributeFeatureImpl
        ("group", (IType) StringType.instance);

    String getGroup();

    void setGroup(java.lang.String v);

    IAttributeFeature iconFeature = new AttributeFeatureImpl
        ("icon", (IType) StringType.instance);

    String getIcon();

    void setIcon(java.lang.String v);

    /**
     * Element descriptor for a single-valued child, here an IBdcConnectionLayout carrying colour,
     * line type, line width and arrow settings.
     */
    IElementFeature layoutFeature = new ElementFeatureImpl("layout");

    IBdcConnectionLayout getLayout();

    void setLayout(IBdcConnectionLayout v);

    /**
     * Type constant "bdcConnection", created once as a static field and shared by all users of the
     * interface.
     */
    IElementType type = ElementTypeImpl.create("bdcConnection");
}
