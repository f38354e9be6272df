/*
 * A menu action whose run and runWithEvent both hand off to the owning NoteMainTray's
 * logoutNoteFromMenu, passing false. runWithEvent also prints a trace line first.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

public class ActionLogout 
extends Action
{  
	public static final String ID = "com.mellevia.recoder.LogoutAction";
	/**
	 * The tray that performs the logout, stored by the constructor. openDialog dereferences it on
	 * every run.
	 */
	private NoteMainTray mother;
	public ActionLogout(NoteMainTray mother) { 
		super();
		this.setId(ID);
		this.setText("Logout");		
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/logout3.png"));
		this.mother = mother;
	}
	public void run() {        
        this.openDialog();	
    }
	public void runWithEvent(Event event) {
        System.out.println("runWithEvent");
        this.openDialog();	
    } 

	private void openDialog(){
       this.mother.logoutNoteFromMenu(false);		
    }
}
