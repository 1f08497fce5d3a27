/*
 * Shows one IElement as a two-column Attribute/Value table whose rows are Item objects supplied by
 * an IItemProvider. An Item's value comes first from its ItemController, then from the element's
 * attribute for its feature, and otherwise is "". When editing is enabled, a double-click opens an
 * in-cell editor: either the controller's, or a combo or text field chosen from the feature type.
 * Enter or losing focus commits the edit and Esc cancels it. A commit to a feature runs as a
 * RecordCommand on the element resource's command stack, while other items pass the value to their
 * controller. setElement drops any open editor, and refresh then shows the new element.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets;

import fr.zalvonex.ibee.core.iml.domain.IAttributeFeature;
import fr.zalvonex.ibee.core.iml.domain.IEnumType;
import fr.zalvonex.ibee.core.iml.domain.types.BooleanType;
import fr.zalvonex.ibee.core.iml.domain.types.StringType;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.app.SwtWidget;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class OutlineWidget extends SwtWidget {

	/**
	 * Index of the Value column; the Attribute column is created at EDITABLECOLUMN - 1, that is 0.
	 */
	final int EDITABLECOLUMN = 1;
	private TableViewer viewer;
	private TableEditor editor;
	private IElement element;
	private IItemProvider itemProvider;
	/**
	 * False by default, so double-clicks open no editor until setEditAble(true).
	 */
	private boolean editAble = false;
	
	public void setEditAble(boolean editAble) {
		this.editAble = editAble;
	}


	/**
	 * Every method returns null by default, which means "fall back": the feature attribute for the
	 * value, a type-based editor for edit, and the table's default colours.
	 */
	public static class ItemController {
		public String getItemValue(TableViewer viewer, Item item) {
			return null;
		}

		public void setItemValue(TableViewer viewer, Item item, String v) {

		}

		public Control edit(TableViewer viewer, Item item) {
			return null;
		}

		public Color getForeColor(TableViewer viewer, Item content) {
			return null;
		}

		public Color getBackColor(TableViewer viewer, Item content) {
			return null;
		}
	}

	public class Item {
		public String name;
		/**
		 * Each Item gets its own default controller; assign a subclass to supply custom values,
		 * editors or colours.
		 */
		public ItemController itemController = new ItemController();
		/**
		 * Per-row element; when null, getElement falls back to the widget's element.
		 */
		public IElement element;
		public IAttributeFeature feature;

		/**
		 * Order of precedence is explicit name, then feature name, then "?".
		 */
		public String getName() {
			if (name != null) {
				return name;
			}
			if (feature != null) {
				return feature.getName();
			}
			return "?";
		}

		public String getDesc() {
			if (feature != null) {
				return feature.getDescription();
			}
			return null;
		}

		/**
		 * For example, with the default controller and a feature whose attribute is null, the
		 * result is "", never null, which lets closeEditor compare values directly.
		 */
		public String getValue() {
			String value = itemController.getItemValue(viewer, this);
			if (value == null) {
				if (feature != null) {
					IElement elt = getElement();
					value = elt.giGetAttribute(feature);
				}
			}
			if (value == null) {
				value = "";
			}
			return value;
		}

		public IElement getElement() {
			if (element != null) {
				return element;
			}
			return OutlineWidget.this.element;
		}
	}

	public Item createItem() {
		return new Item();
	}

	public void setItemProvider(IItemProvider itemProvider) {
		this.itemProvider = itemProvider;
	}

	public Composite createContents(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		super.createContextMenu(viewer.getTable());
		
		viewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// With no element set or no provider, the table is empty.
				if (element == null) {
					return new Object[0];
				}
				if (itemProvider != null) {
					return itemProvider.getItems(element).toArray();
				}
				return new Object[0];
			}
		});

		// Column "Name"
		TableViewerColumn column = createTableViewerColumn("Attribute", 150, EDITABLECOLUMN - 1);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				Item item = (Item) object;
				return item.getName();
			}

			@Override
			public String getToolTipText(Object element) {
				Item item = (Item) element;
				return item.getDesc();
			}
		});
		// Enables the tooltips given by getToolTipText
		ColumnViewerToolTipSupport.enableFor(viewer);

		// Column "Value"
		column = createTableViewerColumn("Value", 350, EDITABLECOLUMN);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object object) {
				Item item = (Item) object;
				return item.getValue();
			}

			@Override
			public Color getForeground(Object object) {
				Item item = (Item) object;
				return item.itemController.getForeColor(viewer, item);
			}

			@Override
			public Color getBackground(Object object) {
				Item item = (Item) object;
				return item.itemController.getBackColor(viewer, item);
			}
		});

		// Externalize editor definition
		this.editor = new TableEditor(viewer.getTable());

		// Editor placement within the cell
		this.editor.horizontalAlignment = SWT.LEFT;
		this.editor.grabHorizontal = true;
		this.editor.minimumWidth = 50;

		// Activating editor with mouse double click
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {

				// Checked on every double-click, so toggling setEditAble takes effect immediately.
				if (!editAble) {
					return;
				}

				// Closing a previous editing if exists...
				Control oldEditor = editor.getEditor();
				if (oldEditor != null) {
					oldEditor.dispose();
				}

				// Getting the position of the item... if no selection, do
				// nothing
				if (viewer.getTable().getSelectionIndex() < 0) {
					return;
				}

				TableItem item = viewer.getTable().getItem(viewer.getTable().getSelectionIndex());
				if (item == null) {
					return;
				}
				// The first selected Item, which is the row at the selection index used to place
				// the editor.
				final Item content = getSelectedItem();

				Control editorUi = openEditor(viewer, content);
				if (editorUi == null) {
					return;
				}
				editorUi.setFocus();
				editorUi.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {

						// Since another event can make it disposed itself,
						// it needs to be checked
						if (editorUi.isDisposed()) {
							return;
						}

						closeEditor(content, true);
					}
				});

				// Catch key events (validate/cancel)
				editorUi.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						// Enter commits and Esc discards; both paths dispose the editor in
						// closeEditor.
						if (e.keyCode == SWT.CR) {
							closeEditor(content, true);
						}
						if (e.keyCode == SWT.ESC) {
							closeEditor(content, false);
						}
					}
				});

				// The editor is attached to the Value cell of the selected row.
				editor.setEditor(editorUi, item, EDITABLECOLUMN);
			}
		});
		refresh();
		return parent;
	}

	private Control openEditor(TableViewer tv, Item content) {

		// Ask itemController first, otherwise build an editor from the
		// feature type
		Object o = content.itemController.edit(tv, content);
		// A controller editor that is a Composite but not a Combo is dropped, so no editor opens;
		// a Text is not a Composite and is kept.
		if (o == null) {
			if (content.feature != null) {
				if (!(content.feature.getType() instanceof IEnumType)) {

					if (content.feature.getType() instanceof BooleanType) {
						Combo cmb = new Combo(tv.getTable(), SWT.READ_ONLY);
						// The blank entry lets the user clear the value, which closeEditor stores
						// as the feature's default value.
						cmb.add("");
						cmb.add(Boolean.TRUE.toString());
						cmb.add(Boolean.FALSE.toString());
						cmb.setText(content.getValue());
						o = cmb;
					} else if (content.feature.getType() instanceof StringType) {
						// Feature types other than enum, boolean or string get no editor, so the
						// double-click does nothing.
						Text newEditor = new Text(tv.getTable(), SWT.NONE);
						newEditor.setText(content.getValue());
						newEditor.selectAll();
						o = newEditor;
					}

				} else {

					Combo cmb = new Combo(tv.getTable(), SWT.READ_ONLY);
					cmb.add("");
					for (Object obj : ((IEnumType) content.feature.getType()).getEnums()) {
						// Each option is shown as the type's own string form of the enum value, so
						// it matches the text that getValue displays.
						String optionAsString = content.feature.getType().toString(obj);
						cmb.add(optionAsString);
					}
					cmb.setText(content.getValue());
					o = cmb;
				}
			}
		} else if (o instanceof Composite) {
			if (!(o instanceof Combo)) {
				o = null;
			}
		}
		return (Control) o;
	}

	/**
	 * Only Text and Combo yield a value; any other editor gives null, and closeEditor then writes
	 * nothing.
	 */
	private String getEditorValue(TableEditor editor) {
		// Get editor
		Control tmpEditor = editor.getEditor();
		if (tmpEditor == null) {
			return null;
		}

		String newValue = null;
		if (tmpEditor instanceof Text) {
			// Extract text from the editor
			newValue = ((Text) tmpEditor).getText();
		} else if (tmpEditor instanceof Combo) {
			// Extract text from the editor
			newValue = ((Combo) tmpEditor).getText();
		}

		return newValue;
	}

	private void closeEditor(final Item content, boolean valueToAttribute) {

		// Closing editor
		if (editor == null) {
			return;
		}

		IElement elt = content.getElement();

		// Before disposing, try to get the value and closing editor
		Control tmpEditor = editor.getEditor();
		if (tmpEditor == null) {
			return;
		}

		String newValue = getEditorValue(editor);
		// Completing modifications
		if (valueToAttribute && newValue != null && !newValue.equals(content.getValue())) {
			
			if (content.feature != null) {
				elt.giGetResource().getEditingDomain().getCommandStack()
						.executeWithoutError(new RecordCommand(elt.giGetResource()) {
							private static final long serialVersionUID = 1L;

							protected void executeRecorded() {
								// An empty entry stores the feature's default value instead of "".
								elt.giSetAttribute(content.feature, newValue.equals("") ? content.feature.getDefaultValue() : newValue);
							}
						});
			} else {
				// No attribute with this column, consider as a specific
				// attribute
				// Should be managed by Item specific controller
				content.itemController.setItemValue(viewer, content, newValue);
			}
			// Impacting modifications on the table (automatically understood as
			// modification on model ?
			editor.getItem().setText(EDITABLECOLUMN, newValue);

		}

		// Reached on cancel and on commit alike, so the editor is always disposed once it exists.
		Control editorUi = editor.getEditor();
		if (editorUi != null) {
			editorUi.dispose();
		}
	}

	private TableViewerColumn createTableViewerColumn(String header, int width, int idx) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT, idx);
		column.getColumn().setText(header);
		column.getColumn().setWidth(width);
		column.getColumn().setResizable(true);
		column.getColumn().setMoveable(true);
		return column;
	}

	public void refresh() {
		// The input is passed, but getElements reads the element field rather than this argument.
		viewer.setInput(element);
		viewer.refresh();
	}

	public void setElement(IElement element) {

		// Disposes any open editor so it cannot stay on a row of the previous element; the table
		// itself changes only on refresh.
		if (editor != null) {
			Control tmpEditor = editor.getEditor();
			if (tmpEditor != null) {
				tmpEditor.dispose();
			}

		}

		this.element = element;
	}

	public Item getSelectedItem() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		// Returns the first selected Item, or null when nothing is selected.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			return (Item) it.next();
		}
		return null;
	}

	/**
	 * Called through the content provider on every refresh to produce the rows for the current
	 * element.
	 */
	public interface IItemProvider {
		List<Item> getItems(IElement element);
	}
}
