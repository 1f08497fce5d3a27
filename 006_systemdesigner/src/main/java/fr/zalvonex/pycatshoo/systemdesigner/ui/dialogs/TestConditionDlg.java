/*
 * Builds a modal SWT dialog in which the user picks one kind of test condition and produces an
 * expression string for it. The condition can read a component's variable, state, automaton,
 * transition or message box, or be free Python code. The constructor's option bits decide which
 * kinds get a radio button and a panel, and whether value comparison and a type prefix apply. The
 * panels sit in a stack layout, so only the chosen one shows. Combos are filled from the system's
 * components and from each component's behaviour elements. done() checks the input and hands the
 * result to overridable name, type and expression hooks.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.dialog.ADialog;
import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.util.PythonSyntaxHighlighter;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ExpressionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * The base getters and setters are empty defaults; subclasses are expected to override them to
 * seed the dialog with an existing condition and receive the result.
 */
public class TestConditionDlg extends ADialog {

	/**
	 * Minimum width, in pixels, of the component, item and state-value combos; it is static and
	 * not final, so one change affects every later dialog.
	 */
	protected static int FIELD_MIN_WIDTH = 200;

	/**
	 * Option bits for the constructor. Bits 0 to 5 line up with the group indices PRT to CDE, so
	 * createContents can test 1 << i for group i.
	 */
	public static final int NONE = 0b000000000;
	public static final int PORT = 0b000000001;
	public static final int STATE = 0b000000010;
	public static final int AUTOMATON = 0b000000100;
	public static final int TRANSITION = 0b000001000;
	public static final int MSG_BOX = 0b0000010000;
	public static final int CODE = 0b00000100000;
	/**
	 * VALUE adds operator and value fields, so the condition compares the item with a value;
	 * PREFIX puts a kind tag before the built expression.
	 */
	public static final int VALUE = 0b000001000000;
	public static final int PREFIX = 0b000010000000;

	/**
	 * Widgets and model lists for one condition kind. Not every field is set for every kind: the
	 * user-defined panel only uses codeText, and only the state panel has cmbValue. components and
	 * trackableItems are in the same order as the items of cmbSelComp and cmbTrackableItem, so a
	 * combo selection index maps straight to a model element.
	 */
	protected class GroupData {
		public Group group;
		public Button btn;
		public Text textValue;
		public StyledText codeText;
		public Combo cmbSelComp;
		public Combo cmbTrackableItem;
		public Combo cmbOperator;
		public Combo cmbValue;
		public IComponent selComp;
		public List<IElement> trackableItems;
		public List<IComponent> components;
	}

	/**
	 * Group indices, also stored as each radio button's data and returned by getType(); CDE is the
	 * user-defined Python code panel.
	 */
	protected static final int PRT = 0;
	protected static final int ST = 1;
	protected static final int AUT = 2;
	protected static final int TR = 3;
	protected static final int MB = 4;
	protected static final int CDE = 5;
	/**
	 * Indexed by PRT to CDE; an entry stays null when its option bit was not passed.
	 */
	protected GroupData[] groups = new GroupData[6];

	private Text txtItemName;
	private ToolTip toolTip;
	private StackLayout stack;

	protected ISystem system;
	protected IBdc bdc;

	/**
	 * Raw option bits from the constructor; createContents and the transition panel test them
	 * directly.
	 */
	private int options = 0;

	/**
	 * Radio labels in group-index order; getQualification() is appended to each one.
	 */
	private String[] texts = { "VARIABLE", "STATE", "AUTOMATON",
			"TRANSITION", "MESSAGE BOX", "User defined" };

	/**
	 * Nothing shown sets this to true; while false, Cancel is the default button and gets focus.
	 */
	protected boolean editMode = false;

	protected boolean prefixed = false;

	protected boolean value = false;

	/**
	 * value and prefixed are taken from the option bits here, so they are fixed before any widget
	 * is built.
	 */
	public TestConditionDlg(ISystem system,IBdc bdc, Shell parent, String title, int options) {
		super(parent, title);
		this.bdc = bdc;
		this.system = system;
		super.setDoPack(true);
		super.setCancelButtonName("Cancel");
		super.setDoneButtonName("Done");
		editMode = false;
		this.options = options;
		value = (options & VALUE) != 0;
		prefixed = (options & PREFIX) != 0;
	}

	/**
	 * Hook whose text is appended to every radio label; the default adds nothing.
	 */
	public String getQualification() {
		return "";
	}

	/**
	 * Returning non-null adds a Name field and fills it. It also changes the flag passed to
	 * ExpressionUtil when an expression is split or built.
	 */
	public String getName() {
		return null;
	}

	/**
	 * Hook that receives the trimmed name from done(), or null when there is no name field.
	 */
	public void setName(String name) {
	}

	public String getExpression() {
		return null;
	}

	public void setExpression(String expr) {
	}

	public String getUserDefinedFctLabel() {
		return null;
	}

	public String getUserDefinedFctExplain() {
		return null;
	}

	/**
	 * A negative result selects the first group present among the first five. CDE opens the code
	 * panel; any other index selects that group if it exists.
	 */
	public int getType() {
		return -1;
	}

	public void setType(int type) {
	}

	/**
	 * Subclass hook, called at the end of each panel's construction to add extra widgets to the
	 * group.
	 */
	public void createCompContent(GroupData group) {

	}

	/**
	 * Subclass hook, called after a group has been filled from an existing expression.
	 */
	public void setCompContent(GroupData group) {

	}

	/**
	 * Restores a group from the parts of a split expression: component, item, then operator and
	 * value when present. For example {"pump", "flow", ">", "3"} selects component pump, item
	 * flow, operator > and value 3. The state group has no operator combo, so there sexpr[3] picks
	 * True when it equals "True" and False otherwise.
	 */
	private void setContent(GroupData group, String[] sexpr) {
		group.btn.setSelection(true);
		activateGroup((Integer) group.btn.getData());
		if (sexpr != null) {
			group.cmbSelComp.setText(sexpr[0]);
			for (IComponent c : group.components) {
				if (SystemUtil.getCompositName(c).equals(sexpr[0])) {
					group.selComp = c;
					break;
				}
			}
			// The item list depends on selComp, so it must be rebuilt before the item text is set;
			// otherwise the combo would still hold no items.
			refreshItems(group);
			group.cmbTrackableItem.setText(sexpr[1]);
			if (sexpr.length > 2) {
				if (group.cmbOperator != null) {
					group.cmbOperator.setText(sexpr[2]);
					group.textValue.setText(sexpr[3]);
				}
				else {
					if (sexpr[3].equals("True")) group.cmbValue.select(0);
					else group.cmbValue.select(1);
				}
			}
		}    
		// Runs even when sexpr is null, so subclasses can fill their own widgets in both cases.
		setCompContent(group);
	}

	/* (non-Javadoc)
	 * @see fr.zalvonex.ibee.swt.core.dialog.ADialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createContents(Composite parent) {
		getShell().setImage(ImageUtil.getBitmapImage("img/create_page.png", TestConditionDlg.class));
		// Base getName() is null, so no Name field appears unless a subclass provides a name.
		if (getName() != null) {
			createNameField(parent);
		}
		toolTip = new ToolTip(getShell(), SWT.NONE);
		toolTip.setAutoHide(true);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(4, 2));

		// Radio buttons also send a selection event when they are turned off; only the newly
		// selected one switches the stack.
		SelectionAdapter sel = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!((Button) e.widget).getSelection()) {
					return;
				}
				int index = (Integer) e.widget.getData();
				activateGroup(index);
			}
		};
		// Radio buttons share one composite, so SWT keeps at most one of them selected. done()
		// depends on that.
		for (int i = 0; i < 6; i++) {
			if ((options & (1 << i)) != 0) {
				groups[i] = new GroupData();
				groups[i].btn = new Button(composite, SWT.RADIO);
				groups[i].btn.setData(i);
				groups[i].btn.addSelectionListener(sel);
				groups[i].btn.setText(texts[i]+this.getQualification());
			}
		}

		// Each panel is created in this second composite; the stack layout shows one at a time.
		composite = new Composite(parent, SWT.NONE);
		// create the stack layout holding the differents panels
		composite.setLayout(stack = new StackLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		if (groups[PRT] != null) {
			createPortStopCondition(composite, groups[PRT]);
		}
		if (groups[ST] != null) {
			createStateStopCondition(composite, groups[ST]);
		}
		if (groups[AUT] != null) {
			createAutomatonStopCondition(composite, groups[AUT]);
		}
		if (groups[TR] != null) {
			createTransitionStopCondition(composite, groups[TR]);
		}
		if (groups[MB] != null) {
			createMessageBoxStopCondition(composite, groups[MB]);
		}
		if (groups[CDE] != null) {
			createUserStopCondition(composite, groups[CDE]);
		}

		if (!editMode) {
			this.setDoneButtonName(null);
		}
		super.createCtrl(parent);
		// Default button and focus are set after createCtrl, once the dialog's buttons exist.
		getShell().setDefaultButton(editMode ? btn_done : btn_cancel);
		(editMode ? btn_done : btn_cancel).setFocus();

		// Loads the component lists before any expression is restored, because setContent searches
		// group.components. selComp is still null at this point, so every item list starts empty.
		for (int i = 0; i < 5; i++) { // not for user defined
			if (groups[i] != null) {
				refreshComponents(groups[i]);
			}
		}

		if (getName() != null) {
			txtItemName.setText(getName());
		}
		String expr = getExpression();
		// For example, the default getType() of -1 with PORT|STATE options selects PRT, the first
		// non-null group, and shows its panel.
		if (getType() != CDE) {
			int i = this.getType();
			for (int j = 0; j < 5; ++j) {
				if (groups[j] == null) continue;
				if (i < 0 || i == j) {
					groups[j].btn.setSelection(true);
					if (expr != null) {
						// The same name-is-null flag goes to splitExpr here and to buildExpr in
						// done(), so a saved expression is parsed back the way it was built.
						setContent(groups[j], ExpressionUtil.splitExpr(expr,this.getName()==null));
					}
					else {
						activateGroup(j);
					}
					// Returns after the first matching group so that only one radio ends up
					// selected.
					return;
				}
			}
		}
		else { // user defined
			// The code panel is filled directly from the raw expression; it is never split.
			groups[CDE].codeText.setText((expr != null) ? expr : "");
			groups[CDE].btn.setSelection(true);
			activateGroup(CDE);
			setCompContent(groups[CDE]);
		}
	}

	/**
	 * @param parent
	 */
	private void createNameField(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(2, 2));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(composite, SWT.NONE);
		label.setText("Name: ");
		label.setLayoutData(new GridData(SWT.BEGINNING));
		((GridData) label.getLayoutData()).widthHint = 100;
		txtItemName = new Text(composite, SWT.BORDER);
		txtItemName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Variable panel: component and variable combos, plus operator and value fields when VALUE is
	 * set.
	 */
	private void createPortStopCondition(final Composite composite, GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(SwtUtil.createLayout(2, 2));
		group.group
				.setText((this.value)?"Choose a component, a variable and a comparison to a value":"Choose a component and a variable");
		group.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createComponent(group);
		if (this.value) {
			createOperator(group);
			createValue(group);
		}
		createCompContent(group);
	}

	/**
	 * State panel: with VALUE it adds only a True/False value combo. done() then supplies "=" as
	 * the operator.
	 */
	private void createStateStopCondition(Composite composite, GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(SwtUtil.createLayout(2, 2));
		group.group
		.setText((this.value)?"Choose a component, a state and a value expected for the state":"Choose a component and a state");
		group.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createComponent(group);
		// Unlike the other panels no operator is created, so cmbOperator stays null. That is how
		// setContent recognises the state group.
		if (this.value) createValue(group);
		createCompContent(group);
	}

	/**
	 * Transition panel; it fills both directions, unlike the other condition panels.
	 */
	private void createTransitionStopCondition(Composite composite, GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(SwtUtil.createLayout(2, 2));
		group.group.setText((this.value)?"Choose a component, a transition and a comparison to an output number":"Choose a component and a transition");
		group.group.setLayoutData(new GridData(GridData.FILL_BOTH));

		createComponent(group);
		if ((options & VALUE) != 0) {
			createOperator(group);
			createValue(group);
		}
		createCompContent(group);
	}

	/**
	 * Message box panel: component and message box only, with no value comparison even when VALUE
	 * is set.
	 */
	private void createMessageBoxStopCondition(Composite composite, GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(SwtUtil.createLayout(2, 2));
		group.group.setText("Choose a component, a message box");
		group.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createComponent(group);
		createCompContent(group);
	}

	private void createAutomatonStopCondition(Composite composite, GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(SwtUtil.createLayout(2, 2));
		group.group.setText((this.value)?"Choose a component, an automaton and a comparison to a value":"Choose a component and an automaton");
		group.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createComponent(group);
		if (this.value) {
			createOperator(group);
			createValue(group);
		}
		createCompContent(group);
	}

	/**
	 * Python code panel. Its optional title and explanation come from the two user-defined hooks;
	 * a null hook leaves that part out.
	 */
	private void createUserStopCondition(final Composite composite, final GroupData group) {
		group.group = new Group(composite, SWT.NONE);
		group.group.setLayout(new GridLayout());
		if (this.getUserDefinedFctLabel() != null) {
			group.group.setText(this.getUserDefinedFctLabel());
		}
		group.group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (this.getUserDefinedFctExplain() != null) {
			new Label(group.group, SWT.NONE).setText(this.getUserDefinedFctExplain());
		}
		group.codeText = new StyledText(group.group, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.minimumHeight = 200;
		data.minimumWidth = 600;
		group.codeText.setLayoutData(data);
		group.codeText.addLineStyleListener(new PythonSyntaxHighlighter());
		group.codeText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Only a bare Ctrl (no other modifier) with 'a' selects all text; doit=false stops
				// the key from being handled further.
				if (e.stateMask == SWT.CTRL) {
					switch (e.keyCode) {
					case 'a':
						group.codeText.selectAll();
						e.doit = false;
					}
				}
			}
		});

		createCompContent(group);
	}
	/**
	 * Shows group nr's panel and lays the stack out again, because changing topControl alone does
	 * not redraw. An index outside the array falls back to group 0.
	 */
	private void activateGroup(int nr) {
		if (nr >= 0 && nr < groups.length) {
			stack.topControl = groups[nr].group;
		} else {
			stack.topControl = groups[0].group;
		}
		stack.topControl.getParent().layout();
	}

	/**
	 * Adds the component row and then the item row. Choosing a component looks it up by combo
	 * index in group.components.
	 */
	private void createComponent(GroupData group) {
		Label label;
		GridData data;
		label = new Label(group.group, SWT.NONE);
		label.setText("Component:");
		data = new GridData(SWT.BEGINNING);
		data.widthHint = 100;
		label.setLayoutData(data);

		group.cmbSelComp = new Combo(group.group, SWT.READ_ONLY);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = FIELD_MIN_WIDTH;
		data.grabExcessHorizontalSpace = true;
		group.cmbSelComp.setLayoutData(data);
		group.cmbSelComp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = group.cmbSelComp.getSelectionIndex();
				group.selComp = group.components.get(index);
				// The old item text is cleared before the rebuild, so refreshItems restores an
				// empty text and the previous component's item is dropped.
				group.cmbTrackableItem.setText("");
				refreshItems(group);
			}
		});
		createTrackableItemField(group);
	}

	/**
	 * The label depends on the group index stored in the radio button, so btn must already be set,
	 * which createContents does before building panels.
	 */
	private void createTrackableItemField(GroupData group) {
		GridData data;
		Label label = new Label(group.group, SWT.NONE);
		if ((Integer) group.btn.getData() == PRT) {
			label.setText("Variable: ");
		} else if ((Integer) group.btn.getData() == ST) {
			label.setText("State: ");
		} else if ((Integer) group.btn.getData() == AUT) {
			label.setText("Automaton: ");
		} else if ((Integer) group.btn.getData() == TR) {
			label.setText("Transition: ");
		} else if ((Integer) group.btn.getData() == MB) {
			label.setText("Message box: ");
		}

		group.cmbTrackableItem = new Combo(group.group, SWT.READ_ONLY);
		// Automaton and transition combos get a tooltip. For an automaton it lists the states and
		// their indexes; for a transition it lists its outputs.
		if ((Integer) group.btn.getData() == AUT
				|| (Integer) group.btn.getData() == TR) {
			group.cmbTrackableItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int index = group.cmbTrackableItem.getSelectionIndex();
					if (index < 0) {
						group.cmbTrackableItem.setToolTipText(null);
					} else {
						group.cmbTrackableItem
								.setToolTipText(getToolTipText(group.trackableItems
										.get(index)));
					}
				}
			});
		}
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = FIELD_MIN_WIDTH;
		data.grabExcessHorizontalSpace = true;
		group.cmbTrackableItem.setLayoutData(data);
		// Writes the chosen element's name back as the combo text, which is what done() reads.
		group.cmbTrackableItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = group.cmbTrackableItem.getSelectionIndex();
				IElement trackableItem = group.trackableItems.get(index);
				String name = getItemName(trackableItem);
				group.cmbTrackableItem.setText(name);
			}
		});
	}

	/**
	 * Operator combo, filled from ExpressionUtil.ops in order and starting on the first operator.
	 */
	private void createOperator(GroupData group) {
		Label label = new Label(group.group, SWT.NONE);
		label.setText("Operator");
		group.cmbOperator = new Combo(group.group, SWT.BORDER
				| SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.cmbOperator.setLayoutData(data);
		new Label(parent, SWT.NONE);
		for (String op : ExpressionUtil.ops) {
			group.cmbOperator.add(op);
		}
		group.cmbOperator.select(0);
	}

	/**
	 * The state group gets a True/False combo with nothing selected at first; every other group
	 * gets a free text field, which done() requires to be non-empty.
	 */
	private void createValue(GroupData group) {
		Label label = new Label(group.group, SWT.NONE);
		label.setText("Value");
		if ((Integer) group.btn.getData() != ST) {
			group.textValue = new Text(group.group, SWT.BORDER);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			group.textValue.setLayoutData(data);
		} else {
			group.cmbValue = new Combo(group.group, SWT.BORDER
					| SWT.READ_ONLY);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.minimumWidth = FIELD_MIN_WIDTH;
			group.cmbValue.add("True");
			group.cmbValue.add("False");
			group.cmbValue.setLayoutData(data);
		}
	}

	/**
	 * Rebuilds the component combo and its parallel list from the whole system, then refreshes the
	 * items for the current selComp.
	 */
	private void refreshComponents(GroupData group) {
		group.cmbSelComp.removeAll();
		group.components = SystemUtil.getComponents(system);
		for (IComponent component : group.components) {
			group.cmbSelComp.add(SystemUtil.getCompositName(component));
		}
		refreshItems(group);
	}

	/**
	 * Rebuilds the item combo and its parallel trackableItems list for the group's current
	 * component, then clears the tooltip.
	 */
	private void refreshItems(GroupData group) {
		// The current text is kept and set again after the rebuild, so a restored or chosen item
		// name survives a refresh.
		String backup = group.cmbTrackableItem.getText();
		group.cmbTrackableItem.removeAll();
		group.cmbTrackableItem.setToolTipText(null);
		group.trackableItems = getTrackableItemsToMonitor(group);
		for (IElement trackableItem : group.trackableItems) {
			group.cmbTrackableItem.add(getItemName(trackableItem));
		}
		group.cmbTrackableItem.setText(backup);
	}

	/**
	 * Elements that are not INamedElement show as an empty string, which done() rejects.
	 */
	private String getItemName(IElement element) {
		String name = "";
		if (element instanceof INamedElement) {
			name = ((INamedElement) element).getName();
		}
		return name;
	}

	/**
	 * Returns null for elements that are neither automatons nor transitions, which clears the
	 * tooltip.
	 */
	private String getToolTipText(IElement element) {
		if (element instanceof IBdcAutomaton) {
			IBdcAutomaton aut = (IBdcAutomaton) element;
			String name = "";
			for (IBdcState st : aut.getStates()) {
				name += (st.getName() + ":" + String.valueOf(st.getIndex()) + "\r\n");
			}
			// Removes the trailing "\r\n" (two characters). States A index 0 and B index 1 give
			// "A:0\r\nB:1"; an automaton with no states gives "".
			name = name.isEmpty() ? name : name.substring(0, name.length() - 2);
			return name;
		} else if (element instanceof IBdcTransition) {
			return "Outputs("+((IBdcTransition) element).getTgtNames()+")";
		}
		return null;
	}

	/**
	 * Elements of the selected component that match the group's kind, taken from the behaviour
	 * model bdc. The result is empty when no component is chosen or the group is CDE. It is
	 * protected, so subclasses can narrow it.
	 */
	protected List<IElement> getTrackableItemsToMonitor(GroupData group) {

		List<IElement> result = new ArrayList<IElement>();
		if (group.selComp == null) return result;
		IBdcComponent bdcComponent = BdcUtil.getBdcComponent(group.selComp, bdc);

		if ((Integer) group.btn.getData() == PRT) {
			for (IBdcOutPort bdcOutPort : BdcUtil.getBdcOutPorts(bdcComponent,
					true)) {
				result.add(bdcOutPort);
			}
			return result;
		} else if ((Integer) group.btn.getData() == ST) {
			for (IBdcState bdcState : BdcUtil.getBdcStates(bdcComponent, true)) {
				result.add(bdcState);
			}
			return result;
		} else if ((Integer) group.btn.getData() == AUT) {
			for (IBdcAutomaton bdcAutomaton : BdcUtil.getBdcAutomatons(
					bdcComponent, true)) {
				result.add(bdcAutomaton);
			}
			return result;
		} else if ((Integer) group.btn.getData() == TR) {
			for (IBdcTransition bdcTransition : BdcUtil.getBdcTransitions(bdcComponent, true)) {
				result.add(bdcTransition);
			}
			return result;
		} else if ((Integer) group.btn.getData() == MB) {
			for (IBdcMessageBox bdcMb: BdcUtil.getMessageBoxes(bdcComponent, true)) {
				result.add(bdcMb);
			}
			return result;
		}
		return result;
	}


	/**
	 * Validates the input and sends the result to setName, setType and setExpression. Returning
	 * false after showing a message keeps the dialog open.
	 */
	@Override
	protected boolean done() {
		String itemName = null;
		// txtItemName exists only when getName() was non-null at creation; its text must not be
		// blank after trimming.
		if (txtItemName != null) {
			itemName = txtItemName.getText().trim();
			if (itemName.equals("")) {
				SwtUtil.info(m_title, "Please enter a name.", getShell());
				return false;
			}
		}
		// Only the selected group is checked. Its component and item must be non-blank, and its
		// value text too when that group has one.
		for (int i = 0; i < 5; ++i) {
			if (groups[i] != null && groups[i].btn.getSelection()) {
				String comp = groups[i].cmbSelComp.getText().trim();
				String item = groups[i].cmbTrackableItem.getText().trim();
				if (comp.length() == 0 || item.length() == 0) {
					SwtUtil.info(m_title,
							"The choosen element must not be empty.", getShell());
					return false;
				}
				if (groups[i].textValue != null) {
					if (groups[i].textValue.getText().length() == 0) {
						SwtUtil.info(m_title, "The value must not be empty.",
								getShell());
						return false;
					}
				}
			}
		}
		// The code panel must hold more than whitespace.
		if (groups[CDE] != null && groups[CDE].btn.getSelection()) {
			String expr = groups[CDE].codeText.getText().trim();
			if (expr.length() == 0) {
				SwtUtil.info(m_title, "The python code must not be empty.",
						getShell());
				return false;
			}
		}
		// setName runs before the expression is built, so a subclass's getName() is up to date
		// when it becomes the buildExpr flag below.
		this.setName(itemName);
		// Branches are tested in the order PRT, AUT, ST, TR, MB, CDE; because the radios exclude
		// each other, at most one of them matches. With PREFIX set, a kind tag such as "VAR:#" is
		// put before the built expression.
		if (groups[PRT] != null && groups[PRT].btn.getSelection()) {
			this.setType(PRT);
			this.setExpression((this.prefixed?"VAR:#":"")+ExpressionUtil.buildExpr(
					value ? new String[] {
							groups[PRT].cmbSelComp.getText().trim(),
							groups[PRT].cmbTrackableItem.getText().trim(),
							groups[PRT].cmbOperator.getText().trim(),
							groups[PRT].textValue.getText().trim() }
							: new String[] {
									groups[PRT].cmbSelComp.getText().trim(),
									groups[PRT].cmbTrackableItem.getText().trim() },
									this.getName()==null));
		} else if (groups[AUT] != null && groups[AUT].btn.getSelection()) {
			this.setType(AUT);
			this.setExpression((this.prefixed?"AUT:#":"")+ExpressionUtil.buildExpr(
					value ? new String[] {
							groups[AUT].cmbSelComp.getText().trim(),
							groups[AUT].cmbTrackableItem.getText().trim(),
							groups[AUT].cmbOperator.getText().trim(),
							groups[AUT].textValue.getText().trim() }
							: new String[] {
									groups[AUT].cmbSelComp.getText().trim(),
									groups[AUT].cmbTrackableItem.getText().trim() },
									this.getName()==null));
		} else if (groups[ST] != null && groups[ST].btn.getSelection()) {
			this.setType(ST);
			// State conditions always use "=" as the operator and the True/False combo as the
			// value.
			this.setExpression(((this.prefixed)?"ST:#":"")+ExpressionUtil.buildExpr(value ? new String[] {
					groups[ST].cmbSelComp.getText().trim(),
					groups[ST].cmbTrackableItem.getText().trim(), "=",
					groups[ST].cmbValue.getText().trim() } : new String[] {
							groups[ST].cmbSelComp.getText().trim(),
							groups[ST].cmbTrackableItem.getText().trim() },this.getName()==null));
		} else if (groups[TR] != null && groups[TR].btn.getSelection()) {
			this.setType(TR);
			this.setExpression((this.prefixed?"TR:#":"")+ExpressionUtil.buildExpr(
					value ? new String[] {
							groups[TR].cmbSelComp.getText().trim(),
							groups[TR].cmbTrackableItem.getText().trim(),
							groups[TR].cmbOperator.getText().trim(),
							groups[TR].textValue.getText().trim() }
							: new String[] {
									groups[TR].cmbSelComp.getText().trim(),
									groups[TR].cmbTrackableItem.getText().trim() },
									this.getName()==null));
		} else if (groups[MB] != null && groups[MB].btn.getSelection()) {
			this.setType(MB);
			this.setExpression((this.prefixed?"MB:#":"")+ExpressionUtil.buildExpr(
					new String[] { groups[MB].cmbSelComp.getText().trim(),
							groups[MB].cmbTrackableItem.getText().trim() }
			,this.getName()==null));
		} else if (groups[CDE] != null && groups[CDE].btn.getSelection()) {
			this.setType(CDE);
			// The code is passed on untrimmed; trim() was used only for the emptiness check.
			String expr = groups[CDE].codeText.getText();
			this.setExpression(expr);
		}
		return true;
	}
}
