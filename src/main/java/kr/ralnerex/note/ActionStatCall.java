/*
 * A toolbar or menu action that opens a statistics window. Either entry point builds a new
 * top-level shell owned by the currently active shell, centers it on the primary monitor, and lets
 * StatCallDialog fill it before opening.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionStatCall extends Action {

	private IOfficeParent opener;
	
	public static final String ID = "com.mellevia.crm.ActionStatCall";
	public ActionStatCall(IOfficeParent opener){
		this.opener = opener;
		setId(ActionStatCall.ID);
		setText("ActionFast");
		
		setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/call3.png"));
		
	}
	
	@Override
	public void run() {
		createDialog();
	}
	
	public void runWithEvent(Event event){
		createDialog();
	}
	
	private void createDialog(){

		// SHELL_TRIM gives the window a title bar and close, minimize, maximize and resize
		// controls.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),SWT.SHELL_TRIM );
		
	     int width = 950;
	     int height=560;

	     Rectangle rec= null;
		 rec= Display.getCurrent().getPrimaryMonitor().getBounds();			
			
		 // For example, on a 1920x1080 primary monitor the window is placed at (485, 260).
		 dialog.setLocation((rec.width-width)/2,(rec.height-height)/2);
	     dialog.setSize(width, height);
	     StatCallDialog a_form = new StatCallDialog();
		 a_form.createPartControl(dialog);
		 dialog.open();
	}
	
}
