/*
 * Item controller for an outline row whose element is a compatible group or a connection, covering
 * that element's connection layout. getItemValue renders the layout as a summary string, and edit
 * changes it through DialogEditConnectionLayout. Both methods find the layout through getLayout.
 * Editing writes straight to the model: a deactivated dialog detaches the layout, and otherwise a
 * layout is created if missing and receives the four dialog values.
 */
package fr.zalvonex.pycatshoo.moduledesigner.ui.pages.connection;

import fr.zalvonex.ibee.core.iml.model.IElement;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcCompatibleGroup;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnection;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdcConnectionLayout;
import fr.zalvonex.pycatshoo.core.model.bdc.IPycatshooBdcDomain;
import fr.zalvonex.pycatshoo.core.model.bdc.LineType;
import fr.zalvonex.pycatshoo.moduledesigner.ui.dialogs.DialogEditConnectionLayout;
import fr.zalvonex.pycatshoo.moduledesigner.ui.widgets.OutlineWidget;
import fr.zalvonex.pycatshoo.moduledesigner.util.ColorUtil;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

public class EditConnectionLayoutController extends OutlineWidget.ItemController {

    @Override
    public String getItemValue(TableViewer viewer, OutlineWidget.Item item) {
        IBdcConnectionLayout layout = getLayout(item);
        // For example, a layout with width 2 and the arrow flag set gives
        // "LineWidth:2;ForeColor:…;LineType:…;Arrow". Without the arrow flag the suffix is
        // omitted, and with no layout the text is "<NONE>".
        StringBuffer buf = new StringBuffer();
        if (layout != null) {
            buf.append(new StringBuilder()
                            .append("LineWidth:").append(layout.getLineWidth())
                            .append(";ForeColor:").append(layout.getForeColor())
                            .append(";LineType:").append(layout.getLineType().toString())
                            .append(layout.getArrow() ? ";Arrow" : "")
                            .toString()); 
        }
        // The buffer is empty only when there is no layout, because a non-null layout always
        // appends text.
        if (buf.length() == 0) {
            buf.append("<NONE>");
        }
        return buf.toString();
    }

    @Override
    public Control edit(TableViewer viewer, OutlineWidget.Item item) {
        IBdcConnectionLayout layout = getLayout(item);
        DialogEditConnectionLayout dlg = new DialogEditConnectionLayout(layout, viewer.getTable().getShell());
        dlg.open();
        // When isValid() is false, the model is left unchanged.
        if (dlg.isValid()) {
            // Deactivation removes the layout from the element instead of editing it.
            if (!dlg.isActivated()) {
                IElement e = item.getElement();
                if (e instanceof IBdcCompatibleGroup) {
                    ((IBdcCompatibleGroup) e).setLayout(null);
                }
                if (e instanceof IBdcConnection) {
                    ((IBdcConnection) e).setLayout(null);
                }
            } else {
                String foreColor = dlg.getForeColor();
                int lineWidth = dlg.getLineWidth();
                LineType lineType = dlg.getLineType();
                Boolean arrow = dlg.hasArrow();

                // A missing layout is created through the domain factory and attached to the
                // element before its fields are filled. Because the same object is then set, the
                // element receives the dialog values.
                if (layout == null) {
                    layout = IPycatshooBdcDomain.instance.createBdcConnectionLayout();
                    IElement e = item.getElement();
                    if (e instanceof IBdcCompatibleGroup) {
                        ((IBdcCompatibleGroup) e).setLayout(layout);
                    }
                    if (e instanceof IBdcConnection) {
                        ((IBdcConnection) e).setLayout(layout);
                    }
                }
                layout.setLineWidth(lineWidth);
                layout.setForeColor(foreColor);
                layout.setLineType(lineType);
                layout.setArrow(arrow);
            }
        }
        // No in-place editor control is returned; the change is made through the dialog.
        return null;
    }

    @Override
    public Color getForeColor(TableViewer viewer, OutlineWidget.Item item) {
        // No custom row colour is used, for either the foreground or the background.
        return null;
    }

    @Override
    public Color getBackColor(TableViewer viewer, OutlineWidget.Item item) {
        return null;
    }

    public static Color toColor(String colorStr, Device device) {
        // Returns null when ColorUtil cannot convert the string. Otherwise it returns a new SWT
        // Color, which the caller must dispose.
        RGB rgb = ColorUtil.toRGB(colorStr);
        if (rgb == null) return null;
        return new Color(device, rgb);
    }

    private IBdcConnectionLayout getLayout(OutlineWidget.Item item) {
        IElement e = item.getElement();
        IBdcConnectionLayout layout = null;
        if (e instanceof IBdcCompatibleGroup) {
            layout = ((IBdcCompatibleGroup) e).getLayout();
        }
        // This check runs second, so it decides the result for an element that is both a group and
        // a connection. Any other element gives null.
        if (e instanceof IBdcConnection) {
            layout = ((IBdcConnection) e).getLayout();
        }
        return layout;
    }

}
