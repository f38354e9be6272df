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

/**
 * This is the order tab of CrmDialog. On the left are the search bar, the order table and the
 * paging row; on the right is a scrollable detail panel for the selected order.
 */
public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	public CrmOrderTab(CrmDialog opener) {
		this.opener = opener;
		// Pages are counted from 1, with 100 rows per page.
		cur_page = 1;
		per_page = 100;
	}

	public void createPartControl(Composite main_comp) {

		office_shell = main_comp.getShell();
		// Children inherit the shell background unless they set their own.
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout full_layout = new GridLayout();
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

		SashForm main_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		main_sash.setLayout(new GridLayout());
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite list_comp = new Composite(main_sash, SWT.NONE);
		createListPanel(list_comp);

		final org.eclipse.swt.custom.ScrolledComposite sc = new org.eclipse.swt.custom.ScrolledComposite(main_sash,
				SWT.V_SCROLL);
		final Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout(new GridLayout());
		sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(sc);

		createDetailPanel(sc_composite);

		// The content is sized only after createDetailPanel has added its widgets. Computing it
		// earlier would give a too-small scroll area.
		sc.setContent(sc_composite);
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The minimum size equals the preferred size, so the vertical scroll bar appears once the
		// pane is shorter than the detail panel.
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// The weights follow child order: 63 for the list, then 37 for the detail pane.
		int[] sash_rate = { 63, 37 };
		main_sash.setWeights(sash_rate);

	}

	private void searchArea(Composite root_comp) {
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 5;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// There are 13 cells, one per widget created below, from the begin date to the 주문상품별 check
		// box, so they fill one row. Adding a widget here needs this count raised.
		top_layout3.numColumns = 13;

		Composite main_comp = new Composite(root_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		main_comp.setLayout(top_layout3);

		txt_begin_day = new Text(main_comp, SWT.BORDER);
		Button btn_begin_day = new Button(main_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		btn_begin_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_begin_day);

			}
		});

		CLabel dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText(" ~ ");

		txt_end_day = new Text(main_comp, SWT.BORDER);
		Button btn_end_day = new Button(main_comp, SWT.PUSH);
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_end_day);

			}
		});

		Button btn_today = new Button(main_comp, SWT.PUSH);
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});

		// Both dates start at today, so the first search covers a single day.
		txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

		// gd_combo gives the three search combos a 50-pixel width hint.
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 50;

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("배송");

		order_search_delivery_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		order_search_delivery_combo.setLayoutData(gd_combo);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("주문");
		order_search_status_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		order_search_status_combo.setLayoutData(gd_combo);

		// 전체 is appended after the fixed statuses and selected. The "all" entry therefore sits at
		// index arr_delivery_status.length.
		order_search_delivery_combo.setItems(arr_delivery_status);
		order_search_delivery_combo.add("전체");
		order_search_delivery_combo.select(order_search_delivery_combo.getItemCount() - 1);

		// This has the same layout as the delivery combo: the nine statuses come first, and 전체
		// sits at index 9 and is selected by default.
		order_search_status_combo.setItems(arr_order_status);
		order_search_status_combo.add("전체");
		order_search_status_combo.select(order_search_status_combo.getItemCount() - 1);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");

		search_member_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		search_member_combo.setLayoutData(gd_combo);

		// With no member list, the combo holds only 전체.
		if (opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);

		// The literal comes first, so a null admin level is just "not equal". Here dummy is the
		// 상담원 label, so the label and the combo are hidden together. The combo still selects 전체,
		// so the member filter stays at "all".
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			dummy.setVisible(false);
			search_member_combo.setVisible(false);
		}

		btn_order_goods = new Button(main_comp, SWT.CHECK);
		btn_order_goods.setText("주문상품별");
		btn_order_goods.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		// The check box starts selected.
		btn_order_goods.setSelection(true);

		// 토탈 2줄
		top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 5;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// There are 11 cells: three label/text pairs, three action buttons, the filler label and
		// the search button.
		top_layout3.numColumns = 11;

		Composite sub_comp = new Composite(root_comp, SWT.NONE);
		sub_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sub_comp.setLayout(top_layout3);

		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("전화번호");

		txt_search_order_no = new Text(sub_comp, SWT.BORDER);
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 70;
		txt_search_order_no.setLayoutData(gd_txt);
		txt_search_order_no.addKeyListener(new org.eclipse.swt.events.KeyListener() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// Enter runs the search whether the key arrives as CR or LF.
				if (e.character == SWT.CR || e.character == SWT.LF) {
					getOrderListFromThread();
				}
			}

			public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
			}
		});

		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("고객명");

		txt_search_guest_name = new Text(sub_comp, SWT.BORDER);
		txt_search_guest_name.setLayoutData(gd_txt);
		// Name fields switch the input method to Korean on focus. The phone field does not.
		txt_search_guest_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_search_guest_name.getShell());
			}
		});
		txt_search_guest_name.addKeyListener(new org.eclipse.swt.events.KeyListener() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				if (e.character == SWT.CR || e.character == SWT.LF) {
					getOrderListFromThread();
				}
			}

			public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
			}
		});

		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("상품명");

		txt_search_goods_name = new Text(sub_comp, SWT.BORDER);
		txt_search_goods_name.setLayoutData(gd_txt);
		txt_search_goods_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_search_goods_name.getShell());
			}
		});
		txt_search_goods_name.addKeyListener(new org.eclipse.swt.events.KeyListener() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				if (e.character == SWT.CR || e.character == SWT.LF) {
					getOrderListFromThread();
				}
			}

			public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
			}
		});

		btn_delivery_out = new Button(sub_comp, SWT.PUSH);
		btn_delivery_out.setText("송장용엑셀(▼)");
		btn_delivery_out.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				downXlsDelivery();
			}
		});

		btn_delivery_in = new Button(sub_comp, SWT.PUSH);
		btn_delivery_in.setText("송장번호등록(▲)");
		btn_delivery_in.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				uploadXlsDelivery();
			}
		});

		btn_period = new Button(sub_comp, SWT.PUSH);
		btn_period.setText("기간출력");
		btn_period.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				printXlsPeriod();
			}
		});

		// This empty label takes all spare width, pushing the search button to the right edge.
		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_search = new Button(sub_comp, SWT.PUSH);
		btn_search.setText(" 검색 ");
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getOrderListFromThread();
			}
		});

	}

	/**
	 * This builds the left side top to bottom: search rows, then the order table, then the paging
	 * controls.
	 */
	private void createListPanel(Composite main_comp) {
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;

		// The outer composite uses a default GridLayout. The zero-margin layout built above goes
		// to the search composite only.
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		Composite search_comp = new Composite(main_comp, SWT.NONE);
		search_comp.setLayout(top_layout3);
		search_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		searchArea(search_comp);

		Composite table_comp = new Composite(main_comp, SWT.CENTER);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMemoListTable(table_comp);

		Composite page_comp = new Composite(main_comp, SWT.NONE);
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createPageTable(page_comp);

	}

	/**
	 * This fills the order table: one column per title, a header click to sort, selection to show
	 * details, double-click to open the guest, and a context menu.
	 */
	private void createMemoListTable(Composite main_comp) {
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

		GridData gd_both = new GridData(GridData.FILL_BOTH);

		Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(gd_both);
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		String phone_num_name = "전화번호";
		String mobile_num_name = "휴대전화";
		String guest_name_name = "고객";

		// A configured column group overrides the default header text for these three columns. If
		// a column is missing, the defaults above stay.
		ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("phone_num");
		if (one_info != null) {
			phone_num_name = one_info.getShow_name();
		}

		one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
		if (one_info != null) {
			mobile_num_name = one_info.getShow_name();
		}

		one_info = opener.getNoteMain().column_group.getColumn("guest_name");
		if (one_info != null) {
			guest_name_name = one_info.getShow_name();
		}

		String[] arr_title = { "", "주문번호", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가", "총금액", "판매자", guest_name_name, "주문상태",
				"주문메모", "택배사", "송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", "반품요청일",
				phone_num_name, mobile_num_name, "입금일", "환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"

		};

		int[] arr_align = { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER,
				SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER

		};

		int[] arr_width = { 20, 90, 100, 180, 80, 60, 60, 60, 60, 60, 80, 120, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
				80, 80, 80, 120, 120, 120, 80, 80, 100, 80, 80, 80, 80

		};

		// arr_title, arr_align and arr_width must all keep the same length (35 entries each). The
		// loop indexes all three with ii, so a shorter align or width array throws
		// ArrayIndexOutOfBoundsException. Sort flags are sized from the width array.
		sort_all_arr = new boolean[arr_width.length];

		for (int ii = 0; ii < arr_title.length; ii++) {
			// This is a final copy so the header listener below can capture the loop index.
			final int final_num = ii;

			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			// Columns 4 to 8 are 업체, 옵션1, 옵션2, 수량 and 단가. All except 수량 (index 7) are collapsed to
			// width 0 and locked, so they keep their index but cannot be dragged or widened.
			if (ii > 3 && ii < 9) {
				if (ii != 7) {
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
			} else if (ii == 23 || ii == 24) {
				if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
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
			// The header passes its creation index. SWT keeps that index when the user drags a
			// moveable column, so the sort key follows the column rather than its position on
			// screen.
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}

		all_viewer.setLabelProvider(new OrderSaleInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				ISelection selection = all_viewer.getSelection();
				// Only a single selection updates the detail panel. Multi-selection leaves the
				// last shown order in place.
				if (selection == null || selection.isEmpty()) {
					return;
				}

				int select_size = ((IStructuredSelection) selection).size();
				if (select_size == 1) {

					Object obj = ((IStructuredSelection) selection).getFirstElement();
					if (obj != null && obj instanceof OrderOffice) {
						OrderOffice one_info = (OrderOffice) obj;
						// Rows without order info are ignored.
						if (one_info.getOrder_info() != null) {
							selectOrder(one_info.getOrder_info());
						}

					}

				}

			}
		});

		// The menu must exist before the MenuDetect listener below shows it. Otherwise
		// order_del_menu is still null.
		createOrderMenu();

		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				order_del_menu.setVisible(true);
			}
		});

		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();

				final Object[] arr_obj;

				arr_obj = ((IStructuredSelection) selection).toArray();

				// A double-click opens the guest of the first selected row, looked up by its guest
				// index.
				if (arr_obj[0] instanceof OrderOffice) {

					OrderOffice one_info = (OrderOffice) arr_obj[0];
					if (one_info.getOrder_info() != null) {
						openOfficeInfo(one_info.getOrder_info().getGuest_idx());
					}

				}
			}
		});

	}

	private ImageRegistry imageRegistry = new ImageRegistry();

	private CrmDialog opener;
	private Shell office_shell;

	private int total_count;
	private int sum_price;
	private int cur_page;
	private int per_page;
	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;

	private TableViewer all_viewer;
	private String[] arr_column_type;
	private boolean[] sort_all_arr;
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	private int last_sort_num;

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

	private String[] arr_order_status = { "입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금" };
	private String[] arr_delivery_status = { "배송준비중", "배송중", "배송완료" };

	// detail
	private Button btn_order_goods; // 주문상품별 버튼

	private Text txt_order_no; // 주문번호
	private Text txt_order_date; // 주문일자
	private Text txt_goods_name; // 상품명
	private Text txt_total_price; // 총금액
	private Text txt_member_name; // 판매자
	private Text txt_guest_name; // 고객명
	private Text txt_phone_num; // 고객 전화
	private Text txt_mobile_num; // 고객 휴대
	private Text txt_order_memo; // 주문메모
	private Text txt_delivery_office; // 택배사
	private Text txt_delivery_no; // 송장번호
	private Text txt_back_no; // 반품송장
	private Text txt_delivery_name; // 수취인
	private Text txt_delivery_memo; // 배송메모
	private Text txt_post_code; // 우편변호
	private Text txt_post_addr; // 주소
	private Text txt_post_desc; // 상세주소
	private Text txt_pay_name; // 입금자/카드번호
	private Text txt_pay_bank; // 은행
	private Text txt_pay_date;
	private Text txt_payback_date;

	private Button btn_delivery_out;
	private Button btn_delivery_in;
	private Button btn_period; // 기간출력 버튼

	private TableViewer goods_viewer;
	private TableViewer order_history_viewer;

	private CCombo order_status_combo;
	private CCombo delivery_status_combo;
	private CCombo pay_combo; // 결제방법

	private CLabel label_pay_bank;
	private CLabel label_pay_name;

	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;
	private Menu order_del_menu;
}
