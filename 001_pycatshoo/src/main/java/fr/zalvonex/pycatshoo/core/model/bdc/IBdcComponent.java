/*
 * Declares the model contract for a component: two boolean flags, group and icon strings, and
 * lists of activations, inheritations, children, graphic variants, in and out ports, message
 * boxes, states, automatons and transitions. Each property pairs a descriptor with typed
 * accessors. The descriptor is a static field, built once when the interface is initialized and
 * shared by every implementation. List properties get a getter plus add, remove and clear
 * operations. Both inheritations and children hold IBdcComponent values, so a component can reach
 * further components through either list.
 */
package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;

public interface IBdcComponent
    extends IBdcElement {

    /**
     * Boolean-typed descriptor whose key is the string "single"; that string, not the Java field
     * name, is what the descriptor carries.
     */
    IAttributeFeature singleFeature = new AttributeFeatureImpl(
        "single", (IType) BooleanType.instance);

    /**
     * The return type is the boxed Boolean, so unboxing it straight into a boolean throws if an
     * implementation returns null.
     */
    Boolean getSingle();

    void setSingle(java.lang.Boolean v);

    IAttributeFeature abstractFeature = new AttributeFeatureImpl(
        "abstract", (IType) BooleanType.instance);

    Boolean getAbstract();

    void setAbstract(java.lang.Boolean v);

    /**
     * List descriptors are built from a key alone, with no value type. The element type of each
     * list shows only in the accessor signatures that follow.
     */
    IListFeature activationsFeature = new ListFeatureImpl("activations");

    java.util.List<IActivation> getActivations();

    void addActivation(IActivation v);

    void removeActivation(IActivation v);

    void clearActivations();

    IAttributeFeature groupFeature = new AttributeFeatureImpl
        ("group", (IType) StringType.instance);

    String getGroup();

    void setGroup(java.lang.String v);

    IAttributeFeature iconFeature = new AttributeFeatureImpl
        ("icon", (IType) StringType.instance);

    String getIcon();

    void setIcon(java.lang.String v);

    IListFeature inheritationsFeature = new ListFeatureImpl("inheritations");

    /**
     * Holds components of this same interface, so the list can point at other components as its
     * entries.
     */
    java.util.List<IBdcComponent> getInheritations();

    void addInheritation(IBdcComponent v);

    void removeInheritation(IBdcComponent v);

    void clearInheritations();

    IListFeature childrenFeature = new ListFeatureImpl("children");

    java.util.List<IBdcComponent> getChildren();

    void addChild(IBdcComponent v);

    void removeChild(IBdcComponent v);

    void clearChildren();

    IListFeature graphicvariantsFeature = new ListFeatureImpl("graphicvariants");

    java.util.List<IBdcGraphicVariant> getGraphicVariants();

    void addGraphicVariant(IBdcGraphicVariant v);

    void removeGraphicVariant(IBdcGraphicVariant v);

    void clearGraphicVariants();

    IListFeature inportsFeature = new ListFeatureImpl("inports");

    java.util.List<IBdcInPort> getInPorts();

    void addInPort(IBdcInPort v);

    void removeInPort(IBdcInPort v);

    void clearInPorts();

    IListFeature messageboxesFeature = new ListFeatureImpl("messageboxes");

    java.util.List<IBdcMessageBox> getMessageBoxes();

    void addMessageBoxe(IBdcMessageBox v);

    void removeMessageBoxe(IBdcMessageBox v);

    void clearMessageBoxes();

    IListFeature outportsFeature = new ListFeatureImpl("outports");

    java.util.List<IBdcOutPort> getOutPorts();

    void addOutPort(IBdcOutPort v);

    void removeOutPort(IBdcOutPort v);

    void clearOutPorts();

    IListFeature statesFeature = new ListFeatureImpl("states");

    java.util.List<IBdcState> getStates();

    void addState(IBdcState v);

    void removeState(IBdcState v);

    void clearStates();

    IListFeature automatonsFeature = new ListFeatureImpl("automatons");

    java.util.List<IBdcAutomaton> getAutomatons();

    void addAutomaton(IBdcAutomaton v);

    void removeAutomaton(IBdcAutomaton v);

    void clearAutomatons();

    IListFeature transitionsFeature = new ListFeatureImpl("transitions");

    java.util.List<IBdcTransition> getTransitions();

    void addTransition(IBdcTransition v);

    void removeTransition(IBdcTransition v);

    void clearTransitions();

    /**
     * Element type constant "bdcComponent". As an interface field it is static and final, and it
     * can be passed to the domain's generic create method, which takes an IElementType.
     */
    IElementType type = ElementTypeImpl.create("bdcComponent");
}
