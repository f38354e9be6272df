/*
 * JFace action that keeps at most one find window per CrmDialog. The shell is stored in the
 * dialog's find_shell field, and later runs restore and focus that shell instead of creating
 * another. A new window is built only when none exists or the old one was disposed, and only after
 * setPointerClear is called on the dialog.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionFind extends Action {

	public final static String ID = "com.mellevia.crm.ActionFind";
	private CrmDialog opener;

	public ActionFind(CrmDialog opener) {
		this.opener = opener;
		setId(ID);
		setText("Find");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/search.gif"));
	}

	@Override
	public void run() {
		openDialog();
	}

	public void runWithEvent(Event event) {
		openDialog();
	}

	// 찾기 창이 열려 있으면 다시 보여주고, 없으면 새로 연다
	private void openDialog() {
		// isDisposed is checked because a closed window leaves a disposed Shell in find_shell, and
		// calling setters on it would throw an SWTException.
		if (opener.find_shell != null && !opener.find_shell.isDisposed()) {
			// Un-minimizing before setVisible and setFocus brings a minimized window back to the
			// front.
			opener.find_shell.setMinimized(false);
			opener.find_shell.setVisible(true);
			opener.find_shell.setFocus();
		} else {
			opener.setPointerClear();
			Shell find_shell = new Shell(Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 320;
			int height = 220;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			find_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
			find_shell.setSize(width, height);
			    
			DialogFind a_form = new DialogFind(opener);
			a_form.createPartControl(find_shell);
			// Stored before open, so a repeated run while this window exists takes the reuse
			// branch.
			opener.find_shell=find_shell;
			find_shell.open();
		}

	}

}
