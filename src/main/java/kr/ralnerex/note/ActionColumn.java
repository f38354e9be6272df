/*
 * JFace action that opens the column settings dialog for an IOfficeParent. createDialog is reached
 * from both run and runWithEvent; it builds a 650x560 resizable shell owned by the active shell
 * and centers it on the primary monitor. ColumnDialog then fills the shell using the opener's
 * current column group.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionColumn extends Action {
	private IOfficeParent opener;

	public final static String ID = "com.mellevia.crm.ActionColumn";

	public ActionColumn(IOfficeParent opener) {
		this.opener = opener;
		setId(ID);
		setText("ActionFast");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/column3.png"));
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
		int width = 650;
		int height = 560;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// On 1920x1080 the shell's corner is at (635, 260).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		// The column group is read from the opener on each run, so every dialog starts from the
		// group current at that moment.
		ColumnDialog a_form = new ColumnDialog(opener, opener.getColumnGroup());
		a_form.createPartControl(dialog);
		dialog.open();
	}

}
