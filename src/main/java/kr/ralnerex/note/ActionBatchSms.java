/*
 * JFace action with an sms icon whose run and runWithEvent both route to openDialog. openDialog
 * builds a 320x250 resizable shell parented to the active shell and positions it at the center of
 * the primary monitor.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionBatchSms extends Action {
	
	public final static String ID = "com.mellevia.crm.ActionBatchSms";
	private IOpenerRefresh opener;

	public ActionBatchSms(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		setText("Search");

		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/sms3.png"));
	}


	@Override
	public void run() {
		openDialog();
	}

	public void runWithEvent(Event event) {
		openDialog();
	}

	private void openDialog() {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
				SWT.SHELL_TRIM);
		int width = 320;
		int height = 250;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Example: on a 1920x1080 primary monitor the corner is ((1920-320)/2, (1080-250)/2) =
		// (800, 415); integer division drops any odd remainder.
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		
		
	}

	
}
