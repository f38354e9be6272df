/*
 * Shows call records fetched from an HTTP server in an SWT tab, with a search bar, a paged table,
 * a month calendar and a detail pane. getCallListFromThread copies the search widgets into fields
 * on the UI thread. getCallList then posts a form request on a worker thread, and parseCallList
 * turns the text reply into CallInfo objects and hands them back through asyncExec, where arr_list
 * and the viewer input are replaced. Selecting a row fills the detail fields and sets
 * last_call_info, which the guest-name update relies on. The popup menu deletes the selected rows,
 * and the save/listen button downloads a recording to a chosen file and opens it.
 * createPartControl must run first, since it builds every widget the other methods use.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.DayOffUtil;
import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Implements IOpenerRefresh so the owning dialog can call into this tab, and IDateTime so the date
 * picker opened by dayButtonPressed can write a chosen date back through setDateTime. Widgets are
 * created once; the search snapshot, page state and the current result list are fields shared
 * between the UI thread and short-lived worker threads.
 */
public class CrmCallTab implements IOpenerRefresh, IDateTime {
	//---------------------------
	private CrmDialog opener;					// 나를 생성시킨 클래스 
	/**
	 * Shell of the composite handed to createPartControl. Its Display receives every asyncExec
	 * that carries worker-thread results back, and the alert helpers return without showing
	 * anything while it is null or disposed.
	 */
	private Shell office_shell;
	
	/**
	 * Holds images by path so each icon is loaded once; see getImage.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	//-------------
	private int total_count;
	/**
	 * One-based page number sent to the server. A new search, a calendar day click or Enter in a
	 * search field sets it to 1, and the prev and next buttons move it by one.
	 */
	private int cur_page;
	/**
	 * Rows requested per page. It is also the divisor for the page count in parseCallList, and the
	 * combo handler accepts only values of 5 or more.
	 */
	private int per_page;
	private CCombo page_combo;
	/**
	 * Shows the total reported by the server, not the number of rows on screen.
	 */
	private CLabel count_label;
	/**
	 * Enabled only while cur_page is above 1; set after each list load.
	 */
	private Button prev_btn;
	private Button next_btn;

	// 통화내역 표시용 테이블
	private TableViewer all_viewer = null;
	private String[] arr_column_type;
	private boolean[] sort_all_arr;
	// 보유데이터
	private ArrayList<CallInfo> arr_list = new ArrayList<CallInfo>();
	private int last_sort_num;
	
	//---------- 검색영역
	private Text txt_begin_day; 					// 보낸 일자 -시작
	private Text txt_end_day; 					// 보낸 일자 -끝
	private CCombo search_member_combo;			// 상담원콤보
	private Text txt_guest_name; 				// 고객명
	
	private Text txt_guest_phone; 				// 전화번호
	
	private Button check_dup;					// 중복 표시
	//-------------- 검색조건의 데이터
	private String begin_data;
	/**
	 * With begin_data above, these strings copy the search widgets on the UI thread in
	 * getCallListFromThread. Worker threads then build the request from plain strings instead of
	 * touching SWT widgets, which may only be used from the display thread. The prev and next
	 * buttons reuse the last copy.
	 */
	private String end_data;
	private String member_data;
	private String guest_name_data;
	private String phone_num_data;
	//=======================================
	private Composite detail_comp;
	/**
	 * Seven-column grid of weekday headers and day cells; showMonthData disposes and rebuilds its
	 * children for each month.
	 */
	private Composite cal_comp;
	private Font week_font;						// 요일 글꼴
	private Color week_back_color;				// 요일 배경색
	private Color other_day_color;				// 다른달 일자 색
	/**
	 * Starts at the current date. The month buttons shift it with Calendar.add, and the month
	 * label and calendar grid are derived from it.
	 */
	private Calendar req_cal;						// 요청 날짜
	private Button btn_prev_month;				// 이전월 
	private Button btn_next_month;				// 다음월 
	private CLabel label_month;					// 요청월 
	private String req_day;						// 요청일 -yyyy-MM-dd
	private String req_month;					// 요청월 -yyyy-MM
	
	//--------
	private Text txt_date;						// 통화일
	private Text txt_phone_num;					// 전화번호 
	private Text txt_guest;						// 고객명
	private Text txt_local_num;					// 별칭 
	private Text txt_member;					// 상담원
	private Text txt_time;						// 통화 시간
	private Text txt_call_type;					// 착발신
	private Text txt_status; 					// 상태
	private Text txt_file; 						// 파일명
	
	private CallInfo last_call_info; 	// 선택한 통화내역
	private Button btn_guest_save; 		// 고객명저장
	
	//--------- 통화내역삭제
	private Menu call_del_menu;
	
	//-----------------------------------------
	public CrmCallTab(CrmDialog opener) {
		this.opener = opener;
		req_cal = Calendar.getInstance();
		//--------------
		this.cur_page = 1;
		// Matches the page-size combo's default selection of "100" (index 2) made in
		// createPageTable.
		this.per_page = 100;
	}
	
	/**
	 * Builds the whole tab inside main_comp and must run before any other method that touches
	 * widgets, since every widget field is assigned here or in the methods it calls. The list
	 * panel is created before the detail panel, and the sash weights refer to that order. No list
	 * request is sent here; tabButtonPressed triggers a load.
	 */
	public void createPartControl(Composite main_comp) {
		this.office_shell = main_comp.getShell();
		// Children inherit the shell background instead of painting their own.
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		//------------------
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//---------
		SashForm main_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		main_sash.setLayout(new GridLayout());
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		//----------- 목록
		Composite list_comp = new Composite(main_sash, SWT.NONE);
		//----------- 내용보기
		this.detail_comp = new Composite(main_sash, SWT.NONE);
		//---------- SashForm weights
		//--- list_comp 에 테이블 생성
		createListPanel(list_comp);
		//--- detail_comp 
		createDetailPanel(detail_comp);
		//---------- 가중치 설정
		int sash_rate[] = new int[] {75, 25};
		// Weights pair with the sash children in creation order: 75 for the list panel and 25 for
		// the detail panel. The array length must equal the number of children.
		main_sash.setWeights(sash_rate);
		
	}
	
	//============================================================
	// 검색영역
	private void searchArea(Composite main_comp) {
		// Lays out the search bar in a single grid row: a date range with picker and today
		// buttons, guest name, phone, counselor combo, the duplicate checkbox and the search
		// button. Enter in the name or phone field and the search button each reset to page 1
		// before searching.
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 17;
		//---------
		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		main_comp.setLayout(top_layout3);
		//--------- 날짜
		txt_begin_day = new Text(main_comp, SWT.BORDER);
		Button btn_begin_day = new Button(main_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		// Opens the date picker anchored under the start field; the chosen date comes back through
		// setDateTime.
		btn_begin_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_begin_day);
			}
		});
		//-----
		CLabel dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText(" ~ ");
		txt_end_day = new Text(main_comp, SWT.BORDER);
		Button btn_end_day = new Button(main_comp, SWT.PUSH);
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_end_day);
			}
		});
		// Sets both ends of the range to today in yyyy-MM-dd form without starting a search.
		Button btn_today = new Button(main_comp, SWT.PUSH);
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});
		
		// The initial range is today to today, so the first load lists only today's calls.
		txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		//----- 고객명
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("고객명");
		txt_guest_name = new Text(main_comp, SWT.BORDER);
		GridData gd_search_txt = new GridData();
		gd_search_txt.widthHint = 100;
		txt_guest_name.setLayoutData(gd_search_txt);
		// Enter, reported as CR or LF, starts a fresh search from page 1; other keys only edit the
		// text.
		txt_guest_name.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR || e.character == SWT.LF) {
					cur_page = 1;
					getCallListFromThread();
				}
			}
		});
		// Calls TableUtil.setImeModeKr every time the field gains focus, not just once.
		txt_guest_name.addListener(SWT.FocusIn, new Listener(){
	    	public void handleEvent(Event e){
	    		TableUtil.setImeModeKr(txt_guest_name.getShell());
	    	}
		});
		//----- 전화번호 
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("전화");
		txt_guest_phone = new Text(main_comp, SWT.BORDER);
		txt_guest_phone.setLayoutData(gd_search_txt);
		txt_guest_phone.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR || e.character == SWT.LF) {
					cur_page = 1;
					getCallListFromThread();
				}
			}
		});
		
		//--------- 상담원 
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");
		search_member_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		search_member_combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Counselor names come from the opener when it has them. "전체" is appended after them and
		// selected, so it always sits at the last index. choiceDayCall relies on that position
		// when it resets the combo.
		if(opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);
		//------
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			dummy.setVisible(false);
			search_member_combo.setVisible(false);
		}
		
		//-----------
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//-------------------
		check_dup = new Button(main_comp, SWT.CHECK);
		check_dup.setText("중복");
		// Toggling the checkbox only refilters the rows already loaded; no request is sent.
		check_dup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dupButtonPressed();
			}
		});
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//-------------------
		Button btn_search = new Button(main_comp, SWT.PUSH);
		btn_search.setText(" 검색 ");
		// Starts a new search from page 1 with the current widget values.
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page = 1;
				getCallListFromThread();
			}
		});
	}
	//===============================================================
	// list_comp 에 테이블 생성
	private void createListPanel(Composite main_comp) {
		// Stacks three rows vertically: search bar, table and paging controls. Only the table row
		// grows vertically.
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		//------------- 검색영역 
		Composite search_comp = new Composite(main_comp, SWT.NONE);
		searchArea(search_comp);
		//------------- 목록
		Composite table_comp = new Composite(main_comp, SWT.NONE);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMemoListTable(table_comp);
		//--------------- 하단 페이지 처리부분
		Composite page_comp= new Composite(main_comp, SWT.NONE);
		page_comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createPageTable(page_comp);
	}
	//==========================================================
	// 메모목록 테이블 생성
	private void createMemoListTable(Composite main_comp) {
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;
		main_comp.setLayout(top_layout3);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		//-------------
		Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		// SWT.MULTI lets several rows be selected so the delete menu can send them together; the
		// detail pane reacts only to single selections.
		table.setLayoutData(gd_both);
		//-------------
		this.all_viewer = new TableViewer(table);
		this.all_viewer.getTable().setHeaderVisible(true);
		this.all_viewer.getTable().setLinesVisible(true);
		// 컬럼 설명
		String arr_title[] = new String[]{"날짜","전화","고객","별칭","상담원","통화시간","착발신","상태","파일명"};
		// 컬럼 정렬방법
		int arr_align[] = new int[]{SWT.CENTER, SWT.CENTER, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		// 컬럼 넓이 설정 
		int arr_size[] = new int[]{120,120,120,60,80,60,60,60,180};
		
		// The title, alignment and width arrays are indexed together by column, so all three must
		// keep the same length of nine.
		for(int ii=0; ii<arr_title.length; ii++) {
			// 컬럼 생성
			TableColumn tableColumn = new TableColumn(this.all_viewer.getTable(), arr_align[ii]);
			// 사용자가 컬럼을 이동 가능하게 변경
			tableColumn.setMoveable(true);
			// 컬럼 타이틀명 지정
			tableColumn.setText(arr_title[ii]);
			// 컬럼 넓이 지정 
			tableColumn.setWidth(arr_size[ii]);
		}
		
		// Cell text and images come from CallInfoMgrProvider, which is given the icon cached
		// through getImage.
		this.all_viewer.setLabelProvider(new CallInfoMgrProvider(getImage("icon/height.gif")));
		// Rows are the elements of the Object[] passed to setInput; setInput(null) empties the
		// table.
		this.all_viewer.setContentProvider(new ArrayContentProvider());
		
		//------------ 한줄 체크 
		this.all_viewer.getTable().addListener(SWT.Selection, new Listener(){
			// With more than one row selected, the detail pane keeps showing the previous row and
			// last_call_info is left unchanged.
			public void handleEvent(Event e) {
				ISelection selection = all_viewer.getSelection();
				if(selection == null || selection.isEmpty()) {
					return;
				}
				// 선택한 항목 수 
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1) {
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CallInfo) {
						CallInfo one_info = (CallInfo)obj;
						selectCall(one_info);
					}
				}
			}
		});
		
		// 팝업 메뉴 생성 -아이템들이 생성되어 있음
		createCallMenu();
		
		// Shows the popup on any context-menu request; the delete item itself checks that
		// something is selected.
		this.all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				call_del_menu.setVisible(true);
			}
		});
		
		//---------------- 더블 클릭 처리 
		this.all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			// Uses the first selected row. A guest_idx of 0, which parseCallList assigns when the
			// field is missing or not numeric, opens no guest window.
			public void doubleClick(DoubleClickEvent event) {
			    ISelection selection = event.getSelection();
			    Object[] arr_obj = ((IStructuredSelection)selection).toArray();
			    if(arr_obj[0] instanceof CallInfo) {
			    	CallInfo one_info = (CallInfo)arr_obj[0];
			    	if(one_info.getGuest_idx() > 0) {
			    		openOfficeInfo(one_info.getGuest_idx());
			    	}
			    }
			}
		});
	}
	
	//========================================================
	// 테이블에서 한줄 선택시 
	private void selectCall(CallInfo one_info) {
		//---------
		this.last_call_info = one_info;
		// last_call_info now points to this row, so the guest-name save button becomes usable. New
		// searches and day clicks clear both again.
		this.btn_guest_save.setEnabled(true);
		this.txt_date.setText(one_info.getReg_date());
		String phone_num = one_info.getGuest_phone();
		// The stored number is passed through StrUtil.getPhoneNumber before display.
		phone_num = StrUtil.getPhoneNumber(phone_num);
		this.txt_phone_num.setText(phone_num);
		this.txt_guest.setText(one_info.getGuest_name());
		this.txt_local_num.setText(one_info.getAlias());
		this.txt_member.setText(one_info.getMember_name());
		// call_time is a count of seconds shown with the 초 suffix; for example, 75 becomes "75 초".
		this.txt_time.setText(one_info.getCall_time() + " 초");
		// Only "out" and "in" are mapped; any other call_type leaves the field with the text it
		// already had.
		if("out".equals(one_info.getCall_type())) {
			this.txt_call_type.setText("발신");
		} else if("in".equals(one_info.getCall_type())) {
			this.txt_call_type.setText("수신");
		}
		// Any status other than "ok", including an empty one, is shown as 부재중.
		if("ok".equals(one_info.getCall_status())) {
			this.txt_status.setText("통화");
		} else {
			this.txt_status.setText("부재중");
		}
		
		this.txt_file.setText(one_info.getFile_name());
	}
	//=======================================================================
	// 통화내역 삭제 팝업 메뉴 
	private void createCallMenu() {
		MenuItem down_menu = null;
		// The popup menu has one push item. Selecting it with an empty selection does nothing;
		// otherwise deleteCallConfirm checks permission and asks for confirmation.
		this.call_del_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(call_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if(selection == null || selection.isEmpty()) {
					return;
				}
				// 확인후 삭제 
				deleteCallConfirm();
			}
		});
	}
	//=====================================================
	// 통화내역 삭제 확인
	private void deleteCallConfirm() {
		
		// The permission check applies only to the 상담원 level. If member_auth is exactly 15
		// characters and its character at index 5 is 'N', deletion is refused. For example,
		// "YYYYYNYYYYYYYYY" is refused, while an empty string or a string of any other length
		// skips the check.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[5] == 'N') {
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		String err_msg = "통화내역을 삭제하시겠습니까?";
		// After confirmation, each CallInfo in the selection is collected in selection order;
		// other element types are skipped.
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<CallInfo> del_list = new ArrayList<CallInfo>();
			ISelection selection = all_viewer.getSelection();
			if(selection != null && !selection.isEmpty()) {
				Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
				Object obj;
				while(obj_it.hasNext()) {
					obj = obj_it.next();
					if(obj == null || !(obj instanceof CallInfo)) {
						continue;
					}
					CallInfo s_info = (CallInfo)obj;
					del_list.add(s_info);
				}
			}
			// No request is made when the selection held no CallInfo.
			if(!del_list.isEmpty()) {
				deleteCall(del_list);
			}
		}
	}
	//======================================================
	// 통화 내역 삭제 
	private void deleteCall(ArrayList<CallInfo> del_list) {
		//---------
		int line_size = del_list.size();
		//----------------
		String param = "req_mode=delete";
		// Sends every selected call_idx in one POST body by repeating the key; for example, rows 7
		// and 9 give "req_mode=delete&call_idx=7&call_idx=9". The request runs on the calling
		// thread, which is the UI thread for the menu, so the window waits for the reply. Success
		// means "OK" appears anywhere in the UTF-8 reply.
		CallInfo[] arr_call = new CallInfo[line_size];
		del_list.toArray(arr_call);
		for(int zz=0; (arr_call!=null) && zz<arr_call.length; zz++) {
			param += "&call_idx=" + arr_call[zz].getCall_idx();
		}
		//----------------
		String req_path = "http://"+DEFINE.LOGIN_URL +"/CRM/call_delete.jsp";
		String rtn_data = "";
		//---------------
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		//---------
		int len=(1024 * 8);										// 8k 씩 읽기 
		byte[] base_body;
		//--------------
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// Times are in milliseconds: 5 s to connect and 10 s for each read to wait for data.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST"); 	//-- "GET" 또는 "POST" 
			conn.setUseCaches(false);
			// setDoOutput(true) is required before getOutputStream can send the form body.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			//--- 플러쉬를 호출하지 않으면 전송되지 않음.......
			bw.flush();
			bw.close();
			bw = null;
			//-------
			conn.getResponseCode();
			
			//---------------
			boolean w_blan;
			// Reading the status just above makes the request complete. For an HTTP error status,
			// getInputStream throws, which lands in the catch and leaves rtn_data empty.
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			//-------------
			int read_num = 0;
			int cur_num = 0;
			w_blan = true;
			byte[] buf = null;
			// read returns a chunk length until end of stream and -1 after it. Each chunk is
			// appended and the loop continues; only after -1 are the collected bytes decoded once
			// as UTF-8 and the loop left.
			while(w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0) {
						baos.write(buf, 0, cur_num);
						continue;
					}
					w_blan = false;
				}
				base_body = baos.toByteArray();
				baos.close();
				//---------byte -> string 변환
				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch(Exception e1) {
			// Failures are only logged; rtn_data stays empty, so the failure message below is
			// shown.
			System.out.println("e1:" + e1);
		} finally {
			try {if(bis != null) {bis.close();}} catch(Exception e) {}
			try {if(baos != null) {baos.close();}} catch(Exception e) {}
			try {if(bw != null){bw.close();}} catch(Exception e) {}
		}
		
		//---------
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			// On success the list is reloaded through getCallListFromThread, which rereads the
			// search widgets and keeps the current page.
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getCallListFromThread();
		} else {
			String err_msg = "삭제실패.";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
		}
	}
	//===============================================
	// 고객정보 창을 연다.
	private void openOfficeInfo(long guest_idx) {
		// The guest is looked up through the opener; nothing opens when it returns null.
		OfficeInfo a_info = opener.getOfficeInfo(guest_idx);
		if(a_info != null) {
			ActionOffice office_action = new ActionOffice(opener, a_info, null);
			office_action.run();
		}
	}
	
	//====================================================
	// 페이지 처리 부분
	private void createPageTable(Composite main_comp) {
		// Four columns in one row: page-size combo, total label, previous button and next button.
		main_comp.setLayout(new GridLayout(4, false));
		//-----------------
		page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		// Index 2 ("100") is selected to match the per_page value set in the constructor.
		String[] arr_page = new String[]{"20","50","100","300"};
		page_combo.setItems(arr_page);
		page_combo.select(2);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch(Exception e1) {}
				// A new size is stored but no reload happens; it applies on the next search or
				// page move. Unparsable text leaves tmp_num at 0, which, like any value under 5,
				// is ignored.
				if(tmp_num >= 5) {
					per_page = tmp_num;
				}
			}
		});
		//----------------
		this.count_label = new CLabel(main_comp, SWT.NONE);
		this.count_label.setText("");
		this.count_label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		TableUtil.colorWhiteGray(this.count_label);
		this.prev_btn = new Button(main_comp, SWT.PUSH);
		this.prev_btn.setText("이전");
		this.prev_btn.setEnabled(false);
		this.next_btn = new Button(main_comp, SWT.PUSH);
		this.next_btn.setText("다음");
		this.next_btn.setEnabled(false);
		// The page buttons call getCallList on a new thread directly and skip
		// getCallListFromThread. They reuse the last search snapshot even if the search fields
		// were edited since, and they keep last_call_info.
		this.prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page = cur_page - 1;
				new Thread() {
					public void run() {
						getCallList();
					}
				}.start();
			}
		});
		this.next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page = cur_page + 1;
				new Thread() {
					public void run() {
						getCallList();
					}
				}.start();
			}
		});
		
		
	}
	
	//========================================================================
	// 상세정보들 
	private void createDetailPanel(Composite main_comp) {
		// Places the month calendar above the call detail group in one column.
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;
		main_comp.setLayout(top_layout3);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//
		Composite calendar_comp = new Composite(main_comp, SWT.NONE);
		createCalendarPanel(calendar_comp);
		// pack sizes the calendar to its content before the detail group is added below it.
		calendar_comp.pack();
		//-----
		Composite data_comp = new Composite(main_comp, SWT.NONE);
		createDataPanel(data_comp);
	}
	//======================================================
	// 달력 생성 부분
	private void createCalendarPanel(Composite main_comp) {
		// The month header uses five columns, with grabbing empty labels at both ends so the prev
		// button, month label and next button stay centred.
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 10;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//------------------------ 년월 
		CLabel dummy_label = null;
		GridLayout one_layout = null;
		//--------
		Composite month_comp = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(5, false);
		month_comp.setLayout(one_layout);
		month_comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//---------------------
		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btn_prev_month = new Button(month_comp, SWT.PUSH);
		btn_prev_month.setText(" < ");
		btn_prev_month.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});
		// Both strings come from req_cal at build time. req_month is later compared with each
		// cell's month to decide which days are active.
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		req_day = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd");
		//------------------
		label_month = new CLabel(month_comp, SWT.NONE);
		label_month.setFont(new Font(Display.getDefault(), "고딕", 10, SWT.BOLD));
		label_month.setText(req_month);
		TableUtil.colorWhiteGray(label_month);
		//-----------------
		btn_next_month = new Button(month_comp, SWT.PUSH);
		btn_next_month.setText(" > ");
		btn_next_month.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});
		//--------------------------
		TableUtil.colorWhiteGray(month_comp);
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		TableUtil.colorWhiteGray(dummy_label);
		//==========================================
		//================================ 달력 부분
		GridLayout cal_layout = new GridLayout();
		// A 2 px spacing on a dark grey background lets the gaps between cells show as grid lines.
		// Equal columns give each weekday the same width.
		cal_layout.horizontalSpacing = 2;
		cal_layout.marginBottom = 2;
		cal_layout.marginHeight = 0;
		cal_layout.marginLeft = 2;
		cal_layout.marginRight = 0;
		cal_layout.marginTop = 2;
		cal_layout.marginWidth = 0;
		cal_layout.verticalSpacing = 2;
		cal_layout.numColumns = 7;
		cal_layout.makeColumnsEqualWidth = true;
		cal_comp = new Composite(main_comp, SWT.NONE);
		cal_comp.setLayout(cal_layout);
		cal_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		cal_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		//========================= 달력 생성 부분 
		showMonthData();
	}
	
	//=======================================
	// 일자 /요일 을 표시한다.
	private void showMonthData() {
		// Rebuilds the calendar for req_cal's month: one header row of weekday names starting on
		// Sunday, then one row of seven cells per week. Days of the month are clickable and
		// coloured for weekends and holidays; days from neighbouring months are grey and do not
		// respond.
		System.out.println("showMonthData ----");
		// Old cells are disposed first; without this, each month change would append another grid
		// below the previous one.
		Control[] arr_ctrl = cal_comp.getChildren();
		for(int zz=0; (arr_ctrl!=null) && zz<arr_ctrl.length; zz++) {
			arr_ctrl[zz].dispose();
		}
		//---------
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		//-----------
		GridData gd_week = new GridData(GridData.FILL_HORIZONTAL);
		gd_week.horizontalAlignment = SWT.CENTER;
		gd_week.verticalAlignment = SWT.CENTER;
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL); 
		
		// The font and colours are created on the first build only. cal_comp itself stays alive
		// across rebuilds, so the dispose listener is registered once and frees them together with
		// the composite.
		if(week_font == null) {
			week_font = new Font(Display.getDefault(), "고딕", 9, SWT.NORMAL);
			week_back_color = new Color(Display.getDefault(), 240, 240, 240);
			other_day_color = new Color(Display.getDefault(), 150, 150, 150);
			cal_comp.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					week_font.dispose();
					week_back_color.dispose();
					other_day_color.dispose();
				}
			});
		}
		String[] arr_week = new String[] {"일","월","화","수","목","금","토"};
		// Column 0 is Sunday (red) and column 6 is Saturday (blue), the same positions the day
		// rows use.
		for(int mm=0; mm<7; mm++) {
			Composite one_comp = new Composite(cal_comp, SWT.NONE);
			one_comp.setLayout(full_layout);
			one_comp.setLayoutData(gd_title);
			//-----------------
			CLabel label_week = new CLabel(one_comp, SWT.CENTER);
			label_week.setText(arr_week[mm]);
			label_week.setLayoutData(gd_week);
			label_week.setFont(week_font);
			if(mm == 0) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			} else if(mm == 6) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			}
			//-----------
			one_comp.setBackground(week_back_color);
			
		}
		//------------------------------
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		
		//--------------
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		
		GridLayout full_layout5 = new GridLayout();
		full_layout5.horizontalSpacing = 0;
		full_layout5.marginBottom = 0;
		full_layout5.marginHeight = 0;
		full_layout5.marginLeft = 0;
		full_layout5.marginRight = 0;
		full_layout5.marginTop = 0;
		full_layout5.marginWidth = 0;
		full_layout5.verticalSpacing = 0;
		full_layout5.numColumns = 1;
		
		//----------
		int last_day = req_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 요청월 마지막 날짜의 요일을 구한다.
		Calendar last_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-" + last_day));
		// last_cal is the month's final day, built by formatting with a pattern whose day part is
		// the literal number. For example, February 2024 has last_day 29 and formats as
		// "2024-02-29". cur_cal starts at the 1st.
		Calendar cur_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-01"));
		// 요청월 첫째날의 요일을 구한다.
		int day_of_week = cur_cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 1 - day_of_week steps back to the
		// Sunday that opens the first row. For example, if the 1st is a Wednesday (4), minus_day
		// is -3 and the grid starts three days earlier, in the previous month.
		int minus_day = (1 - day_of_week);
		cur_cal.add(Calendar.DAY_OF_MONTH, minus_day);
		
		// 표시할 날짜 줄 수
		int last_week = last_cal.get(Calendar.WEEK_OF_MONTH);
		// The row count is the week number of the last day. With Sunday as the Calendar's first
		// day of week, March 2024 (1st on a Friday, 31st on a Sunday) gives 6 rows, and a 28-day
		// month starting on a Sunday gives 4.
		System.out.println("last_week 00:" + last_week);
		CLabel cur_day = null;
		CLabel cur_name = null;
		
		// gd_center is shared by the day labels. Holiday data is loaded for req_cal's year only,
		// which covers every clickable day, since only days of the requested month are checked.
		GridData gd_center = new GridData(GridData.FILL_HORIZONTAL);
		gd_center.horizontalAlignment = SWT.CENTER;
		
		// 공휴일 
		DayOffUtil day_util = DayOffUtil.getInstance(CalUtil.getStringFromCalendar(req_cal, "yyyy"));
		
		//----------- 주만큼
		for(int zz=0; zz<last_week; zz++) {
			// 요일만큼
			for(int mm=0; mm<7; mm++) {
				// 일자 표시
				Composite one_comp = new Composite(cal_comp, SWT.NONE);
				one_comp.setLayout(full_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				one_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				//------------
				cur_day = new CLabel(one_comp, SWT.CENTER);
				cur_day.setText(CalUtil.getStringFromCalendar(cur_cal, "d"));
				cur_day.setLayoutData(gd_center);
				// Only cells whose yyyy-MM equals req_month become active. Weekend colours follow
				// the column, and a holiday reported by day_util turns the day red even on a
				// Saturday.
				if(req_month.equals(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM"))) {
					if(mm == 0) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					} else if(mm == 6) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
					}
					// The label keeps its own yyyy-MM-dd date, which the mouse handler reads back,
					// so the same handler code serves every cell.
					cur_day.setData(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
					cur_day.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent e) {
							CLabel choice_label = (CLabel)e.getSource();
							choiceDayCall((String)choice_label.getData());
						}
					});
					//--
					if(day_util.isDayOff(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"))) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					}
					
				} else {
					// Days from neighbouring months get the grey colour and no click handler.
					cur_day.setForeground(other_day_color);
				}
				//------------------- 내일
				cur_cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// A relayout is needed because the children were replaced after the composite had already
		// been laid out.
		cal_comp.layout(true);
	}
	//-------------------------
	// 일자 선택에 따른 
	private void choiceDayCall(String cal_day) {
		// A clicked day becomes a one-day search: both dates are set to it, name and phone are
		// cleared, the counselor combo returns to its last item, the selection state is cleared
		// and page 1 is requested.
		this.txt_begin_day.setText(cal_day);
		this.txt_end_day.setText(cal_day);
		this.txt_guest_name.setText("");
		this.txt_guest_phone.setText("");
		if(this.search_member_combo != null) {
			this.search_member_combo.select(this.search_member_combo.getItemCount() - 1);
		}
		
		this.last_call_info = null;
		this.btn_guest_save.setEnabled(false);
		
		this.cur_page = 1;
		getCallListFromThread();
	}
	
	//=============================================
	// 이전 월
	private void prevButtonPressed() {
		// Calendar.add clamps the day when the target month is shorter; for example, 31 March 2024
		// minus one month gives 29 February.
		this.req_cal.add(Calendar.MONTH, -1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		showMonthData();
		// The new month may need 4 to 6 rows, so the whole detail pane is relaid out, not just the
		// calendar.
		detail_comp.layout(true);
	}
	
	//=====================================================
	// 다음 월 
	private void nextButtonPressed() {
		// Same steps as prevButtonPressed but one month forward; the month arithmetic rolls the
		// year over, for example from December to January.
		this.req_cal.add(Calendar.MONTH, 1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		showMonthData();
		detail_comp.layout(true);
	}
	
	//=======================================================
	// 데이터 표시 부분
	private void createDataPanel(Composite main_comp) {
		// Builds the detail group in three columns: a label, then a field spanning the other two.
		// The guest row instead has an editable field plus the save button. The file row puts its
		// button in the second column, so the file-name field spanning two columns wraps to the
		// next row.
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;
		//---------
		main_comp.setLayout(top_layout3);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//---------
		TableUtil.colorWhiteGray(main_comp);
		//----------------
		Group detail_grp = new Group(main_comp, SWT.NONE);
		detail_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//----
		GridLayout one_layout = null;
		one_layout = new GridLayout(3, false);
		detail_grp.setLayout(one_layout);
		
		CLabel dummy = null;
		GridData gd_title = new GridData(); 
		gd_title.widthHint = 70;
		GridData gd_txt = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_txt.horizontalSpan = 2;
		//------------ 통화일
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("통화일");
		dummy.setLayoutData(gd_title);

		// Read-only fields get the list background so they look like the editable guest field.
		txt_date = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_date.setLayoutData(gd_txt);
		txt_date.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//------------ 전화번호 
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_title);

		txt_phone_num = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_phone_num.setLayoutData(gd_txt);
		txt_phone_num.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//-------------- 고객명
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("고객명");
		dummy.setLayoutData(gd_title);

		txt_guest = new Text(detail_grp, SWT.BORDER);
		txt_guest.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txt_guest.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		txt_guest.addListener(SWT.FocusIn, new Listener(){
	    	public void handleEvent(Event e){
	    		TableUtil.setImeModeKr(txt_guest.getShell());
	    	}
		});
		
		// Disabled at start. selectCall enables it, and getCallListFromThread and choiceDayCall
		// disable it when they clear last_call_info.
		this.btn_guest_save = new Button(detail_grp, SWT.PUSH);
		this.btn_guest_save.setText(" 수정 ");
		this.btn_guest_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveGuestButtonPressed();
			}
		});
		this.btn_guest_save.setEnabled(false);
		
		//----------- 별칭
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("별칭");
		dummy.setLayoutData(gd_title);

		txt_local_num = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_local_num.setLayoutData(gd_txt);
		txt_local_num.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//--------------- 상담원
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상담원");
		dummy.setLayoutData(gd_title);

		txt_member = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_member.setLayoutData(gd_txt);
		txt_member.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//---------- 통화시간 
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("통화시간");
		dummy.setLayoutData(gd_title);

		txt_time = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_time.setLayoutData(gd_txt);
		txt_time.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//-------------- 착발신
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("착발신");
		dummy.setLayoutData(gd_title);

		txt_call_type = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_call_type.setLayoutData(gd_txt);
		txt_call_type.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//------------ 상태 
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상태");
		dummy.setLayoutData(gd_title);

		txt_status = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_status.setLayoutData(gd_txt);
		txt_status.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//------------- 파일명
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("파일명");
		dummy.setLayoutData(gd_title);
		
		// Saves and plays the recording of the first selected table row, not of last_call_info.
		Button btn_call_list_save = new Button(detail_grp, SWT.PUSH);
		btn_call_list_save.setText(" 저장/듣기 ");
		GridData gd_btn = new GridData();
		gd_btn.horizontalAlignment = SWT.END;
		btn_call_list_save.setLayoutData(gd_btn);
		btn_call_list_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fileDownButtonPressed();
			}
		});
		
		GridData gd_two = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_two.horizontalSpan = 2;
		txt_file = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_file.setLayoutData(gd_two);
		txt_file.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}
	
	//==================================================
	// 고객명을 저장한다.
	private void saveGuestButtonPressed() {
		// Both checks run on the UI thread before any request: a row must have been selected, and
		// the typed name must not be blank after trimming.
		if(this.last_call_info == null) {
			String err_msg = "통화내역을 확인해주세요.";
			alertMessage(err_msg);
			return;
		}
		//----------
		String req_guest_name = txt_guest.getText().trim();
		if("".equals(req_guest_name)) {
			String err_msg = "고객명을 입력해주세요.";
			alertMessage(err_msg);
			return;
		}
		//------------
		changeCallGuestInfo(req_guest_name);
	}
	
	//--------------------------------------------------
	// 통화내역의 고객 정보 변경 
	private void changeCallGuestInfo(final String guest_name) {
		// The update request runs on a worker thread. Its results reach the screen only through
		// alertMessage and updateCallInfo, which post to the display thread.
		new Thread() {
			public void run() {
				changeCallGuestInfoFromThread(guest_name);
			}
		}.start();
	}
	//====================================================
	// 통화내역의 고객 정보 변경 
	public void changeCallGuestInfoFromThread(String guest_name) {
		// last_call_info is copied to a local first, so a search started in the meantime, which
		// nulls the field, cannot change which call is updated.
		final CallInfo call_info = this.last_call_info;
		if(call_info == null) {
			return;
		}
		// The name is URL-encoded as UTF-8; call_idx is numeric and sent as is.
		String param = "call_idx=" + call_info.getCall_idx();
		try {
			param += "&guest_name=" + URLEncoder.encode(guest_name, "UTF-8");
		} catch(Exception e1) {
			System.out.println("err:" + e1);
		}
		String req_path = "http://"+DEFINE.LOGIN_URL +"/CRM/call_update_guest_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		// HttpUtil.getHttpRequest performs the request; a null reply produces no message at all.
		String rtn_data = HttpUtil.getHttpRequest(req_path, param);
		if(rtn_data != null) {
			// Replies are checked in this order: "Not Found", then "OK", then "Multi". A reply
			// that matches none of them shows nothing.
			if(rtn_data.indexOf("Not Found") > 0) {
				String err_msg = "고객명을 찾을수없습니다.";
				alertMessage(err_msg);
			} else if(rtn_data.indexOf("OK") >= 0) {
				long res_guest_idx = 0;
				// The reply's guest_idx tag is parsed; a missing or non-numeric value leaves 0 and
				// is reported as a failed save.
				String tmp_str = StrUtil.getXmlData(rtn_data, "guest_idx");
				try {
					res_guest_idx = Long.parseLong(tmp_str);
				} catch(Exception e) {}

				if(res_guest_idx > 0) {
					// This CallInfo is the same object held in arr_list and shown by the viewer,
					// so updating it and refreshing its row shows the new name without reloading
					// the list.
					call_info.setGuest_idx(res_guest_idx);
					call_info.setGuest_name(guest_name);
					//-- 목록을 다시 가져오지 않고 테이블의 해당 줄만 갱신한다.
					updateCallInfo(call_info.getCall_idx());
					String err_msg = "저장하였습니다.";
					alertMessage(err_msg);
				} else {
					String err_msg = "저장실패.";
					alertMessage(err_msg);
				}
			} else if(rtn_data.indexOf("Multi") > 0) {
				String err_msg = "같은 이름의 고객이 여럿 존재합니다.";
				alertMessage(err_msg);
			}
		}
	}
	//----------------------------------------------------------
	// 통화내역 테이블 한줄 갱신을 한다.
	private void updateCallInfo(final long call_idx) {
		// Runs on the display thread: finds the row in the current arr_list with the given
		// call_idx and refreshes only that element. If a newer search has replaced arr_list and
		// the call is no longer in it, nothing is refreshed.
		try {
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						CallInfo one_info = null;
						if(!arr_list.isEmpty()) {
							CallInfo[] arr_call = new CallInfo[arr_list.size()];
							arr_list.toArray(arr_call);
							for(int zz=0; (arr_call!=null) && zz<arr_call.length; zz++) {
								if(arr_call[zz].getCall_idx() == call_idx) {
									one_info = arr_call[zz];
									break;
								}
							}
						}
						//---------------
						if(one_info != null) {
							all_viewer.refresh(one_info);
						}
					}
				});
			}
		} catch(Exception e1) {}
	}
	
	//=================================================
	// 파일 저장 및 듣기
	private void fileDownButtonPressed() {
		// Takes the first selected row; with several rows selected, only that one is downloaded.
		CallInfo one_info = null;
		ISelection selection = this.all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof CallInfo) {
				one_info = (CallInfo)obj;
			}
		}
		//--------------
		if(one_info == null) {
			String err_msg = "통화내역을 선택해주세요.";
			alertMessage(err_msg);
			return;
		}
		//----------------
		if("".equals(one_info.getFile_name())) {
			// An empty file name means the call has no recording, so no dialog opens.
			String err_msg = "파일이 존재하지 않습니다.";
			alertMessage(err_msg);
			return;
		}
		//------------------ 로컬파일 선택
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
	    // The save dialog suggests the server file name. open returns null on cancel, and then
	    // nothing is downloaded.
	    fd.setText("저장");
	    fd.setFileName(one_info.getFile_name());
	    String selected = fd.open();
		
	    System.out.println("selected:" + selected);
	    if(selected != null) {
	    	downMp3(one_info, selected);
	    }
	}
	
	//=====================================================
	// 파일 다운로드
	private void downMp3(CallInfo one_info, String file_path) {
		// Downloads from DEFINE.LOGIN_URL + /link/ + file_path + / + file_name with an empty POST
		// body. The reply is written straight into the chosen file in 8 KB chunks, so it is never
		// held in memory whole. Once the full body is written, the file is passed to explorer.exe,
		// which opens it with the program associated with its type.
		String param = "";
		String req_path = "http://"+DEFINE.LOGIN_URL +"/link/" + one_info.getFile_path() + "/" + one_info.getFile_name(); 
		//---------------
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		//---------------
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		//---------
		FileOutputStream fos = null;
		boolean down_ok = false;
		
		//---------------
		int len=(1024 * 8);							// 8k 씩 읽기 
		byte[] buf = null;
		//--------------
		try {
			fos = new FileOutputStream(file_path);
			//----------
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST"); 	//-- "GET" 또는 "POST" 
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			//--- 플러쉬를 호출하지 않으면 전송되지 않음.......
			bw.flush();
			bw.close();
			bw = null;
			//-------
			int resp = conn.getResponseCode();
			System.out.println("resp:" + resp);
			//---------------
			boolean w_blan;
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			//-------------
			int read_num = 0;
			int cur_num = 0;
			w_blan = true;
			while(w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0) {
						fos.write(buf, 0, cur_num);
						continue;
					}
					w_blan = false;
				}
				fos.close();
				// down_ok is set only after end of stream was reached and the file was closed.
				down_ok = true;
				break;
			}
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {if(bis != null) {bis.close();}} catch(Exception e) {}
			try {if(fos != null) {fos.close();}} catch(Exception e) {}
			try {if(bw != null){bw.close();}} catch(Exception e) {}
		}
		//---------
		if(down_ok) {
			//---------------
			String win_path = file_path;
			// Separators are normalised to / to find the last one. The file is opened only when
			// that separator lies past the first character; for example, "C:\rec\a.mp3" has its
			// last / at index 6.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			if(tmp_num01 > 0) {
				String dir_path = file_path.substring(0, tmp_num01 + 1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				//---------- 윈도우에서만 동작 
				try{
					Runtime rt = Runtime.getRuntime();
					//-- 파일을 더블클릭한것과 같다.(연결된 프로그램으로 처리)
					rt.exec(new String[] {"explorer.exe", win_path});		
				}catch(Exception ex){
	 			    System.out.println(ex.toString());
				}
			}
		}
	}
	//======================================================
	@Override
	public void refreshData(String req_mode) {
		
	}
	
	/**
	 * Returns the opener's main tray object.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	//===============================================
	// gif icon 으로 이미지를 만든다.
	public Image getImage(String img_name) {
		// The first request for a path registers a descriptor resolved relative to this class's
		// package; later calls return the cached Image. Images in an ImageRegistry are disposed
		// with their display, so callers must not dispose them.
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	//===================================================
	// 날짜 변경 버튼 클릭
	private void dayButtonPressed(Text req_text) {
		//-----------
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		// The picker shell is placed just below the field's top-left corner, using display
		// coordinates from toDisplay.
		Point pt = req_text.toDisplay(1, 1);
		dialog.setLocation(pt.x, pt.y + 12);
		//--------------
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		// A 10-character value such as "2024-03-05" is parsed with a midnight time appended. Any
		// other length, or a parse that returns null, falls back to today.
		if(day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}
		if(cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		
		//----------
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		// DateDialog receives this object and the target Text; the chosen value comes back through
		// setDateTime.
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}
	//=================================================
	@Override
	public void setDateTime(String date_time, Text from) {
		// IDateTime callback: writes the string unchanged into the field that opened the picker,
		// without starting a search.
		from.setText(date_time);
	}
	
	// 통화 내역 목록을 가져온다.
	private void getCallListFromThread() {
		// 보낸 일자 -시작
		begin_data = txt_begin_day.getText().trim(); 				 
		// 보낸 일자 -끝
		end_data = txt_end_day.getText().trim();
		// 상담원콤보
		member_data = search_member_combo.getText();
		// 고객명
		guest_name_data = txt_guest_name.getText().trim();
		// 전화번호 
		phone_num_data = txt_guest_phone.getText().trim();
		
		// Called on the UI thread. The search widgets are copied into the fields above before the
		// worker starts, and the row selection is forgotten so the guest save cannot target a row
		// from the previous result.
		this.last_call_info = null;
		this.btn_guest_save.setEnabled(false);
		//--------
		new Thread() {
			public void run() {
				getCallList();
			}
		}.start();
	}
	
	//=====================================================
	// 통화 목록을 가져온다.
	private void getCallList() {
		// When the main tray's RING_YN is exactly "N", the request asks for status_mode "ok"; any
		// other value, including null, asks for "all".
		String status_mode = "ok";
		if(!"N".equals(opener.getNoteMain().RING_YN)) {
			status_mode = "all";
		}
		//----------
		String param = "cur_page=" + cur_page + "&per_page=" + per_page;
		param += "&status_mode=" + status_mode;
		try {
			param += "&begin_day=" + URLEncoder.encode(begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
			param += "&call_member_name=" + URLEncoder.encode(member_data, "UTF-8");
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
			param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
			param += "&phone_num=" + URLEncoder.encode(phone_num_data, "UTF-8");

			param += "&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth();
		} catch(Exception e1) {
			System.out.println("err:" + e1);
		}
		//----------------
		String req_path = "http://"+DEFINE.LOGIN_URL +"/CRM/call_list_crm.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		String rtn_data = "";
		//---------------
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		//---------------
		int len=(1024 * 8);										// 8k 씩 읽기 
		byte[] buf = null;
		//--------------
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST"); 	//-- "GET" 또는 "POST" 
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			//--- 플러쉬를 호출하지 않으면 전송되지 않음.......
			bw.flush();
			bw.close();
			bw = null;
			//-------
			conn.getResponseCode();
			//---------------
			boolean w_blan;
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			//-------------
			int read_num = 0;
			int cur_num = 0;
			w_blan = true;
			while(w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0) {
						baos.write(buf, 0, cur_num);
						continue;
					}
					w_blan = false;
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				//---------byte -> string 변환
				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
			alertMessage("통화목록을 가져오지 못했습니다.");
			return;
		} finally {
			try {if(bis != null) {bis.close();}} catch(Exception e) {}
			try {if(baos != null) {baos.close();}} catch(Exception e) {}
			try {if(bw != null){bw.close();}} catch(Exception e) {}
		}
		parseCallList(rtn_data);
	}
	//=====================================================
	// 통화 목록을 Parsing 한다.
	private void parseCallList(String xml_data) {
		// Scans the reply with string searches rather than an XML parser. total_count is read
		// once, then each "<call_info>" block becomes one CallInfo whose fields StrUtil.getXmlData
		// reads using the block's start offset. Numeric fields that are missing or not numbers
		// become 0. The finished list goes to the display thread, which replaces arr_list and the
		// table.
		System.out.println("xml_data:" + xml_data);
		final ArrayList<CallInfo> new_list = new ArrayList<CallInfo>();
		CallInfo one_info = null;
		//---------------
		this.total_count = 0;
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;
		// A reply without "total_count" anywhere yields an empty list and a total of 0, which
		// still clears the table.
		if(xml_data.indexOf("total_count") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			//------------ total_count
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				this.total_count = Integer.parseInt(tmp_str);
			} catch(Exception e1) {}
			//---------------- call_info
			w_blan = true;
			while(w_blan) {
				// 전체 문자열 에서 해당 통화별 문자열을 구한다.
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				// When no further block is found, the loop ends. Otherwise begin_num moves 8
				// characters past the start of the found tag, enough to skip it; for example, a
				// block at 120 makes the next search start at 128.
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				//---------
				begin_num = cur_num + 8;
				//---------
				one_info = new CallInfo();
				//---------- call_idx
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch(Exception e1) {}
				one_info.setCall_idx(tmp_long);
				//---------- guest_idx
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch(Exception e1) {}
				one_info.setGuest_idx(tmp_long);
				//----------- member_phone
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_phone");
				one_info.setMember_phone(tmp_str);
				//----------- member_name
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				//----------- guest_phone
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_phone");
				one_info.setGuest_phone(tmp_str);
				//----------- guest_name
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				//-----------
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_type");
				one_info.setCall_type(tmp_str);
				//----------- call_status
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_status");
				one_info.setCall_status(tmp_str);
				//---------- file_path
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_path");
				one_info.setFile_path(tmp_str);
				//----------- file_name
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_name");
				one_info.setFile_name(tmp_str);
				//---------- call_time
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1) {}
				one_info.setCall_time(tmp_num);
				//---------- reg_date
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				//---------- alias 
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
				one_info.setAlias(tmp_str);
				
				//---------- search_data	
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "search_data");
				// search_data lists candidate guests as "idx,name" entries separated by "|". For
				// "12,A|0,B|x,C", only the entry with idx 12 is kept, because entries with a 0 or
				// non-numeric idx are dropped.
				if(!"".equals(tmp_str)) {
					// idx, name |,
					String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
					String[] arr_sub;
					long tmp_guest_idx = 0;
					String tmp_guest_name = "";
					for(int mm=0; (arr_search!=null) && mm<arr_search.length; mm++) {
						// 첫번째 , 로 idx 와 이름을 나눈다.
						tmp_guest_idx = 0;
						tmp_guest_name = "";
						arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
						if(arr_sub != null && arr_sub.length > 0) {
							try {
								tmp_guest_idx = Long.parseLong(arr_sub[0]);
							} catch(Exception e1) {}
						}
						if(arr_sub != null && arr_sub.length > 1) {
							tmp_guest_name = arr_sub[1];
						}
						if(tmp_guest_idx > 0) {
							PopupInfo pop_info = new PopupInfo();
							pop_info.setGuest_idx(tmp_guest_idx);
							pop_info.setGuest_name(tmp_guest_name);
							one_info.getGuest_list().add(pop_info);
						}
					}
				}
				//------
				new_list.add(one_info);
			}
		}
		//---------------
		try {
			// The steps inside run on the display thread, so arr_list is replaced and the widgets
			// are updated there; in this method the worker thread touches neither.
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							arr_list = new_list;
							if(!arr_list.isEmpty()) {
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput(arr_data);
							} else {
								all_viewer.setInput(null);
							}
							// Reapplies the duplicate filter, so a checked box keeps hiding
							// repeated numbers in the new result.
							dupButtonPressed();
							//---------
							if(cur_page > 1) {
								prev_btn.setEnabled(true);
							} else {
								prev_btn.setEnabled(false);
							}
							// The page count is total_count divided by per_page, rounded up. For
							// example, 250 rows at 100 per page give 2 remainder 50, so 3 pages,
							// and next is enabled on pages 1 and 2. A total of 0 gives 0 pages and
							// disables next.
							if(per_page > 0) {
								int total_page = 0;
								total_page = total_count / per_page;
								if((total_count % per_page) > 0) {
									total_page = total_page + 1;
								}
								if(cur_page < total_page) {
									next_btn.setEnabled(true);
								} else {
									next_btn.setEnabled(false);
								}
								// The total is formatted with StrUtil.getWonDot.
								count_label.setText("  검색: " + StrUtil.getWonDot(total_count) + " 건");
							}
						} catch(Exception e) {}
					}
				});
			}
		} catch(Exception e1) {}
	}
	//===============================================
	// 탭 클릭 -외부 에서
	public void tabButtonPressed() {
		// Called when the tab is clicked: reloads with the current widget values and keeps
		// cur_page.
		getCallListFromThread();
	}
	//==========================================
	// 중복 버튼 클릭
	private void dupButtonPressed() {
		// 중복 조사 대상을 걸러낸다.
		if(check_dup.getSelection()) {
			// With the box checked, the first row for each guest_phone in list order is kept and
			// later rows with the same number are hidden; for example, phones 010, 011, 010 show
			// only the first two rows. arr_list itself is left whole, so unchecking restores every
			// row.
			ArrayList<String> dup_number = new ArrayList<String>();
			ArrayList<CallInfo> tmp_list = new ArrayList<CallInfo>();
			//---------
			if(!arr_list.isEmpty()) {
				Iterator<CallInfo> call_it = arr_list.iterator();
				CallInfo one_info = null;
				while(call_it.hasNext()) {
					one_info = call_it.next();
					//-----
					if(!dup_number.contains(one_info.getGuest_phone())) {
						tmp_list.add(one_info);
						dup_number.add(one_info.getGuest_phone());
					}
				}
				if(!tmp_list.isEmpty()) {
					//---------------
					Object[] arr_data = tmp_list.toArray();
					all_viewer.setInput(arr_data);
				} else {
					all_viewer.setInput(null);
				}
			}
		} else {
			if(!arr_list.isEmpty()) {
				Object[] arr_data = arr_list.toArray();
				all_viewer.setInput(arr_data);
			} else {
				all_viewer.setInput(null);
			}
		}
	}
	//========================================================
	// 얼럿 표시
	public void alertDialog(final String err_msg) {
		// Shows AlertDialog in a new parentless shell centred on the primary monitor, assuming a
		// 200 by 80 size and raised by 20 px. The work is posted with asyncExec, so any thread can
		// call it. It returns silently for a null message or a missing or disposed shell.
		try {
			if(err_msg == null) {return;}
			if(office_shell == null || office_shell.isDisposed()) {return;}
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							Shell alert_shell = new Shell((Display) null, SWT.SINGLE);
							//-----------
							int width = 200;
							int height = 80;
							//------------
							Rectangle rec = null;
							rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);
							//------------
							AlertDialog alert = new AlertDialog(err_msg);
							alert.createPartControl(alert_shell);
							alert_shell.open();
						} catch(Exception e) {}
					}
				});
			}
		} catch(Exception e1) {}
	}
	
	
	//=======================================================
	// 메시지 표시
	public void alertMessage(final String err_msg) {
		// Shows a standard information dialog titled 알림. Like alertDialog, it posts through
		// asyncExec so worker threads can call it, and it skips null messages and a missing or
		// disposed shell.
		try {
			if(err_msg == null) {return;}
			if(office_shell == null || office_shell.isDisposed()) {return;}
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
					}
				});
			}
		} catch(Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}

}
