package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {

	private IOfficeParent opener;
	private OfficeInfo office_info;
	private String member_name;
	
	private CTabFolder list_tab;
	private TableViewer goods_viewer;
	private ArrayList<SaleInfo> goods_list = new ArrayList<SaleInfo>();
	private CCombo combo_goods_opt1;
	private CCombo combo_goods_opt2;
	private Text txt_goods_name;
	private Text txt_goods_count;
	private Text txt_goods_price;
	private Text txt_delivery_name;
	private Text txt_order_post_code;
	private Text txt_order_post_addr;
	private Text txt_order_post_desc;
	private Text txt_order_delivery_memo;
	private CCombo combo_pay_method;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_order_memo;
	
	private CTabFolder order_sub_tab;
	private TableViewer sale_viewer;
	private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();
	private GoodsInfo last_choice_info;

	private Menu goods_del_menu;

// order input check
	private String getOrderErrrorMessage() {
		String err_msg = null;
		if(office_info==null) {
			err_msg = "고객정보 오류";
			return err_msg;
		}
		
		if(goods_list.isEmpty()) {
			err_msg = "등록된 상품이 존재하지 않습니다.";
			return err_msg;
		}
		
		return err_msg;
	}
	
	private void orderSaveButtonPressed() {
		String err_msg = getOrderErrrorMessage();
		if(err_msg!=null) {
			alertMessage(err_msg);
			return;
		}
		
		String delivery_name = txt_delivery_name.getText().trim();
		String post_code = txt_order_post_code.getText().trim();
		String post_addr = txt_order_post_addr.getText().trim();
		String post_desc = txt_order_post_desc.getText().trim();
		String delivery_memo = txt_order_delivery_memo.getText().trim();
		
		// A missing delivery name or postal code only asks for confirmation. The order can still
		// be saved without them.
		if("".equals(delivery_name) || "".equals(post_code)) {
			err_msg = "배송정보가 입력되지 않았습니다.'\r\n계속 진행하시겠습니까?";
			if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			  return;
		  }
		}
		
		String pay_method = combo_pay_method.getText().trim();
		String pay_name = txt_pay_name.getText().trim();
		String pay_bank = txt_pay_bank.getText().trim();
		String order_memo = txt_order_memo.getText().trim();
		
// call add_order receipt program
    String param = "guest_idx=" + office_info.getGuest_idx();
		try {
			param += "&member_name=" + URLEncoder.encode(member_name, "UTF-8");
			param += "&delivery_name=" + URLEncoder.encode(delivery_name, "UTF-8");
			param += "&post_code=" + URLEncoder.encode(post_code, "UTF-8");
			param += "&post_addr=" + URLEncoder.encode(post_addr, "UTF-8");
			param += "&post_desc=" + URLEncoder.encode(post_desc, "UTF-8");
			param += "&delivery_memo=" + URLEncoder.encode(delivery_memo, "UTF-8");
			param += "&pay_method=" + URLEncoder.encode(pay_method, "UTF-8");
			param += "&pay_name=" + URLEncoder.encode(pay_name, "UTF-8");
			param += "&pay_bank=" + URLEncoder.encode(pay_bank, "UTF-8");
			param += "&order_memo=" + URLEncoder.encode(order_memo, "UTF-8");

			SaleInfo[] arr_sale = new SaleInfo[goods_list.size()];
			goods_list.toArray(arr_sale);
			// Every item appends the same ten keys in the same order, so the nth value of each
			// repeated key belongs to the nth item in goods_list.
			for(int zz=0; arr_sale!=null && zz<arr_sale.length; zz++) {
				param += "&goods_idx=" + arr_sale[zz].getGoods_idx();
				param += "&count=" + arr_sale[zz].getSale_count();
				param += "&price=" + arr_sale[zz].getGoods_price();
				param += "&goods_name=" + URLEncoder.encode(arr_sale[zz].getGoods_name(), "UTF-8");
				param += "&corp_name=" + URLEncoder.encode(arr_sale[zz].getCorp_name(), "UTF-8");
				param += "&opt1=" + URLEncoder.encode(arr_sale[zz].getGoods_opt1(), "UTF-8");
				param += "&opt2=" + URLEncoder.encode(arr_sale[zz].getGoods_opt2(), "UTF-8");
				param += "&goods_cate_01=" + URLEncoder.encode(arr_sale[zz].getCate_01(), "UTF-8");
				param += "&goods_cate_02=" + URLEncoder.encode(arr_sale[zz].getCate_02(), "UTF-8");
			}
		} catch (Exception e) { }
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_add.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
// get receipt result
    String rtn_data = "";
    // The request is sent only when at least one item's goods_name made it into param. The index
    // is tested with > 0 because param always starts with guest_idx. Otherwise rtn_data stays
    // empty and the save is reported as failed.
    if(param.indexOf("&goods_name")>0) {
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192;
			byte[] buf = null;
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				// A slow server fails after 5 s to connect or 10 s without data, and is reported
				// as a save failure.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);

				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();

        // No charset is given, but param holds only URL-encoded ASCII, so the platform default
        // does not change the body.
        bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        bw.write(param);
        bw.flush();
        bw.close();
        bw = null;

				// Forces the request to complete before reading. For an error status,
				// getInputStream throws, so control lands in the catch with rtn_data still empty.
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				// Loops until read returns -1 at end of stream. A zero-length read just repeats.
				for(boolean w_blan=true; w_blan; ) {
	        buf = new byte[len];
	        cur_num = bis.read(buf);

	        if(cur_num >= 0) {
	          baos.write(buf, 0, cur_num);
	        } else {
	          w_blan = false;
	        }
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				// The body is decoded only after it has been fully collected, so a multibyte UTF-8
				// character split across two reads stays intact.
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:"+e1);
			} finally {
	  		try { if(bis!=null) { bis.close(); } } catch (Exception e) { }
		  	try { if(baos!=null) { baos.close(); } } catch (Exception e) { }
			  try { if(bw!=null) { bw.close(); } } catch (Exception e) { }
			}
    }
		
		try {
			// Any response body containing "OK" anywhere counts as a successful save. An empty
			// body from a failed or skipped request falls to the failure message.
			if(rtn_data!=null && rtn_data.indexOf("OK")>=0) {
				// On success the goods and text fields are cleared, but the payment method combo
				// keeps its value for the next order.
				goods_list.clear();
				goods_viewer.setInput(null);
				last_choice_info = null;
				
				txt_delivery_name.setText("");
				txt_order_post_code.setText("");
				txt_order_post_addr.setText("");
				txt_order_post_desc.setText("");
				txt_order_delivery_memo.setText("");
				
				txt_pay_name.setText("");
				txt_pay_bank.setText("");
				txt_order_memo.setText("");
				list_tab.setSelection(3);
				System.out.println("000");
				
				// Kept in its own try so a failure while refreshing the order list still shows the
				// saved message.
				try {
					sale_list.clear();
					sale_viewer.setInput(null);
				
					order_sub_tab.setSelection(0);
					System.out.println("001");
					getOrderListFromThread();
					System.out.println("002");
				} catch (Exception e1) {
					System.out.println("e1:"+e1);
				}

				alertDialog("저장하였습니다.");
			} else {
				alertMessage("저장 실패");
			}
		} catch (Exception e) { }
	}
	
	private void goodsAddButtonPressed() {
		String goods_name = txt_goods_name.getText().trim();
		String goods_opt1 = combo_goods_opt1.getText().trim();
		String goods_opt2 = combo_goods_opt2.getText().trim();
		int count = (int)StrUtil.getNumberFromString(txt_goods_count.getText().trim());
		int price = (int)StrUtil.getNumberFromString(txt_goods_price.getText().trim());
		
		if("".equals(goods_name)) {
			alertMessage("상품명을 입력해 주세요.");
			return;
		}
		if(count<1) {
			alertMessage("수량을 입력해 주세요.");
			return;
		}
		if(price<1) {
			alertMessage("단가를 입력해 주세요.");
			return;
		}
		
		SaleInfo g_info = new SaleInfo();
		g_info.setGoods_name(goods_name);
		g_info.setGoods_opt1(goods_opt1);
		g_info.setGoods_opt2(goods_opt2);
		g_info.setSale_count(count);
		g_info.setGoods_price(price);
		
		// Goods index, categories and company are copied only while the typed name still equals
		// the last chosen goods. A hand-typed or edited name leaves them unset.
		if(last_choice_info!=null && goods_name.equals(last_choice_info.getGoods_name())) {
			g_info.setGoods_idx(last_choice_info.getGoods_idx());
			g_info.setCate_01(last_choice_info.getCate_01());
			g_info.setCate_02(last_choice_info.getCate_02());
			g_info.setCorp_name(last_choice_info.getCorp_name());
		}
		
		goods_list.add(g_info);
		goods_viewer.setInput(goods_list.toArray());
		
		txt_goods_name.setText("");
		txt_goods_count.setText("");
		txt_goods_price.setText("");
		
		try {
			String[] arr_item = new String[0];
			combo_goods_opt1.setItems(arr_item);
			combo_goods_opt2.setItems(arr_item);
			combo_goods_opt1.setText("");
			combo_goods_opt2.setText("");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}
		
		// Delivery fields are filled from the customer only when empty, so values the user entered
		// survive further additions. The detail line is overwritten whenever the address is empty.
		if("".equals(txt_delivery_name.getText().trim())) {
			txt_delivery_name.setText(office_info.getGuest_name());
		}
		if("".equals(txt_order_post_code.getText().trim())) {
			txt_order_post_code.setText(office_info.getPost_code());
		}
		if("".equals(txt_order_post_addr.getText().trim())) {
			txt_order_post_addr.setText(office_info.getPost_addr());
			txt_order_post_desc.setText(office_info.getPost_desc());
		}
	}
	
	private void goodsSearchButtonPressed() {
		Shell office_shell = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.MIN);
		int width = 1000;
		int height = 690;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centres the window on the primary monitor, raised by 20 px. For example, 1920x1080 gives
		// x = (1920-1000)/2 = 460 and y = (1080-690)/2 - 20 = 175.
		office_shell.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
		office_shell.setSize(width, height);
		GoodsAddDialog a_form = new GoodsAddDialog(this, opener.getNoteMain().getMemberInfo(), "goods");
		a_form.createPartControl(office_shell);
		office_shell.open();
	}
	
	private void createGoodsList(Composite main_comp) {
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
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		
// create contents----------------------------------------------
	Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | 
										 SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		goods_viewer = new TableViewer(table);
		goods_viewer.getTable().setHeaderVisible(true);
		goods_viewer.getTable().setLinesVisible(true);

		// This replaces the GridLayout set above. The widths act as weights: the name column gets
		// 150 of 530, about 28% of the table.
		TableColumnLayout tc_layout = new TableColumnLayout(); 
		main_comp.setLayout(tc_layout);
		String[] arr_name = {"상품명", "업체", "옵션1", "옵션2", "수량", "단가"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT};
		int[] arr_width = {150, 80, 80, 80, 60, 80};
		
		for(int ii=0; ii<arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(goods_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		
		goods_viewer.setLabelProvider(new SaleInfoProvider());
		goods_viewer.setContentProvider(new ArrayContentProvider());
// create item-----------------------------------------------------
		createGoodsMenu();
    // The delete popup opens on every context-menu request over the table, whether or not rows are
    // selected.
    goods_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
      public void handleEvent (Event e) {
    		goods_del_menu.setVisible(true);
      }
    });
	}

	private void createGoodsMenu() {
		MenuItem down_menu = null;

		goods_del_menu = new Menu(new Decorations(goods_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(goods_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = goods_viewer.getSelection();
        if(selection==null || selection.isEmpty()) {
        	return;
        }

		    for(Iterator<?> obj_it=((IStructuredSelection)selection).iterator();obj_it.hasNext();) {
		      Object obj = obj_it.next();
		      if(obj==null || !(obj instanceof GoodsInfo)) { continue; }
		      GoodsInfo s_info = (GoodsInfo)obj;
		      if(goods_list.contains(s_info)) {
		      	goods_list.remove(s_info);
		      }
		    }
		    // the viewer holds an array copy of the list, so it is set again
		    goods_viewer.setInput(goods_list.toArray());
			}
		});		
	}
// customer info button ------------------------------
	private void addressButtonPressed(String req_addr) {
		// Does nothing while no customer is loaded. Any req_addr other than the two handled values
		// fills only the delivery name.
		if(office_info!=null) {
			txt_delivery_name.setText(office_info.getGuest_name());
			if("home_addr".equals(req_addr)) {
				txt_order_post_code.setText(office_info.getPost_code());
				txt_order_post_addr.setText(office_info.getPost_addr());
				txt_order_post_desc.setText(office_info.getPost_desc());
			} else if("office_addr".equals(req_addr)) {
				txt_order_post_code.setText(office_info.getPost_code_office());
				txt_order_post_addr.setText(office_info.getPost_addr_office());
				txt_order_post_desc.setText(office_info.getPost_desc_office());
			}
		}
	}
}
