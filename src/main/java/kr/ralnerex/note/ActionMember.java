/*
 * Opens a member window. Both entry points call createDialog, which builds a shell owned by the
 * active shell, sizes it 650x560, centers it on the primary monitor, fills it with a MemberDialog
 * built from the opener and opens it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionMember 
extends Action
{
	private IOpenerRefresh opener;
	public static final String ID = "com.mellevia.crm.ActionMember";
	public ActionMember(IOpenerRefresh opener) { 
		super();
		this.opener = opener;
		this.setId(ID);
		this.setText("ActionFast");				
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/user3.png"));
	}	
	public void run() {        
		this.createDialog();	
    } 
    public void runWithEvent(Event event) {       
        this.createDialog();	
    }  
    private void createDialog(){        
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
        int width = 650;
        int height = 560;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        // Only the monitor's width and height are used, not its x and y origin. On 1920x1080 this
        // gives (635,260).
        dialog.setLocation((rec.width - width)/2, (rec.height - height)/2);
        dialog.setSize(width,height);
        // The opener is passed through unchanged, so the dialog can call back into it.
        MemberDialog a_form = new MemberDialog(this.opener);
        a_form.createPartControl(dialog);
        dialog.open();
    }
}
