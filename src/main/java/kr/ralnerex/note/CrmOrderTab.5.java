package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class CrmOrderTab 
implements IOpenerRefresh, IDateTime, IOpenerPost
{
	/* -----------------------------------------------------------------
	 * 이 탭을 연 dialog
	 * ----------------------------------------------------------------- */
	private CrmDialog 	opener;
	
	/**
	 * Delivery states in display order. The combo index of a selection matches its position here,
	 * so reordering the array changes which index means which state.
	 */
	private String[] arr_delivery_status = { 
			"배송준비중", "배송중", "배송완료"
	};

	private Text txt_order_no;
	private Text txt_order_date;
	
	private Text txt_total_price;
	private Text txt_member_name;
	
	private Text txt_guest_name;
	private Text txt_phone_num;
	private Text txt_mobile_num;
	
	private Text txt_order_memo;
	
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_back_no;
	
	private Text txt_delivery_name;
	private Text txt_delivery_memo;
	private Text txt_post_code;
	private Text txt_post_addr;
	private Text txt_post_desc;

	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;
	
	private CCombo order_status_combo;
	private CCombo delivery_status_combo;
	private CCombo pay_combo;
	
	private CLabel label_pay_bank;
	private CLabel label_pay_name;
	
	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;
	
	/* -----------------------------------------------------------------
	 * 주문정보의 Detail 화면을 구성한다.
	 * ----------------------------------------------------------------- */
	private void
	showDetailData
	(Composite main_comp)
	{
		Composite one_comp = null;
		CLabel dummy = null;
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 70;
		
		// 주문일시 --> 한줄
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(2, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문일시");
		TableUtil.colorWhiteGray(dummy);
		
		// Display fields are read-only but get the list background, so they do not look greyed out
		// like disabled controls.
		txt_order_date = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_order_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_order_date.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// 주문번호, 고객명 --> 한줄
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);
		
		txt_order_no = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_order_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_order_no.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("고객명");
		TableUtil.colorWhiteGray(dummy);
				
		// 고객명 Table Column 에서 얻어온 명칭을 기록한다.
		ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("guest_name");
		// dummy still points at the label created just above, so this lookup must stay between
		// that label and the next new CLabel. If no column exists for the name, the fixed default
		// text stays.
		if ( one_info != null ) dummy.setText(one_info.getShow_name());

		txt_guest_name = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_guest_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_guest_name.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// 판매자, 총금액
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("판매자   ");
		TableUtil.colorWhiteGray(dummy);
		
		txt_member_name = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_member_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_member_name.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);
				
		txt_total_price = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_total_price.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_total_price.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// 전화번호, 휴대전화번호
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(4, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("전화번호");
		TableUtil.colorWhiteGray(dummy);
	
		// 전화번호 Table Column 에서 얻어온 명칭을 기록한다.
		one_info = opener.getNoteMain().column_group.getColumn("phone_num");
		if ( one_info != null ) dummy.setText(one_info.getShow_name());

		txt_phone_num = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_phone_num.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_phone_num.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("휴대전화");
		TableUtil.colorWhiteGray(dummy);

		// 핸드폰번호 Table Column 에서 얻어온 명칭을 기록한다.
		one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
		if ( one_info != null ) dummy.setText(one_info.getShow_name());

		txt_mobile_num = new Text(one_comp, SWT.BORDER|SWT.READ_ONLY);
		txt_mobile_num.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_mobile_num.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	
		// 주문 목록	
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(1, false));
		// A fixed 80-pixel height keeps the goods list from growing with its rows and pushing the
		// rest of the form down.
		GridData gd_table = new GridData(GridData.FILL_HORIZONTAL);
		gd_table.heightHint = 80;
		one_comp.setLayoutData(gd_table);
		TableUtil.colorWhiteGray(one_comp);
		
		createGoodsList(one_comp);
			
		// 주문메모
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

		// This empty filler grabs the spare width, so the edit button sits at the right edge of
		// the 3-column row. The memo text below spans all 3 columns.
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);

		Button btn_memo_edit = new Button(one_comp, SWT.PUSH);
		btn_memo_edit.setText("주문메모수정");
		btn_memo_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				// Every update button goes through orderUpdateButtonPressed with a section key:
				// "memo", "order_status", "delivery_status", "delivery", "post" or "pay".
				orderUpdateButtonPressed("memo");
			}
		});
	
		txt_order_memo = new Text(one_comp, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL);
		GridData gd_detail_memo = new GridData(GridData.FILL_BOTH);
		gd_detail_memo.horizontalSpan = 3;
		txt_order_memo.setLayoutData(gd_detail_memo);
		// 포커스를 받으면 한글 입력모드로 전환
		txt_order_memo.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_order_memo.getShell());
			}
		});

		// 주문상태, 배송상태
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(3, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문상태");
		TableUtil.colorWhiteGray(dummy);

		order_status_combo = new CCombo(one_comp, SWT.READ_ONLY|SWT.BORDER);
		order_status_combo.setItems(arr_order_status);
		order_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The first status is shown until actual order data fills the combo.
		order_status_combo.select(0);

		Button btn_order_status_edit = new Button(one_comp, SWT.PUSH);
		btn_order_status_edit.setText("주문상태변경");
		btn_order_status_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("order_status");
			}
		});
		// The button is disabled only when the admin level equals "상담원" and the "order_status"
		// flag is exactly "Y". Any other level, a null level, or a flag other than "Y" leaves it
		// enabled.
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("order_status")) ) {
			btn_order_status_edit.setEnabled(false);
		}
				
		one_comp = new Composite(main_comp, SWT.NONE);
		one_comp.setLayout(new GridLayout(3, false));
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("배송상태");
		TableUtil.colorWhiteGray(dummy);

		delivery_status_combo = new CCombo(one_comp, SWT.READ_ONLY|SWT.BORDER);
		delivery_status_combo.setItems(arr_delivery_status);
		delivery_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Combo indexes follow arr_delivery_status order, so index 0 is the first of the three
		// delivery states.
		delivery_status_combo.select(0);

		Button btn_delivery_status_edit = new Button(one_comp, SWT.PUSH);
		btn_delivery_status_edit.setText("배송상태변경");
		btn_delivery_status_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("delivery_status");
			}
		});
		// Same rule as the order status button, checked against the "delivery_status" flag.
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("delivery_status")) ) {
			btn_delivery_status_edit.setEnabled(false);
		}
		
		// 택배사, 송장번호
		GridData gd_txt = new GridData();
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
		btn_delivery_no_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("delivery");
			}
		});
		// The permission key here is "delivery_info", while the button sends "delivery" to
		// orderUpdateButtonPressed. The two keys differ and each must be kept as it is.
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("delivery_info")) ) {
			btn_delivery_no_edit.setEnabled(false);
		}
		
		// 반품송장번호
		dummy = new CLabel(one_comp, SWT.NONE);
		// The grid has 5 columns: label, office, label, invoice number, button. These two empty
		// labels fill columns 1 and 2 of the second row. That puts the return invoice label under
		// the invoice label and its text under the invoice text; removing them shifts the row
		// left.
		dummy.setText("");
		TableUtil.colorWhiteGray(dummy);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		TableUtil.colorWhiteGray(dummy);

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("반품송장");
		TableUtil.colorWhiteGray(dummy);
		
		txt_back_no = new Text(one_comp, SWT.BORDER);
		txt_back_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		// 배송정보
		Group post_grp = new Group(main_comp, SWT.NONE);
		// Six columns: name label, name text, post code label, post code text, post code button,
		// edit button. The address, detail and memo rows use a label plus a 5-column span, which
		// makes up the same 6.
		post_grp.setLayout(new GridLayout(6, false));
		post_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(post_grp);
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("수취인");
		TableUtil.colorWhiteGray(dummy);
		
		txt_delivery_name = new Text(post_grp, SWT.BORDER);
		
		GridData gd_small = new GridData();
		gd_small.widthHint = 40;
		
		txt_delivery_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("우편번호");
		
		txt_post_code = new Text(post_grp, SWT.BORDER);
		txt_post_code.setLayoutData(gd_small);
		TableUtil.colorWhiteGray(dummy);

		btn_post_delivery = new Button(post_grp, SWT.PUSH);
		btn_post_delivery.setText("우편번호");
		btn_post_delivery.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				// The "order" key tells postButtonPressed which address fields the looked-up post
				// code is for.
				postButtonPressed("order");
			}
		});
		
		btn_addr_change_delivery = new Button(post_grp, SWT.PUSH);
		btn_addr_change_delivery.setText("수정");
		btn_addr_change_delivery.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("post");
			}
		});
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주소");
		TableUtil.colorWhiteGray(dummy);
		
		txt_post_addr = new Text(post_grp, SWT.BORDER);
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
		
		// 결제 정보
		GridLayout top_layout = new GridLayout();
		// The group uses one column with no spacing or margins except a 5-pixel side margin. Its
		// three inner panels therefore stack flush, one per row.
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

		pay_combo = new CCombo(one_panel, SWT.READ_ONLY|SWT.BORDER);
		String pay_method = "";
		// The code hash is read by key and cast to CodeInfo, so the "pay_method" entry has to hold
		// a CodeInfo. Its code value is a comma-separated list of payment methods.
		CodeInfo pay_method_code = (CodeInfo) opener.getCodeHash().get("pay_method");
		if ( pay_method_code != null ) pay_method = pay_method_code.getCode_value();
		// When the "pay_method" code is missing, the source string is empty. If tokenFilter
		// returns null, the combo keeps no items and no selection. select(0) runs only when an
		// array came back.
		String[] arr_pay_method = StrUtil.tokenFilter(pay_method, ",");
		if ( arr_pay_method != null ) {
			pay_combo.setItems(arr_pay_method);
			pay_combo.select(0);
		}
		pay_combo.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(pay_combo.getShell());
			}
		});
		pay_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A change of payment method is handled as soon as the selection changes, not only
				// when the pay edit button is pressed.
				payMethodButtonPressed();
			}
		});

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		// Same filler role as in the memo row, pushing the pay edit button to the right of the
		// 4-column row.
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);

		Button btn_pay_edit = new Button(one_panel, SWT.PUSH);
		btn_pay_edit.setText("결제정보수정");
		btn_pay_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("pay");
			}
		});
		// Same rule, using the "pay_info" flag. It only disables this button; the separate
		// "pay_disable" check at the end removes the whole payment group.
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("pay_info")) ) {
			btn_pay_edit.setEnabled(false);
		}
				
		// 입금은행, 입금자명
		one_panel = new Composite(pay_grp, SWT.NONE);
		one_panel.setLayout(new GridLayout(4, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		label_pay_bank = new CLabel(one_panel, SWT.NONE);
		label_pay_bank.setImage(getImage("icon/dot_1.gif"));
		label_pay_bank.setText("입금은행");
		TableUtil.colorWhiteGray(label_pay_bank);
		
		txt_pay_bank = new Text(one_panel, SWT.BORDER);
		txt_pay_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		label_pay_name = new CLabel(one_panel, SWT.NONE);
		label_pay_name.setImage(getImage("icon/dot_1.gif"));
		label_pay_name.setText("입금자명");
		TableUtil.colorWhiteGray(label_pay_name);
		
		txt_pay_name = new Text(one_panel, SWT.BORDER);
		txt_pay_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 날자 표시
		one_panel = new Composite(pay_grp, SWT.NONE);
		// Six columns hold two label, text and picker-button triples: deposit date, then refund
		// date.
		one_panel.setLayout(new GridLayout(6, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("입금일");
		TableUtil.colorWhiteGray(dummy);
		txt_pay_date = new Text(one_panel, SWT.BORDER);
		txt_pay_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		// 입금일 선택 버튼
		Button btn_pay_date = new Button(one_panel, SWT.PUSH);
		btn_pay_date.setText(" .. ");
		btn_pay_date.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				// The picker is given the target Text, so the same dayButtonPressed serves both
				// date fields.
				dayButtonPressed(txt_pay_date);
			}
		});
		
		// 환불일
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("환불일");
		TableUtil.colorWhiteGray(dummy);
		txt_payback_date = new Text(one_panel, SWT.BORDER);
		txt_payback_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		// 환불일 선택 버튼
		btn_pay_date = new Button(one_panel, SWT.PUSH);
		btn_pay_date.setText(" .. ");
		btn_pay_date.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				dayButtonPressed(txt_payback_date);
			}
		});
		
		// 권한에 따라 상담원에게는 결제정보가 안 보이도록 한다.
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("pay_disable")) ) {
			// Disposing the group also disposes every payment widget built above it. From then on
			// pay_combo, txt_pay_bank, txt_pay_name, txt_pay_date, txt_payback_date and both pay
			// labels refer to disposed widgets. Any later read or write of them raises an
			// SWTException, so such code has to test isDisposed() or the same admin level and
			// "pay_disable" flag first.
			pay_grp.dispose();
		} 
		
		// 오더 이력 생성
		one_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_history = new GridData(GridData.FILL_HORIZONTAL);
		gd_history.heightHint = 120;
		one_comp.setLayoutData(gd_history);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상태변경이력");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);

		createOrderHistoryPanel(one_comp);
	}

}
