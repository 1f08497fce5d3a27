/*
 * Models a group of compatibility rules that owns three lists (compatible sets, graphic variants
 * and properties), one optional connection layout and an allow-inverse flag. init registers these
 * features on the shared type after the common BDC features. All four containers are marked as
 * containment, so the group owns what they hold. The layout is not auto-created. Each add, clear,
 * remove and get method passes through the matching feature's list or element slot. The flag is
 * stored as text through BooleanType and falls back to the default "true" when the stored text
 * does not parse.
 */
package fr.zalvonex.pycatshoo.core.model.bdc.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;

import java.util.List;

/**
 * BDC Compatible implementation
 * 
 */
public class BdcCompatibleGroupImpl extends BdcElementImpl 
		implements IBdcCompatibleGroup {

	// version
    public static final long serialVersionUID = 1L;
    
    /**
	 * Initialize the corresponding component type
	 *
	 * @param domain the domain
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)type).setDomain(domain);
	
		// The common BDC features go first, then the group's own lists, layout slot and flag.
		BdcElementImpl.init(type);

		((ElementTypeImpl)type).addList(compatiblesetFeature);
		((ListFeatureImpl)compatiblesetFeature).isContainment(true);
		((ListFeatureImpl)compatiblesetFeature).addType(IBdcCompatibleSet.type);
		
		((ElementTypeImpl)type).addList(graphicvariantsFeature);
		((ListFeatureImpl)graphicvariantsFeature).isContainment(true);
		((ListFeatureImpl)graphicvariantsFeature).addType(
				IBdcGraphicVariant.type);
		
		((ElementTypeImpl)type).addList(propertiesFeature);
		((ListFeatureImpl)propertiesFeature).isContainment(true);
		((ListFeatureImpl)propertiesFeature).addType(
				IBdcProperty.type);
		
		((ElementTypeImpl)type).addElement(layoutFeature);
		((ElementFeatureImpl)layoutFeature).isContainment(true);
		((ElementFeatureImpl)layoutFeature).isAutoCreate(false);
		((ElementFeatureImpl)layoutFeature).addType(
				IBdcConnectionLayout.type);
		
		((ElementTypeImpl)type).addAttribute(allowinverseFeature);
		((AttributeFeatureImpl) allowinverseFeature).
			setDefaultValue("true");
	}

   /**
    * Binds the instance to the shared IBdcCompatibleGroup.type, whose features init has
    * configured.
    */
   public BdcCompatibleGroupImpl() {
	   super(IBdcCompatibleGroup.type);
   }
   
   /**
   * {@inheritDoc}
   */
   public void addCompatibleSet(IBdcCompatibleSet element) {
   		// The same compatiblesetFeature list serves the add, clear, get and remove methods, so
   		// changes made through one are seen by the others.
   		super.giGetList(compatiblesetFeature).addElement(element);
   }
   
   /**
   * {@inheritDoc}
   */
   public void addGraphicVariant(IBdcGraphicVariant element) {
   		super.giGetList(graphicvariantsFeature).addElement(element);
   }

   /**
   * {@inheritDoc}
   */
   public void addProperty(IBdcProperty element) {
   		super.giGetList(propertiesFeature).addElement(element);
   }

   /**
   * {@inheritDoc}
   */
   public void clearCompatibleSet() {
   		super.giGetList(compatiblesetFeature).clearElements();
   }

   /**
   * {@inheritDoc}
   */
   public void clearGraphicVariants() {
   		super.giGetList(graphicvariantsFeature).clearElements();
   }

   /**
   * {@inheritDoc}
   */
   public void clearProperties() {
   		super.giGetList(propertiesFeature).clearElements();
   }

   /**
   * {@inheritDoc}
   */
   public Boolean getAllowInverse() {
   		// Stored text is parsed first. If that gives null and the stored text is null or differs
   		// from the default, the default is parsed instead. For example, with nothing stored, a
   		// null parse turns into the value of the default "true" set in init. If the stored text
   		// already equals the default and still parses to null, null is returned, because parsing
   		// the default again would give the same result.
   		String attrString = super.giGetAttribute(allowinverseFeature);
		Boolean result = (Boolean) fr.zalvonex.ibee.core.iml.
			domain.types.BooleanType.instance.fromString(attrString);
		String defValue = allowinverseFeature.
			getDefaultValue();
		//Récupération de la valeur par défaut si elle existe et que la valeur 
		// stockée est null à moins qu'elle ne possède la valeur par défaut
		if(result == null && (attrString == null 
				|| !attrString.equals(defValue))) { 
			result = (Boolean) fr.zalvonex.ibee.core.iml.
			domain.types.BooleanType.instance.fromString(defValue);
		}
		return result;
	}

   /**
   * {@inheritDoc}
   */
   @SuppressWarnings("unchecked")
   public List<IBdcCompatibleSet> getCompatibleSet() {
   		return super.giGetList(compatiblesetFeature).getElements(
   				IBdcCompatibleSet.class);
   }

   /**
   * {@inheritDoc}
   */
   @SuppressWarnings("unchecked")
   public List<IBdcGraphicVariant> getGraphicVariants() {
   		return super.giGetList(graphicvariantsFeature).getElements(
   				IBdcGraphicVariant.class);
   }

   /**
   * {@inheritDoc}
   */
   @SuppressWarnings("unchecked")
   public List<IBdcProperty> getProperties() {
   		return super.giGetList(propertiesFeature).getElements(
   				IBdcProperty.class);
   }

   /**
   * {@inheritDoc}
   */
   public IBdcConnectionLayout getLayout() {
   		// Casts whatever the layout slot holds to IBdcConnectionLayout. setLayout writes to the
   		// same slot.
   		return (IBdcConnectionLayout) (super.
   				giGetElement(layoutFeature).getElement());
   }

   /**
   * {@inheritDoc}
   */
   public void removeCompatibleSet(IBdcCompatibleSet element) {
   		super.giGetList(compatiblesetFeature).removeElement(element);
   }

   /**
   * {@inheritDoc}
   */
   public void removeGraphicVariant(IBdcGraphicVariant element) {
   		super.giGetList(graphicvariantsFeature).removeElement(element);
   }

   /**
   * {@inheritDoc}
   */
   public void removeProperty(IBdcProperty element) {
   		super.giGetList(propertiesFeature).removeElement(element);
   }

   /**
   * {@inheritDoc}
   */
   public void setAllowInverse(Boolean value) {
   		String stringValue = fr.zalvonex.ibee.core.iml.
   			domain.types.BooleanType.instance.toString(value);
		// The flag is stored as text produced by BooleanType, which getAllowInverse parses back.
		super.giSetAttribute(allowinverseFeature, stringValue);
	}

   /**
	* {@inheritDoc}
	*/
   	public void setLayout(IBdcConnectionLayout element) {
   		super.giGetElement(layoutFeature).setElement(element);
   	}

}
