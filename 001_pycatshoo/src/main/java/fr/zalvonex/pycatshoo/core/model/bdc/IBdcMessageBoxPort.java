/*
 * Declares a message box port holding only an alias string. It extends IElement directly, so it
 * has no name, display name or enabled flag.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

public interface IBdcMessageBoxPort
    extends IElement {

    IAttributeFeature aliasFeature = new AttributeFeatureImpl
        ("alias", (IType) StringType.instance);

    String getAlias();

    /**
     * Overload that takes a Context, so the alias can be read against a given resource context as
     * well as through the plain getter.
     */
    String getAlias(Context context);

    void setAlias(java.lang.String v);

    IElementType type = ElementTypeImpl.create("bdcMessageBoxPort");
}
