package fr.zalvonex.pycatshoo.systemdesigner.pycatshooimport;

import fr.zalvonex.pycatshoo.core.model.system.ISystem;

/**
 * configuration of model import process
 */
public class ModelImportConfig {
	
	/** source system (if stand alone this is the python one) **/
	public ISystem systemFrom;
	
	/** destination system (if stand alone this is pycatshoo one) **/
	public ISystem systemTo;
	
	/** erase tag before merging **/
	public boolean overwrite;
		
}
