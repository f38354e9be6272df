package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	private CrmDialog opener;

	private ImageRegistry imageRegistry = new ImageRegistry();

	private int total_count;
	private int cur_page;
	private int per_page;

	private Text txt_begin_day;
	private Text txt_end_day;
	private CCombo order_search_status_combo;
	private CCombo order_search_delivery_combo;
	private CCombo search_member_combo;
	private Text txt_search_guest_name;
	private Text txt_search_order_no;
	private Text txt_search_goods_name;

	private String begin_data;
	private String end_data;
	private String member_data;
	private String order_status_data;
	private String order_delivery_data;
	private String req_mode;
	private String guest_name_data;
	private String order_no_data;
	private String goods_name_data;
	private Button btn_order_goods;

	private TableViewer goods_viewer;

	private TableViewer order_history_viewer;

	private void createOrderHistoryPanel(Composite list_comp) {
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

		String[] arr_name = { "날짜", "처리자", "구분", "상태" };
		int[] arr_align = { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		int[] arr_width = { 100, 80, 80, 100 };

		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					order_history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(
					arr_width[ii]));
		}
		order_history_viewer.setLabelProvider(new OrderHistoryProvider(
				getImage("icon/height.gif")));
		order_history_viewer.setContentProvider(new ArrayContentProvider());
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

		String[] arr_name = { "상품명", "업체", "옵션1", "옵션2", "수량", "단가" };
		int[] arr_align = { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.RIGHT, SWT.RIGHT };
		int[] arr_width = { 150, 80, 80, 80, 60, 80 };

		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					goods_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(
					arr_width[ii]));
		}
		goods_viewer.setLabelProvider(new SaleInfoProvider());
		goods_viewer.setContentProvider(new ArrayContentProvider());
	}

	private void createDetailPanel(Composite main_comp) {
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
		Group detail_grp = new Group(main_comp, SWT.NONE);
		detail_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout one_layout = null;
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

		detail_grp.setLayout(top_layout3);
		TableUtil.colorWhiteGray(detail_grp);
		showDetailData(detail_grp);
	}

	public void refreshData(String req_mode) {

	}

	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}

	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.SHELL_TRIM);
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
		dialog.pack();
		dialog.open();
	}

	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}			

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

		req_mode = "order_no";
		if (this.btn_order_goods.getSelection()) {
			req_mode = "order_goods";
		}
		guest_name_data= this.txt_search_guest_name.getText().trim();
		order_no_data= this.txt_search_order_no.getText().trim();
		goods_name_data= this.txt_search_goods_name.getText().trim();

		new Thread() {
			public void run() {
				getOrderList();
				
			}
		}.start();
	}

	private void getOrderList() {
		System.out.println("getOrderList");
		String param = "cur_page=" + cur_page + "&per_page=" + per_page
				+ "&total_count=" + total_count;

		try {
			param += "&member_name="
					+ URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level="
					+ URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
			param += "&begin_day="
					+ URLEncoder.encode(begin_data, "UTF-8");

			param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
			param += "&order_member=" + URLEncoder.encode(member_data, "UTF-8");

			param += "&order_delivery="
					+ URLEncoder.encode(order_delivery_data, "UTF-8");

			param += "&order_status="
					+ URLEncoder.encode(order_status_data, "UTF-8");
			param += "&req_mode=" + URLEncoder.encode(req_mode, "UTF-8");			

			param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
			param += "&phone_num=" + URLEncoder.encode(order_no_data, "UTF-8");
			param += "&goods_name=" + URLEncoder.encode(goods_name_data, "UTF-8");

			param += "&member_auth="
					+ opener.getNoteMain().getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		}
		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/order_list_crm.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int len = 8192; // 8k 단위
		byte[] buf = null;
		int cur_num = 0;
		boolean w_blan;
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

			bw = new BufferedWriter(new OutputStreamWriter(
					conn.getOutputStream()));

			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			conn.getResponseCode(); // 요청전송
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					break;
				}
				baos.write(buf, 0, cur_num);
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		parseOrderList(rtn_data);
	}
}
