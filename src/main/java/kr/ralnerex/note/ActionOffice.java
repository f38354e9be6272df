/*
 * Opens the main office window and remembers its layout across openings in fields of the note
 * main. Before opening, it restores the saved location and size when they pass the checks,
 * maximizes when the saved size is negative, and otherwise centers a 920x690 window. An
 * OfficeDialog built from the opener's data, the office and call info and the member name is
 * registered as a phone listener while the window lives. On close it is unregistered, and the
 * window bounds, three sash arrays and the selected list tab are written back for the next
 * opening.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionOffice 
extends Action
{
	private IOfficeParent opener;
	private OfficeInfo office_info;
	private CallInfo call_info;
	public static final String ID = "kr.ralnerex.note.ActionOffice";		
	public ActionOffice(IOfficeParent opener, OfficeInfo office_info, CallInfo call_info) { 
		super();
		this.opener = opener;
		this.office_info = office_info;
		this.call_info = call_info;
		this.setId(ID);
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/new_proj.gif"));
	}	
	public void run() {        
		this.createDialog();	
    } 
    public void runWithEvent(Event event) {       
        this.createDialog();	
    }  
    private void createDialog(){ 
        final Shell office_shell = new Shell((Display) null, SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);        
        int width = 920;
        int height = 690;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        // A null saved size takes the default centering, and a negative value maximizes. Both
        // sides at least 100 with an in-bounds location restores the saved geometry, and anything
        // else falls back to the default. Example on 1920x1080: size {1000,700} at {50,40} is
        // restored, while {80,700} reopens centered at 920x690.
        if(this.opener.getNoteMain().office_size != null) {
        	// a negative saved size marks a window that was closed maximized
        	if(this.opener.getNoteMain().office_size[0] >= 0 && this.opener.getNoteMain().office_size[1] >= 0) {
        		if(this.opener.getNoteMain().office_size[0] >= 100 && this.opener.getNoteMain().office_size[1] >= 100) {
            		if(this.opener.getNoteMain().office_loc != null) {
            			// Only the saved top-left corner is tested against the primary monitor's
            			// bounds; the saved size is applied as is.
            			if(this.opener.getNoteMain().office_loc[0] >= rec.x && this.opener.getNoteMain().office_loc[1] >= rec.y
            					&& this.opener.getNoteMain().office_loc[0] <= rec.width && this.opener.getNoteMain().office_loc[1] <= rec.height) {
            				office_shell.setLocation(this.opener.getNoteMain().office_loc[0], this.opener.getNoteMain().office_loc[1]);   
        	        		office_shell.setSize(this.opener.getNoteMain().office_size[0], this.opener.getNoteMain().office_size[1]); 
            			}else {
            				office_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);   
        	        		office_shell.setSize(width,height);
            			}        			
                	}else {
                		office_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);   
    	        		office_shell.setSize(width,height);
                	}
            	}else {
            		office_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);   
	        		office_shell.setSize(width,height);
            	}
        	}else {
        		// Maximizing sets no location or size, so the saved location is not used on this
        		// path.
        		office_shell.setMaximized(true);
        	}
        }else {
        	// Default placement on 1920x1080 is x=(1920-920)/2=500 and y=(1080-690)/2-20=175.
        	office_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);   
    		office_shell.setSize(width,height);
        } 
		// The name stays empty when the note main has no member info, so OfficeDialog still
		// receives a value.
		String member_name = "";
		if(this.opener.getNoteMain().getMemberInfo() != null) {
			member_name = this.opener.getNoteMain().getMemberInfo().getMember_name();
		}
        
        final OfficeDialog a_form = new OfficeDialog(this.opener, this.opener.getColumnGroup(), this.opener.getCodeHash(), this.opener.getGuestCategory(), this.opener.getArrMember(), member_name);
        // Office and call info are set before createPartControl, so they are in place when the
        // controls are built.
        a_form.setOfficeInfo(office_info);
        a_form.setCallInfo(call_info);
        a_form.createPartControl(office_shell);
        
        // Registered after the controls exist. The close hook removes this same instance before
        // the layout-saving try block, so unregistering happens even if saving fails.
        this.opener.getNoteMain().addPhoneListener(a_form);
	    office_shell.addShellListener(new ShellAdapter(){
	    	public void shellClosed(ShellEvent e) {
	    		opener.getNoteMain().removePhoneListener(a_form);
				try {	 
					// A maximized close stores size {-1,-1} and location {0,0}, which the restore
					// path above reads as "open maximized".
					if(office_shell.getMaximized()) {         		
				        	int[] arr_size = {-1,-1};
				        	int[] arr_loc = new int[2];
				        	opener.getNoteMain().office_loc = arr_loc;
				        	opener.getNoteMain().office_size = arr_size;
				    }else {
					       // Otherwise the real bounds are saved: a window at (120,80) sized
					       // 1000x700 stores office_loc {120,80} and office_size {1000,700}.
					       Point pt = office_shell.getLocation();
					       int[] arr_loc = new int[2];
					       arr_loc[0] = pt.x;
					       arr_loc[1] = pt.y;       
					       pt = office_shell.getSize();
					       int[] arr_size = new int[2];
					       arr_size[0] = pt.x;
					       arr_size[1] = pt.y;		        	
					       opener.getNoteMain().office_loc = arr_loc;
					       opener.getNoteMain().office_size = arr_size;
				    }	      
					// Each sash array replaces the saved one only when non-null, so an earlier
					// value survives a null result. The list tab index is stored every time.
					if(a_form != null) {
						int[] arr_num = a_form.getOfficeSash();
						if(arr_num != null) {
							opener.getNoteMain().office_rate = arr_num;	
						}
						arr_num = a_form.getOfficeUpSash();
						if(arr_num != null) {
							opener.getNoteMain().office_up_rate = arr_num;	
						}
						arr_num = a_form.getOfficeDownSash();
						if(arr_num != null) {
							opener.getNoteMain().office_down_rate = arr_num;	
						}
						int selected = a_form.getListTabSelected();
						opener.getNoteMain().list_selected = selected;
						System.out.println("getListTabSelected():"+selected);
					}		        		        		        		        	
				}catch (Exception e1) {
					System.out.println("OfficeDialog Close :"+e1);
				}	           
			}
		});
        office_shell.open();
    }
}
