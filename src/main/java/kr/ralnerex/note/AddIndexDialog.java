/*
 * Builds a dialog that adds one or more guests to "관리범주" categories on the CRM server. It first
 * downloads all categories over HTTP and keeps only those whose cate_mode is "관리범주" and whose
 * member_name matches the logged-in member. These are shown as checkable rows in a table. When
 * exactly one guest is given, it also asks the server which categories that guest already has and
 * pre-checks those rows. On confirm it POSTs every guest_idx and every checked cate_name to
 * index_add.jsp, then reports the result and refreshes the opener. arr_list is shared state: its
 * order must match the table's row order, and the check flag on each CategoryInfo is what the
 * submit step reads.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class AddIndexDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;
	/**
	 * Category shown read-only in the "현재 분류" field; null means the dialog was opened for the
	 * whole list.
	 */
	private CategoryInfo cate_info;
	/**
	 * Guests the add request covers. A size of exactly one switches on the single-guest name
	 * display and the pre-check lookup.
	 */
	private ArrayList<OfficeInfo> office_list;
	/**
	 * Assigned in createPartControl; alertMessage and okButtonPressed use it to reach the Display
	 * and to detect disposal.
	 */
	private Shell category_shell;
	/**
	 * Caches images keyed by resource path, so repeated getImage calls for the same path reuse one
	 * Image.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();


	private Text txt_man;

	private TableViewer all_viewer;
	
	/**
	 * Categories shown in the table, in the same order as the table rows, because the viewer input
	 * is built from this list with no sorter. checkTable indexes rows by this position.
	 */
	private ArrayList<CategoryInfo> arr_list = new ArrayList<CategoryInfo>();

	

	
	/**
	 * Only stores the arguments; no widgets exist until createPartControl runs.
	 */
	public AddIndexDialog(IOpenerRefresh opener, CategoryInfo cate_info, ArrayList<OfficeInfo> office_list) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.office_list = office_list;
	}

	/**
	 * The parent must be a Shell, since it is cast for the icon, the title and category_shell. The
	 * shell is stacked into three rows: a form area that takes all spare space, a 1-pixel
	 * separator and a 45-pixel button strip.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("캠페인 자료 추가");
		category_shell = (Shell) parent_comp;

		// Margins and spacing are all zero so the separator and panels touch the shell edges and
		// each other.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		parent_comp.setLayout(top_layout);

		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}
	/**
	 * Puts a FormToolkit scrolled form inside the composite; the main content is built into its
	 * body.
	 */
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());

		toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit owns its own resources, so it is disposed together with the composite that
		// hosts it.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());

		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());

		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
	}
	/**
	 * Builds a 3-column header (icon, 90-pixel label, filling read-only text) with two rows,
	 * "current category" and "selected list", and then the category table below it.
	 */
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		composite.setLayout(new GridLayout());

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("현재 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		// For example, cate_01 "A" and cate_02 "B" give "A > B"; an empty cate_02 gives just "A";
		// a null cate_info keeps "전체목록".
		String cate_name = "전체목록";
		if (cate_info != null) {
			cate_name = cate_info.getCate_01();
			if (! "".equals(cate_info.getCate_02())) {
				cate_name = cate_name + " > " + cate_info.getCate_02();
			}
		}
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Display only: not editable and disabled, so the user cannot change or focus it.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록: ");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		Text txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_count.setEditable(false);
		txt_count.setEnabled(false);

		// With 3 guests this shows "3 개". With exactly one non-null guest it shows that guest's
		// name instead.
		String g_name = office_list.size() + " 개";
		if (office_list.size() == 1) {
			OfficeInfo one_info = office_list.get(0); 
			if (one_info != null) {
				g_name = one_info.getGuest_name();
			}
		}
		txt_count.setText(g_name);

		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableUtil.colorWhiteGray(one_panel);
		// 관리범주 테이블.
		createDefaultTable(one_panel);

		// Must run after createDefaultTable because it sets all_viewer's input. It must also run
		// before getIndexList, whose checkTable looks rows up in arr_list.
		loadIndexCategory();

		// Existing categories are pre-checked only for a single guest; with several guests every
		// row starts unchecked.
		if (office_list.size() == 1) {
			OfficeInfo one_info = office_list.get(0); 
			if (one_info != null) {
				getIndexList(one_info.getGuest_idx()); // 등록된 관리범주 체크.  
			}
		}

	}

	/**
	 * Sends a GET to index_info.jsp with the guest_idx and the URL-encoded member name. If
	 * encoding throws, the request goes out without member_name. Each <index_info> block whose
	 * member_name equals the current member's name has its cate_name checked in the table.
	 */
	private void getIndexList(long guest_idx) {
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/index_info.jsp?guest_idx=" + guest_idx;
		try {
			req_path = req_path + "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
		} catch (Exception e) {
		}
		String xml_data = HttpUtil.getHttpRequest(req_path);

		System.out.println("req_path:" + req_path);
		System.out.println("xml_data:" + xml_data);

		// A response without "index_info" anywhere leaves the table unchanged.
		if (xml_data.indexOf("index_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			String m_name =  "";

			while (w_blan) {
				cur_num = xml_data.indexOf("<index_info>", begin_num);
				if (cur_num < 0) { w_blan = false; break; }
				// Moves the search start past the start of the current tag, so the next indexOf
				// cannot match the same "<index_info>" again and the loop advances block by block.
				begin_num = cur_num + 8;

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");

				m_name = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				if (m_name.equals(opener.getNoteMain().getMemberInfo().getMember_name())) {
					checkTable(tmp_str);
				}
			}
		}

	}

	/**
	 * Finds the first row whose category name equals cate_name and sets both the model flag and
	 * the row's checkbox. Row zz is found by its position in arr_list, which works because the
	 * table rows were created in that order. An unknown name changes nothing. The flag is set here
	 * directly because SWT's setChecked does not fire the Selection listener that normally syncs
	 * it.
	 */
	private void checkTable(String cate_name) {
		boolean find_blan = false;
		if (! arr_list.isEmpty()) {
			CategoryInfo[] arr_cate = new CategoryInfo[arr_list.size()];
			arr_list.toArray(arr_cate);
			for (int zz = 0; zz < arr_cate.length; zz++) {
				if (cate_name.equals(arr_cate[zz].getCate_name())) {
					arr_cate[zz].setCheck(true);

					TableItem table_item = all_viewer.getTable().getItem(zz);
					table_item.setChecked(true);
					find_blan = true;
					break;
				}
			}
		}

	}

	// 관리범주 목록 가져오기 
	private void loadIndexCategory() {
		// Rebuilds arr_list from category_mode.jsp and feeds it to the viewer.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_mode.jsp";
		String xml_data = HttpUtil.getHttpRequest(req_path);

		// Cleared first so a repeated call does not show duplicate rows.
		arr_list.clear();

		if (xml_data.indexOf("cate_idx") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;

			CategoryInfo one_info = null;

			while (w_blan) {
				cur_num = xml_data.indexOf("<cate_idx>", begin_num);
				if (cur_num < 0) { w_blan = false; break; }
				// Same block-by-block advance as in getIndexList, here over "<cate_idx>" starts.
				begin_num = cur_num + 8;

				one_info = new CategoryInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
				// Reset before each parse so an empty or non-numeric value stores 0 instead of the
				// previous field's number.
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e) {}

				one_info.setCate_idx(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e) {}
				one_info.setCate_depth(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
				one_info.setCate_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
				one_info.setCate_mode(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
				one_info.setColor_num(tmp_str);

				// Only categories in "관리범주" mode that belong to the current member are kept; all
				// others are dropped.
				if ("관리범주".equals(one_info.getCate_mode())) {
					if (one_info.getMember_name().equals(opener.getNoteMain().getMemberInfo().getMember_name())) {
						arr_list.add(one_info);
					}
				}
			}
		}

		// An empty list sets the input to null, which leaves the table with no rows.
		if (! arr_list.isEmpty()) {
			Object[] arr_data = arr_list.toArray();
			all_viewer.setInput(arr_data);
		} else {
			all_viewer.setInput(null);
		}
	}


	/**
	 * Creates a checkbox, multi-select table on main_comp. Because main_comp uses a
	 * TableColumnLayout, the column widths 20 and 180 are weights that share the available width
	 * in that ratio, not pixel widths.
	 */
	private void createDefaultTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_both.horizontalSpan = 4;
		// 관리범주 테이블 생성.
		Table table = new Table(main_comp, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(gd_both);

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		// 테이블 너비 설정.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = {"", "관리범주"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER};
		int[] arr_width = {20, 180};

		// 컬럼추가.
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		all_viewer.setLabelProvider(new IndexInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		// A Selection event with detail CHECK comes from the user toggling a checkbox. The new
		// state is copied into the row's CategoryInfo, which is what getErrorMessage and
		// okButtonPressed read.
		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.CHECK) {
					TableItem item = (TableItem) e.item;
					Object obj = item.getData();
					if (obj instanceof CategoryInfo) {
						CategoryInfo choice_cate = (CategoryInfo)obj;
						choice_cate.setCheck(item.getChecked());

						System.out.println(choice_cate.getCate_name() + ":" + choice_cate.isCheck());
					}
				}
			}
		});
	}

	/**
	 * Column 0 is left blank because it holds only the checkbox. Column 1 shows the category name,
	 * and a null name is shown as an empty string.
	 */
	public class IndexInfoProvider extends LabelProvider implements ITableLabelProvider {
		private Image height_img;
		public IndexInfoProvider(Image height_img) {
			this.height_img = height_img;
		}
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		public String getColumnText(Object element, int columnIndex) {
			CategoryInfo one_info = (CategoryInfo)element;

			String str = null;
			switch (columnIndex) {
			case 0:
				str = "";
				break;
			case 1:
				str = one_info.getCate_name();
				break;
			default:
				break;
			}
			if (str == null) str = "";
			return str;
		}

	}

	private void checkBoxChanged() {
		
	}

	/**
	 * Returns null when at least one category in arr_list is checked. Otherwise, including when
	 * arr_list is empty, it returns the "select a category" message.
	 */
	private String getErrorMessage() {
		String err_msg = null;

		boolean check_blan = false;
		if (! arr_list.isEmpty()) {
			CategoryInfo[] arr_cate = new CategoryInfo[arr_list.size()];
			arr_list.toArray(arr_cate);
			for (int zz = 0; zz < arr_cate.length; zz++) {
				if (arr_cate[zz].isCheck()) {
					check_blan = true;
					break;
				}
			}
		}
		if (! check_blan) {
			err_msg = "관리범주를 선택해 주세요";
		}
		return err_msg;
	}

	/**
	 * Validates, builds a form-encoded body and POSTs it on the calling UI thread with a 5 s
	 * connect timeout and a 10 s read timeout. For example, guests 5 and 7 with "X" checked give
	 * "req_mode=add&member_name=...&guest_idx=5&guest_idx=7&cate_name=X".
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			alertMessage(err_msg);
			return;
		}

		OfficeInfo office_info = null;
		String param = "req_mode=add";
		try {
			param = param + "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
		} catch (Exception e) {
		}

		// Each guest adds its own repeated guest_idx parameter; the guest indexes are numeric and
		// are not URL-encoded.
		int list_len = office_list.size();
		for (int zz = 0; zz < list_len; zz++) {
			office_info = office_list.get(zz);

			param = param + "&guest_idx=" + office_info.getGuest_idx();
		}

		if (! arr_list.isEmpty()) {
			CategoryInfo[] arr_cate = new CategoryInfo[arr_list.size()];
			arr_list.toArray(arr_cate);
			for (int zz = 0; zz < arr_cate.length; zz++) {
				if (arr_cate[zz].isCheck()) {
					try {
						param = param + "&cate_name=" + URLEncoder.encode(arr_cate[zz].getCate_name(), "UTF-8");
					} catch(Exception ef) {}
					
				}
			}
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/index_add.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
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

			// The body is written and the writer is closed before the response is read, so the
			// request is complete by the time the input stream is opened.
			conn.connect();

			bw = new BufferedWriter(
					new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); bw = null;

			conn.getResponseCode(); // 응답을 받아오기 위해 의미없는 코드.

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;

			// Reads the response in 8192-byte chunks until read returns -1, collecting them in
			// baos.
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) { w_blan = false; break; } // 응답을 끝까지 읽은 경우.
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			// The collected bytes are decoded as UTF-8 into the response text.
			rtn_data = new String(base_body, "UTF-8");
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch(Exception e1) {}
			try {
				if (baos != null) baos.close();
			} catch(Exception e1) {}
			try {
				if (bw != null) bw.close();
			} catch(Exception e1) {}
		}

		// Success means the substring "OK" appears anywhere in the response body.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = category_shell.getDisplay();
				// DISPOSE 된 경우는 처리하지 않음.
				if (tmp_display == null) return;
				if (tmp_display.isDisposed()) return;

				// Queued to run after the current event. The alert is itself queued by
				// alertDialog, so cancelButtonPressed closes the active shell first and the alert
				// shell opens afterwards; then the opener reloads its "tree" data.
				tmp_display.asyncExec(new Runnable() { public void run() {
					String err_msg = "적용하였습니다.";
					alertDialog(err_msg);

					cancelButtonPressed();

					opener.refreshData("tree");
				} });
			} catch(Exception e1) {}
		} else {
			// Reads the server's err_msg element; if it is empty, the generic "적용실패." text is
			// shown instead.
			final String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");

			try {
				final String err_msg_data = rtn_err_msg;

				Display tmp_display = category_shell.getDisplay();
				// DISPOSE 된 경우는 처리하지 않음.
				if (tmp_display == null) return;
				if (tmp_display.isDisposed()) return;
				tmp_display.asyncExec(new Runnable() { public void run() {
					String err_msg = "적용실패.";
					if (! "".equals(err_msg_data)) {
						err_msg = err_msg_data;
					}
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "적용실패", err_msg);
				} });
			} catch(Exception e1) {}
		}
	}
	/**
	 * Closes whichever shell is active on the current thread's Display, so it must be called on
	 * the UI thread.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Cancel is anchored 20 px from the right and 10 px from the bottom; OK is 90 px wide and
	 * placed 10 px to the left of cancel. The "&C" and "&S" markers set the keyboard mnemonics.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		// cancel_button ....
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		// ok button ...
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);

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
	/**
	 * Loads the image lazily from a path relative to this class and caches it. The registry keeps
	 * ownership of the Image, so callers must not dispose it.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Does nothing for a null message or a missing or disposed shell. The message box is queued
	 * with asyncExec, so it opens after the current handler returns, over whatever shell is active
	 * at that time.
	 */
	public void alertMessage(final String err_msg) {
		if (err_msg == null) return;
		if (category_shell == null) return;
		if (category_shell.isDisposed()) return;

		try {
			Display tmp_display = category_shell.getDisplay();
			// DISPOSE 된 경우는 처리하지 않음.
			if (tmp_display == null) return;
			if (tmp_display.isDisposed()) return;

			tmp_display.asyncExec(new Runnable() { public void run() {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			} });
		} catch(Exception e1) {}
	}

	/**
	 * Same lookup as getImage and shares the same registry, so both methods return the same Image
	 * for the same path.
	 */
	public Image getLoadImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Must run on the UI thread because it uses Display.getCurrent(). It opens a parentless tool
	 * shell filled by AlertDialog. On a 1920x1080 primary monitor the shell is placed at
	 * x=(1920-200)/2=860 and y=(1080-80)/2-20=480.
	 */
	public void alertDialog(final String err_msg) {
		if (err_msg == null) return;
		if (Display.getCurrent().getActiveShell().isDisposed()) return;

		Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
		// DISPOSE 된 경우는 처리하지 않음.
		if (tmp_display == null) return;
		if (tmp_display.isDisposed()) return;

		try {
			tmp_display.asyncExec(new Runnable() { public void run() {
				Shell alert_shell = new Shell((Shell) null, SWT.TOOL);

				int width = 200;
				int height = 80;
				Rectangle rec = null;
				rec = Display.getCurrent().getPrimaryMonitor().getBounds();
				// 주 모니터 중앙보다 약간 위에 표시.
				alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);

				AlertDialog alert = new AlertDialog(err_msg);
				alert.createPartControl(alert_shell);

				alert_shell.open();
			} });
		} catch(Exception e1) {}
	}


}
