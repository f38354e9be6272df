/*
 * JFace action that opens the database cleanup dialog. run and runWithEvent both call
 * createDialog, which makes a 400x400 resizable shell owned by the active shell and centers it on
 * the primary monitor. DbCleanDialog then fills it using the opener before the shell is opened.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionDb extends Action {
	private IOpenerRefresh opener;

	public final static String ID = "com.mellevia.crm.ActionDb";

	public ActionDb(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/backup3.png"));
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
		int height = 400;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// On a 1920x1080 primary monitor this gives a corner at (760, 340).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		DbCleanDialog a_form = new DbCleanDialog(opener);
		a_form.createPartControl(dialog);
		// Opened only after createPartControl, so the controls already exist.
		dialog.open();
	}

}
