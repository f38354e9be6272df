/*
 * JFace action with a fax icon. Both run and runWithEvent show the same fixed information message
 * over the active shell.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class ActionFax extends Action {
	
	public final static String ID = "com.mellevia.crm.ActionFax";
	private IOpenerRefresh opener;

	public ActionFax(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		setText("Search");

		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/fax3.png"));
	}


	@Override
	public void run() {
		openDialog();
	}

	public void runWithEvent(Event event) {
		openDialog();
	}

	private void openDialog() {
		String err_msg="준비중";
		// openInformation blocks until the user dismisses the box.
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
	}

	
}
