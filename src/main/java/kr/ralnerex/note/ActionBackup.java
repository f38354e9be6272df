/*
 * JFace action that opens the backup dialog. Both run and runWithEvent call createDialog. It makes
 * a resizable shell owned by the active shell, centers it on the primary monitor, lets
 * BackupDialog build its controls with the opener, and opens it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionBackup extends Action {
	/**
	 * Handed unchanged to BackupDialog each time the dialog is created.
	 */
	private IOpenerRefresh opener;

	public final static String ID = "com.mellevia.crm.ActionCode";

	public ActionBackup(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		setText("ActionFast");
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
		// Centered on the primary monitor's full bounds: on 1920x1080 a 400x400 shell lands at
		// (760, 340). A monitor smaller than the shell gives negative coordinates.
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		BackupDialog a_form = new BackupDialog(opener);
		// Runs before open, so the controls exist when the shell first appears.
		a_form.createPartControl(dialog);
		dialog.open();
	}

}
