// Stand-in for the missing ibee framework: only the members the project calls.
package fr.zalvonex.ibee.swt.core.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import fr.zalvonex.ibee.swt.core.util.SwtUtil;

/**
 * Modal message window with an OK button and an optional scrollable details text.
 */
public class SwtMessageDialog {

	private final Shell parent;
	private final String title;
	private String msg = "";
	private String longText;

	public SwtMessageDialog(Shell parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** Details shown in a scrollable read-only text below the message. */
	public void setLongText(String text) {
		this.longText = text;
	}

	/** Shows the window and returns once it is closed. */
	public void open() {
		Shell owner = SwtUtil.parentShell(parent);
		int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | (longText != null ? SWT.RESIZE : 0);
		Shell shell = owner != null ? new Shell(owner, style) : new Shell(Display.getDefault(), style);
		shell.setText(title != null ? title : "");
		shell.setLayout(new GridLayout(1, false));
		Label label = new Label(shell, SWT.WRAP);
		label.setText(msg != null ? msg : "");
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (longText != null) {
			Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			text.setText(longText);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.widthHint = 500;
			data.heightHint = 250;
			text.setLayoutData(data);
		}
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.widthHint = 80;
		ok.setLayoutData(data);
		ok.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		Rectangle area = owner != null && owner.isVisible() ? owner.getBounds()
				: shell.getDisplay().getPrimaryMonitor().getClientArea();
		Point size = shell.getSize();
		shell.setLocation(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 2));
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
