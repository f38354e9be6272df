package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for one office; this part builds the SMS panel, loads saved quick messages, counts
 * message length and shows the remaining SMS cash.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener;
	private OfficeInfo office_info;
	private ColumnGroup column_group;

	private Shell office_shell;
	private long sms_cash=0;
	private Text txt_sms_contents;
	private Text txt_sms_recv;
	private Text txt_sms_use;
	private Text txt_sms_cash;
	private Composite phone_comp;
	private ArrayList<ResvInfo> fast_list=new ArrayList<ResvInfo>();
	private CCombo combo_sms_fast; 
	private CCombo combo_send_number;

	/**
	 * ============================================================<br>
	 * SMS 창 관련 Method<br>
	 * ============================================================<br>
	 */
	private void smsCashCheck() {
		// Stays empty, or lacks office_id, if reading the member info throws; the check below then
		// skips the request.
		String param="";
		// 캐쉬체크
		try {
			param="sms_id="+opener.getNoteMain().getMemberInfo().getSms_id();
			param+="&office_id="+opener.getNoteMain().getMemberInfo().getOffice_id();
		}
		catch ( Exception ee ) {
		}
		String req_path="http://"+DEFINE.SMS_URL+"/SMS/sms_cash.jsp";
		System.out.println("param:"+param);
		String rtn_data="";
		// The request is sent only when both ids were appended, since "&office_id" never starts at
		// index 0.
		if ( param.indexOf("&office_id")>0 ) {
			HttpURLConnection conn=null;
			BufferedInputStream bis=null;
			ByteArrayOutputStream baos=null;
			BufferedWriter bw=null;
			// Reads the response in 8192-byte chunks.
			int len=1024*8;
			byte[] buf=null;
			byte[] body=null;
			// Output Stream (read data)
			int read_num=0;
			int cur_num=0;
			boolean w_blan=true;
			System.out.println("req_path:"+req_path);
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				bw=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				// Closing the writer ends the request body before the response is read.
				bw.close();
				bw=null;
				// Waits for the server's status; on an error status getInputStream throws, and the
				// catch below leaves rtn_data empty.
				conn.getResponseCode();
				bis=new BufferedInputStream(conn.getInputStream());
				baos=new ByteArrayOutputStream();
				read_num=0;
				cur_num=0;
				w_blan=true;
				// Appends chunks until read returns -1 at end of stream.
				while ( w_blan ) {
					buf=new byte[len];
					cur_num=bis.read(buf);
					if ( cur_num>=0 ) {
						baos.write(buf, 0, cur_num);
					}
					else {
						w_blan=false;
						break;
					}
				}
				body=baos.toByteArray();
				baos.close();
				// The response body is decoded as UTF-8.
				rtn_data=new String(body, "UTF-8");
			}
			catch ( Exception read_error ) {
				System.out.println("e1:"+read_error);
			}
			finally {
				try {
					if ( bis!=null ) bis.close();
				}
				catch ( Exception no_) {}
				try {
					if ( baos!=null ) baos.close();
				}
				catch ( Exception no_) {}
				try {
					if ( bw!=null ) bw.close();
				}
				catch ( Exception no_) {}
			}
		}
		// 데이터 얻기
		if ( rtn_data!=null ) {
			String tmp_str=StrUtil.getXmlData(rtn_data, "sms_cash");
			try {
				// If the sms_cash tag is missing or not a number, the exception is ignored and
				// sms_cash keeps its previous value, initially 0.
				sms_cash=Long.parseLong(tmp_str);
			}
			catch ( Exception ee) {
			}
		}
		try {
			if (  office_shell!=null && !office_shell.isDisposed() ) {
				Display tmp_display=office_shell.getDisplay();
				if ( tmp_display!=null && !tmp_display.isDisposed() ) {
					// Widgets may only be touched on the UI thread, so the text update is queued
					// there, and only while the shell and display are alive.
					tmp_display.asyncExec( new Runnable() {
						public void run() {
							try {
								txt_sms_cash.setText(StrUtil.getWonDot(sms_cash));
							}
							catch ( Exception ee ) {
							}
						}
					});
				}
			}
		}
		catch ( Exception ee ) {
		}
	}
	
	private void createSmsPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		Composite one_panel=null;
		GridLayout one_layout=null;
		Label dummy_label=null;
		GridData title_gd=null;

		title_gd= new GridData();
		title_gd.widthHint=60;
		// 전화번호 선택라인
		one_panel=new Composite(main_comp, SWT.CENTER);
		// Three columns: the phone checkboxes, the "캐쉬" label and the cash field.
		one_layout=new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		{
			phone_comp=new Composite(one_panel, SWT.NONE);
			phone_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			phone_comp.setLayout(new RowLayout());
			// A checkbox is added only for columns marked "Y"; its data holds the column name that
			// phoneButtonPressed reads back.
			ColumnInfo column_info=column_group.getColumn("phone_num");
			if ( column_info!=null && "Y".equals(column_info.getUse_yn()) ) {
				Button sms_phone=new Button(phone_comp, SWT.CHECK);
				sms_phone.setText(column_info.getShow_name());
				sms_phone.setData(column_info.getColumn_name());
				TableUtil.colorWhiteGray(sms_phone);
				sms_phone.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						phoneButtonPressed();
					}
				});
			}
			column_info=column_group.getColumn("mobile_num");
			if ( column_info!=null && "Y".equals(column_info.getUse_yn()) ) {
				Button sms_phone=new Button(phone_comp, SWT.CHECK);
				sms_phone.setText(column_info.getShow_name());
				sms_phone.setData(column_info.getColumn_name());
				TableUtil.colorWhiteGray(sms_phone);
				sms_phone.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						phoneButtonPressed();
					}
				});
			}
		}
		{
			dummy_label=new Label(one_panel, SWT.RIGHT);
			dummy_label.setText("캐쉬");
			dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
			TableUtil.colorWhiteGray(dummy_label);
			GridData gd_cache=new GridData();
			gd_cache.widthHint=50;
			gd_cache.horizontalAlignment=SWT.END;
			txt_sms_cash=new Text(one_panel, SWT.RIGHT);
			txt_sms_cash.setLayoutData(gd_cache);
			txt_sms_cash.setText("");
			TableUtil.colorWhiteGray(txt_sms_cash);
		}
		// 수신번호
		{
			GridLayout top_layout=new GridLayout();
			top_layout.horizontalSpacing = 5;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Three columns: label, receiver field and sender number combo.
			top_layout.numColumns = 3;
			Composite number_comp=new Composite(main_comp, SWT.NONE);
			number_comp.setLayout(top_layout);
			number_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				dummy_label=new Label(number_comp, SWT.NONE);
				dummy_label.setText("수신번호");
				dummy_label.setLayoutData(title_gd);
				TableUtil.colorWhiteGray(dummy_label);
				GridData gd_two_fill=new GridData(GridData.FILL_HORIZONTAL);
				gd_two_fill.horizontalSpan=1;
				txt_sms_recv=new Text(number_comp, SWT.BORDER);
				txt_sms_recv.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				txt_sms_recv.setText("");
			}
			{
				combo_send_number=new CCombo(number_comp, SWT.READ_ONLY|SWT.BORDER);
				if ( opener.getSmsNumber()!=null ) {
					combo_send_number.setItems(opener.getSmsNumber());
					int find_num=0;
					// Selects the member's own SMS number if it is in the list, otherwise the
					// first entry.
					for ( int zz=0; zz<opener.getSmsNumber().length; zz++ ) {
						if ( opener.getSmsNumber()[zz].equals(opener.getNoteMain().getMemberInfo().getSms_number()) ) {
							find_num=zz;
							break;
						}
					}
					combo_send_number.select(find_num);
				}
				else if ( !"".equals(opener.getNoteMain().getMemberInfo().getSms_number()) ) {
					String[] arr_sms=new String[1];
					arr_sms[0]=opener.getNoteMain().getMemberInfo().getSms_number();
					combo_send_number.setItems(arr_sms);
					combo_send_number.select(0);
				}
			}
		}
		one_panel=new Composite(main_comp, SWT.NONE);
		// Two columns: the message text and the button column.
		one_layout=new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		txt_sms_contents=new Text(one_panel, SWT.WRAP|SWT.MULTI|SWT.BORDER|SWT.V_SCROLL);
		txt_sms_contents.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhite(txt_sms_contents);
		txt_sms_contents.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				modifyContents();
			}
		});
		// 건수라인
		{
			GridData gd_btn=new GridData(GridData.FILL_VERTICAL);
			gd_btn.horizontalAlignment=SWT.END;
			gd_btn.widthHint=65;
			Composite btn_comp=new Composite(one_panel, SWT.CENTER);
			btn_comp.setLayout(new GridLayout(1, false));
			btn_comp.setLayoutData(gd_btn);
			{
				Button resv_btn=new Button(btn_comp, SWT.PUSH);
				resv_btn.setText("예약문자");
				resv_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						resvButtonPressed();
					}
				});
			}
			{
				combo_sms_fast=new CCombo(btn_comp, SWT.READ_ONLY|SWT.BORDER);
				combo_sms_fast.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				combo_sms_fast.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						smsFastCombonPressed();
					}
				});
				fastSmsData();
			}
			{
				dummy_label=new Label(btn_comp, SWT.NONE);
				dummy_label.setText("");
				dummy_label.setLayoutData(new GridData(GridData.FILL_VERTICAL));
				TableUtil.colorWhiteGray(dummy_label);
				GridData gd_use=new GridData(GridData.FILL_HORIZONTAL);
				gd_use.horizontalAlignment=SWT.END;
				txt_sms_use=new Text(btn_comp, SWT.RIGHT);
				txt_sms_use.setLayoutData(gd_use);
				txt_sms_use.setText("0  ");
				TableUtil.colorWhiteGray(txt_sms_use);
				
				Button sms_btn=new Button(btn_comp, SWT.PUSH);
				sms_btn.setText("문자전송");
				sms_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						smsSendButtonPressed();
					}
				});
			}
		}
	}

	/**
	 * Items are the saved messages in fast_list order followed by "간편문자", so an index below
	 * fast_list.size() is a saved message and the last index clears the text.
	 */
	private void smsFastCombonPressed() {
		int tmp_num=combo_sms_fast.getSelectionIndex();
		if ( !fast_list.isEmpty() ) {
			// "간편문자" 선택상태
			if ( tmp_num<fast_list.size() ) {
				ResvInfo one_info=fast_list.get(tmp_num);
				if ( one_info!=null ) txt_sms_contents.setText(one_info.getResv_contents());
			}
			else {
				txt_sms_contents.setText("");
			}
			// Refreshes the length counter for the new text.
			modifyContents();
		}
	}

	/**
	 * Rebuilds the combo so that item i matches fast_list entry i.
	 */
	private void fastSmsData() {
		getFastList();
		String[] tmp_item=new String[0];
		combo_sms_fast.setItems(tmp_item);
		if ( !fast_list.isEmpty() ) {
			ResvInfo[] arr_sms=new ResvInfo[fast_list.size()];
			fast_list.toArray(arr_sms);
			for ( int zz=0; zz<arr_sms.length; zz++ ) {
				combo_sms_fast.add(arr_sms[zz].getResv_title());
			}
		}
		// 항상마신끝에 "간편문자" 추가
		combo_sms_fast.add("간편문자");
		// 항상 "간편문자"를 선택한다.
		combo_sms_fast.select(combo_sms_fast.getItemCount()-1);
	}

	private void getFastList() {
		fast_list.clear();
		// Backslashes in the profile path become forward slashes; without USERPROFILE the current
		// directory is used.
		String user_path=System.getenv("USERPROFILE");
		if ( user_path!=null && !"".equals(user_path) ) {
			user_path=StrUtil.replaceStr(user_path, "\\", "/");
		}
		else {
			user_path=".";
		}
		File ff_dir=new File(user_path+"/"+DEFINE.PROGRAM_NAME+"/ini");
		if ( !ff_dir.exists() ) ff_dir.mkdirs();
		String db_name=user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/sms_fast.xml";
		File ff=new File(db_name);
		if ( ff.exists() ) {
			ResvInfo one_info=null;
			String xml_data=StrUtil.readFileString(db_name);
			// 주요 건 루프를 돌린다.
			long zz=0;
			// Blocks are parsed only if the file contains "sms_info" somewhere.
			if ( xml_data.indexOf("sms_info")>=0 ) {
				boolean w_blan=true;
				int begin_num=0;
				int cur_num=0;
				String tmp_str="";
				int tmp_num=0;
				long tmp_long=0;
				w_blan=true;
				while( w_blan ) {
					// Moving begin_num 8 characters past the match is enough for the next search
					// to skip this tag: a tag at 100 makes the next search start at 108.
					cur_num=xml_data.indexOf("<one_data>", begin_num);
					if ( cur_num>=0 ) {
						// 다음 시작위치
						begin_num=cur_num+8;
						// 데이터를 추출한다
						one_info=new ResvInfo();
						// 제목
						tmp_str=StrUtil.getXmlData(xml_data, cur_num, "title");
						one_info.setResv_title(tmp_str);
						// 문자내용
						tmp_str=StrUtil.getXmlData(xml_data, cur_num, "message");
						one_info.setResv_contents(tmp_str);
						fast_list.add(one_info);
					}
					else {
						w_blan=false;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Joins the numbers of every checked column with commas, skipping empty ones, so two checked
	 * columns give "A,B".
	 */
	private void phoneButtonPressed() {
		if ( office_info==null ) return;
		String recv_number="";
		String p_number="";
		String col_name;
		Control[] arr_ctrl=phone_comp.getChildren();
		for ( int zz=0; arr_ctrl!=null && zz<arr_ctrl.length; zz++ ) {
			if ( arr_ctrl[zz] instanceof Button ) {
				Button btn=(Button)arr_ctrl[zz];
				if ( btn.getSelection() ){
					col_name=(String)btn.getData();
					p_number=office_info.getColumn(col_name);
					if ( !"".equals(p_number) )
						recv_number+=","+StrUtil.getPhoneNumber(p_number);
				}
			}
		}
		// Drops the leading comma left by the first append.
		if ( recv_number.startsWith(",") ) recv_number=recv_number.substring(1);
		txt_sms_recv.setText(recv_number);
	}

	private void modifyContents() {
		int len=countSms();
		txt_sms_use.setText(len+"  ");
		// Over 80 counted units, the text area turns gray as a warning; sending is not blocked
		// here.
		if ( len>80 ) {
			txt_sms_contents.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		}
		else {
			TableUtil.colorWhite(txt_sms_contents);
		}
	}
	
	/**
	 * Characters below 128 count 1 and all others count 2, so "abc" followed by two Hangul
	 * characters counts 7. A character outside the BMP is two chars and counts 4.
	 */
	private int countSms() {
		int len=0;
		String str=txt_sms_contents.getText();
		char[] arr_char=str.toCharArray();
		int tmp_num=0;
		for ( int zz=0; zz<arr_char.length; zz++ ) {
			tmp_num=arr_char[zz];
			if ( tmp_num<128 ) {
				len++;
			}
			else {
				len++;
				len++;
			}
		}
		return len;
	}

	private void resvButtonPressed() {
		Shell dialog=new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE|SWT.CLOSE|SWT.MIN);
		int width = 420;
		int height = 400;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centers the dialog on the primary monitor, 20 pixels above center: on 1920x1080 it lands
		// at 750, 320.
		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2-20);
		dialog.setSize(width, height);

		SmsChoiceDialog sms_choice=new SmsChoiceDialog(this);
		sms_choice.createPartControl(dialog);
		dialog.open();
	}

}
