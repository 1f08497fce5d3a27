package fr.zalvonex.pycatshoo.core.model.bdc;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IElementType;
import fr.zalvonex.ibee.core.iml.domain.IType;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.Context;

/**
 * Compatible item naming a component type and a message box text. Each string has two getters: a
 * plain one and one that takes a Context to resolve the value.
 */
public interface IBdcCompatibleItem extends IElement {

	/**
	 * Both attributes are plain strings; the context-taking getters use the same fields.
	 */
	IAttributeFeature		componenttypeFeature	= new AttributeFeatureImpl("componenttype", (IType) StringType.instance);
	IAttributeFeature		messageboxFeature			= new AttributeFeatureImpl("messagebox", (IType) StringType.instance);
	IElementType				type									= ElementTypeImpl.create("bdcCompatibleItem");

	/**
	 * COMPONENTTYPE getter
	 * 
	 * @return the value of the field COMPONENTTYPE
	 */
	public String getComponentType();

	/**
	 * COMPONENTTYPE getter
	 * 
	 * @param context the context to use to solve the value of the field
	 * @return the value of the field COMPONENTTYPE
	 */
	public String getComponentType(Context context);

	/**
	 * MESSAGEBOX getter
	 * 
	 * @return the value of the field MESSAGEBOX
	 */
	public String getMessageBox();

	/**
	 * MESSAGEBOX getter
	 * 
	 * @param context the context to use to solve the value of the field
	 * @return the value of the field MESSAGEBOX
	 */
	public String getMessageBox(Context context);

	/**
	 * COMPONENTTYPE setter
	 * 
	 * @param componentType the value to set to the field componentType (type String)
	 */
	public void setComponentType(String componentType);

	/**
	 * MESSAGEBOX setter
	 * 
	 * @param messageBox the value to set to the field messageBox (type String)
	 */
	public void setMessageBox(String messageBox);

}
