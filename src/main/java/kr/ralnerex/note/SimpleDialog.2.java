package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog 
implements
IPhoneStatusListener,
IDateTimeLabel,
IDateTime,
IOpenerPost,
IOfficeParent,
IOpenerRefresh,
IOpenerGoods
{
	private NoteMainTray mother;
	
	private Shell simple_shell;

	private Text txt_m_name;
	private CCombo combo_m_gubun;
	private Text txt_m_memo;
	private Text txt_x_name;
	private CCombo combo_x_gubun;
	private Composite comp_m_exe_comp;
	private Text txt_x_comment;
	private Text txt_x_memo;
	private TableViewer memo_viewer;
	private CTabFolder exe_sub_tab;

	
	private void memoCommonButtonPressed()
	{
		// The MemoInfo being edited is stored as the combo's data. If none is set, nothing happens
		// and no message is shown.
		MemoInfo m_info = (MemoInfo) combo_m_gubun.getData();
		if(m_info == null){
			return;
		}
		
		String  m_name = txt_m_name.getText().trim();
		String m_gubun = combo_m_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}
		String  m_memo = txt_m_memo.getText().trim();
		
		String param = "memo_idx="+m_info.getMemo_idx();
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		
		try{
			param += "&member_name="+URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun="+URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc="+URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_type="+URLEncoder.encode(m_info.getMemo_type(), "UTF-8");
		}catch(Exception e){}
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/memo_add.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		// Chunk size 8192 bytes (1024 << 3).
		int len = 1024 << 3;
		byte[] buf = null;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			
			// Called from a button listener, so this request runs on the UI thread. The window can
			// freeze for up to 5 s while connecting and 10 s on each read.
			conn.setReadTimeout(10000);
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
			
			// Reading the status forces the request to complete before the body is read. On an
			// error status getInputStream throws, the catch below runs and rtn_data stays empty,
			// so the save is reported as failed.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			// Collects every chunk until read returns -1, then decodes the whole body as UTF-8 at
			// once. This keeps a multibyte character that is split across two chunks intact.
			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0){
						w_blan = false;
						continue;
					}
					baos.write(buf, 0, cur_num);
					continue;
				}
				
				byte[] base_body = baos.toByteArray();
				
				baos.close();
				
				rtn_data = new String(base_body,"UTF-8");
				
				break;
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{
				bis.close();
			}catch(Exception e1){
			}
			try{
				baos.close();
			}catch(Exception e1){
			}
			try{
				bw.close();
			}catch(Exception e1){
			}
		}

		// Any response containing "OK" anywhere counts as success. An empty body from a failed
		// request never does.
		if(rtn_data.indexOf("OK") >= 0){
			alertDialog("저장하였습니다.");
			// The row's MemoInfo is changed only after the server confirms. tmp_info holds the
			// pending values, so a failed save leaves the list as it was.
			m_info.setMember_name(tmp_info.getMember_name());
			m_info.setMemo_gubun(tmp_info.getMemo_gubun());
			m_info.setMemo_desc(tmp_info.getMemo_desc());
			refreshMemoViewer();
		}else{
			alertMessage("저장실패.");
		}
		return;
	}
	
	/**
	 * refresh(true) also updates the labels of existing rows, so values edited in place on a
	 * MemoInfo are shown. asyncExec runs this after the current event handler returns.
	 */
	private void refreshMemoViewer()
	{
		try{
			if(simple_shell != null && !simple_shell.isDisposed()){
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){

					// 뷰어 갱신은 UI 스레드에서 실행
					tmp_display.asyncExec(new Runnable(){
						public void run() {
							try{
								memo_viewer.refresh(true);
							}catch(Exception e){
							}
						}
					});
				}
			}
		}catch(Exception e1){
			System.out.println("refreshMemoViewer:"+e1);
		}
		return;
	}
	
	// 처리탭 하위 탭 생성 함수
	private void createMemoExeTab(Composite main_comp)
	{
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		
		main_comp.setLayout(top_layout);
		
		GridData comp_layout = new GridData(GridData.FILL_BOTH);
		main_comp.setLayoutData(comp_layout);
		
		// Tab order matters: index 1 must stay the history tab, because exeSubTabChanged checks
		// for it.
		exe_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		GridData tab_layout = new GridData(GridData.FILL_BOTH);
		exe_sub_tab.setLayoutData(tab_layout);
		
		exe_sub_tab.setTabHeight(22);
		exe_sub_tab.setBorderVisible(false);
		
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		colors[2] = colors[0];
		
		// The gradient takes one percent fewer than colors. Here the color changes at 4% and at
		// 60% of the tab height, and true makes it vertical.
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		
		exe_sub_tab.setSelectionBackground(colors,percents,true);
		
		exe_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(33));

		exe_sub_tab.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				exeSubTabChanged();
			}
		});
		
		// 첫번째 탭 생성
		CTabItem default_item = new CTabItem(exe_sub_tab, SWT.NONE);
		default_item.setText("처리상담");
		
		Composite default_comp = new Composite(exe_sub_tab, SWT.NONE);
		
		createMemoExeData(default_comp);
		
		default_item.setControl(default_comp);

		// 두번째 탭 생성
		CTabItem detail_item = new CTabItem(exe_sub_tab, SWT.NONE);
		detail_item.setText("처리이력");
		
		Composite detail_comp = new Composite(exe_sub_tab, SWT.NONE);
		
		createMemoExeList(detail_comp);
		
		detail_item.setControl(detail_comp);
		
		// Selecting in code sends no selection event, so exeSubTabChanged does not run here.
		exe_sub_tab.setSelection(0);
	}
	
	// 처리상담 탭 입력화면 생성 함수
	private void createMemoExeData(Composite main_comp)
	{
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		// Five columns. Row 1 is label, name, label, combo, button. Rows 2 and 3 are a label plus
		// a control spanning 4. The memo text spans all 5.
		top_layout.numColumns = 5;
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		CLabel dummy_label = null;
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_x_name = new Text(main_comp, SWT.BORDER);
		// Switches input to Korean whenever the field gains focus.
		txt_x_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_x_name.setLayoutData(gd_txt);
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);
		
		combo_x_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_x_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if(gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		// The choices come from the comma-separated "memo_gubun" code value. If tokenFilter
		// returns null, the combo stays empty and saving is blocked by the empty-gubun check.
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if(arr_gubun != null){
			combo_x_gubun.setItems(arr_gubun);
		}
		
		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				memoExeButtonPressed();
			}
		});
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 처리 ");
		TableUtil.colorWhiteGray(dummy_label);
		
		comp_m_exe_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		gd_exe.horizontalSpan = 4;
		comp_m_exe_comp.setLayoutData(gd_exe);
		comp_m_exe_comp.setLayout(new RowLayout());
		
		// 처리구분 코드값으로 라디오버튼 생성
		String exe_status = "";
		CodeInfo exe_status_code = mother.code_hash.get("memo_exe");
		if(exe_status_code != null){
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		// One radio per "memo_exe" entry. The selected radio's label is sent as memo_exe, so the
		// label text is the value stored.
		for(int zz = 0; arr_exe != null && zz < arr_exe.length; zz++){
			Button btn_add = new Button(comp_m_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(comp_m_exe_comp);
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("코멘트");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_x_comment = new Text(main_comp, SWT.BORDER);
		txt_x_comment.setLayoutData(gd_exe);
		txt_x_comment.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_comment.getShell());
			}
		});
		
		txt_x_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_x_memo.setLayoutData(gd_memo);
		txt_x_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_memo.getShell());
			}
		});
	}
	
	// 상담 입력
	// 상담 수정버튼 누를때 발생
	private void memoExeButtonPressed()
	{
		// Checks run in this order: selected row, comment, gubun, then process type. The name and
		// memo may be empty.
		MemoInfo one_info = null;

		ISelection selection = memo_viewer.getSelection();
		if(selection != null && !selection.isEmpty()){
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof MemoInfo){
				one_info = (MemoInfo) obj;
			}
		}
		if(one_info == null){
			alertMessage("선택상담내역을 확인해주세요.");
			return;
		}
		
		String  m_comment = txt_x_comment.getText().trim();
		if("".equals(m_comment)){
			alertMessage("코멘트를 입력해주세요.");
			return;
		}

		String  m_name = txt_x_name.getText().trim();
		
		String m_gubun = combo_x_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}
		
		String  m_memo = txt_x_memo.getText().trim();
		
		String m_exe = "";
		// Only Button children are checked, and the first selected one wins. Radios in one
		// composite allow a single selection.
		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		Button one_btn = null;
		for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++){
			if(!(arr_ctrl[zz] instanceof Button)){
				continue;
			}
			one_btn = (Button) arr_ctrl[zz];
			if(!one_btn.getSelection()){
				continue;
			}
			m_exe = one_btn.getText();
			break;
		}
		if("".equals(m_exe)){
			alertMessage("처리구분을 선택해주세요.");
			return;
		}
		
		// memo_idx is appended without encoding. The other fields are URL-encoded as UTF-8.
		String param = "memo_idx="+one_info.getMemo_idx();
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		tmp_info.setMemo_exe(m_exe);
		
		try{
			param += "&member_name="+URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun="+URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc="+URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_exe="+URLEncoder.encode(m_exe, "UTF-8");
			param += "&comment="+URLEncoder.encode(m_comment, "UTF-8");
			param += "&memo_type="+URLEncoder.encode(one_info.getMemo_type(), "UTF-8");
		}catch(Exception e){}
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/memo_add.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		// Same request as memoCommonButtonPressed, plus memo_exe and comment.
		int len = 1024 << 3;
		byte[] buf = null;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setReadTimeout(10000);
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
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0){
						w_blan = false;
						continue;
					}
					baos.write(buf, 0, cur_num);
					continue;
				}
				
				byte[] base_body = baos.toByteArray();
				
				baos.close();
				
				rtn_data = new String(base_body,"UTF-8");
				
				break;
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{
				bis.close();
			}catch(Exception e1){
			}
			try{
				baos.close();
			}catch(Exception e1){
			}
			try{
				bw.close();
			}catch(Exception e1){
			}
		}

		try{
			if(rtn_data.indexOf("OK") >= 0){
				alertDialog("저장하였습니다.");
				one_info.setMember_name(tmp_info.getMember_name());
				one_info.setMemo_gubun(tmp_info.getMemo_gubun());
				one_info.setMemo_desc(tmp_info.getMemo_desc());
				one_info.setMemo_exe(tmp_info.getMemo_exe());
				refreshMemoViewer();
			}else{
				alertMessage("저장실패.");
			}
		}catch(Exception e1){
			System.out.println("memoExeButtonPressed:"+e1);
		}
		return;
	}

	// 상담입력 처리이력 탭 선택이벤트 (처리이력 탭 선택시 아래 함수로 넘어옴)
	// 고객에 속한 상담목록 선택하고 난 후 처리이력 탭 선택하면 처리이력 새로고침
	private void exeSubTabChanged()
	{
		try{
			MemoInfo one_info = null;

			ISelection selection = memo_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof MemoInfo){
					one_info = (MemoInfo) obj;
				}
			}
			if(one_info == null){
				return;
			}
			// 탭 선택값이 1 인지 체크 후 changeHistoryList() 실행
			if(exe_sub_tab.getSelectionIndex() == 1){
				changeHistoryList(one_info.getMemo_idx());
			}else{
				return;
			}
		}catch(Exception e) {
		}
	}
}
