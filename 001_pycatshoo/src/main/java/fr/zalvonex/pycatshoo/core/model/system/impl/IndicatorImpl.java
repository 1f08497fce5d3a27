/*
 * Stores an indicator's settings as string attributes on a named generic element, together with a
 * containment list of restitutions. init adds the named-element features, then the restitutions
 * list (containment, IRestitution elements) and six attributes, giving computation the text of
 * NONE as its default and active the text of true. Each getter reads the attribute text and
 * converts it with RealType, BooleanType or an enum parser. Each setter converts its value back to
 * text before storing it.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.RealType;
import fr.zalvonex.pycatshoo.core.NamedElementImpl;
import fr.zalvonex.pycatshoo.core.model.system.ComputationType;
import fr.zalvonex.pycatshoo.core.model.system.IIndicator;
import fr.zalvonex.pycatshoo.core.model.system.IRestitution;
import fr.zalvonex.pycatshoo.core.model.system.IndicatorType;

import java.util.List;

/**
 * Implements an indicator.
 */
public class IndicatorImpl extends NamedElementImpl implements IIndicator
{

    /**
     * Serial version ID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Creates an instance.
     */
    public IndicatorImpl()
    {
        super(IIndicator.type);
    }

    /**
     * Initializes the element attributes and list.
     * 
     * @param domain
     *            the element domain
     */
    protected static void init(IDomain domain)
    {
        // Adds the name features shared by named elements to this type before the indicator's own
        // features are appended.
        NamedElementImpl.init(type);
        ((ElementTypeImpl) type).setDomain(domain);
        ((ElementTypeImpl) type).addList(IIndicator.restitutionsFeature);
        ((ListFeatureImpl) IIndicator.restitutionsFeature).isContainment(true);        
        ((ListFeatureImpl) IIndicator.restitutionsFeature).addType(IRestitution.type);
        ((ElementTypeImpl) type).addAttribute(IIndicator.typeFeature);
        ((ElementTypeImpl) type).addAttribute(IIndicator.exprFeature);
        ((ElementTypeImpl) type).addAttribute(IIndicator.computationFeature);
		((AttributeFeatureImpl) IIndicator.computationFeature).setDefaultValue(ComputationType.NONE.toString());     
        ((ElementTypeImpl) type).addAttribute(IIndicator.quantileleFeature);
        ((ElementTypeImpl) type).addAttribute(IIndicator.quantilegtFeature);
        ((ElementTypeImpl) type).addAttribute(IIndicator.activeFeature);
        ((AttributeFeatureImpl) IIndicator.activeFeature).setDefaultValue(Boolean.TRUE.toString());
    }    
    
    @Override
    public void addRestitution(IRestitution element)
    {
        giGetList(IIndicator.restitutionsFeature).addElement(element);
    }

    @Override
    public void clearRestitutions()
    {
        giGetList(IIndicator.restitutionsFeature).clearElements();
    }

    @Override
    public String getExpr()
    {
        String attrString = giGetAttribute(IIndicator.exprFeature);
        return attrString;
    }

    @Override
    public Double getQuantileGT()
    {
        String attrString = giGetAttribute(IIndicator.quantilegtFeature);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }

    @Override
    public Double getQuantileLE()
    {
        String attrString = giGetAttribute(IIndicator.quantileleFeature);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }

    @Override
    public List<IRestitution> getRestitutions()
    {
        return giGetList(IIndicator.restitutionsFeature).getElements();
    }

    @Override
    public IndicatorType getType()
    {
        String attrString = giGetAttribute(IIndicator.typeFeature);
        return IndicatorType.fromString(attrString);
    }

	@Override
	public ComputationType getComputation() 
	{
        String attrString = giGetAttribute(IIndicator.computationFeature);
        // valueOf needs the stored text to equal a ComputationType constant name exactly; any
        // other text throws IllegalArgumentException, and null throws NullPointerException.
        return ComputationType.valueOf(attrString);
	}    
    
	@Override
	public Boolean getActive() 
	{
        String attrString = giGetAttribute(IIndicator.activeFeature);
        return (Boolean) BooleanType.instance.fromString(attrString);
	}

    @Override
    public void removeRestitution(IRestitution element)
    {
        giGetList(IIndicator.restitutionsFeature).removeElement(element);
    }

    @Override
    public void setExpr(String value)
    {
        giSetAttribute(IIndicator.exprFeature, value);
    }

    @Override
    public void setQuantileGT(Double value)
    {
        // RealType turns the Double into the text kept in the attribute, and getQuantileGT
        // reverses this with RealType.fromString.
        String stringValue = RealType.instance.toString(value);
        giSetAttribute(IIndicator.quantilegtFeature, stringValue);
    }

    @Override
    public void setQuantileLE(Double value)
    {
        String stringValue = RealType.instance.toString(value);
        giSetAttribute(IIndicator.quantileleFeature, stringValue);
    }

    @Override
    public void setType(IndicatorType value)
    {
        // value must not be null, because toString is called on it directly and a null would throw
        // NullPointerException.
        giSetAttribute(IIndicator.typeFeature, value.toString());
    }

	@Override
	public void setComputation(ComputationType value) 
	{
		// Both null and NONE are written as null instead of text, so only computations other than
		// NONE are stored explicitly; init registered NONE's text as the feature default.
		giSetAttribute(IIndicator.computationFeature, value == null || value == ComputationType.NONE ? null : value.toString());
	}

	@Override
	public void setActive(Boolean value) 
	{
        // BooleanType produces the text stored for the flag, and getActive parses that text back
        // before casting it to Boolean.
        String stringValue = BooleanType.instance.toString(value);
        giSetAttribute(IIndicator.activeFeature, stringValue);
	}
	
}
