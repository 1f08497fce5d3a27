/*
 * Declares the factory for bdc elements: a generic create method that takes an element type, plus
 * one typed create method per element kind. A shared instance is built from PycatshooBdcDomainImpl
 * once, when the interface is first initialized.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.impl.PycatshooBdcDomainImpl;

public interface IPycatshooBdcDomain
    extends IDomain {

    IPycatshooBdcDomain instance = new PycatshooBdcDomainImpl();

    /**
     * Takes an element type such as IBdcComponent.type and returns a plain IElement, so callers
     * need a cast to reach the specific interface; the typed methods below avoid that cast.
     */
    IElement create(IElementType type);

    IActivation createActivation();

    IBdc createBdc();

    IBdcCompatibleGroup createBdcCompatibleGroup();

    IBdcCompatibleItem createBdcCompatibleItem();

    IBdcCompatibleSet createBdcCompatibleSet();

    IBdcComponent createBdcComponent();

    IBdcConnection createBdcConnection();

    IBdcConnectionLayout createBdcConnectionLayout();

    IBdcProperty createBdcProperty();

    IBdcGroup createBdcGroup();

    IBdcScript createBdcScript();

    IBdcProcessing createBdcProcessing();

    IBdcInPort createBdcInPort();

    IBdcMessageBox createBdcMessageBox();

    IBdcMessageBoxPort createBdcMessageBoxPort();

    IBdcOutPort createBdcOutPort();

    IBdcParameter createBdcParameter();

    IBdcState createBdcState();

    IBdcAutomaton createBdcAutomaton();

    IBdcTransition createBdcTransition();

    IBdcGraphicVariant createBdcGraphicVariant();
}
