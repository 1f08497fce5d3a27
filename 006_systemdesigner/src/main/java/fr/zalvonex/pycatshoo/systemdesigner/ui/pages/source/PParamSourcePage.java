/*
 * Preassignment variant of the parameter page: it regenerates the parameter text of the current
 * treatment through PycatshooParameterConverter and names its file p<bdc>.xml, for example
 * pdemo.xml for bdc "demo".
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.q.PycatshooParameterConverter;

import org.eclipse.swt.widgets.Composite;

public class PParamSourcePage extends ParamSourcePage {

	@Override
	protected void createButtons(Composite parent) {
		createExportBtn(parent);
		createRefreshBtn(parent);
	}

	@Override
	protected String getFileAsText() {
		ITBase t = getCurrentTreatment();
		// With no current treatment the page shows, and exports, an empty string.
		if (t == null)
			return "";

		PycatshooParameterConverter converter = new PycatshooParameterConverter();
		try {
			return converter.convertToString(getSystem(), getBdc(), t, null, null, 4);
		} catch (IbeeException e) {
			return "invalide q routine";
		}
	}
	
	@Override
	protected String getParamXmlFile() {
		String bdcName = getBdc().getName();
		return "p" + bdcName + ".xml";
	}
	
	@Override
	public String getId() {
		return "source_pparam_page";
	}
	
}
