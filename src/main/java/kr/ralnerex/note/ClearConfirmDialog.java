/*
 * Builds a small SWT dialog with five check boxes for choosing which kinds of records to reset,
 * and hands the choice back to the opener as one string. createPartControl must be given a Shell.
 * It lays out a scrolled forms body holding the check boxes, a one-pixel divider and a row of
 * close and confirm buttons. Confirming encodes the ticked boxes into a token, closes the active
 * shell and passes the token to opener.refreshData. With nothing ticked, it shows a deferred
 * information message instead.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ClearConfirmDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Receives the "clear_..." request once the user confirms a selection.
	 */
	private IOpenerRefresh opener;
	
	private Shell category_shell;				/** 알림메세지를 위한 부모 shell */
	
	private ImageRegistry   imageRegistry = new ImageRegistry();		// 이미지 등록        
	
	/**
	 * These check boxes are created in displayMain and only read in okButtonPressed, so
	 * okButtonPressed must not run before createPartControl.
	 */
	private Button btn_note;
	private Button btn_call;
	private Button btn_memo;
	private Button btn_camp;
	private Button btn_meet;

	public ClearConfirmDialog(IOpenerRefresh opener) {
		this.opener = opener;
	}
	

	
	/**
	 * The parent is cast to Shell, so passing any other Composite throws ClassCastException before
	 * anything is built.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("자료초기화 항목선택");	
		category_shell = (Shell) parent_comp;
		
		// A single column with no margins or spacing lets the three stacked panels touch the shell
		// edges and each other.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		parent_comp.setLayout(top_layout);
		
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
	
		// The 1-pixel height hint, together with the dark gray background set below, draws the
		// panel as a divider line between content and buttons.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1 ;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45 ;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}
	
	private void createMainPanel(Composite composite){
		composite.setLayout(new FillLayout());
		// The toolkit is disposed when the composite is disposed, so the widgets it created must
		// not outlive this composite.
		toolkit = new FormToolkit(composite.getDisplay());
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading( form.getForm());
		
		// make bold heading
		toolkit.decorateFormHeading(form.getForm());
		
		form.getBody().setLayout(new GridLayout());		
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		displayMain(main_comp);
	}
	
	/**
	 * Stacks the five check boxes vertically in one column, in the same order that okButtonPressed
	 * reads them.
	 */
	private void displayMain(Composite composite) {

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(1, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);	
		
		btn_note =	new Button(one_panel,  SWT.CHECK);
		btn_note.setText("비고");
		TableUtil.colorWhiteGray(btn_note);	
		
		btn_call =	new Button(one_panel,  SWT.CHECK);
		btn_call.setText("통화내역");
		TableUtil.colorWhiteGray(btn_call);	 
		
		btn_memo =	new Button(one_panel,  SWT.CHECK);
		btn_memo.setText("상담내역");
		TableUtil.colorWhiteGray(btn_memo);	
		
		btn_camp =	new Button(one_panel,  SWT.CHECK);
		btn_camp.setText("캠페인이력");
		TableUtil.colorWhiteGray(btn_camp);	
		
		btn_meet =	new Button(one_panel,  SWT.CHECK);
		btn_meet.setText("일정내역");
		TableUtil.colorWhiteGray(btn_meet);	
		
		
	}
	
	/**
	 * Builds the token by appending "|name" for each ticked box, except note, which is assigned
	 * without a pipe. Ticking note and memo gives "note|memo", while call and camp alone give
	 * "|call|camp". The token starts with a pipe whenever note is unticked.
	 */
	private void okButtonPressed(){
		String req_option = "";
		
		if ( btn_note.getSelection() ) req_option = "note"; 
		if ( btn_call.getSelection() ) req_option += "|call"; 
		if ( btn_memo.getSelection() ) req_option += "|memo"; 
		if ( btn_camp.getSelection() ) req_option += "|camp"; 
		if ( btn_meet.getSelection() ) req_option += "|meet";

		// The token is empty only when no box is ticked; in that case the dialog stays open.
		if ( "".equals(req_option) ){
			alertMessage ("초기화할 항목을 선택해 주세요.");
			return;			
		}
				
		// 요청 창을 닫기		 
		cancelButtonPressed();
		// Runs after the shell closes, so the opener's refresh no longer competes with this
		// dialog; the check box states were already read above.
		opener.refreshData("clear_" +req_option);  
	}
	
	private void cancelButtonPressed(){
		// Closes whichever shell is active on the current display, not category_shell; this
		// assumes the dialog is the focused shell and that the call is made on the UI thread.
		Display.getCurrent().getActiveShell().close();			
	}
	
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());
		
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		FormData form_data = null;
		form_data = new FormData();
		// The cancel button is anchored 20 px from the right edge and 10 px from the bottom; the
		// ok button is then placed 10 px to its left with a fixed width of 90.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
	
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);
		
		cancel_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		
		ok_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
	}	
	
	//
	// 이미지 지정
	//
	public Image getImage(String img_name){
		// Registers a descriptor only on the first request for a path, which is resolved relative
		// to this class, so later calls return the image the registry already holds.
		if ( imageRegistry.getDescriptor(img_name)  == null ){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(),  img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	
	
	/**
	 * Shows the message through asyncExec, so it opens after the current event finishes, with the
	 * active shell at that moment as its parent. Any exception is swallowed, so a failure shows
	 * nothing.
	 */
	public void alertMessage (final String err_msg){

		try {
	       
			// A null message, or a shell that is missing or disposed, silently does nothing.
			if( err_msg == null || category_shell==null || category_shell.isDisposed())
				 return;
	 
			Display tmp_display = category_shell.getDisplay();
	       
			if( tmp_display == null || tmp_display.isDisposed())
	           	return; 
	           
	       	tmp_display.asyncExec(new Runnable(){
	               public void run() {
	            	   MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림", err_msg); 
	               } 
	       	}); 

		} catch (Exception e1) { }	
	}
	
	//
	// 알림 메세지를 별도의 shell 로 띄움
	//
	  public void alertDialog (final String err_msg){

		  	// Display.getCurrent() is null off the UI thread, so a call from another thread ends
		  	// in an exception that is caught and printed to standard output.
		  	try {
		  		 
	    	   if( err_msg == null || Display.getCurrent().getActiveShell().isDisposed())
	    		   return;
	    
	    	   Display tmp_display= Display.getCurrent().getActiveShell().getDisplay();
	    	    
	    	   if( tmp_display == null ||tmp_display.isDisposed())
	                return; 
	            
	    		tmp_display.asyncExec(new Runnable(){
	                public void run() {
	                 
	                	// A null display makes SWT use the default display; SWT.TOOL gives a small
	                	// tool-window trim.
	                	Shell alert_shell = new Shell((Display) null, SWT.TOOL);
	            		
	                	int width  = 200;
	                	int height = 80;
	                	Rectangle rec = null;
	            		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
	            		// Centres a 200×80 box on the primary monitor and then raises it by 20 px;
	            		// on a 1920×1080 monitor the location is (860, 480).
	            		alert_shell.setLocation((rec.width - width) / 2  , (rec.height - height) /2 - 20 );
	            			
	                	AlertDialog alert = new AlertDialog(err_msg);
	                	alert.createPartControl(alert_shell);
	                	
	            		alert_shell.open();
	                } 
	        	}); 
			    	    
		  	} catch (Exception e1) { 
		  		System.out.println("alertDialog:"+e1); 
		  	}
	   }
	

}
