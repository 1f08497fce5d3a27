// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.property.EnumProperty;
import fr.zalvonex.ibee.ui.property.IProperty;
import fr.zalvonex.ibee.ui.property.MultiValueProperty;
import fr.zalvonex.ibee.ui.property.TypedProperty;
import fr.zalvonex.ibee.util.math.Frame;

/**
 * SWT renderer of a {@link PropertyDialog}: one labelled row per property (text, combo or check
 * list). Each edit sets the property's value and notifies its listeners; invalid properties are
 * highlighted and an invalid critical property keeps OK from closing. After closing, the
 * PropertyDialog is valid when OK was pressed with every property valid, and its close handler
 * has run. Loading this class makes it the opener of {@link PropertyDialog#open()}.
 */
public class SwtPropertyDlg extends ADialog {

	static {
		PropertyDialog.setOpener(d -> new SwtPropertyDlg(d, null).show());
	}

	private final PropertyDialog dialog;
	private final Map<IProperty<?>, Control> controls = new LinkedHashMap<>();
	private final List<Runnable> onOpenActions = new ArrayList<>();
	private final List<Runnable> disposers = new ArrayList<>();
	private final Color errorColor = new Color(255, 200, 200);
	private Point location;
	private boolean ok;

	public SwtPropertyDlg(PropertyDialog dialog, Shell parent) {
		super(parent, dialog.getTitle() != null ? dialog.getTitle() : "Properties");
		this.dialog = dialog;
		setAllowResize(true);
		Frame frame = dialog.getFrame();
		if (frame != null) {
			if (frame.getWidth() > 0)
				initSize(new Point(frame.getWidth(), frame.getHeight() > 0 ? frame.getHeight() : -1));
			if (frame.getX() >= 0 && frame.getY() >= 0)
				location = new Point(frame.getX(), frame.getY());
		}
		addDialogListener(new ISwtDialogListener() {
			@Override
			public void onOpen(ADialog d) {
				if (location != null)
					getShell().setLocation(location);
				for (Runnable r : onOpenActions)
					r.run();
			}

			@Override
			public void onCancel(ADialog d) {
			}

			@Override
			public void onApply(ADialog d) {
			}
		});
	}

	/** Opens the dialog and blocks until it is closed (same as {@link #open()}). */
	public void show() {
		open();
	}

	/** Opens the dialog and blocks until it is closed; must run on the UI thread (else SWTException). */
	@Override
	public void open() {
		if (Display.getCurrent() == null)
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		ok = false;
		super.open();
		ok = super.isValid() && allValid();
		dialog.closed(ok);
	}

	/** True when the dialog was closed with OK and every property is valid. */
	@Override
	public boolean isValid() {
		return ok;
	}

	@Override
	public void createContents(Composite parent) {
		controls.clear();
		onOpenActions.clear();
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(SwtUtil.createLayout(2, 5));
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (IProperty<?> p : dialog.getPropertySheet().getProperties())
			createRow(form, p);
		createCtrl(parent);
		parent.addListener(SWT.Dispose, e -> disposers.forEach(Runnable::run));
		refreshValidity();
	}

	/** Refuses OK while a critical property is invalid. */
	@Override
	protected boolean done() {
		for (IProperty<?> p : controls.keySet())
			if (p.isCritical() && !p.isValid()) {
				SwtUtil.showError("Invalid value for " + p.getLabel(), getShell());
				return false;
			}
		return true;
	}

	private boolean allValid() {
		for (IProperty<?> p : dialog.getPropertySheet().getProperties())
			if (!p.isValid())
				return false;
		return true;
	}

	private void createRow(Composite form, IProperty<?> p) {
		boolean multiLine = Boolean.TRUE.equals(p.getData(PropertyDialog.SET_IS_TEXT)) || p instanceof MultiValueProperty;
		Label label = new Label(form, SWT.NONE);
		label.setText(p.getLabel() != null ? p.getLabel() : "");
		label.setLayoutData(new GridData(SWT.BEGINNING, multiLine ? SWT.BEGINNING : SWT.CENTER, false, false));
		Control c;
		if (p instanceof EnumProperty)
			c = createEnumCombo(form, (EnumProperty<?>) p);
		else if (p instanceof MultiValueProperty)
			c = createCheckList(form, (MultiValueProperty<?>) p);
		else if (p instanceof TypedProperty && !((TypedProperty<?>) p).getEnums().isEmpty())
			c = createEnumsCombo(form, (TypedProperty<?>) p);
		else
			c = createText(form, p, multiLine);
		controls.put(p, c);
	}

	/** Sets the edited value, notifies the property's listeners and updates the highlighting. */
	@SuppressWarnings("unchecked")
	private void edited(IProperty<?> p, Object value) {
		((IProperty<Object>) p).setValue(value);
		p.fireModified();
		refreshValidity();
	}

	private void refreshValidity() {
		for (Map.Entry<IProperty<?>, Control> e : controls.entrySet())
			if (!e.getValue().isDisposed())
				e.getValue().setBackground(e.getKey().isValid() ? null : errorColor);
	}

	private Control createText(Composite form, IProperty<?> p, boolean multiLine) {
		boolean file = Boolean.TRUE.equals(p.getData(PropertyDialog.SET_IS_FILE));
		boolean folder = Boolean.TRUE.equals(p.getData(PropertyDialog.SET_IS_FOLDER));
		boolean checkable = p.getData(PropertyDialog.SET_IS_CHECKED) != null;
		Composite host = form;
		if (file || folder || checkable) {
			host = new Composite(form, SWT.NONE);
			host.setLayout(SwtUtil.createLayout(1 + (file || folder ? 1 : 0) + (checkable ? 1 : 0), 0));
			host.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, multiLine));
		}
		Text text = new Text(host, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, multiLine);
		if (multiLine)
			data.heightHint = 80;
		text.setLayoutData(data);
		text.setText(p.getValue() != null ? String.valueOf(p.getValue()) : "");
		text.setEditable(p.isModifyable());
		text.addListener(SWT.Modify, e -> edited(p, text.getText()));
		if (file || folder) {
			Button browse = new Button(host, SWT.PUSH);
			browse.setText("...");
			browse.setEnabled(p.isModifyable());
			boolean write = Boolean.TRUE.equals(p.getData(PropertyDialog.SET_FILE_WRITE));
			browse.addListener(SWT.Selection, e -> {
				String path;
				if (folder) {
					DirectoryDialog dlg = new DirectoryDialog(getShell());
					dlg.setFilterPath(text.getText());
					path = dlg.open();
				} else {
					FileDialog dlg = new FileDialog(getShell(), write ? SWT.SAVE : SWT.OPEN);
					dlg.setFileName(text.getText());
					path = dlg.open();
				}
				if (path != null)
					text.setText(path);
			});
		}
		if (checkable) {
			Button check = new Button(host, SWT.CHECK);
			check.setText("Python");
			check.setSelection(Boolean.TRUE.equals(p.getData(PropertyDialog.SET_IS_CHECKED)));
			check.setEnabled(p.isModifyable());
			check.addListener(SWT.Selection, e -> {
				p.setData(PropertyDialog.SET_IS_CHECKED, Boolean.valueOf(check.getSelection()));
				p.fireModified();
				refreshValidity();
			});
		}
		if (Boolean.TRUE.equals(p.getData(PropertyDialog.SELECT_FULL_TEXT)))
			onOpenActions.add(() -> text.selectAll());
		if (Boolean.TRUE.equals(p.getData(PropertyDialog.SET_FOCUS)))
			onOpenActions.add(() -> text.setFocus());
		return text;
	}

	/** Combo of an EnumProperty's labels (plus an empty entry for null), refilled on update(). */
	private Control createEnumCombo(Composite form, EnumProperty<?> p) {
		Combo combo = new Combo(form, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setEnabled(p.isModifyable());
		int offset = p.isNullAllowed() ? 1 : 0;
		Runnable fill = () -> {
			if (combo.isDisposed())
				return;
			List<String> items = new ArrayList<>();
			if (p.isNullAllowed())
				items.add("");
			items.addAll(p.getLabels());
			combo.setItems(items.toArray(new String[0]));
			int index = p.getValue() == null ? (p.isNullAllowed() ? 0 : -1) : p.getChoices().indexOf(p.getValue());
			if (p.getValue() != null && index >= 0)
				index += offset;
			if (index >= 0)
				combo.select(index);
			else
				combo.deselectAll();
		};
		fill.run();
		p.addChoicesListener(fill);
		disposers.add(() -> p.removeChoicesListener(fill));
		combo.addListener(SWT.Selection, e -> {
			int i = combo.getSelectionIndex() - offset;
			edited(p, i >= 0 && i < p.getChoices().size() ? p.getChoices().get(i) : null);
		});
		return combo;
	}

	/** Combo of a TypedProperty's enums; the value is the chosen string. */
	private Control createEnumsCombo(Composite form, TypedProperty<?> p) {
		Combo combo = new Combo(form, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setItems(p.getEnums().toArray(new String[0]));
		int index = p.getValue() != null ? p.getEnums().indexOf(String.valueOf(p.getValue())) : -1;
		if (index >= 0)
			combo.select(index);
		combo.setEnabled(p.isModifyable());
		combo.addListener(SWT.Selection, e -> edited(p, combo.getText()));
		return combo;
	}

	/** Check list of a MultiValueProperty's choices; the value is the checked choices. */
	private Control createCheckList(Composite form, MultiValueProperty<?> p) {
		Table table = new Table(form, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		table.setLayoutData(data);
		List<String> labels = p.getLabels();
		Object[] value = p.getValue();
		for (int i = 0; i < labels.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(labels.get(i));
			if (value != null)
				for (Object v : value)
					if (v != null && v.equals(p.getChoices().get(i)))
						item.setChecked(true);
		}
		table.setEnabled(p.isModifyable());
		table.addListener(SWT.Selection, e -> {
			if (e.detail == SWT.CHECK) {
				setChecked(p, table);
				p.fireModified();
				refreshValidity();
			}
		});
		return table;
	}

	private static <T> void setChecked(MultiValueProperty<T> p, Table table) {
		List<T> selected = new ArrayList<>();
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].getChecked())
				selected.add(p.getChoices().get(i));
		p.setSelectedChoices(selected);
	}
}
