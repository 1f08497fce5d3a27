/*
 * Lists candidate connections for one compatible group being edited: every ordered pair of
 * component:message box endpoints among the enabled, non-abstract components of the Bdc that owns
 * the group. A pair is listed only if it passes the optional filter and its message boxes are
 * alias-compatible, and the list stops at 10000 entries. Pairs are cached as Item objects keyed by
 * their names, so the same pair keeps one object across refreshes. A forced refresh clears the
 * cached compatibility results and rebuilds otherItems, the sets already used by other groups,
 * which rows label with their owning connection and group. thisItems holds the edited group's own
 * sets, and both maps are queried by the same string key format.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.connection;

import fr.zalvonex.ibee.core.filter.IElementFilter;
import fr.zalvonex.ibee.swt.core.app.SwtWidget;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.event.SelectionEvent;
import fr.zalvonex.ibee.ui.listener.SelectionListener;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleSet;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcComponent;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcMessageBox;
import fr.zalvonex.pycatshoo.util.BdcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class BdcAvailableConnectionsWidget extends SwtWidget {

	/**
	 * One ordered pair of endpoints; the compatibility result is computed lazily and cached
	 * separately for each compatibility mode.
	 */
	public class Item {
		public IBdcComponent c1;
		public IBdcComponent c2;

		public IBdcMessageBox box1;
		public IBdcMessageBox box2;

		/**
		 * Null means not yet computed; refresh(true) resets both fields to null so the next check
		 * recomputes them.
		 */
		private Boolean compatible = null;
		private Boolean compatibleSimple = null;

		public boolean isAliasCompatible() {

			// In simple mode BdcUtil.isAliasCompatibleMinOne is used instead of isAliasCompatible.
			// Each result has its own cache field, so toggling the mode back and forth reuses
			// earlier answers.
			if (simpleCompatibility) {
				
				if (compatibleSimple == null) {
					compatibleSimple = BdcUtil.isAliasCompatibleMinOne(box1, box2);
				}
				
				return compatibleSimple;
			}
			
			if (compatible == null) {
				compatible = BdcUtil.isAliasCompatible(box1, box2);
			}

			return compatible;
		}
	}

	/**
	 * Selects which BdcUtil check Item.isAliasCompatible uses; changing it affects rows only after
	 * the viewer re-reads its elements.
	 */
	private boolean              simpleCompatibility = false;

	/**
	 * The group being edited. The casts in getElements and refresh_other_items_state expect its
	 * parent to be an IBdcConnection whose parent is an IBdc.
	 */
	private IBdcCompatibleGroup  bdcItem;

	private TableViewer          viewer;
	/**
	 * Cache of pairs keyed by getItem's string, so repeated listings return the same Item objects
	 * and the duplicate check in getElements works.
	 */
	private HashMap<String, Item> items = new HashMap<String, Item>();

	/**
	 * Maps a pair key to another group that already holds that set; used for the "used by" label
	 * and by isItemAvailable.
	 */
	private HashMap<String, IBdcCompatibleGroup> otherItems = new HashMap<String, IBdcCompatibleGroup>();

	/**
	 * Keys of the sets in the edited group, rebuilt on every refresh and read by isItemSelected.
	 */
	private Set<String> thisItems = new HashSet<String>();

	private IColorProvider       colorProvider;

	/**
	 * Optional; pairs for which it returns false are skipped before their compatibility is ever
	 * computed.
	 */
	private IElementFilter<Item> filter;

	private List<SelectionListener<List<Item>>> listeners;

	abstract class TableColorLabelProvider implements ILabelProvider, IColorProvider {

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

	}

	public void setSimpleCompatibility(boolean value) {
		this.simpleCompatibility = value;

	}

	public boolean getSimpleCompatibility() {
		return this.simpleCompatibility;
	}
	
	public void setCompatibleGroup(IBdcCompatibleGroup group) {
		this.bdcItem = group;
	}

	public IBdcCompatibleGroup getBaseElement() {
		return this.bdcItem;
	}

	/**
     * 
     * @param filter
     */
	public void setFilter(IElementFilter<Item> filter) {
		this.filter = filter;
	}

	private Item getItem(IBdcComponent c1, IBdcMessageBox box1, IBdcComponent c2, IBdcMessageBox box2) {

		// For example, components "Pump" and "Tank" with boxes "out" and "in" give the key
		// "Pump:out$Tank:in", which is the same format itemToString(Item) builds.
		String key = c1.getName() + ":" + box1.getName() + "$" + c2.getName() + ":" + box2.getName();

		Item item = items.get(key);

		if (item == null) {
			item = new Item();
			items.put(key, item);
		}

		// The fields are reassigned even for a cached item, so it always holds the latest
		// component and box objects.
		item.box1 = box1;
		item.box2 = box2;

		item.c1 = c1;
		item.c2 = c2;

		return item;
	}

	@Override
	public Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(SwtUtil.createLayout(1, 2));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// READ_ONLY and no FULL_SELECTION, unlike the component widgets; MULTI still allows
		// several pairs to be selected.
		Table table = new Table(composite,
				SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);

		viewer = new TableViewer(table);

		super.createContextMenu(viewer.getTable());

		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		viewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public Object[] getElements(Object inputElement) {

				// A LinkedHashSet keeps the order in which pairs are generated and, since each key
				// maps to one cached object, lists each pair at most once.
				Set<BdcAvailableConnectionsWidget.Item> res = new LinkedHashSet<BdcAvailableConnectionsWidget.Item>();

				// the number of listed items is capped at 10000
				int     nr       = 0;
				// The finished flag carries the stop condition out through all four nested loops,
				// each of which checks it and breaks.
				boolean finished = false;
				IBdc    bdc      = (IBdc)bdcItem.giGetParent().giGetParent();

				for (IBdcComponent component1 : bdc.getComponents()) {
					
					if (component1.getAbstract() || !component1.getEnabled()) {
					    continue;	
					}

					boxLoop: for (IBdcMessageBox box1 : BdcUtil.getMessageBoxes(component1, true)) {

						// Pairs are not excluded when both ends are the same component or even the
						// same message box.
						for (IBdcComponent component2 : bdc.getComponents()) {
						    
							if (component2.getAbstract() || !component2.getEnabled()) {
							    continue;	
							}

							for (IBdcMessageBox box2 : BdcUtil.getMessageBoxes(component2, true)) {

								Item item = getItem(component1, box1, component2, box2);

								if (filter != null && !filter.filter(item)) {
									continue;
								}

								// Only a newly added compatible pair counts toward the cap, so
								// incompatible or repeated pairs never use up the 10000 limit.
								if (item.isAliasCompatible() && !res.contains(item)) {

									res.add(item);

									nr++;

									// Testing for equality is enough because nr grows by exactly
									// one per added pair, so it reaches 10000 exactly.
									if (nr == 10000) {
										finished = true;
									}
								}

								if (finished) {
									break;
								}

							}

							if (finished) {
								break;
							}
						}

						if (finished) {
							// The label is not needed here, since a plain break already leaves the
							// box loop; it only names the loop it targets.
							break boxLoop;
						}

					}

					if (finished) {
						break;
					}
				}

				return res.toArray();
			}

		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (listeners == null) {
					return;
				}

				SelectionEvent<List<Item>> selectionEvent = new SelectionEvent<List<Item>>(getSelectedElements());

				for (SelectionListener<List<Item>> l : listeners) {
					l.onSelect(selectionEvent);
				}
			}
		});

		viewer.setLabelProvider(new TableColorLabelProvider() {

			@Override
			public Color getForeground(Object element) {
				Color color = null;

				if (colorProvider != null) {
					color = colorProvider.getForeground(element);
				}

				if (color != null) {
					return color;
				}

				return null;
			}

			@Override
			public Color getBackground(Object element) {

				return null;
			}

			@Override
			public Image getImage(Object element) {
				return null;
			}

			@Override
			public String getText(Object element) {
				Item item = (Item) element;

				// Looks up whether another group already uses this pair, using the same key format
				// as the map.
				IBdcCompatibleGroup otherGroup = otherItems.get(itemToString(item));

				// The checks run in order: incompatibility is reported first, then use by another
				// group, and otherwise the plain endpoint names are shown.
				if (!item.isAliasCompatible()) {
					return getSetName(item) + " [Incompatible message boxes]";
				} else if (otherGroup != null) {
					// For example, a row might read "Pump:out -> Tank:in [used by C1/G2]", where
					// C1 is the other group's connection and G2 is that group.
					return getSetName(item) + " [used by " + ((IBdcConnection) otherGroup.giGetParent()).getName() + "/"
							+ otherGroup.getName() + "]";
				} else {

					return getSetName(item);
				}
			}
		});

		refresh();

		// Returns the wrapper composite that holds the table.
		return composite;

	}

	/**
     * 
     * @param item
     * @return
     */
	private String getSetName(Item item) {

		// Builds "component1:box1 -> component2:box2" from the item's names.
		String res = "";

		IBdcComponent component1 = item.c1;
		IBdcComponent component2 = item.c2;

		res += component1.getName() + ":";
		res += item.box1.getName();
		res += " -> ";
		res += component2.getName() + ":";
		res += item.box2.getName();

		return res;
	}

	private String itemToString(IBdcCompatibleSet set) {
		// Uses the component type and message box stored in the set. These keys only match Item
		// keys when those values equal the component and box names used by itemToString(Item).
		return set.getSource().getComponentType() + ":" + set.getSource().getMessageBox() + "$"
				+ set.getTarget().getComponentType() + ":" + set.getTarget().getMessageBox();
	}

	private String itemToString(Item item) {
		return item.c1.getName() + ":" + item.box1.getName() + "$" + item.c2.getName() + ":" + item.box2.getName();
	}

	/**
	 * Refreshes the structure without updating the labels of existing elements.
	 */
	public void refreshLight() {
		// Passing false keeps the labels of existing rows, while added or removed rows are still
		// picked up.
		viewer.refresh(false);
	}
	
	public void refresh() {
		// The public no-argument refresh always forces a full rebuild.
		refresh(true);
	}

	private void refresh_other_items_state() {
	    
		// instanceof is also false for null, so a missing group leaves otherItems unchanged.
		if (bdcItem instanceof IBdcCompatibleGroup) {
		    
			otherItems.clear();

			IBdcConnection connection = (IBdcConnection) bdcItem.giGetParent();
			IBdc          bdc         = (IBdc)connection.giGetParent();

			for (IBdcConnection next : bdc.getConnections()) {
			    
				for (IBdcCompatibleGroup group : next.getCompatibleGroups()) {
				    
					// Identity comparison; every other group in every connection of the Bdc
					// contributes its sets.
					if (group == bdcItem) {
						// skip the group being edited
						continue; 
					}

					for (IBdcCompatibleSet set : group.getCompatibleSet()) {
						// If two other groups hold the same key, the one visited last wins.
						otherItems.put(itemToString(set), group);
					}
				}
			}
		}
	}

	public void refresh(boolean force) {

		if (bdcItem instanceof IBdcCompatibleGroup) {
		    
			// Recomputed on every refresh, forced or not, so isItemSelected follows the group's
			// current sets.
			thisItems.clear();
			
			for (IBdcCompatibleSet set : bdcItem.getCompatibleSet()) {
				thisItems.add(itemToString(set));
			}
		}

		// A non-forced refresh on the same input only re-reads and relabels rows. The cached
		// compatibility and otherItems are kept, so changes to message boxes or other groups are
		// not seen.
		if (!force && viewer.getInput() == bdcItem) {
			viewer.refresh(true);
		} else {

			// Clearing both caches makes the next getElements call check each pair again under the
			// current mode.
			for (Item item : items.values()) {
				item.compatible = null;
				item.compatibleSimple = null;
			}

			refresh_other_items_state();

			// setInput makes the viewer re-read its elements even when bdcItem is the same object.
			viewer.setInput(bdcItem);
		}
	}

	/**
     * 
     * @param l
     */
	public void addSelectionListener(SelectionListener<List<Item>> l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<SelectionListener<List<Item>>>();
		}
		this.listeners.add(l);
	}

	/**
     * 
     * @return list of selected items
     */
	public List<Item> getSelectedElements() {
		List<Item> selectedElements = new ArrayList<Item>();
		IStructuredSelection     selection          = (IStructuredSelection) this.viewer.getSelection();
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object next = it.next();
			if (next instanceof Item) {
				selectedElements.add((Item) next);
			}
		}

		return selectedElements;
	}

	/**
     * 
     * @return list of Items
     */
	public List<Item> getFilteredItems() {

		List<Item> result = new ArrayList<Item>();

		// Reads the rows actually shown, so the result reflects the filter, the compatibility
		// check and the 10000 cap as of the last refresh.
		for (TableItem item : viewer.getTable().getItems()) {
			result.add((Item) item.getData());
		}

		return result;
	}

	/**
     * 
     * @param item
     * @return
     */
	public boolean isItemSelected(Item item) {
		// True when the edited group already contains a set with this pair's key.
		return thisItems.contains(itemToString(item));
	}

	/**
     * 
     * @param item
     * @return
     */
	public boolean isItemAvailable(Item item) {
		// A pair is available unless another group in the Bdc already uses it.
		return !otherItems.containsKey(itemToString(item));
	}

	/**
     * 
     * @param item
     * @return
     */
	public Item getInverseItem(Item item) {
		// Swaps source and target and goes through the cache, so the inverse is the shared Item
		// for that reversed key, created if needed.
		return getItem(item.c2, item.box2, item.c1, item.box1);
	}

	/**
     * 
     * @param provider
     */
	public void setColorProvider(IColorProvider provider) {
		this.colorProvider = provider;
	}

	public int getSize() {
		// The number of rows currently shown, at most 10000 from getElements.
		return viewer.getTable().getItemCount();
	}

}
