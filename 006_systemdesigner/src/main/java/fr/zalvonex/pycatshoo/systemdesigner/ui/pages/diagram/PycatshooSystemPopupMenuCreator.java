/*
 * Builds the right-click context menu of the system diagram editor from the current selection and
 * the component the menu was opened on. createMenu calls a fixed sequence of builders. Each
 * builder checks the selection size, the element types, whether the component is a DiagramEditor
 * and whether a simulation is running, and it adds nothing when its case doesn't apply. Most model
 * changes from menu items run inside recorded resource commands, while the view toggles only flip
 * flags on the editor's diagram creator and refresh the page. The bdc, the listener list and the
 * profile are shared by the dialogs and checks, and copy and paste share static state held on
 * CmdCopy.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.pages.diagram;

import fr.zalvonex.ibee.core.command.ExecutionException;
import fr.zalvonex.ibee.core.command.ICommand;
import fr.zalvonex.ibee.core.command.ResourceCommand;
import fr.zalvonex.ibee.core.diagram.Point;
import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.ibee.core.log.Logger;
import fr.zalvonex.ibee.core.registry.IbeeRegistry;
import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.edit.RecordCommand;
import fr.zalvonex.ibee.swt.core.SwtConstants;
import fr.zalvonex.ibee.swt.core.image.SVGImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.component.IComponent;
import fr.zalvonex.ibee.ui.diagram.editor.DiagramEditor;
import fr.zalvonex.ibee.ui.dialog.OpenPropertyDialogCommand;
import fr.zalvonex.ibee.ui.dialog.PropertyDialog;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.IModificationListener;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.ibee.ui.menu.IMenu;
import fr.zalvonex.ibee.ui.menu.IMenuItem;
import fr.zalvonex.ibee.ui.menu.ISubMenuItem;
import fr.zalvonex.ibee.ui.menu.MenuFactory;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.pycatshoo.core.Config;
import fr.zalvonex.pycatshoo.core.INamedElement;
import fr.zalvonex.pycatshoo.core.commands.CmdCopy;
import fr.zalvonex.pycatshoo.core.commands.CmdPaste;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcOutPort;
import fr.zalvonex.pycatshoo.core.model.bdc.PortType;
import fr.zalvonex.pycatshoo.core.model.system.IBezierCurve;
import fr.zalvonex.pycatshoo.core.model.system.IConnection;
import fr.zalvonex.pycatshoo.core.model.system.IDirectLine;
import fr.zalvonex.pycatshoo.core.model.system.ILayer;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IProfile;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.IRectLine;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.systemdesigner.ui.application.PycatshooApplication;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.CreateRenameElementDlg;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DialogCreator;
import fr.zalvonex.pycatshoo.systemdesigner.ui.dialogs.DistributionDlg;
import fr.zalvonex.pycatshoo.util.BdcUtil;
import fr.zalvonex.pycatshoo.util.ConnectionUtil;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class PycatshooSystemPopupMenuCreator {

  /**
   * Component library used to build property dialogs, find ports common to several components,
   * look up whether a component type is single when copying, and create paste commands.
   */
  private IBdc                          bdc;

  /**
   * Stays null after the one-argument constructor until addModificationListener is called, and it
   * is handed to each DialogCreator in whatever state it is at menu build time.
   */
  private List<IModificationListener<Object>> modificationListeners;

  /**
   * Null until setProfile is called; it is passed to the property dialogs and the distribution
   * dialog, so set it before createMenu.
   */
  private IProfile                      profile;

  /**
   * Leaves the listener list null; the dialog creators then receive null.
   */
  public PycatshooSystemPopupMenuCreator(IBdc bdc) {
    this.bdc = bdc;
  }

  /**
   * Keeps the caller's list itself, so addModificationListener later appends to that same list.
   */
  public PycatshooSystemPopupMenuCreator(IBdc bdc, List<IModificationListener<Object>> listeners) {
    this.bdc = bdc;
    this.modificationListeners = listeners;
  }

  /**
   * Only menus built after this call see the new profile, because the value is read while the
   * items are created.
   */
  public void setProfile(IProfile profile) {
    this.profile = profile;
  }

  /**
   * The order of the calls below is the order of the entries in the popup; each builder adds its
   * items directly to the parent menu or to its own submenu.
   */
  public void createMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // Add edit menus
    addEditMenu(selection, parent, component);
    // Add layer menu
    addLayerMenu(selection, parent, component);
    // Add macro component menu
    addMacroComponentMenu(selection, parent, component);

    //Graphical macro component
    if (Config.devMode) {
      // The graphical macro component menu is offered only while Config.devMode is set.
      addGraphMacroComponentMenu(selection, parent, component);
    }
    // The Show submenu is added for every selection, but its four entries appear only with an
    // empty selection on a DiagramEditor; in every other case it stays empty.
    ISubMenuItem showMenuItem = MenuFactory.createSubMenuItem("Show");
    IMenu showMenu = showMenuItem.getMenu();
    parent.addItem(showMenuItem);
    addHideComponentNamesMenu(selection, showMenu, component);
    addHideConnectionNamesMenu(selection, showMenu, component);
    addHideExternalConnectionsMenu(selection, showMenu, component);
    addHideSystemConnectionsMenu(selection, showMenu, component);

    // Line Type
    addLineTypeMenu(selection, parent, component);
    // Hide/Show Connection
    addHideConnectionsMenu(selection, parent, component);

    // Add copy menu
    addCopyMenu(selection, parent, component, false);
    // and paste menu
    addPasteMenu(selection, parent, component);
  }

  /**
   * Offers property editing. With several elements it gives the common-variable and
   * common-random-variable submenus; with exactly one element it gives Rename and Edit All
   * Variables. It adds nothing for an empty selection or while simulating.
   */
  private void addEditMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // when simulating, no modifications sould be possible
    if (selection.size() == 0 || SystemUtil.isSimulating()) {
      return;
    }

    // Multi-selection branch: only the IComponent elements count, and a selection without any
    // components gets no edit entries at all.
    if (selection.size() != 1) {
      List<fr.zalvonex.pycatshoo.core.model.system.IComponent> components = new ArrayList<fr.zalvonex.pycatshoo.core.model.system.IComponent>();
      for (IElement elt : selection) {
        if (elt instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) {
          components.add((fr.zalvonex.pycatshoo.core.model.system.IComponent) elt);
        }
      }
      if (components.isEmpty()) {
        return;
      }
      DialogCreator creator = new DialogCreator(bdc, modificationListeners);
      ISubMenuItem subMenuItem;
      subMenuItem = MenuFactory.createSubMenuItem("Common variables");
      parent.addItem(subMenuItem);
      // The whole selection, not just the filtered components, is passed to the dialog creator;
      // any null dialog it returns is skipped rather than added.
      List<PropertyDialog> pds = creator.createPropertyDialogs(selection, component, profile);
      for (PropertyDialog pd : pds) {
        if (pd != null) {
          IMenuItem menuItem = MenuFactory.createCommandMenuItem(pd.getTitle(), new OpenPropertyDialogCommand(pd));
          subMenuItem.getMenu().addItem(menuItem);
        }
      }

      subMenuItem = MenuFactory.createSubMenuItem("Common random variables");
      parent.addItem(subMenuItem);
      // Only output ports shared by all selected components are listed, so a port present on just
      // one of two components gets no entry.
      List<IBdcOutPort> ops = BdcUtil.getCommonPorts(components, bdc);

      for (final IBdcOutPort bdcOutPort : ops) {
        // FILE and STRING ports get no distribution entry; every other port type gets an "Edit
        // <name> distribution..." item.
        if (bdcOutPort.getType() != PortType.FILE && bdcOutPort.getType() != PortType.STRING) {
          subMenuItem.getMenu().addItem(MenuFactory.createCommandMenuItem(new StringBuilder("Edit ").append(bdcOutPort.getName())
              .append(" distribution...").toString(),
          // create ICommand
              new ICommand() {

                private static final long serialVersionUID = 1L;

                @Override
                public void execute() throws ExecutionException {
                  // The dialog is built only when the item is clicked, using the parent shell
                  // stored in the registry and the component list captured when the menu was
                  // built.
                  DistributionDlg dlg = new DistributionDlg(components, bdcOutPort, profile, (Shell) IbeeRegistry.getInstance()
                      .getValue(SwtConstants.IBEE_PARENT_SHELL));
                  dlg.open();
                }
              }));
        }
      }
    } else {
      // Single-selection branch; each item is added only if the creator returned a dialog for this
      // element.
      DialogCreator creator = new DialogCreator(bdc, modificationListeners);
      PropertyDialog dialog = creator.createRenameElementDialog(selection.get(0), component);
      if (dialog != null) {
        IMenuItem menuItem = MenuFactory.createCommandMenuItem("Rename", new OpenPropertyDialogCommand(dialog));
        parent.addItem(menuItem);
      }
      PropertyDialog dialog1 = creator.createAllPortsDialog(selection.get(0), component, profile);
      if (dialog1 != null) {
        IMenuItem menuItem = MenuFactory.createCommandMenuItem("Edit All Variables", new OpenPropertyDialogCommand(dialog1));
        parent.addItem(menuItem);
      }
    }
  }

  /**
   * Builds the Set Layer submenu for the selected components and pre-checks the layer they share.
   * For components on layers A and A, A is checked; for A and no layer (null), commonLayer turns
   * false and no entry is checked. Elements that are not components are ignored.
   */
  private void addLayerMenu(List<IElement> selection, IMenu parent, IComponent component) {
    ILayer selectedLayer = null;
    boolean commonLayer = true;
    // firstRun seeds selectedLayer from the first component, so the comparison below is made
    // against that first layer.
    boolean firstRun = true;
    final List<fr.zalvonex.pycatshoo.core.model.system.IComponent> components = new ArrayList<fr.zalvonex.pycatshoo.core.model.system.IComponent>();
    for (IElement next : selection) {
      if (next instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) {
        components.add((fr.zalvonex.pycatshoo.core.model.system.IComponent) next);
        ILayer layer = ((fr.zalvonex.pycatshoo.core.model.system.IComponent) next).getLayer();
        if (firstRun) {
          selectedLayer = layer;
          firstRun = false;
        }
        // Layers are compared by reference; a null layer differs from any real layer.
        if (selectedLayer != layer) {
          commonLayer = false;
        }
      }
    }

    // Without any component there is nothing to assign, so no submenu is added.
    if (components.size() == 0) {
      return;
    }
    // Now, add menu
    ISystem system = (ISystem) components.get(0).giGetParent().giGetParent();
    ISubMenuItem subMenuItem = MenuFactory.createSubMenuItem("Set Layer");
    parent.addItem(subMenuItem);

    // "Default" stands for no layer: clicking it sets each selected component's layer to null.
    IMenuItem menuItem = MenuFactory.createMenuItem("Default");
    menuItem.setCheckable(true);
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // The change runs as a recorded command on the selected components' resource.
        new ResourceCommand() {

          private static final long serialVersionUID = 1L;

          @Override
          public void execute() throws ExecutionException {
            for (fr.zalvonex.pycatshoo.core.model.system.IComponent next : components) {
              next.setLayer(null);
            }
          }
        }.executeRecordedWithoutError((IbeeResource) components.get(0).giGetResource());
      }
    });
    // Checked only when every selected component has no layer.
    menuItem.setSelected(commonLayer && selectedLayer == null);
    subMenuItem.getMenu().addItem(menuItem);

    List<ILayer> layers = system.getLayers();
    // Each layer gets its own checkable item whose command assigns that layer to all captured
    // components.
    for (final ILayer layer : layers) {
      menuItem = MenuFactory.createMenuItem(layer.getName());
      menuItem.setCheckable(true);
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          new ResourceCommand() {

            private static final long serialVersionUID = 1L;

            @Override
            public void execute() throws ExecutionException {
              for (fr.zalvonex.pycatshoo.core.model.system.IComponent next : components) {
                next.setLayer(layer);
              }
            }
          }.executeRecordedWithoutError((IbeeResource) components.get(0).giGetResource());
        }
      });
      // Checked only when all components share this exact layer.
      menuItem.setSelected(commonLayer && layer == selectedLayer);
      subMenuItem.getMenu().addItem(menuItem);
    }
  }

  /**
   * Adds page navigation on a DiagramEditor outside simulation. "Open page" is offered for a
   * single selected component that owns a page, and "Open parent page" appears when nothing is
   * selected and the edited page has a parent.
   */
  private void addMacroComponentMenu(List<IElement> selection, IMenu parent, IComponent component) {
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    // when simulating, no modifications sould be possible
    if (SystemUtil.isSimulating()) {
      return;
    }
    final DiagramEditor editor = (DiagramEditor) component;
    // The page currently shown in the editor, used to find the parent to navigate to.
    final IPage page = (IPage) editor.getEditElement();
    if (selection.size() == 1 && selection.get(0) instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent
      && ((fr.zalvonex.pycatshoo.core.model.system.IComponent) selection.get(0)).getPage() != null) {
      final fr.zalvonex.pycatshoo.core.model.system.IComponent cpt = (fr.zalvonex.pycatshoo.core.model.system.IComponent) selection.get(0);
      IMenuItem menuItem = MenuFactory.createMenuItem(new StringBuilder("Open page ").append(cpt.getName()).toString());
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          // Navigation works by setting the application's "active_page" context value to the
          // component's page.
          PycatshooApplication.getInstance().setPageContextValue("active_page", cpt.getPage());
        }
      });
      parent.addItem(menuItem);
    }
    // Only offered on an empty selection, so clicking the background of a nested page leads back
    // up.
    if (selection.size() == 0 && page.getParent() != null) {
      // A page's parent is either another page or a component; for a component, the page that
      // holds it is its own parent.
      final IPage pp = (page.getParent() instanceof IPage)
                                                           ? (IPage) page.getParent()
                                                           : (IPage) ((fr.zalvonex.pycatshoo.core.model.system.IComponent) page.getParent()).giGetParent();
      IMenuItem menuItem = MenuFactory.createMenuItem("Open parent page");
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          PycatshooApplication.getInstance().setPageContextValue("active_page", pp);
        }
      });
      parent.addItem(menuItem);
    }
  }
  /**
   * Offers the graphical macro component menu on a DiagramEditor outside simulation. A single
   * selected page can be detached, opened or given a custom SVG symbol. With an empty selection,
   * any other top-level page can be nested into the current page at the cursor. A new macro page
   * can always be created, and it takes in the selected pages and components.
   */
  private void addGraphMacroComponentMenu(List<IElement> selection, IMenu parent, IComponent component) {
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    // when simulating, no modifications sould be possible
    if (SystemUtil.isSimulating()) {
      return;
    }

    // Selected components and pages are collected separately: the components are moved into a new
    // macro page, and the pages are re-parented under it.
    final List<fr.zalvonex.pycatshoo.core.model.system.IComponent> components = new ArrayList<fr.zalvonex.pycatshoo.core.model.system.IComponent>();
    final List<IPage> pages = new ArrayList<IPage>();

    for (IElement next : selection) {
      if (next instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) {
        components.add((fr.zalvonex.pycatshoo.core.model.system.IComponent) next);
      }
      if (next instanceof IPage) {
        pages.add((IPage) next);
      }
    }

    final DiagramEditor editor = (DiagramEditor) component;
    final IPage page = (IPage) editor.getEditElement();

    ISubMenuItem subMenuItem = MenuFactory.createSubMenuItem("Graphical macro component");
    parent.addItem(subMenuItem);

    IMenuItem menuItem = null;

    // These entries need exactly one selected element, and it must be a page.
    if (selection.size() == 1 && pages.size() == 1) {
      menuItem = MenuFactory.createMenuItem(new StringBuilder(String.valueOf(pages.get(0).getName())).append("->page").toString());
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          new ResourceCommand() {

            private static final long serialVersionUID = 1L;

            @Override
            public void execute() throws ExecutionException {
              // Clearing the parent turns the nested page back into a top-level page of the
              // system.
              pages.get(0).setParent(null);
            }
          }.executeRecordedWithoutError(page.giGetResource());
        }
      });
      subMenuItem.getMenu().addItem(menuItem);

      menuItem = MenuFactory.createMenuItem(new StringBuilder("Open ").append(pages.get(0).getName()).toString());
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          PycatshooApplication.getInstance().setPageContextValue("active_page", pages.get(0));
        }
      });
      subMenuItem.getMenu().addItem(menuItem);

      menuItem = MenuFactory.createMenuItem(new StringBuilder("Change symbol of ").append(pages.get(0).getName()).toString());
      menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

        @Override
        public void onSelect(SelectionEvent<IMenuItem> event) {
          // The dialog is opened in SWT.SAVE style, but the chosen path is only read here; a
          // cancelled dialog returns null and changes nothing.
          FileDialog fd = new FileDialog(PycatshooApplication.getInstance().getShell(), SWT.SAVE);
          fd.setFilterExtensions(new String[] { "*.svg" });
          String file = fd.open();
          if (file != null) {
            final String text = FileUtil.readFileContent(new File(file));
            // Empty content is logged as a read error and the page keeps its current symbol.
            if (text.isEmpty()) {
              Logger.error(new StringBuilder("Error while reading ").append(file).toString());
              return;
            }
            new ResourceCommand() {

              private static final long serialVersionUID = 1L;

              @Override
              public void execute() throws ExecutionException {
                 pages.get(0).setSvg(text);
                 // After the SVG text is stored, a raster is requested under the name
                 // "<elementId>.svg" at 100 by 100.
                 SVGImageUtil.rasterize(new StringBuilder(String.valueOf(pages.get(0).giGetElementId())).append(".svg").toString(), null, 100, 100);
              }
            }.executeRecordedWithoutError(page.giGetResource());
          }

        }
      });
      subMenuItem.getMenu().addItem(menuItem);

      // Restoring is offered only when the page has a non-empty SVG; restoring sets it to null.
      String svg = pages.get(0).getSvg();
      if (svg != null && !svg.isEmpty()) {
        menuItem = MenuFactory.createMenuItem(new StringBuilder("Restore default symbol of").append(pages.get(0).getName()).toString());
        menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

          @Override
          public void onSelect(SelectionEvent<IMenuItem> event) {
            new ResourceCommand() {

              private static final long serialVersionUID = 1L;

              @Override
              public void execute() throws ExecutionException {
                 pages.get(0).setSvg(null);
              }
            }.executeRecordedWithoutError(page.giGetResource());
          }
        });
        subMenuItem.getMenu().addItem(menuItem);
      }

    }

    // The edited page's parent is taken as the system that owns all the pages listed below and
    // receives new pages.
    final ISystem system = (ISystem) page.giGetParent();

    // The cursor position is converted to diagram coordinates when the menu is built and captured
    // by the handlers, so nested or new pages land where the menu was opened, not where the mouse
    // is at click time.
    final double x = editor.translateX(editor.getCurrentX());
    final double y = editor.translateY(editor.getCurrentY());

    if (selection.size() == 0) {
      for (IPage p : system.getPages()) {
        // Only top-level pages other than the current one are offered, so the current page is
        // never made its own child.
        if (p.getParent() == null && p != page) {
          menuItem = MenuFactory.createMenuItem(new StringBuilder(String.valueOf(p.getName())).append("->graphical macro component").toString());
          final IPage p1 = p;
          menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

            @Override
            public void onSelect(SelectionEvent<IMenuItem> event) {
              new ResourceCommand() {

                private static final long serialVersionUID = 1L;

                @Override
                public void execute() throws ExecutionException {
                  p1.setParent(page);
                  p1.setX(x);
                  p1.setY(y);
                }
              }.executeRecordedWithoutError(page.giGetResource());
            }
          });
          subMenuItem.getMenu().addItem(menuItem);
        }
      }
    }
    menuItem = MenuFactory.createMenuItem("New graphical macro component");
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // The page is built by the recorded command below from the dialog's name, and only when
        // the dialog reports valid input.
        final CreateRenameElementDlg dlg = new CreateRenameElementDlg((Shell) IbeeRegistry.getInstance().getValue(
          SwtConstants.IBEE_PARENT_SHELL), system, IPage.class, null);
        dlg.setDoCreate(false);
        dlg.open();
        if (dlg.isValid()) {
          new ResourceCommand() {

            private static final long serialVersionUID = 1L;

            @Override
            public void execute() throws ExecutionException {
              // The new page is added to the system first and then named, parented to the current
              // page and placed at the captured position. Each selected page becomes its child,
              // and each selected component is removed from its current page before it is added to
              // the new one.
              IPage np = IPycatshooSystemDomain.instance.createPage();
              system.addPage(np);
              np.setName(dlg.getName());
              np.setParent(page);
              np.setX(x);
              np.setY(y);
              for (IPage p : pages) {
                p.setParent(np);
              }
              for (fr.zalvonex.pycatshoo.core.model.system.IComponent c : components) {
                ((IPage) c.giGetParent()).removeComponent(c);
                np.addComponent(c);
              }

            }
          }.executeRecordedWithoutError(page.giGetResource());
        }
      }
    });
    subMenuItem.getMenu().addItem(menuItem);
  }

  /**
   * Toggle for external connections, shown only with an empty selection on a DiagramEditor. The
   * item is checked when the connections are shown, which means the hide flag is false. For
   * example, with hideExternalConnections() returning false the item is checked, and a click sets
   * the flag to true and refreshes the page.
   */
  private void addHideExternalConnectionsMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // when something is selected, we do not want to display this menu point
    if (selection.size() > 0) {
      return;
    }
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    final DiagramEditor editor = (DiagramEditor) component;
    PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();

    String title = "External Connections";
    IMenuItem menuItem = MenuFactory.createCommandMenuItem(title, new ICommand() {

      private static final long serialVersionUID = 1L;

      @Override
      public void execute() {
        // The diagram creator is fetched again from the editor configuration at click time instead
        // of using the one read while building the item.
        final DiagramEditor editor = (DiagramEditor) component;
        PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();
        diagramCreator.hideExternalConnections(diagramCreator.hideExternalConnections() ? false : true);
        component.refreshPage();
      }
    });
    menuItem.setCheckable(true);
    menuItem.setSelected(diagramCreator.hideExternalConnections() ? false : true);
    parent.addItem(menuItem);
  }

  /**
   * Same toggle pattern for component names: checked means names are drawn, and clicking inverts
   * the hide flag and refreshes the page.
   */
  private void addHideComponentNamesMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // when something is selected, we do not want to display this menu point
    if (selection.size() > 0) {
      return;
    }
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    final DiagramEditor editor = (DiagramEditor) component;
    PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();

    String title = "Component Names";
    IMenuItem menuItem = MenuFactory.createCommandMenuItem(title, new ICommand() {

      private static final long serialVersionUID = 1L;

      @Override
      public void execute() {
        // Reads the creator at click time, then stores the inverse of its current flag.
        final DiagramEditor editor = (DiagramEditor) component;
        PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();
        diagramCreator.hideComponentNames(diagramCreator.hideComponentNames() ? false : true);
        component.refreshPage();
      }
    });
    menuItem.setCheckable(true);
    menuItem.setSelected(diagramCreator.hideComponentNames() ? false : true);
    parent.addItem(menuItem);
  }

  /**
   * Same toggle pattern for connection names, checked while the names are visible.
   */
  private void addHideConnectionNamesMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // when something is selected, we do not want to display this menu point
    if (selection.size() > 0) {
      return;
    }
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    final DiagramEditor editor = (DiagramEditor) component;
    PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();

    String title = "Connection Names";
    IMenuItem menuItem = MenuFactory.createCommandMenuItem(title, new ICommand() {

      private static final long serialVersionUID = 1L;

      @Override
      public void execute() {
        // Inverts hideConnectionNames on the current creator and refreshes so the labels are
        // redrawn.
        final DiagramEditor editor = (DiagramEditor) component;
        PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();
        diagramCreator.hideConnectionNames(diagramCreator.hideConnectionNames() ? false : true);
        component.refreshPage();
      }
    });
    menuItem.setCheckable(true);
    menuItem.setSelected(diagramCreator.hideConnectionNames() ? false : true);
    parent.addItem(menuItem);
  }

  /**
   * Add the menu for hiding system connections
   * 
   * @param selection
   * @param parent
   * @param component
   */
  private void addHideSystemConnectionsMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // when something is selected, we do not want to display this menu point
    if (selection.size() > 0) {
      return;
    }
    if (!(component instanceof DiagramEditor)) {
      return;
    }
    // Checked state again mirrors the negated hide flag, so a checked entry means system
    // connections are drawn.
    final DiagramEditor editor = (DiagramEditor) component;
    PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();

    String title = "System Connections";
    IMenuItem menuItem = MenuFactory.createCommandMenuItem(title, new ICommand() {

      private static final long serialVersionUID = 1L;

      @Override
      public void execute() {
        final DiagramEditor editor = (DiagramEditor) component;
        PycatshooSystemDiagramCreator diagramCreator = (PycatshooSystemDiagramCreator) editor.getEditorConfig().getDiagramCreator();
        // Flips the system-connection hide flag; the page refresh makes the change visible.
        diagramCreator.hideSystemConnections(diagramCreator.hideSystemConnections() ? false : true);
        component.refreshPage();
      }
    });
    menuItem.setCheckable(true);
    menuItem.setSelected(diagramCreator.hideSystemConnections() ? false : true);
    parent.addItem(menuItem);
  }

  /**
   * Adds a Connection Type submenu that marks connections as normal or system connections. It
   * appears only when the first selected element is a connection. Each click handler then updates
   * every connection in the selection and skips any other elements.
   */
  private void addHideConnectionsMenu(List<IElement> selection, IMenu parent, IComponent component) {
    if (selection.size() == 0) {
      return;
    }

    final IElement e = selection.get(0);
    if (!( e instanceof IConnection)) {
      return;
    }
    String con = "Connection";
    ISubMenuItem subMenuItem = MenuFactory.createSubMenuItem("Connection Type");
    parent.addItem(subMenuItem);

    IMenuItem menuItem = MenuFactory.createMenuItem("Normal " + con);
    menuItem.setCheckable(true);
    // A check mark is set only for a single selected connection; with several selected
    // connections, whose types may differ, neither entry is checked.
    if (selection.size() == 1 && e instanceof IConnection) {
      IConnection connection = (IConnection) e;
      if (!connection.getIsSystemConnection())
        menuItem.setSelected(true);
    }
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // The loop reuses the selection as it was when the menu was built.
        for (IElement e : selection) {
          if (e instanceof IConnection) {
            IConnection connection = (IConnection) e;
            connection.setIsSystemConnection(false);
          }
        }
      }
    });
    subMenuItem.getMenu().addItem(menuItem);

    // Mirror of the normal entry: it is checked for a single system connection and sets the flag
    // to true on all selected connections.
    menuItem = MenuFactory.createMenuItem("System " + con);
    menuItem.setCheckable(true);
    if (selection.size() == 1 && e instanceof IConnection) {
      IConnection connection = (IConnection) e;
      if (connection.getIsSystemConnection())
        menuItem.setSelected(true);
    }
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        for (IElement e : selection) {
          if (e instanceof IConnection) {
            IConnection connection = (IConnection) e;
            connection.setIsSystemConnection(true);
          }
        }
      }
    });
    subMenuItem.getMenu().addItem(menuItem);

  }

  /**
   * Add the menu for a line type selection.
   * 
   * @param selection
   * @param parent
   * @param component
   */
  private void addLineTypeMenu(List<IElement> selection, IMenu parent, final IComponent component) {
    // Ensure to edit only one selected element
    if (selection.size() != 1) {
      // Line type can only be chosen for a single selected connection.
      return;
    }

    // Get element to edit and ensure it is a connection
    final IElement e = selection.get(0);
    if (!( e instanceof IConnection)) {
      return;
    }

    // Get connection to edit
    final IConnection connection = (IConnection) e;

    // Create sub menu for line selection
    ISubMenuItem subMenuItem = MenuFactory.createSubMenuItem("Line Type");
    parent.addItem(subMenuItem);

    // Create Direct line menu
    IMenuItem menuItem = MenuFactory.createMenuItem("Direct");
    menuItem.setCheckable(true);
    // Each entry is checked when the connection's current line type implements the matching
    // interface: IDirectLine, IRectLine or IBezierCurve.
    menuItem.setSelected(connection.getLayout().getLineType() instanceof IDirectLine);
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // The change runs as a RecordCommand on the connection resource's command stack, so it is
        // recorded there. The diagram is rebuilt inside the same command, but only when the
        // component is a DiagramEditor.
        connection.giGetResource().getEditingDomain().getCommandStack()
            .executeWithoutError(new RecordCommand(connection.giGetResource()) {

          private static final long serialVersionUID = 1L;

          @Override
          protected void executeRecorded() {
            ConnectionUtil.setDirectLayout(connection);
            if (component instanceof DiagramEditor) {
              ((DiagramEditor) component).rebuildDiagram();
            }

          }
        });
      }
    });
    subMenuItem.getMenu().addItem(menuItem);

    // Create Rectangular line menu
    menuItem = MenuFactory.createMenuItem("Rectangular");
    menuItem.setCheckable(true);
    menuItem.setSelected(connection.getLayout().getLineType() instanceof IRectLine);
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // Same recorded pattern, switching the connection to a rectangular layout.
        connection.giGetResource().getEditingDomain().getCommandStack()
            .executeWithoutError(new RecordCommand(connection.giGetResource()) {

          private static final long serialVersionUID = 1L;

          @Override
          protected void executeRecorded() {
            ConnectionUtil.setRectLayout(connection);
            if (component instanceof DiagramEditor) {
              ((DiagramEditor) component).rebuildDiagram();
            }

          }
        });
      }
    });
    subMenuItem.getMenu().addItem(menuItem);

    // Create Bezier line menu
    menuItem = MenuFactory.createMenuItem("Curve");
    menuItem.setCheckable(true);
    menuItem.setSelected(connection.getLayout().getLineType() instanceof IBezierCurve);
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // Same recorded pattern, switching the connection to a Bezier curve layout.
        connection.giGetResource().getEditingDomain().getCommandStack()
            .executeWithoutError(new RecordCommand(connection.giGetResource()) {

          private static final long serialVersionUID = 1L;

          @Override
          protected void executeRecorded() {
            ConnectionUtil.setBezierLayout(connection);
            if (component instanceof DiagramEditor) {
              ((DiagramEditor) component).rebuildDiagram();
            }

          }
        });
      }
    });
    subMenuItem.getMenu().addItem(menuItem);
  }

  /**
   * Adds Copy, or Cut when isCut is true; createMenu always passes false. When copying, components
   * whose type is marked single in the bdc are left out. When cutting, every selected component is
   * kept. No item is added if nothing is left or a simulation is running.
   */
  private void addCopyMenu(List<IElement> selection, IMenu parent, IComponent component, boolean isCut) {
    final List<fr.zalvonex.pycatshoo.core.model.system.IComponent> components = new ArrayList<fr.zalvonex.pycatshoo.core.model.system.IComponent>();
    for (IElement next : selection) {
      // cant copy unique component in bdc
      if (next instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent
        && (isCut || !BdcUtil.getBdcComponent(((fr.zalvonex.pycatshoo.core.model.system.IComponent) next).getType(), bdc).getSingle())) {
        components.add((fr.zalvonex.pycatshoo.core.model.system.IComponent) next);
      }
    }
    if (components.size() == 0 || SystemUtil.isSimulating()) {
      return;
    }
    final boolean finalIsCut = isCut;
    IMenuItem menuItem = MenuFactory.createMenuItem("Copy");
    if (isCut) {
      menuItem.setTitle("Cut");
    }
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        CmdCopy cmd = new CmdCopy();
        cmd.setElements(components);
        // The cut flag is a static on CmdCopy, so it applies to whatever is pasted next, not just
        // to this command instance.
        CmdCopy.cut = finalIsCut;
        // The copy command runs recorded against the resource of the first collected component.
        cmd.executeRecorded(components.get(0).giGetResource());
      }
    });
    parent.addItem(menuItem);
  }

  /**
   * Adds Paste on a DiagramEditor outside simulation, and only while CmdCopy.componentsToCopy
   * holds at least one element.
   */
  private void addPasteMenu(List<IElement> selection, IMenu parent, IComponent component) {
    // Ensure to use only on a page
    if (!(component instanceof DiagramEditor)) {
      return;
    }

    // when simulating, no modifications sould be possible
    if (SystemUtil.isSimulating()) {
      return;
    }
    final DiagramEditor editor = (DiagramEditor) component;
    final IPage page = (IPage) editor.getEditElement();
    if (CmdCopy.componentsToCopy == null || CmdCopy.componentsToCopy.size() <= 0) {
      return;
    }

    IMenuItem menuItem = MenuFactory.createMenuItem("Paste");
    menuItem.addClickHandler(new SelectionListener<IMenuItem>() {

      @Override
      public void onSelect(SelectionEvent<IMenuItem> event) {
        // Compares the parent of the page the copied components came from with the parent of the
        // target page.
        INamedElement ip = ((IPage) CmdCopy.componentsToCopy.get(0).giGetParent()).getParent();
        INamedElement p = page.getParent();
        // Pasting is allowed when both parents are non-components (for instance, both pages are
        // top-level with a null parent) or when both are components of the same type. A source
        // inside a component of type T pasted into a top-level page fails the first test and shows
        // an error instead.
        if (ip instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent == p instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent
          && (!(ip instanceof fr.zalvonex.pycatshoo.core.model.system.IComponent) || ((fr.zalvonex.pycatshoo.core.model.system.IComponent) ip).getType().equals(
            ((fr.zalvonex.pycatshoo.core.model.system.IComponent) p).getType()))) {
          CmdPaste cmd = new CmdPaste(bdc);
          cmd.setPage(page);
          // The paste is centred on the cursor position read at click time, unlike the macro
          // commands, which use the position captured at menu build.
          Point pos = editor.getDiagramPanel().getCursorPos(true);
          cmd.setCopyCenter(pos);
          cmd.executeRecorded(page.giGetResource());
        } else
          SwtUtil.showError("Paste", "The source and target pages dont have the same type", PycatshooApplication.getInstance().getShell());
      }
    });
    parent.addItem(menuItem);
  }

  /**
   * Creates the listener list lazily; dialog creators built from now on receive it, including any
   * listeners added before the next menu is built.
   */
  public void addModificationListener(IModificationListener<Object> l) {
    if (modificationListeners == null) {
      modificationListeners = new ArrayList<IModificationListener<Object>>();
    }
    modificationListeners.add(l);
  }
}
