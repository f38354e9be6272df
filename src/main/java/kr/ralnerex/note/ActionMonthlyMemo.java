/*
 * A JFace action that stores its office opener and sets its id, label and a fast-action icon. run
 * and runWithEvent both reach createDialog, which has an empty body, so no window or other effect
 * follows.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

public class ActionMonthlyMemo 
extends Action
{  
	private IOfficeParent opener;
	public static final String ID = "com.mellevia.crm.ActionMember";		
	public ActionMonthlyMemo(IOfficeParent opener) { 
		super();
		this.opener = opener;
		this.setId(ID);
		this.setText("ActionFast");				
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/fast2.gif"));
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
