/*
 * Opens a way to write mail to the stored recipient, chosen by the mail type of the SmtpInfo in
 * effect. The "outlook" type builds a mailto URL and hands it to explorer.exe. The "webmail" type
 * opens a centered 830x650 MailDialog with the opener, that SmtpInfo and the raw recipient string.
 * setEmailTo and setSmtpInfo change the target or override the settings for later runs.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Composes mail to mail_to in the way set by the note main's smtp_info, or by the one given with
 * setSmtpInfo. A null smtp_info, or any other mail type, does nothing.
 */
public class ActionMail 
extends Action
{
	public static final String ID = "com.mellevia.crm.ActionMail";
	private IOpenerRefresh opener;
	private String mail_to;
	private SmtpInfo smtp_info;
	public ActionMail(IOpenerRefresh opener, String mail_to) { 
		super();
		this.opener = opener;
		this.mail_to = mail_to;
		this.setId(ID);
		this.setText("Search");				
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/email3.png"));
	}
	public void setEmailTo(String mail_to) {
		this.mail_to = mail_to;
	}
	public void setSmtpInfo(SmtpInfo smtp_info) {
		this.smtp_info = smtp_info;
	}
	public void run() {        
		this.openDialog();	
    }
	public void runWithEvent(Event event) {
		this.openDialog();	
    } 
	private void openDialog(){        
		// A value set through setSmtpInfo wins. Otherwise the note main's field is read again on
		// each run, so later changes there are picked up.
		SmtpInfo smtp_info = this.smtp_info != null ? this.smtp_info : this.opener.getNoteMain().smtp_info;
		
		if(smtp_info != null) {
			if("outlook".equals(smtp_info.getMail_type())) {
				String from_email = this.mail_to;
				// take the address between '<' and '>' when given as "Name <address>"
				int tmp_num = this.mail_to.indexOf("<");
				if(mail_to.indexOf("<") >= 0) {
					int tmp_num2 = 0;
					tmp_num2 = mail_to.indexOf(">", tmp_num);
					if(tmp_num2 > 0 && tmp_num2 > tmp_num) {
						from_email = mail_to.substring((tmp_num+1), tmp_num2);	
					}
				}				
				System.out.println("from_email:"+from_email);
				String mail_url = "mailto:" + from_email;
				System.out.println("mail_url:"+mail_url);
				try{
					Runtime rt = Runtime.getRuntime();
					// The array form passes the URL as a single argument. Exceptions from exec are
					// only printed.
					rt.exec(new String[] {"explorer.exe", mail_url});
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
			}else if("webmail".equals(smtp_info.getMail_type())) {
				Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
				int width = 830;
				int height = 650;				
				Rectangle rec = null;
				rec = Display.getCurrent().getPrimaryMonitor().getBounds();
				// Centering on the primary monitor: on a 1920x1080 screen the window lands at
				// (545,215).
				dialog.setLocation((rec.width - width)/2, (rec.height - height)/2);
				dialog.setSize(width,height);
		        // MailDialog receives the original mail_to, not the address extracted above.
		        MailDialog a_form = new MailDialog(this.opener, smtp_info, this.mail_to);
		        a_form.createPartControl(dialog);
		        dialog.open();
			}
		}		
    }
}
