// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.renderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import fr.zalvonex.ibee.swt.core.image.ImageUtil;
import fr.zalvonex.ibee.swt.core.util.SwtUtil;
import fr.zalvonex.ibee.ui.toolbar.IToolbar;
import fr.zalvonex.ibee.ui.toolbar.IToolbarItem;

/**
 * Renders a toolkit-neutral {@link IToolbar} as an SWT ToolBar, one ToolItem per entry in order.
 */
public class SwtToolbarRenderer {

	private final Composite parent;
	private boolean textEnabled = true;
	private ToolBar toolBar;

	public SwtToolbarRenderer(Composite parent) {
		this.parent = parent;
	}

	/** Shows the titles as item text; when false, items show their icon and a tooltip only. */
	public void enableText(boolean b) {
		this.textEnabled = b;
	}

	/**
	 * Creates the ToolBar. Selectable items become check items; pressing an item updates its
	 * selected state, then calls its {@code click()}.
	 */
	public void renderToolBar(IToolbar toolbar) {
		toolBar = new ToolBar(parent, SWT.FLAT);
		for (IToolbarItem item : toolbar.getItems()) {
			ToolItem ti = new ToolItem(toolBar, item.isSelectable() ? SWT.CHECK : SWT.PUSH);
			Image image = ImageUtil.getImage(item.getIconPath(), item.getIconClass(), 24, 24);
			if (image != null)
				ti.setImage(image);
			if (textEnabled || image == null)
				ti.setText(item.getTitle() != null ? item.getTitle() : "");
			ti.setToolTipText(item.getTooltip() != null ? item.getTooltip() : item.getTitle());
			if (item.isSelectable())
				ti.setSelection(item.isSelected());
			ti.addListener(SWT.Selection, e -> {
				if (item.isSelectable())
					item.setSelected(ti.getSelection());
				try {
					item.click();
				} catch (RuntimeException ex) {
					SwtUtil.showError(ex, toolBar.getShell());
				}
			});
		}
	}

	/** The SWT ToolBar built by {@link #renderToolBar(IToolbar)}. */
	public ToolBar getToolbar() {
		return toolBar;
	}
}
