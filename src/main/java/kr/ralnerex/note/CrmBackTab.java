package kr.ralnerex.note;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.TableUtil;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Tab with a search-and-list pane on the left and a scrolled order detail form on the right.
 */
public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	/** 열었던 다이얼로그 */
	private CrmDialog opener;
	
	/** 부모 쉘 */
	private Shell office_shell;
	
	/** 이미지 관리자 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/** 전체 건수 */
	private int total_count;
	
	/** 전체 판매액 */
	private int sum_price;
	
	/** 전체 현재페이지 */
	private int cur_page;
	
	/** 전체 한 페이지당 건수 */
	private int per_page;
	
	/** 전체 페이지 콤보 */
	private CCombo page_combo;
	
	/** 전체 결과 텍스트 */
	private CLabel count_label;
	
	/** 전체 이전 버튼 */
	private Button prev_btn;
	
	/** 전체 다음 버튼 */
	private Button next_btn;
	
	/** 전체 목록 정렬 테이블뷰어 */
	private TableViewer all_viewer;
	
	/** 테이블 컬럼 속성 정보 */
	private String[] arr_column_type;
	
	/** 컬럼 정렬 상태를 저장할 배열 */
	private boolean[] sort_all_arr;
	
	/* 테이블에 출력할 데이터 */
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	
	/* 마지막으로 정렬한 컬럼 번호 */
	private int last_sort_num;
	
	/** 검색 시작일자 */
	private Text txt_begin_day;
	
	/** 검색 끝일자 */
	private Text txt_end_day;
	
	/** 검색조건 콤보 */
	private CCombo order_search_status_combo;
	
	/** 검색조건 배송정보 */
	private CCombo order_search_delivery_combo;
	
	/** 검색조건 상담원 */
	private CCombo search_member_combo;
	
	/** 검색조건 고객명 */
	private Text txt_search_guest_name;
	
	/** 검색조건 주문번호 */
	private Text txt_search_order_no;
	
	/** 검색조건 상품명 */
	private Text txt_search_goods_name;
	
	/** 입력조건 시작시간 */
	private String begin_data;
	
	/** 입력조건 끝시간 */
	private String end_data;
	
	/** 입력조건 상담원 정보 */
	private String member_data;
	
	/** 입력조건 기준일자 정보 */
	private String req_option_data;
	
	/** 입력조건 주문상태 정보 */
	private String order_status_data;
	
	/** 입력조건 배송상태 정보 */
	private String order_delivery_data;
	
	/** 입력조건 검색상태 정보 */
	private String req_mode;
	
	/** 입력조건 고객명 정보 */
	private String guest_name_data;
	
	/** 입력조건 주문번호 정보 */
	private String order_no_data;
	
	/** 입력조건 상품명 정보 */
	private String goods_name_data;
	
	/** 주문상태 목록 */
	private String[] arr_order_status = { "입금대기", "입금완료", "주문취소", "환불요청", "환불완료", 
			"반품요청", "반품완료", "교환접수", "부분입금" };
	
	/** 배송상태 목록 */
	private String[] arr_delivery_status = { "배송준비중", "배송중", "배송완료" };
	
	/** 검색주문상품별 버튼 */
	private Button btn_order_goods;
	
	/** 왼쪽 주문번호 */
	private Text txt_order_no;
	
	/** 왼쪽 주문일자 */
	private Text txt_order_date;
	
	/** 왼쪽 상품명 */
	private Text txt_goods_name;
	
	/** 왼쪽 금액 */
	private Text txt_total_price;
	
	/** 왼쪽 상담원 */
	private Text txt_member_name;
	
	/** 왼쪽 고객명 */
	private Text txt_guest_name;
	
	/** 왼쪽 전화번호 */
	private Text txt_phone_num;
	
	/** 왼쪽 휴대전화 */
	private Text txt_mobile_num;
	
	/** 왼쪽 주문메세지 */
	private Text txt_order_memo;
	
	/** 배송 택배사 */
	private Text txt_delivery_office;
	
	/** 배송 송장번호 */
	private Text txt_delivery_no;
	
	/** 배송 반품송장번호 */
	private Text txt_back_no;
	
	/** 배송 수취인명 */
	private Text txt_delivery_name;
	
	/** 배송 배송메세지 */
	private Text txt_delivery_memo;
	
	/** 배송 우편번호 */
	private Text txt_post_code;
	
	/** 배송 주소  */
	private Text txt_post_addr;
	
	/** 배송 상세주소  */
	private Text txt_post_desc;
	
	/** 결제 결제자명 */
	private Text txt_pay_name;
	
	/** 결제 은행, 카드사 */
	private Text txt_pay_bank;
	
	/** 결제 입금일, 카드번호 */
	private Text txt_pay_date;
	
	/** 결제 입금/환불일 */
	private Text txt_payback_date;
	
	/** 반품송장 등록 버튼 */
	private Button btn_post_delivery;
	
	/** 배송주소 변경 버튼 */
	private Button btn_addr_change_delivery;
	
	/** 반품송장 엑셀 등록 버튼 */
	private Button btn_delivery_in;
	
	/** 기간출력 버튼 */
	private Button btn_period;
	
	/** 주문상품 목록 테이블 뷰어 */
	private TableViewer goods_viewer;
	
	/** 주문이력 상품목록 테이블 뷰어 */
	private TableViewer order_history_viewer;
	
	/** 주문상태 콤보 */
	private CCombo order_status_combo;
	
	/** 배송상태 콤보 */
	private CCombo delivery_status_combo;
	
	/** 결제 방법 콤보 */
	private CCombo pay_combo;
	
	/** 주문기준 일자 콤보 */
	private CCombo order_base_combo;
	
	/** 결제 은행명 레이블(라벨) */
	private CLabel label_pay_bank;
	
	/** 결제 입금자명 레이블(라벨) */
	private CLabel label_pay_name;
	
	/** 주문삭제 메뉴 */
	private Menu order_del_menu;
	
	/**
	 * tab page를 생성한다
	 * @param opener 열었던 다이얼로그
	 */
	public CrmBackTab(CrmDialog opener) {
		
		// Paging is 1-based, so the first page is 1, and each page holds 100 rows.
		this.opener = opener;
		
		/* 주요 변수 초기화 */
		this.cur_page = 1;
		this.per_page = 100;
	}
	
	/**
	 * 중심이 되는 콘트롤은 생성한다
	 * @param main_comp 부모 파트 컨트롤
	 */
	public void createPartControl(Composite main_comp) {
		
		/* 중요한 변수 초기화 해둠 */
		this.office_shell = main_comp.getShell();
		
		/* 배경 모드 설정 */
		this.office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		/* 그리드 레이아웃의 기본 설정 */
		GridLayout full_layout = new GridLayout();
		// All margins and vertical spacing are zero so the sash fills the tab edge to edge.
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
		
		/* 기본 구조에서 2개의 영역을 관리한다 */
		SashForm main_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		main_sash.setLayout(new GridLayout());
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* 왼쪽 리스트 패널 생성 */
		Composite list_comp = new Composite(main_sash, SWT.NONE);
		
		/* 리스트 패널 생성 */
		createListPanel(list_comp);
		
		/* 오른쪽 폼 컨트롤 - 입력부 */
		ScrolledComposite sc = new ScrolledComposite(main_sash, SWT.V_SCROLL);
		Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout(new GridLayout());
		sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* 배경 색상변경 */
		TableUtil.colorWhiteGray(sc);

		/* 상세 정보창 */
		createDetailPanel(sc_composite);
		// The content size is computed only after createDetailPanel has filled sc_composite.
		// Computed earlier, it would come out too small and the form would not show or scroll in
		// full.
		sc.setContent(sc_composite);
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The minimum size is what makes the vertical scrollbar appear once the pane is shorter
		// than the form.
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// The weights keep the list and detail panes at about 63:37 of the width. SashForm
		// requires one weight per child, and there are exactly two children (list_comp and sc), so
		// adding or removing a pane means changing this array too.
		int[] sash_rate = { 63, 37 };
		main_sash.setWeights(sash_rate);
	}
	
	/**
	 * 검색영역을 생성한다
	 * @param root_comp 부모 파트 컨트롤
	 */
	private void searchArea(Composite root_comp) {
		
		Composite main_comp = null;
		Composite sub_comp = null;
		GridData gd_base = null;
		String[] arr_base_item = null;
		GridData gd_combo = null;
		GridData gd_txt = null;
		GridLayout top_layout3 = null;
		
		/* 첫번째 영역의 그리드 레이아웃 */
		top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 5;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// Twelve columns fit this row's twelve controls exactly: combo, begin text and button,
		// "~", end text and button, today, delivery label and combo, member label and combo, check
		// box. A thirteenth control would wrap to a new line.
		top_layout3.numColumns = 12;
		
		main_comp = new Composite(root_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		main_comp.setLayout(top_layout3);
		
		/* 기준설정 콤보 */
		gd_base = new GridData();
		gd_base.widthHint = 80;
		order_base_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		order_base_combo.setLayoutData(gd_base);
		arr_base_item = new String[6];
		arr_base_item[0] = "반품요청일";
		arr_base_item[1] = "입금완료일";
		arr_base_item[2] = "반품완료일";
		arr_base_item[3] = "배송완료일";
		arr_base_item[4] = "부분입금일";
		arr_base_item[5] = "교환접수일";
		order_base_combo.setItems(arr_base_item);
		// Index 0 (반품요청일) is the default basis date.
		order_base_combo.select(0);
		
		/* 콤보 사용시 기본 디자인 */
		gd_combo = new GridData();
		gd_combo.widthHint = 50;

		/* 시작일자 텍스트 컨트롤 */
		txt_begin_day = new Text(main_comp, SWT.BORDER);
		Button btn_begin_day = new Button(main_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		btn_begin_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				dayButtonPressed(txt_begin_day);
			}
		});
		
		/* ~ */
		CLabel dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText(" ~ ");
		
		/* 끝일자 텍스트 컨트롤 */
		txt_end_day = new Text(main_comp, SWT.BORDER);
		Button btn_end_day = new Button(main_comp, SWT.PUSH);
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				dayButtonPressed(txt_end_day);
			}
		});
		
		/* 오늘 버튼 */
		Button btn_today = new Button(main_comp, SWT.PUSH);
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Both dates are set to the same day in yyyy-MM-dd form, so the range covers only
				// today.
				txt_begin_day.setText(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
				txt_end_day.setText(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});
		
		/* 기본값으로 오늘 날짜를 표시 */
		txt_begin_day.setText(CalUtil.getStringFromCalendar(
				Calendar.getInstance(), "yyyy-MM-dd"));
		txt_end_day.setText(CalUtil.getStringFromCalendar(
				Calendar.getInstance(), "yyyy-MM-dd"));

		/* 배송 레이블 */
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("배송");

		order_search_delivery_combo = new CCombo(main_comp, SWT.BORDER
				| SWT.READ_ONLY);
		order_search_delivery_combo.setLayoutData(gd_combo);
		order_search_delivery_combo.setItems(arr_delivery_status);
		// "전체" is appended after the status entries, so index i still matches
		// arr_delivery_status[i]. Selecting getItemCount() - 1 makes "전체" the default.
		order_search_delivery_combo.add("전체");
		order_search_delivery_combo.select(order_search_delivery_combo
				.getItemCount() - 1);
		
		/* 상담원 레이블 */
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");

		search_member_combo = new CCombo(main_comp, SWT.BORDER
				| SWT.READ_ONLY);
		search_member_combo.setLayoutData(gd_combo);
		if (opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		// "전체" is added even when getArrMember() returns null, so the combo is never empty and the
		// select below always has an item.
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);
		
		/* 상담원 레벨이면 상담원 검색조건을 숨김 */
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			
			/* 안보이게 처리한다 */
			dummy.setVisible(false);
			search_member_combo.setVisible(false);
		}
		
		/* 상품별 주문 버튼을 생성 */
		btn_order_goods = new Button(main_comp, SWT.CHECK);
		btn_order_goods.setText("주문상품별");
		btn_order_goods.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		btn_order_goods.setSelection(true);
		
		/* 두번째 영역의 그리드 레이아웃 */
		top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 5;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// The second row also holds exactly twelve controls, including the filler label, so
		// everything stays on one line.
		top_layout3.numColumns = 12;
		
		sub_comp = new Composite(root_comp, SWT.NONE);
		sub_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sub_comp.setLayout(top_layout3);
		
		/** 검색조건 전화번호 */
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("전화번호");
		
		txt_search_order_no = new Text(sub_comp, SWT.BORDER);
		gd_txt = new GridData();
		gd_txt.widthHint = 70;
		txt_search_order_no.setLayoutData(gd_txt);
		txt_search_order_no.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Enter can arrive as either '\r' or '\n' depending on platform, so both start the
				// same search as the search button.
				if (e.character == '\r' || e.character == '\n') {
					
					getOrderListFromThread();
				}
			}
		});
		
		/** 검색조건 고객명 */
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("고객명");
		
		txt_search_guest_name = new Text(sub_comp, SWT.BORDER);
		txt_search_guest_name.setLayoutData(gd_txt);
		txt_search_guest_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				
				/* 한글 입력 콤포넌트 설정 */
				TableUtil.setImeModeKr(txt_search_guest_name.getShell());			
			}
		});
		txt_search_guest_name.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == '\r' || e.character == '\n') {
					
					getOrderListFromThread();
				}
			}
		});
		
		/** 검색조건 상품명 */
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("상품명");
		
		txt_search_goods_name = new Text(sub_comp, SWT.BORDER);
		txt_search_goods_name.setLayoutData(gd_txt);
		txt_search_goods_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				
				/* 한글 입력 콤포넌트 설정 */
				TableUtil.setImeModeKr(txt_search_goods_name.getShell());			
			}
		});
		txt_search_goods_name.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == '\r' || e.character == '\n') {
					
					getOrderListFromThread();
				}
			}
		});
		
		/** 레이블(주문) */
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("주문");

		order_search_status_combo = new CCombo(sub_comp, SWT.BORDER
				| SWT.READ_ONLY);
		order_search_status_combo.setLayoutData(gd_combo);
		order_search_status_combo.setItems(arr_order_status);
		order_search_status_combo.add("전체");
		order_search_status_combo.select(order_search_status_combo
				.getItemCount() - 1);
		
		/** 반품송장 엑셀 등록 버튼 */
		btn_delivery_in = new Button(sub_comp, SWT.PUSH);
		btn_delivery_in.setText("반품송장등록(▲)");
		btn_delivery_in.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				uploadXlsDelivery();
			}
		});
		
		/** 기간출력버튼 */
		btn_period = new Button(sub_comp, SWT.PUSH);
		btn_period.setText("기간출력");
		btn_period.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				printXlsPeriod();
			}
		});
		
		// This empty label takes up the spare width and pushes the search button to the right
		// edge.
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		/** 검색 버튼 */
		Button btn_search = new Button(sub_comp, SWT.PUSH);
		btn_search.setText(" 검색 ");
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getOrderListFromThread();
			}
		});
	}
	
	/**
	 * 리스트 패널을 생성한다
	 * @param main_comp 부모 파트 컨트롤
	 */
	private void createListPanel(Composite main_comp) {
		
		Composite search_comp = null;
		Composite table_comp = null;
		Composite page_comp = null;
		GridLayout top_layout3 = null;
		
		/** 검색영역 컴포지트 레이아웃 */
		top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;

		/** 왼쪽 그리드 레이아웃 처리 */
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		/** 배경 색상변경 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 검색영역 */
		search_comp = new Composite(main_comp, SWT.NONE);
		search_comp.setLayout(top_layout3);
		search_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		/* 세부 검색영역 */
		searchArea(search_comp);
		
		/** 테이블 영역 */
		table_comp = new Composite(main_comp, SWT.CENTER);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		/** 테이블 생성 */
		createMemoListTable(table_comp);

		/** 페이지 영역 */
		page_comp = new Composite(main_comp, SWT.NONE);
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createPageTable(page_comp);
	}
	
	/**
	 * 주문 목록 테이블을 생성한다
	 * @param main_comp 부모 파트 컨트롤
	 */
	private void createMemoListTable(Composite main_comp) {
		
		GridLayout top_layout3 = null;
		
		/** 검색 전체 그리드 레이아웃 */
		top_layout3 = new GridLayout();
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

		/** 배경 색상변경 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 그리드 레이아웃 */
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		// SWT.MULTI allows several rows to be selected at once. The selection listener below loads
		// the detail only when exactly one row is selected.
		Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setLayoutData(gd_both);

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		TableColumn tableColumn = null;

		/** 설정된 컬럼 표시명이 있으면 그 명칭을 사용 */
		String phone_num_name = "전화번호";
		String mobile_num_name = "휴대전화";
		String guest_name_name = "고객";
		// Display names configured in column_group replace the default titles for the phone,
		// mobile and guest columns. A null lookup keeps the default.
		ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("phone_num");
		if (one_info != null) phone_num_name = one_info.getShow_name();
		one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
		if (one_info != null) mobile_num_name = one_info.getShow_name();
		one_info = opener.getNoteMain().column_group.getColumn("guest_name");
		if (one_info != null) guest_name_name = one_info.getShow_name();

		// arr_title, arr_align and arr_width must keep the same length (35 entries, index 0 being
		// the narrow untitled column). The loop runs over arr_title but indexes the other two
		// arrays with the same ii.
		String[] arr_title = { "",
				"주문번호", "반품요청일", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가",
				"총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사",
				"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법",
				"은행/카드사", "입금자/카드번호", phone_num_name, mobile_num_name,
				"입금일", "환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일" };
		int[] arr_align = { SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		int[] arr_width = { 20,
				90, 100, 100, 180, 80, 60, 60, 60, 60, 60, 80, 120,
				80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
				120, 120, 80, 80, 100, 80, 80, 80, 80 };

		// One sort flag per column, sized from arr_width, which matches arr_title only while the
		// arrays stay the same length.
		this.sort_all_arr = new boolean[arr_width.length];

		for (int ii = 0; ii < arr_title.length; ii++) {
			
			// The loop variable is copied into a final local so each header listener sorts by its
			// own column index.
			final int final_num = ii;
			tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			// Columns are hidden by index. 5, 6, 7 and 9 get width 0 and can't be resized or
			// moved, so users can't drag them open; 8 stays visible. Inserting a title before
			// index 10 shifts which columns this hides.
			if (ii > 4 && ii < 10) { // 업체, 옵션1, 옵션2, 수량, 단가
				if (ii != 8) { // 수량 외에는 숨김
					tableColumn.setMoveable(false);
					tableColumn.setText(arr_title[ii]);
					tableColumn.setWidth(0);
					tableColumn.setResizable(false);
				} else {
					tableColumn.setMoveable(true);
					tableColumn.setResizable(true);
					tableColumn.setText(arr_title[ii]);
					tableColumn.setWidth(arr_width[ii]);
				}
			} else if (ii == 24 || ii == 25) { // 은행/카드사, 입금자/카드번호
				if( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) ) {
					tableColumn.setMoveable(false);
					tableColumn.setText(arr_title[ii]);
					tableColumn.setWidth(0);
					tableColumn.setResizable(false);
				} else {
					tableColumn.setMoveable(true);
					tableColumn.setResizable(true);
					tableColumn.setText(arr_title[ii]);
					tableColumn.setWidth(arr_width[ii]);
				}
			} else {
				tableColumn.setMoveable(true);
				tableColumn.setResizable(true);
				tableColumn.setText(arr_title[ii]);
				tableColumn.setWidth(arr_width[ii]);
			}
			
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					// The column index passed here is the position in arr_title, counting the
					// untitled column 0.
					sortAllTable(final_num);
				}
			});
		}

		all_viewer.setLabelProvider(new OrderBackInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		/**
		 * 선택 이벤트 처리
		 */
		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				ISelection selection = all_viewer.getSelection();
				if(selection != null && selection.isEmpty() == false) {
					
					int select_size = ((IStructuredSelection)selection).size();
					// With several rows selected, the detail panel keeps showing whatever it
					// showed before. Rows without order info are skipped.
					if( select_size == 1 ) {
						Object obj = ((IStructuredSelection) selection).getFirstElement();
						if( obj != null && obj instanceof OrderOffice ) {
							OrderOffice one_info = (OrderOffice)obj;
							if( one_info.getOrder_info() != null ) {
								selectOrder(one_info.getOrder_info());
							}
						}
					}
				}

			}
		});
		
		/** 주문삭제 메뉴 생성 */
		createOrderMenu();
		
		// The menu is shown on every right-click, whether or not a row is selected.
		// createOrderMenu has already run, so order_del_menu is set before this listener can fire.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {

				order_del_menu.setVisible(true);
			}
		});
		
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection)
						.toArray();

				// Only the first selected row is used on double-click, and the customer is opened
				// by the order's guest_idx.
				if (arr_obj[0] instanceof OrderOffice) {

					OrderOffice one_info = (OrderOffice) arr_obj[0];
					if (one_info.getOrder_info() != null ) {

						/* 고객 정보창을 연다 */
						openOfficeInfo(one_info.getOrder_info().getGuest_idx());
					}
				}
			}
		});

	}
	
}
