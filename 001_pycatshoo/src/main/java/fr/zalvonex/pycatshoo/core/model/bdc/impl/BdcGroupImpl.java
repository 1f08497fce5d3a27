/*
 * Models a group in a block diagram that can hold nested groups, one connection layout and an
 * icon. init declares a containment list on the group type whose items are themselves groups,
 * which gives a tree of groups. It also declares a containment element slot for the layout and an
 * icon attribute. The add, remove, clear and get methods delegate to the list or element holders
 * returned by the inherited giGetList and giGetElement, so the structure is kept in the base
 * element rather than in fields of this class.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.resource.Context;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;

import java.util.List;

public class BdcGroupImpl extends NamedElementImpl implements IBdcGroup
{
    /**
     * Identifiant Serial
     */     
    public static final long serialVersionUID = 1L;

    /**
     * The groups list accepts the group type itself, which is what allows groups inside groups;
     * the layout slot is flagged with isAutoCreate(false) and accepts only connection layouts.
     */
    protected static void init(IDomain domain)
    {
        NamedElementImpl.init(type);

        ((ElementTypeImpl)type).setDomain(domain);

        ((ElementTypeImpl)type).addList(IBdcGroup.groupsFeature);
        ((ListFeatureImpl)IBdcGroup.groupsFeature).isContainment(true);
        ((ListFeatureImpl)IBdcGroup.groupsFeature).addType(IBdcGroup.type);

        ((ElementTypeImpl)type).addElement(IBdcGroup.layoutFeature);
        ((ElementFeatureImpl)IBdcGroup.layoutFeature).isContainment(true);
        ((ElementFeatureImpl)IBdcGroup.layoutFeature).isAutoCreate(false);
        ((ElementFeatureImpl)IBdcGroup.layoutFeature).addType(IBdcConnectionLayout.type);

        ((ElementTypeImpl)type).addAttribute(IBdcGroup.iconFeature);
    }
    
    /**
     * Constructeur
     */
    public BdcGroupImpl()
    {
        super(IBdcGroup.type);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#addGroup(fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup)
     */
    @Override
    public void addGroup(IBdcGroup element)
    {
        super.giGetList(IBdcGroup.groupsFeature).addElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#clearGroups()
     */
    @Override
    public void clearGroups()
    {
        super.giGetList(IBdcGroup.groupsFeature).clearElements();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#getGroups()
     */
    @Override
    public List<IBdcGroup> getGroups()
    {
        // getElements is given the interface class so that the returned list is typed as groups.
        return super.giGetList(IBdcGroup.groupsFeature).getElements(IBdcGroup.class);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#getIcon()
     */
    @Override
    public String getIcon()
    {
        String attrString = super.giGetAttribute(IBdcGroup.iconFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * Icon attribute read in the given context.
     */
    public String getIcon(Context context)
    {
        // Works like getIcon() but reads the attribute through the given context; StringType
        // converts the stored text to the returned value.
        String attrString = super.giGetAttribute(IBdcGroup.iconFeature, context);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#getLayout()
     */
    @Override
    public IBdcConnectionLayout getLayout()
    {
        // Returns whatever element the layout holder currently has, cast to a connection layout;
        // init restricts the feature to that type.
        return (IBdcConnectionLayout)super.giGetElement(IBdcGroup.layoutFeature).getElement();
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#removeGroup(fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup)
     */
    @Override
    public void removeGroup(IBdcGroup element)
    {
        super.giGetList(IBdcGroup.groupsFeature).removeElement(element);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#setIcon(java.lang.String)
     */
    @Override
    public void setIcon(String value)
    {
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(IBdcGroup.iconFeature, stringValue);
    }

    /**
     * 
     * @see fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup#setLayout(fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout)
     */
    @Override
    public void setLayout(IBdcConnectionLayout element)
    {
        // Replaces the element held in the single layout slot declared in init.
        super.giGetElement(IBdcGroup.layoutFeature).setElement(element);
    }

}
