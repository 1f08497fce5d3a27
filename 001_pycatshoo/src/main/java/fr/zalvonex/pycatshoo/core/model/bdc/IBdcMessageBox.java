/*
 * Declares a message box with two lists of IBdcMessageBoxPort, inputs and outputs, each managed
 * through get, add, remove and clear. Both lists hold the same port type, so which list a port
 * sits in is what sets its direction.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;

public interface IBdcMessageBox
    extends IBdcElement {

    IListFeature inputsFeature = new ListFeatureImpl("inputs");

    java.util.List<IBdcMessageBoxPort> getInputs();

    void addInput(IBdcMessageBoxPort v);

    void removeInput(IBdcMessageBoxPort v);

    void clearInputs();

    IListFeature outputsFeature = new ListFeatureImpl("outputs");

    java.util.List<IBdcMessageBoxPort> getOutputs();

    void addOutput(IBdcMessageBoxPort v);

    void removeOutput(IBdcMessageBoxPort v);

    void clearOutputs();

    IElementType type = ElementTypeImpl.create("bdcMessageBox");
}
