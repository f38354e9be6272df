/*
 * A menu or toolbar action that shows version information. Each trigger opens a new 400x400 shell
 * owned by the active shell and centered on the primary monitor. The stored opener is passed to
 * VersionDialog, which builds the window's contents.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionVersion extends Action {


	public static final String ID = "com.mellevia.crm.VersionAction";
	private IOpenerRefresh opener;
	
	public ActionVersion(IOpenerRefresh opener){
		this.opener = opener;
		setId(ActionVersion.ID);
		setText("Version");
		setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/version.gif"));	
	}
	
	@Override
	public void run() {
		openDialog();
	}
	
	public void runWithEvent(Event event){
		openDialog();
	}
	
	private void openDialog(){

		// There is no maximize button, unlike the full SHELL_TRIM window, but the window can still
		// be resized and minimized.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.RESIZE );
		
	     int width = 400;
	     int height=400;

	     Rectangle rec= null;
		 rec= Display.getCurrent().getPrimaryMonitor().getBounds();			
			
		 // For example, on a 1920x1080 monitor the top-left corner lands at (760, 340).
		 dialog.setLocation( (rec.width-width)/2,(rec.height-height)/2);
	     dialog.setSize(width, height);
	     VersionDialog a_form = new VersionDialog(opener);
		 a_form.createPartControl(dialog);
		 dialog.open();
	}

}
