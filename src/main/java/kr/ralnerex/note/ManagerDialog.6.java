package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Hashtable;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog holding the customer, memo, campaign and sale search-condition widgets; every widget
 * field is created in displayScroll and stays null until it runs.
 */
public class ManagerDialog implements IDateTime, IOpenerRefresh {

	private IOfficeParent opener;
	private Hashtable<String, CodeInfo> code_hash;
	private ColumnGroup column_group;


	private Group  home_addr_grp;
	private Group  office_addr_grp;
	private Text txt_birth_begin;
	private Text txt_birth_end;
	private Text txt_price_begin;
	private Text txt_price_end;
	private Text txt_last_begin;
	private Text txt_last_end;
	private Text txt_memo_begin;
	private Text txt_memo_end;
	private Text txt_camp_begin;
	private Text txt_camp_end;
	private Text txt_sale_begin;
	private Text txt_sale_end;

	/**
	 * Day-type info columns add one begin and one end field in the same branch, so index i of both
	 * lists belongs to the same column; each Text carries its column name as data.
	 */
	private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();

	/**
	 * Filled in pairs like the day lists, so begin and end at the same index share a column name
	 * in their data.
	 */
	private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();

	/**
	 * Holds the check-button groups for both "radio" and "combo" columns; each group's data is its
	 * column name and its children are the option buttons.
	 */
	private ArrayList<Group> radio_list = new ArrayList<Group>();

	private Group type_grp;
	private Group gubun_grp;
	private Group exe_grp;
	private Group camp_grp;
	private Group order_gubun_grp;
	private Group order_delivery_grp;

	private Composite camp_comp;
	private Button btn_camp_begin;
	private Button btn_camp_end;
	private Button dup_check;
	private Button check_guest_name;
	private Button check_phone_num;
	private Text search_name;
	private CCombo search_combo;
	private Text search_etc;

	private Text txt_order_goods;
	private Text txt_sale_name;
	private Text txt_corp_name;

	/**
	 * Parallel lists: search_list[i] is the label shown in search_combo and column_list[i] is the
	 * column it searches.
	 */
	private ArrayList<String> search_list = new ArrayList<String>();
	private ArrayList<String> column_list = new ArrayList<String>();
	
	private Text search_phone_number;
	private CCombo member_combo;
	
	
	/**
	 * Builds four collapsible sections under comp, in order: customer, memo, campaign, sale.
	 * column_group, code_hash and opener must already be set, because they are dereferenced
	 * without null checks.
	 */
	private void displayScroll(Composite comp){
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 100;

		CLabel dummy = null;

		Composite one_panel = null;
		GridLayout one_layout = null;

		PGroup  guest_grp = new PGroup(comp, SWT.NONE);
		guest_grp.setText("고객정보 조건");
		guest_grp.setLayout(new GridLayout());
		guest_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		System.out.println("displayScroll 00");

		// Order here is the order the customer-condition rows appear. last_day, birth_day,
		// home_addr and office_addr get fixed layouts whatever their column type; the info columns
		// are laid out by type.
		String[] arr_col = {
				"last_day"
				,"birth_day"
				,"home_addr"
				,"office_addr"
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
		};

		Composite one_comp = null;
		GridData gd_search_label = new GridData();
		gd_search_label.widthHint = 100;

		// This one GridLayout object is passed to every row composite below. numColumns is
		// reassigned right before each setLayout, and the value set just before a row is the cell
		// count that row is written for.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 10;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 5;
		// Overwritten with 3 before the first composite uses this layout.
		top_layout.numColumns = 4;

		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 3;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// gd_search_label is the same GridData object given to several controls in this method.
		dup_check = new Button(one_comp, SWT.CHECK);
		dup_check.setText("중복 검사");
		dup_check.setLayoutData(gd_search_label);
		dup_check.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				dupCheckButtonPressed();
			}

		});

		System.out.println("displayScroll 01");
		String g_name = "고객명";
		// The configured display name for guest_name, if present, replaces the default label both
		// here and in the name row.
		ColumnInfo g_col_info = this.column_group.getColumn("guest_name");
		if (g_col_info != null ){
			g_name = g_col_info.getShow_name();
		}
		// Radio buttons sharing one_comp are mutually exclusive in SWT, so at most one
		// duplicate-check mode can be selected; both start disabled.
		check_guest_name = new Button(one_comp, SWT.RADIO);
		check_guest_name.setText(g_name + "중복검사");
		check_guest_name.setEnabled(false);

		check_phone_num = new Button(one_comp, SWT.RADIO);
		check_phone_num.setText("전화번호중복검사");
		check_phone_num.setEnabled(false);
		
		System.out.println("displayScroll 02");
		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//고객명(이름)
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText(g_name);

		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;

		// Text
		this.search_name = new Text(one_comp, SWT.BORDER);
		this.search_name.setLayoutData(gd_combo);
		// switch the IME to Korean when the field gets focus
		search_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(search_name.getShell());
			}
		});
		
		System.out.println("displayScroll 03");
		
		//전화번호
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_combo);
		dummy.setText("전화번호");
		
		this.search_phone_number = new Text(one_comp, SWT.BORDER);
		this.search_phone_number.setLayoutData(gd_combo);
		

		System.out.println("displayScroll 04");
		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		//상담원
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("상담원");
		
		System.out.println("Manager 2");

		System.out.println("displayScroll 05");
		member_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
		member_combo.setLayoutData(gd_combo);
		ArrayList<String> tmp_list = new ArrayList<String>();
		tmp_list.add("전체");
		// Index 0 is the fixed "전체" entry, so member names start at index 1. If getArrMember()
		// returns null, the combo holds only that entry.
		for (int zz = 0; opener.getArrMember() != null && zz < opener.getArrMember().length; zz++) {
			tmp_list.add(opener.getArrMember()[zz]);
		}
		String[] arr_member_all = new String[tmp_list.size()];
		tmp_list.toArray(arr_member_all);
		member_combo.setItems(arr_member_all);
		member_combo.select(0);

		System.out.println("displayScroll 06");
		search_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
		search_combo.setLayoutData(gd_combo);

		String[] arr_combo = {
			"fax_num"
			,"email_addr"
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
		};

		System.out.println("displayScroll 07");
		// only used plain text columns are offered in the search combo
		for (int zz = 0; zz < arr_combo.length; zz++) {

			ColumnInfo col_info = this.column_group.getColumn(arr_combo[zz]);

			if (col_info != null && "Y".equals(col_info.getUse_yn())
					&& !"day".equals(col_info.getColumn_type())
					&& !"radio".equals(col_info.getColumn_type())
					&& !"combo".equals(col_info.getColumn_type())
					&& !"number".equals(col_info.getColumn_type())
					){
				search_list.add(col_info.getShow_name());
				column_list.add(arr_combo[zz]);
				System.out.println("arr_combo["+zz+"]:"+arr_combo[zz]);
			}
		}

		System.out.println("displayScroll 08");
		System.out.println("Manager 5");
		String[] arr_search = new String[search_list.size()];
		String[] arr_column = new String[column_list.size()];
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		// The column-name array is stored as combo data in the same order as the items, so the
		// selected index also indexes this array. If no column qualifies, both arrays are empty.
		search_combo.setData(arr_column);
		search_combo.setItems(arr_search);
		search_combo.select(0);

		this.search_etc = new Text(one_comp, SWT.BORDER);
		search_etc.setLayoutData(gd_combo);

		for (int zz = 0; zz < arr_col.length; zz++) {
			ColumnInfo col_info = this.column_group.getColumn(arr_col[zz]);
			if (col_info != null) {
				System.out.println("displayScroll 09 col_name:"+col_info.getColumn_name()+" show_name:"+col_info.getShow_name()+" use_yn:"+col_info.getUse_yn());
			}
			// Columns not marked "Y", or missing from column_group, get no row.
			if (col_info != null && "Y".equals(col_info.getUse_yn())) {

				if ("last_day".equals(arr_col[zz])){

					one_comp = new Composite(guest_grp, SWT.NONE);
					top_layout.numColumns = 6;
					one_comp.setLayout(top_layout);
					one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setImage(getImage("icon/dot_1.gif"));
					dummy.setText(col_info.getShow_name());
					dummy.setLayoutData(gd_search_label);
					// Writes the last_day field; the day-type branch below uses locals of the same
					// name instead.
					this.txt_last_begin = new Text(one_comp, SWT.BORDER);

					// 버튼
					Button btn_last_begin = new Button(one_comp, SWT.PUSH);
					btn_last_begin.setText(" .. ");
					btn_last_begin.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							createDayDialog(txt_last_begin);
						}
					});

					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText(" ~ ");

					this.txt_last_end = new Text(one_comp, SWT.BORDER);

					// 버튼
					Button btn_last_end = new Button(one_comp, SWT.PUSH);
					btn_last_end.setText(" .. ");
					btn_last_end.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							createDayDialog(txt_last_end);
						}
					});


				} else if ("home_addr".equals(arr_col[zz])){

					System.out.println("home_addr");
					// Ten fixed region check buttons; any number may be ticked.
					home_addr_grp = new Group(guest_grp, SWT.NONE);
					home_addr_grp.setLayout(new RowLayout());
					home_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					home_addr_grp.setText("집주소");

					String[] arr_zip = {
						"서울","경기","강원","충남","충북"
						,"전남","전북","경남","경북","제주"
					};
					for (int mm = 0; mm < arr_zip.length; mm++){
						Button btn_zip = new Button(home_addr_grp, SWT.CHECK);
						btn_zip.setText(arr_zip[mm]);
					}
					home_addr_grp.pack();
				} else if ("office_addr".equals(arr_col[zz])){
					office_addr_grp = new Group(guest_grp, SWT.NONE);
					office_addr_grp.setLayout(new RowLayout());
					office_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					office_addr_grp.setText("회사주소");

					String[] arr_zip = {
						"서울","경기","강원","충남","충북"
						,"전남","전북","경남","경북","제주"
					};
					for (int mm = 0; mm < arr_zip.length; mm++){
						Button btn_zip = new Button(office_addr_grp, SWT.CHECK);
						btn_zip.setText(arr_zip[mm]);
					}
					office_addr_grp.pack();

				} else if ("birth_day".equals(arr_col[zz])){

					one_comp = new Composite(guest_grp, SWT.NONE);
					top_layout.numColumns = 6;
					one_comp.setLayout(top_layout);
					one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					// 생일
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setImage(getImage("icon/dot_1.gif"));
					dummy.setText(col_info.getShow_name());
					dummy.setLayoutData(gd_search_label);
					// Unlike the other date rows, this one has no picker button. Its six cells are
					// label, begin, "에서 ", spacer, end, "까지".
					this.txt_birth_begin = new Text(one_comp, SWT.BORDER);

					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("에서 ");
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("  ");
					this.txt_birth_end = new Text(one_comp, SWT.BORDER);
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("까지");

				} else {
					System.out.println("col_info.getColumn_type():"+col_info.getColumn_type());

					if ("day".equals(col_info.getColumn_type())){

						one_comp = new Composite(guest_grp, SWT.NONE);
						top_layout.numColumns = 6;
						one_comp.setLayout(top_layout);
						one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setImage(getImage("icon/dot_1.gif"));
						dummy.setText(col_info.getShow_name());
						dummy.setLayoutData(gd_search_label);
						// This final local shadows the txt_last_begin field, so the picker fills
						// this row's own field and not the last_day field. One such row is built
						// per day-type column.
						final Text txt_last_begin = new Text(one_comp, SWT.BORDER);

						// 버튼
						Button btn_last_begin = new Button(one_comp, SWT.PUSH);
						btn_last_begin.setText(" .. ");
						btn_last_begin.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								createDayDialog(txt_last_begin);
							}
						});
						// The column name is stored on the Text so the begin and end values can be
						// matched to their column when read back.
						txt_last_begin.setData(col_info.getColumn_name());
						txt_day_begin_list.add(txt_last_begin);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText(" ~ ");

						final Text txt_last_end = new Text(one_comp, SWT.BORDER);

						// 버튼
						Button btn_last_end = new Button(one_comp, SWT.PUSH);
						btn_last_end.setText(" .. ");
						btn_last_end.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								createDayDialog(txt_last_end);
							}
						});
						txt_last_end.setData(col_info.getColumn_name());
						txt_day_end_list.add(txt_last_end);

					} else if ("radio".equals(col_info.getColumn_type())){

						Group one_grp = new Group(guest_grp, SWT.NONE);
						one_grp.setLayout(new RowLayout());
						one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						one_grp.setText(col_info.getShow_name());
						String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
						// Options come from the comma-separated column_value; a null token array
						// gives an empty group.
						for (int mm = 0; arr_data != null && mm < arr_data.length; mm++){
							Button btn_zip = new Button(one_grp, SWT.CHECK);
							btn_zip.setText(arr_data[mm]);
						}
						one_grp.setData(col_info.getColumn_name());
						radio_list.add(one_grp);
						one_grp.pack();

					} else if ("combo".equals(col_info.getColumn_type())){

						Group one_grp = new Group(guest_grp, SWT.NONE);
						one_grp.setLayout(new RowLayout());
						one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						one_grp.setText(col_info.getShow_name());
						System.out.println("col_info.getColumn_value():"+col_info.getColumn_value());
						String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
						for (int mm = 0; arr_data != null && mm < arr_data.length; mm++){
							Button btn_zip = new Button(one_grp, SWT.CHECK);
							btn_zip.setText(arr_data[mm]);
						}
						one_grp.setData(col_info.getColumn_name());
						radio_list.add(one_grp);
						one_grp.pack();

						System.out.println("col_info.getColumn_value():"+col_info.getColumn_value());

					} else if ("number".equals(col_info.getColumn_type())){

						one_comp = new Composite(guest_grp, SWT.NONE);
						top_layout.numColumns = 6;
						one_comp.setLayout(top_layout);
						one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

						TableUtil.colorWhiteGray(one_comp);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setImage(getImage("icon/dot_1.gif"));
						dummy.setText(col_info.getShow_name());
						dummy.setLayoutData(gd_search_label);
						// Right-aligned because the field holds a number. This local also shadows
						// the field of the same name.
						final Text txt_last_begin = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("에서 ");
						TableUtil.colorWhiteGray(dummy);
						txt_last_begin.setData(col_info.getColumn_name());
						this.txt_number_begin_list.add(txt_last_begin);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("  ");

						Text txt_last_end = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("까지");
						txt_last_end.setData(col_info.getColumn_name());
						this.txt_number_end_list.add(txt_last_end);

					}
				}

			} else {
				System.out.println("not used:"+arr_col[zz]);
			}

		}

		guest_grp.pack();

		System.out.println("displayScroll 10");

		PGroup  memo_grp = new PGroup(comp, SWT.NONE);

		memo_grp.setText("상담내역 조건");
		memo_grp.setLayout(new GridLayout());
		memo_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		one_comp = new Composite(memo_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상담 기간");
		dummy.setLayoutData(gd_search_label);
		this.txt_memo_begin = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button btn_memo_begin = new Button(one_comp, SWT.PUSH);
		btn_memo_begin.setText(" .. ");
		btn_memo_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_memo_end = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button  btn_memo_end = new Button(one_comp, SWT.PUSH);
		btn_memo_end.setText(" .. ");
		btn_memo_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_end);
			}
		});

		type_grp = new Group(memo_grp, SWT.NONE);
		type_grp.setLayout(new RowLayout());
		type_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		type_grp.setText("상담 유형");

		String[] arr_type = {"일반","처리","문자"};
		for (int mm = 0; mm < arr_type.length; mm++){
			Button btn_zip = new Button(type_grp, SWT.CHECK);
			btn_zip.setText(arr_type[mm]);
		}

		gubun_grp = new Group(memo_grp, SWT.NONE);
		gubun_grp.setLayout(new RowLayout());
		gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gubun_grp.setText("상담 구분");

		// If code_hash has no memo_gubun entry, an empty string is tokenized, so the option
		// buttons come only from configured codes.
		String gubun_status = "";
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		// Unlike the radio and combo branches, the token array is used here without a null check.
		for (int mm = 0; mm < arr_gubun.length; mm++){
			Button btn_zip = new Button(gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_gubun[mm]);
		}

		exe_grp = new Group(memo_grp, SWT.NONE);
		exe_grp.setLayout(new RowLayout());
		exe_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exe_grp.setText("처리 결과");

		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null){
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		for (int mm = 0; mm < arr_exe.length; mm++){
			Button btn_zip = new Button(exe_grp, SWT.CHECK);
			btn_zip.setText(arr_exe[mm]);
		}

		PGroup  campaign_grp = new PGroup(comp, SWT.NONE);
		campaign_grp.setText("캠페인 조건");
		campaign_grp.setLayout(new GridLayout());
		campaign_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		camp_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		camp_comp.setLayout(top_layout);
		camp_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(camp_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 여부");
		dummy.setLayoutData(gd_search_label);
		// These three radios share camp_comp and so are mutually exclusive. None is selected
		// initially. campButtonPressed receives "ALL", "NO" or "YES".
		Button btn_all_campaign = new Button(camp_comp, SWT.RADIO);
		btn_all_campaign.setText("전체");
		btn_all_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("ALL");
			}
		});

		Button btn_no_campaign = new Button(camp_comp, SWT.RADIO);
		btn_no_campaign.setText("신규캠페인");
		btn_no_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("NO");
			}
		});

		Button btn_yes_campaign = new Button(camp_comp, SWT.RADIO);
		btn_yes_campaign.setText("기존캠페인");
		btn_yes_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("YES");
			}
		});
		one_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 기간");
		dummy.setLayoutData(gd_search_label);
		// The campaign dates are read-only, and their picker buttons and the result group start
		// disabled. Only the picker buttons can fill these fields.
		this.txt_camp_begin = new Text(one_comp, SWT.BORDER);
		this.txt_camp_begin.setEditable(false);

		// 버튼
		this.btn_camp_begin = new Button(one_comp, SWT.PUSH);
		btn_camp_begin.setText(" .. ");
		btn_camp_begin.setEnabled(false);
		btn_camp_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_camp_end = new Text(one_comp, SWT.BORDER);
		this.txt_camp_end.setEditable(false);

		// 버튼
		this.btn_camp_end = new Button(one_comp, SWT.PUSH);
		btn_camp_end.setText(" .. ");
		btn_camp_end.setEnabled(false);
		btn_camp_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_end);
			}
		});

		// Starts disabled along with the campaign date controls above.
		camp_grp = new Group(campaign_grp, SWT.NONE);
		camp_grp.setLayout(new RowLayout());
		camp_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		camp_grp.setText("캠페인 결과");
		camp_grp.setEnabled(false);

		String camp_status = "";
		// Without a camp_status code entry, the result group has no buttons.
		CodeInfo camp_status_code = code_hash.get("camp_status");
		if (camp_status_code != null){
			camp_status = camp_status_code.getCode_value();
		}
		String[] arr_data = StrUtil.tokenFilter(camp_status, ",");
		for (int mm = 0; mm < arr_data.length; mm++){
			Button btn_zip = new Button(camp_grp, SWT.CHECK);
			btn_zip.setText(arr_data[mm]);
		}
		camp_grp.pack();

		PGroup  sale_grp = new PGroup(comp, SWT.NONE);
		sale_grp.setText("판매 조건");
		sale_grp.setLayout(new GridLayout());
		sale_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문일");
		dummy.setLayoutData(gd_search_label);
		this.txt_sale_begin = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button btn_sale_begin = new Button(one_comp, SWT.PUSH);
		btn_sale_begin.setText(" .. ");
		btn_sale_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_sale_end = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button  btn_sale_end = new Button(one_comp, SWT.PUSH);
		btn_sale_end.setText(" .. ");
		btn_sale_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_end);
			}
		});

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 2;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문상품명");
		dummy.setLayoutData(gd_search_label);

		// Text
		GridData gd_order_goods = new GridData();
		gd_order_goods.widthHint = 200;

		this.txt_order_goods = new Text(one_comp, SWT.BORDER);
		this.txt_order_goods.setLayoutData(gd_order_goods);

		// Switches the IME to Korean on focus, the same as the name field.
		txt_order_goods.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_order_goods.getShell());
			}
		});
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("판매자명");

		// Text

		this.txt_sale_name = new Text(one_comp, SWT.BORDER);
		this.txt_sale_name.setLayoutData(gd_combo);
		txt_sale_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_sale_name.getShell());
			}
		});
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("업체명");

		// Text

		this.txt_corp_name = new Text(one_comp, SWT.BORDER);
		this.txt_corp_name.setLayoutData(gd_combo);
		txt_corp_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_corp_name.getShell());
			}
		});

		order_gubun_grp = new Group(sale_grp, SWT.NONE);
		order_gubun_grp.setLayout(new RowLayout());
		order_gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_gubun_grp.setText("주문 상태");

		// Fixed order-status options; several may be ticked together.
		String[] arr_order_gubun = {
			"입금대기"
				,"입금완료"
				,"주문취소"
				,"환불요청"
				,"환불완료"
				,"반품요청"
				,"반품완료"
				,"교환접수"
				,"부분입금"};

		for (int mm = 0; mm < arr_order_gubun.length; mm++){
			Button  btn_zip =  new Button(order_gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_order_gubun[mm]);
		}

		order_delivery_grp = new Group(sale_grp, SWT.NONE);
		order_delivery_grp.setLayout(new RowLayout());
		order_delivery_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_delivery_grp.setText("배송 상태");

		String[] arr_delivery = {"배송준비중","배송중","배송완료"};
		for (int mm = 0; mm < arr_delivery.length; mm++){
			Button  btn_zip =  new Button(order_delivery_grp, SWT.CHECK);
			btn_zip.setText(arr_delivery[mm]);
		}

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 주문가격
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문가격");
		dummy.setLayoutData(gd_search_label);
		// The price row's six cells are label, begin, "원에서", spacer, end, "원까지"; both amounts are
		// right-aligned.
		this.txt_price_begin = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원에서");
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("  ");
		this.txt_price_end = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원까지");
	}

}
