package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 *  거래처 팝업
 */
public class OfficeDialog  implements IPhoneStatusListener, IDateTime,  IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh
{
	
	private IOfficeParent opener ; 
	private OfficeInfo office_info ; 
	
	private CCombo call_page_combo ; 
	
	private int call_per_page ; 
	/**
	 * Starts from 1, and changing the page size resets it to 1.
	 */
	private int call_cur_page ; 
	
	private CLabel call_count_label ; 
	
	private Button call_prev_btn ; 
	private Button call_next_btn ; 
	
	private TableViewer call_viewer ; 
	
	/**
	 * Sent back to the server as total_count with each request.
	 */
	private int call_total_count ; 
	
	// 예약메모
	private	Text txt_alarm_list_name ; 
	private	Text txt_alarm_list_gubun ; 
	
	private Text txt_alarm_list_phone ; 
	private Text txt_list_resv_day  ; 
	private CCombo hour_list_combo ; 
	private Text txt_alarm_list_memo ; 
	
	/**
	 * Builds the reservation memo form in three rows. Name, type and phone are read-only, while
	 * date, hour and memo are editable.
	 */
	private void createResvListRight(Composite main_comp )
	{
		
		main_comp.setLayout (   new GridLayout() );
	    main_comp.setLayoutData (   new GridData(GridData.FILL_BOTH) );
	    
	    TableUtil.colorWhiteGray ( main_comp )  ; 
	    
	    // the label layout data is shared by all label columns
	    GridData gd_label = null ; 
		
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Label, read-only name field and the update button.
			top_layout.numColumns = 3 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			one_panel.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
			
			// Created in the first row and reused by the label columns of the next two rows, so
			// this block must run before them.
			gd_label = new GridData () ;
			gd_label.widthHint = 60 ; 
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약자명");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_name  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_name.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    Button btn_alarm_list_save = new Button (one_panel,  SWT.PUSH);
		    btn_alarm_list_save.setText (" 수정 ");
		    
		    btn_alarm_list_save.addSelectionListener ( new SelectionAdapter() 
		    {
		    	@Override
				public void widgetSelected (SelectionEvent e) 
		    	{
		    		alarmUpdateButtonPressed ( ) ; 
		            
		         }
		    });
		    
		    
		    
		    
	    }
	    
	    
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Label, text, label, text on one row.
			top_layout.numColumns = 4 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			one_panel.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약구분");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_gubun  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_gubun.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    
		    
		    dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("전화번호");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_phone  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_phone.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    
	    }
	    
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 5;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 5;
			// Five columns: label, date text, date button, and the hour combo spanning two. The
			// memo then starts a new row spanning four.
			top_layout.numColumns = 5 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			// 1808 equals GridData.FILL_BOTH, so this row takes the remaining space in both
			// directions.
			one_panel.setLayoutData (   new GridData( 1808 ) );
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약일자");
		    dummy.setLayoutData (   gd_label );
			
			
		    GridData gd_day = new GridData () ;
		    gd_day.widthHint = 100 ; 
		    txt_list_resv_day  = new Text( one_panel , SWT.BORDER )  ; 
		    txt_list_resv_day.setLayoutData ( gd_day ) ; 
		    TableUtil.colorWhiteGray(txt_list_resv_day)  ;
		    
			
			Button btn_list_day = new Button (one_panel,  SWT.PUSH);
		    btn_list_day.setText (" .. ");
		    
		    btn_list_day.addSelectionListener ( new SelectionAdapter() 
		    {
		    	@Override
				public void widgetSelected (SelectionEvent e) 
		    	{
		    		dayButtonPressed( txt_list_resv_day  ) ; 
		            
		         }
		    });
			
		    
		    
		    
		    // Half-hour slots from 07:00 to 20:30, 28 entries, in the zero-padded "HH:mm" form
		    // that req_time is built in.
		    String[] arr_hour = {"07:00", "07:30", "08:00", "08:30", "09:00", "09:30",  "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",  "14:00", "14:30", "15:00", "15:30", "16:00", "16:30",  "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30"} ; 
            hour_list_combo = new CCombo( one_panel, SWT.BORDER | SWT.READ_ONLY ) ;
            GridData gd_hour = new GridData( GridData.FILL_HORIZONTAL )  ; 
            gd_hour.horizontalSpan = 2 ; 
            hour_list_combo.setItems( arr_hour ) ; 
            
            hour_list_combo.select(0) ; 
            
            hour_list_combo.setLayoutData( gd_hour ) ; 
            
            
            
            // preselect the half-hour slot two hours from now
            Calendar tmp_cal = Calendar.getInstance() ; 
            
            // Preselects the slot two hours ahead, rounded down to the half hour. At 14:47 the
            // target is 16:47, which gives "16:30". A target before 07:00 or after 20:30 matches
            // no entry and leaves "07:00" selected.
            tmp_cal.add(  Calendar.HOUR  , + 2  );
  		  
         	
         	
     		String hour             =    CalUtil.getStringFromCalendar( tmp_cal, "HH" ) ; 
     		
     		
     		String min             =    CalUtil.getStringFromCalendar( tmp_cal, "mm" ) ; 
     		
     		
     		int num_min = 0 ; 
     		
     		try {
     			// If the minutes do not parse, num_min stays 0 and the slot rounds to ":00".
     			num_min = Integer.parseInt(  min ) ; 
			} catch(Exception ee) 
			{
				
			}
     		String req_time = ""  ; 
     		
     		
     		if (  num_min < 30 ) 
     		{
     			req_time = hour + ":00" ; 
     		} else {
     			req_time = hour + ":30" ; 
     		}
            
     		
     		int tmp_pointer = 0  ; 
     		for(  int zz = 0 ; zz < arr_hour.length ; zz++ )
     		{
     			if ( arr_hour[zz].equals( req_time ) ) 
     			{
     				tmp_pointer = zz  ; 
     				break ; 
     			}
     		}
            
     		// Index 0 is skipped because select(0) above already chose it, so a match on "07:00"
     		// ends the same way as no match.
     		if ( tmp_pointer > 0 ) 
     		{
     			hour_list_combo.select( tmp_pointer ) ; 
     		}
     		
            
            
            
            
            GridData gd_memo = new GridData(1808) ; 
            gd_memo.horizontalSpan = 4 ; 
            
            txt_alarm_list_memo  = new Text (one_panel,  SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
            txt_alarm_list_memo.setLayoutData ( gd_memo );
            // Event type 15 is SWT.FocusIn, so the shell's IME goes through TableUtil.setImeModeKr
            // each time the memo gains focus.
            txt_alarm_list_memo.addListener(15,    new Listener() {
    	    	public void handleEvent(Event e) 
    	    	{
    	    		
    	    		TableUtil.setImeModeKr (txt_alarm_list_memo.getShell () );

    	         }
    	    }
    	   );
            
	    }
	} 
	
	/**
	 * Splits the call list area side by side, with the table and paging on the left and
	 * createCallListRight filling the right.
	 */
	private void createCallListPanel(Composite main_comp) 
	{
		
	    GridLayout top_layout = new GridLayout () ;
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1 ; 
		main_comp.setLayout (   top_layout );
		main_comp.setLayoutData (   new GridData( 1808 ) );
		TableUtil.colorWhiteGray ( main_comp )  ; 
		
		
		SashForm call_sash = new SashForm( main_comp, SWT.HORIZONTAL |  SWT.SMOOTH );
		call_sash.setLayout (   top_layout );
		call_sash.setLayoutData (   new GridData( 1808 ) );
		call_sash.setBackground (call_sash.getDisplay ().getSystemColor (SWT.COLOR_WIDGET_BACKGROUND));
		
		
		{
			Composite call_left_comp = new Composite( call_sash , SWT.NONE ) ;
			createCallListLeft (  call_left_comp ) ;
		}
		
		{
			Composite call_right_comp = new Composite( call_sash , SWT.NONE ) ;
			createCallListRight ( call_right_comp  ) ;
		}
		
		int[] sash_rate = {55,45} ; 
		
		// The saved weights replace the 55:45 default only when both of the first two entries are
		// positive. The saved array is used as is, not copied. setWeights needs one weight per
		// sash child, here two.
		if ( opener.getNoteMain().office_down_rate != null &&  opener.getNoteMain().office_down_rate[0] > 0 &&  opener.getNoteMain().office_down_rate[1] > 0 ) 
    	{
    		sash_rate = opener.getNoteMain().office_down_rate ; 
    	}
    	
    	call_sash.setWeights  (  sash_rate   );
		
		
		
		
		
	}
	
	
	private void createCallListLeft(Composite main_comp) 
	{
		GridLayout top_layout = new GridLayout () ;
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		// Row one is the table, spanning all four columns. Row two holds the page size combo,
		// count label, and previous and next buttons.
		top_layout.numColumns = 4 ; 
		
		main_comp.setLayout (   top_layout );
	    main_comp.setLayoutData (   new GridData( 1808 ) );
		
	    TableUtil.colorWhiteGray ( main_comp )  ; 
	    
	    GridLayout top_layout2 = new GridLayout () ;
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 1 ; 
		
		
		GridData gd_table = new GridData( 1808 ) ;
		gd_table.horizontalSpan = 4 ; 
		
		
		Composite memo_table_comp = new Composite( main_comp , SWT.NONE ) ;
		memo_table_comp.setLayout (   top_layout2 );
	    memo_table_comp.setLayoutData (   gd_table );
		
		
	    {
	    	Composite memo_table_comp_sub = new Composite( memo_table_comp , SWT.NONE ) ;
			createCallListLeftTable ( memo_table_comp_sub ) ;
	    }
		
		
	    
	    
		
		
		
		
		
		
		call_page_combo = new CCombo( main_comp , SWT.BORDER | SWT.READ_ONLY ) ; 
	    
	    String[] arr_page = {"5","20","50"}  ; 
	    
	    call_page_combo.setItems (  arr_page   );
	    call_page_combo.select(0) ; 
	    
	    
	    call_page_combo.addSelectionListener ( new SelectionAdapter() 
	    {
	    	@Override
			public void widgetSelected (SelectionEvent e) 
	    	{
	    		int tmp_num = 0 ;  
	    		
	    		try {
	    			tmp_num = Integer.parseInt(   call_page_combo.getText() ) ; 
				} catch(Exception ee) 
				{
					
				}
	    		
	    		// A value that fails to parse or is below 5 keeps the previous page size. The page
	    		// always resets to 1 because the row range changes.
	    		if ( tmp_num  >= 5 ) 
	    		{
	    			call_per_page = tmp_num ; 
	    		}
	    		
	    		
	    		call_cur_page = 1 ; 
	            getCallListFromThread() ; 
	            
	         }
	    });
	    
	    
	    call_count_label = new CLabel ( main_comp, SWT.NONE  ) ; 
	    call_count_label.setText(""  ); 
	    call_count_label.setLayoutData ( new GridData ( GridData.FILL_HORIZONTAL ) ); 
	    TableUtil.colorWhiteGray ( call_count_label )  ; 
	    
	    call_prev_btn = new Button( main_comp, SWT.PUSH )  ; 
	    call_prev_btn.setText("이전"); 
	    // Both buttons start disabled, and nothing in this method enables them.
	    call_prev_btn.setEnabled(false) ; 
	    
	    call_next_btn = new Button( main_comp, SWT.PUSH )  ; 
	    call_next_btn.setText("다음"); 
	    call_next_btn.setEnabled(false) ; 
	    
	    
	    
	    call_prev_btn.addSelectionListener (new SelectionAdapter () {
	  	      @Override
				public void widgetSelected (SelectionEvent e) {
	  	    	  
	  	    	call_cur_page-- ; 
	  	    	
	  	    	
	  	    	getCallListFromThread () ; 
	  	      }
	    }  );
	    
	    
	    
	    call_next_btn.addSelectionListener (new SelectionAdapter () {
	  	      @Override
				public void widgetSelected (SelectionEvent e) {
	  	    	  
	  	    	call_cur_page++ ; 
	  	    	
	  	    	
	  	    	getCallListFromThread () ; 
	  	      }
	    }  );
		
	}
	
	
	/**
	 * Runs getCallList on a new thread so the network call does not block the UI. Each call starts
	 * its own thread, so parseCallList runs off the UI thread.
	 */
	private void getCallListFromThread () 
	{
		new Thread( ) 
		{
			@Override
			public void run() 
			{
				getCallList() ; 
			}
		}.start() ; 
	}
	
	private void createCallListLeftTable(Composite main_comp) 
	{
		
		main_comp.setLayoutData (   new GridData( 1808 ) );
		TableUtil.colorWhiteGray ( main_comp )  ; 
		
		GridData gd_both = new GridData( 1808 ) ;
		gd_both.horizontalSpan = 4 ; 
		
        Table table = new Table(main_comp,   SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION );
        table.setLayoutData (   gd_both );
        call_viewer = new TableViewer ( table );
        call_viewer.getTable ().setHeaderVisible (true);
        call_viewer.getTable ().setLinesVisible (true);
        
        TableColumnLayout tc_layout = new TableColumnLayout() ; 
        // TableColumnLayout sizes the columns from the weights below and expects the table to be
        // the only child of this composite.
        main_comp.setLayout (   tc_layout );
		
        // The weights are relative and total 190, so "고객" gets 80/190, about 42% of the width.
        // Columns can be dragged into a new order.
        String[] arr_name = { "시간","B" , "전화", "고객", "별칭" } ; 
        int[] arr_align = {SWT.LEFT, SWT.CENTER , SWT.CENTER, SWT.CENTER , SWT.CENTER } ; 
	    int[] arr_width = {35,10, 45,  80, 20} ; 
	    
	    for(int ii = 0; ii < arr_name.length; ii++) {
			TableColumn TableColumn_001 = new TableColumn( call_viewer.getTable() , arr_align[ii] );
			TableColumn_001.setMoveable(true);
			TableColumn_001.setText(arr_name[ii]);
			tc_layout.setColumnData(TableColumn_001,  new ColumnWeightData (arr_width[ii]) );
		} // Close for loop
	    
	    
	    
	    
	    call_viewer.setLabelProvider (new CallInfoProvider() );
        call_viewer.setContentProvider (new ArrayContentProvider() );
        
        
        // Event type 13 is SWT.Selection, so every row selection calls selectCall.
        call_viewer.getTable().addListener(13,    new Listener() {
	    	public void handleEvent(Event e) 
	    	{
	    		selectCall () ; 
	         }
	    }  ) ;
	    
	    
	    
	}
	
	
	private void getCallList()
	{
		
		
		
		// With no office, or a guest_idx of zero or less, nothing is requested and parseCallList
		// is not called, so the table keeps its current rows.
		if ( office_info ==  null || office_info.getGuest_idx() <= 0 ) 
		{
			return ; 
		}
		
		
		String status_mode   = "ok"  ; 
		
		// Only an exact "N" gives "ok". Any other value, null included, asks for "all".
		if (   !  "N".equals( opener.getNoteMain().RING_YN )    ) 
		{
			status_mode = "all" ; 
		}
		
		
		
		
		// The values are numbers and fixed words, so they go into the form body without URL
		// encoding. The leading "&" is sent as part of the body.
		String param = "&guest_idx=" + office_info.getGuest_idx() + "&cur_page="   + call_cur_page + "&per_page="  + call_per_page + "&total_count=" + call_total_count  ; 
         
        param += "&status_mode=" + status_mode ; 
		
		
		
        
	    String req_path =  "http://" + DEFINE.LOGIN_URL + "/CRM/call_list_idx.jsp"   ;
		
        String rtn_data = ""  ; 
        
		 HttpURLConnection conn     = null;
	 	 BufferedInputStream bis    = null;
	 	 ByteArrayOutputStream baos = null;
		 BufferedWriter bw = null ; 
		 
		 int len = 8192 ; 
	 	 byte[] buf = null;
	 	 
	 	 
	 	 
	 	 try {
	            URL url = new URL(req_path);
	            
	            conn = (HttpURLConnection)url.openConnection();
	            // The read timeout is 10 s and the connect timeout is 5 s. Either one raises an
	            // exception that ends in the catch below.
	            conn.setReadTimeout (10000);
	            conn.setConnectTimeout (5000);
	            conn.setRequestMethod ("POST");
	            conn.setUseCaches (false);
	            conn.setDoOutput (true);
	            conn.setDoInput (true);

	            conn.connect ();
    		 
    		 // The writer uses the platform default charset. The body holds only ASCII here, so
    		 // any ASCII-compatible default writes the same bytes.
    		 bw = new BufferedWriter(   new OutputStreamWriter( conn.getOutputStream() )   );
    		 bw.write(    param   ) ;  
    		 bw.flush() ; 
    		 
    		 // The request body must be complete and closed before the response is read.
    		 bw.close() ; 
    		 bw = null ; 
    		 
    		 
    		 
    		 // The status code is not checked. For an error status getInputStream throws, rtn_data
    		 // stays empty and parseCallList still runs with "".
    		 conn.getResponseCode ();
    		 
    		 
    		 bis      = new BufferedInputStream(conn.getInputStream());
    		 baos     = new ByteArrayOutputStream();
    		 
    		 

    		 int read_num = 0 ;  
    		 int    cur_num = 0 ;  
			 boolean w_blan = true ; 
			 
			 // Reads until read returns -1. Each pass copies only the bytes actually read.
			 while( w_blan ) 
			 {
				 buf = new byte[len] ; 
			        cur_num = bis.read(buf) ; 
			        if ( cur_num < 0) 
			        	break;
			        
			        
			        baos.write(buf,0,cur_num) ; 
			 }
			 
			 
			 
			 
			 byte[] base_body = baos.toByteArray() ; 
			 
			 
			 
			 
			 
			 baos.close();
			 
			 // The body is decoded as UTF-8 whatever charset the response declares.
			 rtn_data = new String( base_body, "UTF-8" )  ; 
			 
			 
 		 } catch ( Exception e1 )
 		 {
 			System.out.println("e1:" + e1 ) ; 
 		 } finally {
 			 // bw is non-null here only if writing failed before it was set to null.
 			 try { if ( bis   != null )     bis.close()    ; } catch(Exception e) {}
			 try { if ( baos  != null )     baos.close()    ; } catch(Exception e) {}
			 try { if ( bw  != null )     bw.close()    ; } catch(Exception e) {}
 		 }
 		 
 		 // Reached on success and on any failure alike. After an exception the argument is the
 		 // empty string.
 		 parseCallList( rtn_data ) ; 
		
		
		
		
	}
	
	
	
	
	
	
	
	
}
