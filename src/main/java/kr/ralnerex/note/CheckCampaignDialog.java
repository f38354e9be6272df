/*
 * Builds a window that shows, for the current category, one table row per agent with that agent's
 * count for each campaign status. The status names come from the "camp_status" code value split on
 * commas; they set both the table's extra columns and the tags read from the server reply.
 * createPartControl must be given the window's Shell. It lays out the panels, builds the table,
 * and then starts a background thread. That thread POSTs the category name, parses the reply into
 * CheckCampaign rows and passes them back to the UI thread with asyncExec. arr_status is fixed
 * before the table is built, and arr_list is filled by the worker thread before the UI runnable
 * reads it.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CheckCampaignDialog {
	private FormToolkit toolkit;
	private Form form;
	
	private IOpenerRefresh opener;
	
	
	/**
	 * May be null: displayMain then shows a default title instead of a category name.
	 */
	private CategoryInfo cate_info;

	private Shell category_shell;
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	
	private Button btn_n, btn_count;
	private Text txt_count, txt_total;
	private TableViewer all_viewer;
	/**
	 * Cleared and refilled by parseCampaign on the worker thread, then read inside the asyncExec
	 * runnable that feeds the viewer.
	 */
	private ArrayList<CheckCampaign> arr_list = new ArrayList<CheckCampaign>();
	private int total_count=0;
	
	private Group member_group;
	private Button btn_all;
	
	/**
	 * Each entry is both a column header and the XML tag holding that status's count; when null
	 * the table has only the sequence and agent columns.
	 */
	private String[] arr_status;
	
	public CheckCampaignDialog(IOpenerRefresh opener, CategoryInfo cate_info) {
		this.opener = opener;
		this.cate_info = cate_info;
	}

	/**
	 * Create contents of the dialog.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("캠페인 진행상태 확인");
		
		// Kept so that alertMessage and parseCampaign can reach the window's Display from the
		// worker thread.
		category_shell = (Shell)parent_comp;
		// Disposes the toolkit and every image cached by getImage when the window closes, since
		// the registry owns those images.
		category_shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if( toolkit != null ) {
					toolkit.dispose();
				}
				imageRegistry.dispose();
			}
		});

		String camp_status = "";
		
		// With no "camp_status" code, camp_status stays empty, and the result of tokenFilter
		// decides how many status columns appear.
		CodeInfo camp_status_code = opener.getNoteMain().code_hash.get("camp_status");
		if(camp_status_code != null) {
			camp_status = camp_status_code.getCode_value();
		}
		
		System.out.println("camp_status:"+camp_status);
		// Must run before createMainPanel, because createDefaultTable sizes the columns from
		// arr_status.
		arr_status = StrUtil.tokenFilter(camp_status, ",");
		
		
		
		// Zero margins and spacing let the three stacked panels fill the shell edge to edge.
		GridLayout top_layout = new GridLayout();
		
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		
		top_layout.numColumns=1;
		parent_comp.setLayout(top_layout);
		
		// Three rows: the main content takes the remaining height, then a 1-pixel dark line, then
		// a 45-pixel strip for the close button.
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint =1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint=45;
		main_panel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
							 | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		line_panel.setBackground( Display.getDefault().getSystemColor( SWT.COLOR_DARK_GRAY ) );
		createButtonPanel(button_panel);
		
		
	}
	
	private void createMainPanel(Composite composite ) {
		composite.setLayout(new FillLayout( ));
		
		// Created here and disposed by the shell's dispose listener.
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createForm(composite);
		toolkit.decorateFormHeading(form);
		toolkit.decorateFormHeading(form);
		
		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
								 | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		
		TableUtil.colorWhiteGray(main_comp);
		
		// all_viewer must exist before the worker thread starts, because parseCampaign's UI
		// runnable calls setInput on it.
		displayMain(main_comp);
		
		// The fetch runs off the UI thread so that the connect and read timeouts, up to 5 s and 10
		// s, do not freeze the window.
		new Thread() {
			public void run() {
				getCheckCampaign( );
			}
		}.start();
	}
	
	
	
	/**
	 * Lays out a header row (icon, caption, category name) above a panel that takes the remaining
	 * space and holds the status table.
	 */
	private void displayMain( Composite composite ) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayout(new GridLayout());
		Composite one_panel=null; 
		GridLayout one_layout=null ;
		Label dummy_label=null ;
		one_panel = new Composite(composite, SWT.NONE);
		one_layout=new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage( "icon/dot_1.gif" ) );
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("현재 캠페인: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		String cate_name = "최상위 카테고리";
		if( cate_info != null ) {
			cate_name =	cate_info.getCate_01();
		}
		
		Text txt_man = new Text(one_panel, SWT.BORDER );
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_man );
		
		// Read-only and disabled, so the category name is shown but cannot be changed.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
				 | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		TableUtil.colorWhiteGray(one_panel);
		
		createDefaultTable( one_panel);
	}		
		
	private void createDefaultTable(Composite up_panel) {
		Table table = new Table(up_panel,SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
				 | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		
		all_viewer = new TableViewer( table );
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		
		String[] columnNames = null;
		int[] columnAlignments = null;
		int[] columnWidths = null;
		
		
		System.out.println("arr_status:"+arr_status);
		
		// Two fixed columns (sequence, agent) followed by one column per campaign status
		if (arr_status!=null) {
			// Example: with statuses A,B,C there are 5 columns. Index 0 is the sequence (width
			// 20), index 1 is the agent (width 100), and indexes 2–4 are the right-aligned counts
			// (width 50 each).
			columnNames = new String[arr_status.length+2];
			columnAlignments = new int[arr_status.length+2];
			columnWidths = new int[arr_status.length+2];
			
		}else {
			columnNames = new String[2];
			columnAlignments = new int[2];
			columnWidths = new int[2];
		}
		
		columnNames[0] = "";
		columnNames[1] = "상담원";
		
		
		columnAlignments[0] = SWT.CENTER;
		columnAlignments[1] = SWT.CENTER;
		columnWidths[0] = 20;
		columnWidths[1] = 100;
		
		// The loop also checks for null, so in the two-column case it adds no status columns.
		for( int zz = 0; (arr_status!=null) && (zz < arr_status.length); zz++ ) {
			System.out.println("arr_status 00:"+arr_status[zz]);
			
			columnNames[zz+2] = arr_status[zz];
			columnAlignments[zz+2] = SWT.RIGHT;
			columnWidths[zz+2] = 50;
		}
		
		
				
		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setWidth(columnWidths[ii]);
			tableColumn.setData(columnNames[ii]);
		}		
		
		// CheckCampaignProvider maps a column index to a CheckCampaign field, and
		// ArrayContentProvider takes the Object[] that parseCampaign passes to setInput.
		all_viewer.setLabelProvider(new CheckCampaignProvider());
		all_viewer.setContentProvider(new ArrayContentProvider( ) );
		
	}
	
	private void cancelButtonPressed() {
		// Closes the shell that is active on the UI thread. When the close button is clicked this
		// is the window, and closing it fires the dispose listener.
		Display.getCurrent().getActiveShell().close();
	}
	
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());
		
		Button cancel_button = new Button(parent, SWT.PUSH);
		// The &C marks C as the button's keyboard mnemonic.
		cancel_button.setText("    닫기(&C)    ");
		
		FormData form_data = null;
		
		
		form_data = new FormData();
		// Pins the button 20 pixels from the right edge and 10 pixels from the bottom.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100,-10);
		cancel_button.setLayoutData(form_data);
		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}		
		});
		
	}		
	
	public Image getImage(String img_name ) {
		// Registers a descriptor once per path, loaded relative to this class. Later calls reuse
		// the same registry-owned image instead of creating a new one.
		if(imageRegistry.getDescriptor(img_name )== null)
		{
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name );
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
			
	/**
	 * Can be called from any thread: the dialog is posted to the UI thread. A null message or a
	 * disposed window shows nothing, and any exception is swallowed.
	 */
	public void alertMessage( final String err_msg ) {
		try{
			if( ( err_msg != null ) && (category_shell != null ) && !category_shell.isDisposed() ) {
				Display tmp_display = category_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())  {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						});
					}
			}
		}catch(Exception e1) {
		}
	}			

	
	// Requests the per-agent campaign status counts from the server and hands the reply to parseCampaign
	private void getCheckCampaign( ) {

		String cate_name = cate_info.getCate_name();
		String cate_name_enc = cate_name;
		try{
			// URLEncoder output is pure ASCII, so the writer's default charset cannot change the
			// request body. If encoding throws, the raw name is sent.
			cate_name_enc = URLEncoder.encode(cate_name,"UTF-8");
		}catch(Exception e) {}		
		
		String param = "cate_name="+cate_name_enc;
		
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/check_campaign.jsp" ;
		
		
		// Stays empty if any step below fails. parseCampaign then finds no "result" and clears the
		// table.
		String rtn_data = "";
		

		HttpURLConnection conn = null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		byte[] buf=null;
		BufferedWriter bw = null;
		
		int len = 8192;
		
		try {
			URL url = new URL( req_path ); 
			conn = (HttpURLConnection)url.openConnection(); 
			conn.setReadTimeout(10000); 
			conn.setConnectTimeout(5000); 
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect( );
			bw = new BufferedWriter(
	                new OutputStreamWriter(conn.getOutputStream()));
	        bw.write(param);
	        bw.flush();
	        bw.close();
	        
	        // Set to null so the finally block does not close the writer a second time.
	        bw=null;
	        
			// For a 4xx or 5xx status, HttpURLConnection.getInputStream throws. The catch below
			// then leaves rtn_data empty.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream() );
			
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			
			boolean w_blan = true;
			// Collects the body in 8192-byte chunks until read returns -1. It is decoded as UTF-8
			// only once it is whole, so a multi-byte character split across chunks is not broken.
			while( w_blan ) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0 ) {
					w_blan = false;
				}else {
					baos.write(buf, 0, cur_num);
				}
			}
			byte[]  base_body = baos.toByteArray();
			
			baos.close();
			
			rtn_data = new String(base_body , "UTF-8");

		}catch( Exception e1) {
			System.out.println("e1:"+e1);		
		}finally {
			try {
				if( bis != null  ) {
					bis.close();
				}
			}catch( Exception e1) {}
			try {
				if( baos != null  ) {
					baos.close();
				}
			}catch( Exception e1 ) {}
			try {
				if( bw != null  ) {
					bw.close();
				}
			}catch( Exception e1 ) {}
			
		}
		// Runs on the worker thread; parseCampaign hands its results to the UI thread itself.
		parseCampaign( rtn_data);
		

	}		
	
	
	private void parseCampaign( String xml_data ) {
		System.out.println("xml_data:"+xml_data);		

		arr_list.clear( );
		total_count = 0;
		
		int zz = 0;
		
		// Rows are read only if the reply contains "result" somewhere; otherwise arr_list stays
		// empty and the table is cleared.
		if( xml_data.indexOf("result") >= 0 ) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			
			int count_num = 0;
			long tmp_long = 0;
			String one_data = "";
			
			CheckCampaign one_member=null;
			while(w_blan) {
				cur_num = xml_data.indexOf( "<one_data>", begin_num );
				if( cur_num < 0 ) {
					w_blan = false;
					break;
				}
				one_data = StrUtil.getXmlData(xml_data, cur_num, "one_data");

				// Moving 8 characters past the match lands inside the 10-character "<one_data>",
				// so the next indexOf cannot find the same tag again.
				begin_num = cur_num + 8;
				// Rows are numbered from 1 in reply order; this number fills the first column.
				zz++;
				
				one_member = new CheckCampaign();
				one_member.setSeq( zz );
				
				tmp_str = StrUtil.getXmlData(one_data, "member_name");
				if( "".equals(tmp_str) ) {
					// A record with an empty member_name gets a fixed label marking it as not
					// assigned to an agent.
					one_member.setMember_name( "[미분배]" );
				}else {
					one_member.setMember_name( tmp_str );
				}
				
				int[] arr_num = null;
				
				if (arr_status!=null) {
					arr_num = new int[arr_status.length];
				}

				
				// Each status name is read as a tag of the record. A value that Integer.parseInt
				// rejects counts as 0, so a reply of <A>3</A> with no <B> gives [3, 0].
				for( int mm = 0; (arr_status!=null) && (mm < arr_status.length); mm++ ) {
					tmp_str = StrUtil.getXmlData(one_data, arr_status[mm]);
					count_num = 0;
					try{
						count_num = Integer.parseInt( tmp_str );
					}catch( Exception e1 ) {
					}
					
					arr_num[mm] = count_num;
					
					
					System.out.println("parse xml "+arr_status[mm]+" : "+count_num);		
				}
				
				// arr_num stays null when arr_status is null; the label provider checks for that
				// before reading counts.
				one_member.setCamp_status( arr_num );
				arr_list.add( one_member );
			}
		}	
		
		
		// Only the UI thread may touch the viewer. An empty list sets null input, which clears
		// earlier rows.
		try{
			Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed())  {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							if( !arr_list.isEmpty() ) {
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput( arr_data );
							}else {
								all_viewer.setInput( null );
							}
						}
					});
				}
		}catch(Exception e1) {
		}
	}		
	
	public void alertDialog( final String err_msg ) {
		try{
			// Display.getCurrent() is null off the UI thread, so a call from elsewhere ends in the
			// swallowed exception and shows nothing.
			if( ( err_msg != null ) && !Display.getCurrent().getActiveShell().isDisposed() ) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())  {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								Shell alert_shell = new Shell( (Shell) null, SWT.TOOL);
								
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								
								// Centres a 200×80 box on the primary monitor, raised by 20
								// pixels. On a 1920×1080 monitor it is placed at (860, 480).
								alert_shell.setLocation((rec.width - width) / 2,
										(rec.height - height) / 2 -20);
								
								AlertDialog alert = new AlertDialog( err_msg);
								alert.createPartControl( alert_shell );
								
								alert_shell.open();
							}
						});
					}
			}
		}catch(Exception e1) {
		}
	}			
	
	
	
}
