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

/**
 * Builds the order detail widgets. Each edit button calls orderUpdateButtonPressed with a section
 * key: "memo", "order_status", "delivery_status", "delivery", "post" or "pay".
 */
public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	private CrmDialog opener;
	
	/**
	 * Delivery status combo items follow this order, and select(0) shows the first entry until
	 * other code sets the combo.
	 */
	private String[] arr_delivery_status = {"배송준비중", "배송중", "배송완료"};
	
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
	
	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;

	private CCombo order_status_combo;	
	private CCombo delivery_status_combo;
	
	private CCombo pay_combo;
	private CLabel label_pay_bank;
	private CLabel label_pay_name;	
	
	/**
	 * Builds the order detail area: order, buyer and delivery fields, the post
	 * address block, the payment block and the status history area.
	 */
	private void showDetailData(Composite main_comp) {
		// opener must be set before this runs; every label override, permission check and code
		// lookup below reads through it.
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
		// When the column group defines guest_name, its display name replaces the default label; a
		// null lookup keeps "고객명". The phone and mobile labels follow the same rule.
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
		// Fixed 80-pixel height for the goods list, so a long list does not push the fields below
		// off the tab.
		gd_table.heightHint = 80;
		one_comp.setLayoutData(gd_table);
		TableUtil.colorWhiteGray(one_comp);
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
		// This empty label takes the spare width in the 3-column row and pushes the edit button to
		// the right edge; the memo text on the next row spans all three columns.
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
		
		// Switches input to Korean whenever the memo gains focus; the payment combo does the same.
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
		// Index 0 of arr_order_status shows until other code sets the combo.
		order_status_combo.select(0);
		//상담원이고 권한 설정이 Y이면 변경 불가
		Button btn_order_status_edit = new Button(one_comp, SWT.PUSH);
		btn_order_status_edit.setText("주문상태변경");
		btn_order_status_edit.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("order_status");
			}
		});
		// The button is disabled only when the admin level is exactly "상담원" and the order_status
		// permission is "Y"; any other level, or a null or non-"Y" permission, leaves it enabled.
		// Comparing against the constant keeps a null value from throwing.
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
		// The permission key here is "delivery_info", while the update key sent by this button is
		// "delivery"; the two names are not interchangeable.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(getMemberOrderAuth("delivery_info"))) { 
			btn_delivery_no_edit.setEnabled(false);
		}
		
		// Two empty cells fill the first two columns of the second row of this 5-column grid, so
		// "반품송장" and its field line up under "송장번호" and the invoice field.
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
		txt_back_no = new Text(one_comp, SWT.BORDER);
		txt_back_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
	 	//배송정보
		Group post_grp = new Group(main_comp, SWT.NONE);
		// Six columns: the first row is label, name, label, post code and two buttons; each later
		// row is a label plus a field spanning the other five.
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
		// gd_small is applied to the post code field, not to the name field.
		txt_delivery_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(post_grp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("우편번호");
		
		txt_post_code = new Text(post_grp, SWT.BORDER);
		txt_post_code.setLayoutData(gd_small);		
		TableUtil.colorWhiteGray(dummy);
		
		btn_post_delivery = new Button(post_grp, SWT.PUSH);
		btn_post_delivery.setText("우편번호");
		btn_post_delivery.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
				postButtonPressed("order");
			}
		});
		
		
		// The post code button only looks up an address; this button is the one that sends the
		// "post" update.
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
		// Four columns: label, method combo, a filler that takes the spare width, and the edit
		// button.
		one_panel.setLayout(new GridLayout(4, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("결제방법");
		TableUtil.colorWhiteGray(dummy);
		
		pay_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		String pay_method = "";
		// The pay_method code value is a comma-separated list, so a value like "A,B" gives the
		// combo the items A and B. With no such code, an empty string is passed on.
		CodeInfo pay_method_code = (CodeInfo)opener.getCodeHash().get("pay_method");
		if (pay_method_code != null) pay_method = pay_method_code.getCode_value();
		
		String[] arr_pay_method = StrUtil.tokenFilter(pay_method, ",");
		// If tokenFilter returns null, the combo stays empty with nothing selected.
		if (arr_pay_method != null) {
			pay_combo.setItems(arr_pay_method);
			// A programmatic select() sends no Selection event, so payMethodButtonPressed does not
			// run here and the labels keep the bank wording even when the first item is "카드"; only
			// a user selection switches them.
			pay_combo.select(0);
		}	
		
		pay_combo.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(pay_combo.getShell());
				}
		});		
		
		pay_combo.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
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
		// Six columns, two groups of label, date field and picker button.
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
				// Each picker button passes its own Text, so the chosen date goes into that field
				// only.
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
			// Disposing the group also disposes every widget built inside it, so pay_combo,
			// label_pay_bank, label_pay_name, txt_pay_bank, txt_pay_name, txt_pay_date and
			// txt_payback_date then hold disposed widgets; code that fills or reads them must
			// check isDisposed() first.
			pay_grp.dispose();
		}
		
		one_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_history = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 120-pixel height for the status history area.
		gd_history.heightHint = 120;
		one_comp.setLayoutData(gd_history);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상태변경이력");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		createOrderHistoryPanel(one_comp);
	}
	
	/**
	 * Relabels the two payment fields to match the chosen method. Only the exact item "카드"
	 * switches to card wording; any other item, including an empty one, restores the bank wording.
	 * The same two Text fields hold either pair of values.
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
}
