/*
 * Common base for named bdc elements, adding a display name, an enabled flag and a description to
 * INamedElement. It declares no element type constant of its own; each sub-interface declares one,
 * and the domain factory has no create method for this base.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.INamedElement;

public interface IBdcElement
    extends INamedElement {

    IAttributeFeature displaynameFeature = new AttributeFeatureImpl
        ("displayname", (IType) StringType.instance);

    String getDisplayName();

    void setDisplayName(java.lang.String v);

    IAttributeFeature enabledFeature = new AttributeFeatureImpl(
        "enabled", (IType) BooleanType.instance);

    Boolean getEnabled();

    void setEnabled(java.lang.Boolean v);

    IAttributeFeature descFeature = new AttributeFeatureImpl
        ("desc", (IType) StringType.instance);

    String getDesc();

    void setDesc(java.lang.String v);
}
