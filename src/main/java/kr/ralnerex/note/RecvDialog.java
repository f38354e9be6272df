/*
 * Builds the contents of an incoming-call popup with SWT and Eclipse Forms, choosing one of four
 * layouts from the CallInfo given to the constructor. createPartControl must run first with the
 * popup Shell. It stores that shell, and alertMessage and closeDialog later use it to post work
 * onto its display thread through asyncExec. createMainPanel picks the layout: a direct view when
 * the guest index is positive, otherwise a view for a null or empty guest list, a scrolling list
 * for several guests, or a single-guest view. Every view shows the caller's formatted phone number
 * in bold and wires its "통화" buttons to directButtonPressed; only the non-scrolling views add a
 * "닫기" button wired to cancelButtonPressed.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class RecvDialog {
	/**
	 * Created in createMainPanel and disposed by a listener when the composite it was made for is
	 * disposed.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	private NoteMainTray opener;						// 메인객체 연결
	private CallInfo call_info;							// 전달받은 정보
	/**
	 * Stays null until createPartControl runs; alertMessage and closeDialog do nothing while it is
	 * null or disposed.
	 */
	private Shell alarm_shell = null;					// 알림창 객체
	/**
	 * Caches images keyed by their resource path, so getImage loads each file once per dialog
	 * instance.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Wall-clock milliseconds taken in the constructor, not when the shell is shown; returned
	 * unchanged by getOpenTime.
	 */
	private long open_time;								// dialog 오픈 시간
	
	
	public RecvDialog( NoteMainTray opener, CallInfo call_info ) {
		this.opener = opener;
		this.call_info = call_info;
		open_time = System.currentTimeMillis();
	}
	
	/**
	 * parent_comp must be a Shell, because the first lines cast it; any other Composite throws
	 * ClassCastException. Zero margins and spacing on the one-column grid let main_panel fill the
	 * shell edge to edge.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage( getImage("icon/icon.png"));
		((Shell)parent_comp).setText("전화가 왔습니다.");
		
		// Recording the shell here is what later lets alertMessage and closeDialog reach its
		// display.
		alarm_shell = ((Shell)parent_comp);
		
		System.out.println( "RecvDialog createPartControl" );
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

		Composite main_panel = new Composite( parent_comp, SWT.NONE );
		main_panel.setLayoutData( new GridData( GridData.FILL_BOTH ) );	
		createMainPanel( main_panel );
	}
	

	
	/***********************************************
	 * 메인의 메인
	 * @param composite
	 */
	private void createMainPanel( Composite composite ) {
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit( composite.getDisplay() );
		// Ties the toolkit's lifetime to the composite, so its resources are released when the
		// popup closes.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm( composite );
		toolkit.decorateFormHeading(form.getForm());
		
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray( form.getBody() );
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		TableUtil.colorWhiteGray( main_comp );
		
		// A positive guest_idx takes priority: the guest list is not consulted at all and the name
		// comes from call_info itself.
		if(call_info.getGuest_idx() > 0){
			// 바로 연결 페이지
			displayDirect(main_comp);
			
		}else{
	        System.out.println( "office_list.size():" + (call_info.getGuest_list() == null ? 0 : call_info.getGuest_list().size()) );
			// Null and empty lists both go to displayZero. A size above 1 uses the scrolling list
			// and exactly 1 uses displayOne, so the three branches cover every size.
			if( call_info.getGuest_list() == null || call_info.getGuest_list().isEmpty() ){
				// 사무실 정보 없음
				displayZero(main_comp);
				
			}else if( call_info.getGuest_list().size() > 1 ){
				// 여러개
				
				main_comp.setLayout(new GridLayout());
				// Only vertical scrolling is enabled, and the content's size is set by hand below,
				// because ScrolledComposite shows its content at that size rather than laying it
				// out.
				ScrolledComposite sc = new ScrolledComposite(main_comp, SWT.V_SCROLL);
				Composite sc_composite = new Composite(sc, SWT.NONE);		
				sc_composite.setLayout( new GridLayout());
				sc_composite.setLayoutData( new GridData( GridData.FILL_BOTH ) );	
				
				displayScroll(sc_composite);
				sc.setContent(sc_composite);
				
				// Set child size to scrolledComposite
				sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT)); 
				sc.setMinSize( composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			
				TableUtil.colorWhiteGray(sc);
				TableUtil.colorWhiteGray(sc_composite);
				
			}else if( call_info.getGuest_list().size() == 1 ){
				// 하나
				displayOne(main_comp);
			}
		}
	}

	// 여러개 유저
	private void displayScroll( Composite composite ) {
		// Builds two panels: one holding the bold phone number, then a three-column grid with one
		// row per guest made of a dot icon, the guest name and a call button.
		composite.setLayout( new GridLayout(1, false));
		
		int line_size = call_info.getGuest_list().size();
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		Button call_btn = null;
		GridData gd_fill_one = null;
		
		gd_fill_one = new GridData();
		// Fixes the phone-number panel at 200 px wide, matching the width of the guest grid below
		// it.
		gd_fill_one.widthHint = 200;
		
		one_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(1, false );
		one_panel.setLayout( one_layout );
		one_panel.setLayoutData( gd_fill_one );
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_fill_center = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_center.horizontalAlignment = SWT.CENTER;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText( StrUtil.getPhoneNumber(call_info.getGuest_phone() ));
		dummy_label.setLayoutData( gd_fill_center );
		setBoldFont(dummy_label);
		
		GridData gd_fill = null;
		GridData gd_name = null;
		gd_fill = new GridData();
		gd_fill.widthHint = 200;
		gd_name = new GridData();
		gd_name.widthHint = 120;
		
		one_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(3, false );
		one_panel.setLayout( one_layout );
		one_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(one_panel);
		
		
		PopupInfo o_info = null;
		// Each pass adds exactly three controls, which fills one row of the three-column grid, so
		// the icon, name and button stay aligned across rows.
		for( int zz = 0; zz < line_size; zz++ ){
			o_info = call_info.getGuest_list().get( zz );
			
        	dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setImage( getImage("icon/dot_1.gif"));
			TableUtil.colorWhiteGray(dummy_label);
			
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setText( o_info.getGuest_name() );
			GridData gd_row_name = new GridData();
			// Each row gets its own GridData because SWT layout data must not be shared between
			// controls; gd_name only supplies the 120 px width.
			gd_row_name.widthHint = gd_name.widthHint;
			dummy_label.setLayoutData( gd_row_name );
			TableUtil.colorWhiteGray(dummy_label);
			
			call_btn = new Button( one_panel, SWT.PUSH );
			call_btn.setText(" 통화 ");
			
			// A final copy of the loop index is needed by the anonymous listener, so the third
			// row's button passes 2 to directButtonPressed.
			final int click_num = zz;
			call_btn.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					directButtonPressed(click_num);
				}
			});
			
		}
	}

	/**
	 * Shows the caller's number centred, then a five-column button row: a stretching filler, the
	 * call button, a 20 px gap, the close button and another stretching filler. The equal fillers
	 * keep the two buttons centred.
	 */
	private void displayZero(Composite composite ) {
		composite.setLayout( new GridLayout());

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.verticalAlignment = SWT.CENTER;
		gd_both.horizontalAlignment = SWT.CENTER;
		Label dummy_label = null;
		Button direct_button = null;
		Button ok_button = null;
		
		// 화자 전화번호
		dummy_label = new Label(composite, SWT.NONE);
		dummy_label.setText( StrUtil.getPhoneNumber(call_info.getGuest_phone() ));
		dummy_label.setLayoutData( gd_both );
		setBoldFont(dummy_label);
		
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Composite button_panel = null;
		button_panel = new Composite(composite, SWT.BOTTOM );
		one_layout = new GridLayout(5, false );
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		GridData gd_bottom = new GridData(GridData.FILL_HORIZONTAL);
		gd_bottom.verticalAlignment = SWT.BOTTOM;
		button_panel.setLayout( one_layout );
		button_panel.setLayoutData( gd_bottom );
		
		TableUtil.colorWhiteGray(button_panel);
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		
		direct_button = new Button( button_panel, SWT.PUSH );
		// The & marks the mnemonic, so Alt+P presses this button, and Alt+C the close button
		// below.
		direct_button.setText("    통화(&P)    ");
		direct_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes index 0 even though this view is shown only when there is no guest list.
				directButtonPressed(0);
			}
		});
		TableUtil.colorWhiteGray(direct_button);

		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		GridData gd_gab = new GridData();
		gd_gab.widthHint = 20;
		dummy_label.setLayoutData(gd_gab);
		TableUtil.colorWhiteGray(dummy_label);

		
		ok_button = new Button( button_panel, SWT.PUSH );
		ok_button.setText("    닫기(&C)    ");
		ok_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		TableUtil.colorWhiteGray(ok_button);

		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

	}


	/**
	 * Used when the guest list has exactly one entry. It shows the phone number, a row of dot
	 * icon, a 60 px "거래처명:" label and that entry's name, then the same centred call and close
	 * buttons as displayZero.
	 */
	private void displayOne( Composite composite ) {
		composite.setLayout( new GridLayout());
		System.out.println("displayOne==> 00");
		PopupInfo one_info = call_info.getGuest_list().get(0);
		
		GridData gd_fill = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd_title = null;
		GridData gd_fill_center = null;
		
		
		gd_fill_center = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_center.horizontalAlignment = SWT.CENTER;
		
		dummy_label = new Label(composite, SWT.NONE);
		dummy_label.setText( StrUtil.getPhoneNumber(call_info.getGuest_phone() ));
		dummy_label.setLayoutData( gd_fill_center );
		setBoldFont(dummy_label);
		
		gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		one_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(3, false );
		one_panel.setLayout( one_layout );
		one_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(one_panel);

		System.out.println("displayOne==> 01");

        gd_title = new GridData();
		gd_title.widthHint = 60;
		
    	dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage( getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
        
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText( "거래처명: " );
        System.out.println("displayOne==> 03");
        
        System.out.println("displayOne==> 04");
        dummy_label.setLayoutData( gd_title );
        TableUtil.colorWhiteGray(dummy_label);

        GridData gd_man2 = new GridData( GridData.FILL_HORIZONTAL);
    	dummy_label = new Label(one_panel, SWT.NONE);
    	dummy_label.setText( one_info.getGuest_name() );
    	dummy_label.setLayoutData( gd_man2 );
        TableUtil.colorWhiteGray(dummy_label);
    	
    	
    	System.out.println("displayOne==> 06");
    	Composite button_panel = null;
		button_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(5, false );
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		button_panel.setLayout( one_layout );
		button_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(button_panel);
        
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		System.out.println("displayOne==> 08");
		// button panel ==> 02
		Button direct_button = new Button( button_panel, SWT.PUSH );
		direct_button.setText("    통화(&P)    ");
		direct_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Index 0 is the position of the only entry in the guest list.
				directButtonPressed(0);
			}
		});
		TableUtil.colorWhiteGray(direct_button);
		
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		GridData gd_gab = new GridData();
		gd_gab.widthHint = 20;
		dummy_label.setLayoutData(gd_gab);
		TableUtil.colorWhiteGray(dummy_label);
		
		// button panel ==> 03
		System.out.println("displayOne==> 09");
		Button ok_button = new Button( button_panel, SWT.PUSH );
		ok_button.setText("    닫기(&C)    ");
		ok_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		TableUtil.colorWhiteGray(ok_button);
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
	}	
	
	/**
	 * Same layout as displayOne, but the name comes from call_info.getGuest_name(), so this path
	 * works even when the guest list is null.
	 */
	private void displayDirect( Composite composite ) {
		composite.setLayout( new GridLayout());
		System.out.println("displayOne==> 00");
		GridData gd_fill = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd_title = null;
		GridData gd_fill_center = null;
		
		
		gd_fill_center = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_center.horizontalAlignment = SWT.CENTER;
		
		dummy_label = new Label(composite, SWT.NONE);
		dummy_label.setText( StrUtil.getPhoneNumber(call_info.getGuest_phone() ));
		dummy_label.setLayoutData( gd_fill_center );
		setBoldFont(dummy_label);
		
		gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		one_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(3, false );
		one_panel.setLayout( one_layout );
		one_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(one_panel);

		System.out.println("displayOne==> 01");

        gd_title = new GridData();
		gd_title.widthHint = 60;
		
    	dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage( getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
        
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText( "거래처명: " );
        System.out.println("displayOne==> 03");
        
        System.out.println("displayOne==> 04");
        dummy_label.setLayoutData( gd_title );
        TableUtil.colorWhiteGray(dummy_label);

        GridData gd_man2 = new GridData( GridData.FILL_HORIZONTAL);
    	dummy_label = new Label(one_panel, SWT.NONE);
    	dummy_label.setText( call_info.getGuest_name() );
    	dummy_label.setLayoutData( gd_man2 );
        TableUtil.colorWhiteGray(dummy_label);
    	
    	Composite button_panel = null;
		button_panel = new Composite(composite, SWT.NONE );
		one_layout = new GridLayout(5, false );
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		button_panel.setLayout( one_layout );
		button_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(button_panel);
        
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		System.out.println("displayOne==> 08");
		// button panel ==> 02
		Button direct_button = new Button( button_panel, SWT.PUSH );
		direct_button.setText("    통화(&P)    ");
		direct_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				directButtonPressed(0);
			}
		});
		TableUtil.colorWhiteGray(direct_button);
		
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		GridData gd_gab = new GridData();
		gd_gab.widthHint = 20;
		dummy_label.setLayoutData(gd_gab);
		TableUtil.colorWhiteGray(dummy_label);
		
		// button panel ==> 03
		System.out.println("displayOne==> 09");
		Button ok_button = new Button( button_panel, SWT.PUSH );
		ok_button.setText("    닫기(&C)    ");
		ok_button.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		TableUtil.colorWhiteGray(ok_button);
		
		dummy_label = new Label(button_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
	}	
	
	
	

	/***********************************************
	 * 이벤트 처리
	 ***********************************************/
	
	private void directButtonPressed( int num ) {
		
	}
	
	/**
	 * Closes the display's currently active shell rather than alarm_shell. Selection events arrive
	 * on the UI thread, so Display.getCurrent() is available here.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Creates a new 10 pt bold "굴림" font on every call and disposes it when the label is disposed,
	 * so each bold label owns its font and no OS font handle is left behind.
	 */
	private void setBoldFont( Label label ) {
		final Font bold_font = new Font(Display.getDefault(), "굴림", 10, SWT.BOLD);
		label.setFont(bold_font);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				bold_font.dispose();
			}
		});
	}
	
	/*****************************************************
	 * Image
	 * @param img_name
	 * @return
	 *****************************************************/
	public Image getImage( String img_name ){
		// On the first request for a path, registers a descriptor that loads the file relative to
		// this class. Later calls return the same Image the registry already holds.
		if( imageRegistry.getDescriptor(img_name) == null ){
			ImageDescriptor descriptor =  ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Can be called from any thread: the information dialog is queued on the popup's display
	 * thread. A null message, a missing or disposed shell, or a disposed display makes it do
	 * nothing, and any exception is swallowed. The dialog's parent is whichever shell is active
	 * when the runnable runs.
	 */
	public void alertMessage( final String err_msg ) {
		try{
			if( err_msg != null && alarm_shell != null && !alarm_shell.isDisposed() ){
				Display tmp_display = alarm_shell.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ){
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg );
						}
					});
				}
			}
		} catch(Exception e1){			
		}
	}
	
	// dialog가 열린 시간을 반환
	public long getOpenTime(){
		return open_time;
	}

	
	/**
	 * Uses the same guards as alertMessage and posts the close asynchronously, so callers off the
	 * UI thread can use it. Exceptions are swallowed, including one raised if the shell was
	 * disposed between posting and running.
	 */
	public void closeDialog(){
		try{
			if( alarm_shell != null && !alarm_shell.isDisposed() ){
				Display tmp_display = alarm_shell.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ){
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try{
								alarm_shell.close();
							}catch(Exception e1){}
						}
					});
				}
			}
		} catch(Exception e1){			
		}
	}
	
}
