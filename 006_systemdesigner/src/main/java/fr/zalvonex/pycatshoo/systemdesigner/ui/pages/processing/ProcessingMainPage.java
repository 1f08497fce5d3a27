/*
 * Edits, for one processing definition, the system's processings whose type is that definition's
 * name. A control bar lets the user pick, create, remove, rename and copy them, and a grid shows
 * one field per definition parameter. Editing a field writes the value into the current processing
 * through SystemUtil. refreshPage rebuilds the combo, picks which processing is current, and loads
 * each field from that processing's stored value or from the definition default. create must run
 * before refreshPage, because refreshPage uses cmbSelection and the fields map that create fills.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.processing;

import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.CheckboxField;
import fr.zalvonex.ibee.swt.core.util.FieldData;
import fr.zalvonex.ibee.swt.core.util.FileField;
import fr.zalvonex.ibee.swt.core.util.NumberField;
import fr.zalvonex.ibee.swt.core.util.StringField;
import fr.zalvonex.ibee.swt.core.util.SwtFieldCreator;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.IParameterValue;
import fr.zalvonex.pycatshoo.core.model.system.IProcessing;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram.OutlinePage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification.ParamPage;
import fr.zalvonex.pycatshoo.systemdesigner.ui.pages.quantification.QMainPage;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProcessingMainPage extends ParamPage {

	/**
	 * Definition this page edits; its name is the type a system processing must carry to be
	 * listed, and its parameter list decides which fields exist.
	 */
	private IBdcProcessing processing;
	
	/**
	 * Parameter fields keyed by parameter name, filled by createParameter and read by refreshPage;
	 * a later parameter with the same name replaces the earlier entry, so only the later field
	 * gets refreshed.
	 */
	private HashMap<String, FieldData<?>> fields = new HashMap<String, FieldData<?>>();
	/**
	 * Width hint for the selection combo (200) and, with 15 added, for each parameter field (215).
	 */
	private static int FIELD_MIN_WIDTH = 200;
	private Composite main;
	private Combo cmbSelection;
	
	public ProcessingMainPage(IBdcProcessing processing) {
		this.processing = processing;
	}
	
	@Override
	public void create(Composite parent) {
		main = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 2;
		gl.marginHeight = 2;
		main.setLayout(gl);
		main.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The key joins the literal prefix to the definition name, e.g. definition "Stat" gives
		// "current_processingStat", so each definition gets its own key.
		setQuantificationType("current_processing" + processing.getName(), parent);
		// The control bar is built before the parameter grid, and both exist before any refresh
		// reads cmbSelection or fields.
		createCtrlBar(main);
		createParameters(main);
		addQContextListener();
		addQEventListener();
	}

	private void createSelectionField(Composite parent) {
		cmbSelection = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = FIELD_MIN_WIDTH;
		cmbSelection.setLayoutData(data);
		cmbSelection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = cmbSelection.getSelectionIndex();
				IProcessing p = null;
				// A negative index means nothing is selected, which clears the current processing;
				// picking the processing that is already current returns early without calling
				// setCurrentProcessing.
				if (index >= 0) {
					p = SystemUtil.getProcessing(cmbSelection.getText(), getSystem());
				}
				if (getCurrentProcessing() == p) {
					return;
				}
				setCurrentProcessing(p);
			}
		});
	}

	private void createCtrlBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(6, false));
		GridData data = new GridData();
		
		composite.setLayoutData(data);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Processing: ");
		
		createSelectionField(composite);
		Button btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/create_page.png", OutlinePage.class));
		btn.setToolTipText("Create New Processing");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating())
					return;
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Processing", "Name: ", "", null);
				dlg.open();
				
				String name = dlg.getValue();
				// A cancelled dialog returns null, and a blank or whitespace-only name stops here;
				// any other name is stored exactly as typed, spaces included.
				if (name == null || name.trim().length() == 0) {
					return;
				}
				
				IProcessing p = IPycatshooSystemDomain.instance.createProcessing();
				// Setting the type to the definition name is what makes refreshPage list the new
				// processing in this page's combo.
				p.setType(processing.getName());
				
				ISystem system = getSystem();
				system.addProcessing(p);
				p.setName(name);
				
				setCurrentProcessing(p);
			}
		});
		
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/remove_page.png", OutlinePage.class));
		btn.setToolTipText("Remove Processing");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating())
					return;
				IProcessing p = getCurrentProcessing();
				if (p == null) {
					return;
				}
				((ISystem) p.giGetParent()).removeProcessing(p);
				// The loop below has no break, so the last remaining processing of this type in
				// system order becomes current, e.g. with A, B and C left, C is chosen; with none
				// left, the current processing is cleared.
				p = null;
				// Restore another processing to be visible
				for (IProcessing other : getSystem().getProcessings()) {
					if (other.getType().equals(processing.getName())) {
						p = other;
					}
				}
				setCurrentProcessing(p);
			}
		});
		
		btn = new Button(composite, SWT.NONE);
		btn.setToolTipText("Rename Quantification");
		btn.setImage(ImageUtil.getBitmapImage("img/icon_rename_16x16.png", QMainPage.class));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IProcessing q = getCurrentProcessing();
				if (q == null) {
					return;
				}
				// The dialog opens with the current name filled in; the name is changed in place
				// and notifyTChanged reports it, while the current processing stays the same.
				InputDialog dlg = new InputDialog(parent.getShell(), "Rename Processing", "Enter new name: ", q.getName(), null);
				dlg.open();
				
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0) {
					return;
				}
				q.setName(name);
				notifyTChanged();
			}
		});
		
		btn = new Button(composite, SWT.NONE);
		btn.setImage(ImageUtil.getBitmapImage("img/icon_copy_16x16.png", QMainPage.class));
		btn.setToolTipText("Copy Quantification");
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (getApplication().checkSimulating())
					return;
				IProcessing currentP = getCurrentProcessing();
				if (currentP == null) {
					return;
				}
				// The default name appends " Copy", e.g. "Run1" becomes "Run1 Copy"; a full clone
				// is added to the system and made current, and the original is left as it was.
				InputDialog dlg = new InputDialog(parent.getShell(), "Create Processing", "Name: ", currentP.getName() + " Copy", null);
				dlg.open();
				
				String name = dlg.getValue();
				if (name == null || name.trim().length() == 0) {
					return;
				}
				
				IProcessing p = (IProcessing) currentP.cloneFull();
				p.setName(name);
				
				ISystem system = getSystem();
				system.addProcessing(p);
				
				setCurrentProcessing(p);
			}
		});
	}
	
	/**
	 * Maps the port type to a field kind and parses the default text: BOOL through Boolean, true
	 * only for "true" in any case; INT through Integer; FLOAT and DOUBLE through Double. Integer
	 * and Double throw NumberFormatException on text that is not a number.
	 */
	private void createParameter(Composite parent, IBdcParameter parameter) {
		FieldData<?> fd = null;
		
		if (parameter.getType() == PortType.BOOL) { 
			fd = new CheckboxField(parameter.getName(), parameter.getName(), new Boolean(parameter.getDefaultValue()));
		} else if (parameter.getType() == PortType.INT) {
			fd = new NumberField(parameter.getName(), parameter.getName(), new Integer(parameter.getDefaultValue()));
		} else if (parameter.getType() == PortType.FLOAT || parameter.getType() == PortType.DOUBLE) {
			fd = new NumberField(parameter.getName(), parameter.getName(), new Double(parameter.getDefaultValue()));
		} else if (parameter.getType() == PortType.STRING) {
			fd = new StringField(parameter.getName(), parameter.getName(), parameter.getDefaultValue());
		} else if (parameter.getType().ordinal() >= PortType.FILE.ordinal()) {
			fd = new FileField(parameter.getName(), parameter.getName(), parameter.getDefaultValue(),
					parameter.getType() == PortType.FOLDER || parameter.getType() == PortType.FOLDERW,
					parameter.getType() == PortType.FOLDERW || parameter.getType() == PortType.FILEW);
		}
		fields.put(parameter.getName(), fd);
		fd.set_field_layout(new GridData(FIELD_MIN_WIDTH + 15, -1));
		fd.add_modified_listener(new FieldData.I_Modified_Listener<Object>() {
			@Override
			public void modified(Object value) {
				IProcessing p = getCurrentProcessing();
				if (p == null) {
					return;
				}
				// A null value stays null; the lookup's third argument is true only for a
				// non-empty value, and if the lookup returns null nothing is written.
				String strValue = (value != null) ? value.toString() : null;
				IParameterValue pv = SystemUtil.getParameterValue(parameter.getName(), p, strValue != null && !strValue.isEmpty());
				if (pv != null) {
					// The value is written, and a change reported, only when the stored value is
					// null or differs, so setting the same text again leaves the model unchanged.
					if (pv.getValue() == null || !pv.getValue().equals(strValue)) {
						SystemUtil.setParameterValue(p, parameter, strValue);
						notifyTChanged();
					}
				}
			}
		});
		
		new SwtFieldCreator().create_field(fd, parent);
	}
	
	/**
	 * Two-column grid; the four fixed fields built by inherited methods come first, then one field
	 * per definition parameter in the definition's order.
	 */
	private void createParameters(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createComputationProfile(composite);
		createDataFolder(composite);
		createPar1Path(composite);
		createPar2Path(composite);
		
		for (IBdcParameter p : processing.getParameters()) {
			createParameter(composite, p);
		}
		
	}
	
	@Override
	public void refreshPage() {
		// The flag is cleared first, so the early return for a missing definition still counts as
		// a completed refresh.
		refreshRequired = false;
		
		if (processing == null) {
			return;
		}
		
		refreshCommonData();
		
		IProcessing p = getCurrentProcessing();
		// Collects this system's processings whose type equals the definition name, keeping system
		// order.
		List<IProcessing> pList = new ArrayList<IProcessing>();
		for (IProcessing other : getSystem().getProcessings()) {
			if (processing.getName().equals(other.getType())) {
				pList.add(other);
			}
		}
		// The combo is rebuilt with the processings of this page's type in system list order, so a
		// combo index equals its index in pList.
		cmbSelection.removeAll();
		for (IProcessing other: pList) {
			cmbSelection.add(other.getName());
		}
		
		// Keeps the current processing if it is still listed; otherwise the first listed one is
		// used, or none with index -1. E.g. with list [A, B] and a current C that was removed,
		// index 0 is selected and A becomes current.
		int index = pList.indexOf(p);
		if (index < 0) {
			if (pList.isEmpty()) {
				p = null;
			} else {
				index = 0;
				p = pList.get(0);
			}
		}
		cmbSelection.select(index);
		setCurrentProcessing(p);
		
		for (IBdcParameter bp : processing.getParameters()) {
			FieldData<?> fd = fields.get(bp.getName());
			if (fd == null) {
				continue;
			}
			// Fields are disabled when no processing is current; each one shows the stored value,
			// or the definition default when there is none, parsed the same way as in
			// createParameter.
			fd.get_control().setEnabled(p != null);
			IParameterValue pv = (p != null) ? SystemUtil.getParameterValue(bp.getName(), p, false) : null;
			if (bp.getType() == PortType.BOOL) {
				((CheckboxField) fd).set_value((pv == null || pv.getValue() == null) ? new Boolean(bp.getDefaultValue()) : new Boolean(pv.getValue()));
			} else if (bp.getType() == PortType.INT) {
				((NumberField) fd).set_value((pv == null || pv.getValue() == null) ? new Integer(bp.getDefaultValue()) : new Integer(pv.getValue()));
			} else if (bp.getType() == PortType.FLOAT || bp.getType() == PortType.DOUBLE) {
				((NumberField) fd).set_value((pv == null || pv.getValue() == null) ? new Double(bp.getDefaultValue()) : new Double(pv.getValue()));
			} else if (bp.getType() == PortType.STRING) {
				((StringField) fd).set_value((pv == null || pv.getValue() == null) ? bp.getDefaultValue() : pv.getValue());
			} else if (bp.getType().ordinal() >= PortType.FILE.ordinal()) {
				((FileField) fd).set_value((pv == null || pv.getValue() == null) ? bp.getDefaultValue() : pv.getValue());
			}
		}
	}

	@Override
	public String getId() {
		return "processing_main";
	}
}
