// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows an image (not editable).
 */
public class ImageField extends FieldData<Image> {

	private Label imageLabel;

	public ImageField(String name, String label, Image value) {
		super(name, label, value);
	}

	@Override
	protected Control createCell(Composite parent) {
		imageLabel = new Label(parent, SWT.NONE);
		return imageLabel;
	}

	@Override
	protected void showValue() {
		imageLabel.setImage(m_value != null && !m_value.isDisposed() ? m_value : null);
		imageLabel.requestLayout();
	}
}
