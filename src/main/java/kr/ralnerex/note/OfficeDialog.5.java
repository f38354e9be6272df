package kr.ralnerex.note;
import java.util.Hashtable;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the order detail panels: history table, payment, delivery and memo. Each save button
 * passes orderUpdateButtonPressed a key naming the part of the order to save.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice,
		IOpenerRefresh {

    private IOfficeParent opener;
    private Hashtable<String, CodeInfo> code_hash;

	private TableViewer order_history_viewer;

	private Text txt_sale_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_back_no;
	private Composite delivery_status_panel;
	private CCombo order_status_combo;
	private CCombo sale_pay_method;
	private Text txt_sale_name;
	private Text txt_sale_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;
	private CLabel label_sale_bank;
	private CLabel label_sale_name;

	/**
	 * Builds the read-only order history table: four centred, weighted columns backed by an
	 * ArrayContentProvider.
	 */
	private void createOrderHistoryPanel(Composite list_comp) {

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		// GridLayout adds marginWidth to marginLeft and marginRight, giving 5 pixels of padding on
		// each side and none at top and bottom.
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		
		list_comp.setLayout(top_layout);
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(list_comp);

		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;

		Table table = new Table(main_comp, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);

		order_history_viewer = new TableViewer(table);

		order_history_viewer.getTable().setHeaderVisible(true);
		order_history_viewer.getTable().setLinesVisible(true);

		// TableColumnLayout sizes the table, the only child of main_comp, to fill it. It splits
		// the width by the column weights.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
		
		String[] arr_name = {"날짜", "처리자", "구분", "상태"};
		int[] arr_align = {SWT.CENTER,SWT.CENTER,SWT.CENTER,SWT.CENTER};
		// The widths act as weights, not pixels. They total 360, so the date column gets 100/360,
		// about 28%, at any table width. These arrays must stay the same length as arr_name.
		int[] arr_width = {100,80,80,100};

		// 날짜, 처리자, 구분, 상태
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(order_history_viewer.getTable(), arr_align[ii]);
			// Columns can be dragged into a new order. The label provider still receives indexes
			// in creation order: 0 = 날짜 through 3 = 상태.
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		order_history_viewer.setLabelProvider(new OrderHistoryProvider(getImage("icon/height.gif")));
		
		order_history_viewer.setContentProvider(new ArrayContentProvider());
		
	}

	/**
	 * Builds the order-status, payment-method, bank/payer and pay/refund date rows. Each row is
	 * its own composite with a zero-spacing grid.
	 */
	private void createPayStatusPanel(Composite main_comp) {

		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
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
		top_layout.numColumns = 4;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		
		// LINE.1
        
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("주문상태");
		dummy.setLayoutData(gd_label);
		
		// The combo is not read-only, so the user can type a status outside this list.
		order_status_combo = new CCombo(one_panel, SWT.BORDER);
		order_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String[] order_gubun_status = {"입금대기","입금완료","주문취소","환불요청","환불완료","반품요청","반품완료","교환접수","부분입금"};
		order_status_combo.setItems(order_gubun_status);
		
		// The empty filler label grabs spare width together with the combo, which keeps the save
		// button at the right edge.
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_status_change = new Button(one_panel, SWT.PUSH);
		btn_status_change.setText(" 저 장 ");
		btn_status_change.addSelectionListener(new SelectionAdapter(){
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	orderUpdateButtonPressed("order_status");
		    }
			});
		
		// For the "상담원" admin level, a "Y" from getMemberOrderAuth disables this save button. Any
		// other value, or any other level, leaves it enabled.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
    		if("Y".equals(getMemberOrderAuth("order_status"))) {
    			btn_status_change.setEnabled(false);
    		}
		}
		
		top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		
		// LINE.2
        
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("결제방법");
		dummy.setLayoutData(gd_label);
		
		sale_pay_method = new CCombo(one_panel, SWT.BORDER);
		sale_pay_method.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		// With no "pay_method" code, an empty string is tokenized. The value is a comma-separated
		// list of the combo items.
		String pay_method = "";
		CodeInfo pay_method_code = code_hash.get("pay_method");
		if(pay_method_code != null) {
			pay_method = pay_method_code.getCode_value();
		}

		String[] arr_pay_method = StrUtil.tokenFilter(pay_method,",");
		// setItems rejects a null array, so a null from tokenFilter leaves the combo with no
		// items.
		if(arr_pay_method != null) {
			sale_pay_method.setItems(arr_pay_method);
		}
		
		sale_pay_method.addListener(SWT.FocusIn, new Listener() {
		    @Override
			public void handleEvent(Event e) {
		    	TableUtil.setImeModeKr(sale_pay_method.getShell());
		    }
			});

		// This fires when an item is picked from the list. Typing into the editable combo does not
		// raise a selection, so the labels keep their previous text.
		sale_pay_method.addSelectionListener(new SelectionAdapter(){
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	salePayMethodButtonPressed();
		    }
			});
		
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
		btn_delivery_change.setText(" 저 장 ");
		btn_delivery_change.addSelectionListener(new SelectionAdapter(){
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	orderUpdateButtonPressed("pay");
		    }
			});
		
		// The permission key here is "pay_info", while the button saves with "pay". The two keys
		// differ, so keep each one paired with its own button.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
    		if("Y".equals(getMemberOrderAuth("pay_info"))) {
    			btn_delivery_change.setEnabled(false);
    		}
		}
		
		top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		// Row 3 holds four controls, so the fifth column is left unused.
		top_layout.numColumns = 5;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
        
		// LINE.3
		label_sale_bank = new CLabel(one_panel, SWT.NONE); 
		label_sale_bank.setText("입금은행");
		label_sale_bank.setLayoutData(gd_label);
		
		txt_sale_bank = new Text(one_panel, SWT.BORDER);
		txt_sale_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The IME call runs on every focus gain, not once, so the mode is set again after the user
		// leaves the field.
		txt_sale_bank.addListener(SWT.FocusIn, new Listener() {
		    @Override
			public void handleEvent(Event e) {
		    	TableUtil.setImeModeKr(txt_sale_bank.getShell());
		    }
			});

			label_sale_name = new CLabel(one_panel, SWT.NONE); 
			label_sale_name.setText("입금자명");
			label_sale_name.setLayoutData(gd_label);
			
			txt_sale_name = new Text(one_panel, SWT.BORDER);
			txt_sale_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txt_sale_name.addListener(SWT.FocusIn, new Listener() {
			    @Override
				public void handleEvent(Event e) {
			    	TableUtil.setImeModeKr(txt_sale_name.getShell());
			    }
				});
			
			top_layout = new GridLayout();
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// There are six columns: label, field and ".." button, once for the payment date and
			// once for the refund date.
			top_layout.numColumns = 6;
			
			one_panel = new Composite(main_comp, SWT.NONE);
			one_panel.setLayout(top_layout);
			one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			TableUtil.colorWhiteGray(one_panel);
			
			// LINE.4
			 
			dummy = new CLabel(one_panel, SWT.NONE); 
			dummy.setText("입금일");
			dummy.setLayoutData(gd_label);
			
			txt_pay_date = new Text(one_panel, SWT.BORDER);
			txt_pay_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button btn_pay_date = new Button(one_panel, SWT.PUSH);
			btn_pay_date.setText(" .. ");
			btn_pay_date.addSelectionListener(new SelectionAdapter(){
			    @Override
				public void widgetSelected(SelectionEvent e) {
			    	dayButtonPressed(txt_pay_date);
			    }
				});

			dummy = new CLabel(one_panel, SWT.NONE); 
			dummy.setText("환불일");
			dummy.setLayoutData(gd_label);
			
			txt_payback_date = new Text(one_panel, SWT.BORDER);
			txt_payback_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// The variable is reused for the second button. Each listener passes its own date
			// field, so a picked date lands only in that field.
			btn_pay_date = new Button(one_panel, SWT.PUSH);
			btn_pay_date.setText(" .. ");
			btn_pay_date.addSelectionListener(new SelectionAdapter(){
			    @Override
				public void widgetSelected(SelectionEvent e) {
			    	dayButtonPressed(txt_payback_date);
			    }
				});

	}
	
    /**
     * 결제방법 선택에 따른 명칭 변경
     */
	private void salePayMethodButtonPressed() {

		try {

			// Only the exact text "카드" switches the labels to card wording. Any other text,
			// including empty, restores the bank wording.
			String item = sale_pay_method.getText();
			if("카드".equals(item)) {
				label_sale_bank.setText("카드사명");
				label_sale_name.setText("카드번호");
			} else {
				label_sale_bank.setText("입금은행");
				label_sale_name.setText("입금자명");
			}
			
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Builds the courier and invoice rows, the return invoice field and the delivery status radio
	 * row, each with its own save button.
	 */
	private void createDeliveryStatusPanel(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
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
		top_layout.numColumns = 5;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);

		// LINE.1
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("택배사");
		dummy.setLayoutData(gd_label);
		
		txt_delivery_office = new Text(one_panel, SWT.BORDER);
		txt_delivery_office.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		txt_delivery_office.addListener(SWT.FocusIn, new Listener() {
		    @Override
			public void handleEvent(Event e) {
		    	TableUtil.setImeModeKr(txt_delivery_office.getShell());
		    }
			});
		
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("송장번호");
		dummy.setLayoutData(gd_label);

		txt_delivery_no = new Text(one_panel, SWT.BORDER);
		txt_delivery_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
		btn_delivery_change.setText(" 저 장 ");
		btn_delivery_change.addSelectionListener(new SelectionAdapter(){
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	orderUpdateButtonPressed("delivery");
		    }
			});

		// The "delivery_info" permission gates the invoice save. It follows the same rule: "Y" for
		// a "상담원" disables the button.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
    		if("Y".equals(getMemberOrderAuth("delivery_info"))) {
    			btn_delivery_change.setEnabled(false);
    		}
		}

		// LINE.2

		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("");
		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("");

		dummy = new CLabel(one_panel, SWT.NONE); 
		dummy.setText("반품송장");
		dummy.setLayoutData(gd_label);
		
		txt_back_no = new Text(one_panel, SWT.BORDER);
		txt_back_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 5;
		
		delivery_status_panel = new Composite(main_comp, SWT.NONE);
		delivery_status_panel.setLayout(top_layout);
		delivery_status_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(delivery_status_panel);
        
		// LINE.3
        Button btn_01 = new Button(delivery_status_panel, SWT.RADIO);
		btn_01.setText("배송준비중");
		TableUtil.colorWhiteGray(btn_01);

		Button btn_02 = new Button(delivery_status_panel, SWT.RADIO);
		btn_02.setText("배송중");
		TableUtil.colorWhiteGray(btn_02);

        Button btn_03 = new Button(delivery_status_panel, SWT.RADIO);
        btn_03.setText("배송완료");
		TableUtil.colorWhiteGray(btn_03);

		dummy = new CLabel(delivery_status_panel, SWT.NONE); 
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_status_change = new Button(delivery_status_panel, SWT.PUSH);
		btn_status_change.setText(" 저 장 ");
		btn_status_change.addSelectionListener(new SelectionAdapter(){
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	orderUpdateButtonPressed("delivery_status");
		    }
			});
		
		// The same rule, here keyed on "delivery_status".
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
    		if("Y".equals(getMemberOrderAuth("delivery_status"))) {
    			btn_status_change.setEnabled(false);
    		}
		}
		
	}

	/**
	 * Builds the order memo header with its save button, above a multi-line memo field.
	 */
	private void createSaleMemoPanel(Composite main_comp) {

		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridLayout topLayout = new GridLayout();
		topLayout.horizontalSpacing = 0;
		topLayout.marginBottom = 0;
		topLayout.marginHeight = 0;
		topLayout.marginLeft = 0;
		topLayout.marginRight = 0;
		topLayout.marginTop = 0;
		topLayout.marginWidth = 0;
		topLayout.verticalSpacing = 0;
		topLayout.numColumns = 3;
		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(topLayout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("주문메모");
		dummy.setLayoutData(gd_label);

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_sale_memo_save = new Button(one_panel, SWT.PUSH);
		btn_sale_memo_save.setText(" 수정 ");
		btn_sale_memo_save.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("memo");
			}

		});

		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		// Spanning all three columns puts the memo under the header row at full width. FILL_BOTH
		// lets it take the remaining height.
		gd_memo.horizontalSpan = 3;

		txt_sale_memo = new Text(one_panel, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		txt_sale_memo.setLayoutData(gd_memo);
		
		txt_sale_memo.addListener(SWT.FocusIn, new Listener() {
		    @Override
			public void handleEvent(Event e) {
		    	TableUtil.setImeModeKr(txt_sale_memo.getShell());
		    }
			});
		
		
	}
}
