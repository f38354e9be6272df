/*
 * Builds and runs a tab for reviewing return and exchange orders. The left pane holds search
 * controls, a sortable order table and paging buttons, and the right scrolled pane shows and edits
 * the selected order's details, goods, payment and status history. A search copies widget values
 * into fields on the UI thread, fetches an XML list by HTTP POST on a worker thread, parses it
 * into OrderOffice rows and hands the new list back through Display.asyncExec, which also updates
 * paging and the count label. Detail edit buttons post one field group and, on an "OK" reply, copy
 * the values into the OrderInfo the table shares. Excel export writes selected or whole-period
 * rows on worker threads, and an .xlsx upload posts return waybills; consultant-level members get
 * fewer columns and controls, governed by a 15-character auth string and a comma-separated code
 * value.
 */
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
import java.io.FileOutputStream;
import java.util.Iterator;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MenuItem;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Group;
import java.net.URLEncoder;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Implements three callbacks: refreshData for IOpenerRefresh (empty here), setDateTime for the
 * DateDialog calendar popup, and savePost for the PostDialog postcode search. Construct it with
 * the owning dialog, then call createPartControl before any other method, because almost every
 * method reads widgets or office_shell that createPartControl creates.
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
		
		// Stored before createPartControl runs, because the member info, column display names and
		// code tables read while the widgets are built all come through the opener.
		this.opener = opener;
		
		/* 주요 변수 초기화 */
		this.cur_page = 1;
		// Matches "100", the third page-size item, which createPageTable selects by default, so
		// the combo and the first request agree. cur_page starts at 1 because each row's sequence
		// number is computed as (cur_page - 1) * per_page + n.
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
		// Zero margins and spacing let the sash fill the tab edge to edge; the single grid column
		// holds only the sash.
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
		// setContent and the size calculation come after createDetailPanel so that the measured
		// preferred size includes every detail control; measuring earlier would give an empty
		// panel that never scrolls.
		sc.setContent(sc_composite);
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The minimum size makes the scrolled composite show its vertical bar once the tab is
		// shorter than the detail panel's preferred height.
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Weights split the sash width about 63 to 37. The entries follow child creation order, so
		// the order list gets the first share and the scrolled detail pane the second.
		int[] sash_rate = { 63, 37 };
		main_sash.setWeights(sash_rate);
	}
	
	/**
	 * 검색영역을 생성한다
	 * @param root_comp 부모 파트 컨트롤
	 */
	private void searchArea(Composite root_comp) {
		
		// Builds two rows of search controls, each in its own 12-column grid. The first row holds
		// the date basis, the date range, the delivery and consultant filters and the goods
		// toggle. The second row holds the phone, customer and goods text fields, the order status
		// filter and the upload, period-print and search buttons. No values are read here;
		// getOrderListFromThread and printXlsPeriod copy them when they run.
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
		top_layout3.numColumns = 12;
		
		main_comp = new Composite(root_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		main_comp.setLayout(top_layout3);
		
		/* 기준설정 콤보 */
		gd_base = new GridData();
		gd_base.widthHint = 80;
		order_base_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		order_base_combo.setLayoutData(gd_base);
		// The selection index of this combo, not its text, is sent as req_option, so the order of
		// these six entries is part of the request format; for example, choosing 입금완료일 sends "1".
		arr_base_item = new String[6];
		arr_base_item[0] = "반품요청일";
		arr_base_item[1] = "입금완료일";
		arr_base_item[2] = "반품완료일";
		arr_base_item[3] = "배송완료일";
		arr_base_item[4] = "부분입금일";
		arr_base_item[5] = "교환접수일";
		order_base_combo.setItems(arr_base_item);
		order_base_combo.select(0);
		
		/* 콤보 사용시 기본 디자인 */
		gd_combo = new GridData();
		// One GridData instance is shared by the delivery, consultant and order status combos, so
		// changing it later changes all three.
		gd_combo.widthHint = 50;

		/* 시작일자 텍스트 컨트롤 */
		txt_begin_day = new Text(main_comp, SWT.BORDER);
		// The ".." button opens a calendar popup anchored to the text field, and the chosen date
		// comes back through setDateTime.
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
				
				// Both ends are set to today's date in yyyy-MM-dd form, the ten-character format
				// dayButtonPressed parses when it reopens the calendar.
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
		// The status list gets a trailing "전체" entry, which is selected by default;
		// getOrderListFromThread turns "전체" into an empty filter.
		order_search_delivery_combo.setItems(arr_delivery_status);
		order_search_delivery_combo.add("전체");
		order_search_delivery_combo.select(order_search_delivery_combo
				.getItemCount() - 1);
		
		/* 상담원 레이블 */
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");

		search_member_combo = new CCombo(main_comp, SWT.BORDER
				| SWT.READ_ONLY);
		search_member_combo.setLayoutData(gd_combo);
		// The opener's member list may be null, in which case the combo holds only "전체".
		if (opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);
		
		/* 상담원 레벨이면 상담원 검색조건을 숨김 */
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			
			/* 안보이게 처리한다 */
			dummy.setVisible(false);
			// The consultant label and combo are hidden, not removed, so the combo still exists
			// with "전체" selected, and a search from a consultant account sends an empty consultant
			// filter.
			search_member_combo.setVisible(false);
		}
		
		/* 상품별 주문 버튼을 생성 */
		btn_order_goods = new Button(main_comp, SWT.CHECK);
		btn_order_goods.setText("주문상품별");
		btn_order_goods.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		// The box starts checked, so the first search uses req_mode order_goods. Its listener is
		// empty, so a change takes effect only at the next search.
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
		top_layout3.numColumns = 12;
		
		sub_comp = new Composite(root_comp, SWT.NONE);
		sub_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sub_comp.setLayout(top_layout3);
		
		/** 검색조건 전화번호 */
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("전화번호");
		
		// The field is labelled as a phone number; its text is stored in order_no_data but sent to
		// the server as the phone_num parameter.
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
				
				// Enter, as either carriage return or line feed, starts a search with the current
				// filters; other keys are ignored.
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

				// The upload runs inside the click handler, so the file dialog, workbook parsing
				// and the HTTP post all finish before the handler returns.
				uploadXlsDelivery();
			}
		});
		
		/** 기간출력버튼 */
		btn_period = new Button(sub_comp, SWT.PUSH);
		btn_period.setText("기간출력");
		btn_period.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// printXlsPeriod does its own permission and date-range checks and its own
				// request; it exports the whole range and does not use paging.
				printXlsPeriod();
			}
		});
		
		// An empty label with horizontal fill pushes the search button to the right edge of the
		// row.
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
		
		// Stacks the search rows, the order table and the paging bar vertically in the left sash
		// pane; only the table area takes extra height.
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
		table_comp = new Composite(main_comp, SWT.NONE);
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
		
		// Creates the multi-select order table with its 35 columns, its label and content
		// providers, and the selection, context-menu and double-click handlers.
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
		// The phone, mobile and customer column titles fall back to fixed Korean names unless the
		// note's column group defines a display name for that key. The Excel export and the detail
		// labels do the same lookup, so titles match across them.
		ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("phone_num");
		if (one_info != null) phone_num_name = one_info.getShow_name();
		one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
		if (one_info != null) mobile_num_name = one_info.getShow_name();
		one_info = opener.getNoteMain().column_group.getColumn("guest_name");
		if (one_info != null) guest_name_name = one_info.getShow_name();

		// Index 0 is a narrow unlabeled column. The same indexes are passed to
		// OrderBackInfoProvider.getColumnText by sortAllColumnData, which also special-cases 8, 9
		// and 10, so the title, alignment and width arrays must keep one shared order.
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

		// One sort-direction flag per column, all false at first. It is sized from arr_width,
		// which has the same 35 entries as the titles and alignments.
		this.sort_all_arr = new boolean[arr_width.length];

		for (int ii = 0; ii < arr_title.length; ii++) {
			
			final int final_num = ii;
			// Hidden columns get width 0 and cannot be resized or moved, so the user cannot drag
			// them open; parseOrderList later widens columns 5, 6, 7 and 9 when a result is in
			// order_goods mode.
			tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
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
				// The bank/card and payer/card-number columns are collapsed to zero width for
				// consultant-level members; the full Excel export drops the same two columns for
				// that level.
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
			
			// final_num captures the loop index so each header click sorts by its own column;
			// sortAllTable rejects index 0.
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					sortAllTable(final_num);
				}
			});
		}

		// getImage caches by name, so this provider and the ones built in sortAllColumnData all
		// receive the same Image object for the height icon.
		all_viewer.setLabelProvider(new OrderBackInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		/**
		 * 선택 이벤트 처리
		 */
		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				// Only a selection of exactly one row fills the detail pane; selecting several
				// rows for export or deletion leaves the previous detail on screen.
				ISelection selection = all_viewer.getSelection();
				if(selection != null && selection.isEmpty() == false) {
					
					int select_size = ((IStructuredSelection)selection).size();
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
		
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {

				// The popup appears on every context-menu request in the table, with or without a
				// selection; each menu action reads the selection itself.
				order_del_menu.setVisible(true);
			}
		});
		
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection)
						.toArray();

				// Only the first selected element is used, and rows without an OrderInfo are
				// ignored; the customer is looked up by the order's guest_idx.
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
	

	
	/**
	 * Sorts arr_list by one column and reloads the table from it. It returns at once when the list
	 * is empty or col_idx is below 1, so the blank first column never sorts. The column's flag is
	 * passed to sortAllColumnData and then flipped, so a second click on the same column passes
	 * the opposite flag, while other columns' flags stay as they were.
	 */
	private void sortAllTable(int col_idx){
		if ( !arr_list.isEmpty()==false || col_idx < 1) return;
		last_sort_num = col_idx;
		OrderOffice[] arr_table_data = new OrderOffice[arr_list.size()];
		arr_list.toArray(arr_table_data);
		
		if (col_idx > 0 && sort_all_arr != null && col_idx < sort_all_arr.length){
			ArrayList<Object> sort_list = sortAllColumnData(arr_table_data,col_idx,sort_all_arr[col_idx]);
			// When the sort yields nothing, arr_list keeps its previous contents, but the flag
			// still flips and the table is reloaded.
			if (sort_list != null && sort_list.isEmpty() == false){
				Iterator<Object> sort_it = sort_list.iterator();
				arr_list.clear();
				int seq = 1;
				OfficeInfo tmp_info = null;
				while (sort_it.hasNext()){
					arr_list.add((OrderOffice)sort_it.next());
				}//end while list
			}//end if sort list 		
			
			sort_all_arr[col_idx] = !sort_all_arr[col_idx];

			// setInput with a new array replaces the viewer contents. The seq stored on each row
			// is not renumbered, so each row keeps the number it got when the page was parsed.
			Object [] arr_data = arr_list.toArray();
			all_viewer.setInput(arr_data);							
		}//end if sort index
	}//end sortAllTable
	
	/**
	 * Wraps each row in a SortInfo holding its sort key, and SortUtil fills tmp_list in sorted
	 * order. Columns 8, 9 and 10 sort as "double" on quantity, unit price and row total; every
	 * other column sorts as a string on the text the table shows for it. The caller must pass a
	 * non-empty array, because the numeric branches read row 0.
	 */
	private ArrayList<Object> sortAllColumnData(OrderOffice [] arr_table_data,int col_idx,boolean sort_blan){
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		SortInfo [] sort_arr = new SortInfo[arr_table_data.length];			
		
		if (col_idx == 8) {	
			sort_opt = "double";
			// Only the first row decides between sale and order values; with the button on and a
			// sale on row 0, rows without sale info sort on their order count.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info()!=null ? arr_table_data[zz].getSale_info().getSale_count() : arr_table_data[zz].getOrder_info().getOrder_cnt(),arr_table_data[zz]);
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getOrder_cnt(),arr_table_data[zz]);
				}//end for				
			}//end if
		}else if (col_idx == 9) { //주문금액 
			sort_opt = "double";
			// Unit price comes from the sale line, and rows without one sort as 0. As with
			// quantity, the branch is chosen from row 0 and from the goods checkbox's state at
			// sort time, not from the mode of the shown results; in order mode the order's total
			// price stands in.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info()!=null ? arr_table_data[zz].getSale_info().getGoods_price() : 0,arr_table_data[zz]);	
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getTotal_price(),arr_table_data[zz]);	
				}//end for				
			}//end if
		}else if (col_idx == 10) {
			sort_opt = "double";
			// The row total is unit price times quantity, so 12,000 × 3 sorts as 36,000; rows
			// without a sale line fall back to the order's total price.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info()!=null ? arr_table_data[zz].getSale_info().getGoods_price() * arr_table_data[zz].getSale_info().getSale_count() : arr_table_data[zz].getOrder_info().getTotal_price(),arr_table_data[zz]);	
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getTotal_price(),arr_table_data[zz]);	
				}//end for				
			}//end if
		}else{
				// Each row is rendered through a fresh label provider, so the string order follows
				// exactly what the user sees in that column.
				OrderBackInfoProvider office_prod = new OrderBackInfoProvider(
	    		getImage("icon/height.gif"));
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(office_prod.getColumnText(arr_table_data[zz],col_idx),arr_table_data[zz]);	
				}//end for					
		}//end if
		
		// sort_blan selects the direction inside SortUtil; tmp_list starts empty and the call
		// fills it.
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);

		return tmp_list;
	}//end sortAllColumnData

	/**
	 * Builds the table's right-click menu with two items: Excel download of the selected rows, and
	 * deletion of the selected orders. The popup menu is parented to a Decorations created on the
	 * table.
	 */
	private void createOrderMenu(){
		MenuItem down_menu = null; 
		order_del_menu = new Menu(new Decorations(all_viewer.getTable(),SWT.NONE), SWT.POP_UP);	    	
		down_menu = new MenuItem(order_del_menu,SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}});	
		down_menu = new MenuItem(order_del_menu,SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteOrderConfirm();
			}});	
	}//end createOrderMenu
	
	/**
	 * Checks permission and that a search has been run, then asks for a save path for the
	 * return-pickup sheet. For consultant-level members, a 15-character auth string with 'N' at
	 * index 1 blocks the export; an empty string or any other length skips the check, and other
	 * levels are not checked.
	 */
	private void downXlsDelivery(){
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth)){
				char [] arr_auth = member_auth.toCharArray();
				if (arr_auth!=null && arr_auth.length==15){
					if (arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}//end if
				}//end if
			}//end if
		}//end if상담원
		
		if (arr_list.isEmpty()){
			this.alertDialog("검색후 실행해 주세요.");
			return;
		}//end if
		
		downloadDelivery();
	}//end downXlsDelivery
	
	/**
	 * Opens a save dialog with a dated .xls file name suggested; cancelling returns null and
	 * nothing happens. Backslashes in the chosen path become forward slashes, which downloadOffice
	 * uses to find the folder, and the file is then built on a DeliveryDownLoadThread.
	 */
	private void downloadDelivery(){
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		fd.setFileName("반품목록("+day_time+")"+".xls");
		
		String[] filterExt = {"*.xls"};
		fd.setFilterExtensions(filterExt);
		
		String selected = fd.open();
		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\","/");
			System.out.println("selected:"+selected);
			
			DeliveryDownLoadThread down_thread = new DeliveryDownLoadThread(selected);			
			down_thread.start();
		}//end if
	}//end downloadDelivery
	
	/**
	 * Worker thread that runs the single-argument downloadOffice, which writes only the
	 * return-requested rows of arr_list.
	 */
	class DeliveryDownLoadThread extends Thread {
		private String full_name;
		
		public DeliveryDownLoadThread(String full_name){
			this.full_name = full_name;			

		}//end constructor
		
		public void run(){
			downloadOffice(full_name);
		}//end run
	}//end DeliveryDownLoadThread innerclass
	
	/**
	 * Builds a 17-column return-pickup sheet from the current arr_list and writes it to full_name.
	 * Each row gets one value per title in title order; columns with no source, such as product
	 * code and size, get empty strings so later values stay in their columns. Every row is
	 * converted, but only rows whose order status is "반품요청" are kept. After a successful write the
	 * containing folder is opened in Windows Explorer.
	 */
	private void downloadOffice(String full_name){
		final ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		
		ExcelObject one_data = null;		
		
		OrderOffice order_office = null;
		Iterator<OrderOffice> call_it = null;
		
		boolean down_blan = false;		//파일다운로드 여부		

		String [] arr_title = null;
		int []arr_size = null;
		String [] arr_style = null;
		
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		System.out.println("delivery_office:"+delivery_office);

		arr_title = new String [] {"발송인명","우편번호","발송인우편번호주소","발송인상세주소","발송인전화1","발송인전화2",
		    "상품명","상품코드","상품모델","사이즈","색상","수량","주문번호","요금납부방법","배송메세지","비고","반품수거메시지"};		
		arr_style = new String [] {"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center"};		
				
		// Every column gets the same width, 20, in ExcelSheet's units.
		arr_size = new int [arr_title.length];
		for (int zz=0;zz<arr_size.length;zz++){
			arr_size[zz] = 20;
		}//end for
		
		if (arr_list!=null && arr_list.isEmpty() == false){

			call_it = arr_list.iterator();
			while (call_it!=null && call_it.hasNext()){
				order_office = call_it.next();
				
				one_data = new ExcelObject();
						
				OrderInfo order_info = order_office.getOrder_info();	
				SaleInfo sale_info = order_office.getSale_info();
				
				one_data.addObject(order_info.getOrder_guest_name());
				one_data.addObject(order_info.getPost_code());
				one_data.addObject(order_info.getPost_addr());
				one_data.addObject(order_info.getPost_desc());
				// Phone and mobile numbers pass through StrUtil.getPhoneNumber, as they do in the
				// detail pane and the full export.
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
		
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_name());
				else
					one_data.addObject(order_info.getGoods_name());
				one_data.addObject("");
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_opt1());
				else
					one_data.addObject("");
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_opt2());	
				else
					one_data.addObject("");
				one_data.addObject("");
				// Quantity follows the last search mode: order mode uses the order count, and
				// goods mode uses the sale line's count cast to long, or an empty cell when the
				// row has no sale line.
				if ( !"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getOrder_cnt());					
				}else{
					if (sale_info != null)
						one_data.addObject((long)sale_info.getSale_count());	
					else
						one_data.addObject("");
				}//end if
				// Prefixing an empty string writes the order number as text rather than as a
				// number.
				one_data.addObject(""+order_info.getOrder_no());
				one_data.addObject("");
				one_data.addObject(order_info.getDelivery_memo());
				one_data.addObject("");
				one_data.addObject("");
						
				if ("반품요청".equals(order_info.getOrder_status())){
					xls_list.add(one_data);
				}//end if
			}//end while obj							
		}//end if order data		
						
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");

		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		
		// The sheet name carries today's date in yyyy-MM-dd form; the full export uses the same
		// pattern.
		one_sheet.setSheetName("반품목록("+day_time+")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());				
		one_sheet.setExcelProvider(new ExcelObjectProvider());
			
		down.addSheet(one_sheet);
		byte [] xls_data = down.getExcelData();

		// If getExcelData returns null the write is skipped and down_blan stays false, so no
		// folder is opened.
		if (xls_data != null){
			FileOutputStream fos = null;
			try {
				fos =  new FileOutputStream(full_name);				
				// The stream is closed here and again in finally; the second close is guarded, so
				// the file is released on both the success and the failure path.
				fos.write(xls_data);
				fos.close();
				
				down_blan = true;
			}catch (Exception write_ex){
				String err_msg = write_ex.toString();
				System.out.println("err_msg:"+err_msg);
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception ex) {
				}
			}//end trycatch		
		}//end if xls_data
	    
		System.out.println("Excel Write End!!");

		if (down_blan && full_name!=null){
			// The folder is everything up to and including the last slash: C:/out/list.xls gives
			// C:/out/, which becomes C:\out\ for Explorer. A path with no slash, or with its only
			// slash at the start, opens nothing.
			int tmp_num01 = full_name.lastIndexOf("/");
			if (tmp_num01 > 0){
				String dir_path = "";
				dir_path = full_name.substring(0,tmp_num01+1);				
				
				String back_slash = "\\";
				dir_path = StrUtil.replaceStr(dir_path,"/",back_slash);
				
				try {
					Runtime rt = Runtime.getRuntime();
					// the folder path is passed as one argument so paths with spaces stay whole
					rt.exec(new String[] {"explorer.exe", dir_path});       
				}catch (Exception ex){
					System.out.println(ex.toString());
				}//end trycatch				
			}//end if
		}//end if
	}//end downloadOffice
	
	/**
	 * Exports the rows currently selected in the table after the same consultant check as the
	 * other exports (auth index 1). Elements that are not OrderOffice are skipped, and an empty
	 * selection does nothing and shows no message.
	 */
	private void downXlsCategory(){
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth)){
				char [] arr_auth = member_auth.toCharArray();
				if (arr_auth!=null && arr_auth.length==15){
					if (arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}//end if
				}//end if
			}//end if
		}//end if상담원
		
		final ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		
		ISelection selection = this.all_viewer.getSelection();
    	if(selection!=null && !selection.isEmpty()){
    		Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator(); 
    		    		
    		while (obj_it.hasNext()){
    			Object obj = obj_it.next();
    			if (obj!=null && obj instanceof OrderOffice){
    				OrderOffice s_info = (OrderOffice)obj;
    				xls_list.add(s_info);
    			}//end if
    		}//end while obj
    	}//end if
    	
    	if (!xls_list.isEmpty())
    		downloadFile(xls_list);
	}//end downXlsCategory
	
	/**
	 * Shared by the selection export and the period print. It asks for a save path with a dated
	 * .xls name, turns backslashes into forward slashes and hands the rows to a
	 * FileDownLoadThread, which keeps the list it was given rather than a copy.
	 */
	private void downloadFile(ArrayList<OrderOffice> down_list){
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		fd.setFileName("반품목록("+day_time+")"+".xls");
		
		String[] filterExt = {"*.xls"};
		fd.setFilterExtensions(filterExt);
		
		String selected = fd.open();
		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\","/");
			System.out.println("selected:"+selected);
			
			FileDownLoadThread down_thread = new FileDownLoadThread(selected,down_list);			
			down_thread.start();
		}//end if
	}//end downloadFile
	
	/**
	 * Worker thread that builds the full order sheet from the rows it was given.
	 */
	class FileDownLoadThread extends Thread {
		private String full_name;
		private ArrayList<OrderOffice> xls_list;
		
		public FileDownLoadThread(String full_name,ArrayList<OrderOffice> xls_list){
			this.full_name = full_name;	
			this.xls_list = xls_list;
		}//end constructor
		
		public void run(){
			downloadOffice(full_name,xls_list);
		}//end run
	}//end FileDownLoadThread innerclass

	
	/**
	 * Writes a full order sheet for tmp_list with columns that mirror the table. Title and style
	 * arrays depend on the last search's req_mode and the member level: goods mode adds company,
	 * two options and unit price, and non-consultants also get bank and payer, giving 29, 31, 33
	 * or 35 columns. The per-row values below follow the same two switches, so a new column must
	 * be added to the title, style and value code together.
	 */
	private void downloadOffice(String full_name, ArrayList<OrderOffice> tmp_list){
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		Iterator<OrderOffice> call_it  = null;
		String rtn_type = "";
		
		OrderInfo order_info = null;
		SaleInfo sale_info = null;
		OrderOffice order_office = null;
		
		boolean down_blan = false;
		ArrayList<String> title_list = new ArrayList<String>();
		ArrayList<String> style_list = new ArrayList<String>();
		
		String[] arr_title = null, arr_style = null;
		int[] arr_size = null;
		
		String phone_num_name = "전화번호";
		String mobile_num_name = "휴대전화";
		String guest_name_name = "고객";
		
		ColumnInfo one_col = opener.getNoteMain().column_group.getColumn("phone_num");
		if(one_col != null){
			phone_num_name = one_col.getShow_name();
		}
		
		one_col = opener.getNoteMain().column_group.getColumn("mobile_num");
		if(one_col != null){
			mobile_num_name = one_col.getShow_name();
		}
		
		one_col = opener.getNoteMain().column_group.getColumn("guest_name");
		if(one_col != null){
			guest_name_name = one_col.getShow_name();
		}
		
		if(!"order_goods".equals(req_mode)){
			if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "수량", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				// In order mode the "won" style marks the numeric quantity and total cells at
				// indexes 5 and 6; every other column is centred.
				arr_style = new String[] {"center", "center", "center", "center", "center", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
				
			}
			else{
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "수량", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
			}
		}
		else{
			if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				// In goods mode the "won" cells move to indexes 8, 9 and 10, which hold quantity,
				// unit price and total.
				arr_style = new String[] {"center", "center", "center", "center", "center", "center", "center", "center", "won", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
				
			}
			else{
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "center", "center", "center", "won", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
			}
		}
		
		arr_size = new int[arr_title.length];
		for(int i = 0; i < arr_size.length; i++){
			arr_size[i] = 20;
		}
		
		if(tmp_list != null && !tmp_list.isEmpty()){
			call_it = tmp_list.iterator();
			
			while(call_it != null && call_it.hasNext()){
				order_office = call_it.next();
				
				one_data = new ExcelObject();
				
				order_info = order_office.getOrder_info();
				sale_info = order_office.getSale_info();
				
				// The first cell is the row's seq, so a period export numbers its rows from
				// (cur_page - 1) * per_page + 1 of the current page, not from 1.
				one_data.addObject("" + order_office.getSeq());
				one_data.addObject("" + order_info.getOrder_no());
				one_data.addObject("" + order_info.getBack_date());
				one_data.addObject("" + order_info.getReg_date());
				
				if(sale_info != null){
					one_data.addObject(sale_info.getGoods_name());
				}
				else{
					one_data.addObject(order_info.getGoods_name());
				}
				
				// Order mode writes one quantity cell; goods mode writes five cells (company, two
				// options, quantity and unit price), each left blank when the row has no sale
				// line.
				if(!"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getOrder_cnt());
				}
				else{
					if(sale_info != null){
						one_data.addObject(sale_info.getCorp_name());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_opt1());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_opt2());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getSale_count());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_price());
					}
					else{
						one_data.addObject("");
					}
				}
				
				// In goods mode the total is the sale line's unit price times its quantity, for
				// example 12,000 × 3 = 36,000, instead of the order's total.
				if(!"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getTotal_price());
				}
				else{
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_price() * sale_info.getSale_count());
					}
					else{
						one_data.addObject("");
					}
				}
				one_data.addObject(order_info.getMember_name());
				one_data.addObject(order_info.getOrder_guest_name());
				one_data.addObject(order_info.getOrder_status());
				one_data.addObject(order_info.getOrder_memo());
				one_data.addObject(order_info.getDelivery_office());
				one_data.addObject("" + order_info.getDelivery_no());
				one_data.addObject(order_info.getDelivery_status());
				one_data.addObject(order_info.getDelivery_name());
				one_data.addObject(order_info.getDelivery_memo());
				one_data.addObject(order_info.getPost_code());
				one_data.addObject(order_info.getPost_addr());
				one_data.addObject(order_info.getPost_desc());
				one_data.addObject(order_info.getPay_method());
				
				// Bank and payer are written only for non-consultants, so each row has as many
				// cells as the title array chosen above.
				if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
					one_data.addObject(order_info.getPay_bank());
					one_data.addObject(order_info.getPay_name());
				}
				
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
				
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
				
				one_data.addObject("" + order_info.getPay_date());
				one_data.addObject("" + order_info.getPayback_date());
				one_data.addObject(order_info.getBack_no());
				one_data.addObject(order_info.getBack_end_date());
				one_data.addObject(order_info.getDelivery_date());
				one_data.addObject(order_info.getPart_pay_date());
				one_data.addObject(order_info.getExchange_date());
				
				xls_list.add(one_data);
			}
			
		}
		
		Calendar cal_time = Calendar.getInstance();
		String day_time = CalUtil.getStringFromCalendar(cal_time, "yyyy-MM-dd");
		
		ExcelDown down = new ExcelDown();
		
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("반품목록(" + day_time + ")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);
		
		byte[] xls_data = down.getExcelData();
		if(xls_data != null){
			FileOutputStream fos = null;
			
			try{
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				
				down_blan = true;
			}
			catch(Exception e){
				String err_msg = e.toString();
				System.out.println("err_msg:" + err_msg);
			}
			finally{
				try{
					if(fos != null){
						fos.close();
					}
				}catch(Exception e){}
			}
		}
		
		System.out.println("Excel Write End!!");
		
		//탐색기 보기......................................
		if(down_blan){
			if(full_name != null){
				// The folder is derived the same way as in the delivery export, and it opens only
				// when the file write succeeded.
				int tmp_num01 = full_name.lastIndexOf("/");
				
				if(tmp_num01 > 0){
					String dir_path = full_name.substring(0, tmp_num01 + 1);
					dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
					
					try{
						Runtime rt = Runtime.getRuntime();
						rt.exec(new String[] {"explorer.exe", dir_path});
					}
					catch(Exception ex){
						System.out.println(ex.toString());
					}
				}
			}
		}
		
	}

	/**
	 * Deletes the selected orders after a confirmation dialog. For consultants, a 15-character
	 * auth string with 'N' at index 11 refuses the action; the exports check index 1 instead. Each
	 * selected OrderOffice contributes its OrderInfo to the delete list.
	 */
	private void deleteOrderConfirm(){
		String admin_level = opener.getNoteMain().getMemberInfo().getAdmin_level();
		if("상담원".equals(admin_level)){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[11] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		String err_msg = "주문정보를 삭제하시겠습니까?";
		// openConfirm blocks until the user answers; cancelling leaves everything unchanged.
		boolean tmp_blan = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);
		if(tmp_blan){
			ArrayList<OrderInfo> del_list = new ArrayList<OrderInfo>();
			
			Object obj = null;
			OrderInfo s_info = null;
			
			ISelection selection = all_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				IStructuredSelection obj_list = (IStructuredSelection)selection;
				Iterator<Object> obj_it = obj_list.iterator();
				
				while(obj_it.hasNext()){
					obj = obj_it.next();
					if(obj != null && obj instanceof OrderOffice){
						s_info = ((OrderOffice)obj).getOrder_info();
						
						del_list.add(s_info);
					}
				}
			}
			
			if(!del_list.isEmpty()){
				deleteOrder(del_list);
			}
		}
	}
	
	/**
	 * Posts one delete request for all the orders, repeating order_idx once per order: two orders
	 * with idx 5 and 9 send req_mode=delete&order_idx=5&order_idx=9. Success is judged only by
	 * "OK" appearing in the reply, and a failed request leaves the reply empty, which reports
	 * failure. Both outcomes are shown through asyncExec.
	 */
	private void deleteOrder(ArrayList<OrderInfo> del_list){
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
		
		OrderInfo one_info = null;
		for(int del_idx = 0; del_idx < line_size; del_idx++){
			one_info = del_list.get(del_idx);
			
			param += "&order_idx=" + one_info.getOrder_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_delete.jsp" ;
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
	     int len = 8192 ;
	     byte[] buf = null ;
	     boolean w_blan = true ;
		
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
	    	 
	    	// Reading the response code completes the request before the body stream is opened.
	    	conn.getResponseCode();
	    	
	    	bis = new BufferedInputStream(conn.getInputStream()) ;
	    	baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			w_blan = true;
			
			// Reads the body in 8 KB chunks until read returns -1, appending only the bytes
			// actually read in each pass.
			while(w_blan){
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				
				baos.write(buf, 0, cur_num);
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
	     }
	     catch(Exception e1){
	    	 System.out.println("e1:" + e1);
	     }
	     finally{
	        try{
	           if(bis != null) {
	              bis.close();
	           }                
	        }catch(Exception e1){}
	        
	        try{
		     if(baos != null){
			baos.close();    
		     }
	        }catch(Exception e1){}
	        
	        try{
		     if(bw != null){
		    	 bw.close();         
		     }
	        }catch(Exception e1){}
	     }
	     
	     if(rtn_data == null || rtn_data.indexOf("OK") < 0){
	    	 try{
	    		 final Display tmp_display = office_shell.getDisplay();
	    		   
	    		 if(tmp_display != null && !tmp_display.isDisposed()){
	    			   tmp_display.asyncExec(new Runnable() {
	    			    public void run() {
	    			    	String err_msg = "삭제실패.";
	   					 MessageDialog.openInformation(
	   		    				   Display.getCurrent().getActiveShell(),
	   		    				   "알림",
	   		    				   err_msg
	   		    				   );
	    			    }
	    			   });
	    		 }
	    	 }catch(Exception e1){}
	     }
	     else{
	    	 try{
	    		 final Display tmp_display = office_shell.getDisplay();
	    		   
	    		 if(tmp_display != null && !tmp_display.isDisposed()){
	    			   tmp_display.asyncExec(new Runnable() {
	    			    public void run() {
	    			    	String err_msg = "삭제하였습니다.";
	    			    	alertDialog(err_msg);
	    			    	
	    			    	// On success the list is reloaded with the current filter widgets on a
	    			    	// new worker thread, so deleted rows disappear.
	    			    	getOrderListFromThread();
	    			    }
	    			   });
	    		 }
	    	 }catch(Exception e1){}
	     }
		
	}
	
	/**
	 * Looks up the customer by guest_idx through the opener and runs ActionOffice to show it; an
	 * unknown guest does nothing.
	 */
	private void openOfficeInfo(long guest_idx){
		OfficeInfo office_info = opener.getOfficeInfo(guest_idx);
		if(office_info != null){
			 ActionOffice office_action = new ActionOffice(opener, office_info, null);
			 office_action.run();
		}
	}

	
	/**
	 * Fetches one order's sale lines by order_no with a blocking POST (5 s connect and 10 s read
	 * timeouts) and passes the reply to parseSaleList. When called from selectOrder it runs on the
	 * UI thread, so the detail pane fills only after the reply arrives.
	 */
	private void getSaleList(OrderInfo order_info) {
		
		String param = "order_no="+order_info.getOrder_no();
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/sale_list_idx.jsp";
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8*1024;
		byte[] buf = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// 데이터를 쓰기 위해서 설정
		    conn.setDoOutput(true);
		    // 데이터를 읽기 위해서 설정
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
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try {
				if(bis!=null) { bis.close(); }
			} catch (Exception e) { }
			try {
				if(baos!=null) { baos.close(); }
			} catch (Exception e) { }
			try {
				if(bw!=null) { bw.close(); }
			} catch (Exception e2) { }
		}
		
		System.out.println("rtn_data:"+rtn_data);
		parseSaleList(rtn_data, order_info);
		
	}
	
	/**
	 * Replaces the order's sale list with one SaleInfo per <sale_info> element. StrUtil.getXmlData
	 * reads each tag starting at the element's offset cur_num, and numeric fields that fail to
	 * parse become 0.
	 */
	private void parseSaleList(String xml_data, OrderInfo order_info) {
		
		order_info.getSale_list().clear();
		
		SaleInfo one_info = null;
		
		long zz = 0;
		
		// The list is cleared first, so a reply without any sale_info, including the empty string
		// left by a failed request, leaves it empty.
		if(xml_data.indexOf("sale_info") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			w_blan = true;
			while(w_blan) {
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				// Moves the search start past the opening of the current element so the next
				// indexOf finds the following one; the loop ends when none remain.
				begin_num = cur_num + 8;
				one_info = new SaleInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setSale_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setGoods_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setGoods_opt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setSale_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setGoods_price(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				one_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				one_info.setCate_02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);
				
				order_info.getSale_list().add(one_info);
			}
		}
	}

	/**
	 * Same blocking request pattern as getSaleList, sent to the status history page; the reply
	 * goes to parseHistoryList.
	 */
	private void getHistoryList(OrderInfo order_info) {
		
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/status_list_idx.jsp";
		System.out.println("req_path:"+req_path);
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8*1024;
		byte[] buf = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// 데이터를 쓰기 위해서 설정
		    conn.setDoOutput(true);
		    // 데이터를 읽기 위해서 설정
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
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try {
				if(bis!=null) { bis.close(); }
			} catch (Exception e) { }
			try {
				if(baos!=null) { baos.close(); }
			} catch (Exception e) { }
			try {
				if(bw!=null) { bw.close(); }
			} catch (Exception e2) { }
		}
		
		if(rtn_data!=null) {
			parseHistoryList(rtn_data, order_info);
		}
		
	}
	
	/**
	 * Replaces the order's history list with one OrderHistory per <order_history> element,
	 * clearing it first; ids that fail to parse become 0.
	 */
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		
		order_info.getHistory_list().clear();
		
		OrderHistory one_info = null;
		
		long zz = 0;
		
		if(xml_data.indexOf("order_history") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			w_blan = true;
			while(w_blan) {
				cur_num = xml_data.indexOf("<order_history>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new OrderHistory();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "history_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setHistory_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "status_gubun");
				one_info.setStatus_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				order_info.getHistory_list().add(one_info);
			}
		}
	}
	
	/**
	 * Fills the detail pane from one order. Sale lines and history are fetched only while the
	 * order's sale list is empty, so after the first load they stay cached on the OrderInfo. An
	 * order that has no sale lines is fetched again on every selection.
	 */
	private void selectOrder(OrderInfo order_info) {
		
		if(order_info.getSale_list().isEmpty()) {
    		getSaleList(order_info);
    		getHistoryList(order_info);
		}
		
		txt_member_name.setText(order_info.getMember_name());
		txt_order_no.setText(order_info.getOrder_no()+"");
		txt_guest_name.setText(order_info.getOrder_guest_name());
		txt_order_date.setText(order_info.getReg_date());
		txt_total_price.setText(StrUtil.getWonDot(order_info.getTotal_price()));
		
		String phone_num = order_info.getPhone_num();
		String mobile_num = order_info.getMobile_num();
		
		// Only non-empty numbers go through getPhoneNumber; empty strings are shown as they are.
		if(!"".equals(phone_num)) { phone_num = StrUtil.getPhoneNumber(phone_num); }
		if(!"".equals(mobile_num)) { mobile_num = StrUtil.getPhoneNumber(mobile_num); }
		
		txt_phone_num.setText(phone_num);
		txt_mobile_num.setText(mobile_num);
		txt_order_memo.setText(order_info.getOrder_memo());
		
		// The combo is set to the index whose text matches the status. A status not in the list
		// selects index 0, the first status, rather than leaving the combo blank.
		int find_num = 0;
		String[] arr_item = order_status_combo.getItems();
		if(arr_item!=null) {
			for(int zz=0; zz<arr_item.length; zz++) {
				if(arr_item[zz].equals(order_info.getOrder_status())) {
					find_num = zz;
					break;
				}
			}
		}
		order_status_combo.select(find_num);
		
		find_num = 0;
		arr_item = delivery_status_combo.getItems();
		if(arr_item!=null) {
			for(int zz=0; zz<arr_item.length; zz++) {
				if(arr_item[zz].equals(order_info.getDelivery_status())) {
					find_num = zz;
					break;
				}
			}
		}
		delivery_status_combo.select(find_num);
		
		txt_delivery_office.setText(order_info.getDelivery_office());
		txt_delivery_no.setText(order_info.getDelivery_no());
		txt_back_no.setText(order_info.getBack_no());
		txt_delivery_name.setText(order_info.getDelivery_name());
		txt_delivery_memo.setText(order_info.getDelivery_memo());
		
		txt_post_code.setText(order_info.getPost_code());
		txt_post_addr.setText(order_info.getPost_addr());
		txt_post_desc.setText(order_info.getPost_desc());

		// Payment widgets are skipped when pay_disable is "Y" for a consultant, because
		// showDetailData disposed the payment group and all its children in that case, and setting
		// text on a disposed widget throws.
		boolean show_blan = true;
		// 상담원은 입금사항을 볼 수 있는지 체크
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String pay_disable_str = getMemberOrderAuth("pay_disable");
			if("Y".equals(pay_disable_str)) {
				show_blan = false;
			}
		}
		if(show_blan) {
			pay_combo.setText(order_info.getPay_method());
			if("카드".equals(order_info.getPay_method())) {
				label_pay_bank.setText("카드사명");
				label_pay_name.setText("카드번호");
			} else {
				label_pay_bank.setText("입금은행");
				label_pay_name.setText("입금자명");
			}
			txt_pay_name.setText(order_info.getPay_name());
			txt_pay_bank.setText(order_info.getPay_bank());
			txt_pay_date.setText(order_info.getPay_date());
			txt_payback_date.setText(order_info.getPayback_date());
		}
		
		// 배송중 또는 배송완료 상태일때는 발송처리 및 수취인정보수정 버튼 비활성화
		if("배송중".equals(order_info.getDelivery_status()) || "배송완료".equals(order_info.getDelivery_status())) {
			// For an order that is shipping or delivered, the postcode search and address edit
			// buttons are disabled; any other delivery status enables them again.
			btn_post_delivery.setEnabled(false);
			btn_addr_change_delivery.setEnabled(false);
		} else {
			btn_post_delivery.setEnabled(true);
			btn_addr_change_delivery.setEnabled(true);
		}
		// The goods and history tables get array snapshots of the lists as they stand after any
		// fetch above.
		goods_viewer.setInput(order_info.getSale_list().toArray());
		order_history_viewer.setInput(order_info.getHistory_list().toArray());
		
	}
	
	/**
	 * Builds the paging bar: a page-size combo, a count label that fills the remaining width, and
	 * previous and next buttons that stay disabled until parseOrderList enables them.
	 */
	private void createPageTable(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout(4, false));
		
		page_combo = new CCombo(main_comp, SWT.READ_ONLY|SWT.BORDER);
		String[] arr_page = {"20", "50", "100", "300"};
		page_combo.setItems(arr_page);
		page_combo.select(2);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try { tmp_num = Integer.parseInt(page_combo.getText()); } catch (Exception e1) { }
				// Sizes below 5, or text that fails to parse, keep the old per_page. Any change
				// goes back to page 1 before searching, since the old page number may not exist at
				// the new size.
				if(tmp_num >= 5) {
					per_page = tmp_num;
				}
				cur_page = 1;
				getOrderListFromThread();
			}
		});
		
		count_label = new CLabel(main_comp, SWT.NONE);
		count_label.setText("");
		
		GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
		count_label.setLayoutData(grid_data);
		TableUtil.colorWhiteGray(count_label);
		
		prev_btn = new Button(main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
		
		next_btn = new Button(main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Pressing previous on page 1 stays on page 1 and still repeats the search.
				cur_page--;
				if(cur_page < 1) { cur_page = 1; }
				getOrderListFromThread();
			}
		});
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// There is no upper clamp here; parseOrderList disables the button on the last
				// page.
				cur_page++;
				getOrderListFromThread();
			}
		});
	}

	
	/**
	 * Builds the order detail area: order, buyer and delivery fields, the post
	 * address block, the payment block and the status history area.
	 */
	private void showDetailData(Composite main_comp) {
		// Every field filled or read elsewhere is stored in a class field here, so selectOrder can
		// fill it and orderUpdateButtonPressed can read it. Each edit button calls
		// orderUpdateButtonPressed with a mode string that decides which fields are posted.
		Composite one_comp = null;	
		CLabel dummy = null;
		GridData gd_title = new GridData();
		gd_title.widthHint = 70;
		
		 //주문일시
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(2, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문일시");
		TableUtil.colorWhiteGray(dummy);
		txt_order_date = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);		
		txt_order_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_order_date.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));		
		 //주문번호/구매자
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);
		txt_order_no = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_order_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_order_no.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));
			
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("고객명");
		TableUtil.colorWhiteGray(dummy);
		// The customer, phone and mobile labels take the note's configured column names when
		// present, as the order table titles do.
		ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("guest_name"); 
		if (one_info != null) dummy.setText(one_info.getShow_name());
		
		txt_guest_name = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_guest_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_guest_name.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));		
			
		 //판매자
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("판매자   ");
		TableUtil.colorWhiteGray(dummy);
		txt_member_name = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_member_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_member_name.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);
		txt_total_price = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_total_price.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_total_price.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));
			
		 //전화번호
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("전화번호");
		TableUtil.colorWhiteGray(dummy);
		one_info = opener.getNoteMain().column_group.getColumn("phone_num"); 
		if (one_info != null) dummy.setText(one_info.getShow_name());
		
		txt_phone_num = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_phone_num.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_phone_num.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));
	
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("휴대전화");
		TableUtil.colorWhiteGray(dummy);
		one_info = opener.getNoteMain().column_group.getColumn("mobile_num"); 
		if (one_info != null) dummy.setText(one_info.getShow_name());
		
		txt_mobile_num = new Text(one_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_mobile_num.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_mobile_num.setBackground(Display.getDefault().getSystemColor (SWT.COLOR_LIST_BACKGROUND));
			
		 //주문상품
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(1, false));
		GridData gd_table = new GridData(GridData.FILL_HORIZONTAL);
		// A fixed 80-pixel height keeps the goods table compact inside the scrolled pane.
		gd_table.heightHint = 80;
		one_comp.setLayoutData(gd_table);
		TableUtil.colorWhiteGray(one_comp);
		// createGoodsList replaces this composite's GridLayout with a TableColumnLayout.
		createGoodsList(one_comp);
		
		 //주문 메모
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(3, false));
		GridData gd_order_memo = new GridData(GridData.FILL_HORIZONTAL);
		gd_order_memo.heightHint = 80;
		one_comp.setLayoutData(gd_order_memo);
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문메모");		
		TableUtil.colorWhiteGray(dummy);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		Button btn_memo_edit = new Button(one_comp, SWT.PUSH);
		btn_memo_edit.setText("주문메모수정");
		btn_memo_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			orderUpdateButtonPressed("memo");
			}
		});

		txt_order_memo = new Text(one_comp, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		GridData gd_detail_memo = new GridData(GridData.FILL_BOTH);
		gd_detail_memo.horizontalSpan = 3;
		txt_order_memo.setLayoutData(gd_detail_memo);	
		
		txt_order_memo.addListener (SWT.FocusIn, new Listener () {
				public void handleEvent (Event e) {
					TableUtil.setImeModeKr(txt_order_memo.getShell());
				}
			});		
		
		 //주문상태
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(3, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문상태");
		TableUtil.colorWhiteGray(dummy);
		order_status_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);		
		order_status_combo.setItems(arr_order_status);
		order_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Items come from arr_order_status, the same list the search combo uses without its "전체"
		// entry, so selectOrder's text match finds the same statuses.
		order_status_combo.select(0);
		//상담원이고 권한 설정이 Y이면 변경 불가
		Button btn_order_status_edit = new Button(one_comp, SWT.PUSH);
		btn_order_status_edit.setText("주문상태변경");
		btn_order_status_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("order_status");
			}
		});
		// getMemberOrderAuth("order_status") reads the first token of the member_order_auth code;
		// "Y" disables this button for consultants only.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("order_status"))) { 
			btn_order_status_edit.setEnabled(false);
		}
		
		//배송상태
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(3, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("배송상태");
		TableUtil.colorWhiteGray(dummy);
		delivery_status_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);		
		delivery_status_combo.setItems(arr_delivery_status);
		delivery_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		delivery_status_combo.select(0);
		//상담원이고 권한 설정이 Y이면 변경 불가
		Button btn_delivery_status_edit = new Button(one_comp, SWT.PUSH);
		btn_delivery_status_edit.setText("배송상태변경");
		btn_delivery_status_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery_status");
			}
		});
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("delivery_status"))) { 
			btn_delivery_status_edit.setEnabled(false);
		}
				
		//택배 번호
		GridData gd_txt =  new GridData();
		gd_txt.widthHint = 50;
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(5, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("택배");
		TableUtil.colorWhiteGray(dummy);
		txt_delivery_office = new Text(one_comp, SWT.BORDER);
		txt_delivery_office.setLayoutData(gd_txt);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("송장번호");
		TableUtil.colorWhiteGray(dummy);
		txt_delivery_no = new Text(one_comp, SWT.BORDER);
		txt_delivery_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btn_delivery_no_edit = new Button(one_comp, SWT.PUSH);
		btn_delivery_no_edit.setText("택배정보변경");
		btn_delivery_no_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery");
			}
		});
		// Courier and waybill edits are governed by the third token, delivery_info, of the
		// member_order_auth code.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("delivery_info"))) { 
			btn_delivery_no_edit.setEnabled(false);
		}
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		TableUtil.colorWhiteGray(dummy);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		TableUtil.colorWhiteGray(dummy);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("반품송장");
		TableUtil.colorWhiteGray(dummy);
		// The return waybill has no button of its own; the delivery mode posts it together with
		// courier and waybill.
		txt_back_no = new Text(one_comp, SWT.BORDER);
		txt_back_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
	 	//배송정보
		Group post_grp = new Group(main_comp, SWT.NONE);
		post_grp.setLayout(new GridLayout(6, false));
		post_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(post_grp);
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("수취인");
		TableUtil.colorWhiteGray(dummy);
		
		txt_delivery_name = new Text(post_grp, SWT.BORDER);
		// gd_small is applied to the postcode field below, not to the recipient field just
		// created.
		GridData gd_small = new GridData();
		gd_small.widthHint = 40;
		txt_delivery_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("우편번호");
		
		txt_post_code = new Text(post_grp, SWT.BORDER);
		txt_post_code.setLayoutData(gd_small);		
		TableUtil.colorWhiteGray(dummy);
		
		// Opens the postcode search; PostDialog reports back through savePost with "order" as the
		// source.
		btn_post_delivery = new Button(post_grp, SWT.PUSH);
		btn_post_delivery.setText("우편번호");
		btn_post_delivery.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				postButtonPressed("order");
			}
		});
		
		
		btn_addr_change_delivery = new Button(post_grp, SWT.PUSH);
		btn_addr_change_delivery.setText("수정");
		btn_addr_change_delivery.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("post");
			}
		});
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주소");
		TableUtil.colorWhiteGray(dummy);
		txt_post_addr = new Text(post_grp, SWT.BORDER);
		// gd_five spans the five remaining columns of the six-column group and is shared by the
		// address, detail and memo fields.
		GridData gd_five = new GridData(GridData.FILL_HORIZONTAL);
		gd_five.horizontalSpan = 5;
		txt_post_addr.setLayoutData(gd_five);
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상세");
		TableUtil.colorWhiteGray(dummy);
		txt_post_desc = new Text(post_grp, SWT.BORDER);
		txt_post_desc.setLayoutData(gd_five);
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("메모");		
		txt_delivery_memo = new Text(post_grp, SWT.BORDER);
		txt_delivery_memo.setLayoutData(gd_five);
		TableUtil.colorWhiteGray(dummy);
		
		 //결제정보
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
		
		Group pay_grp = new Group(main_comp, SWT.NONE);
		pay_grp.setLayout(top_layout);
		pay_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(pay_grp);
		
		Composite one_panel = new Composite(pay_grp, SWT.NONE);
		one_panel.setLayout(new GridLayout(4, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("결제방법");
		TableUtil.colorWhiteGray(dummy);
		
		pay_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		String pay_method = "";
		// Payment methods come from the pay_method code value, split on commas by
		// StrUtil.tokenFilter; the first method is selected when any are returned.
		CodeInfo pay_method_code = opener.getCodeHash().get("pay_method");
		if (pay_method_code != null) pay_method = pay_method_code.getCode_value();
		
		String[] arr_pay_method = StrUtil.tokenFilter(pay_method, ",");
		if (arr_pay_method != null) {
			pay_combo.setItems(arr_pay_method);
			pay_combo.select(0);
		}	
		
		pay_combo.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(pay_combo.getShell());
				}
		});		
		
		pay_combo.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				// Changing the method only relabels the bank and name fields; nothing is saved
				// until the payment edit button is pressed.
				payMethodButtonPressed();
			}
		});
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		Button btn_pay_edit = new Button(one_panel, SWT.PUSH);
		btn_pay_edit.setText("결제정보수정");
		btn_pay_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("pay");
			}
		});
		//상담원이고 권한 설정이 Y이면 변경 불가
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("pay_info"))) { 
			btn_pay_edit.setEnabled(false);
		} 
		
		one_panel = new Composite(pay_grp, SWT.NONE);
		one_panel.setLayout(new GridLayout(4, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);		
		
		label_pay_bank = new CLabel(one_panel, SWT.NONE);
		label_pay_bank.setImage(getImage("icon/dot_1.gif"));
		label_pay_bank.setText("입금은행");
		TableUtil.colorWhiteGray(label_pay_bank);
		txt_pay_bank = new Text(one_panel, SWT.BORDER );
		txt_pay_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		label_pay_name = new CLabel(one_panel, SWT.NONE);
		label_pay_name.setImage(getImage("icon/dot_1.gif"));
		label_pay_name.setText("입금자명");
		TableUtil.colorWhiteGray(label_pay_name);
		txt_pay_name = new Text(one_panel, SWT.BORDER);
		txt_pay_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		one_panel = new Composite(pay_grp, SWT.NONE);
		one_panel.setLayout(new GridLayout(6, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("입금일");
		TableUtil.colorWhiteGray(dummy);
		txt_pay_date = new Text(one_panel, SWT.BORDER);
		txt_pay_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		Button btn_pay_date = new Button(one_panel,SWT.PUSH);
		btn_pay_date.setText(" .. ");
		btn_pay_date.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_pay_date);
			}
		});		
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("환불일");
		TableUtil.colorWhiteGray(dummy);
		txt_payback_date = new Text(one_panel, SWT.BORDER);
		txt_payback_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btn_pay_date = new Button(one_panel,SWT.PUSH);
		btn_pay_date.setText(" .. ");
		btn_pay_date.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_payback_date);
			}
		});
		
		//상담원이고 pay_disable 권한이 Y이면 결제정보 숨김
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("pay_disable"))) { 
			// Disposing the group removes it, and every payment widget inside it, from the layout.
			// selectOrder skips those widgets in the same case, and the pay-date writes in
			// orderUpdateButtonPressed test isDisposed first.
			pay_grp.dispose();
		}
		
		one_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_history = new GridData(GridData.FILL_HORIZONTAL);
		// The history area gets a fixed height of 120 pixels.
		gd_history.heightHint = 120;
		one_comp.setLayoutData(gd_history);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상태변경이력");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		// createOrderHistoryPanel sets the layout of this composite itself, so none is set here.
		createOrderHistoryPanel(one_comp);
	}
	
	/**
	 * Only the exact text "카드" switches the labels to card company and card number; every other
	 * method uses bank and depositor labels. selectOrder applies the same rule.
	 */
	private void payMethodButtonPressed() {
		String item = pay_combo.getText();
		
		if("카드".equals(item)) {
			label_pay_bank.setText("카드사명");
			label_pay_name.setText("카드번호");
		} else {
			label_pay_bank.setText("입금은행");
			label_pay_name.setText("입금자명");		
		}
	}	

  /**
   * Builds the four-column status history table. A TableColumnLayout on the inner composite gives
   * the columns relative weights of 100:80:80:100, so they share the available width in that ratio
   * rather than using fixed pixel widths.
   */
  private void createOrderHistoryPanel(Composite list_comp) {
    GridLayout top_layout = null;
    top_layout = new GridLayout();
    top_layout.horizontalSpacing = 0;
    top_layout.marginBottom = 0;
    top_layout.marginHeight = 0;
    top_layout.marginLeft = 0;
    top_layout.marginRight = 0;
    top_layout.marginTop = 0;
    top_layout.marginWidth = 5;
    top_layout.verticalSpacing = 0;
    top_layout.numColumns = 1;
    list_comp.setLayout(top_layout);
    TableUtil.colorWhiteGray(list_comp);

    Composite main_comp = new Composite(list_comp, SWT.NONE);
    main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    TableUtil.colorWhiteGray(main_comp);

    GridData gd_both = new GridData(GridData.FILL_BOTH);
    gd_both.horizontalSpan = 1;
    Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setLayoutData(gd_both);

    order_history_viewer = new TableViewer(table);
    order_history_viewer.getTable().setHeaderVisible(true);
    order_history_viewer.getTable().setLinesVisible(true);
    TableColumnLayout tc_layout = new TableColumnLayout();
    main_comp.setLayout(tc_layout);

    String[] arr_name = {"날짜", "처리자", "구분", "상태"};
    int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
    int[] arr_width = {100, 80, 80, 100};
    for (int ii = 0; ii < arr_name.length; ii++) {
      TableColumn tableColumn = new TableColumn(order_history_viewer.getTable(), arr_align[ii]);
      tableColumn.setMoveable(true);
      tableColumn.setText(arr_name[ii]);      
      tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));    
    }
    order_history_viewer.setLabelProvider(new OrderHistoryProvider(getImage("icon/height.gif")));
    order_history_viewer.setContentProvider(new ArrayContentProvider());
  }

  /**
   * Builds the six-column goods table inside the given composite, with a TableColumnLayout using
   * weights 150:80:80:80:60:80; quantity and unit price are right-aligned.
   */
  private void createGoodsList(Composite main_comp) {
    GridLayout top_layout = null;
    top_layout = new GridLayout();
    top_layout.horizontalSpacing = 0;
    top_layout.marginBottom = 0;
    top_layout.marginHeight = 0;
    top_layout.marginLeft = 0;
    top_layout.marginRight = 0;
    top_layout.marginTop = 0;
    top_layout.marginWidth = 5;
    top_layout.verticalSpacing = 0;
    top_layout.numColumns = 1;

    TableUtil.colorWhiteGray(main_comp);

    GridData gd_both = new GridData(GridData.FILL_BOTH);
    gd_both.horizontalSpan = 1;
    Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setLayoutData(gd_both);
    goods_viewer = new TableViewer(table);
    goods_viewer.getTable().setHeaderVisible(true);
    goods_viewer.getTable().setLinesVisible(true);
    TableColumnLayout tc_layout = new TableColumnLayout();
    main_comp.setLayout(tc_layout);

    String[] arr_name = {"상품명", "업체", "옵션1", "옵션2", "수량", "단가"};
    int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT};
    int[] arr_width = {150, 80, 80, 80, 60, 80};
    for (int ii = 0; ii < arr_name.length; ii++) {
      TableColumn tableColumn = new TableColumn(goods_viewer.getTable(), arr_align[ii]);
      tableColumn.setMoveable(true);
      tableColumn.setText(arr_name[ii]);
      tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
    }

    goods_viewer.setLabelProvider(new SaleInfoProvider());
    goods_viewer.setContentProvider(new ArrayContentProvider());
  }

  /**
   * Wraps the detail fields in a zero-margin group that fills the scrolled composite, then builds
   * them with showDetailData.
   */
  private void createDetailPanel(Composite main_comp) {
    GridLayout top_layout = null;
    top_layout = new GridLayout();
    top_layout.horizontalSpacing = 0;
    top_layout.marginBottom = 0;
    top_layout.marginHeight = 0;
    top_layout.marginLeft = 0;
    top_layout.marginRight = 0;
    top_layout.marginTop = 0;
    top_layout.marginWidth = 0;
    top_layout.verticalSpacing = 0;
    top_layout.numColumns = 1;
    main_comp.setLayout(top_layout);
    main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    TableUtil.colorWhiteGray(main_comp);

    Group detail_grp = new Group(main_comp, SWT.NONE);
    detail_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridLayout one_layout = null;
    top_layout = new GridLayout();
    top_layout.horizontalSpacing = 0;
    top_layout.marginBottom = 0;
    top_layout.marginHeight = 0;
    top_layout.marginLeft = 0;
    top_layout.marginRight = 0;
    top_layout.marginTop = 0;
    top_layout.marginWidth = 0;
    top_layout.verticalSpacing = 0;
    top_layout.numColumns = 1;
    detail_grp.setLayout(top_layout);
    TableUtil.colorWhiteGray(detail_grp);
    showDetailData(detail_grp);
  }

  /**
   * Required by IOpenerRefresh and left empty; this tab reloads only through its own search,
   * paging, delete and tab calls.
   */
  public void refreshData(String req_mode) {
  }

  /**
   * Passes the opener's NoteMainTray through to dialogs opened from this tab.
   */
  public NoteMainTray getNoteMain() {
    return opener.getNoteMain();
  }

  /**
   * Loads an image file relative to this class on first request and caches it in the tab's
   * ImageRegistry under its name. Later calls return the same Image, and the registry owns it.
   */
  public Image getImage(String img_name) {
    if (imageRegistry.getDescriptor(img_name) == null) {
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
      imageRegistry.put(img_name, descriptor);
    }
    return imageRegistry.get(img_name);
  }

  /**
   * Opens the calendar popup just below the given text field, placed 12 pixels below the field's
   * top-left corner in display coordinates. A ten-character value such as yyyy-MM-dd is parsed
   * with a midnight time; any other length, or a string CalUtil cannot parse, starts the calendar
   * at today.
   */
  private void dayButtonPressed(Text req_text) {
    Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
    Point pt = req_text.toDisplay(1, 1);
    dialog.setLocation(pt.x, pt.y + 12);

    String day_str = req_text.getText().trim();
    Calendar cur_cal = null;
    if (day_str.length() == 10) {
      cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
    }
    if (cur_cal == null) {
      cur_cal = Calendar.getInstance();
    }

    DateDialog date_dialog = new DateDialog(this, req_text, cur_cal);
    date_dialog.createPartControl(dialog);
    // pack sizes the popup to the calendar's preferred size before it opens.
    dialog.pack();
    dialog.open();
  }

  /**
   * IDateTime callback from DateDialog; the chosen date string is written into the field that
   * opened the calendar.
   */
  public void setDateTime(String date_time, Text from) {
    from.setText(date_time);
  }

  /**
   * Starts a search by copying every filter from the widgets into fields on the UI thread and then
   * running getOrderList on a new thread. The copy has to happen here because SWT widgets can be
   * read only on their display thread; the worker uses only these fields plus cur_page and
   * per_page. "전체" in a combo becomes an empty filter, and req_mode follows the goods checkbox.
   */
  private void getOrderListFromThread() {
    begin_data = txt_begin_day.getText().trim();
    end_data = txt_end_day.getText().trim();
    member_data = search_member_combo.getText().trim();
    order_status_data = order_search_status_combo.getText().trim();
    order_delivery_data = order_search_delivery_combo.getText().trim();
    if ("전체".equals(member_data)) {
      member_data = "";
    }
    if ("전체".equals(order_status_data)) {
      order_status_data = "";
    }
    if ("전체".equals(order_delivery_data)) {
      order_delivery_data = "";
    }
    // Sent as the selected index of the date basis combo, for example "0" for 반품요청일.
    req_option_data = "" + order_base_combo.getSelectionIndex();
    req_mode = "order_no";
    if (btn_order_goods.getSelection()) {
      req_mode = "order_goods";
    }
    guest_name_data = txt_search_guest_name.getText().trim();
    order_no_data = txt_search_order_no.getText().trim();
    goods_name_data = txt_search_goods_name.getText().trim();

    // Each search gets its own thread. When searches overlap, the table shows whichever result is
    // posted to the display last.
    new Thread() {
      public void run() {
        getOrderList();
      }
    }.start();
  }

  /**
   * Posts the search to the back-order list page and hands the reply to parseOrderList. It runs on
   * a worker thread and touches no widgets itself. Page number, page size and the previous
   * total_count are sent as plain integers, and every text filter is URL-encoded as UTF-8. If the
   * request fails the reply stays empty, which parses to an empty list.
   */
  private void getOrderList() {
    System.out.println("getOrderList");
    String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_back.jsp";
    String param = "";

    param = "cur_page=" + cur_page;
    param += "&per_page=" + per_page;
    param += "&total_count=" + total_count;
    try {
      param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
      param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
      param += "&begin_day=" + URLEncoder.encode(begin_data, "UTF-8");
      param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
      param += "&order_member=" + URLEncoder.encode(member_data, "UTF-8");
      param += "&order_delivery=" + URLEncoder.encode(order_delivery_data, "UTF-8");
      param += "&order_status=" + URLEncoder.encode(order_status_data, "UTF-8");
      param += "&req_mode=" + URLEncoder.encode(req_mode, "UTF-8");
      param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
      param += "&phone_num=" + URLEncoder.encode(order_no_data, "UTF-8");
      param += "&goods_name=" + URLEncoder.encode(goods_name_data, "UTF-8");
      param += "&goods_name=" + URLEncoder.encode(goods_name_data, "UTF-8");
      param += "&req_option=" + URLEncoder.encode(req_option_data, "UTF-8");

      // member_auth is appended as it is, without URL encoding.
      param += "&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth();
    } catch (Exception e1) {
      System.out.println("err:" + e1);
    }
    System.out.println("req_path:" + req_path);
    System.out.println("param:" + param);

    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedWriter bw = null;
    String rtn_data = "";
    int len = 8192;
    byte[] buf = null;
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
      bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
      bw.write(param);
      bw.flush();
      bw.close();
      bw = null;
      int respon_code = conn.getResponseCode();

      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      int read_num = 0;
      int cur_num = 0;
      boolean keep_reading = true;
      while (keep_reading) {
        buf = new byte[len];
        if ((cur_num = bis.read(buf)) < 0) {
          keep_reading = false;
          break;
        }
        baos.write(buf, 0, cur_num);
        continue;
      }
      byte[] base_body = baos.toByteArray();
      baos.close();

      rtn_data = new String(base_body, "UTF-8");
    } catch (Exception e1) {
      System.out.println("e1:" + e1);
    } finally {
      try {
        if (bis != null)
          bis.close();
      } catch (Exception e1) {
      }
      try {
        if (baos != null)
          baos.close();
      } catch (Exception e1) {
      }
      try {
        if (bw != null)
          bw.close();
      } catch (Exception e1) {
      }
    }
    parseOrderList(rtn_data);
  }

	
	
	/**
	 * Turns the list reply into OrderOffice rows and shows them. Each <order_info> element yields
	 * one OrderInfo and one SaleInfo read from the same element; a row is kept only when its
	 * order_idx is above 0, and it gets the sale only when sale_idx is above 0. A reply without
	 * total_count gives an empty list.
	 */
	private void parseOrderList(String xml_data)
	{
		// Rows are collected in a new list that replaces arr_list on the UI thread, so rows from
		// an earlier page never stay in the list.
		final ArrayList<OrderOffice> new_list = new ArrayList<OrderOffice>();
		
		OrderOffice order_office = null;
		OrderInfo one_info = null;
		SaleInfo sale_info = null;

		// Totals are reset before parsing, so a failed or empty reply shows zero results rather
		// than the previous counts.
		total_count = 0;
		sum_price = 0;

		long zz = 0L;
		
		if (xml_data.indexOf("total_count") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0L;
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try { total_count = Integer.parseInt(tmp_str); } catch (Exception ex) { }

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sum_price");
			try { sum_price = Integer.parseInt(tmp_str); } catch (Exception ex) { }
			
			while (w_blan)
			{
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if (cur_num < 0) { w_blan = false; break; }
				
				// Advancing eight characters past the tag start is enough for the next indexOf to
				// skip this element and find the following one.
				begin_num = cur_num + 8;
				
				// 주문 리스트와 판매내역을 한번에 뽑아옴
				// 주문내역
				one_info = new OrderInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setOrder_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setGuest_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				one_info.setTotal_price(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
				one_info.setPost_desc(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
				one_info.setDelivery_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
				one_info.setDelivery_memo(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
				one_info.setDelivery_office(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
				one_info.setDelivery_no(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
				one_info.setDelivery_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
				one_info.setPay_method(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
				one_info.setPay_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
				one_info.setPay_bank(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
				one_info.setOrder_memo(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);

				// 추가내역
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name");
				one_info.setOrder_guest_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				one_info.setOrder_cnt(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num");
				one_info.setMobile_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
				one_info.setBack_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
				one_info.setPay_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
				one_info.setPayback_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
				one_info.setBack_no(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
				one_info.setBack_end_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
				one_info.setDelivery_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
				one_info.setPart_pay_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
				one_info.setExchange_date(tmp_str);

				// 판매내역
				sale_info = new SaleInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				sale_info.setSale_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				sale_info.setGoods_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
				sale_info.setGoods_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				sale_info.setGoods_opt1(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				sale_info.setGoods_opt2(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				sale_info.setSale_count(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				sale_info.setGoods_price(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				sale_info.setCate_01(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				sale_info.setCate_02(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				sale_info.setCorp_name(tmp_str);

				// Rows without a sale id carry no SaleInfo, so sorting and the exports fall back
				// to order-level values for them wherever they choose between sale and order.
				if (one_info.getOrder_idx() > 0)
				{
					order_office = new OrderOffice();
					order_office.setOrder_info(one_info);
					if (sale_info.getSale_idx() > 0)
					{
						order_office.setSale_info(sale_info);
					}
					zz++;
					// Seq counts across pages: with per_page 100, the first kept row on page 3
					// gets (3 - 1) * 100 + 1 = 201. Elements skipped for order_idx 0 do not use up
					// a number.
					order_office.setSeq((cur_page - 1) * per_page + zz);
					new_list.add(order_office);
				}

			}
		}
		
		try
		{
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed())
			{
				// Everything below touches widgets and arr_list, so it runs on the display thread;
				// arr_list is replaced there, on the same thread where sorting, selection export
				// and deletion read it.
				tmp_display.asyncExec(new Runnable() {
					public void run() 
					{
						try {
							arr_list = new_list;
							// Goods-mode results show the company, option and unit price columns
							// at width 80, and order-mode results collapse them to 0. Column 8,
							// quantity, is skipped in both branches and keeps its width. The
							// length check skips the change for a table with 10 or fewer columns.
							if (!"order_goods".equals(req_mode))
							{
								// 5~9번 컬럼 숨김 (8번 컬럼은 항상 표시)
								TableColumn[] arr_column = all_viewer.getTable().getColumns();
								if (arr_column != null && arr_column.length > 10)
								{
									for (int zz = 5; zz < 10; zz++)
									{
										if (zz == 8) continue;
										arr_column[zz].setWidth(0);
										arr_column[zz].setResizable(false);
										arr_column[zz].setMoveable(false);
									}
									all_viewer.getTable().layout(true);
								}
							} else {
								TableColumn[] arr_column = all_viewer.getTable().getColumns();
								if (arr_column != null && arr_column.length > 10)
								{
									for (int zz = 5; zz < 10; zz++)
									{
										if (zz == 8) continue;
										arr_column[zz].setWidth(80);
										arr_column[zz].setResizable(true);
										arr_column[zz].setMoveable(false);
									}
									all_viewer.getTable().layout(true);
								}
							}

							if (!arr_list.isEmpty())
							{
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput(arr_data);
							} else {
								// A null input clears the table.
								all_viewer.setInput(null);
							}

							// Previous is enabled on every page after the first.
							if (cur_page > 1) prev_btn.setEnabled(true);
							else prev_btn.setEnabled(false);
							
							//=> 전체 총페이지 수가 현재 페이지보다 크지 않을때 next버튼 disable처리
							int total_page = 0;
							if (per_page > 0)
							{
								// Ceiling division: 250 results at 100 per page gives 250 / 100 =
								// 2 plus one for the remainder 50, so total_page is 3 and next
								// stays enabled only on pages 1 and 2.
								total_page = (total_count / per_page);
								if ((total_count % per_page) > 0)
									total_page++;
								
								if (cur_page < total_page) next_btn.setEnabled(true);
								else next_btn.setEnabled(false);
								
								count_label.setText("  검색: " + StrUtil.getWonDot(total_count) + " 건   총금액: " + StrUtil.getWonDot(sum_price) + " 원");
							}
							
						} catch (Exception ex) { }
					}
				});
			}
		} catch (Exception ex) { }
		
	}
	
	/**
	 * Public entry that runs a search with the current filter widgets, the same as pressing the
	 * search button.
	 */
	public void tabButtonPressed()
	{
		getOrderListFromThread();
	}

		
	/**
	 * Saves one group of detail fields for the selected order; the parameter req_mode chooses the
	 * group and hides the search-mode field of the same name. The first selected row's OrderInfo
	 * is used, and with no selection the user is told and nothing is sent. The request blocks on
	 * the UI thread, and only a reply containing "OK" copies the edited values into the OrderInfo
	 * shared with the table, which is then refreshed.
	 */
	private void orderUpdateButtonPressed(String req_mode ) { // 주문정보 수정	
		
		OrderInfo one_info = null;
		
		ISelection selection = all_viewer.getSelection();
		
		if ( selection != null && !selection.isEmpty() ) {
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if ( obj != null && obj instanceof OrderOffice ) {
				OrderOffice order_office = (OrderOffice)obj;
				if ( order_office.getOrder_info() != null ) {
					one_info = order_office.getOrder_info();
				} 
			} 
		}		
		
		if ( one_info == null ) {
			alertMessage("주문정보를 확인해주세요.");
			return;
		}
		
		String param = "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		
		param += "&req_mode=" + req_mode;
		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			// Post mode sends the recipient, postcode, address, detail address and delivery memo.
			if ( "post".equals(req_mode) ) {
				param += "&delivery_name=" + URLEncoder.encode(txt_delivery_name.getText().trim(), "UTF-8");
				param += "&post_code=" + URLEncoder.encode(txt_post_code.getText().trim(), "UTF-8");
				param += "&post_addr=" + URLEncoder.encode(txt_post_addr.getText().trim(), "UTF-8");
				param += "&post_desc=" + URLEncoder.encode(txt_post_desc.getText().trim(), "UTF-8");
				param += "&delivery_memo=" + URLEncoder.encode(txt_delivery_memo.getText().trim(), "UTF-8");
				
			} else if ( "memo".equals(req_mode) ) {
				param += "&order_memo=" + URLEncoder.encode(txt_order_memo.getText().trim(), "UTF-8");
				
			} else if ( "delivery".equals(req_mode) ) {
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				
				// Delivery mode resends the order's current delivery and order status from the
				// stored OrderInfo rather than from the combos; the local status changes below
				// happen only after success and are not part of this request.
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
				
				param += "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8");
				param += "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8");
				
			} else if ( "delivery_status".equals(req_mode) ) {
				param += "&delivery_status=" + URLEncoder.encode(delivery_status_combo.getText(), "UTF-8");
				
			} else if ( "order_status".equals(req_mode) ) {
				param += "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8");			
				
			} else if ( "pay".equals(req_mode) ) {
				// Pay mode sends the method, payer, bank and both dates; the date checks below can
				// still stop the save after these are added, in which case nothing is sent.
				param += "&pay_method=" + URLEncoder.encode(pay_combo.getText().trim(), "UTF-8");			
				param += "&pay_name=" + URLEncoder.encode(txt_pay_name.getText().trim(), "UTF-8");
				param += "&pay_bank=" + URLEncoder.encode(txt_pay_bank.getText().trim(), "UTF-8");
				param += "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8");
				
				param += "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8");
				
				//입금일 유효성 체크
				String tmp_day = txt_pay_date.getText().trim();
				// An empty date passes. A non-empty date must be a valid yyyy-MM-dd value, or the
				// save stops here with a message before any request is made.
				if ( "".equals(tmp_day) ) {
				} else {
					if ( !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd") ) {
						alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
				
				//환불일 유효성 체크
				tmp_day = txt_payback_date.getText().trim();
				if ( "".equals(tmp_day) ) {
				} else {
					if ( !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd") ) {
						alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}				
				
			}			
		} catch(Exception e) {
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		
		String rtn_data = "";		
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;	
		boolean w_blan = true;		
		byte[] buf = null;			
		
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

		    bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
		    conn.getResponseCode();
		        		    
		    bis = new BufferedInputStream(conn.getInputStream());
		    baos = new ByteArrayOutputStream();
		    
		    while ( true ) {
		    	if ( w_blan ) {
		    		buf = new byte[len];
		    		
		    		cur_num = bis.read(buf);
		    		
		    		if ( cur_num >= 0 ) {
		    			baos.write(buf, 0, cur_num);		    			
		    		} else {
		    			w_blan = false;
		    		}
		    		
		    	} else {
		    		break;
		    	}
		    }
		    
		    byte[] base_body = baos.toByteArray();
		    baos.close();
		    
		    rtn_data = new String(base_body, "UTF-8");
					
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {			
			try {
				if ( bis != null ) {
					bis.close();
				}
			} catch (Exception e2) {				
			}
			
			try {
				if ( baos != null ) {
					baos.close();
				}				
			} catch (Exception e2) {				
			}	
			
			try {
				if ( bw != null ) {
					bw.close();
				}				
			} catch (Exception e2) {				
			}			
		}				
		
		// Success is any reply containing "OK". Failure, including the empty reply left by a
		// network error, shows 수정실패 and leaves the OrderInfo unchanged.
		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {	
						
			if ( "post".equals(req_mode) ) {
				
				one_info.setDelivery_name(txt_delivery_name.getText().trim());
				one_info.setPost_code(txt_post_code.getText().trim());
				one_info.setPost_addr(txt_post_addr.getText().trim());
				one_info.setPost_desc(txt_post_desc.getText().trim());
				one_info.setDelivery_memo(txt_delivery_memo.getText().trim());
				
			} else if ( "memo".equals(req_mode) ) {
				one_info.setOrder_memo(txt_order_memo.getText().trim());
				
			} else if ( "delivery".equals(req_mode) ) {
				one_info.setDelivery_office(txt_delivery_office.getText().trim());
				one_info.setDelivery_no(txt_delivery_no.getText().trim());
				one_info.setBack_no(txt_back_no.getText().trim());
				
				//송장번호 입력
				if ( "배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()) ) {
					// Entering a waybill for an order still in 배송준비중 marks it 배송중 locally and
					// moves the delivery combo to that item, or to index 0 if the item is missing.
					one_info.setDelivery_status("배송중");
					
					int find_num = 0;
					String[] arr_item = delivery_status_combo.getItems();
					if ( arr_item != null ) {
						for ( int zz = 0; zz < arr_item.length; zz++ ) {
							if ( arr_item[zz].equals(one_info.getDelivery_status())) {
								find_num = zz;
								break;
							}
						}
					}
					delivery_status_combo.select(find_num);
				}
				
				//반품 송장번호 입력 시 반품완료 처리
				if ( !"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status()) ) {
					// A return waybill on a delivered order that has a waybill and the status 반품요청
					// marks it 반품완료 locally and shows that in the order status combo.
					if ( !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status())) {
						one_info.setOrder_status("반품완료");
						order_status_combo.setText(one_info.getOrder_status());
					}
				}				
				
			} else if ( "delivery_status".equals(req_mode) ) {
				one_info.setDelivery_status(delivery_status_combo.getText());				
				
			} else if ( "order_status".equals(req_mode) ) {
				one_info.setOrder_status(order_status_combo.getText());
				
				//상태별 일자 세팅
				if ( "반품요청".equals(one_info.getOrder_status()) ) {
					// Moving to 반품요청 stamps the return date with date and time, while 입금완료 and
					// 환불완료 stamp only the date and copy it into the matching text field when that
					// field has not been disposed.
					one_info.setBack_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				} else if ( "입금완료".equals(one_info.getOrder_status()) ) {					
					one_info.setPay_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
					if ( !txt_pay_date.isDisposed() ) txt_pay_date.setText(one_info.getPay_date());
				} else if ( "환불완료".equals(one_info.getOrder_status()) ) {
					one_info.setPayback_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
					if ( !txt_payback_date.isDisposed() ) txt_payback_date.setText(one_info.getPayback_date());
				}
				
			} else if ( "pay".equals(req_mode) ) {
				one_info.setPay_method(pay_combo.getText().trim());
				one_info.setPay_name(txt_pay_name.getText().trim());
				one_info.setPay_bank(txt_pay_bank.getText().trim());
				one_info.setPay_date(txt_pay_date.getText().trim());
				
				one_info.setPayback_date(txt_payback_date.getText().trim());
			}
			
			// refresh(true) re-reads labels for every row, so the changed OrderInfo appears in the
			// table without a new search.
			all_viewer.refresh(true);
			
			alertDialog("저장하였습니다.");
			
		} else {
			try {
		    	Display tmp_display = office_shell.getDisplay();
		    	
		    	if ( tmp_display != null && !tmp_display.isDisposed() ) {

		        	tmp_display.asyncExec(new Runnable() {
		    		    @Override
		    		    public void run() {
		    		        
		    		        String err_msg = "수정실패.";
		    		        
		    		        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);		    		        
		    		    }
		    		}); 
		    	}				
			} catch (Exception e1) {
			}
		}			
	}	
	
	/**
	 * Shows a small tool-window message centred on the primary monitor. The work is posted with
	 * asyncExec, so worker threads can call it too; nothing is shown when the message is null or
	 * the tab's shell is gone. On a 1920×1080 monitor the 200×80 window lands at x 860, y 480,
	 * which is 20 pixels above centre.
	 */
	public void alertDialog(String err_msg) {
		try {
	    	if ( err_msg != null && office_shell != null && !office_shell.isDisposed() ) {
	    		Display tmp_display = office_shell.getDisplay();
	    		
	    		 if ( tmp_display != null && !tmp_display.isDisposed() ) {
	 	        	tmp_display.asyncExec(new Runnable() {
	 	    		    @Override
	 	    		    public void run() {
	 	    		    	
						    Shell alert_shell = new Shell((Shell) null, SWT.TOOL); //alert_shell

						    //알림창 크기
						    int width = 200;
						    int height = 80;
						    
						    Rectangle rec = null;												
						    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							
							//화면 중앙에 위치
						    alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
						    
						    AlertDialog alert = new AlertDialog(err_msg);
							alert.createPartControl(alert_shell);
							alert_shell.open();	    	    	
	 	    		    }
	 	        	});  		
	    		 }
	    	}							
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Like alertDialog, but shows a standard information MessageDialog on the active shell, also
	 * posted through asyncExec and also skipped for a null message or a disposed shell.
	 */
	public void alertMessage(String err_msg) {
		try {
	    	if ( err_msg != null && office_shell != null && !office_shell.isDisposed() ) {
	    		Display tmp_display = office_shell.getDisplay();
	    		
	    		if ( tmp_display != null && !tmp_display.isDisposed() ) {
	 	        	tmp_display.asyncExec(new Runnable() {
	 	    		    @Override
	 	    		    public void run() {	    		    	
	 	    		    	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
	 	    		    }
	 	        	});  		
	    		}
	    	}							
		} catch (Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}	
	
	/**
	 * Opens the 720×570 postcode dialog centred on the primary monitor, 20 pixels above centre.
	 * from is passed to PostDialog and comes back in savePost, which acts only on "order".
	 */
	private void postButtonPressed(String from) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		
		int width = 720;
		int height = 570;
		    
	    Rectangle rec = null;
		
	    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
	    
	    //화면 중앙에 위치
	    dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);  
	    
	    dialog.setSize(width, height);
	    
	    PostDialog a_form = new PostDialog(this, from);
	    a_form.createPartControl(dialog);
	    dialog.open();
	}		
	
	/**
	 * Fills the postcode and address from the postcode dialog and clears the detail address field
	 * for the user to fill in again; any source other than "order" is ignored.
	 */
	@Override
	public void savePost(String post_code, String post_addr, String from) {

		if ( "order".equals(from) ) {
			txt_post_code.setText(post_code);
			txt_post_addr.setText(post_addr);			
			txt_post_desc.setText("");
		}
	}
	
	/**
	 * Reads one flag from the comma-separated member_order_auth code, where positions 0 to 4 are
	 * order_status, delivery_status, delivery_info, pay_info and pay_disable; callers treat "Y" as
	 * a restriction. A missing code, an empty value or an unknown key returns "". The value must
	 * hold at least as many tokens as the position asked for.
	 */
	private String getMemberOrderAuth(String req_auth) {
		String rtn_data = "";
		
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		
		String member_auth = "";
		
		if ( member_order_auth != null ) {
			member_auth = member_order_auth.getCode_value();		
			
			if ( member_auth != null && !"".equals(member_auth) ) {
				String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
				
				if ( "order_status".equals(req_auth) ) {
					rtn_data = arr_data[0];
				} else if ( "delivery_status".equals(req_auth) ) {
					rtn_data = arr_data[1];
				} else if ( "delivery_info".equals(req_auth) ) {
					rtn_data = arr_data[2];
				} else if ( "pay_info".equals(req_auth) ) {
					rtn_data = arr_data[3];
				} else if ( "pay_disable".equals(req_auth) ) {
					rtn_data = arr_data[4];
				}				
			}
		}
		
		return rtn_data;
	}		
	
	/**
	 * Lets the user choose an .xlsx waybill file and registers its return waybills. Consultants
	 * with 'N' at auth index 1 are refused, the same check the exports use. Only paths ending in
	 * .xlsx are loaded; for any other path err_msg stays null and no message appears. Otherwise
	 * the text from loadXlsxData, either a count summary or an exception message, is shown in an
	 * information dialog.
	 */
	public void uploadXlsDelivery() {
		
		String member_auth = "";
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) ) {

			member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if ( !"".equals(member_auth) ) {				
				char[] arr_auth = member_auth.toCharArray();
				if ( arr_auth != null && arr_auth.length == 15 ) {
					if ( arr_auth[1] == 'N' ) {
						alertDialog("권한이 없습니다.");
						return;						
					}
				}
			}
		}		

		FileDialog fd = new FileDialog(btn_delivery_in.getShell(), SWT.OPEN);

		fd.setText("송장등록 파일선택");
		String[] filterExt = { "*.xlsx" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();

		System.out.println(selected);

		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\", "/");			
			String err_msg = "";
			
			if ( !selected.toLowerCase().endsWith(".xls") && selected.toLowerCase().endsWith(".xlsx") ) {
				err_msg = loadXlsxData(selected);
			}
			
			if ( err_msg != null ) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "정보", err_msg);   		
			}
		}
	}
	
	/**
	 * One qualifying upload row: delivery status, waybill number and return number as read from
	 * the file.
	 */
	class SongJangInfo {
		public String order_no = "";
		public String songjang_no = ""; 
		public String delivery_status = "";
		public String delivery_no = "";
	}	

	
	//엑셀 자료 처리
	private String loadXlsxData(String file_name)
	{
		// Reads the first sheet of an .xlsx file. Row 0 is a header, and the columns titled 배송상태,
		// 운송장번호 and 반품번호 give the positions of status, waybill and return number. A later row
		// becomes a SongJangInfo only when all three of its cells are non-empty, and all collected
		// rows go to sendSongJangList in one call. Returns a summary such as "총 10건 중 8건 송장등록"
		// when fewer succeed, a not-found message when no row qualified, or the exception text on
		// any failure.
		String err_msg = null;
	    int upload_count = 0;
	    int req_count = 0 ;
		int tmp_count = 0;	
		XSSFWorkbook workbook = null;
		XSSFSheet sheet = null;
		
		System.out.println("loadXlsxData 00:"+file_name);
		
		ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
		
		int row_num = 0;
		int zz = 0;
		String[] arr_data = null;
		
		int cell_count = 0;
		XSSFCellStyle cellStyle = null;
		Calendar cal = null;
		try 
		{
			// The input stream is closed as soon as the workbook has been read, whether or not
			// XSSFWorkbook throws.
			FileInputStream xls_in = new FileInputStream(new File(file_name));
			try {
				workbook = new XSSFWorkbook(xls_in);
			} finally {
				xls_in.close();
			}
	        sheet = workbook.getSheetAt(0);
	        int row_count = sheet.getPhysicalNumberOfRows();
	        XSSFRow row = null;
	        XSSFCell cell = null;
	        
	        row = sheet.getRow(row_num);		        
	        // The header row's physical cell count sets how many cells of every data row are
	        // scanned.
	        cell_count = row.getPhysicalNumberOfCells();
	        
	        String tsTempName = "";
	        boolean w_blan = true;
	        int[] arr_num = new int[3];
	        // A header that is not found leaves its position negative, and no cell index matches a
	        // negative position, so that value stays empty and no row qualifies.
	        arr_num[0] = -1;
	        arr_num[1] = -1;
	        arr_num[2] = -2;
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String delivery_no = "";
	        
	        boolean title_blan = false;
	        //첫 행의 제목으로 각 항목의 열 위치를 찾는다.
	        for(zz=0; zz<cell_count; zz++) {
		        cell = row.getCell(zz);
		        tsTempName = "";
		        if(cell != null) {
			        // Only string and formula header cells can match a title, and for a formula it
			        // is the formula text that is compared, not its result.
			        switch (cell.getCellType()) {                
			            case XSSFCell.CELL_TYPE_FORMULA:
			            	tsTempName = cell.getCellFormula();
			                break;
			            case XSSFCell.CELL_TYPE_STRING:
			            	tsTempName = cell.getRichStringCellValue().getString();
			            	break;
			            case XSSFCell.CELL_TYPE_NUMERIC:
			                break;
			            case XSSFCell.CELL_TYPE_BLANK:
			                break;
			            case XSSFCell.CELL_TYPE_BOOLEAN:
			                break;
			            case XSSFCell.CELL_TYPE_ERROR:
			                break;
			            default:
			                break;
			        }	     
		        }
		        
		        if("배송상태".equals(tsTempName)) {
		        	arr_num[0] = zz;
		        } else if("운송장번호".equals(tsTempName)){
		        	arr_num[1] = zz;
		        } else if("반품번호".equals(tsTempName)){
		        	arr_num[2] = zz;
		        }
	        }//for
	        if(arr_num[0] >=0 && arr_num[1] >=0 && arr_num[2] >=0)
	        {
	        	title_blan = true;
	        }
	        
	        // Data rows start at index 1 and run up to the sheet's physical row count; missing
	        // rows are skipped.
	        for(int mm=1; w_blan && mm<row_count; mm++) {
		        row = sheet.getRow(mm);	    	        
		        if(row != null) {
		        	arr_data = new String[cell_count];
		        	delivery_status = "";
		        	songjang_no = "";
		        	delivery_no = "";
			        for(zz=0; zz<cell_count; zz++) {
				        cell = row.getCell(zz);
				        tsTempName = "";
				        if(cell != null) {		
				        	cellStyle = cell.getCellStyle();
				        	
					        switch (cell.getCellType()) {
					        	// Date-formatted numbers become text: data format 14 gives
					        	// yyyy-MM-dd, 22 gives date and time, and other date formats use
					        	// the cell's own format string. Formats 23 to 36 that are not
					        	// flagged as dates are still read as dates and written as Korean
					        	// year-month-day text. Any other number goes through
					        	// DataFormatter, so a numeric waybill is read as it is displayed.
					        	case XSSFCell.CELL_TYPE_NUMERIC:
					                if (HSSFDateUtil.isCellDateFormatted(cell)) {
					                    if(cellStyle.getDataFormat() == 14){	//날자
					                    	cal = Calendar.getInstance();
					                    	cal.setTime(cell.getDateCellValue());
					                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
					                    } else if(cellStyle.getDataFormat() == 22) {
					                    	cal = Calendar.getInstance();
					                    	cal.setTime(cell.getDateCellValue());
					                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
					                    } else {
					                    	String dateFmt = cell.getCellStyle().getDataFormatString();
					                        tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
					                    }
					                } else if(cellStyle.getDataFormat() >= 23 &&  cellStyle.getDataFormat() <= 36) { //한글날자
					                	cal = Calendar.getInstance();
				                    	cal.setTime(cell.getDateCellValue());
				                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
					                } else {
						                DataFormatter df = new DataFormatter();
						                tsTempName = df.formatCellValue(cell);
					                } 
					                break;
					            case XSSFCell.CELL_TYPE_FORMULA:
					            	tsTempName = cell.getCellFormula();
					                break;
					            case XSSFCell.CELL_TYPE_STRING:
					            	tsTempName = cell.getRichStringCellValue().getString();
					            	break;
					            case XSSFCell.CELL_TYPE_BLANK:
					                tsTempName = "";
					                break;
					            case XSSFCell.CELL_TYPE_BOOLEAN:
					                if(cell.getBooleanCellValue()) {
					                	tsTempName = "Y";
					                } else {
					                	tsTempName = "N";
					                }
					                break;
					            case XSSFCell.CELL_TYPE_ERROR:
					            	// Error cells become text made of TYPE_ERROR= and the error
					            	// byte, so they count as non-empty.
					            	byte b_val = cell.getErrorCellValue();
					            	tsTempName = new StringBuilder().append("TYPE_ERROR=").append(b_val).toString();
					                break;
					            default:
					                break;
					        }			     
				        }
				        
				        // The else-if chain assigns each cell to at most one of the three values.
				        if(zz == arr_num[0]){
				        	delivery_status = tsTempName;
				        } else if(zz == arr_num[1]){
				        	songjang_no = tsTempName;
				        } else if(zz == arr_num[2]){
				        	delivery_no = tsTempName;
				        }			       
			        }//for
			        
			        
			        // 항목에 값이 있어야 데이터를 적용하자.
			        if(!"".equals(delivery_status) && !"".equals(songjang_no) && !"".equals(delivery_no)) {
			        	SongJangInfo songjang_info = new SongJangInfo();
			        	songjang_info.delivery_status = delivery_status;
			        	songjang_info.songjang_no = songjang_no;
			        	songjang_info.delivery_no = delivery_no;
			        	
			        	songjang_list.add(songjang_info);
			        }
			        
		        }//if
	        }//for	        
			
		    // req_count is the number of qualifying rows; it is compared with the server's suc_cnt
		    // to choose the message.
		    if(!songjang_list.isEmpty()) {
		    	req_count = songjang_list.size(); //전체 수
		    	upload_count = sendSongJangList(songjang_list);
		    }
	    
		}catch(Exception e1) {
			err_msg = e1.toString();
			System.out.println("err_msg:"+err_msg);
		}	
		
		if(err_msg != null) {
			return err_msg;
		}
		if(req_count > 0) {
			if(req_count == upload_count) {
				err_msg = "총 "+req_count+"건 송장등록 완료";
			} else {
				err_msg = "총 "+req_count+"건 중 "+upload_count+"건 송장등록";
			}
		} else {
			err_msg = "배송완료된 자료를 확인할 수 없습니다.";
		}		
		
		return err_msg;
	}
	
	//송장번호 서버에 전송
	private int sendSongJangList(ArrayList<SongJangInfo> songjang_list)
	{
		// Posts every row in one request: req_mode=add and member_name once, then delivery_status,
		// songjang_no and delivery_no repeated for each row in file order, so the three values of
		// a row are tied together only by their position. Returns the suc_cnt the server reports,
		// or 0 when the reply lacks it or it fails to parse.
		int suc_cnt = 0;
		Iterator<SongJangInfo> song_it = songjang_list.iterator();
		String param = "req_mode=add";
		
		try {
			param += "&member_name="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(),"UTF-8");
		}catch(Exception e1){
		}
		
		SongJangInfo one_info = null;
		boolean w_blan = true;;
        
        while(song_it.hasNext()) {
        	one_info = song_it.next();
        	
        	System.out.println("delivery_no:"+one_info.delivery_no
        			+" songjang_no:"+one_info.songjang_no);
        	
        	try {
        		param += "&delivery_status="+URLEncoder.encode(one_info.delivery_status,"UTF-8");
    			param += "&songjang_no="+URLEncoder.encode(one_info.songjang_no,"UTF-8");
    			param += "&delivery_no="+URLEncoder.encode(one_info.delivery_no,"UTF-8");
    		}catch(Exception e1){
    		}
        }
        
        String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_songjang_back.jsp";
        String rtn_data = "";        
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;
		try {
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
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);

				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}finally
		{
			try
			{
				if(bis!=null) bis.close();
			}catch(Exception e){}
			try
			{
				if(baos!=null) baos.close();
			}catch(Exception e){}
			try
			{
				if(bw!=null) bw.close();
			}catch(Exception e){}
		}
	
		if(rtn_data!=null)
		{
			// Here getXmlData is called without a start offset and reads the suc_cnt tag from the
			// whole reply.
			String tmp_str = StrUtil.getXmlData(rtn_data, "suc_cnt");
			try
			{
				suc_cnt = Integer.parseInt(tmp_str);
			}catch(Exception e){}
		}		
		
		return suc_cnt;
	}
	
	//엑셀 출력
	private void printXlsPeriod() {
		//관리자 이전 레벨은 출력이 되지 않도록 하자.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				
				if(arr_auth!=null && arr_auth.length == 15) {	
					if(arr_auth[1] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		
		// Exports every matching order in the date range rather than one page. Both dates must
		// parse, or the method returns without a message. The end day is moved one day forward
		// before measuring, so the end day itself falls inside the span, and spans over 92 days
		// are refused. The request is then sent synchronously, and its rows are exported through
		// downloadFile.
		Calendar begin_cal = CalUtil.getCalendarFromDay(txt_begin_day.getText().trim());
		Calendar end_cal = CalUtil.getCalendarFromDay(txt_end_day.getText().trim());
		if(begin_cal == null || end_cal == null)
		{
			return;
		}
		end_cal.add(Calendar.DAY_OF_MONTH, 1);
		
		long diff = CalUtil.getDiffer(begin_cal, end_cal, "day");
		if(diff > 92)
		{
			alertMessage( "3개월까지 가능합니다.");
			return;
		}
		
		// Overwrites the shared search fields, including req_mode, which downloadOffice reads
		// later to choose its columns.
		begin_data = txt_begin_day.getText().trim();
		end_data = txt_end_day.getText().trim();
		member_data = search_member_combo.getText().trim();
		order_status_data = order_search_status_combo.getText().trim();
		req_option_data = order_base_combo.getSelectionIndex()+"";
		order_delivery_data = order_search_delivery_combo.getText().trim();
		
		
		
		if("전체".equals(member_data))
		{
			member_data = "";
		}
		if("전체".equals(order_status_data))
		{
			order_status_data = "";
		}
		if("전체".equals(order_delivery_data))
		{
			order_delivery_data = "";
		}
		
		req_mode = "order_no";
		if(btn_order_goods.getSelection())
		{
			req_mode = "order_goods";
		}
		
		guest_name_data = txt_search_guest_name.getText().trim();
		order_no_data = txt_search_order_no.getText().trim();
		goods_name_data = txt_search_goods_name.getText().trim();
		
		String param = "";
		try
		{
			
			param += "member_name="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(),"UTF-8");
			param += "&admin_level="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(),"UTF-8");
			param += "&begin_day="+URLEncoder.encode(begin_data,"UTF-8");
			param += "&end_day="+URLEncoder.encode(end_data,"UTF-8");
			param += "&order_member="+URLEncoder.encode(member_data,"UTF-8");
			param += "&order_delivery="+URLEncoder.encode(order_delivery_data,"UTF-8");
			param += "&req_mode="+URLEncoder.encode(req_mode,"UTF-8");
			param += "&guest_name="+URLEncoder.encode(guest_name_data,"UTF-8");
			param += "&phone_num="+URLEncoder.encode(order_no_data,"UTF-8");
			param += "&goods_name="+URLEncoder.encode(goods_name_data,"UTF-8");
			param += "&order_status="+URLEncoder.encode(order_status_data,"UTF-8");
			param += "&req_option="+URLEncoder.encode(req_option_data,"UTF-8");
			param += "&member_auth="+opener.getNoteMain().getMemberInfo().getMember_auth();
		}catch(Exception e1)
		{
			System.out.println("err:"+e1);
		}
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_list_back_period.jsp";
		System.out.println("req_path:"+req_path);
		System.out.println("param:"+param);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;
		try
		{	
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
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				if(cur_num >=0)
				{
					baos.write(buf, 0, cur_num);
				}else
				{
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch(Exception e1)
		{
			System.out.println("e1:"+e1);
		}finally
		{
			try
			{
				if(bis!=null) bis.close();
			}catch(Exception e){}
			try
			{
				if(baos!=null) baos.close();
			}catch(Exception e){}
			try
			{
				if(bw!=null) bw.close();
			}catch(Exception e){}
		}
		System.out.println("rtn_data:"+rtn_data);
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		
		if(rtn_data!=null)
		{
			parseOrderListPeriod(rtn_data, xls_list);
			
		}
		// An empty or failed reply exports nothing and shows no message.
		if(!xls_list.isEmpty()) {
			downloadFile(xls_list);
		}
	}

	
	/**
	 * Uses the same field mapping as parseOrderList but appends to the caller's list, reads no
	 * totals and touches no widgets. A reply without "order_info" returns at once. Seq numbers are
	 * offset by the current cur_page and per_page, as in the paged list.
	 */
	private void parseOrderListPeriod(String xml_data, ArrayList<OrderOffice> xls_list) {
		OrderOffice order_office = null;
		OrderInfo one_info = null;
		SaleInfo sale_info = null ;
		long zz = 0 ;
		if(xml_data.indexOf("order_info") < 0) return ;
		
		int w_start ;
        boolean w_blan = true;
        w_start=0;
        int tmp_num = 0 ;
        long tmp_long = 0 ;
        int cur_num = 0 ;
        String tmp_str = "" ;
        while(w_blan) {
        	cur_num = xml_data.indexOf("<order_info>", w_start) ;
        	if(cur_num < 0) {
        		w_blan = false;
        		break ;
        	}
        	// Advances past the start of this element so the next indexOf finds the one after it.
        	w_start = cur_num+8 ;
        	one_info = new OrderInfo() ;
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_idx(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setGuest_idx(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_no(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name") ;
        	one_info.setMember_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name") ;
        	one_info.setGoods_name(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setTotal_price(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code") ;
        	one_info.setPost_code(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr") ;
        	one_info.setPost_addr(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc") ;
        	one_info.setPost_desc(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name") ;
        	one_info.setDelivery_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo") ;
        	one_info.setDelivery_memo(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office") ;
        	one_info.setDelivery_office(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no") ;
        	one_info.setDelivery_no(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status") ;
        	one_info.setDelivery_status(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method") ;
        	one_info.setPay_method(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name") ;
        	one_info.setPay_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank") ;
        	one_info.setPay_bank(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status") ;
        	one_info.setOrder_status(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo") ;
        	one_info.setOrder_memo(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date") ;
        	one_info.setReg_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name") ;
        	one_info.setOrder_guest_name(tmp_str);
        	
        	
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_cnt(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num") ;
        	one_info.setMobile_num(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num") ;
        	one_info.setPhone_num(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date") ;
        	one_info.setBack_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date") ;
        	one_info.setPay_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date") ;
        	one_info.setPayback_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no") ;
        	one_info.setBack_no(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date") ;
        	one_info.setBack_end_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date") ;
        	one_info.setDelivery_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date") ;
        	one_info.setPart_pay_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date") ;
        	one_info.setExchange_date(tmp_str);

        	
        	sale_info = new SaleInfo() ;
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx") ;
        	tmp_long = 0 ;
        	try {
        	tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setSale_idx(tmp_long);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setGoods_idx(tmp_long);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name") ;
        	sale_info.setGoods_name(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1") ;
        	sale_info.setGoods_opt1(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2") ;
        	sale_info.setGoods_opt2(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setSale_count(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setGoods_price(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01") ;
        	sale_info.setCate_01(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02") ;
        	sale_info.setCate_02(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name") ;
        	sale_info.setCorp_name(tmp_str) ;
        	if(one_info.getOrder_idx() > 0) {
        		order_office = new OrderOffice() ;
        		order_office.setOrder_info(one_info);
        		if(sale_info.getSale_idx() > 0) {
        			order_office.setSale_info(sale_info);
        		}
        		zz++;
        		order_office.setSeq((cur_page-1) * per_page + zz);
        		xls_list.add(order_office) ;
        	}
        }
	}
}
