/*
 * Static helpers that build BDC model elements through the shared domain factory and attach them
 * to their owner in one call. Each create method makes the element, sets its name or values, adds
 * it to the given component and returns it. The append methods attach new message-box port entries
 * to a box. addCompatibleSet builds a source/target pair of compatible items under the
 * connection's first compatible group, creating that group when there is none.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcInPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;

import java.util.List;

public class BdcCreator {

    /**
     * Creates a message box with the given name, adds it to the component's contained message
     * boxes and returns it.
     */
    public static IBdcMessageBox createMessageBox(String name, IBdcComponent component) {
        IBdcMessageBox box = PycatshooBdcDomainImpl.instance.createBdcMessageBox();
        box.setName(name);
        component.addMessageBoxe(box);
        return box;
    }

    public static IBdcInPort createInputPort(String name, IBdcComponent component) {
        IBdcInPort inPort = PycatshooBdcDomainImpl.instance.createBdcInPort();
        inPort.setName(name);
        component.addInPort(inPort);
        return inPort;
    }

    /**
     * Sets the name, port type, initial value and unit on a new output port, then adds it to the
     * component.
     */
    public static IBdcOutPort createOutputPort(String name, PortType portType, String initValue, String unitValue, IBdcComponent component) {
        IBdcOutPort outPort = PycatshooBdcDomainImpl.instance.createBdcOutPort();
        outPort.setName(name);
        outPort.setType(portType);
        outPort.setInitValue(initValue);
        outPort.setUnit(unitValue);
        component.addOutPort(outPort);
        return outPort;
    }

    public static IBdcOutPort createOutputPort(String name, PortType portType, String initValue, IBdcComponent component) {
        // The short form passes an empty string as the unit.
        return createOutputPort(name, portType, initValue, "", component);
    }

    public static void appendOutputPort(IBdcMessageBox box, IBdcOutPort port, String alias) {
        // Creates a new message-box port entry, adds it to the box's outputs and then sets its
        // alias.
        IBdcMessageBoxPort element = PycatshooBdcDomainImpl.instance.createBdcMessageBoxPort();
        box.addOutput(element);
        element.setAlias(alias);
    }

    public static void appendInputPort(IBdcMessageBox box, IBdcInPort port, String alias) {
        // Creates a new message-box port entry, adds it to the box's inputs and then sets its
        // alias.
        IBdcMessageBoxPort element = PycatshooBdcDomainImpl.instance.createBdcMessageBoxPort();
        box.addInput(element);
        element.setAlias(alias);
    }

    /**
     * The new compatible set goes into the connection's first compatible group. A connection with
     * no groups first gets one named "Group", so repeated calls share that single group.
     */
    public static void addCompatibleSet(String component1, String box1, String component2, String box2, IBdcConnection connection) {
        List<IBdcCompatibleGroup> groups = connection.getCompatibleGroups();
        IBdcCompatibleGroup group;
        // For example, on a connection with no groups the first call creates "Group" and adds one
        // set; a second call finds one group, reuses groups.get(0) and adds a second set to it.
        if (groups.size() == 0) {
            group = PycatshooBdcDomainImpl.instance.createBdcCompatibleGroup();
            group.setName("Group");
            connection.addCompatibleGroup(group);
        } else {
            group = groups.get(0);
        }

        IBdcCompatibleSet set = PycatshooBdcDomainImpl.instance.createBdcCompatibleSet();
        group.addCompatibleSet(set);

        // The source item pairs the first component type with its message box.
        IBdcCompatibleItem item = PycatshooBdcDomainImpl.instance.createBdcCompatibleItem();
        item.setComponentType(component1);
        item.setMessageBox(box1);
        set.setSource(item);

        // A fresh item is created for the target, so source and target are separate elements, each
        // set on the compatible set.
        item = PycatshooBdcDomainImpl.instance.createBdcCompatibleItem();
        item.setComponentType(component2);
        item.setMessageBox(box2);
        set.setTarget(item);
    }

    /**
     * Creates a named state, adds it to the component's contained states and returns it.
     */
    public static IBdcState createState(String name, IBdcComponent component) {
        IBdcState state = PycatshooBdcDomainImpl.instance.createBdcState();
        state.setName(name);
        component.addState(state);
        return state;
    }

    /**
     * Creates a named automaton and registers it in the component's automaton list.
     */
    public static IBdcAutomaton createAutomaton(String name, IBdcComponent component) {
        IBdcAutomaton automaton = PycatshooBdcDomainImpl.instance.createBdcAutomaton();
        automaton.setName(name);
        component.addAutomaton(automaton);
        return automaton;
    }

    /**
     * Creates a named transition and adds it to the component's transition list.
     */
    public static IBdcTransition createTransition(String name, IBdcComponent component) {
        IBdcTransition transition = PycatshooBdcDomainImpl.instance.createBdcTransition();
        transition.setName(name);
        component.addTransition(transition);
        return transition;
    }
}
