/*
 * Assignment variant of the parameter page that adds a "With components" checkbox to the header;
 * toggling it regenerates the text with different converter flags. It names its file <bdc>.xml.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.source;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.pycatshoo.core.model.system.ITBase;
import fr.zalvonex.pycatshoo.q.PycatshooParameterConverter;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QParamSourcePage extends ParamSourcePage {

	/**
	 * Created in createButtons during header construction, before the first refreshPage reads it.
	 */
	private Button withCpt;
	
	private void createWithCptBtn(Composite parent) {
		Label tmp = new Label(parent, SWT.NONE);
		tmp.setText("With components");

		withCpt = new Button(parent, SWT.CHECK);
		withCpt.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshPage();
			}
		});
	}

	@Override
	protected void createButtons(Composite parent) {
		createExportBtn(parent);
		createRefreshBtn(parent);
		createWithCptBtn(parent);
	}

	@Override
	protected String getFileAsText() {
		ITBase t = getCurrentTreatment();
		// No current treatment yields an empty page.
		if (t == null)
			return "";

		PycatshooParameterConverter converter = new PycatshooParameterConverter();
		try {
			// Flags are 0x79 with the value 2 OR-ed in when the checkbox is checked, so 0x79
			// unchecked and 0x7B checked; result.xml is passed as a relative path.
			return converter.convertToString(getSystem(), getBdc(), t, new File("result.xml"), null,
					(withCpt.getSelection() ? 2 : 0) | 0x79);
		} catch (IbeeException e) {
			return "invalide q routine";
		}
	}
	
	@Override
	protected String getParamXmlFile() {
		String bdcName = getBdc().getName();
		return bdcName + ".xml";
	}
	
	@Override
	public String getId() {
		return "source_qparam_page";
	}
	
}
