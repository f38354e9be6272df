/*
 * Opens one of four manager windows, chosen by the request mode fixed at construction. "guest",
 * "order", "memo" and "call" select ManagerDialog, ManagerOrderDialog, ManagerMemoDialog and
 * ManagerCallDialog. Each is built from the opener, its column group and code hash and the note
 * main's member info, then filled into a parentless 800x690 shell and opened. Any other mode,
 * including null, creates the shell but never opens it.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionManager 
extends Action
{ 
	private IOfficeParent opener;
	/**
	 * The mode string compared in createDialog to pick the dialog class. It is set only by the
	 * constructor.
	 */
	private String req_mode;
	public static final String ID = "kr.ralnerex.note.ActionManager";	
	public ActionManager(IOfficeParent opener, String req_mode) { 
		super();
		this.opener = opener;
		this.req_mode = req_mode;
		this.setId(ID);
		this.setText("ActionManager");				
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/data3.png"));
	}
	public void run() {        
		this.createDialog();	
    }
	public void runWithEvent(Event event) {
		this.createDialog();	
    }
	private void createDialog(){ 
		System.out.println("ActionManager createDialog");
        // A null Display makes a top-level shell with no owner.
        Shell office_shell = new Shell((Display) null, SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);        
        int width = 800;
        int height = 690;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        // The window is centered, then lifted 20 pixels: on 1920x1080 it goes to
        // x=(1920-800)/2=560 and y=(1080-690)/2-20=175.
        office_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
        office_shell.setSize(width,height);   
        // The constants call equals, so a null req_mode fails every branch without an exception.
        if("guest".equals(this.req_mode)) {
        	ManagerDialog a_form = new ManagerDialog(this.opener, this.opener.getColumnGroup(), this.opener.getCodeHash(), this.opener.getNoteMain().getMemberInfo());
	        a_form.createPartControl(office_shell);
	        office_shell.open();
        }else if("order".equals(this.req_mode)) {
        	ManagerOrderDialog a_form = new ManagerOrderDialog(this.opener, this.opener.getColumnGroup(), this.opener.getCodeHash(), this.opener.getNoteMain().getMemberInfo());
	        a_form.createPartControl(office_shell);
	        office_shell.open();
        }else if("memo".equals(this.req_mode)) {
        	ManagerMemoDialog a_form = new ManagerMemoDialog(this.opener, this.opener.getColumnGroup(), this.opener.getCodeHash(), this.opener.getNoteMain().getMemberInfo());
	        a_form.createPartControl(office_shell);
	        office_shell.open();
        }else if("call".equals(this.req_mode)) {
        	ManagerCallDialog a_form = new ManagerCallDialog(this.opener, this.opener.getColumnGroup(), this.opener.getCodeHash(), this.opener.getNoteMain().getMemberInfo());
	        a_form.createPartControl(office_shell);
	        office_shell.open();
        }
    }
}
