package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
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
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the order search bar, the paged order list and the sale-line table shown for one order.
 */
public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	
	private NoteMainTray mother = null;
	
	/**
	 * Delivery filter values in combo order; "전체" is appended after them at build time.
	 */
	private String[] arr_delivery_status = {"배송준비중", "배송중", "배송완료"};
	
	private Text txt_order_begin_day = null;
	private Text txt_order_end_day = null;
	
	private CCombo order_search_status_combo = null;
	private CCombo order_search_delivery_combo = null;
	private CCombo order_search_member_combo = null;
	
	private String order_begin_data = null;
	private String order_end_data = null;
	private String order_member_data = null;
	private String order_status_data = null;
	private String order_delivery_data = null;
	
	private TableViewer order_viewer = null;
	
	private CCombo order_page_combo = null;
	
	private int order_per_page;
	private int order_cur_page;
	
	private CLabel order_count_label = null;
	private Button order_prev_btn = null; // 이전
	private Button order_next_btn = null; // 다음
	
	private TableViewer sale_viewer = null;
	
	private Text txt_order_no = null; // 주문정보 - 주문번호
	private Text txt_total_price = null; // 주문정보 - 총금액
	
	private Menu order_del_menu = null; // 주문하단 - 삭제메뉴
	
	/**
	 * Header row with order number and total price above the sale-line table.
	 */
	private void createOrderSalePanel(Composite main_comp){
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		// Five cells: label, order number, an empty filler label that takes the spare width,
		// label, total price. The filler pushes the total price to the right edge.
		top_layout.numColumns = 5;
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		one_panel = new Composite(main_comp,SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);
		
		GridData gd_price = new GridData();
		gd_price.widthHint = 80;
		
		txt_order_no = new Text(one_panel,SWT.CENTER|SWT.BORDER|SWT.READ_ONLY);
		txt_order_no.setLayoutData(gd_price);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);
		
		txt_total_price = new Text(one_panel,SWT.RIGHT|SWT.BORDER|SWT.READ_ONLY);
		txt_total_price.setLayoutData(gd_price);
		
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
		
		one_panel = new Composite(main_comp,SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		createSaleList(one_panel);

	}

	/**
	 * Read-only sale lines: name, two options, quantity and unit price.
	 */
	private void createSaleList(Composite main_comp) {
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
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
        final GridData gd_both = new GridData(GridData.FILL_BOTH);
        gd_both.horizontalSpan = 1;
        
        final Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SCROLL_PAGE);

		table.setLayoutData(gd_both);
				        
        sale_viewer = new TableViewer(table);
        
        sale_viewer.getTable().setHeaderVisible(true);
        sale_viewer.getTable().setLinesVisible(true);
		
		// This replaces the GridLayout set above. TableColumnLayout sizes the table's columns to
		// the composite's width.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
    	
    	String arr_name[] = {"상품명","옵션1","옵션2","수량","단가"};
    	int arr_align[] = {SWT.CENTER,  SWT.CENTER,  SWT.CENTER,  SWT.RIGHT, SWT.RIGHT};// column 정렬
    	// These are relative weights, not pixels. They sum to 450, so 상품명 gets 150/450, a third of
    	// the width, and each option column gets 80/450.
    	int arr_width[] = {150  , 80, 80, 60, 80  };// column 폭
    	
    	for(int ii=0; ii<arr_name.length; ii++){
    		
			TableColumn tableColumn = new TableColumn(sale_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);

			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData( arr_width[ii]));
    		
    	}// end of for - column   
        
        sale_viewer.setLabelProvider(new SaleInfoProvider());
        sale_viewer.setContentProvider(new ArrayContentProvider());
	}

	/**
	 * Left side: search bar, checkbox row, order table, then a paging row of page-size combo,
	 * count label, prev and next.
	 */
	private void createOrderListLeft(Composite main_comp){
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		// Four columns match the paging row at the bottom: page combo, count label, prev, next.
		// The blocks above span all four.
		top_layout.numColumns = 4;
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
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
		
		Composite memo_table_comp = new Composite(main_comp,SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 9;
		
		GridData gd_search = new GridData(GridData.FILL_HORIZONTAL);
		gd_search.horizontalSpan = 4;
		
		Composite order_search_comp = new Composite(memo_table_comp,SWT.NONE);
		order_search_comp.setLayoutData(gd_search);
		order_search_comp.setLayout(top_layout3);
		
        txt_order_begin_day = new Text(order_search_comp,SWT.BORDER);
        
        Button btn_begin_day = new Button(order_search_comp,SWT.PUSH);
        btn_begin_day.setText(" .. ");
        
        btn_begin_day.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_order_begin_day);
			}
		});
        
        CLabel dummy = new CLabel(order_search_comp,SWT.NONE);
        dummy.setText(" ~ ");
        
        txt_order_end_day = new Text(order_search_comp,SWT.BORDER);
        
        Button btn_end_day = new Button(order_search_comp,SWT.PUSH);
        btn_end_day.setText(" .. ");
        
        btn_end_day.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_order_end_day);
			}
		});
        
        Button btn_today = new Button(order_search_comp,SWT.PUSH);
        btn_today.setText(" 오늘 ");
        
        btn_today.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				txt_order_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_order_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});
        
        // The date range starts at today, in the same yyyy-MM-dd form the today button writes.
        txt_order_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_order_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		
        // Empty label that fills the width so the search button sits at the right end.
        dummy = new CLabel(order_search_comp,SWT.NONE);
        dummy.setText("");
        dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button btn_memo_search = new Button(order_search_comp,SWT.PUSH);
        btn_memo_search.setText(" 검색 ");
        
        btn_memo_search.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The query runs on its own thread, so the sub-tab clear below does not wait for
				// the new list.
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
        
        // 두번째 줄
        
        GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 5;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 6;
        
        Composite memo_checkbox_comp = new Composite(memo_table_comp,SWT.NONE);
        memo_checkbox_comp.setLayoutData(gd_search);
        memo_checkbox_comp.setLayout(top_layout4);
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("배송");
        
        order_search_delivery_combo = new CCombo(memo_checkbox_comp,SWT.BORDER|SWT.READ_ONLY);
        order_search_delivery_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("주문");
        
        order_search_status_combo = new CCombo(memo_checkbox_comp,SWT.BORDER|SWT.READ_ONLY);
        order_search_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Append "전체" after the real values and select it, so the filter starts as "no filter".
        // getOrderListFromThread maps "전체" to an empty string.
        order_search_delivery_combo.setItems(arr_delivery_status);
        order_search_delivery_combo.add("전체");
        order_search_delivery_combo.select(order_search_delivery_combo.getItemCount()-1);
        
        order_search_status_combo.setItems(arr_order_status);
        order_search_status_combo.add("전체");
        order_search_status_combo.select(order_search_status_combo.getItemCount()-1);
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("상담원");
        
        order_search_member_combo = new CCombo(memo_checkbox_comp, SWT.BORDER|SWT.READ_ONLY);
        order_search_member_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // When there is no member list, the combo holds only "전체".
        if( mother.arr_member != null ){
        	order_search_member_combo.setItems(mother.arr_member);
        }
        order_search_member_combo.add("전체");
        order_search_member_combo.select(order_search_member_combo.getItemCount()-1);
        
        // 상담원 level users never see the member filter. The hidden combo stays on "전체", so their
        // searches send an empty member value.
        if( "상담원".equals(mother.getMemberInfo().getAdmin_level()) ){
        	dummy.setVisible(false);
        	order_search_member_combo.setVisible(false);
        }
        		
		Composite order_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);

		createOrderListLeftTable(order_table_comp_sub);
		
		order_page_combo = new CCombo(main_comp,SWT.BORDER|SWT.READ_ONLY);
        
        String arr_page[] = {"20","50","100"};
        
        order_page_combo.setItems(arr_page);
        // Starts at the first entry, "20".
        order_page_combo.select(0);
        
        order_page_combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// If the text does not parse, this stays 0 and the check below leaves
				// order_per_page unchanged.
				int tmp_num = 0;
				
				try{
					tmp_num = Integer.parseInt(order_page_combo.getText());
				}catch(Exception e1){
					
				}
				
				// Values below 5 are ignored. The combo only offers 20, 50 and 100.
				if( tmp_num >= 5 ){
					order_per_page = tmp_num;
				}

				// A new page size always restarts at page 1.
				order_cur_page = 1;
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
		
		order_count_label = new CLabel(main_comp,SWT.NONE);
		order_count_label.setText("");
		order_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_count_label);
				
		order_prev_btn = new Button(main_comp,SWT.PUSH);
		order_prev_btn.setText("이전");
		// Both paging buttons start disabled; this method never enables them.
		order_prev_btn.setEnabled(false);
		
		order_next_btn = new Button(main_comp,SWT.PUSH);
		order_next_btn.setText("다음");
		order_next_btn.setEnabled(false);
		
		order_prev_btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				order_cur_page--;
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
		
		order_next_btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				order_cur_page++;
				getOrderListFromThread();
				orderSubTabClear();
			}
			
		});
	}

	/**
	 * Widget text is read here, on the UI thread, and copied into fields before the worker thread
	 * starts. getOrderList then uses these fields instead of the widgets.
	 */
	private void getOrderListFromThread() {
		
		order_begin_data = txt_order_begin_day.getText().trim();
		order_end_data = txt_order_end_day.getText().trim();
		order_member_data = order_search_member_combo.getText().trim();
		order_status_data = order_search_status_combo.getText().trim();
		order_delivery_data = order_search_delivery_combo.getText().trim();
		
		// "전체" means no filter and is sent as an empty string.
		if( "전체".equals(order_member_data) ) order_member_data = "";
		if( "전체".equals(order_status_data) ) order_status_data = "";
		if( "전체".equals(order_delivery_data) ) order_delivery_data = "";
		
		new Thread(){
			
			@Override
			public void run() {
				getOrderList();
				
			}
		}.start();
		
	}

	private void createOrderListLeftTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
        final GridData gd_both = new GridData(GridData.FILL_BOTH);
        // Spans the four columns of the outer grid. The composite's layout is then switched to
        // TableColumnLayout below.
        gd_both.horizontalSpan = 4;
        
        final Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SCROLL_PAGE);
        
		table.setLayoutData(gd_both);
				        
        order_viewer = new TableViewer(table);
        
        order_viewer.getTable().setHeaderVisible(true);
        order_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
    	
    	String arr_name[] = {"주문번호","상담원","상품명","배송상태","주문상태"};
    	int arr_align[] = {SWT.CENTER,  SWT.CENTER, SWT.CENTER,  SWT.CENTER, SWT.CENTER};// column 정렬
    	// Relative weights summing to 490. 상품명 gets 180/490, about 37% of the width.
    	int arr_width[] = {90 ,  60, 180, 80, 80 };// column 폭
    	
    	for(int ii=0; ii<arr_name.length; ii++){
    		
			TableColumn tableColumn = new TableColumn(order_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);

			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData( arr_width[ii]));
    		
    	}// end of for - column   
        
        order_viewer.setLabelProvider(new OrderInfoProvider());
        order_viewer.setContentProvider(new ArrayContentProvider());
        
        // Runs on every selection change, including keyboard moves, not only mouse clicks.
        order_viewer.getTable().addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {
				selectOrder();
			}
		});
        
        order_viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent event) {

			    ISelection selection = event.getSelection();
			    Object[] arr_obj = ((IStructuredSelection)selection).toArray();

			    if( arr_obj[0] instanceof OrderInfo ){
				    
				    OrderInfo one_info = (OrderInfo)arr_obj[0];
				    
				    // Only orders with a positive guest index open the office info.
				    if( one_info.getGuest_idx() > 0 ){
						openOfficeInfo(one_info.getGuest_idx());
					}
			    }
			}
		});
        
	}

	/**
	 * Popup menu with a single delete entry for the order table.
	 */
	private void createOrderMenu(){
		
	    MenuItem down_menu = null;
	    order_del_menu = new Menu(new Decorations(order_viewer.getTable(),SWT.NONE), SWT.POP_UP);

	    down_menu = new MenuItem(order_del_menu, SWT.PUSH);
	    down_menu.setText("삭 제");
	    down_menu.addSelectionListener(new SelectionAdapter() {

	    	public void widgetSelected(SelectionEvent e) {
	    		ISelection selection = order_viewer.getSelection();
				
				// Nothing is selected, so there is nothing to confirm or delete.
				if ( selection == null || selection.isEmpty() ) {
					return;
				} else {
					deleteOrderConfirm();
				}	    			    		
	    	}
		});
	    	    
	}
	
	/**
	 * Checks the permission, asks for confirmation, then collects the selected orders and deletes
	 * them.
	 */
	private void deleteOrderConfirm() {
		
		if( "상담원".equals(mother.getMemberInfo().getAdmin_level()) ){
			
			// Only 상담원 level users are checked here; other levels skip straight to the
			// confirmation.
			String member_auth = mother.getMemberInfo().getMember_auth();
			
			// An empty auth string skips the check.
			if( !"".equals(member_auth) ){
				
				char arr_auth[] = member_auth.toCharArray();
				
				// 12th permission flag controls order deletion
				if( arr_auth != null && arr_auth.length == 15 && arr_auth[11] == 'N' ){
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}

		String err_msg = "주문정보를 삭제하시겠습니까?";
		
		// The selection is read after the dialog closes, so it reflects whatever is selected at
		// that moment.
		if( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) ){

			ArrayList<OrderInfo> del_list = new ArrayList<>();
			Object obj;
			
			ISelection selection = order_viewer.getSelection();
						
			if( selection != null && !selection.isEmpty() ){
				
				for( @SuppressWarnings("unchecked")
				Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator(); obj_it.hasNext();){
			
					obj = obj_it.next();
					
					// Null entries and anything that is not an OrderInfo are skipped.
					if( obj == null ) continue;
					
					if( obj instanceof OrderInfo ){
						
						OrderInfo s_info = (OrderInfo)obj;
						del_list.add(s_info);
					}
				}
			}
			
			// deleteOrder is never called with an empty list.
			if( !del_list.isEmpty() ){		
				deleteOrder(del_list);
			}
		}
	}

}
