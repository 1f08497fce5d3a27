/*
 * Builds the property rows of an outline table for the selected model element, choosing rows by
 * the element's runtime type and attaching per-row controllers that supply combo editors, dialogs,
 * computed values and red highlighting. createViewer creates the OutlineWidget and gives it the
 * provider from createItemProvider, whose getItems returns the rows for one element. Several
 * highlight rules check files under the module directory held in the context, or compare the
 * element with its counterpart in the other context model (BDC1 or BDC2). setElement and each
 * Bdc1ModifiedEvent raise the refreshRequired flag, and refreshPart clears it. createViewer must
 * run before setElement or refreshPart, since outlineWidget is only assigned there.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages;

import fr.zalvonex.ibee.core.app.EventListener;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.swt.core.dialog.SwtPropertyDlg;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.property.MultiValueProperty;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcAutomaton;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleItem;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGraphicVariant;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBoxPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcParameter;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProcessing;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcProperty;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcScript;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcState;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcTransition;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;
import fr.zalvonex.pycatshoo.moduledesigner.ui.ModuleDesignerPart;
import fr.zalvonex.pycatshoo.moduledesigner.ui.UiConstants;
import fr.zalvonex.pycatshoo.moduledesigner.ui.events.Bdc1ModifiedEvent;
import fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection.EditConnectionLayoutController;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget.IItemProvider;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget.Item;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget.ItemController;
import fr.zalvonex.pycatshoo.moduledesigner.util.ColorUtil;
import fr.zalvonex.pycatshoo.python.ElementMapper;
import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Subclasses choose editability through the flag passed to createViewer. That flag also decides
 * which context model counts as this side and which as the other side in the comparison rules
 * below.
 */
public abstract class OutlinePart extends ModuleDesignerPart {

   /**
    * Starts true, so refreshRequired() reports pending work before any refreshPart call.
    */
   protected boolean refreshRequired = true;
   /**
    * Assigned only in createViewer. The provider's anonymous classes read it when getItems runs,
    * so getItems must not run before createViewer.
    */
   protected OutlineWidget outlineWidget;

   /**
    * Returns a provider mapping an element to an ordered list of rows. Rows with a feature show
    * that model feature. Rows whose feature is null use a name and a controller that computes the
    * value. editable hides several rows (description, parameter type, most component settings) and
    * swaps which context model is the other side. Blocks for IBdc, IBdcGroup, IBdcComponent,
    * message boxes, properties, out ports, states, automata and transitions return early, so later
    * checks never add rows to them; the other blocks fall through.
    */
   protected IItemProvider createItemProvider(Composite parent, boolean editable) {
      IItemProvider provider = new IItemProvider() {
         @Override
         public List<Item> getItems(IElement element) {
            List<Item> items = new ArrayList<Item>();
            Item item = null;
            // Named elements get a name row first. For scripts and processings that row also gets
            // a file picker, and it turns red when the referenced file is missing.
            if (element instanceof INamedElement) {
               item = outlineWidget.createItem();
               item.feature = IBdcElement.nameFeature;
               if (element instanceof IBdcScript || element instanceof IBdcProcessing) {
                  // Captured once so edit and getForeColor below treat scripts and processings
                  // differently.
                  final boolean bScript = element instanceof IBdcScript;
                  item.itemController = new ItemController() {

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                        final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                        // The last readFiles argument is scripts/ for scripts and empty for
                        // processings. This matches getForeColor, which resolves a script value
                        // directly from the module directory but a processing value from the
                        // processings folder with .py appended.
                        List<String> images = FileUtil
                           .readFiles(moduleDir + File.separator + (bScript ? "scripts" : "processings"), true, "py", (bScript ? "scripts/" : ""));
                        // Case-insensitive order, so for example alpha.py sorts before Beta.py.
                        Collections.sort(images, new Comparator<String>() {

                           @Override
                           public int compare(String o1, String o2) {
                              return o1.compareToIgnoreCase(o2);
                           }

                        });
                        // The empty first entry lets the user clear the reference.
                        cmb.add("");
                        for (String image : images) {
                           // Processing names are stored without extension: filter.py becomes
                           // filter by cutting the last three characters, and getForeColor adds
                           // .py back.
                           cmb.add((bScript ? image : image.substring(0, image.length() - 3)));
                        }
                        cmb.setText(item.getValue());
                        return cmb;
                     }

                     @Override
                     public Color getForeColor(TableViewer viewer, Item item) {
                        final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                        // Example: with module dir /m, processing value filter is checked at
                        // /m/processings/filter.py, while a script value such as scripts/run.py is
                        // checked at /m/scripts/run.py.
                        final String path =
                           moduleDir + File.separator + (bScript ? item.getValue() : "processings" + File.separator + item.getValue() + ".py");
                        // An empty value is red as well, before any file lookup, since it cannot
                        // name a file.
                        if (item.getValue().isEmpty() || !FileUtil.fileExists(path)) {
                           return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

                        }
                        else {
                           return null;
                        }
                     }
                  };
               }
               // The name row is added whether or not a controller was attached.
               items.add(item);
            }
            // Every BDC element shows its display name. In an editable outline it also gets a
            // description row, edited through a text prompt instead of inline.
            if (element instanceof IBdcElement) {
               item = outlineWidget.createItem();
               item.feature = IBdcElement.displaynameFeature;
               items.add(item);
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcElement.descFeature;
                  item.itemController = new ItemController() {

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        // A null result from the prompt leaves the description unchanged; any
                        // other result is written to the element at once.
                        String value = SwtUtil.prompt_text("Description of " + ((IBdcElement) element).getName(), item.getValue(), viewer.getTable().getShell());
                        if (value != null)
                           ((IBdcElement) element).setDesc(value);
                        // Returns the parent composite instead of an inline editor; the value has
                        // already been stored on the element.
                        return parent;
                     }
                  };
                  items.add(item);
               }
            }
            // The root model gets five fixed rows and returns, so no later block adds rows for it.
            if (element instanceof IBdc) {
               item = outlineWidget.createItem();
               item.feature = IBdc.versionFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdc.simulationFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdc.seqExplorationFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdc.faultTreeFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdc.MDPFeature;
               items.add(item);
               return items;
            }
            // Groups show only an icon row, with a picker over svg, png and jpg files in the icons
            // folder.
            if (element instanceof IBdcGroup) {
               item = outlineWidget.createItem();
               item.feature = IBdcGroup.iconFeature;
               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                     final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                     // Entries carry the icons/ prefix, so the stored value is a path relative to
                     // the module directory, which getForeColor joins to it.
                     List<String> images = FileUtil.readFiles(moduleDir + File.separator + "icons", true, "svg|png|jpg", "icons/");
                     Collections.sort(images, new Comparator<String>() {

                        @Override
                        public int compare(String o1, String o2) {
                           return o1.compareToIgnoreCase(o2);
                        }

                     });
                     cmb.add("");
                     for (String image : images) {
                        cmb.add(image);
                     }
                     cmb.setText(item.getValue());
                     return cmb;
                  }

                  @Override
                  public Color getForeColor(TableViewer viewer, Item item) {
                     final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                     final String path = moduleDir + File.separator + item.getValue();
                     // There is no separate empty check here, unlike the script row; the colour
                     // depends only on fileExists for the joined path.
                     if (!FileUtil.fileExists(path)) {
                        return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

                     }
                     else {
                        return null;
                     }
                  }
               };
               items.add(item);
               return items;
            }
            // Parameter type and default value appear only when editable. There is no return, so
            // the remaining checks still run.
            if (element instanceof IBdcParameter) {
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcParameter.typeFeature;
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.feature = IBdcParameter.defaultvalueFeature;
                  items.add(item);
               }
            }

            // Single, abstract, icon, children and category rows appear only when editable; the
            // Inheritations row is shown in both modes.
            if (element instanceof IBdcComponent) {
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcComponent.singleFeature;
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.feature = IBdcComponent.abstractFeature;
                  items.add(item);

                  item = outlineWidget.createItem();
                  item.feature = IBdcComponent.iconFeature;
                  item.itemController = new ItemController() {

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                        final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                        List<String> images = FileUtil.readFiles(moduleDir + File.separator + "icons", true, "svg|png|jpg", "icons/");
                        Collections.sort(images, new Comparator<String>() {

                           @Override
                           public int compare(String o1, String o2) {
                              return o1.compareToIgnoreCase(o2);
                           }

                        });
                        cmb.add("");
                        for (String image : images) {
                           cmb.add(image);
                        }
                        cmb.setText(item.getValue());
                        return cmb;
                     }

                     @Override
                     public Color getForeColor(TableViewer viewer, Item item) {
                        final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                        final String path = moduleDir + File.separator + item.getValue();
                        if (!FileUtil.fileExists(path)) {
                           return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

                        }
                        else {
                           return null;
                        }
                     }
                  };
                  items.add(item);

                  // This row has no feature; its value, editor and colour all come from the
                  // controller, and it is tied to the element explicitly.
                  item = outlineWidget.createItem();
                  item.name = "children";
                  item.element = element;
                  item.itemController = new ItemController() {
                     @Override
                     public String getItemValue(TableViewer viewer, Item item) {
                        // Joins child names with a pipe, e.g. children Pump and Valve give
                        // Pump|Valve.
                        return ((IBdcComponent) element).getChildren().stream().map(e -> e.getName()).collect(Collectors.joining("|"));
                     }

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        // The choices always come from BDC1, whichever side this outline shows.
                        IBdc bdc = (IBdc) OutlinePart.this.getValue(UiConstants.CONTEXT_BDC1);
                        List<IBdcComponent> components = bdc.getComponents();
                        PropertyDialog pdlg = new PropertyDialog();
                        MultiValueProperty<Object> prop = new MultiValueProperty<Object>("children", "children",
                           components.toArray(new IBdcComponent[components.size()]));
                        // Preselects the current children, so confirming without changes writes
                        // the same list back.
                        prop.setValue(((IBdcComponent) element).getChildren().toArray());
                        pdlg.addProperty(prop);
                        SwtPropertyDlg dlg = new SwtPropertyDlg(pdlg, parent.getShell());
                        dlg.show();
                        // Only a confirmed, valid dialog replaces the children. The selected
                        // values are cast back to IBdcComponent and stored through the generic
                        // feature list accessor.
                        if (dlg.isValid()) {
                           element.giGetList(IBdcComponent.childrenFeature).setElements(Arrays.stream((Object []) prop.getValue()).map(o -> (IBdcComponent) o).collect(Collectors.toList()));
                        }
                        // Returns null because no inline editor is used.
                        return null;
                     }

                     @Override
                     public Color getForeColor(TableViewer viewer, Item item) {
                        // Red when any child is not among BDC1's components.
                        IBdc bdc = (IBdc) OutlinePart.this.getValue(UiConstants.CONTEXT_BDC1);
                        List<IBdcComponent> components = bdc.getComponents();
                        for (IBdcComponent c : ((IBdcComponent) element).getChildren()) {
                           if (!components.contains(c)) {
                              return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                           }
                        }
                        return null;
                     }

                  };
                  items.add(item);

                  // Edits the group feature under the label category, choosing among BDC1's group
                  // names.
                  item = outlineWidget.createItem();
                  item.feature = IBdcComponent.groupFeature;
                  item.name = "category";
                  item.itemController = new ItemController() {

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                        IBdc bdc = (IBdc) OutlinePart.this.getValue(UiConstants.CONTEXT_BDC1);
                        List<IBdcGroup> groups = bdc.getGroups();
                        // Uses IBdcGroup's natural ordering on the list getGroups returned.
                        Collections.sort(groups);
                        String currentGroup = item.getValue();
                        boolean exist = false;
                        cmb.add("");
                        for (IBdcGroup group : groups) {
                           cmb.add(group.getName());
                           if (group.getName().equals(currentGroup)) {
                              exist = true;
                           }
                        }
                        // A group name that is not in the list shows as blank. For example, value
                        // Pumps with only a group Valves shows an empty selection.
                        if (!exist) {
                           currentGroup = "";
                        }
                        cmb.setText(currentGroup);
                        return cmb;
                     }

                  };
                  items.add(item);
               }
               // Computed read-only row listing the names of inherited components.
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "Inheritations";
               item.itemController = new ItemController() {
                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcComponent component = (IBdcComponent) item.getElement();
                     // Comma-separated with no leading separator, e.g. Base,Electrical.
                     StringBuffer buf = new StringBuffer();
                     for (IBdcComponent inherited : component.getInheritations()) {
                        if (buf.length() > 0) {
                           buf.append(",");
                        }
                        buf.append(inherited.getName());
                     }
                     return buf.toString();
                  }

                  @Override
                  public Color getForeColor(TableViewer viewer, Item item) {
                     IBdcComponent component = (IBdcComponent) item.getElement();
                     // The roles swap with editable. An editable outline treats BDC1 as its own
                     // model and BDC2 as the other; a read-only outline does the reverse.
                     IBdc bdc = (IBdc) OutlinePart.this.getValue(editable ? UiConstants.CONTEXT_BDC1 : UiConstants.CONTEXT_BDC2);
                     IBdc otherBdc = (IBdc) OutlinePart.this.getValue(editable ? UiConstants.CONTEXT_BDC2 : UiConstants.CONTEXT_BDC1);
                     // Counterparts are matched by name. If the other model has no component of
                     // this name, no comparison is made and the row keeps its default colour.
                     IBdcComponent otherComponent = BdcUtil.getBdcComponent(component.getName(), otherBdc);
                     if (otherComponent != null) {
                        // First direction: each parent of this component, looked up by name in the
                        // other model, must be inherited by the counterpart.
                        for (IBdcComponent c : component.getInheritations()) {
                           IBdcComponent oc = BdcUtil.getBdcComponent(c.getName(), otherBdc);
                           if (!BdcUtil.inherits(otherComponent, oc)) {
                              return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                           }
                        }
                        // Second direction, so a parent missing on either side turns the row red.
                        // Example: A inherits B here but only C in the other model; the first loop
                        // finds that the other A does not inherit B and returns red.
                        for (IBdcComponent oc : otherComponent.getInheritations()) {
                           IBdcComponent c = BdcUtil.getBdcComponent(oc.getName(), bdc);
                           if (!BdcUtil.inherits(component, c)) {
                              return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                           }
                        }
                     }
                     return null;
                  }

               };
               items.add(item);
               return items;
            }
            // Message boxes get two computed rows listing input and output port aliases. Each row
            // turns red when its alias string differs from that of the mapped box in the other
            // model.
            if (element instanceof IBdcMessageBox) {
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "In Ports Alias";
               item.itemController = new ItemController() {

                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcMessageBox box = (IBdcMessageBox) item.getElement();
                     return getInputPortsAsString(box);
                  }

                  @Override
                  public Color getForeColor(TableViewer viewer, Item item) {
                     IBdc otherBdc = (IBdc) OutlinePart.this.getValue(editable ? UiConstants.CONTEXT_BDC2 : UiConstants.CONTEXT_BDC1);
                     IBdcMessageBox box1 = (IBdcMessageBox) item.getElement();
                     // ElementMapper finds the same box in the other model. A null result yields
                     // an empty string, so a missing counterpart is red unless this box also has
                     // no input ports.
                     IBdcMessageBox box2 = (IBdcMessageBox) ElementMapper.mapElement(box1, otherBdc);
                     String s1 = getInputPortsAsString(box1);
                     String s2 = getInputPortsAsString(box2);
                     // Both sides were sorted case-insensitively, but the comparison is exact, so
                     // aliases differing only in letter case still turn the row red.
                     if (s1.equals(s2)) {
                        return null;
                     }
                     else {
                        return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                     }
                  }

               };
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "Out Ports Alias";
               item.itemController = new ItemController() {

                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcMessageBox box = (IBdcMessageBox) item.getElement();
                     return getOutputPortsAsString(box);
                  }

                  @Override
                  public Color getForeColor(TableViewer viewer, Item item) {
                     IBdc otherBdc = (IBdc) OutlinePart.this.getValue(editable ? UiConstants.CONTEXT_BDC2 : UiConstants.CONTEXT_BDC1);
                     IBdcMessageBox box1 = (IBdcMessageBox) item.getElement();
                     IBdcMessageBox box2 = (IBdcMessageBox) ElementMapper.mapElement(box1, otherBdc);
                     String s1 = getOutputPortsAsString(box1);
                     String s2 = getOutputPortsAsString(box2);
                     if (s1.equals(s2)) {
                        return null;
                     }
                     else {
                        return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                     }
                  }

               };
               items.add(item);
               return items;
            }
            // Properties show type and initial value, and the initial value feature is taken from
            // IBdcOutPort. Returns before the out port block.
            if (element instanceof IBdcProperty) {
               item = outlineWidget.createItem();
               item.feature = IBdcProperty.typeFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdcOutPort.initvalueFeature;
               items.add(item);
               return items;
            }
            // Out ports always show type and initial value. The editable, preparameter and unit
            // rows are added only when editable, interleaved in this order.
            if (element instanceof IBdcOutPort) {
               item = outlineWidget.createItem();
               item.feature = IBdcOutPort.typeFeature;
               items.add(item);
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcOutPort.editableFeature;
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.feature = IBdcOutPort.preparameterFeature;
                  items.add(item);
               }
               item = outlineWidget.createItem();
               item.feature = IBdcOutPort.initvalueFeature;
               items.add(item);
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcOutPort.unitFeature;
                  items.add(item);
               }
               return items;
            }
            // States show only their index.
            if (element instanceof IBdcState) {
               item = outlineWidget.createItem();
               item.feature = IBdcState.indexFeature;
               items.add(item);
               return items;
            }
            if (element instanceof IBdcAutomaton) {
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "States";
               item.itemController = new ItemController() {
                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     // Joins state names with commas in the automaton's own order.
                     IBdcAutomaton trans = (IBdcAutomaton) item.getElement();
                     StringBuffer buf = new StringBuffer();
                     for (IBdcState target : trans.getStates()) {
                        if (buf.length() > 0) {
                           buf.append(",");
                        }
                        buf.append(target.getName());
                     }
                     return buf.toString();
                  }

               };
               items.add(item);
               return items;
            }
            // Transitions get three computed rows: the source state name (empty when there is no
            // source), the string from getTgtNames, and the target state names joined with commas.
            if (element instanceof IBdcTransition) {
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "Source State";
               item.itemController = new ItemController() {
                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcTransition trans = (IBdcTransition) item.getElement();
                     IBdcState state = trans.getSource();
                     if (state != null) {
                        return state.getName();
                     }
                     return "";
                  }

               };
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "Ordered outputs";
               item.itemController = new ItemController() {
                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcTransition trans = (IBdcTransition) item.getElement();
                     return trans.getTgtNames();
                  }

               };
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = null;
               item.name = "Target States";
               item.itemController = new ItemController() {
                  @Override
                  public String getItemValue(TableViewer viewer, Item item) {
                     IBdcTransition trans = (IBdcTransition) item.getElement();
                     StringBuffer buf = new StringBuffer();
                     for (IBdcState target : trans.getTargets()) {
                        if (buf.length() > 0) {
                           buf.append(",");
                        }
                        buf.append(target.getName());
                     }
                     return buf.toString();
                  }

               };
               items.add(item);
               return items;
            }
            // In editable mode a graphic variant always returns at the end of this block, so the
            // later graphic variant block runs only for read-only outlines.
            if (element instanceof IBdcGraphicVariant) {
               if (editable) {
                  item = outlineWidget.createItem();
                  item.feature = IBdcGraphicVariant.conditionFeature;
                  items.add(item);

                  // The parent decides the rows. Under an IBdcCompatibleGroup the variant gets
                  // message box, line width and line type rows; otherwise it gets format and icon
                  // rows. Both cases end with a fore colour row.
                  if (element.giGetParent() instanceof IBdcCompatibleGroup) {
                     item = outlineWidget.createItem();
                     item.feature = IBdcGraphicVariant.messageboxFeature;
                     items.add(item);

                     // The controller is assigned after the item is added; the list holds the same
                     // object, so the row still gets it.
                     item.itemController = new ItemController() {

                        @Override
                        public Control edit(TableViewer viewer, Item item) {
                           Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                           IBdcCompatibleGroup group = (IBdcCompatibleGroup) element.giGetParent();
                           cmb.add("");
                           // A TreeSet drops duplicate message box names and sorts them. For
                           // example, sources B, A, B give entries A and B after the empty entry.
                           TreeSet<String> mbs = new TreeSet<>();
                           for (IBdcCompatibleSet set : group.getCompatibleSet()) {
                              mbs.add(set.getSource().getMessageBox());
                           }
                           for (String mb : mbs) {
                              cmb.add(mb);
                           }
                           // No current value is preselected in this picker.
                           return cmb;
                        }

                     };
                     item = outlineWidget.createItem();
                     item.feature = IBdcGraphicVariant.linewidthFeature;
                     items.add(item);
                     item = outlineWidget.createItem();
                     item.feature = IBdcGraphicVariant.linetypeFeature;
                     items.add(item);
                     item.itemController = new ItemController() {

                        @Override
                        public Control edit(TableViewer viewer, Item item) {
                           Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                           // The empty entry plus the two LineType values.
                           cmb.add("");
                           cmb.add(LineType.NORMAL.toString());
                           cmb.add(LineType.DASH.toString());
                           return cmb;
                        }

                     };
                  }
                  else {
                     item = outlineWidget.createItem();
                     item.feature = IBdcGraphicVariant.formatFeature;
                     item.itemController = new ItemController() {

                        @Override
                        public Color getBackColor(TableViewer viewer, Item item) {
                           // A red background marks a non-empty format that
                           // JPycatshooJNII.checkFormat rejects; null and empty values are not
                           // checked.
                           if (item.getValue() != null && !item.getValue().isEmpty() && !JPycatshooJNII.checkFormat(item.getValue())) {
                              return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);
                           }
                           return null;
                        }

                     };
                     items.add(item);
                     item = outlineWidget.createItem();
                     item.feature = IBdcGraphicVariant.iconFeature;
                     items.add(item);
                     item.itemController = new ItemController() {

                        @Override
                        public Control edit(TableViewer viewer, Item item) {
                           Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                           final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                           List<String> images = FileUtil.readFiles(moduleDir + File.separator + "icons", true, "svg|png|jpg", "icons/");
                           Collections.sort(images, new Comparator<String>() {

                              @Override
                              public int compare(String o1, String o2) {
                                 return o1.compareToIgnoreCase(o2);
                              }

                           });
                           cmb.add("");
                           for (String image : images) {
                              cmb.add(image);
                           }
                           cmb.setText(item.getValue());
                           return cmb;
                        }

                        @Override
                        public Color getForeColor(TableViewer viewer, Item item) {
                           final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                           final String path = moduleDir + File.separator + item.getValue();
                           if (!FileUtil.fileExists(path)) {
                              return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

                           }
                           else {
                              return null;
                           }
                        }
                     };
                  }
                  // The fore colour row opens a ColorDialog seeded with the variant's current
                  // colour converted by ColorUtil.toRGB.
                  item = outlineWidget.createItem();
                  item.feature = IBdcGraphicVariant.forecolorFeature;
                  items.add(item);
                  item.itemController = new ItemController() {

                     @Override
                     public Control edit(TableViewer viewer, Item item) {
                        ColorDialog cd = new ColorDialog(viewer.getTable().getShell());
                        cd.setText("Line color");
                        cd.setRGB(ColorUtil.toRGB(((IBdcGraphicVariant) element).getColor()));
                        // open returns null on cancel, which leaves the colour unchanged;
                        // otherwise the hex form from ColorUtil.toHexBlackNull is stored.
                        RGB newColor = cd.open();
                        if (newColor != null) {
                           ((IBdcGraphicVariant) element).setColor(ColorUtil.toHexBlackNull(newColor));
                        }
                        // Returns the parent instead of an inline editor, since the colour has
                        // already been written to the element.
                        return parent;
                     }
                  };
                  return items;
               }
            }
            // Connections get icon, category and layout rows and do not return, so later
            // instanceof checks also run for them.
            if (element instanceof IBdcConnection) {
               item = outlineWidget.createItem();
               item.feature = IBdcConnection.iconFeature;
               items.add(item);
               // Unlike the other icon pickers, this combo has no empty first entry, so the icon
               // cannot be cleared from it.
               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                     final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                     List<String> images = FileUtil.readFiles(moduleDir + File.separator + "icons", true, "svg|png|jpg", "icons/");
                     Collections.sort(images, new Comparator<String>() {

                        @Override
                        public int compare(String o1, String o2) {
                           return o1.compareToIgnoreCase(o2);
                        }

                     });
                     for (String image : images) {
                        cmb.add(image);
                     }
                     cmb.setText(item.getValue());
                     return cmb;
                  }

                  @Override
                  public Color getForeColor(TableViewer viewer, Item item) {
                     final String moduleDir = (String) OutlinePart.this.getValue(UiConstants.CONTEXT_MODULE_DIR);
                     final String path = moduleDir + File.separator + item.getValue();
                     if (!FileUtil.fileExists(path)) {
                        return viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_RED);

                     }
                     else {
                        return null;
                     }
                  }
               };
               item = outlineWidget.createItem();
               // Uses IBdcComponent.groupFeature on the connection, labelled category, with the
               // same BDC1 group picker as components.
               item.feature = IBdcComponent.groupFeature;
               item.name = "category";
               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                     IBdc bdc = (IBdc) OutlinePart.this.getValue(UiConstants.CONTEXT_BDC1);
                     List<IBdcGroup> groups = bdc.getGroups();
                     Collections.sort(groups);
                     String currentGroup = item.getValue();
                     boolean exist = false;
                     cmb.add("");
                     for (IBdcGroup group : groups) {
                        cmb.add(group.getName());
                        if (group.getName().equals(currentGroup)) {
                           exist = true;
                        }
                     }
                     if (!exist) {
                        currentGroup = "";
                     }
                     cmb.setText(currentGroup);
                     return cmb;
                  }

               };
               items.add(item);

               item = outlineWidget.createItem();
               item.name = "Layout";
               // Layout editing is handled by EditConnectionLayoutController; this row has no
               // feature.
               item.itemController = new EditConnectionLayoutController();
               items.add(item);

            }
            // Compatible groups show the allow-inverse flag and a layout row with the same
            // controller as connections.
            if (element instanceof IBdcCompatibleGroup) {
               item = outlineWidget.createItem();
               item.feature = IBdcCompatibleGroup.allowinverseFeature;
               items.add(item);

               item = outlineWidget.createItem();
               item.name = "Layout";
               items.add(item);
               item.itemController = new EditConnectionLayoutController();
            }
            // A compatible set shows four rows taken from its source and target items, and each
            // row points at that item. When either end is null, no rows are added.
            if (element instanceof IBdcCompatibleSet) {
               item = outlineWidget.createItem();
               IBdcCompatibleSet set = (IBdcCompatibleSet) element;
               if (set.getSource() != null && set.getTarget() != null) {
                  item.feature = IBdcCompatibleItem.componenttypeFeature;
                  item.name = "Component 1";
                  item.element = set.getSource();
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.name = "Message Box 1";
                  item.feature = IBdcCompatibleItem.messageboxFeature;
                  item.element = set.getSource();
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.name = "Component 2";
                  item.feature = IBdcCompatibleItem.componenttypeFeature;
                  item.element = set.getTarget();
                  items.add(item);
                  item = outlineWidget.createItem();
                  item.name = "Message Box 2";
                  item.feature = IBdcCompatibleItem.messageboxFeature;
                  item.element = set.getTarget();
                  items.add(item);
               }
            }
            // Reached only by read-only outlines. Shows condition, message box, fore colour, line
            // width and line type rows, whatever the parent.
            if (element instanceof IBdcGraphicVariant) {
               item = outlineWidget.createItem();
               item.feature = IBdcGraphicVariant.conditionFeature;
               items.add(item);

               item = outlineWidget.createItem();
               item.feature = IBdcGraphicVariant.messageboxFeature;
               items.add(item);

               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                     IBdcCompatibleGroup group = (IBdcCompatibleGroup) element.giGetParent();
                     cmb.add("");
                     // Same distinct, sorted message box names as in the editable picker, after an
                     // empty entry.
                     TreeSet<String> mbs = new TreeSet<>();
                     for (IBdcCompatibleSet set : group.getCompatibleSet()) {
                        mbs.add(set.getSource().getMessageBox());
                     }
                     for (String mb : mbs) {
                        cmb.add(mb);
                     }
                     return cmb;
                  }

               };
               item = outlineWidget.createItem();
               item.feature = IBdcGraphicVariant.forecolorFeature;
               items.add(item);
               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     ColorDialog cd = new ColorDialog(viewer.getTable().getShell());
                     cd.setText("Line color");
                     cd.setRGB(ColorUtil.toRGB(((IBdcGraphicVariant) element).getColor()));
                     RGB newColor = cd.open();
                     if (newColor != null) {
                        ((IBdcGraphicVariant) element).setColor(ColorUtil.toHexBlackNull(newColor));
                     }
                     return parent;
                  }
               };
               item = outlineWidget.createItem();
               item.feature = IBdcGraphicVariant.linewidthFeature;
               items.add(item);
               item = outlineWidget.createItem();
               item.feature = IBdcGraphicVariant.linetypeFeature;
               items.add(item);
               item.itemController = new ItemController() {

                  @Override
                  public Control edit(TableViewer viewer, Item item) {
                     Combo cmb = new Combo(viewer.getTable(), SWT.READ_ONLY);
                     cmb.add("");
                     cmb.add(LineType.NORMAL.toString());
                     cmb.add(LineType.DASH.toString());
                     return cmb;
                  }

               };
            }
            return items;
         }
      };
      return provider;
   }

   protected Control createViewer(Composite parent, boolean editable) {
      // outline
      outlineWidget = new OutlineWidget();
      // The same editable flag goes to the widget and into the provider, where it shapes the rows
      // and the comparison sides.
      outlineWidget.setEditAble(editable);
      outlineWidget.setItemProvider(createItemProvider(parent, editable));
      // Returns the widget's top control built under parent; setElement and refreshPart depend on
      // outlineWidget being set here.
      return outlineWidget.createContents(parent);
   }

   /**
    * Registers an application listener so that each Bdc1ModifiedEvent marks the outline stale and
    * refreshes it at once.
    */
   protected void createListeners() {
      this.getApp().addEventListener(Bdc1ModifiedEvent.class, new EventListener<Bdc1ModifiedEvent>() {
         @Override
         public void handleEvent(Bdc1ModifiedEvent event) {
            // Raised before refresh, so the flag reads true while that refresh runs.
            refreshRequired = true;
            OutlinePart.this.refresh();
         }
      });
   }

   @Override
   public void setElement(IElement element) {
      // Marks a refresh as pending before handing the element to the widget.
      refreshRequired = true;
      outlineWidget.setElement(element);
   }

   @Override
   public void refreshPart() {
      // Cleared before the widget refresh.
      refreshRequired = false;
      outlineWidget.refresh();
   }

   /**
    * Tells whether setElement or a BDC1 change happened since the last refreshPart.
    */
   public boolean refreshRequired() {
      return refreshRequired;
   }

   /**
    * Returns input port aliases sorted case-insensitively and joined by commas, or an empty string
    * for a null box. Example: aliases b, A, c give A,b,c.
    */
   protected String getInputPortsAsString(IBdcMessageBox box) {
      if (box == null) {
         return "";
      }
      StringBuffer buf = new StringBuffer();
      List<IBdcMessageBoxPort> list = box.getInputs();
      // Sorts the list getInputs returned. A null alias would make compareToIgnoreCase throw.
      Collections.sort(list, new Comparator<IBdcMessageBoxPort>() {

         @Override
         public int compare(IBdcMessageBoxPort o1, IBdcMessageBoxPort o2) {
            return o1.getAlias().compareToIgnoreCase(o2.getAlias());
         }

      });
      for (IBdcMessageBoxPort port : list) {
         if (buf.length() > 0) {
            buf.append(",");
         }
         buf.append(port.getAlias());
      }
      return buf.toString();
   }

   /**
    * Same as getInputPortsAsString, using the output ports; a null box also yields an empty
    * string.
    */
   protected String getOutputPortsAsString(IBdcMessageBox box) {
      if (box == null) {
         return "";
      }
      StringBuffer buf = new StringBuffer();
      List<IBdcMessageBoxPort> list = box.getOutputs();
      Collections.sort(list, new Comparator<IBdcMessageBoxPort>() {

         @Override
         public int compare(IBdcMessageBoxPort o1, IBdcMessageBoxPort o2) {
            return o1.getAlias().compareToIgnoreCase(o2.getAlias());
         }

      });
      for (IBdcMessageBoxPort port : list) {
         if (buf.length() > 0) {
            buf.append(",");
         }
         buf.append(port.getAlias());
      }
      return buf.toString();
   }

}
