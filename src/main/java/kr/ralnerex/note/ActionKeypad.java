/*
 * Opens a keypad window tied to the note main supplied by the opener. openDialog builds a
 * top-level shell, places it 50 pixels right and down from the active shell, creates a
 * KeyPadDialog from the note main and registers it as a phone listener. A shell-closed hook
 * removes that same listener, so each open and close pair leaves the note main's listener set as
 * it was.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionKeypad 
extends Action
{
	private IOpenerRefresh opener;
	public static final String ID = "com.mellevia.crm.KeypadAction";
	public ActionKeypad(IOpenerRefresh opener) { 
		super();
		this.opener = opener;
		this.setId(ID);
		this.setText("Keypad");		
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/keypad3.png"));
	}	
	public void run() {        
		this.openDialog();	
    }
	public void runWithEvent(Event event) {
		this.openDialog();	
    } 
	private void openDialog(){        
        // A null Display gives this shell no parent shell. The active shell is read below only for
        // its position.
        Shell dialog = new Shell((Display) null, SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.RESIZE);        
        Point xy = Display.getCurrent().getActiveShell().getLocation();
        xy.x += 50;
        xy.y += 50;
        dialog.setLocation(xy);
        dialog.setSize(250,400);
        final KeyPadDialog a_form = new KeyPadDialog(this.opener.getNoteMain());
        a_form.createPartControl(dialog);
        // The listener is added after createPartControl has built the controls. a_form is final so
        // the anonymous adapter can unregister the same instance.
        this.opener.getNoteMain().addPhoneListener(a_form);
        dialog.addShellListener(new ShellAdapter(){
			public void shellClosed(ShellEvent e) {
				opener.getNoteMain().removePhoneListener(a_form);
	        }
		});
        dialog.open();
    }
}
