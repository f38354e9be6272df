/*
 * Opens a ServerDialog window for the tray. openDialog makes the new shell a child of the active
 * shell when there is one, otherwise a top-level shell on the current display. It offsets the
 * shell 50 pixels from that parent, sizes it 300x420, builds the content from a ServerDialog given
 * the NoteMainTray and opens it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionServer 
extends Action
{
	public static final String ID = "com.mellevia.crm.ServerAction";
	private NoteMainTray mother;
	public ActionServer(NoteMainTray mother) { 
		super();
		this.setId(ID);
		this.setText("server");		
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/information.gif"));
		this.mother = mother;
	}
	public void run() {        
        this.openDialog();	
    }
	public void runWithEvent(Event event) {
        this.openDialog();	
    } 
	private void openDialog(){        
        Shell parent = Display.getCurrent().getActiveShell();
        // With no active shell the window has no owner, and the offset block below is skipped, so
        // its position is left unset.
        Shell dialog = parent != null ? new Shell(parent, SWT.CLOSE | SWT.TITLE) : new Shell(Display.getCurrent(), SWT.CLOSE | SWT.TITLE);
        if (parent != null) {
            Point xy = parent.getLocation();
            // A parent at (300,200) puts the dialog at (350,250).
            xy.x += 50;
            xy.y += 50;
            dialog.setLocation(xy);
        }
        dialog.setSize(300,420);
        ServerDialog a_form = new ServerDialog(this.mother);
        a_form.createPartControl(dialog);
        dialog.open();
    }
}
