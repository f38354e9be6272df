/*
 * JFace action that opens the code settings dialog. run and runWithEvent both call createDialog,
 * which builds a resizable 400x280 shell owned by the active shell and centers it on the primary
 * monitor. CodeDialog then fills it with its controls before the shell is opened.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionCode extends Action {
	private IOpenerRefresh opener;

	public final static String ID = "com.mellevia.crm.ActionCode";

	public ActionCode(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		setText("ActionFast");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/option3.png"));
	}

	@Override
	public void run() {
		createDialog();
	}

	public void runWithEvent(Event event) {
		createDialog();
	}

	private void createDialog() {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 400;
		int height = 280;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// On a 1920x1080 primary monitor this puts the corner at (760, 400).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		CodeDialog a_form = new CodeDialog(opener);
		// Controls are created before open so the shell shows complete on first paint.
		a_form.createPartControl(dialog);
		dialog.open();
	}

}
