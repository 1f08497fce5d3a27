package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IListFeature;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.model.IElement;

import java.util.List;

/**
 * Group of compatibility rules. It holds source/target compatible sets, graphic variants and
 * properties, plus a single layout and an allow-inverse flag.
 */
public interface IBdcCompatibleGroup extends IBdcElement, IElement {

	/**
	 * Feature names do not follow accessor spelling: "allowinverse" corresponds to getAllowInverse
	 * and "compatibleset" to getCompatibleSet. Keep the strings as written when renaming methods.
	 */
	IAttributeFeature			allowinverseFeature	= new AttributeFeatureImpl("allowinverse", (IType) BooleanType.instance);
	/**
	 * Each entry pairs a source and a target IBdcCompatibleItem.
	 */
	IListFeature					compatiblesetFeature	= new ListFeatureImpl("compatibleset");
	IListFeature					graphicvariantsFeature= new ListFeatureImpl("graphicvariants");
	IListFeature					propertiesFeature	= new ListFeatureImpl("properties");
	/**
	 * layout is a single element feature, not a list, so setLayout replaces the previous layout.
	 */
	IElementFeature				layoutFeature		= new ElementFeatureImpl("layout");
	IElementType					type				= ElementTypeImpl.create("bdcCompatibleGroup");

	/**
	 * COMPATIBLESET adder
	 * 
	 * @param elt_ the value to add to the field COMPATIBLESET
	 */
	public void addCompatibleSet(IBdcCompatibleSet elt_);

	/**
	 * GRAPHICVARIANT adder
	 * 
	 * @param graphicVariant the value to add to the field GRAPHICVARIANT
	 */
	public void addGraphicVariant(IBdcGraphicVariant graphicVariant);

	/**
	 * PROPERTIES adder
	 * 
	 * @param elt_ the value to add to the field PROPERTIES
	 */
	public void addProperty(IBdcProperty elt_);

	/**
	 * COMPATIBLESET reset
	 */
	public void clearCompatibleSet();

	/**
	 * GRAPHICVARIANT reset
	 */
	public void clearGraphicVariants();

	/**
	 * PROPERTIES reset
	 */
	public void clearProperties();

	/**
	 * ALLOWINVERSE getter
	 * 
	 * @return the value of the field ALLOWINVERSE
	 */
	public Boolean getAllowInverse();

	/**
	 * COMPATIBLESET getter
	 * 
	 * @return the value of the field COMPATIBLESET
	 */
	public List<IBdcCompatibleSet> getCompatibleSet();

	/**
	 * GRAPHICVARIANT getter
	 * 
	 * @return the value of the field GRAPHICVARIANT
	 */
	public List<IBdcGraphicVariant> getGraphicVariants();

	/**
	 * PROPERTIES getter
	 * 
	 * @return the value of the field PROPERTIES
	 */
	public List<IBdcProperty> getProperties();

	/**
	 * LAYOUT getter
	 * 
	 * @return the value of the field LAYOUT
	 */
	public IBdcConnectionLayout getLayout();

	/**
	 * COMPATIBLESET remover
	 * 
	 * @param elt_ the value to remove from the field COMPATIBLESET
	 */
	public void removeCompatibleSet(IBdcCompatibleSet elt_);

	/**
	 * GRAPHICVARIANT remover
	 * 
	 * @param graphicVariant the value to remove from the field GRAPHICVARIANT
	 */
	public void removeGraphicVariant(IBdcGraphicVariant graphicVariant);

	/**
	 * PROPERTIES remover
	 * 
	 * @param elt_ the value to remove from the field PROPERTIES
	 */
	public void removeProperty(IBdcProperty elt_);

	/**
	 * ALLOWINVERSE setter
	 * 
	 * @param allowInverse the value to set to the field allowInverse (type Boolean)
	 */
	public void setAllowInverse(Boolean allowInverse);

	/**
	 * LAYOUT setter
	 * 
	 * @param layout the value to set to the field LAYOUT
	 */
	public void setLayout(IBdcConnectionLayout layout);
}
