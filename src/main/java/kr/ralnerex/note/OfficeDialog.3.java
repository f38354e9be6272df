package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost
, IOpenerGoods, IFindOffice, IOpenerRefresh{
	
	private IOfficeParent opener;
	private Shell office_shell;

	private TableViewer memo_viewer;
	private CCombo memo_page_combo;
	private int memo_per_page;
	private int memo_cur_page;
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;
	private Text txt_m_name;
	private CCombo combo_m_gubun;
	private Text txt_m_memo;
	private Text txt_x_name;
	private CCombo combo_x_gubun;
	private Composite comp_m_exe_comp;
	private Text txt_x_comment;
	private Text txt_x_memo;
	private Menu memo_del_menu;
	
	
	/**
	 * 메모 실행 버튼 클릭
	 */
	private void memoExeButtonPressed(){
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
		
		String m_comment = txt_x_comment.getText().trim();
		if("".equals(m_comment)){
			alertMessage("코멘트를 입력해주세요.");
			return;
		}
		
		String m_name = txt_x_name.getText().trim();
		
		String m_gubun = combo_x_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}

		String m_memo = txt_x_memo.getText().trim();
		
		String m_exe = "";
		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		for(int z=0; arr_ctrl!=null&&z<arr_ctrl.length; z++){
			if(!(arr_ctrl[z] instanceof Button))
				continue;
			Button one_btn = (Button)arr_ctrl[z];
			if(one_btn.getSelection()){
				m_exe = one_btn.getText();
				break;
			}
		}
		if("".equals(m_exe)){
			alertMessage("처리구분을 선택해주세요.");
			return;
		}

		String param = "memo_idx=" + one_info.getMemo_idx();
		
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		tmp_info.setMemo_exe(m_exe);
		
		try{
			param += "&member_name=" + URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc=" + URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(m_exe, "UTF-8");
			param += "&comment=" + URLEncoder.encode(m_comment, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(one_info.getMemo_type(), "UTF-8");
		}catch(Exception e){
			
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		byte[] buf = null;
		int len = 8192;
		int cur_num = 0;
		int read_num = 0;
		byte[] base_body = null;
		boolean w_blan = true;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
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
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false; break;
				}
				baos.write(buf, 0, cur_num);
			}
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		if(rtn_data.indexOf("OK") >= 0){

			one_info.setMember_name(tmp_info.getMember_name());
			one_info.setMemo_gubun(tmp_info.getMemo_gubun());
			one_info.setMemo_desc(tmp_info.getMemo_desc());
			one_info.setMemo_exe(tmp_info.getMemo_exe());
			refreshMemoViewer();
			
			
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
		
	}
	
	private void refreshMemoViewer(){
		try{
			if(office_shell != null && !office_shell.isDisposed()){
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try{
								memo_viewer.refresh(true);
							}catch(Exception e){}
						}
					});
				}
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}
	}
	
	/**
	 * 메모 일반 버튼 클릭
	 */
	private void memoCommonButtonPressed(){

		MemoInfo m_info = (MemoInfo)combo_m_gubun.getData();
		if(m_info == null)
			return;
		
		String m_name = txt_m_name.getText().trim();
		
		String m_gubun = combo_m_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}

		String m_memo = txt_m_memo.getText().trim();

		String param = "memo_idx=" + m_info.getMemo_idx();
		
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		
		try{
			param += "&member_name=" + URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc=" + URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(m_info.getMemo_type(), "UTF-8");
		}catch(Exception e){
			
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		byte[] buf = null;
		int len = 8192;
		int cur_num = 0;
		int read_num = 0;
		byte[] base_body = null;
		boolean w_blan = true;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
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
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false; break;
				}
				baos.write(buf, 0, cur_num);
			}
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		if(rtn_data.indexOf("OK") >= 0){

			m_info.setMember_name(tmp_info.getMember_name());
			m_info.setMemo_gubun(tmp_info.getMemo_gubun());
			m_info.setMemo_desc(tmp_info.getMemo_desc());
			refreshMemoViewer();
			
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
		
	}
	
	/**
	 * 메모 목록 영역 생성 (테이블과 페이지 이동 버튼)
	 * @param main_comp
	 */
	private void createMemoListLeft(Composite main_comp){

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		{
		Composite memo_table_comp = null;

			GridLayout top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing = 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 1;
			
			GridData gd_table = new GridData(GridData.FILL_BOTH);
			gd_table.horizontalSpan = 4;

			memo_table_comp = new Composite(main_comp, SWT.NONE);
			memo_table_comp.setLayout(top_layout2);
			memo_table_comp.setLayoutData(gd_table);

			Composite memo_table_comp_sub = null;
			memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
			createMemoListLeftTable(memo_table_comp_sub);
		}

		memo_page_combo = new CCombo(main_comp, SWT.READ_ONLY|SWT.BORDER);
		String[] arr_page = {"5", "20", "50"};
		memo_page_combo.setItems(arr_page);
		memo_page_combo.select(0);
		memo_page_combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				int tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(memo_page_combo.getText());
				}catch(Exception e1){}
				if(tmp_num >= 5){
					memo_per_page = tmp_num;
				}
				memo_cur_page = 1;
				
				getMemoListFromThread();
			}
		});

		memo_count_label = new CLabel(main_comp, SWT.NONE);
		memo_count_label.setText("");
		memo_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(memo_count_label);

		memo_prev_btn = new Button(main_comp, SWT.PUSH);
		memo_prev_btn.setText("이전");
		memo_prev_btn.setEnabled(false);

		memo_next_btn = new Button(main_comp, SWT.PUSH);
		memo_next_btn.setText("다음");
		memo_next_btn.setEnabled(false);
		
		memo_prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				memo_cur_page --;
				getMemoListFromThread();
			}
		});
		memo_next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				memo_cur_page ++;
				getMemoListFromThread();
			}
		});
	}
	
	private void getMemoListFromThread(){
		new Thread(){
			public void run(){
				getMemoList();
			}
		}.start();
	}
	
	/**
	 * 메모 테이블 생성
	 * @param main_comp
	 */
	private void createMemoListLeftTable(Composite main_comp){
		
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = null;
		gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;

		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		memo_viewer = new TableViewer(table);

		memo_viewer.getTable().setHeaderVisible(true);
		memo_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
		{
			String[] arr_name = {"날짜", "유형", "구분", "처리", "메모"};
			int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
			int[] arr_width = {90, 60, 60, 80, 180};

			for(int ii=0; ii<arr_name.length; ii++){
				TableColumn tableColumn = new TableColumn(memo_viewer.getTable(), arr_align[ii]);
				tableColumn.setMoveable(true);
				tableColumn.setText(arr_name[ii]);
				tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
			}
		}

		memo_viewer.setLabelProvider(new MemoInfoProvider(getImage("icon/height.gif")));
		memo_viewer.setContentProvider(new ArrayContentProvider());

		memo_viewer.getTable().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				selectMemo();
			}
		});
		
		createMemoMenu();
		memo_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				memo_del_menu.setVisible(true);
			}
		});
		
	}
	
	/**
	 * 메모 팝업 메뉴 생성
	 */
	private void createMemoMenu(){
		MenuItem down_menu = null;
		memo_del_menu = new Menu(new Decorations(memo_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(memo_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				ISelection selection = memo_viewer.getSelection();
				if(selection != null && !selection.isEmpty()){
					deleteMemoConfirm();
				}
			}
		});
	}
	
	private void deleteMemoConfirm(){

		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[8] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		String err_msg = "메모를 삭제하시겠습니까?";
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)){

			ArrayList<MemoInfo> del_list = new ArrayList<MemoInfo>();
			ISelection selection = memo_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				Iterator obj_it = ((IStructuredSelection)selection).iterator();
				Object obj = null;
				MemoInfo s_info = null;
				while(obj_it.hasNext()){
					obj = obj_it.next();
					if(obj != null && obj instanceof MemoInfo){
						s_info = (MemoInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			
			if(!del_list.isEmpty()){
				deleteMemo(del_list);
			}
		}
		
	}
	
}
