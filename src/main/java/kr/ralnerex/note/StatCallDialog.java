/*
 * Builds an SWT dialog that searches per-agent call statistics on a server over HTTP POST, shows
 * them in a nine-column table and saves them as an .xls file. createPartControl lays out the
 * search form, the results table and the bottom buttons. displayMain fills the form, presets a
 * one-month date range and runs a first search. getStatCallList turns the form fields into a form
 * body, posts it, and hands the UTF-8 reply to parseStatCall, which rebuilds arr_list from each
 * call_info record and queues a table refresh on the UI thread. arr_list is the shared state: the
 * Excel export writes the rows of the last parse, and date fields are filled through a DateDialog
 * that receives this object as its IDateTime.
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
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements IDateTime so dayButtonPressed can hand this object to a DateDialog; setDateTime then
 * writes into the Text passed along with it. createPartControl must run first, because it sets
 * popup_shell and the widget fields that every search and export reads.
 */
public class StatCallDialog implements IDateTime{
	
	/**
	 * Created in createMainPanel and disposed by a listener when that panel is disposed.
	 */
	private FormToolkit toolkit;
	private Form form;
	
	/**
	 * Caches images keyed by their path relative to this class; getImage fills it on first
	 * request.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * Source of the Display used for queued table refreshes and alertMessage; until
	 * createPartControl sets it, alertMessage does nothing.
	 */
	Shell popup_shell;
	
	private TableViewer all_viewer;
	/**
	 * Rows of the latest search: parseStatCall clears and refills it, the queued refresh copies it
	 * into the viewer, and downloadXls exports it, so an export reflects the last parse rather
	 * than what a later edit of the form would return.
	 */
	private ArrayList<StatCallInfo> arr_list = new ArrayList<StatCallInfo>();
	
	/**
	 * Search-form inputs read by getStatCallList; each is created once in displayMain and keeps
	 * its value between searches.
	 */
	private Text txt_part;
	private Text txt_member;
	private Text txt_alias;
	private Button btn_all;
	private Button btn_in;
	private Button btn_out;
	private CCombo time_combo;
	private Text txt_time_sec;
	private CCombo combo_begin_hour;
	private CCombo combo_begin_min;
	private CCombo combo_end_hour;
	private CCombo combo_end_min;
	private Button btn_sat;
	private Button btn_sun;
	private Text txt_ex_day;
	private Text txt_begin_day;
	private Text txt_end_day;
	
	
	
	/**
	 * Expects parent_comp to be a Shell, since it is cast to set the window icon. Stacks three
	 * rows in one column: the form taking the remaining space, a 1-pixel dark-gray rule and a
	 * 45-pixel button bar. Building the main panel also runs the first search, before the button
	 * bar exists.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		
		// Here this is the same shell as parent_comp; it is kept for the later asynchronous UI
		// calls.
		popup_shell = parent_comp.getShell();
		popup_shell.setText("통화현황");

		// Zero margins and spacing let the three rows sit edge to edge so the 1-pixel rule shows
		// as a thin line.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
        top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;  // 한줄
		parent_comp.setLayout(top_layout);
		
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		line_panel.setLayoutData(line_gd);
		
		button_panel.setLayoutData(bottom_gd);
		
		
		// 담당해야 할 업무 생성.
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		// 맨 아래 버튼 패널
		createButtonPanel(button_panel);
		
	}
	
	
	/**
	 * Wraps the content in a Forms Form with a decorated heading. Any exception thrown while
	 * building the content is printed, leaving a partly built form instead of failing the whole
	 * dialog.
	 */
	private void createMainPanel(Composite composite) {
		FillLayout main_layout = new FillLayout();
		composite.setLayout(main_layout);
		
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to this panel so its resources are released when the dialog
		// closes.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(toolkit != null) {
					toolkit.dispose();
				}
			}
		});
		form = toolkit.createForm(composite);
		toolkit.decorateFormHeading(form);
		form.setText("기간별 통화현황");

		toolkit.decorateFormHeading(form);
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		// 메인 내용 표시를 위한 함수
		try {
			displayMain(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}
	}
	
	
	/**
	 * Builds the search group as three rows of cells, then the result table under it, then presets
	 * the date range and runs the first search. The table has to exist before that search, because
	 * parseStatCall queues an update on all_viewer.
	 */
	private void displayMain(Composite composite) {
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
        
		Composite one_panel = null;
		GridLayout one_layout = null;
		GridData gd_title;
		CLabel dummy_label = null;
		
		String[] arr_comp;
		
		// 검색조건
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
        top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;  // 한줄
		
		Group search_grp = new Group(composite, SWT.NONE);
		search_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(search_grp);
		search_grp.setLayout(top_layout);
		gd_title = new GridData();
		gd_title.widthHint = 60;
		
		
		
		//////////////////////////////////////
		one_layout = new GridLayout();
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		// Ten cells: five label-and-control pairs (department, agent, alias, call type, call
		// length); adding a pair means raising this count.
		one_layout.numColumns = 10;  
		Composite one_comp = new Composite(search_grp, SWT.NONE);
		one_comp.setLayout(one_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		//// 부서 / 상담원 / 별칭
		// 부서
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("부서");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_part = new Text(one_comp, SWT.BORDER);
    	txt_part.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	// 상담원
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("상담원");
		TableUtil.colorWhiteGray(dummy_label);

    	txt_member = new Text(one_comp, SWT.BORDER);
    	txt_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    	// 별칭
    	dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("별칭");
		TableUtil.colorWhiteGray(dummy_label);

		txt_alias = new Text(one_comp, SWT.BORDER);
    	txt_alias.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    	//// 유형
	    dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("유형");
		TableUtil.colorWhiteGray(dummy_label);

		Composite call_type_comp = new Composite(one_comp, SWT.NONE);
		TableUtil.colorWhiteGray(call_type_comp);
		// Three equal-width radio buttons; only one can be selected, and with 전체 no call_type
		// parameter is sent.
		call_type_comp.setLayout(new GridLayout(3, true));
		
		btn_all = new Button(call_type_comp, SWT.RADIO);
		btn_all.setSelection(true);
		btn_all.setText("전체");
		TableUtil.colorWhiteGray(btn_all);
		
		btn_in = new Button(call_type_comp, SWT.RADIO);
		btn_in.setText("수신");
		TableUtil.colorWhiteGray(btn_in);
		
		btn_out = new Button(call_type_comp, SWT.RADIO);
		btn_out.setText("발신");
		TableUtil.colorWhiteGray(btn_out);
		

    	//// 통화시간
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("통화시간");
		TableUtil.colorWhiteGray(dummy_label);
		
		Composite call_time_comp = new Composite(one_comp, SWT.NONE);
		TableUtil.colorWhiteGray(call_time_comp);
		call_time_comp.setLayout(new GridLayout(3, false));
		
		time_combo = new CCombo(call_time_comp, SWT.BORDER);
		// The chosen operator is sent URL-encoded, so for example '>=' goes out as %3E%3D.
		arr_comp = new String[] {
				">",
				">=",
				"<=",
				"<" };
		time_combo.setItems(arr_comp);
		TableUtil.colorWhiteGray(time_combo);
		// '>' is preselected, so a search always carries an operator even when no seconds are
		// entered.
		time_combo.select(0);
		
    	gd_title = new GridData();
		gd_title.widthHint = 20;
		txt_time_sec = new Text(call_time_comp, SWT.BORDER);
    	txt_time_sec.setLayoutData(gd_title);
    	
    	dummy_label = new CLabel(call_time_comp, SWT.NONE);
		dummy_label.setText("초");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.pack();
		
		
		//////////////////////////////////////
		one_layout = new GridLayout();
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		// Eight cells: label, hour-minute group, spacer, weekend label, weekend checkboxes,
		// excluded-day label, its text field and its picker button.
		one_layout.numColumns = 8;  
		one_comp = new Composite(search_grp, SWT.NONE);
		one_comp.setLayout(one_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);

    	//// 통화일시
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("통화일시");
		TableUtil.colorWhiteGray(dummy_label);
		
		Composite call_hour_min_comp = new Composite(one_comp, SWT.NONE);
		TableUtil.colorWhiteGray(call_hour_min_comp);
		call_hour_min_comp.setLayout(new GridLayout(9, false));

		
		// hour
		combo_begin_hour = new CCombo(call_hour_min_comp, SWT.BORDER);
		// '-' heads each hour list and is preselected; it is sent as is when no hour is picked.
		// Hours offered run from 07 to 20.
		arr_comp = new String[] {
				"-",
				"07",
				"08",
				"09",
				"10",
				"11",
				"12",
				"13",
				"14",
				"15",
				"16",
				"17",
				"18",
				"19",
				"20" };
		combo_begin_hour.setItems(arr_comp);
		TableUtil.colorWhiteGray(combo_begin_hour);
		combo_begin_hour.select(0);

		dummy_label = new CLabel(call_hour_min_comp, SWT.NONE);
		dummy_label.setText("시 ");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.pack();
		
		// min
		combo_begin_min = new CCombo(call_hour_min_comp, SWT.BORDER);
		// Minutes in five-minute steps from 00 to 55, again led by a preselected '-'.
		arr_comp = new String[] {
				"-",
				"00",
				"05",
				"10",
				"15",
				"20",
				"25",
				"30",
				"35",
				"40",
				"45",
				"50",
				"55" };
		combo_begin_min.setItems(arr_comp);
		TableUtil.colorWhiteGray(combo_begin_min);
		combo_begin_min.select(0);
		
		dummy_label = new CLabel(call_hour_min_comp, SWT.NONE);
		dummy_label.setText("분 ~ ");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.pack();
		
		combo_end_hour = new CCombo(call_hour_min_comp, SWT.BORDER);
		arr_comp = new String[] {
				"-",
				"07",
				"08",
				"09",
				"10",
				"11",
				"12",
				"13",
				"14",
				"15",
				"16",
				"17",
				"18",
				"19",
				"20" };
		combo_end_hour.setItems(arr_comp);
		TableUtil.colorWhiteGray(combo_end_hour);
		combo_end_hour.select(0);

		dummy_label = new CLabel(call_hour_min_comp, SWT.NONE);
		dummy_label.setText("시 ");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.pack();
				
		combo_end_min = new CCombo(call_hour_min_comp, SWT.BORDER);
		arr_comp = new String[] {
				"-",
				"00",
				"05",
				"10",
				"15",
				"20",
				"25",
				"30",
				"35",
				"40",
				"45",
				"50",
				"55" };
		combo_end_min.setItems(arr_comp);
		TableUtil.colorWhiteGray(combo_end_min);
		combo_end_min.select(0);
		
		dummy_label = new CLabel(call_hour_min_comp, SWT.NONE);
		dummy_label.setText("분");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.pack();
		
		// 빈공간.
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setText("");
		// Spacer that takes the spare width, pushing the weekend and excluded-day cells to the
		// right.
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
    	//// 주말
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("주말포함");
		TableUtil.colorWhiteGray(dummy_label);
		
		Composite call_dayoff_comp = new Composite(one_comp, SWT.NONE);
		TableUtil.colorWhiteGray(call_dayoff_comp);
		call_dayoff_comp.setLayout(new GridLayout(2, true));
		
    	btn_sat = new Button(call_dayoff_comp, SWT.CHECK);
		btn_sat.setText("토요일포함");
		TableUtil.colorWhiteGray(btn_sat);
		
		btn_sun = new Button(call_dayoff_comp, SWT.CHECK);
		btn_sun.setText("일요일포함");
		TableUtil.colorWhiteGray(btn_sun);
		
		//// 제외일
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("추가제외일");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_ex_day = new Text(one_comp, SWT.BORDER);
		Button btn_ex_day = new Button(one_comp, SWT.PUSH);
		btn_ex_day.setText(" .. ");
		// Opens the date picker aimed at the excluded-day field.
		btn_ex_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_ex_day);
			}
		});

		
		//// 기간검색
		one_layout = new GridLayout();
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		// Eight cells: label, start date, picker, '~', end date, picker, spacer and the search
		// button.
		one_layout.numColumns = 8;  
		one_comp = new Composite(search_grp, SWT.NONE);
		one_comp.setLayout(one_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("기간검색");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_begin_day = new Text(one_comp, SWT.BORDER);
		Button btn_begin_day = new Button(one_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		btn_begin_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_begin_day);
			}
		});

		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setText("  ~  ");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_end_day = new Text(one_comp, SWT.BORDER);
		Button btn_end_day = new Button(one_comp, SWT.PUSH);
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_end_day);
			}
		});
		
		// 빈공간.
		dummy_label = new CLabel(one_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		Button btn_add = new Button(one_comp, SWT.PUSH);
		btn_add.setText(" 검색 ");
		// Runs a new search with the current form values; its rows replace the previous ones in
		// the table and in arr_list.
		btn_add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 리스트를 통신하여 가져온다.
				getStatCallList();
			}
		});
		
		
		
		
		
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		// 기본 테이블 생성
		createDefaultTable(one_panel);
	
	
		
		// 검색할 초기 조건 세팅
		Calendar cur_cal = Calendar.getInstance();
		// 끝 날짜부터 처리
		txt_end_day.setText(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
		// 시작날짜는 현재를 기준으로 한달 이전
		cur_cal.add(Calendar.MONTH, -1);
		txt_begin_day.setText(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));

		
		
		// 리스트를 통신하여 가져온다.
		getStatCallList();

		
		
	}
	
	
	/**
	 * Runs on the calling thread; both callers are UI listeners or dialog setup, so the UI waits
	 * for the reply, bounded by the 5-second connect and 10-second read timeouts. Whatever
	 * arrives, even an empty string after a failure, is passed to parseStatCall.
	 */
	private void getStatCallList() {
		// 부서 / 상담원 / 별칭
		//// 유형
		//// 통화시간
		//// 통화일시
		//// 주말
		//// 제외일
		//// 기간검색

		// parameter set
		String param = "";
		String tmp_str00 = "";
		
		// The body is form-encoded key=value pairs joined by '&', starting with req_mode=search.
		param = "req_mode=search";
		
		try {
			// 부서 / 상담원 / 별칭
			tmp_str00 = txt_part.getText().trim();
			// Free-text fields are URL-encoded as UTF-8 so spaces, '&' and Korean text keep the
			// body intact; an empty field still sends its key with no value.
			tmp_str00 = URLEncoder.encode(tmp_str00, "UTF-8");
			param += "&part_name="+tmp_str00;
			tmp_str00 = txt_member.getText().trim();
			tmp_str00 = URLEncoder.encode(tmp_str00, "UTF-8");
			param += "&member_name="+tmp_str00;
			tmp_str00 = txt_alias.getText().trim();
			tmp_str00 = URLEncoder.encode(tmp_str00, "UTF-8");
			param += "&alias="+tmp_str00;

			//// 유형
			if(btn_in.getSelection()) {
				param += "&call_type=in";
			}else if(btn_out.getSelection()) {
				param += "&call_type=out";
			}
			
			//// 통화시간
			tmp_str00 = time_combo.getText().trim();
			tmp_str00 = URLEncoder.encode(tmp_str00, "UTF-8");
			param += "&time_combo="+tmp_str00;

			// Seconds, hour, minute and date values are appended as typed or selected, without URL
			// encoding.
			param += "&time_sec="+txt_time_sec.getText().trim();

			//// 통화일시
			param += "&begin_hour="+combo_begin_hour.getText().trim();
			param += "&begin_min="+combo_begin_min.getText().trim();
			param += "&end_hour="+combo_end_hour.getText().trim();
			param += "&end_min="+combo_end_min.getText().trim();

			//// 주말
			if(btn_sat.getSelection()) {
				param += "&sat_yn=Y";
			}
			if(btn_sun.getSelection()) {
				param += "&sun_yn=Y";
			}

			//// 제외일
			param += "&ex_day="+txt_ex_day.getText().trim();
			
			//// 기간검색
			param += "&begin_day="+txt_begin_day.getText().trim();
			param += "&end_day="+txt_end_day.getText().trim();

		} catch (Exception e) {
		}
		
		// DEFINE.LOGIN_URL supplies the host part; the path is fixed.
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/stat_call.jsp";
		System.out.println("req_path:"+req_path);

		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		boolean b_read = true;
		
		// Read chunk size: each pass asks for up to 8192 bytes.
		int len = 8192;
		byte[] buf = null;
		byte[] base_body = null;
		
		// Any failure from here on is printed and leaves rtn_data as an empty string, which
		// parseStatCall turns into an empty table.
		try {
			// URL 정보 생성
			URL url = new URL(req_path);

			// 연결
			conn = (HttpURLConnection) url.openConnection();

			// 읽기 시간 초과
			conn.setReadTimeout(1000*10);
			// 접속시간 초과
			conn.setConnectTimeout(1000*5);

			// Method 지정
			conn.setRequestMethod("POST");
			// Cache를 사용하지 않음
			conn.setUseCaches(false);
			// OutputStream으로 POST 데이터를 넘겨 주겠다는 option 추가
			conn.setDoOutput(true);
			// InputStream으로 서버로 부터 응답을 받겠다는 옵션 정의
			conn.setDoInput(true);

			// 접속하여 데이터 통신 시작
			conn.connect();

			// data 전송
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			// data 보내기
			bw.flush();
			// Closing the writer completes the request body before the response is read.
			bw.close();
			// Nulled so the finally block does not try to close it again.
			bw = null;

			// 응답 메시지 확인
			int response = conn.getResponseCode();
			// 읽어들이기 위한 stream 생성
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			// 읽어들인 수량을 담기 위한 변수
			int read_num = 0;
			// 전체 데이터를 다 읽지 못하여
			// 다음에 읽어들여야 할 위치 값
			int cur_num = 0;

			// 읽어들이는 로직
			while(b_read) {
				// 읽기를 위한 buffer 생성
				buf = new byte[len];
				// buffer 크기만큼 읽기
				cur_num = bis.read(buf);
				// 무사히 읽어들였다면
				if(cur_num >= 0) {
					// Appends only the bytes actually read; for example a 20000-byte reply may
					// arrive as 8192 + 8192 + 3616 before read returns -1 and ends the loop.
					baos.write(buf, 0, cur_num);
				//  더이상 읽어들일 데이터가 없다면
				}else {
					b_read = false;
					break;
				}
			}

			// 데이터 변환
			base_body = baos.toByteArray();
			baos.close();
			baos = null;

			// 문자열 변환
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}finally {
			// Each stream is closed in its own try so one failing close does not skip the others.
			try {
				if(bis != null) {
					bis.close();
					bis = null;
				}
			} catch (Exception e) {
			}
			try {
				if(baos != null) {
					baos.close();
					baos = null;
				}
			} catch (Exception e) {
			}
			try {
				if(bw != null) {
					bw.close();
					bw = null;
				}
			} catch (Exception e) {
			}
		}

		// xml_data를 분석한다.
		parseStatCall(rtn_data);

	}
	
	
	/**
	 * Scans the reply text for each <call_info> tag and builds one StatCallInfo per tag, reading
	 * its fields with StrUtil.getXmlData from that tag's position. arr_list is replaced entirely,
	 * so a reply with no records empties the table.
	 */
	private void parseStatCall(String xml_data) {
		System.out.println("xml_data:"+xml_data);
		
		// Cleared before parsing so rows from an earlier search never mix with new ones.
		arr_list.clear();
		
		StatCallInfo one_info = null;
		if(xml_data.indexOf("<call_info>") > 0) {
			String tmp_str = "";
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			int zz = 0;
			long tmp_long = 0;
			while(w_blan) {
				// Finds the next record from begin_num; -1 means no more records and ends the
				// loop.
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				
				// Moves the search start past this tag's opening, e.g. a tag found at 120 makes
				// the next search begin at 128, so the same tag is not matched twice.
				begin_num = cur_num + 8;
				
				zz++;
				one_info = new StatCallInfo();
				
				// 부서명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_name");
				one_info.setPart_name(tmp_str);
				// 상담원 명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				// 전화번호
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_phone");
				one_info.setMember_phone(tmp_str);
				// 별칭
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
				one_info.setAlias(tmp_str);
				// 총통화 수
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_count");
				tmp_long = 0;
				// A missing or non-numeric count becomes 0 instead of aborting the parse.
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setCall_count(tmp_long);
				// 평균통화수
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_avg");
				// Averages are kept as the server's text and are not parsed.
				one_info.setCall_avg(tmp_str);
				// 총통화시간(초)
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time");
				tmp_long = 0;
				// Total seconds are parsed the same way as the count, falling back to 0.
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setCall_time(tmp_long);
				// 1일 평균 통화시간
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time_avg_day");
				one_info.setCall_time_avg_day(tmp_str);
				// 1건 평균 통화시간
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time_avg_once");
				one_info.setCall_time_avg_once(tmp_str);
				
				// Records are kept in reply order, which is also the table and export order.
				arr_list.add(one_info);
			}
		}
		
		
		try {
			// The table update is queued with asyncExec so it runs on the UI thread after this
			// method returns.
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if(!arr_list.isEmpty()) {
								// toArray copies the list, so the viewer holds a snapshot that a
								// later clear of arr_list does not change.
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput(arr_data);
							}else {
								// A null input leaves the table without rows when the search found
								// nothing.
								all_viewer.setInput(null);
							}
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
		
		
		
	}
	
	
	
	/**
	 * Creates the result table with nine movable columns; names, alignments and widths are
	 * parallel arrays that must stay the same length. Headers follow the same order as arr_title
	 * in downloadXls. Cell text comes from StatCallProvider, built with the height.gif image, and
	 * ArrayContentProvider turns the Object[] input into rows.
	 */
	private void createDefaultTable(Composite up_panel) {
		GridData layout_data = null;
		
		// 메인 전체에서 가로 동적
		Table table = new Table(up_panel, SWT.MULTI | SWT.FULL_SELECTION |  SWT.BORDER );
		layout_data = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(layout_data);

		 all_viewer = new TableViewer(table);
		 all_viewer.getTable().setHeaderVisible(true);
		 all_viewer.getTable().setLinesVisible(true);

	     String[] columnNames = {"  부서", "이름", "전화번호", "별칭", "총통화수", "평균통화수", "총통화시간", "평균통화시간(일)", "평균통화시간(건)"};
	     int[] columnAlignments = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT};
	     int[] columnWidths = {80, 80, 120, 60,100, 100, 100, 120, 120};

	     for (int ii = 0; ii < columnNames.length; ii++) {
	    	 TableColumn tableColumn = new TableColumn(all_viewer.getTable(),
	    			 columnAlignments[ii]);
	    	 tableColumn.setMoveable(true);
	    	 tableColumn.setText(columnNames[ii]);
	    	 tableColumn.setWidth(columnWidths[ii]);
	    	 // Header text is also stored as the column's data.
	    	 tableColumn.setData(columnNames[ii]);
	     }

	     all_viewer.setLabelProvider(new StatCallProvider(getImage("icon/height.gif")));
	     all_viewer.setContentProvider(new ArrayContentProvider());
	}

	
	
	private String getErrorMessage() {
		String err_msg = null;


		return err_msg;
	}
	
	
	/**
	 * Saves the rows from the last search; it does not query the server again.
	 */
	private void okButtonPressed() {
		downloadFile();
	}
	
	
	/**
	 * Closes whichever shell is active, which is this dialog when its own Close button was
	 * clicked.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
		return;
	}	
	
	/**
	 * Anchors Close 20 px from the right and 10 px from the bottom, and the 90-px Excel button 10
	 * px to its left; '&' marks the Alt mnemonic letter.
	 */
	private void createButtonPanel(Composite parent_comp) {
		FormLayout form_layout = new FormLayout();
		parent_comp.setLayout(form_layout);

		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		Button ok_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("  엑셀출력(&S)  ");

		FormData form_data = null;
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData( form_data );
		
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData( form_data );


		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});

	}
	
	
	// 이미지 얻기
	public Image getImage(String img_name) {
		// Registers a file descriptor on first use; the registry then creates the image once and
		// returns the same instance for later calls with that path, and it owns that image, so
		// callers must not dispose it.
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	
	
	/**
	 * Shows an information box later on the UI thread; does nothing if the message is null or
	 * popup_shell is not yet set, and swallows any failure.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg != null && popup_shell != null) {
				Display tmp_display = popup_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}
	
	
	/**
	 * Needs the UI thread: elsewhere Display.getCurrent() is null, the resulting exception is
	 * caught and nothing is shown. Opens a tool-style shell holding an AlertDialog near the centre
	 * of the primary monitor.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				// UI Thread 에 우선권을 준다.
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								// A null display makes the shell use the default display.
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;

								rec = Display.getCurrent().getPrimaryMonitor().getBounds();

								// Centres a 200x80 window and lifts it 20 px, e.g. on a 1920x1080
								// monitor it lands at 860, 480.
								alert_shell.setLocation((rec.width - width) / 2,
										(rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}
	
	
	/**
	 * Opens a DateDialog in a new shell just below the given field, starting at the date already
	 * typed there.
	 */
	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		Point pt = req_text.toDisplay(1, 1);
		// Shifted 12 px down so the picker opens under the field.
		dialog.setLocation(pt.x, pt.y+12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		// Only a 10-character value such as yyyy-MM-dd is parsed, with midnight appended; anything
		// else, or a null result, falls back to today.
		if(day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
		}
		if(cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		
		// This object is passed as the IDateTime, and req_text tells it which field to fill.
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}
	
	
	// 날짜를 텍스트박스에 표시한다.
	public void setDateTime(String date_time, Text from) {
		// Receives the picked value for the field that dayButtonPressed opened the picker on and
		// writes it unchanged.
		from.setText(date_time);
	}
	
	
	// 엑셀 파일 저장 시작
	private void downloadFile() {
		// Asks for a save path; the suggested name carries today's date in yyyy-MM-dd form.
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");

        String day_time = CalUtil.getStringFromCalendar(
        		Calendar.getInstance(), "yyyy-MM-dd");
        fd.setFileName("통화통계("+day_time+")"+".xls");
        String [] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        // Null means the user cancelled, so nothing is written.
        if(selected != null) {
        	// Backslashes become '/' so downloadXls can find the folder with lastIndexOf('/').
        	selected = StrUtil.replaceStr(selected, "\\", "/");
			System.out.println("selected:"+selected);
			
			downloadXls(selected);
        }
	}
	
	
/**
 * Builds a one-sheet workbook from arr_list, writes it to full_name and, on success, opens the
 * containing folder with explorer.exe. Headers repeat the table's nine columns, and every column
 * width is set to 20.
 */
private void downloadXls(String full_name) {
		
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		
		StatCallInfo one_info = null;
		Iterator<StatCallInfo> call_it = null;
		
		String rtn_type = "";
		
		boolean down_blan = false;
		
		String arr_title[] = {
				"부서",
				"이름",
				"전화번호",
				"별칭",
				"총통화수",
				"평균통화수",
				"총통화시간",
				"평균통화시간(일)",
				"평균통화시간(건)" };
		String[] arr_style = {
				"center",
				"center",
				"center",
				"center",
				"right",
				"right",
				"right",
				"right",
				"right" };
		int[] arr_size = null;
		arr_size = new int[arr_title.length];
		for(int zz=0; zz<arr_size.length; zz++) {
			arr_size[zz] = 20;
		}
		
		// With no rows the sheet still gets its titles, sizes and styles; only xls_list stays
		// empty.
		if(arr_list != null && !arr_list.isEmpty()) {
			call_it = arr_list.iterator();
			while(call_it != null && call_it.hasNext()) {
				one_info = call_it.next();
				one_data = new ExcelObject();

				// 부서, 이름, 전화번호, 별칭, 총통화수, 평균통화수, 총통화시간, 평균통화시간(일), 평균통화시간(건)
				one_data.addObject(one_info.getPart_name());
				one_data.addObject(one_info.getMember_name());
				// Phone and the two totals are reformatted through StrUtil; the average columns go
				// out as the server's text.
				one_data.addObject(StrUtil.getPhoneNumber(one_info.getMember_phone()));
				one_data.addObject(one_info.getAlias());
				one_data.addObject(StrUtil.getWonDot(one_info.getCall_count()));
				one_data.addObject(one_info.getCall_avg());
				one_data.addObject(StrUtil.getWonDot(one_info.getCall_time()));
				one_data.addObject(one_info.getCall_time_avg_day());
				one_data.addObject(one_info.getCall_time_avg_once());
				xls_list.add(one_data);
			}
		}

		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("통화통계");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);
		
		FileOutputStream fos = null;
		byte[] xls_data = down.getExcelData();
		// A null result from getExcelData skips writing, and the folder is not opened.
		if(xls_data != null) {
			try {
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				// 꼭 닫아줘야 후에 엑셀 파일이 열릴수 있다.
				fos.close();
				// Set only after the write and close both succeed; it gates opening the folder.
				down_blan = true;
			} catch (Exception e) {
				final String err_msg = e.toString();
				// Shows the exception text to the user; down_blan stays false.
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			}finally {
				// Covers the path where write threw before the stream was closed.
				try {
					if(fos != null) {
						fos.close();
					}
					fos = null;
				} catch (Exception e2) {
				}
			}
		}


		System.out.println("Excel Write End!!");

		if(down_blan) {
			if(full_name != null) {
				// The folder keeps its trailing slash, e.g. C:/data/a.xls gives C:/data/, which is
				// passed to explorer as C:\data\.
				int tmp_num01 = full_name.lastIndexOf("/");

				// A path with no '/' after its first character skips opening the folder.
				if(tmp_num01 > 0) {
					String dir_path = full_name.substring(0, tmp_num01+1);
					dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				    try {
				        Runtime rt = Runtime.getRuntime();
				        rt.exec(new String[] {"explorer.exe", dir_path});
				    } catch (Exception ex) {
				        System.out.println(ex.toString());
				    }
				}
			}
		}
	}	
	
	
}
