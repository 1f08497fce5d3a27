/*
 * Defines the component element of the BDC model: a model element that owns message boxes, ports,
 * states, automata, transitions, graphic variants and activations, and refers to other components
 * as inheritations and children. Everything is stored through the generic element machinery
 * inherited from BdcElementImpl; each accessor looks up the list or attribute slot registered for
 * a feature and reads, writes, adds or removes through it. The static init method must first
 * configure the shared component element type with its domain and features, because every instance
 * is built on that type. Boolean attributes are kept as strings and converted on access, with the
 * registered defaults as fallback.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.model.bdc.IActivation;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;

import java.util.List;

public class BdcComponentImpl extends BdcElementImpl implements IBdcComponent {

    public static final long serialVersionUID = 1L;

    /**
     * Binds the new instance to the shared component element type, so the feature slots registered
     * in init are the ones the accessors below reach.
     */
    public BdcComponentImpl() {
        super(IBdcComponent.type);
    }

    /**
     * Configures the static, shared component type rather than any single instance, so every
     * component is affected. The domain is set first, then the features common to all BDC
     * elements, then the component's own lists and attributes.
     */
    protected static void init(IDomain d) {
        ((ElementTypeImpl) type).setDomain(d);

        // Registers the base element features on this type before the component-specific ones are
        // added.
        BdcElementImpl.init(type);

        ((ElementTypeImpl) type).addList(messageboxesFeature);
        ((ListFeatureImpl) messageboxesFeature).isContainment(true);
        ((ListFeatureImpl) messageboxesFeature).addType(IBdcMessageBox.type);

        ((ElementTypeImpl) type).addList(outportsFeature);
        ((ListFeatureImpl) outportsFeature).isContainment(true);
        ((ListFeatureImpl) outportsFeature).addType(IBdcOutPort.type);

        ((ElementTypeImpl) type).addList(inportsFeature);
        ((ListFeatureImpl) inportsFeature).isContainment(true);
        ((ListFeatureImpl) inportsFeature).addType(IBdcInPort.type);

        ((ElementTypeImpl) type).addList(statesFeature);
        ((ListFeatureImpl) statesFeature).isContainment(true);
        ((ListFeatureImpl) statesFeature).addType(IBdcState.type);

        ((ElementTypeImpl) type).addList(automatonsFeature);
        ((ListFeatureImpl) automatonsFeature).isContainment(true);
        ((ListFeatureImpl) automatonsFeature).addType(IBdcAutomaton.type);

        ((ElementTypeImpl) type).addList(transitionsFeature);
        ((ListFeatureImpl) transitionsFeature).isContainment(true);
        ((ListFeatureImpl) transitionsFeature).addType(IBdcTransition.type);

        ((ElementTypeImpl) type).addList(inheritationsFeature);
        ((ListFeatureImpl) inheritationsFeature).isContainment(false);
        ((ListFeatureImpl) inheritationsFeature).addType(IBdcComponent.type);

        ((ElementTypeImpl) type).addList(childrenFeature);
        ((ListFeatureImpl) childrenFeature).isContainment(false);
        ((ListFeatureImpl) childrenFeature).addType(IBdcComponent.type);

        ((ElementTypeImpl) type).addList(graphicvariantsFeature);
        ((ListFeatureImpl) graphicvariantsFeature).isContainment(true);
        ((ListFeatureImpl) graphicvariantsFeature).addType(IBdcGraphicVariant.type);

        ((ElementTypeImpl) type).addList(activationsFeature);
        ((ListFeatureImpl) activationsFeature).isContainment(true);
        ((ListFeatureImpl) activationsFeature).addType(IActivation.type);

        ((ElementTypeImpl) type).addAttribute(iconFeature);
        ((ElementTypeImpl) type).addAttribute(groupFeature);
        ((ElementTypeImpl) type).addAttribute(singleFeature);
        ((AttributeFeatureImpl) singleFeature).setDefaultValue("false");
        ((ElementTypeImpl) type).addAttribute(abstractFeature);
        ((AttributeFeatureImpl) abstractFeature).setDefaultValue("false");
    }

    @Override
    public String toString() {
        // Shows the component by its name alone, for example in lists or logs.
        return getName();
    }

    @Override
    public void addActivation(IActivation element) {
        // Each add method appends to the generic list slot registered for its feature, so the
        // element joins that list under the feature's containment rule.
        super.giGetList(activationsFeature).addElement(element);
    }

    @Override
    public void addInheritation(IBdcComponent element) {
        super.giGetList(inheritationsFeature).addElement(element);
    }

    @Override
    public void addChild(IBdcComponent element) {
        super.giGetList(childrenFeature).addElement(element);
    }

    @Override
    public void addGraphicVariant(IBdcGraphicVariant element) {
        super.giGetList(graphicvariantsFeature).addElement(element);
    }

    @Override
    public void addInPort(IBdcInPort element) {
        super.giGetList(inportsFeature).addElement(element);
    }

    @Override
    public void addMessageBoxe(IBdcMessageBox element) {
        super.giGetList(messageboxesFeature).addElement(element);
    }

    @Override
    public void addOutPort(IBdcOutPort element) {
        super.giGetList(outportsFeature).addElement(element);
    }

    @Override
    public void addState(IBdcState element) {
        super.giGetList(statesFeature).addElement(element);
    }

    @Override
    public void addAutomaton(IBdcAutomaton element) {
        super.giGetList(automatonsFeature).addElement(element);
    }

    @Override
    public void addTransition(IBdcTransition element) {
        super.giGetList(transitionsFeature).addElement(element);
    }

    @Override
    public void clearActivations() {
        // Each clear method empties the whole list for one feature and leaves the other lists
        // untouched.
        super.giGetList(activationsFeature).clearElements();
    }

    @Override
    public void clearInheritations() {
        super.giGetList(inheritationsFeature).clearElements();
    }

    @Override
    public void clearChildren() {
        super.giGetList(childrenFeature).clearElements();
    }

    @Override
    public void clearGraphicVariants() {
        super.giGetList(graphicvariantsFeature).clearElements();
    }

    @Override
    public void clearInPorts() {
        super.giGetList(inportsFeature).clearElements();
    }

    @Override
    public void clearMessageBoxes() {
        super.giGetList(messageboxesFeature).clearElements();
    }

    @Override
    public void clearOutPorts() {
        super.giGetList(outportsFeature).clearElements();
    }

    @Override
    public void clearStates() {
        super.giGetList(statesFeature).clearElements();
    }

    @Override
    public void clearAutomatons() {
        super.giGetList(automatonsFeature).clearElements();
    }

    @Override
    public void clearTransitions() {
        super.giGetList(transitionsFeature).clearElements();
    }

    @Override
    public Boolean getSingle() {
        // Reads the stored text and parses it as a Boolean, then falls back to the registered
        // default.
        String attrString = super.giGetAttribute(singleFeature);
        Boolean result = (Boolean) BooleanType.instance.fromString(attrString);
        String defValue = singleFeature.getDefaultValue();
        // The default is parsed only when the stored text gives no Boolean and is not itself the
        // default text. For example, if the attribute was never set and parsing yields null,
        // "false" is parsed instead and the result is Boolean.FALSE.
        if ((result == null) && ((attrString == null) || (!attrString.equals(defValue)))) {
            result = (Boolean) BooleanType.instance.fromString(defValue);
        }
        return result;
    }

    @Override
    public Boolean getAbstract() {
        String attrString = super.giGetAttribute(abstractFeature);
        Boolean result = (Boolean) BooleanType.instance.fromString(attrString);
        String defValue = abstractFeature.getDefaultValue();
        // Same fallback as getSingle: when parsing yields null and the stored text differs from
        // the default "false", the default is parsed instead.
        if ((result == null) && ((attrString == null) || (!attrString.equals(defValue)))) {
            result = (Boolean) BooleanType.instance.fromString(defValue);
        }
        return result;
    }

    @Override
    public String getGroup() {
        // Group and icon have no default, so whatever the string type returns for the stored text
        // is passed through unchanged.
        String attrString = super.giGetAttribute(groupFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    @Override
    public String getIcon() {
        String attrString = super.giGetAttribute(iconFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    @Override
    public List<IActivation> getActivations() {
        // Each list getter asks the generic list for its elements typed to the given interface
        // class, so callers get a typed List.
        return super.giGetList(activationsFeature).getElements(IActivation.class);
    }

    @Override
    public List<IBdcComponent> getInheritations() {
        return super.giGetList(inheritationsFeature).getElements(IBdcComponent.class);
    }

    @Override
    public List<IBdcComponent> getChildren() {
        return super.giGetList(childrenFeature).getElements(IBdcComponent.class);
    }

    @Override
    public List<IBdcGraphicVariant> getGraphicVariants() {
        return super.giGetList(graphicvariantsFeature).getElements(IBdcGraphicVariant.class);
    }

    @Override
    public List<IBdcInPort> getInPorts() {
        return super.giGetList(inportsFeature).getElements(IBdcInPort.class);
    }

    @Override
    public List<IBdcMessageBox> getMessageBoxes() {
        return super.giGetList(messageboxesFeature).getElements(IBdcMessageBox.class);
    }

    @Override
    public List<IBdcOutPort> getOutPorts() {
        return super.giGetList(outportsFeature).getElements(IBdcOutPort.class);
    }

    @Override
    public List<IBdcState> getStates() {
        return super.giGetList(statesFeature).getElements(IBdcState.class);
    }

    @Override
    public List<IBdcAutomaton> getAutomatons() {
        return super.giGetList(automatonsFeature).getElements(IBdcAutomaton.class);
    }

    @Override
    public List<IBdcTransition> getTransitions() {
        return super.giGetList(transitionsFeature).getElements(IBdcTransition.class);
    }

    @Override
    public void removeActivation(IActivation element) {
        // Each remove method takes one element out of the list for its feature; the other lists
        // are not changed.
        super.giGetList(activationsFeature).removeElement(element);
    }

    @Override
    public void removeInheritation(IBdcComponent element) {
        super.giGetList(inheritationsFeature).removeElement(element);
    }

    @Override
    public void removeChild(IBdcComponent element) {
        super.giGetList(childrenFeature).removeElement(element);
    }

    @Override
    public void removeGraphicVariant(IBdcGraphicVariant element) {
        super.giGetList(graphicvariantsFeature).removeElement(element);
    }

    @Override
    public void removeInPort(IBdcInPort element) {
        super.giGetList(inportsFeature).removeElement(element);
    }

    @Override
    public void removeMessageBoxe(IBdcMessageBox element) {
        super.giGetList(messageboxesFeature).removeElement(element);
    }

    @Override
    public void removeOutPort(IBdcOutPort element) {
        super.giGetList(outportsFeature).removeElement(element);
    }

    @Override
    public void removeState(IBdcState element) {
        super.giGetList(statesFeature).removeElement(element);
    }

    @Override
    public void removeAutomaton(IBdcAutomaton element) {
        super.giGetList(automatonsFeature).removeElement(element);
    }

    @Override
    public void removeTransition(IBdcTransition element) {
        super.giGetList(transitionsFeature).removeElement(element);
    }

    @Override
    public void setSingle(Boolean value) {
        // Stores the Boolean as text; unlike the layout setters, a value equal to the default is
        // still written out rather than cleared.
        String stringValue = BooleanType.instance.toString(value);
        super.giSetAttribute(singleFeature, stringValue);
    }

    @Override
    public void setAbstract(Boolean value) {
        // Stores the text form of the value directly, in the same way setSingle does.
        super.giSetAttribute(abstractFeature, BooleanType.instance.toString(value));
    }

    @Override
    public void setGroup(String value) {
        // Group and icon are converted through the string type before they are stored.
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(groupFeature, stringValue);
    }

    @Override
    public void setIcon(String value) {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(iconFeature, stringValue);
    }
}
