package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManagerDialog
	implements IDateTime, IOpenerRefresh{

	private IOfficeParent                opener             = null;

	private Text                         txt_srch_cnt       = null;

	private Button                       dup_check          = null;
	private Button                       check_guest_name          = null;
	private Button                       check_phone_num          = null;

	private CCombo                       combo_action       = null;

	private void getGuestList(String param){

		String req_path = "http://"	+ DEFINE.LOGIN_URL+ "/CRM/guest_list_mgr.jsp";

		System.out.println("param:" + param);

		String rtn_data = "";

		//내부에서 사용될 변수들
		HttpURLConnection        conn = null;
		BufferedInputStream      bis = null;
		ByteArrayOutputStream    baos = null;
		BufferedWriter           bw = null;
		int                      len = 8192;
		byte                     buf[] = null;

		//버퍼 읽기에 사용하는 변수들
		int char_num      = 0; //읽어 온 바이트수
		int read_num      = 0;
		boolean w_blan    = true; //true면 계속

		try{
			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			bis         = new BufferedInputStream(conn.getInputStream());
			baos        = new ByteArrayOutputStream();

			//무조건 UTF-8로 읽어 올 것
			while(w_blan){

				buf      = new byte[len];
				char_num = bis.read(buf);

				if(char_num < 0){
					w_blan = false;
					byte base_body[] = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body, "UTF-8");
					break;
				}

				baos.write(buf, 0, char_num);

			}

		}catch(Exception e1){
			System.out.println("e1:" + e1);

		}finally{
			try{
				if (bis != null) bis.close();
			}catch(Exception e1){

			}
			try{
				if (baos != null) baos.close();
			}catch(Exception e1){

			}

			try{
				if (bw != null) bw.close();
			}catch(Exception e1){

			}
		}

		this.parseGuestInfo(rtn_data);

		this.refreshOfficeList();
	}

	private void exeButtonPressed(){

		String err_msg = this.getErrorMesssage();

		if(err_msg != null){
			this.alertMessage(err_msg);
			return;
		}

		if("엑셀다운로드".equals(combo_action.getText())){
			this.xlsComboSelected();
		}else if("자료초기화".equals(combo_action.getText())){
			this.checkClearColumn();
		}else if("상담원변경".equals(combo_action.getText())){
			this.checkChangeMember();
		}else if("분류이동".equals(combo_action.getText())){
			this.moveCategory();
		}else if("자료삭제".equals(combo_action.getText())){
			this.deleteData();
		}else if("중복자료제거".equals(combo_action.getText())){

			String dup_opt = "";

			if(dup_check.getSelection()){

				if(check_guest_name.getSelection()){
					dup_opt ="고객명";
				}else if(check_phone_num.getSelection()){
					dup_opt ="전화번호";
				}
			}

			if("".equals(dup_opt)){

				this.alertMessage("중복검사 항목을 선택해주세요.");

				return;
			}

			this.deleteDupData(dup_opt);
		}
	}

	private void deleteDupData(String dup_opt){

		String err_msg = "중복된 자료를 삭제하시겠습니까?";

		boolean open_ok = MessageDialog.openConfirm(
				Display.getCurrent().getActiveShell(), "확인", err_msg);

		if(open_ok){

			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.CLOSE | SWT.MIN);

			int width = 320, height = 220;

			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();

			dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
			dialog.setSize(width, height);

			DupConfirmDialog a_form = new DupConfirmDialog(this, dup_opt);
			a_form.createPartControl(dialog);

			dialog.open();
		}
	}

	private void moveCategory(){

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 380, height = 400;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		long srch_cnt = 0;

		try{
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText().trim());
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}

		System.out.println("srch_cnt:" + srch_cnt);

		CategoryChangeMgrDialog a_form  = new CategoryChangeMgrDialog(this, srch_cnt
				, opener.getGuestCategory());

		a_form.createPartControl(dialog);

		dialog.open();
	}

	private void deleteData(){

		String err_msg = "삭제하시겠습니까?";

		boolean open_ok = MessageDialog.openConfirm(
				Display.getCurrent().getActiveShell(), "확인", err_msg);

		if(open_ok){
			this.removeData();
		}
	}

	private void checkChangeMember(){

		long srch_cnt = 0;

		try{
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText());
		}catch(Exception e1){
			System.out.println("srch_cnt:"+e1);
		}

		System.out.println("srch_cnt:" + srch_cnt);

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 320, height = 370;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		MemberChangeMgrDialog a_form  = new MemberChangeMgrDialog(this, srch_cnt);
		a_form.createPartControl(dialog);

		dialog.open();

	}

	private void checkClearColumn(){

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 320, height = 220;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		ClearConfirmDialog a_form  = new ClearConfirmDialog(this);
		a_form.createPartControl(dialog);

		dialog.open();

	}

	private void xlsComboSelected(){


		// FileDialog의 생성 기본값은 Open
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);

		//FileDialog의 text
		fd.setText("저장");

		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");

		// FileDialog의 FileName text
		fd.setFileName("고객자료_"+today+".csv");

		String[] filterExt = { "*.csv"};

		// FileDialog의 확장자를 필터링합니다.
		fd.setFilterExtensions(filterExt);

		String selected = fd.open();

		if( selected != null) {
			this.downloadXls(selected);
		}//파일선택이 null이 아닐 때...

	}


	private void downloadXls(String file_path){

		String query          = this.generateParam();

		String column="A.cate_01,A.cate_02";

		ColumnInfo col_info = null;

		String title   ="분류1,분류2";


		String arr_col[] = {
					"member_name"
				,"guest_name"
				,"phone_num"
				,"mobile_num"
				,"info16"
				,"fax_num"
				,"email_addr"
				,"birth_day"
				,"last_day"
				,"info01"
				,"info02"

				,"info03"
				,"info04"
				,"info05"
				,"info06"
				,"info07"
				,"info08"
				,"info09"
				,"info10"
				,"info11"
				,"info12"

				,"info13"
				,"info14"
				,"info15"
				,"home_addr"
				,"office_addr"
				,"guest_note"
		};

		String col_name = "";

		for(int zz = 0; zz < arr_col.length; zz++){

			col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);

			if("Y".equals(col_info.getUse_yn())){

				if("home_addr".equals(arr_col[zz])){
					column +=",A.post_code,A.post_addr,A.post_desc";
					title +=",우편번호(H),주소(H),상세주소(H)";
				}else if("office_addr".equals(arr_col[zz])){
					column +=",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title +=",우편번호(O),주소(O),상세주소(O)";
				}else{

					if("last_day".equals(col_info.getColumn_name())){
						column +=","+col_info.getColumn_name();
					}else{
						column +=",A."+col_info.getColumn_name();
					}


					title +=","+col_info.getShow_name();
				}
			}
		}

		try{
			query += "&column=" + URLEncoder.encode(column,"UTF-8");
			query += "&title=" + URLEncoder.encode(title,"UTF-8");
		}catch(Exception e1){

		}


		String req_path = "http://"	+ DEFINE.LOGIN_URL+ "/CRM/guest_list_mgr_xls.jsp";

		System.out.println("param:" + query);

		String rtn_data = "";

		//내부에서 사용될 변수들
		HttpURLConnection        conn = null;
		BufferedInputStream      bis = null;
		ByteArrayOutputStream    baos = null;
		BufferedWriter           bw = null;
		FileOutputStream         fos = null;

		//다운로드 여부
		boolean                  down_ok = false;

		int                      len = 8192;
		byte                     buf[] = null;

		//버퍼 읽기에 사용하는 변수들
		int char_num      = 0; //읽어 온 바이트수
		int read_num      = 0;
		boolean w_blan    = true; //true면 계속

		try{

			fos = new FileOutputStream(file_path);

			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			bw.write(query);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			bis         = new BufferedInputStream(conn.getInputStream());
			baos        = new ByteArrayOutputStream();

			//받은 내용을 그대로 파일에 기록
			while(w_blan){

				buf      = new byte[len];
				char_num = bis.read(buf);

				if(char_num < 0){
					w_blan = false;
					fos.close();
					down_ok = true;
					break;
				}

				fos.write(buf, 0, char_num);

			}

		}catch(Exception e1){
			System.out.println("e1:" + e1);

		}finally{
			try{
				if (bis != null) bis.close();
			}catch(Exception e1){

			}
			try{
				if (fos != null) fos.close();
			}catch(Exception e1){

			}

			try{
				if (bw != null) bw.close();
			}catch(Exception e1){

			}
		}

		if(down_ok){

			file_path = StrUtil.replaceStr(file_path, "\\", "/");

			int tmp_num01 = file_path.lastIndexOf("/");

			if(tmp_num01 > 0){

				String dir_path = file_path.substring(0, tmp_num01+1);

				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");

				try {
					Runtime rt = Runtime.getRuntime();
					rt.exec("explorer.exe  " + dir_path);
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		}



		return;
	}

	private String getErrorMesssage(){

		String err_msg = null;

		long srch_cnt = 0;

		try{
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText());
		}catch(Exception e1){
		}

		if(srch_cnt == 0){
			err_msg = "조건 검색을 실행해 주세요.";
		}


		return err_msg;
	}

	private String  arr_column_type[] = new String[27];

}
