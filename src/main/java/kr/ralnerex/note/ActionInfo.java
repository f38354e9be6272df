/*
 * A JFace action that opens an information window. Both run and runWithEvent call openDialog,
 * which builds a titled, resizable shell owned by the active shell and fills it through
 * InfoDialog.createPartControl before opening it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionInfo 
extends Action
{  
	public static final String ID = "com.mellevia.crm.InfoAction";
	public ActionInfo() { 
		super();
		this.setId(ID);
		this.setText("Info");		
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/info3.png"));
	}
	public void run() {        
		this.openDialog();	
    }
	public void runWithEvent(Event event) {
		this.openDialog();	
    } 
	private void openDialog(){        
        // The active shell is both the owner and the position anchor, so this expects to run on
        // the UI thread while a shell is active. Display.getCurrent returns null off the UI
        // thread.
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
        Point xy = Display.getCurrent().getActiveShell().getLocation();
        // The window is offset 50 pixels right and down from the active shell: a parent at
        // (200,100) puts the dialog at (250,150).
        xy.x += 50;
        xy.y += 50;
        dialog.setLocation(xy);
        dialog.setSize(250,230);
        InfoDialog a_form = new InfoDialog();
        // Content is added before open, so the window appears already populated.
        a_form.createPartControl(dialog);
        dialog.open();
    }
}
