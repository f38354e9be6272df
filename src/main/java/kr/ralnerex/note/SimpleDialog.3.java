package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Memo panel of the tray dialog. mother supplies the code lists (code_hash), the staff names
 * (arr_member) and the user's admin level used below.
 */
public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {

	private NoteMainTray mother;

	private Shell simple_shell;
	
	private Composite memo_right_panel;
	private StackLayout memo_stack;
	private Composite memo_common_stack; // 기본 메모 화면
	private Composite memo_exe_stack; // 메모 처리 결과 화면

	// 일반 메모
	private Text txt_m_name;	// 고객명
	private CCombo combo_m_gubun;	// 고객구분
	private Text txt_m_memo;		// 메모
	
	private CCombo memo_page_combo;
	private int memo_per_page;
	private int memo_cur_page;
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;

	private TableViewer history_viewer;
	private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();

	private CTabFolder exe_sub_tab;

	// 메모 검색 조건
	private Text txt_memo_begin_day;
	private Text txt_memo_end_day;
	private CCombo memo_search_type_combo;
	private CCombo memo_search_commbon_combo;
	private CCombo memo_search_exe_combo;
	private CCombo memo_search_member_combo;
	private Text txt_memo_guest_name;


	/**
	 * 메모 처리 이력 테이블 생성
	 * 
	 * @param list_comp 부모
	 */
	private void createMemoExeList(Composite list_comp) {
		

		GridLayout tmp_layout = new GridLayout();
		tmp_layout.horizontalSpacing = 0;
		tmp_layout.marginTop = 0;					
		tmp_layout.marginBottom = 0;
		tmp_layout.marginRight = 0;
		tmp_layout.marginLeft = 0;		
		tmp_layout.marginWidth = 5;					
		tmp_layout.marginHeight = 0;
		tmp_layout.verticalSpacing = 0;				
		tmp_layout.numColumns = 1;
		list_comp.setLayout(tmp_layout);
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(list_comp);	// 배경색 적용		
		
		// 기본 패널
		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));			

		TableUtil.colorWhiteGray(main_comp);	// 배경색 적용
		
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		
		// 리스트 테이블 생성
		Table table = new Table(main_comp, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		history_viewer = new TableViewer(table);
		history_viewer.getTable().setHeaderVisible(true);
		history_viewer.getTable().setLinesVisible(true);			
	    // TableViewer 기반의 TableColumnLayout 구성
		TableColumnLayout tc_layout = new TableColumnLayout();
		// TableColumnLayout is set on main_comp, which holds only this table, and sizes its
		// columns from the weights below.
		main_comp.setLayout(tc_layout);
            
		// table 헤더 구성
		// 이력에는 날짜/상담자/처리/코멘트 표시
		String[] arr_name = {"날짜", "상담자", "처리", "코멘트"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		// Weights, not pixels: 100:80:80:180 of 440 gives the date column about 23% of the width.
		// The three arrays must have the same length as arr_name.
		int[] arr_width = {100, 80, 80, 180};

		for(int ii=0; ii<arr_name.length; ii++){
			(new TableColumn(history_viewer.getTable(), arr_align[ii])).setMoveable(true);
			// The column is created just above in index order, so getColumn(ii) returns that
			// column.
			history_viewer.getTable().getColumn(ii).setText(arr_name[ii]);
	    	tc_layout.setColumnData(history_viewer.getTable().getColumn(ii), new ColumnWeightData(arr_width[ii]));
		}

		history_viewer.setLabelProvider(new MemoHistoryProvider());
		history_viewer.setContentProvider(new ArrayContentProvider());

	}

	/**
	 * 실시간으로 이력 조회
	 * @param memo_idx
	 */
	private void changeHistoryList(long memo_idx){

		if(memo_idx > 0){

			// Sent as the form body, e.g. memo_idx 42 gives "&memo_idx=42". Only positive indexes
			// are requested; zero or negative clears the table without a call.
			String param = "&memo_idx=" + memo_idx;
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_history.jsp";
			System.out.println("req_path:" + req_path);

			String rtn_data = ""; // 응답
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192; // 8K
			byte[] buf = null;

			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
				// Connect waits up to 5 s and each read up to 10 s. A timeout lands in the catch
				// and ends with an empty list.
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
				bw.close(); bw = null;
												
				// Forces the request to complete before reading. On an error status,
				// getInputStream throws, the catch below runs, and rtn_data stays "".
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(true){
					if(!w_blan){
						break;
					}
					buf = new byte[len];
					// Reads until end of stream (-1); each chunk is copied up to cur_num bytes
					// only, so a short last read adds no padding.
					cur_num = bis.read(buf);
					if(cur_num < 0){
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				// The body is decoded as UTF-8 after all bytes arrive, so a multibyte character
				// split across two reads is not broken.
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception e1){
				System.out.println("e1:" + e1);
			}finally{
				try{if(bis != null){bis.close();}}catch(Exception e1){}
				try{if(baos != null){baos.close();}}catch(Exception e1){}
				try{if(bw != null){bw.close();}}catch(Exception e1){}
			}

			// 응답결과에서 리스트 업데이트
			try{
				// Runs even after a failed request. With rtn_data "", no history_info is found, so
				// the list is cleared and the viewer shows an empty table.
				parseHistoryList(rtn_data);
			}catch(Exception e2){}			

		}else{
			// 목록 비움
			try{						
				history_list.clear();
				history_viewer.setInput(null);
			}catch(Exception e2){}
		}


	}
	
	
	/**
	 * 주어진 이력 리스트 수정 
	 * 
	 */
	private void parseHistoryList(String xml_data){					
		
		try{						

			// Cleared first, so a reply with no history_info records leaves the list empty. A null
			// xml_data throws here and is only printed by the outer catch.
			history_list.clear();

			MemoHistory one_info = null;
			boolean w_blan = true;
			long zz = 0;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;				

			// XML 내용에서 상세 값 추출하여 상세 변수에 저장
			if(xml_data.indexOf("history_info") >= 0){
				while(true){
					if(!w_blan){
						break;
					}
					cur_num = xml_data.indexOf("<history_info>", begin_num);
					if(cur_num < 0){
						break;
					}
					// Only advancing past cur_num matters here: the next indexOf starts after this
					// tag's opening, so each record is found once and the loop ends when no later
					// tag remains.
					begin_num = cur_num + 8; // 비교 포인터 이동
					one_info = new MemoHistory();
					
					// Each field is looked up from this record's offset cur_num. A missing or
					// non-numeric index becomes 0 instead of dropping the record.
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_idx"); tmp_long = 0;
					try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
					one_info.setExe_idx(tmp_long);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx"); tmp_long = 0;
					try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
					one_info.setMemo_idx(tmp_long);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
					one_info.setReq_date(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
					one_info.setMemo_exe(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "comment");
					one_info.setComment(tmp_str);
					
					history_list.add(one_info);
				} // end of while	
			} // end of if			
			
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				// Parsing may run off the UI thread, so the viewer is updated through asyncExec.
				// The viewer is given a toArray copy, not history_list itself.
				tmp_display.asyncExec(new Runnable() {
	    			public void run() {
						try{		
							if(!history_list.isEmpty()){
								Object[] arr_data = history_list.toArray();
								history_viewer.setInput(arr_data);
							}else{
								// 목록 비움
								history_viewer.setInput(null);
							}
							
						}catch(Exception e1){}
					}
				});

			} // end of if - display


		}catch(Exception e1){
			System.out.println("parseHistoryList:" + e1);
		}



	} // end of parseHistoryList

	/**
	 * 요청에 따른 세부 화면 보여주기
	 * @param req_data
	 */
	private void refreshMemoLayout(String req_data){

		try{
			if("exe".equals(req_data)){
				// "exe" shows the result screen opened on its first sub-tab. Any other value,
				// including null, shows the common memo screen.
				memo_stack.topControl = memo_exe_stack;
				exe_sub_tab.setSelection(0);
			}else{
				memo_stack.topControl = memo_common_stack;
			}

			// StackLayout only shows the new topControl after the parent is laid out again.
			try{memo_right_panel.layout();}catch(Exception e3){System.out.println("CallLogDialog 6 e3:" + e3);}

		}catch(Exception e1){}


	} // end of refreshMemoLayout
	
	/**
	 * 메모 서브탭 초기화
	 */
	private void memoSubTabClear(){
		
		try{
			// 공통 메모
			memo_stack.topControl = memo_common_stack;
			try{memo_right_panel.layout();}catch(Exception e3){System.out.println("CallLogDialog 6 e3:" + e3);}

			txt_m_name.setText("");
			txt_m_memo.setText("");
			combo_m_gubun.select(0);
			
		}catch(Exception e){}
		
		
	} // end of memoSubTabClear	

	/**
	 * 메모 리스트 상위 패널 생성
	 * 
	 * @param main_comp
	 */
	private void createMemoListUp(Composite main_comp){

		GridLayout tmp_layout = new GridLayout();
		tmp_layout.horizontalSpacing = 0;
		tmp_layout.marginTop = 0;					
		tmp_layout.marginBottom = 0;
		tmp_layout.marginRight = 0;
		tmp_layout.marginLeft = 0;		
		tmp_layout.marginWidth = 5;					
		tmp_layout.marginHeight = 0;
		tmp_layout.verticalSpacing = 0;				
		// Bottom row of four cells: page size combo, count label, previous, next. The table area
		// above spans all four.
		tmp_layout.numColumns = 4;
		main_comp.setLayout(tmp_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);


		// 테이블과 하단 패널
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginTop = 0;					
		top_layout.marginBottom = 0;
		top_layout.marginRight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginWidth = 0;					
		top_layout.marginHeight = 0;
		top_layout.verticalSpacing = 0;			
		top_layout.numColumns = 1;		

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;

		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout);
		memo_table_comp.setLayoutData(gd_table);		

		// 메모 검색 정보 

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginTop = 5;					
		top_layout2.marginBottom = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginWidth = 0;					
		top_layout2.marginHeight = 0;
		top_layout2.verticalSpacing = 0;			
		top_layout2.numColumns = 9;	

		GridData gd_search = new GridData(GridData.FILL_HORIZONTAL);
		gd_search.horizontalSpan = 4;

		Composite memo_search_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_search_comp.setLayoutData(gd_search);
		memo_search_comp.setLayout(top_layout2);

		// 시작일 표시
		txt_memo_begin_day = new Text(memo_search_comp, SWT.BORDER);

		// 날짜 선택
		Button btn_begin_day = new Button(memo_search_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		btn_begin_day.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_memo_begin_day);		
			}						
		});

		CLabel dummy = new CLabel(memo_search_comp, SWT.NONE);
		dummy.setText(" ~ ");

		// 종료일 표시
		txt_memo_end_day = new Text(memo_search_comp, SWT.BORDER);

		// 날짜 선택
		Button btn_end_day = new Button(memo_search_comp, SWT.PUSH);					
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {				
			
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_memo_end_day);		
			}				
			
		});

		// 오늘버튼
		Button btn_today = new Button(memo_search_comp, SWT.PUSH);					
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {	
			public void widgetSelected(SelectionEvent e) {
				// 시작일/종료일 모두 당일로 표시
				txt_memo_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_memo_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}					
		});

		// 당일설정
		txt_memo_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_memo_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

		dummy = new CLabel(memo_search_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_memo_search = new Button(memo_search_comp, SWT.PUSH);					
		btn_memo_search.setText(" 검색 ");
		btn_memo_search.addSelectionListener(new SelectionAdapter() {				
			//스레드 실행
			public void widgetSelected(SelectionEvent e) {								
				getMemoListFromThread();
			}				
		});

		// 검색 설정 2
		top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginTop = 5;					
		top_layout2.marginBottom = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginWidth = 0;					
		top_layout2.marginHeight = 0;
		top_layout2.verticalSpacing = 0;			
		top_layout2.numColumns = 6;	

		Composite memo_checkbox_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_checkbox_comp.setLayoutData(gd_search);
		memo_checkbox_comp.setLayout(top_layout2);

		// 메모 유형
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("유형");

		memo_search_type_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_type_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		String[] arr_type = {"일반", "처리", "문자", "전체"};
		memo_search_type_combo.setItems(arr_type);		
		// Index 3 is "전체"; the order of arr_type must stay in step with this default.
		memo_search_type_combo.select(3);

		// 메모 구분
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("구분");

		memo_search_commbon_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_commbon_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 처리 여부
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("처리");

		memo_search_exe_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_exe_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 콤보 리스트 설정
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if(arr_gubun != null){
			memo_search_commbon_combo.setItems(arr_gubun);
		}
		memo_search_commbon_combo.add("전체");
		// The code list from memo_gubun comes first and "전체" is always appended last, so the last
		// index always means no filter, even when the code is absent.
		memo_search_commbon_combo.select(memo_search_commbon_combo.getItemCount()-1);

		// 메모 처리 상태 구분
		String exe_status = "";
		CodeInfo exe_status_code = mother.code_hash.get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		if(arr_exe != null){
			memo_search_exe_combo.setItems(arr_exe);
		}
		memo_search_exe_combo.add("전체");
		// Same rule as the category combo: the memo_exe codes come first and "전체" is the last item
		// and the default.
		memo_search_exe_combo.select(memo_search_exe_combo.getItemCount()-1);


		// 메모 검색 정보 
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginTop = 5;					
		top_layout3.marginBottom = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginWidth = 0;					
		top_layout3.marginHeight = 0;
		top_layout3.verticalSpacing = 0;			
		top_layout3.numColumns = 4;		

		Composite memo_sub_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_sub_comp.setLayoutData(gd_search);
		memo_sub_comp.setLayout(top_layout3);

		// 고객명 검색
		dummy = new CLabel(memo_sub_comp, SWT.NONE);
		dummy.setText("고객명");

		txt_memo_guest_name = new Text(memo_sub_comp, SWT.BORDER);
		txt_memo_guest_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_memo_guest_name.addKeyListener(new KeyListener(){					

			@Override
			public void keyPressed(KeyEvent key_event) {
				// Both CR and LF are accepted, so Enter starts the search whichever character the
				// platform reports.
				if(key_event.character == SWT.CR || key_event.character == SWT.LF){
					getMemoListFromThread();
				}												
			}

			@Override
			public void keyReleased(KeyEvent key_event) {}					
		});
		txt_memo_guest_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event event){						
				// Called on every focus-in, so returning to this field puts the shell back into
				// Korean input mode.
				TableUtil.setImeModeKr(txt_memo_guest_name.getShell());
			}
		});

		// 상담원 검색
		dummy = new CLabel(memo_sub_comp, SWT.NONE);
		dummy.setText("상담원");

		memo_search_member_combo = new CCombo(memo_sub_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_member_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 상담원 콤보에 이름 목록 표시
		if(mother.arr_member != null){
			memo_search_member_combo.setItems(mother.arr_member);
		}
		memo_search_member_combo.add("전체");
		// "전체" stays last and selected, so a 상담원 user, whose combo is hidden below, always
		// searches with this default.
		memo_search_member_combo.select(memo_search_member_combo.getItemCount()-1);
		
		// 상담원 모드에서는 숨김
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())){
			dummy.setVisible(false);
			memo_search_member_combo.setVisible(false);
		}

		// 테이블 영역
		Composite memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);			

		// 테이블 공통 구조 제작
		createMemoListLeftTable(memo_table_comp_sub);					

		// 페이지별 정보 표시
		// 콤보
		memo_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = {"20", "50", "100"};
		memo_page_combo.setItems(arr_page);
		memo_page_combo.select(0);	
		memo_page_combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){

				// 페이지당 표시 개수 변경
				int tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(memo_page_combo.getText());										
				}catch(Exception e1){}
				// A failed parse yields 0, and anything under 5 keeps the old page size. Any
				// change still restarts at page 1 and reloads.
				if(tmp_num >= 5){
					memo_per_page = tmp_num;
				}							
				memo_cur_page = 1;
				getMemoListFromThread();
			}
		});

		// 현재 위치 정보 표시
		memo_count_label = new CLabel(main_comp, SWT.NONE);
		memo_count_label.setText("");
		memo_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(memo_count_label);

		// 버튼들
		memo_prev_btn = new Button(main_comp, SWT.PUSH);
		memo_prev_btn.setText("이전");
		// Both paging buttons start disabled; their handlers change memo_cur_page by one and
		// reload.
		memo_prev_btn.setEnabled(false);
		memo_next_btn = new Button(main_comp, SWT.PUSH);
		memo_next_btn.setText("다음");
		memo_next_btn.setEnabled(false);

		memo_prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				memo_cur_page--;
				getMemoListFromThread();
			}});

		memo_next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				memo_cur_page++;
				getMemoListFromThread();
			}});					


	} // end of method




} // end of class
