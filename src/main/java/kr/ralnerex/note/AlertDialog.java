/*
 * Shows a one-line message in the caller's shell, sizes the shell to fit it, and closes it on its
 * own after about 700 ms.
 */
package kr.ralnerex.note;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AlertDialog { 
	private Shell alert_shell;
	private String message;
	
	public AlertDialog(String message){
		this.message = message;
	}
	
	public void createPartControl(Composite parent_comp) {
		this.alert_shell = parent_comp.getShell();
		parent_comp.setLayout(new GridLayout());
		parent_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label dummy = new Label(parent_comp, SWT.NONE);
		dummy.setText(this.message);
		parent_comp.pack();
		this.alert_shell.pack();
		// A background thread does the waiting so the UI thread is not blocked. The close is
		// posted back with asyncExec because SWT widgets may only be touched on the UI thread. If
		// the shell is disposed in the meantime, getDisplay throws and the exception is swallowed.
		new Thread(){
			public void run(){
				autoClose();
			}
		}.start();
	}
    
    private void autoClose(){
		try{Thread.sleep(700);}catch(Exception e1){}
		try{
			Display tmp_display = this.alert_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						alert_shell.close();
					}
				});
			}
		} catch(Exception e1) {}
    }
}
