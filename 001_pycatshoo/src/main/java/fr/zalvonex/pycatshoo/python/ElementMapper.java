/*
 * Finds the counterpart of an element from one BDC model inside another model by matching names
 * level by level. mapElement maps the parent first, recursing up to the IBdc root, which maps to
 * the target model, then searches the parent's list for the element's kind by name attribute.
 * getElement does the same name search in one given list.
 */
package fr.zalvonex.pycatshoo.python;

import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;

import java.util.List;

public class ElementMapper {
    /**
     * Returns the first element in the list whose name attribute equals name, or null if none
     * matches.
     */
    public static IElement getElement(String name, IElement parent, IListFeature feature) {
        List<IElement> list = parent.giGetList(feature).getElements();
        for (IElement e: list) {
            if (e.giGetAttribute("name").equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static IElement mapElement(IElement e1, IBdc bdc2) {
        // Any null argument, or an unmapped ancestor, makes the result null.
        if (bdc2==null || e1==null) return null;
        if (e1 instanceof IBdc) {
            return bdc2;
        }
        IElement parent2 = mapElement(e1.giGetParent(), bdc2);
        if (parent2==null) return null;
        IListFeature feature=null;
        if (e1 instanceof IBdcComponent) feature = IBdc.componentsFeature;
        else if (e1 instanceof IBdcTransition) feature = IBdcComponent.transitionsFeature;
        else if (e1 instanceof IBdcOutPort) feature = IBdcComponent.outportsFeature;
        else if (e1 instanceof IBdcMessageBox) feature = IBdcComponent.messageboxesFeature;
        else if (e1 instanceof IBdcState) feature = IBdcComponent.statesFeature;
        else if (e1 instanceof IBdcAutomaton) feature = IBdcComponent.automatonsFeature;
        // Elements of a type not listed above have no list to search and map to null.
        if (feature==null) return null;
        for (IElement e2: parent2.giGetList(feature).getElements()) {
            if (e2.giGetAttribute("name").equals(e1.giGetAttribute("name"))) {
                return e2;
            }
        }
        return null;
    }
}
