/*
 * Describes a processing step with a type string and an owned list of parameter values. init first
 * applies the TBaseImpl setup to the processing type, then adds the type attribute with default ""
 * and a containment list typed with IParameterValue.type. The accessors pass straight through to
 * the generic attribute and list storage without conversion.
 */
package fr.zalvonex.pycatshoo.core.model.system.impl;

import fr.zalvonex.ibee.core.iml.domain.IDomain;
import fr.zalvonex.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ElementTypeImpl;
import fr.zalvonex.ibee.core.iml.domain.impl.ListFeatureImpl;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;

import java.util.List;

public class ProcessingImpl extends TBaseImpl implements IProcessing {

	// La version pour la sérialisation.
	public static final long serialVersionUID = 1L;
	
	protected static void init(IDomain domain) {
		TBaseImpl.init(IProcessing.type);
		((ElementTypeImpl) IProcessing.type).setDomain(domain);
		((ElementTypeImpl) IProcessing.type).addAttribute(IProcessing.typeFeature);
		((AttributeFeatureImpl) IProcessing.typeFeature).setDefaultValue("");
		((ElementTypeImpl) IProcessing.type).addList(IProcessing.valuesFeature);
		((ListFeatureImpl) IProcessing.valuesFeature).isContainment(true);
		((ListFeatureImpl) IProcessing.valuesFeature).addType(IParameterValue.type);
	}
	
	public ProcessingImpl() {
		super(IProcessing.type);
	}
	

	@Override
	public String getType() {
		// Returns the raw stored string; unlike the coordinate getters of the page and point
		// classes, this getter does not substitute the "" default itself.
		return super.giGetAttribute(IProcessing.typeFeature);
	}
	
	@Override
	public void setType(String value) {
		super.giSetAttribute(IProcessing.typeFeature, value);
	}

	@Override
	public void addValue(IParameterValue value) {
		// Because the list is declared as containment, this processing becomes the owner of each
		// added value.
		super.giGetList(IProcessing.valuesFeature).addElement(value);
	}
	
	@Override
	public void removeValue(IParameterValue value) {
		super.giGetList(IProcessing.valuesFeature).removeElement(value);
	}

	@Override
	public List<IParameterValue> getValues() {
		return super.giGetList(IProcessing.valuesFeature).getElements();
	}

}
