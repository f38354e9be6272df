/*
 * A JFace action that sets its id, label and an icon loaded relative to this class. Both run and
 * runWithEvent call createDialog, whose body is empty, so triggering the action has no further
 * effect.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

public class ActionHome extends Action {
	public static final String ID = "com.mellevia.crm.ActionHome";
	public ActionHome() {		
		this.setId(ID);
		this.setText("ActionHome");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/help3.png"));
	}
	public void run() {        
        this.createDialog();	
    } 
    public void runWithEvent(Event event) {       
        this.createDialog();	
    } 
    private void createDialog(){   
    	
    }
}
