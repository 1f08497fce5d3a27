/*
 * Defines the connection element of the BDC model. A connection owns a list of compatible groups
 * and an optional layout element, and carries group, icon and allow-inverse attributes. Static
 * init must first register these features on the shared connection type, because every instance is
 * built on that type. The accessors then read and write through the generic list, element and
 * attribute slots that BdcElementImpl provides.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;

import java.util.List;

public class BdcConnectionImpl extends BdcElementImpl implements IBdcConnection {

    public static final long serialVersionUID = 1L;

    /**
     * Sets up the shared connection type: its domain, then the base element features, then the
     * compatible-group list, the layout slot and three attributes.
     */
    protected static void init(IDomain d) {
        ((ElementTypeImpl) type).setDomain(d);

        BdcElementImpl.init(type);

        ((ElementTypeImpl) type).addList(compatiblegroupsFeature);
        ((ListFeatureImpl) compatiblegroupsFeature).isContainment(true);
        ((ListFeatureImpl) compatiblegroupsFeature).addType(IBdcCompatibleGroup.type);

        ((ElementTypeImpl) type).addElement(layoutFeature);
        ((ElementFeatureImpl) layoutFeature).isContainment(true);
        ((ElementFeatureImpl) layoutFeature).isAutoCreate(false);
        ((ElementFeatureImpl) layoutFeature).addType(IBdcConnectionLayout.type);

        ((ElementTypeImpl) type).addAttribute(groupFeature);
        ((ElementTypeImpl) type).addAttribute(iconFeature);
        ((ElementTypeImpl) type).addAttribute(allowinverseFeature);
        ((AttributeFeatureImpl) allowinverseFeature).setDefaultValue("true");
    }

    public BdcConnectionImpl() {
        super(IBdcConnection.type);
    }

    @Override
    public void addCompatibleGroup(IBdcCompatibleGroup element) {
        super.giGetList(compatiblegroupsFeature).addElement(element);
    }

    @Override
    public void clearCompatibleGroups() {
        super.giGetList(compatiblegroupsFeature).clearElements();
    }

    @Override
    public Boolean getAllowInverse() {
        // Parses the stored text as a Boolean and falls back to the default.
        String attrString = super.giGetAttribute(allowinverseFeature);
        Boolean result = (Boolean) BooleanType.instance.fromString(attrString);
        String defValue = allowinverseFeature.getDefaultValue();
        // With no stored value and a parse result of null, the default "true" is parsed, so a new
        // connection reports Boolean.TRUE.
        if ((result == null) && ((attrString == null) || (!attrString.equals(defValue)))) {
            result = (Boolean) BooleanType.instance.fromString(defValue);
        }
        return result;
    }

    @Override
    public List<IBdcCompatibleGroup> getCompatibleGroups() {
        return super.giGetList(compatiblegroupsFeature).getElements(IBdcCompatibleGroup.class);
    }

    @Override
    public String getGroup() {
        String attrString = super.giGetAttribute(groupFeature);
        // Group and icon carry no default, so the string type's result for the stored text is
        // returned as is.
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
    public IBdcConnectionLayout getLayout() {
        // Reads the element stored in the layout slot and casts it to the layout interface.
        return (IBdcConnectionLayout) super.giGetElement(layoutFeature).getElement();
    }

    @Override
    public void removeCompatibleGroup(IBdcCompatibleGroup element) {
        super.giGetList(compatiblegroupsFeature).removeElement(element);
    }

    @Override
    public void setAllowInverse(Boolean value) {
        // Stores the text form of the Boolean even when it equals the default "true".
        String stringValue = BooleanType.instance.toString(value);
        super.giSetAttribute(allowinverseFeature, stringValue);
    }

    @Override
    public void setGroup(String value) {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(groupFeature, stringValue);
    }

    @Override
    public void setIcon(String value) {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(iconFeature, stringValue);
    }

    @Override
    public void setLayout(IBdcConnectionLayout element) {
        // Puts the given layout into the single contained layout slot.
        super.giGetElement(layoutFeature).setElement(element);
    }
}
