/*
 * Opens an SMS window for the message data given at construction. Both entry points call
 * openDialog, which builds a shell owned by the active shell, sizes it 340x400, centers it on the
 * primary monitor, fills it with an SmsDialog made from the opener and arr_sms, and opens it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionSms 
extends Action
{
	public static final String ID = "com.mellevia.crm.ActionSms";
	private IOpenerRefresh opener;
	/**
	 * Set only by the constructor. The same array reference goes to every SmsDialog this action
	 * opens.
	 */
	private String[] arr_sms;
	public ActionSms(IOpenerRefresh opener, String[] arr_sms) { 
		super();
		this.opener = opener;
		this.arr_sms = arr_sms;
		this.setId(ID);
		this.setText("Search");				
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/sms3.png"));
	}
	public void run() {        
		this.openDialog();	
    }
	public void runWithEvent(Event event) {
		this.openDialog();	
    } 
	private void openDialog(){        
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
        int width = 340;
        int height = 400;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        // Centering uses only the monitor's width and height. On 1920x1080 this gives (790,340).
        dialog.setLocation((rec.width - width)/2, (rec.height - height)/2);
        dialog.setSize(width,height);
        SmsDialog a_form = new SmsDialog(this.opener, this.arr_sms);
        a_form.createPartControl(dialog);
        dialog.open();
    }
}
