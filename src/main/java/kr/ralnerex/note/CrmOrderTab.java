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
import java.io.FileOutputStream;
import java.util.Iterator;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MenuItem;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Group;
import java.net.URLEncoder;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	/**
	 * Starts on page 1 with 100 rows per page. The page combo built in createPageTable selects
	 * "100" by default, so the two agree until the user picks another size.
	 */
	public CrmOrderTab(CrmDialog opener) {
		this.opener = opener;
		cur_page = 1;
		per_page = 100;
	}

	/**
	 * Builds the whole tab inside main_comp: a horizontal sash with the search list on the left
	 * and a vertically scrolling detail form on the right. It stores the shell in office_shell,
	 * which every asyncExec dialog and list refresh later goes through, so no search or update may
	 * run before this call.
	 */
	public void createPartControl(Composite main_comp) {

		// office_shell is set before anything else because parseOrderList, deleteOrder,
		// orderUpdateButtonPressed and the alert methods all take their Display from it.
		office_shell = main_comp.getShell();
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

		// The detail panel sits in a ScrolledComposite so the tall form can scroll vertically
		// inside the narrower right pane.
		final org.eclipse.swt.custom.ScrolledComposite sc = new org.eclipse.swt.custom.ScrolledComposite(main_sash,
				SWT.V_SCROLL);
		final Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout(new GridLayout());
		sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(sc);

		createDetailPanel(sc_composite);

		// The content size is computed only after createDetailPanel has added every child, because
		// computeSize measures the children present at that moment. setMinSize uses the same size
		// so the scroll range covers the whole form.
		sc.setContent(sc_composite);
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Sash weights are relative: 63 to 37 gives the list about 63 percent of the width and the
		// detail form the rest.
		int[] sash_rate = { 63, 37 };
		main_sash.setWeights(sash_rate);

	}

	/**
	 * Builds the two filter rows above the order table. Every search entry point, the Enter key in
	 * the three text fields and the 검색 button, calls getOrderListFromThread, which reads these
	 * widgets. The export, upload and period buttons are placed on the second row.
	 */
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
		// Thirteen columns hold the first row: two date fields with their picker buttons and the "
		// ~ " label, the 오늘 button, three labelled combos and the 주문상품별 check box.
		top_layout3.numColumns = 13;

		Composite main_comp = new Composite(root_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		main_comp.setLayout(top_layout3);

		// The date fields accept free text. dayButtonPressed prefills its picker only from a
		// 10-character value, and the search sends whatever text is in the field.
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

		// Sets both ends of the range to today's date in the same yyyy-MM-dd form the fields
		// receive at start-up, so a one-day search is a single click.
		Button btn_today = new Button(main_comp, SWT.PUSH);
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});

		// Both dates default to today, so a search made before any change covers only the current
		// day.
		txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

		// This single GridData instance is set on all three filter combos, giving each a width
		// hint of 50.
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

		// "전체" is appended after the status values and selected, so the last entry means no
		// filter; getOrderListFromThread and printXlsPeriod turn that text into an empty
		// parameter.
		order_search_delivery_combo.setItems(arr_delivery_status);
		order_search_delivery_combo.add("전체");
		order_search_delivery_combo.select(order_search_delivery_combo.getItemCount() - 1);

		order_search_status_combo.setItems(arr_order_status);
		order_search_status_combo.add("전체");
		order_search_status_combo.select(order_search_status_combo.getItemCount() - 1);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");

		search_member_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		search_member_combo.setLayoutData(gd_combo);

		// The member list comes from the opener and may be null; in that case the combo holds only
		// "전체".
		if (opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);

		// For the "상담원" admin level the member filter and its label are hidden. The hidden combo
		// still reads "전체", so searches send an empty order_member.
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			dummy.setVisible(false);
			search_member_combo.setVisible(false);
		}

		// When checked, getOrderListFromThread sends req_mode "order_goods", which also makes
		// parseOrderList show columns 4 to 8 and the Excel writers use the per-item layout;
		// unchecked sends "order_no". It starts checked, and its own listener does nothing, so the
		// mode changes only at the next search.
		btn_order_goods = new Button(main_comp, SWT.CHECK);
		btn_order_goods.setText("주문상품별");
		btn_order_goods.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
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
		// The second row uses eleven columns: three caption and text pairs, the three action
		// buttons, a filler label that takes the spare width, and the search button.
		top_layout3.numColumns = 11;

		Composite sub_comp = new Composite(root_comp, SWT.NONE);
		sub_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sub_comp.setLayout(top_layout3);

		dummy = new CLabel(sub_comp, SWT.NONE);
		dummy.setText("전화번호");

		// Labelled 전화번호; getOrderList sends its trimmed text as the phone_num parameter.
		txt_search_order_no = new Text(sub_comp, SWT.BORDER);
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 70;
		txt_search_order_no.setLayoutData(gd_txt);
		txt_search_order_no.addKeyListener(new org.eclipse.swt.events.KeyListener() {
			public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
				// Either CR or LF starts the search, so Enter works whichever character the
				// platform reports; keyReleased is left empty.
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
		// On focus the shell's input mode is switched to Korean through TableUtil.setImeModeKr, so
		// customer names can be typed without a manual switch.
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

		// 송장용엑셀(▼) exports the current result rows in the courier layout chosen by the
		// DELIVERY_OFFICE setting; see downXlsDelivery and downloadOffice.
		btn_delivery_out = new Button(sub_comp, SWT.PUSH);
		btn_delivery_out.setText("송장용엑셀(▼)");
		btn_delivery_out.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				downXlsDelivery();
			}
		});

		// 송장번호등록(▲) reads an invoice spreadsheet and posts its rows to the server; see
		// uploadXlsDelivery.
		btn_delivery_in = new Button(sub_comp, SWT.PUSH);
		btn_delivery_in.setText("송장번호등록(▲)");
		btn_delivery_in.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				uploadXlsDelivery();
			}
		});

		// 기간출력 runs a separate unpaged period query and saves its rows to Excel; see
		// printXlsPeriod.
		btn_period = new Button(sub_comp, SWT.PUSH);
		btn_period.setText("기간출력");
		btn_period.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				printXlsPeriod();
			}
		});

		// An empty label with FILL_HORIZONTAL takes the spare width and pushes the search button
		// to the right edge.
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
	 * Stacks the filter rows, the order table and the pager vertically in the left pane. Only the
	 * table composite gets FILL_BOTH, so it takes all the extra height.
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

		// The prepared top_layout3 goes to the inner search composite, while main_comp gets a
		// default GridLayout with its standard margins.
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		Composite search_comp = new Composite(main_comp, SWT.NONE);
		search_comp.setLayout(top_layout3);
		search_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		searchArea(search_comp);

		Composite table_comp = new Composite(main_comp, SWT.NONE);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMemoListTable(table_comp);

		Composite page_comp = new Composite(main_comp, SWT.NONE);
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createPageTable(page_comp);

	}

	/**
	 * Creates all_viewer, the main order table, with 35 columns. sortAllColumnData passes these
	 * same column indexes to the label provider's getColumnText, and parseOrderList resizes
	 * columns 4 to 8 by index, so the order of titles, alignments and widths must stay fixed.
	 * Selecting one row fills the detail form, the context menu offers export and delete, and a
	 * double-click opens the customer.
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

		// Default headers for the three customer columns; each is replaced by the show name from
		// column_group when that column is configured there.
		String phone_num_name = "전화번호";
		String mobile_num_name = "휴대전화";
		String guest_name_name = "고객";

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

		// Positions matter: 4 to 8 are the per-item columns with 7 as the quantity, 23 and 24 are
		// the bank and payer columns, and sortAllColumnData treats 7, 8 and 9 as numbers.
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

		// Widths line up one to one with arr_title; both arrays, and arr_align, have 35 entries.
		int[] arr_width = { 20, 90, 100, 180, 80, 60, 60, 60, 60, 60, 80, 120, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
				80, 80, 80, 120, 120, 120, 80, 80, 100, 80, 80, 80, 80

		};

		// One direction flag per column, all false at first; sortAllTable flips the flag of the
		// clicked column after each sort.
		sort_all_arr = new boolean[arr_width.length];

		for (int ii = 0; ii < arr_title.length; ii++) {
			final int final_num = ii;

			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			// Columns 4, 5, 6 and 8 start collapsed with width 0 and cannot be resized or moved,
			// while column 7 stays visible. After every search parseOrderList sets their width to
			// 80 in per-item mode or back to 0 in order mode.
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
			// final_num captures the loop index, so each header click sorts its own column;
			// sortAllTable ignores index 0.
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}

		all_viewer.setLabelProvider(new OrderSaleInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		// Only a single-row selection updates the detail form; selecting several rows leaves the
		// form on the last single selection. selectOrder may make two server requests on this
		// thread when the order's sale list is still empty.
		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				ISelection selection = all_viewer.getSelection();
				if (selection == null || selection.isEmpty()) {
					return;
				}

				int select_size = ((IStructuredSelection) selection).size();
				if (select_size == 1) {

					Object obj = ((IStructuredSelection) selection).getFirstElement();
					if (obj != null && obj instanceof OrderOffice) {
						OrderOffice one_info = (OrderOffice) obj;
						if (one_info.getOrder_info() != null) {
							selectOrder(one_info.getOrder_info());
						}

					}

				}

			}
		});

		// The popup menu must exist before the MenuDetect listener below can show it.
		createOrderMenu();

		// The popup is shown on every MenuDetect event, even over empty table space. Its export
		// then returns without a file when nothing is selected, and its delete sends no request.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				order_del_menu.setVisible(true);
			}
		});

		// A double-click opens the customer record of the first selected row through
		// openOfficeInfo, using the order's guest_idx.
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();

				final Object[] arr_obj;

				arr_obj = ((IStructuredSelection) selection).toArray();

				if (arr_obj[0] instanceof OrderOffice) {

					OrderOffice one_info = (OrderOffice) arr_obj[0];
					if (one_info.getOrder_info() != null) {
						openOfficeInfo(one_info.getOrder_info().getGuest_idx());
					}

				}
			}
		});

	}

	/**
	 * Caches images by path so each icon file is loaded once; see getImage.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * opener supplies member info, settings, code values and customer lookups; it is set once in
	 * the constructor.
	 */
	private CrmDialog opener = null;
	private Shell office_shell;

	/**
	 * Totals from the last list reply. total_count is sent back with the next list request, and
	 * both values appear in count_label; parseOrderList resets them to 0 before reading each
	 * reply.
	 */
	private int total_count;
	private int sum_price;
	/**
	 * cur_page is 1-based. The pager buttons change it, and parseOrderList uses it with per_page
	 * to number rows and to enable the buttons.
	 */
	private int cur_page;
	private int per_page;
	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;

	private TableViewer all_viewer;
	private String[] arr_column_type;
	private boolean[] sort_all_arr;
	/**
	 * Rows of the current result page. parseOrderList replaces it as a whole on the UI thread,
	 * sortAllTable reorders it in place, and the courier export reads it.
	 */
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

	/**
	 * Filter snapshot taken on the UI thread by getOrderListFromThread or printXlsPeriod, so
	 * worker threads never read widgets. req_mode also picks the column layout in parseOrderList
	 * and in both Excel writers.
	 */
	private String begin_data;
	private String end_data;
	private String member_data;
	private String order_status_data;
	private String order_delivery_data;
	private String req_mode;
	private String guest_name_data;
	private String order_no_data;
	private String goods_name_data;

	/**
	 * Status texts shared by the search combos and the detail combos. selectOrder compares them
	 * with the status strings from the server, so they must match those strings exactly.
	 */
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

	/**
	 * goods_viewer shows the selected order's sale items and order_history_viewer its status
	 * history; selectOrder sets both inputs.
	 */
	private TableViewer goods_viewer;
	private TableViewer order_history_viewer;

	/**
	 * Detail-form combos whose text orderUpdateButtonPressed sends for the status and payment
	 * updates.
	 */
	private CCombo order_status_combo;
	private CCombo delivery_status_combo;
	private CCombo pay_combo; // 결제방법

	/**
	 * These captions switch between bank-transfer and card wording depending on the payment
	 * method.
	 */
	private CLabel label_pay_bank;
	private CLabel label_pay_name;

	/**
	 * Both buttons are disabled by selectOrder once an order is 배송중 or 배송완료, which stops address
	 * edits on shipped orders.
	 */
	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;
	/**
	 * Popup shown over the order table; built by createOrderMenu.
	 */
	private Menu order_del_menu;

	
	/**
	 * Sorts arr_list by the clicked column and shows it again. The direction comes from
	 * sort_all_arr before the flag is flipped, so clicking the same column twice alternates the
	 * order. Nothing happens when the list is empty or the index is 0 or beyond the flag array.
	 */
	private void sortAllTable(int col_idx)
	{
		if (arr_list.isEmpty()) return;
		
		if (col_idx <= 0) return;
		
		last_sort_num = col_idx;
		
		// A copy of the rows is sorted so arr_list can be cleared and refilled from the sorted
		// result.
		OrderOffice[] arr_table_data = new OrderOffice[arr_list.size()];
		arr_list.toArray(arr_table_data);

		if (col_idx > 0 && sort_all_arr != null  && col_idx < sort_all_arr.length)
		{
			ArrayList<Object> sort_list = null;
			sort_list = sortAllColumnData(arr_table_data,col_idx,sort_all_arr[col_idx]);
			// If the sort yields no rows, arr_list keeps its previous order, but the direction
			// flag still flips and the table is redrawn.
			if (sort_list != null && !sort_list.isEmpty())
			{
				Iterator<Object> sort_it = sort_list.iterator();
				
				arr_list.clear();
				
				int seq = 1;
				OfficeInfo tmp_info = null;
				while (sort_it.hasNext())
				{
					arr_list.add((OrderOffice)sort_it.next());
				}
			}
			
			sort_all_arr[col_idx] = !sort_all_arr[col_idx];
			Object[] arr_data = arr_list.toArray();
			// The viewer gets a fresh array, so the table shows the new order; the detail form
			// keeps whatever it was showing.
			all_viewer.setInput(arr_data);
		}
	}

	/**
	 * Builds one SortInfo key per row and lets SortUtil.sortTable fill tmp_list in order. Columns
	 * 7, 8 and 9 are compared as "double" from numeric fields; every other column is compared as
	 * "string" using the text the table's label provider shows for that column.
	 */
	private ArrayList<Object> sortAllColumnData(OrderOffice[] arr_table_data, int col_idx,boolean sort_blan) 
	{
		ArrayList<Object> tmp_list = new ArrayList<Object>();

		String sort_opt = "string";
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		if (col_idx == 7)
		{
			//수량
			sort_opt = "double";
			
			// Whether sale or order values are used is decided from the first row. A row without
			// sale info then falls back to its order count.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info() != null ? arr_table_data[i].getSale_info().getSale_count() : arr_table_data[i].getOrder_info().getOrder_cnt(),arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getOrder_cnt(),arr_table_data[i]);
				}
			}
		}
		else if (col_idx == 8) 
		{
			// Column 8 sorts by the unit price in per-item mode, where a row without sale info
			// sorts as 0; otherwise it uses the order's total price. The mode is decided from the
			// first row, as for column 7.
			sort_opt = "double";

			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info() != null ? arr_table_data[i].getSale_info().getGoods_price() : 0,arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getTotal_price(),arr_table_data[i]);
				}
			}
		}
		else if (col_idx == 9) 
		{
			// Column 9 uses the same keys as column 8: unit price in per-item mode, total price
			// otherwise.
			sort_opt = "double";
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info() != null ? arr_table_data[i].getSale_info().getGoods_price() : 0,arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getTotal_price(),arr_table_data[i]);
				}
			}			
		} 
		else
		{
			// A separate provider instance is created only to get each cell's display text, so the
			// string sort follows what the user sees in that column.
			OrderSaleInfoProvider office_prod = new OrderSaleInfoProvider(getImage("icon/height.gif"));
			for (int i=0; i < arr_table_data.length; i++)
			{
				sort_arr[i] = new SortInfo(office_prod.getColumnText(arr_table_data[i], col_idx),arr_table_data[i]);
			}
		}
		
		// sort_blan is the column's current flag and decides the direction; tmp_list receives the
		// row objects, which sortAllTable reads back as OrderOffice.
		SortUtil.sortTable(tmp_list,sort_arr,sort_blan,sort_opt);

		return tmp_list;
	}

	/**
	 * This popup exports only the currently selected rows, or deletes them.
	 */
	private void createOrderMenu()
	{
		// The popup is parented to a Decorations created on the order table.
		MenuItem down_menu = null;		
		order_del_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(order_del_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		down_menu = new MenuItem(order_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteOrderConfirm();
			}
		});
	}
	
	/**
	 * Checks permission and that a search has run, then starts the courier export. For the "상담원"
	 * level the export is refused only when member_auth is exactly 15 characters long and its
	 * character at index 1 is 'N'; an empty or differently sized value lets it through.
	 */
	private void downXlsDelivery() 
	{
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()))
		{
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth))
			{
				char[] arr_auth = member_auth.toCharArray();
				
				if (arr_auth != null && arr_auth.length == 15)
				{
					if (arr_auth[1] == 'N')
					{
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		// The export works on arr_list, so without a completed search there is nothing to write.
		if (arr_list.isEmpty())
		{
			alertDialog("검색후 실행해 주세요.");
			return;
		}
		
		downloadDelivery();
	}
	
	/**
	 * Asks where to save and starts the export on a worker thread so the window stays responsive
	 * while the workbook is built and written. The proposed name carries today's date in
	 * yyyy-MM-dd form, and cancelling the dialog ends without work.
	 */
	private void downloadDelivery()
	{
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
        fd.setFileName("주문목록(" + day_time + ")" + ".xls");
        String[] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        if (selected != null)
        {
        	// Backslashes become forward slashes because downloadOffice finds the folder to open
        	// by the last "/" in this path.
        	selected = StrUtil.replaceStr(selected, "\\", "/");
        	System.out.println("selected:" + selected);
        	DeliveryDownLoadThread down_thread = new DeliveryDownLoadThread(selected);
        	down_thread.start();
        }
	}
	
	/**
	 * Runs the current-result courier export off the UI thread; run only calls downloadOffice with
	 * the chosen path.
	 */
	class DeliveryDownLoadThread extends Thread
	{
		private String full_name;
		
		public DeliveryDownLoadThread(String full_name)
		{
			this.full_name = full_name;
		}
		
		@Override
		public void run()
		{
			downloadOffice(full_name);
		}
	}
	
	/**
	 * Builds the courier sheet from arr_list, writes it to full_name and opens the folder in
	 * Explorer. The column set depends on the DELIVERY_OFFICE setting, "POST", "HANJIN" or
	 * anything else, and every layout writes only orders in 배송준비중 whose order status is 입금대기 or
	 * 입금완료.
	 */
	private void downloadOffice(String full_name) 
	{
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		OrderOffice order_office = null;
		Iterator<OrderOffice> call_it = null;
		OrderInfo order_info = null;
		SaleInfo sale_info = null;
		
		boolean down_blan = false;

		String[] arr_title = null;
		int[] arr_size = null;
		String[] arr_style = null;
		
		//배송방법
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		
		// Six columns for the "POST" setting; the product name comes from the sale item when the
		// row has one and from the order otherwise.
		if ("POST".equals(delivery_office))
		{
			arr_title = new String[] {"수취인명" ,"수취인우편번호","수취인주소","수취인전화번호","상품명","주문번호"};
			arr_style = new String[] {"center" ,"center",        "center",   "center",       "center",  "center"};
			
			arr_size = new int[arr_title.length];
			
			// Every column gets the same width value, 20.
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}

			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_guest_name());                 //수취인명
					one_data.addObject(order_info.getPost_code());                     //수취인우편번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc());//수취인주소
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //수취인전화번호
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					one_data.addObject(order_info.getOrder_no() + "");        //주문번호
					// Each row is built first and tested afterwards; rows that fail the status
					// test are dropped, so the sheet can be empty even when arr_list is not.
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}
		}
		else if ("HANJIN".equals(delivery_office))
		{
			// Twelve titled columns for the "HANJIN" setting. Quantity comes from the sale item
			// when present and from the order otherwise, and "A" and "신용" are written as fixed
			// values into the 타입 and 운임구분 columns.
			arr_title = new String[] {"수하인성명","전화번호","기타연락처","주소","품명","타입","수량","운임구분","기타","주문번호","배송메모","업체"};
			arr_style = new String[] {"center" ,"center",  "center",     "center","center","center","center","center","center","center","center","center","center"};
			
			arr_size = new int[arr_title.length];
			
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}

			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_guest_name());                 //수취인명
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //수취인전화번호
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));    //수취인기타전화번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc());//수취인주소
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					one_data.addObject("A");        //타입
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getSale_count() + "");        //수량
					}
					else
					{
						one_data.addObject(order_info.getOrder_cnt() + "");        //수량
					}
					one_data.addObject("신용");//운임구분
					// The 기타 column joins the two options with a comma when both are set, so "빨강"
					// and "L" give "빨강,L"; a single set option is written alone, and no options or
					// no sale info give an empty cell.
					if (sale_info != null)
					{
						String opt = "";
						if (!"".equals(sale_info.getGoods_opt1()))
						{
							if (!"".equals(sale_info.getGoods_opt2()))
							{
								opt = sale_info.getGoods_opt1() + "," + sale_info.getGoods_opt2();
							}
							else
							{
								opt = sale_info.getGoods_opt1();
							}
						}
						else if (!"".equals(sale_info.getGoods_opt2()))
						{
							opt = sale_info.getGoods_opt2();
						}
						one_data.addObject(opt);//기타
					}
					else
					{
						one_data.addObject("");//기타
					}
					
					one_data.addObject(order_info.getOrder_no() + "");        //주문번호
					one_data.addObject(order_info.getDelivery_memo());        //배송메모
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getCorp_name());        //업체
					}
					else
					{
						one_data.addObject("");        //업체
					}					
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}			
		}	
		else
		{
			// Fifteen columns for any other setting; the 수량 column uses the "won" style.
			arr_title = new String[] {"주문번호"      ,"판매일"     ,"상담원"   ,"판매금액" ,"제품"      ,"옵션1"      ,"옵션2"        ,"수량" ,"고객명"      ,"우편번호"       ,"주소"      ,"T1" ,"T2" ,"택배" ,"택배메모"};
			arr_style = new String[] {"center" ,"center"        ,"center"        ,"center"   ,"center" ,"center"         ,"center"         ,"won"    ,"center"        ,"center"        ,"center"      ,"center","center","center","center"  };

			arr_size = new int[arr_title.length];
			
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}
			
			String reg_date = "";
			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_no() + "");   //주문번호
					
					// Only the first 10 characters of the registration date are kept, which drops
					// any time part; a shorter value is written unchanged.
					reg_date = order_info.getReg_date();
					
					if (reg_date.length() > 10)
					{
						reg_date = reg_date.substring(0, 10);
					}
					one_data.addObject(reg_date);                        //판매일
					one_data.addObject(order_info.getMember_name());     //상담원
	                
					//판매금액
					if (!"order_goods".equals(req_mode))
					{
						// In order mode the amount is the order total. In per-item mode it is unit
						// price times quantity, for example 12000 × 3 = 36000, and a row without
						// sale info gets an empty cell.
						one_data.addObject((long) order_info.getTotal_price());          
					}
					else
					{						
						if (sale_info != null)
						{
							one_data.addObject((long) (sale_info.getGoods_price() * sale_info.getSale_count()));               
						}
						else
						{
							one_data.addObject("");
						}
					}
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());                 //제품
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_opt1());
					}
					else
					{
						one_data.addObject("");
					}
					
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_opt2());
					}				
					else
					{
						one_data.addObject("");
					}

					// Order mode writes the order count; per-item mode writes the item quantity,
					// or an empty cell without sale info.
					if (!"order_goods".equals(req_mode))
					{
						one_data.addObject(order_info.getOrder_cnt());   //수량
					}	
					else
					{
						if (sale_info != null)
						{
							one_data.addObject((long) sale_info.getSale_count());   //수량
						}
						else
						{
							one_data.addObject("");
						}
					}
					one_data.addObject(order_info.getOrder_guest_name());                 //고객명
					one_data.addObject(order_info.getPost_code());                     //우편번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc() );//주소
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //T1(고객대표전화번호)
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num())); //T2(고객기타전화번호)
					one_data.addObject(order_info.getDelivery_name());                 //택배
					one_data.addObject(order_info.getDelivery_memo());
					
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}						
		}
		
		// The sheet name carries today's date, matching the file name proposed in
		// downloadDelivery.
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
		
		// Titles, sizes and styles go in as parallel arrays, and each ExcelObject holds its cells
		// in the order they were added, so all of them must stay aligned by index.
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();

		one_sheet.setSheetName("주문목록(" + day_time + ")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);

		// getExcelData returns the workbook as bytes; nothing is written when it returns null, and
		// then no folder is opened.
		byte[] xls_data = down.getExcelData();
		
		FileOutputStream fos = null;

        if (xls_data != null)
        {
        	try
        	{
        		// The stream is closed inside the try and again in finally; the second close
        		// covers the case where write throws.
        		fos = new FileOutputStream(full_name);
	    		fos.write(xls_data);
	    		fos.close();
	    		down_blan = true;
        	}catch(Exception write_ex)
        	{
        		String err_msg = write_ex.toString();
        		System.out.println("err_msg:" + err_msg);
        	}
        	finally
        	{
        		try{
		    		if (fos != null)
		    		{
		    			fos.close();
		    		}
        		}catch(Exception ex){}
        	}
        }

        System.out.println("Excel Write End!!");

        // The folder opens only after a successful write. For "C:/data/x.xls" the last "/" is at
        // index 7, the folder is "C:/data/", and explorer.exe receives "C:\data\"; a path with no
        // "/" after index 0 opens nothing.
        if (down_blan && full_name != null)
	    {        	
			int tmp_num01 = full_name.lastIndexOf("/");
			
			if (tmp_num01 > 0)
			{
				String dir_path = (full_name.substring(0,tmp_num01+1));

				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");

				Runtime rt = null;
				
				try{
					rt = Runtime.getRuntime();
					// folder passed as one argument so paths with spaces stay whole
					rt.exec(new String[] {"explorer.exe", dir_path});
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
			}
	    }
	}
	
	/**
	 * Exports only the selected table rows, with the same permission rule as downXlsDelivery.
	 * Nothing happens when no OrderOffice row is selected.
	 */
	private void downXlsCategory()
	{
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()))
		{
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth))
			{
				char[] arr_auth = member_auth.toCharArray();
				
				if (arr_auth != null && arr_auth.length == 15)
				{
					if (arr_auth[1] == 'N')
					{
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		//엑셀로 다운로드한다.
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		// The selection is read here on the UI thread and copied into xls_list, so the worker
		// thread never touches the viewer.
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) 
		{
			Object obj = null;
			OrderOffice s_info = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext())
			{
				obj = obj_it.next();
				if (obj == null || !(obj instanceof OrderOffice)) continue;
				s_info = (OrderOffice)obj;
				xls_list.add(s_info);
			}
		}
		
		if (xls_list.isEmpty())
		{
			return;
		}

		downloadFile(xls_list);
	}

	/**
	 * Asks for a save path and starts FileDownLoadThread with the given rows; cancelling the
	 * dialog ends without work. Both the popup export and printXlsPeriod use it.
	 */
	private void downloadFile(ArrayList<OrderOffice> down_list)
	{
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        
        String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
        fd.setFileName("주문목록(" + day_time + ")" + ".xls");
        String[] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        if (selected != null)
        {
        	selected = StrUtil.replaceStr(selected, "\\", "/");
        	System.out.println("selected:" + selected);
        	FileDownLoadThread down_thread = new FileDownLoadThread(selected,down_list);
        	down_thread.start();
        }
	}
	
	/**
	 * Carries a path and a fixed row list to the full-column writer on a worker thread.
	 */
	class FileDownLoadThread extends Thread
	{
		private String full_name;
		private ArrayList<OrderOffice> xls_list;
		
		public FileDownLoadThread(String full_name,ArrayList<OrderOffice> xls_list)
		{
			this.full_name = full_name;
			this.xls_list = xls_list;
		}
		
		@Override
		public void run()
		{
			downloadOffice(this.full_name,this.xls_list);
		}
	}

  /**
   * Writes tmp_list to full_name with the table's columns, in one of four column sets picked by
   * req_mode and admin level, then opens the folder. Row cells are appended in the same order as
   * the chosen titles, so a title change needs the matching change in the row code below.
   */
  private void downloadOffice(String full_name, ArrayList<OrderOffice> tmp_list) {

    ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();

    ExcelObject one_data = null;
    OrderOffice order_office = null;
    Iterator<OrderOffice> call_it = null;
    String rtn_type = "";
    boolean down_blan = false;

    ArrayList<String> data_list = new ArrayList<String>();
    ArrayList<String> title_list = new ArrayList<String>();

    String[] arr_title = null; //엑셀타이틀
    int[] arr_size = null;//엑셀각필드가로크기
    String[] arr_style = null;//엑셀각필드출력폼크기

    // Header names for the customer columns follow column_group, as in the table built by
    // createMemoListTable.
    String phone_num_name = "전화번호";
    String mobile_num_name = "휴대전화";
    String guest_name_name = "고객";

    ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("phone_num");
    if(one_info != null)
      phone_num_name = one_info.getShow_name();
    one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
    if(one_info != null)
      mobile_num_name = one_info.getShow_name();
    one_info = opener.getNoteMain().column_group.getColumn("guest_name");
    if(one_info != null)
      guest_name_name = one_info.getShow_name();

    // Order mode drops the company, option and unit-price columns, and the "상담원" level also drops
    // 은행/카드사 and 입금자/카드번호. That gives 29 or 31 titles in order mode and 33 or 35 in per-item mode.
    if(!"order_goods".equals(req_mode)) {
      if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "수량",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        // Styles line up one to one with the titles; here "won" marks the 수량 and 총금액 columns.
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      } else {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "수량",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "은행/카드사",
            "입금자/카드번호",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      }
    }
    else {
      if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "업체",
            "옵션1",
            "옵션2",
            "수량",
            "단가",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      } else {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "업체",
            "옵션1",
            "옵션2",
            "수량",
            "단가",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "은행/카드사",
            "입금자/카드번호",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      }
    }

    //제목 폭 지정
    String col_name = "";
    ColumnInfo col_info = null;

    // Every width is 20; the loop sizes arr_size from whichever title set was chosen.
    arr_size = new int[arr_title.length];
    for(int idx = 0; idx < arr_size.length; idx++) {

      arr_size[idx] = 20;
    }

    if(tmp_list != null && !tmp_list.isEmpty()) {

      call_it = tmp_list.iterator();
      while(call_it != null && call_it.hasNext()) {

        order_office = call_it.next();
        one_data = new ExcelObject();
        OrderInfo order_info = order_office.getOrder_info();
        SaleInfo sale_info = order_office.getSale_info();

        // The first cell is the display sequence number set when the rows were parsed, so it
        // follows the page they came from.
        one_data.addObject(order_office.getSeq()+"");
        one_data.addObject(order_info.getOrder_no()+

            "");
        one_data.addObject(order_info.getReg_date()+"");

        if(sale_info != null)
          one_data.addObject(sale_info.getGoods_name());
        else
          one_data.addObject(order_info.getGoods_name());

        // Order mode writes one quantity cell here; per-item mode writes five, company, option 1,
        // option 2, quantity and unit price, each empty when the row has no sale info.
        if(!"order_goods".equals(req_mode)) {
          one_data.addObject(order_info.getOrder_cnt());
        }
        else {
          if(sale_info != null)
            one_data.addObject(sale_info.getCorp_name());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject(sale_info.getGoods_opt1());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject(sale_info.getGoods_opt2());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject((long)sale_info.getSale_count());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject((long)sale_info.getGoods_price());
          else
            one_data.addObject("");
        }

        // The amount follows the courier export's rule: the order total in order mode, unit price
        // times quantity in per-item mode, for example 5000 × 4 = 20000.
        if(!"order_goods".equals(req_mode)) {
          one_data.addObject((long)order_info.getTotal_price());
        }
        else {
          if(sale_info != null)
            one_data.addObject((long)(sale_info.getGoods_price()*sale_info.getSale_count()));
          else
            one_data.addObject("");
        }
        one_data.addObject(order_info.getMember_name());
        one_data.addObject(order_info.getOrder_guest_name());
        one_data.addObject(order_info.getOrder_status());
        one_data.addObject(order_info.getOrder_memo());
        one_data.addObject(order_info.getDelivery_office());
        one_data.addObject(order_info.getDelivery_no()+"");
        one_data.addObject(order_info.getDelivery_status());
        one_data.addObject(order_info.getDelivery_name());
        one_data.addObject(order_info.getDelivery_memo());
        one_data.addObject(order_info.getPost_code());
        one_data.addObject(order_info.getPost_addr());
        one_data.addObject(order_info.getPost_desc());
        one_data.addObject(order_info.getPay_method());
        // The two payment cells are skipped for the "상담원" level, matching the title sets that
        // leave those columns out; writing them there would shift every later column.
        if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
          one_data.addObject(order_info.getPay_bank());
          one_data.addObject(order_info.getPay_name());
        }
        one_data.addObject(order_info.getBack_date()+"");
        one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
        one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
        one_data.addObject(order_info.getPay_date()+"");
        one_data.addObject(order_info.getPayback_date()+"");
        one_data.addObject(order_info.getBack_no());
        one_data.addObject(order_info.getBack_end_date());
        one_data.addObject(order_info.getDelivery_date());
        one_data.addObject(order_info.getPart_pay_date());
        one_data.addObject(order_info.getExchange_date());

        xls_list.add(one_data);
      }
    }

    //엑셀 다운로드
    String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    ExcelDown down = new ExcelDown();
    //새 시트를 추가한다.
    ExcelSheet one_sheet = new ExcelSheet();
    one_sheet.setSheetName("주문목록(" + day_time + ")"); //시트이름
    one_sheet.setColumnNames(arr_title);//각필드의타이틀
    one_sheet.setColumnSizes(arr_size);//각필드각가로크기
    one_sheet.setColumnStyles(arr_style);//각필드출력폼크기
    one_sheet.setInput(xls_list.toArray());//엑셀에쓰여질데이터

    one_sheet.setExcelProvider(new ExcelObjectProvider());

    down.addSheet(one_sheet); //시트를 추가한다.

    byte[] xls_data = down.getExcelData();

    if(xls_data != null) {

      FileOutputStream fos = null;
      try {

        fos = new FileOutputStream(full_name);
        fos.write(xls_data);

        fos.close();
        down_blan = true;
      }
      catch(Exception e) {
        String err_msg = e.toString();
        System.out.println("err_msg:" + err_msg);
      }
      finally {
        try{if(fos != null)fos.close();}catch(Exception ex) {}
      }
    }
    System.out.println("Excel Write End!!");

    // As in the courier export, the folder opens only after a successful write and only when the
    // path has a "/" after index 0.
    if(down_blan) {
      int tmp_num01 = -1;
      if(full_name != null) {
        tmp_num01 = full_name.lastIndexOf("/");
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

  /**
   * Asks for confirmation and deletes the orders of all selected rows. For the "상담원" level it is
   * refused when member_auth is 15 characters long with 'N' at index 11; other values let it
   * through.
   */
  private void deleteOrderConfirm() {

    if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {

      String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();

      if(!"".equals(member_auth)) {

        char[] arr_auth = member_auth.toCharArray();

        if(arr_auth != null) {
          if(arr_auth.length == 15) {
            if(arr_auth[11] == 'N') {
              alertDialog("권한이 없습니다.");
              return;
            }
          }
        }
      }
    }

    String err_msg = "주문정보를 삭제하시겠습니까?";
    // The question is asked before the selection is read, so the dialog also appears with no row
    // selected; no request follows in that case.
    if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),"확인",err_msg)){

      ArrayList<OrderInfo> del_list = new ArrayList<OrderInfo>();
      ISelection selection = all_viewer.getSelection();
      if(selection != null && !selection.isEmpty()) {

        Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
        while(obj_it.hasNext()) {

          Object obj = obj_it.next();
          // The order of each selected row is collected. If none are selected, no
          // request is sent.
          if(obj != null && (obj instanceof OrderOffice)) {
            OrderInfo s_info = ((OrderOffice)obj).getOrder_info();
            del_list.add(s_info);
          }
        }
      }
      if(!del_list.isEmpty())
        deleteOrder(del_list);
    }
  }

  /**
   * Sends one POST carrying every order_idx, waits for the reply on the calling thread and reports
   * the result through asyncExec. Orders with idx 12 and 15 give
   * "req_mode=delete&order_idx=12&order_idx=15".
   */
  private void deleteOrder(ArrayList<OrderInfo> del_list) {

    int line_size = del_list.size();
    String param = "req_mode=delete";
    OrderInfo one_info = null;
    for(int idx = 0; idx < line_size; idx++) {
      one_info = del_list.get(idx);
      param += "&order_idx=" + one_info.getOrder_idx();
    }

    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_delete.jsp";
    String rtn_data = "";

    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedWriter bw = null;

    int read_num = 0;
    int len = 8192;
    byte[] buf = null;
    int cur_num = 0;
    boolean w_blan = true;
    byte[] base_body = null;

    URL url = null;
    try {
      url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
      // Five seconds to connect and ten seconds per read; a timeout lands in the catch and leaves
      // rtn_data empty, which then counts as a failure.
      conn.setReadTimeout(10000);
      conn.setConnectTimeout(5000);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setDoOutput(true);
      conn.setDoInput(true);

      conn.connect();

      bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
      bw.write(param);
      bw.flush();
      bw.close();
      bw = null;

      // Reading the response code completes the request before the body is read.
      conn.getResponseCode();

      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();

      while(w_blan) {

        // A new buffer for each read and the cur_num length keep only the bytes actually read; the
        // loop ends when read returns -1.
        buf = new byte[len];
        cur_num = bis.read(buf);
        if(cur_num < 0)
          break;

        baos.write(buf, 0, cur_num);
      }

      base_body = baos.toByteArray();
      baos.close();

      // The reply body is decoded as UTF-8.
      rtn_data = new String(base_body, "UTF-8");
    }
    catch(Exception e1) {

      System.out.println("e1:" + e1);
    }
    finally {
      try{if(bis!=null)bis.close();}catch(Exception ex) {}
      try{if(baos!=null)baos.close();}catch(Exception ex) {}
      try{if(bw!=null)bw.close();}catch(Exception ex) {}
    }

    // Success means "OK" appears anywhere in the reply; an empty reply after an error counts as
    // failure.
    if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {

      //주문내역화면 새로고침
      try {

        Display tmp_display = office_shell.getDisplay();
        if(tmp_display != null && !tmp_display.isDisposed()) {
          // After a delete the message and a fresh search run on the UI thread, since
          // getOrderListFromThread reads the filter widgets.
          tmp_display.asyncExec(new Runnable() {
            public void run() {

              String err_msg = "삭제하였습니다.";
              alertDialog(err_msg);
              getOrderListFromThread();
            }
          });
        }
      }
      catch(Exception e1) {
      }
    }
    else { //실패
      try {

        Display tmp_display = office_shell.getDisplay();
        if(tmp_display != null && !tmp_display.isDisposed()) {
          tmp_display.asyncExec(new Runnable() {
            public void run() {
              String err_msg = "삭제실패.";
              MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
            }
          });
        }
      }
      catch(Exception e1) {
      }
    }
  }

  /**
   * Opens the customer record for guest_idx by running ActionOffice; nothing opens when the opener
   * has no record for that id.
   */
  private void openOfficeInfo(long guest_idx) {

    OfficeInfo office_info = opener.getOfficeInfo(guest_idx);
    if(office_info != null) {

      ActionOffice office_action = new ActionOffice(opener, office_info, null);
      office_action.run();
    }
  }

	/**
	 * 주문의 판매 제품 목록 가져오기. UTF-8 로 조회한다.
	 * 
	 * @param order_info
	 */
	private void getSaleList(OrderInfo order_info) {
		// The order number is the only parameter; parseSaleList reads the reply.
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8 * 1024;	// 버퍼 사이즈
		byte[] buf = null;

		// parameter 전송, 결과값 rtn_data 받기. Connect Timeout 5 초, Read Timeout 10 초
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter( 
					new OutputStreamWriter(conn.getOutputStream())
					);
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			// 데이터 끝까지 읽을때까지 루프
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				if ((cur_num = bis.read(buf)) >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// 결과를 rtn_data 에 담는다. UTF-8
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			// These closes run without null checks; the NullPointerException from a stream that
			// was never opened is caught and ignored.
			try { bis.close(); } catch (Exception e) { }
			try { baos.close(); } catch (Exception e) { }
			try { bw.close(); } catch (Exception e) { }
		}
		System.out.println("rtn_data:" + rtn_data);
		// Parsing runs even after a failed request; an empty reply then clears the order's sale
		// list and leaves it empty.
		parseSaleList(rtn_data, order_info);
	}

	/**
	 * 판매 제품 목록 파싱하기. 제품 정보를 파싱한다.
	 * 
	 * @param xml_data
	 * @param order_info
	 */
	private void parseSaleList(String xml_data, OrderInfo order_info) {
		// The list is cleared first, so loading again replaces the items instead of adding
		// duplicates.
		order_info.getSale_list().clear();
		SaleInfo one_info = null;
		long zz = 0;
		if (xml_data.indexOf("sale_info") >= 0) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			while (w_blan) {
				// Each "<sale_info>" start tag begins one record, and every field is looked up
				// with StrUtil.getXmlData from that record's position.
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if (cur_num < 0) {
					break;
				}
				// Moving begin_num 8 characters past the tag start makes the next indexOf skip the
				// current tag and find the following record.
				begin_num = cur_num + 8;
				one_info = new SaleInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				// A missing or non-numeric value leaves the number at 0.
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setSale_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setGoods_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setGoods_opt1(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setGoods_opt2(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setSale_count(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setGoods_price(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				one_info.setCate_01(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				one_info.setCate_02(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);

				order_info.getSale_list().add(one_info);
			}
		}
	}

	/**
	 * 주문 처리이력 가져오기
	 * 
	 * @param order_info
	 */
	private void getHistoryList(OrderInfo order_info) {
		// Same request pattern as getSaleList, sent to status_list_idx.jsp; parseHistoryList reads
		// the reply.
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/status_list_idx.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8 * 1024;	// 버퍼 사이즈
		byte[] buf = null;

		// parameter 전송, 결과값 rtn_data 받기. Connect Timeout 5 초, Read Timeout 10 초
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter( 
					new OutputStreamWriter(conn.getOutputStream())
					);
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			// 데이터 끝까지 읽을때까지 루프
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				if ((cur_num = bis.read(buf)) >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// 결과를 rtn_data 에 담는다. UTF-8
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { bis.close(); } catch (Exception e) { }
			try { baos.close(); } catch (Exception e) { }
			try { bw.close(); } catch (Exception e) { }
		}
		// rtn_data starts as "" and is only replaced by decoded text, so parsing also runs after a
		// failure and then clears the history list.
		if (rtn_data != null) {
			parseHistoryList(rtn_data, order_info);
		}
	}

	/**
	 * 주문 처리이력 파싱하기
	 * 
	 * @param xml_data
	 * @param order_info
	 */
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		// Cleared before parsing so a reload does not duplicate history entries.
		order_info.getHistory_list().clear();
		OrderHistory one_info = null;
		long zz = 0;
		if (xml_data.indexOf("order_history") >= 0) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			while (w_blan) {
				// Records start at each "<order_history>" tag; the same 8-character step as in
				// parseSaleList moves the search past the current tag.
				cur_num = xml_data.indexOf("<order_history>", begin_num);
				if (cur_num < 0) {
					break;
				}
				begin_num = cur_num + 8;
				one_info = new OrderHistory();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "history_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setHistory_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "status_gubun");
				one_info.setStatus_gubun(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);

				order_info.getHistory_list().add(one_info);
			}
		}
	}

	/**
	 * Fills the detail form from one order. Sale items and history are fetched only while the
	 * order's sale list is empty, so the first selection loads them into the OrderInfo and later
	 * selections reuse them.
	 */
	private void selectOrder(OrderInfo order_info) {
		// Both lists load together, keyed on the sale list alone; an order with no sale items is
		// fetched again on every selection.
		if (order_info.getSale_list().isEmpty()) {
			getSaleList(order_info);
			getHistoryList(order_info);
		}
		// 고객정보, 주문정보
		txt_member_name.setText(order_info.getMember_name());
		txt_order_no.setText("" + order_info.getOrder_no());
		txt_guest_name.setText(order_info.getOrder_guest_name());
		txt_order_date.setText(order_info.getReg_date());

		// The total is shown with StrUtil.getWonDot formatting.
		txt_total_price.setText(StrUtil.getWonDot(order_info.getTotal_price()));

		String phone_num = order_info.getPhone_num();
		String mobile_num = order_info.getMobile_num();
		// Phone numbers go through StrUtil.getPhoneNumber only when not empty; an empty value is
		// shown as it is.
		if (! "".equals(phone_num)) {
			phone_num = StrUtil.getPhoneNumber(phone_num);
		}
		if (! "".equals(mobile_num)) {
			mobile_num = StrUtil.getPhoneNumber(mobile_num);
		}
		txt_phone_num.setText(phone_num);
		txt_mobile_num.setText(mobile_num);
		txt_order_memo.setText(order_info.getOrder_memo());

		// 처리상태
		int find_num = 0;
		// Selects the combo entry whose text equals the order status; a value not in the list
		// falls back to index 0, 입금대기.
		String[] arr_item = order_status_combo.getItems();
		if (arr_item != null) {
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (arr_item[zz].equals(order_info.getOrder_status())) {
					find_num = zz;
					break;
				}
			}
		}
		order_status_combo.select(find_num);

		// 배송상태
		find_num = 0;
		// Same matching for the delivery status; an unknown value shows as index 0, 배송준비중.
		arr_item = delivery_status_combo.getItems();
		if (arr_item != null) {
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (arr_item[zz].equals(order_info.getDelivery_status())) {
					find_num = zz;
					break;
				}
			}
		}
		delivery_status_combo.select(find_num);

		// 배송정보
		txt_delivery_office.setText(order_info.getDelivery_office());
		txt_delivery_no.setText(order_info.getDelivery_no());
		txt_back_no.setText(order_info.getBack_no());
		txt_delivery_name.setText(order_info.getDelivery_name());
		txt_delivery_memo.setText(order_info.getDelivery_memo());

		// 오더 주소
		txt_post_code.setText(order_info.getPost_code());
		txt_post_addr.setText(order_info.getPost_addr());
		txt_post_desc.setText(order_info.getPost_desc());

		// The payment fields are filled only while show_blan stays true. For the "상담원" level with
		// pay_disable "Y", showDetailData disposed the payment group, and setting text on those
		// disposed widgets would throw.
		boolean show_blan = true;
		// 상담원이고, 결제수정 사용 불가이면
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			// 결제수정 사용 불가 여부 조회
			if ("Y".equals(getMemberOrderAuth("pay_disable"))) {
				show_blan = false;
			}
		}
		if (show_blan) {
			// 결제방법
			pay_combo.setText(order_info.getPay_method());
			
			// 카드 / 입금은행
			if ("카드".equals(order_info.getPay_method())) {
				// "카드" switches the two captions to card company and card number; any other method
				// shows bank and depositor.
				label_pay_bank.setText("카드사명");
				label_pay_name.setText("카드번호");
			} else {
				label_pay_bank.setText("입금은행");
				label_pay_name.setText("입금자명");
			}

			// 결제정보
			txt_pay_name.setText(order_info.getPay_name());
			txt_pay_bank.setText(order_info.getPay_bank());
			txt_pay_date.setText(order_info.getPay_date());
			txt_payback_date.setText(order_info.getPayback_date());
		}

		// 배송시작하거나 배송완료된 건에 대해서는 수정 불가능하도록 한다.
		if ("배송중".equals(order_info.getDelivery_status()) || "배송완료".equals(order_info.getDelivery_status())) {
			// Orders that are 배송중 or 배송완료 get the postcode search and address save buttons
			// disabled; any other state enables them again, since the same buttons serve every
			// order selected.
			btn_post_delivery.setEnabled(false);
			btn_addr_change_delivery.setEnabled(false);
		} else {
			btn_post_delivery.setEnabled(true);
			btn_addr_change_delivery.setEnabled(true);
		}

		// The sale and history viewers receive array copies of the lists loaded above.
		goods_viewer.setInput(order_info.getSale_list().toArray());
		order_history_viewer.setInput(order_info.getHistory_list().toArray());
	}

	/**
	 * 결제방법 바뀐 경우
	 * 카드/무통장의 상태를 보고 setting
	 */
	private void payMethodButtonPressed() {

		// Same caption rule as in selectOrder, applied as soon as the user picks another payment
		// method, before saving.
		String item = pay_combo.getText();
		if ("카드".equals(item)) {
			label_pay_bank.setText("카드사명");
			label_pay_name.setText("카드번호");
		} else {
			label_pay_bank.setText("입금은행");
			label_pay_name.setText("입금자명");
		}
	}

	/**
	 * 페이지 테이블 생성
	 * 
	 * @param main_comp
	 */
	private void createPageTable(Composite main_comp) {
		// 한줄에 4 column
		main_comp.setLayout(new GridLayout(4, false));

		// Items are rows per page; index 2, "100", matches the per_page set in the constructor.
		page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = { "20", "50", "100", "300"};
		page_combo.setItems(arr_page);
		page_combo.select(2);

		// 페이지 콤보에 변경 이벤트 리스너
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 레코드 갯수가 바뀌면 페이지, 레코드갯수 저장
				int tmp_num = 0;
				// A failed parse leaves tmp_num at 0, and the minimum of 5 then keeps the old
				// per_page; every listed value passes. The page then restarts at 1, since the old
				// page number may not exist with the new size.
				try { tmp_num = Integer.parseInt(page_combo.getText()); } catch (Exception e1) { }
				if (tmp_num >= 5) { per_page = tmp_num; }
				// 페이지 바꾸면 1쪽부터
				cur_page = 1;
				getOrderListFromThread();
			}
		});

		// 페이지 번호 label
		count_label = new CLabel(main_comp, SWT.NONE);
		// count_label stays empty until the first reply, when parseOrderList writes the count and
		// total amount.
		count_label.setText("");
		count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(count_label);

		prev_btn = new Button(main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both pager buttons start disabled; parseOrderList enables them from the first reply's
		// totals.
		prev_btn.setEnabled(false);
		next_btn = new Button(main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);

		// 이전, 다음 버튼의 리스너
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The page never drops below 1; parseOrderList also disables this button on page
				// 1.
				cur_page--;
				if (cur_page < 1) {
					cur_page = 1;
				}
				getOrderListFromThread();
			}
		});
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// No upper bound is checked here; parseOrderList disables the button on the last
				// page after each search.
				cur_page++;
				getOrderListFromThread();
			}
		});
	}

	
	/* -----------------------------------------------------------------
	 * 주문정보의 Detail 화면을 구성한다.
	 * ----------------------------------------------------------------- */
	private void
	showDetailData
	(Composite main_comp)
	{
		// Builds the detail form rows from top to bottom and assigns the widget fields that
		// selectOrder fills and orderUpdateButtonPressed reads. Each edit button calls
		// orderUpdateButtonPressed with its own mode, and several are disabled for the "상담원" level
		// according to getMemberOrderAuth.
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
		
		// Read-only fields get the system list background colour.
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
		// The customer caption takes the configured show name when column_group has one, like the
		// table header.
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
		// The sale items table gets a height hint of 80; createGoodsList builds it inside this
		// composite.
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

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);

		// Sends the memo with mode "memo"; the text is copied into the OrderInfo only after the
		// server answers OK.
		Button btn_memo_edit = new Button(one_comp, SWT.PUSH);
		btn_memo_edit.setText("주문메모수정");
		btn_memo_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("memo");
			}
		});
	
		// The memo spans all three grid columns below its caption and button.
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
		order_status_combo.select(0);

		Button btn_order_status_edit = new Button(one_comp, SWT.PUSH);
		btn_order_status_edit.setText("주문상태변경");
		btn_order_status_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("order_status");
			}
		});
		// Disabled for the "상담원" level when the first value of member_order_auth is "Y".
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
		delivery_status_combo.select(0);

		Button btn_delivery_status_edit = new Button(one_comp, SWT.PUSH);
		btn_delivery_status_edit.setText("배송상태변경");
		btn_delivery_status_edit.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				orderUpdateButtonPressed("delivery_status");
			}
		});
		// Disabled for the "상담원" level when the second value of member_order_auth is "Y".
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
		
		// The courier and invoice fields are sent with mode "delivery", together with the return
		// invoice number typed below.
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
		// Disabled for the "상담원" level when the third value of member_order_auth is "Y".
		if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) &&
				"Y".equals(getMemberOrderAuth("delivery_info")) ) {
			btn_delivery_no_edit.setEnabled(false);
		}
		
		// 반품송장번호
		dummy = new CLabel(one_comp, SWT.NONE);
		// Two empty labels fill the first two cells of the next grid row, so 반품송장 and its field
		// line up under the invoice caption and field.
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
		// Six columns: caption, recipient, caption, postcode, search button and save button on the
		// first row; the address, detail and memo fields then span five columns after their
		// captions.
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

		// The postcode search opens PostDialog with the tag "order", and savePost writes the
		// chosen code and address back into these fields.
		btn_post_delivery = new Button(post_grp, SWT.PUSH);
		btn_post_delivery.setText("우편번호");
		btn_post_delivery.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				postButtonPressed("order");
			}
		});
		
		btn_addr_change_delivery = new Button(post_grp, SWT.PUSH);
		btn_addr_change_delivery.setText("수정");
		btn_addr_change_delivery.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
				// Saves recipient, postcode, address, detail and memo with mode "post".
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
		// Payment methods come from the comma-separated "pay_method" code value split by
		// StrUtil.tokenFilter; a null result leaves the combo empty.
		CodeInfo pay_method_code = opener.getCodeHash().get("pay_method");
		if ( pay_method_code != null ) pay_method = pay_method_code.getCode_value();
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
				payMethodButtonPressed();
			}
		});

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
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
		// Disabled for the "상담원" level when the fourth value of member_order_auth is "Y".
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
		// Both date buttons open the dayButtonPressed picker for their own field, deposit date
		// here and refund date below.
		btn_pay_date.setText(" .. ");
		btn_pay_date.addSelectionListener (new SelectionAdapter () {
			@Override
			public void  widgetSelected (SelectionEvent e) {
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
			// With pay_disable "Y" the whole payment group is disposed right after being built.
			// The txt_pay_* fields then refer to disposed widgets, which is why selectOrder skips
			// them and orderUpdateButtonPressed checks isDisposed before writing dates.
			pay_grp.dispose();
		} 
		
		// 오더 이력 생성
		one_comp = new Composite(main_comp, SWT.NONE);
		// No layout is set on this composite here; createOrderHistoryPanel sets one after the
		// caption label is added.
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

	/**
	 * Creates order_history_viewer in a child composite whose TableColumnLayout shares the width
	 * by the weights 100, 80, 80 and 100.
	 */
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
		// The TableColumnLayout goes on the composite that directly holds the table, and each
		// column then gets a ColumnWeightData instead of a fixed width.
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

	/**
	 * Creates goods_viewer for the selected order's sale items, with quantity and unit price
	 * right-aligned.
	 */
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
		// Columns share the width by the weights 150, 80, 80, 80, 60 and 80.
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

	/**
	 * Wraps the detail form in a zero-margin Group inside the scrolled composite and hands it to
	 * showDetailData.
	 */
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

	/**
	 * Passes through to the opener's main tray object.
	 */
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}

	/**
	 * Loads an image on first request from a path relative to this class and stores its descriptor
	 * in imageRegistry; later calls for the same path return the registry's image without loading
	 * again.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Opens a date picker shell just below the given field. The picker starts at the field's date
	 * when the text has 10 characters, such as yyyy-MM-dd, and at today otherwise; " 00:00:00" is
	 * appended so the text can be parsed as a date-time.
	 */
	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.SHELL_TRIM);
		// Converts a point near the field's top-left corner to screen coordinates; the shell is
		// placed 12 pixels lower so it opens under the text.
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

		// The picker receives this tab and the target field; setDateTime below takes a date text
		// and a field.
		DateDialog date_dialog = new DateDialog(this, req_text, cur_cal);
		date_dialog.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

	/**
	 * IDateTime callback: puts the date text into the field it is given.
	 */
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}			

	/**
	 * Starts a list search. Widget values are copied into fields here on the UI thread, because
	 * SWT widgets may only be read on that thread, and getOrderList then runs on a new thread
	 * using the copies.
	 */
	private void getOrderListFromThread() {
		begin_data = txt_begin_day.getText().trim();
		end_data = txt_end_day.getText().trim();
		member_data = search_member_combo.getText().trim();
		order_status_data = order_search_status_combo.getText().trim();
		order_delivery_data = order_search_delivery_combo.getText().trim();

		// "전체" in a combo means no filter and is sent as an empty value.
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

		// Each call starts its own thread, so two quick searches can run at once and the one that
		// finishes last sets the table.
		new Thread() {
			public void run() {
				getOrderList();
				
			}
		}.start();
	}

	/**
	 * Posts the page request to order_list_crm.jsp with the filter snapshot and paging values and
	 * passes the reply to parseOrderList. It runs on a worker thread and touches no widgets
	 * itself.
	 */
	private void getOrderList() {
		System.out.println("getOrderList");
		// total_count carries the count from the previous reply.
		String param = "cur_page=" + cur_page + "&per_page=" + per_page
				+ "&total_count=" + total_count;

		// Filter texts are URL-encoded as UTF-8 so spaces, ampersands and Korean text reach the
		// server as single values; member_auth is appended without encoding.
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
		// Every request in this class goes to a path under DEFINE.LOGIN_URL over plain http.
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
			// As elsewhere, reading the response code sends the request and waits for the reply
			// before the body is read.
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

		// Called even when the request failed; the empty reply then clears the table and the
		// totals.
		parseOrderList(rtn_data);
	}

	
	
	/**
	 *  주문목록 XML 을 분석하여 목록에 담고, 화면의 테이블과 페이지 버튼, 건수를 갱신한다.<br>
	 */
	private void parseOrderList(String xml_data)   {
		// A new list is built and the totals are reset first, so a response without results still
		// ends with an empty table. The shown list is replaced on the UI thread.
		final ArrayList<OrderOffice> new_list = new ArrayList<OrderOffice>();
		OrderOffice    order_office = null;
		OrderInfo one_info = null;
		SaleInfo     sale_info = null;
		total_count = 0;
		sum_price = 0;
		long zz = 0;                        // 출력 순번을 지정하기 위해 - 페이지  건수 연동
		// A reply counts as holding results only when it mentions "total_count"; otherwise
		// new_list stays empty.
		if(xml_data.indexOf("total_count") >= 0) {       // 결과 있을 때
			boolean  w_blan = true;
			int      begin_num = 0, cur_num = 0;
			String   tmp_str = "";
			int      tmp_num = 0;
			long     tmp_long = 0;

			// The totals are read from position 0, before the record loop; unparsable values stay
			// 0.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");  // 결과가져올때 total합계도 같이와야 함
			try {
				total_count = Integer.parseInt(tmp_str);
			}
			catch(Exception e) {}
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sum_price"); // 결과가져올때 total합계도 같이와야 함
			try {
				sum_price = Integer.parseInt(tmp_str);
			}
			catch(Exception e) {}
			
			w_blan = true;			
			while(w_blan) {
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				// Skips past the current tag start so the next search finds the following
				// "<order_info>".
				begin_num = cur_num + 8;
				one_info = new OrderInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setOrder_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setOrder_no(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				one_info.setTotal_price(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
				one_info.setPost_desc(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
				one_info.setDelivery_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
				one_info.setDelivery_memo(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
				one_info.setDelivery_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
				one_info.setDelivery_no(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
				one_info.setDelivery_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
				one_info.setPay_method(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
				one_info.setPay_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
				one_info.setPay_bank(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
				one_info.setOrder_memo(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name");
				one_info.setOrder_guest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				one_info.setOrder_cnt(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num");
				one_info.setMobile_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
				one_info.setBack_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
				one_info.setPay_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
				one_info.setPayback_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
				one_info.setBack_no(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
				one_info.setBack_end_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
				one_info.setDelivery_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
				one_info.setPart_pay_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
				one_info.setExchange_date(tmp_str);
				// 이렇게 주문정보의 필드를 다 분석함
				sale_info = new SaleInfo();
				// Each record also carries the fields of one sale item; they go into a SaleInfo
				// that is kept only when its sale_idx is positive.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");   
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				sale_info.setSale_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");   
				tmp_long = 0;
				try {  tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				sale_info.setGoods_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
				sale_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				sale_info.setGoods_opt1(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				sale_info.setGoods_opt2(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				sale_info.setSale_count(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				sale_info.setGoods_price(tmp_num);
				// 여기서는 상품분류2까지만 가져옴
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				sale_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				sale_info.setCate_02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				sale_info.setCorp_name(tmp_str);
				// 필수 정보가 존재할 때에만 가져옴.
				if(one_info.getOrder_idx() > 0) {
					// Records without a positive order_idx are dropped. zz counts only kept rows,
					// so the sequence number is (cur_page - 1) × per_page + zz; on page 3 with 100
					// rows per page the first kept row gets 201.
					order_office = new OrderOffice();
					order_office.setOrder_info(one_info);
					if(sale_info.getSale_idx() > 0) {
						order_office.setSale_info(sale_info);
					}
					zz++;
					order_office.setSeq((cur_page-1)*per_page+zz);
					new_list.add(order_office);
				}
			}

		}
			try {
				// All widget changes go through asyncExec because this method runs on the worker
				// thread; a disposed display means the tab is gone and nothing is shown.
				Display tmp_display = this.office_shell.getDisplay();
				if ((tmp_display != null) && !(tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try{ 
								// arr_list is replaced here on the UI thread, so sorting, which
								// also runs there, always works on a whole list.
								arr_list = new_list;
								if(!"order_goods".equals(req_mode)) {  //---- 상품상세검색이 아니면 4~8번 컬럼(7번 제외)의 폭을 0으로
									TableColumn[] arr_column = all_viewer.getTable().getColumns();
									// The length check keeps the loop within the table's columns.
									// Columns 4, 5, 6 and 8 are collapsed in order mode and given
									// width 80 in per-item mode, while column 7 keeps its width.
									if((arr_column != null) && (arr_column.length > 10 )) {
										for(int zz=4; zz < 9; zz++) {
											if(zz == 7) { // 7번 컬럼은 그대로 둠
												continue;
											}
											arr_column[zz].setWidth(0);
											arr_column[zz].setResizable(false); 
											arr_column[zz].setMoveable(false);
										}
										all_viewer.getTable().layout(true);
									}
								}
								else {  // -----------------------------------------상품상세검색일때**************
									TableColumn[] arr_column = all_viewer.getTable().getColumns();
									if((arr_column != null) && (arr_column.length > 10 )) {
										for(int zz=4; zz < 9; zz++) {
											if(zz == 7) { // 7번 컬럼은 그대로 둠
												continue;
											}
											arr_column[zz].setWidth(80);
											arr_column[zz].setResizable(true); 
											arr_column[zz].setMoveable(false);
										}
										all_viewer.getTable().layout(true);
									}									
								}
								// An empty result sets the input to null, which clears the table.
								if(!arr_list.isEmpty()) {
									Object[] arr_data = arr_list.toArray();
									all_viewer.setInput(arr_data);			
								}
								else {
									all_viewer.setInput(null);		
								}
								if(cur_page > 1) {
									prev_btn.setEnabled(true);
								}
								else {
									prev_btn.setEnabled(false);
								}
								// The page count rounds up: 250 rows at 100 per page gives 2 full
								// pages plus 1, so 3, and 다음 is enabled only while cur_page is
								// below 3. A total of 0 gives 0 pages and disables it.
								int tmp_page = 0;
								if(per_page > 0) {
									tmp_page = total_count / per_page; 
									if(total_count % per_page > 0)	{
										tmp_page++;
									}
									if(cur_page < tmp_page) {
										next_btn.setEnabled(true);
									}
									else {
										next_btn.setEnabled(false);
									}
									// ---------------- 건수 출력
									count_label.setText( "  검색: "+ StrUtil.getWonDot(total_count) + " 건   총금액: " + StrUtil.getWonDot(sum_price) + " 원" );
								}

							}
							catch(Exception e) {								
							}
						}
					});
				}
			}
			catch(Exception e) {	}		
	}

	/**
	 * Reloads the list with the current filters and the current page.
	 */
	public void tabButtonPressed() {
		this.getOrderListFromThread();
	}

	
	/*
	 * 주문업데이트(서버전송)
	 */
	private void orderUpdateButtonPressed(String req_mode) {
		// Sends one field group of the first selected order to order_update.jsp, chosen by
		// req_mode: "post", "memo", "delivery", "delivery_status", "order_status" or "pay". The
		// call waits for the reply on the UI thread, and on OK it copies the same values into the
		// OrderInfo and refreshes the table.
		OrderInfo one_info = null;

		ISelection selection = all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if(obj != null && obj instanceof OrderOffice) {
				OrderOffice order_office = (OrderOffice) obj;
				if(order_office.getOrder_info() != null) {
					one_info = order_office.getOrder_info();
				}
			}
		}
		// Without a selected order the update stops with a message.
		if( one_info == null) {
			alertMessage("주문정보를 확인해주세요.");
			return;
		}
		
		// The order is identified by order_no and guest_idx, and the logged-in member's name is
		// sent with every update.
		String param = "order_no="+ one_info.getOrder_no();
		param = param + "&guest_idx=" + one_info.getGuest_idx();

		param = param + "&req_mode=" + req_mode;
		try {
			param = param + "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			if("post".equals(req_mode)) {
				param = param + "&delivery_name=" + URLEncoder.encode(txt_delivery_name.getText().trim(), "UTF-8");
				param = param + "&post_code=" + URLEncoder.encode(txt_post_code.getText().trim(), "UTF-8");
				param = param + "&post_addr=" + URLEncoder.encode(txt_post_addr.getText().trim(), "UTF-8");
				param = param + "&post_desc=" + URLEncoder.encode(txt_post_desc.getText().trim(), "UTF-8");
				param = param + "&delivery_memo=" + URLEncoder.encode(txt_delivery_memo.getText().trim(), "UTF-8");
			} else if("memo".equals(req_mode)) {
				param = param + "&order_memo=" + URLEncoder.encode(txt_order_memo.getText().trim(), "UTF-8");
			} else if("delivery".equals(req_mode)) {
				param = param + "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param = param + "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				param = param + "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
				param = param + "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8");
				param = param + "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8");
			} else if("delivery_status".equals(req_mode)) {
				param = param + "&delivery_status=" + URLEncoder.encode(delivery_status_combo.getText(), "UTF-8");
			} else if("order_status".equals(req_mode)) {
				param = param + "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8");
			} else if("pay".equals(req_mode)) {
				param = param + "&pay_method=" + URLEncoder.encode(pay_combo.getText().trim(), "UTF-8");
				param = param + "&pay_name=" + URLEncoder.encode(txt_pay_name.getText().trim(), "UTF-8");
				param = param + "&pay_bank=" + URLEncoder.encode(txt_pay_bank.getText().trim(), "UTF-8");
				param = param + "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8");
				param = param + "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8");
				
				// The dates are checked after being added to param but before anything is sent; a
				// non-empty value that is not valid yyyy-MM-dd stops the update with a message.
				// Empty fields are allowed.
				String tmp_day = txt_pay_date.getText().trim();
				if(!"".equals(tmp_day)) {
					if(!CalUtil.isValidDate(tmp_day, "yyyy-MM-dd")) {
						alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
				tmp_day = txt_payback_date.getText().trim();
				if(!"".equals(tmp_day)) {
					if(!CalUtil.isValidDate(tmp_day, "yyyy-MM-dd")) {
						alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
			}
		} catch (Exception e1) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8 * 1024; // 8kb 씩 읽음
		byte[] buf = null;
		
		try { 
			URL url = new URL(req_path); // 도메인 위치를 설정한다.  
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST"); // POST방식으로 데이터를 전송한다.
			conn.setUseCaches(false); // 캐시를 사용하지 않는다.
			conn.setDoOutput(true); // 서버로 데이터를 보내겠다.
			conn.setDoInput(true); // 서버로 부터 받은 응답 본문이 있다면 수신하겠다.
			
			conn.connect(); // 연결시작.
			// String 데이터 전송
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode(); // HTTP ResponseCode 확인
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan == true) {
				buf = new byte[len]; // 새로 생성해주지 않으면 마지막에 남은 byte까지 출력됨
				cur_num = bis.read(buf);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8"); // byte[] 을 String 변환시 문자 인코딩 지정
			
		} catch(Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if(bis != null) bis.close();} catch(Exception e1) {}
			try { if(baos != null) baos.close();} catch(Exception e1) {}
			try { if(bw != null) bw.close();} catch(Exception e1) {}
		}

		//-- 서버 저장이 성공하면 화면의 주문정보를 갱신함.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			// On OK the local OrderInfo is updated so the table and form match the server without
			// a new search.
			if("post".equals(req_mode)) {
				one_info.setDelivery_name(txt_delivery_name.getText().trim());
				one_info.setPost_code(txt_post_code.getText().trim());
				one_info.setPost_addr(txt_post_addr.getText().trim());
				one_info.setPost_desc(txt_post_desc.getText().trim());
				one_info.setDelivery_memo(txt_delivery_memo.getText().trim());
			} else if("memo".equals(req_mode)) {
				one_info.setOrder_memo(txt_order_memo.getText().trim());
			} else if("delivery".equals(req_mode)) {
				one_info.setDelivery_office(txt_delivery_office.getText().trim());
				one_info.setDelivery_no(txt_delivery_no.getText().trim());
				one_info.setBack_no(txt_back_no.getText().trim());
				// A new invoice number on an order still 배송준비중 sets the local status to 배송중 and
				// selects it in the combo; this change is made only here, after the server
				// accepted a request carrying the stored status.
				if("배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no())) {
					one_info.setDelivery_status("배송중");

					int find_num = 0;
					String[] arr_item = delivery_status_combo.getItems();
					if(arr_item != null) {
						for(int zz=0;zz<arr_item.length;zz++) {
							if(arr_item[zz].equals(one_info.getDelivery_status())) {
								find_num = zz;
								break;
							}
						}
					}
					delivery_status_combo.select(find_num);
				}
				// A return is marked 반품완료 locally when a return invoice exists, the order is 배송완료
				// with an invoice number, and its status is 반품요청.
				if(!"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status())) {
					one_info.setOrder_status("반품완료");
					order_status_combo.setText(one_info.getOrder_status());
				}
			} else if("delivery_status".equals(req_mode)) {
				one_info.setDelivery_status(delivery_status_combo.getText());
			} else if("order_status".equals(req_mode)) {
				one_info.setOrder_status(order_status_combo.getText());
				// Some order statuses stamp a date locally: 반품요청 sets back_date with the time,
				// while 입금완료 sets pay_date and 환불완료 sets payback_date, both as yyyy-MM-dd.
				if("반품요청".equals(one_info.getOrder_status())) {
					one_info.setBack_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				} else if("입금완료".equals(one_info.getOrder_status())) {
					one_info.setPay_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

					// The date fields may be disposed when showDetailData removed the payment
					// group, so they are written only if still alive.
					if(!txt_pay_date.isDisposed()) txt_pay_date.setText(one_info.getPay_date());
				} else if("환불완료".equals(one_info.getOrder_status())) {
					one_info.setPayback_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

					if(!txt_payback_date.isDisposed()) txt_payback_date.setText(one_info.getPayback_date());
				}
			} else if("pay".equals(req_mode)) {
				one_info.setPay_method(pay_combo.getText().trim());
				one_info.setPay_name(txt_pay_name.getText().trim());
				one_info.setPay_bank(txt_pay_bank.getText().trim());
				one_info.setPay_date(txt_pay_date.getText().trim());
				one_info.setPayback_date(txt_payback_date.getText().trim());
			}
			// refresh(true) redraws the rows so the table shows the changed OrderInfo values.
			all_viewer.refresh(true);

			alertDialog("저장하였습니다.");
		} else {
			// Failure, including a network error that left rtn_data empty, shows "수정실패." through
			// asyncExec.
			try {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "수정실패.";
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			} catch(Exception e1) {
			}
		}
	}
	
	/*
	 * 알림창 띄우기
	 */
	public void alertDialog(String err_msg) {
		// Shows err_msg in a small AlertDialog shell centred on the primary monitor. The work is
		// posted with asyncExec, so worker threads may call it; a null message or a disposed
		// office_shell shows nothing.
		try {
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								// A null Display argument makes this a top-level tool shell
								// instead of a child of the tab's shell.
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								// Centred and raised by 20 pixels: on a 1920 × 1080 monitor the
								// 200 × 80 shell goes to x = 860, y = 480.
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch(Exception e) {
							}
						}
					});
				}
			}
		} catch(Exception e1) {
		}
	}
	
	/*
	 * 알림 메시지창 띄우기
	 */
	public void alertMessage(String err_msg) {
		// Same threading rules as alertDialog, but it shows a standard information dialog titled
		// 알림 over the active shell.
		try {
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch(Exception e1) {
			System.out.println("alertMessage e1:"+e1);
		}
	}
	
	/*************************************** 우편주소삽입 **************************************/
	/*
	 * 우편번호입력 팝업 
	 */
	private void postButtonPressed(String from) {
		// Opens a 720 × 570 postcode shell centred on the primary monitor and raised by 20 pixels;
		// on 1920 × 1080 it lands at x = 600, y = 235. PostDialog gets this tab and the from tag,
		// which savePost receives back.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);
		
		PostDialog a_form = new PostDialog(this, from);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/*
	 * 우편주소 저장하기
	 */
	@Override
	public void savePost(String post_code, String post_addr, String from) {
		// Only the "order" tag fills the detail address, and the detail line is emptied along with
		// the new code and address.
		if("order".equals(from)) {
			txt_post_code.setText(post_code);
			txt_post_addr.setText(post_addr);
			txt_post_desc.setText("");
		}
	}
	
	/*
	 * 상담원권한 보기
	 *  order_status, delivery_status, delivery_info, pay_info, pay_disable
	 */
	private String getMemberOrderAuth(String req_auth) {
		// Returns the flag for one permission key from the "member_order_auth" code value, a
		// comma-separated list read by position: order_status, delivery_status, delivery_info,
		// pay_info and pay_disable at indexes 0 to 4. With "N,Y,N,N,Y", delivery_status and
		// pay_disable give "Y". A missing or empty code, or an unknown key, gives "".
		String rtn_data = "";
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		
		String member_auth = "";
		if(member_order_auth != null) {
			member_auth = member_order_auth.getCode_value();
		}
		if(member_auth != null && !"".equals(member_auth)) {
			String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
			if("order_status".equals(req_auth)) {
				rtn_data = arr_data[0];
			} else if("delivery_status".equals(req_auth)) {
				rtn_data = arr_data[1];
			} else if("delivery_info".equals(req_auth)) {
				rtn_data = arr_data[2];
			} else if("pay_info".equals(req_auth)) {
				rtn_data = arr_data[3];
			} else if("pay_disable".equals(req_auth)) {
				rtn_data = arr_data[4];
			}
		}

		return rtn_data;
	}

	/**
	 * 송장엑셀업로드로 송장번호/택배사/현재진행과정을 업데이트한다.
	 */
	public void uploadXlsDelivery() {
		// Same 15-character rule as the exports: the "상담원" level is refused when index 1 is 'N'.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[1] == 'N') {
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		FileDialog fd = new FileDialog(btn_delivery_in.getShell(), SWT.OPEN);
		fd.setText("송장등록 파일선택");

		String[] filterExt = { "*.xlsx", "*.xls" };
		// The DELIVERY_OFFICE setting decides which reader handles the chosen file.
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		System.out.println(selected);
		
		//-- 선택한 엑셀파일이 있으면
		if(selected != null) {
			selected = StrUtil.replaceStr(selected, "\\", "/");
			
			String err_msg = "";
			// Extension checks ignore case. For .xls the "CJ" setting uses loadXlsDataCJ and any
			// other uses loadXlsDataPost; for .xlsx "HANJIN" uses loadXlsxData and every other
			// setting uses loadXlsxDataCJ.
			if(selected.toLowerCase().endsWith(".xls")) { //-- file명이 엑셀파일인것만
				if("CJ".equals(delivery_office)) { //CJ택배 
					err_msg = loadXlsDataCJ(selected);
				} else { //-- 그 외는 우정사업본부택배로 한다.
					err_msg = loadXlsDataPost(selected);
				}
			} else if(selected.toLowerCase().endsWith(".xlsx")) { //-- file명이 엑셀파일인것만
				if("HANJIN".equals(delivery_office)) { //한진택배
					err_msg = loadXlsxData(selected);
				} else if("CJ".equals(delivery_office)) { //CJ택배
					err_msg = loadXlsxDataCJ(selected);
				} else { //-- 그 외도 CJ택배 형식으로 읽는다.
					err_msg = loadXlsxDataCJ(selected);
				}
			}
			
			// Every reader returns a message, so a dialog follows each chosen file; a file with
			// any other extension leaves err_msg empty and the dialog shows no text.
			if(err_msg != null) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "정보", err_msg);
			}
		}
	}
	/**
	 * 송장엑셀데이터를 저장하기위한 클래스
	 */
	class SongJangInfo {
		/**
		 * One spreadsheet row as strings, all starting empty; sendSongJangList sends order_no,
		 * songjang_no, delivery_status and delivery_end.
		 */
		public String order_no = "";
		public String songjang_no = "";
		public String delivery_status = "";
		public String delivery_no = "";
		public String delivery_end = "";
	}
	
	/**
	 * 우체국택배 xlsx 업로드하기 (아직 지원하지 않음)
	 * @param file_name
	 */
	private String loadXlsxDataPost(String file_name) {
		// Returns the fixed "준비중입니다." message without opening the file.
		String err_msg = null;
		err_msg = "준비중입니다.";
		return err_msg;
	}

	/**
	 * Reads the first sheet of an .xlsx invoice file, sends the rows through sendSongJangList and
	 * returns a result or error text. Row 0 must hold the headers; columns are found by exact
	 * header text, so their order in the file does not matter.
	 */
	private String loadXlsxData(String file_name)
	{
		String err_msg = null;
		int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        
    	XSSFWorkbook workbook = null;
    	XSSFSheet sheet = null;
    	
        System.out.println("loadXlsxData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        
        int row_num = 0;
        String[] arr_data = null;
        
        int cell_count = 0;
        
        XSSFCellStyle cellStyle = null;
        Calendar cal = null;
    	try
    	{
    		// The stream is closed in finally once XSSFWorkbook has read it, whether or not
    		// reading succeeded.
    		FileInputStream xls_in = new FileInputStream(new File(file_name));
    		try
    		{
    			workbook = new XSSFWorkbook(xls_in);
    		}
    		finally
    		{
    			xls_in.close();
    		}
    		sheet = workbook.getSheetAt(0);
			
    		// Data rows are read from index 1 while the index is below this count of existing
    		// rows; rows that come back null are skipped.
    		int row_count = sheet.getPhysicalNumberOfRows();
    		int mm = 0;
    		XSSFRow row = null;
			XSSFCell cell = null;
			row = sheet.getRow(row_num);
			
			// cell_count comes from the header row and bounds every later row, so cells to the
			// right of the last header cell are never read. A sheet without row 0 throws here, and
			// the exception text becomes the message.
			cell_count = row.getPhysicalNumberOfCells();

			String tsTempName = "";
	        boolean reading = true;
	        
	        // Column indexes for status, invoice number, order number and delivery end date; -1
	        // means the header was not found, and since no cell has index -1 that field stays
	        // empty.
	        int[] arr_num = new int[4];
	        arr_num[0] = -1; // 배송상태
	        arr_num[1] = -1; // 운송장번호
	        arr_num[2] = -1; // 고객출고번호
	        arr_num[3] = -1; // 배송완료일
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String order_no = "";
			String delivery_end = "";
			
	        boolean title_blan = false;
	        
			for(int zz = 0 ; zz < cell_count ; zz++)
			{
				cell = row.getCell(zz);
				tsTempName = "";
				if(cell != null)
				{
					switch(cell.getCellType())
					{
						case Cell.CELL_TYPE_STRING :
							// 문자열
							tsTempName = cell.getRichStringCellValue().getString();
							break;
						case Cell.CELL_TYPE_FORMULA :
							// 수식
							tsTempName = cell.getCellFormula();
							break;
						default :
							break;
					}
				}
				// Header cells are matched by exact text, so an extra space or other wording
				// leaves that column unfound.
				if("배송상태".equals(tsTempName))
				{
					arr_num[0] = zz;
				}
				else if("운송장번호".equals(tsTempName))
				{
					arr_num[1] = zz;
				}
				else if("고객출고번호".equals(tsTempName))
				{
					arr_num[2] = zz;
				}
				else if("배송완료일".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
			}
			if(arr_num[0] >= 0 && arr_num[1] >= 0 && arr_num[2] >= 0)
			{
				title_blan = true;
			}

	        for(mm = 1 ; reading && mm < row_count ; mm++)
			{
				row = sheet.getRow(mm);
				if(row != null)
				{
					arr_data = new String[cell_count];
					delivery_status = "";
			        songjang_no = "";
			        order_no = "";
			        delivery_end = "";
			        
					for(int zz = 0 ; zz < cell_count ; zz++)
					{
						cell = row.getCell(zz);

						tsTempName = "";
						if(cell != null)
						{
							cellStyle = cell.getCellStyle();
							switch(cell.getCellType())
							{
								// Numeric cells become text: date cells with format 14 become
								// yyyy-MM-dd, format 22 becomes yyyy-MM-dd HH:mm:ss, other date
								// formats use their own format string, non-date cells with formats
								// 23 to 36 become yyyy년 MM월 dd일, and other numbers go through
								// DataFormatter, which gives the text as the sheet displays it
								// rather than the raw double.
								case Cell.CELL_TYPE_NUMERIC:
									if(HSSFDateUtil.isCellDateFormatted(cell))
									{
										if(cellStyle.getDataFormat() == 14)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
								        }
										else if(cellStyle.getDataFormat() == 22)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
								        } else {
								            String dateFmt = cell.getCellStyle().getDataFormatString();
								            CellDateFormatter cdf = new CellDateFormatter(dateFmt);
								            tsTempName = cdf.format(cell.getDateCellValue());
								        }
								        
									}
									else if(cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36)
									{
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									}
									else
									{
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
									break;
								case Cell.CELL_TYPE_STRING :
									// 문자열
									tsTempName = cell.getRichStringCellValue().getString();
									break;
								case Cell.CELL_TYPE_BLANK :
									tsTempName = "";
									break;
								case Cell.CELL_TYPE_BOOLEAN :
									if(cell.getBooleanCellValue())
										tsTempName = "Y";
									else
										tsTempName = "N";
									break;
								case Cell.CELL_TYPE_ERROR :
									// Error cells become "TYPE_ERROR=" plus the error code, which
									// is non-empty text.
									tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
									break;
								case Cell.CELL_TYPE_FORMULA :
									// 수식
									tsTempName = cell.getCellFormula();
									break;
								default :
									break;
							}
						}

						if(zz == arr_num[0])
						{
							delivery_status = tsTempName;
						}
						else if(zz == arr_num[1])
						{
							songjang_no = tsTempName;
						}
						else if(zz == arr_num[2])
						{
							order_no = tsTempName;
						}
						else if(zz == arr_num[3])
						{
							delivery_end = tsTempName;
						}
					}
					
					// A row is kept only with a non-empty status, invoice number and order number;
					// the delivery end date may be empty.
					if(!"".equals(delivery_status) && !"".equals(songjang_no) && !"".equals(order_no))
					{
						SongJangInfo songjang_info = new SongJangInfo();
						songjang_info.delivery_status = delivery_status;
						songjang_info.songjang_no = songjang_no;
						songjang_info.order_no = order_no;
						songjang_info.delivery_end = delivery_end;
						
						songjang_list.add(songjang_info);
					}
				}
			}
			// All kept rows go to the server in one request; req_count is the number sent and
			// upload_count the number the server reports as stored.
			if(!songjang_list.isEmpty())
			{
				req_count = songjang_list.size();
				upload_count = sendSongJangList(songjang_list);
			}
    	}
    	catch(Exception e1)
    	{
    		err_msg = e1.toString();
    		System.out.println("err_msg:" + err_msg);
    	}
		// A failure message set above is returned as it is. Otherwise the message is built only
		// from the two counts. For example, 5 rows read and 3 accepted gives "총 5건 중 3건 송장등록".
		// No rows gives the "not found" text.
		if(err_msg != null)
		{
			return err_msg;
		}
		err_msg = "";
		if(req_count > 0)
		{
			if(req_count == upload_count)
			{
				err_msg = "총 " + req_count + "건 송장등록 완료";
			} else {
				err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
			}
		} else {
			err_msg = "배송완료된 자료를 확인할 수 없습니다.";
		}
		return err_msg;
	}
	/**
	 * Reads the first sheet of an .xlsx file with the CJ header names and sends its rows. The
	 * order number may be headed 주문번호 or 고객주문번호 and the date 배달일자 or 집화예정일자; when both of a pair
	 * exist, the one further right wins.
	 */
	private String loadXlsxDataCJ(String file_name)
	{
		String err_msg = null;
		int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        
    	XSSFWorkbook workbook = null;
    	XSSFSheet sheet = null;
    	
        System.out.println("loadXlsxData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        
        int row_num = 0;
        String[] arr_data = null;
        
        int cell_count = 0;
        
        XSSFCellStyle cellStyle = null;
        Calendar cal = null;
    	try
    	{
    		FileInputStream xls_in = new FileInputStream(new File(file_name));
    		try
    		{
    			workbook = new XSSFWorkbook(xls_in);
    		}
    		finally
    		{
    			xls_in.close();
    		}
    		sheet = workbook.getSheetAt(0);
			
    		int row_count = sheet.getPhysicalNumberOfRows();
    		int mm = 0;
    		XSSFRow row = null;
			XSSFCell cell = null;
			row = sheet.getRow(row_num);
			
			cell_count = row.getPhysicalNumberOfCells();

			String tsTempName = "";
	        boolean reading = true;
	        
	        int[] arr_num = new int[4];
	        arr_num[0] = -1; // 접수구분
	        arr_num[1] = -1; // 운송장번호
	        arr_num[2] = -1; // 주문번호
	        arr_num[3] = -1; // 배달일자
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String order_no = "";
			String delivery_end = "";
			
	        boolean title_blan = false;
	        
			for(int zz = 0 ; zz < cell_count ; zz++)
			{
				cell = row.getCell(zz);
				tsTempName = "";
				if(cell != null)
				{
					switch(cell.getCellType())
					{
						case Cell.CELL_TYPE_STRING :
							// 문자열
							tsTempName = cell.getRichStringCellValue().getString();
							break;
						case Cell.CELL_TYPE_FORMULA :
							// 수식
							tsTempName = cell.getCellFormula();
							break;
						default :
							break;
					}
				}
				// The status column is optional here; without it the status text stays empty,
				// which maps to 배송중 below.
				if("접수구분".equals(tsTempName))
				{
					arr_num[0] = zz;
				}
				else if("운송장번호".equals(tsTempName))
				{
					arr_num[1] = zz;
				}
				else if("주문번호".equals(tsTempName))
				{
					arr_num[2] = zz;
				}
				else if("고객주문번호".equals(tsTempName))
				{
					arr_num[2] = zz;
				}
				else if("배달일자".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
				else if("집화예정일자".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
			}
			if(arr_num[1] >= 0 && arr_num[2] >= 0)
			{
				title_blan = true;
			}

	        for(mm = 1 ; reading && mm < row_count ; mm++)
			{
				row = sheet.getRow(mm);
				if(row != null)
				{
					arr_data = new String[cell_count];
					delivery_status = "";
			        songjang_no = "";
			        order_no = "";
			        delivery_end = "";
			        
					for(int zz = 0 ; zz < cell_count ; zz++)
					{
						cell = row.getCell(zz);

						tsTempName = "";
						if(cell != null)
						{
							cellStyle = cell.getCellStyle();
							// Cells are converted exactly as in loadXlsxData, including the date
							// format handling.
							switch(cell.getCellType())
							{
								case Cell.CELL_TYPE_NUMERIC:
									if(HSSFDateUtil.isCellDateFormatted(cell))
									{
										if(cellStyle.getDataFormat() == 14)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
								        }
										else if(cellStyle.getDataFormat() == 22)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
								        } else {
								            String dateFmt = cell.getCellStyle().getDataFormatString();
								            CellDateFormatter cdf = new CellDateFormatter(dateFmt);
								            tsTempName = cdf.format(cell.getDateCellValue());
								        }
								        
									}
									else if(cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36)
									{
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									}
									else
									{
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
									break;
								case Cell.CELL_TYPE_STRING :
									// 문자열
									tsTempName = cell.getRichStringCellValue().getString();
									break;
								case Cell.CELL_TYPE_BLANK :
									tsTempName = "";
									break;
								case Cell.CELL_TYPE_BOOLEAN :
									if(cell.getBooleanCellValue())
										tsTempName = "Y";
									else
										tsTempName = "N";
									break;
								case Cell.CELL_TYPE_ERROR :
									tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
									break;
								case Cell.CELL_TYPE_FORMULA :
									// 수식
									tsTempName = cell.getCellFormula();
									break;
								default :
									break;
							}
						}

						if(zz == arr_num[0])
						{
							delivery_status = tsTempName;
						}
						else if(zz == arr_num[1])
						{
							songjang_no = tsTempName;
						}
						else if(zz == arr_num[2])
						{
							order_no = tsTempName;
						}
						else if(zz == arr_num[3])
						{
							delivery_end = tsTempName;
						}
					}
					
					// Only the invoice and order numbers are required. The status is derived, so
					// any status text other than 배달완료, including an empty one, becomes 배송중.
					if(!"".equals(songjang_no) && !"".equals(order_no))
					{
						SongJangInfo songjang_info = new SongJangInfo();
						
						if("배달완료".equals(delivery_status))
						{
							songjang_info.delivery_status = "배송완료";
						}
						else
						{
							songjang_info.delivery_status = "배송중";
						}
						songjang_info.songjang_no = songjang_no;
						songjang_info.order_no = order_no;
						songjang_info.delivery_end = delivery_end;
						
						songjang_list.add(songjang_info);
						
						// Each accepted row is printed to standard output.
						System.out.println("delivery_status:" + songjang_info.delivery_status);
						System.out.println("songjang_no:" + songjang_info.songjang_no);
						System.out.println("order_no:" + songjang_info.order_no);
						System.out.println("delivery_end:" + songjang_info.delivery_end);
					}
				}
			}
			if(!songjang_list.isEmpty())
			{
				req_count = songjang_list.size();
				upload_count = sendSongJangList(songjang_list);
			}
    	}
    	catch(Exception e1)
    	{
    		err_msg = e1.toString();
    		System.out.println("err_msg:" + err_msg);
    	}
		if(err_msg != null)
		{
			return err_msg;
		}
		err_msg = "";
		if(req_count > 0)
		{
			if(req_count == upload_count)
			{
				err_msg = "총 " + req_count + "건 송장등록 완료";
			} else {
				err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
			}
		} else {
			err_msg = "배송 자료를 확인할 수 없습니다.";
		}
		return err_msg;
	}
	/**
	 * Sends all invoice rows in one POST to order_songjang.jsp and returns the suc_cnt value of
	 * the reply, or 0 on failure. Each row appends its four fields in the same order, so two rows
	 * give
	 * "req_mode=add&member_name=...&delivery_status=...&songjang_no=...&order_no=...&delivery_end=..."
	 * followed by the same four keys again.
	 */
	private int sendSongJangList(ArrayList<SongJangInfo> songjang_list)
	{
		int suc_cnt = 0;
		Iterator<SongJangInfo> song_it = songjang_list.iterator();
		SongJangInfo one_info = null;
		String param = "req_mode=add";
		try
		{
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
		} catch (Exception e) {};
		
		while(song_it.hasNext())
		{
			one_info = song_it.next();
			try
			{
				param += "&delivery_status=" + URLEncoder.encode(one_info.delivery_status, "UTF-8");
				param += "&songjang_no=" + URLEncoder.encode(one_info.songjang_no, "UTF-8");
				param += "&order_no=" + URLEncoder.encode(one_info.order_no, "UTF-8");
				param += "&delivery_end=" + URLEncoder.encode(one_info.delivery_end, "UTF-8");
			} catch (Exception e) {};
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_songjang.jsp";
		
		
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 1024 * 8;
		byte[] buf = null;
		
		
		try
    	{
    		URL url = new URL(req_path);
    		
    		conn = (HttpURLConnection) url.openConnection();
    		conn.setReadTimeout(10000 /* milliseconds */);
    		conn.setConnectTimeout(5000 /* milliseconds */);
    		conn.setRequestMethod("POST");
    		conn.setUseCaches(false);
    		conn.setDoOutput(true);
    		conn.setDoInput(true);
    		conn.connect();
    		
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			// The response code is read but not checked; an error status of 400 or above makes
			// getInputStream throw, so rtn_data stays empty and 0 is returned.
			int response = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;
			
			while(reading)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0)
				{
					reading = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
    	}
    	catch(Exception e1)
    	{
    		System.out.println("e1:" + e1);
    	}
    	finally
		{
			try
			{
				if(bis != null) bis.close();
			} catch (Exception e1) {}
			try
			{
				if(baos != null) baos.close();
			} catch (Exception e1) {}
			try
			{
				if(bw != null) bw.close();
			} catch (Exception e1) {}
		}
		
		// suc_cnt is read with the two-argument StrUtil.getXmlData; a missing or non-numeric value
		// leaves the count at 0, and the caller then reports fewer rows stored than sent.
		if(rtn_data != null)
		{
			String tmp_str = StrUtil.getXmlData(rtn_data, "suc_cnt");
			try
			{
				suc_cnt = Integer.parseInt(tmp_str);
			} catch (Exception e1) {}
		}
		
		return suc_cnt;
	}

	/**
	 * Reads an .xls invoice file whose row 0 holds the headers 배송진행 상태내역, 등기번호, 고객 주문번호 and 접수일자,
	 * and sends its rows. Sheets with 1000 or more existing rows are refused.
	 */
	private String loadXlsDataPost(String file_name)  {
        String err_msg = null;
        int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        POIFSFileSystem fs = null;
        HSSFWorkbook workbook = null;
        HSSFSheet sheet = null;
        System.out.println("loadXlsData 00:"+file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        int row_num = 0;
        String[] arr_data = null;
        int cell_count = 0;

        HSSFCellStyle cellStyle = null;
        Calendar cal = null;
        try {
            // POIFSFileSystem reads the .xls container from the file, and HSSFWorkbook then reads
            // the workbook from it.
            fs = new POIFSFileSystem(new FileInputStream(file_name));
            workbook = new HSSFWorkbook(fs);
            sheet = workbook.getSheetAt(0);
            int row_count = sheet.getPhysicalNumberOfRows();

            // The limit counts existing rows including the header: a sheet with 999 such rows is
            // read, one with 1000 is refused.
            if (row_count < 1000) {
                HSSFRow row = null;
                HSSFCell cell = null;
                row = sheet.getRow(row_num);
                // A missing row 0 throws here and the exception text is returned, while a row 0
                // with no cells returns the 첫줄 message at once.
                cell_count = row.getPhysicalNumberOfCells();
                // This exit returns its message before any data row is read.
                if (cell_count < 1) {
                    err_msg = "첫줄에 값이 있어야 합니다.";
                    return err_msg;
                }
                String tsTempName = "";
                boolean w_blan = true;
                int[] arr_num = new int[4];
                arr_num[0] = -1;
                arr_num[1] = -1;
                arr_num[2] = -1;
                arr_num[3] = -1;

                String delivery_status = "";
                String songjang_no = "";
                String order_no = "";
                String delivery_end = "";
               

                boolean title_blan = false;

                //제목을 뽑아냅니다. 
                for (int zz = 0; zz < cell_count; zz++) {
                    // Only text and formula header cells are read; numeric header cells stay empty
                    // and match no name.
                    cell = row.getCell(zz);
                    tsTempName = "";
                    if (cell != null) {
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_FORMULA:
                                tsTempName = cell.getCellFormula();
                                break;
                            case Cell.CELL_TYPE_STRING:
                                tsTempName = cell.getRichStringCellValue().getString();
                                break;
                        }
                    }
                    if ("배송진행 상태내역".equals(tsTempName)) {
                        arr_num[0] = zz;
                    } else if ("등기번호".equals(tsTempName)) {
                        arr_num[1] = zz;
                    } else if ("고객 주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("접수일자".equals(tsTempName)) {
                        arr_num[3] = zz;

                    }
                }
                
                if (arr_num[0] >= 0 && arr_num[1] >= 0 && arr_num[2] >= 0) {
                    title_blan = true;
                }
                

                //데이터를 목록에 저장한다. 
                for (int mm = row_num + 1; w_blan && mm < row_count; mm++) {
                    row = sheet.getRow(mm);
                    if (row != null) {
                        arr_data = new String[cell_count];
                        delivery_status = "";
                        songjang_no = "";
                        order_no = "";
                        delivery_end = "";
                       
                        for (int zz = 0; zz < cell_count; zz++) {
                            cell = row.getCell(zz);
                            tsTempName = "";
                            if (cell != null) {
                            	cellStyle = cell.getCellStyle();
                                switch (cell.getCellType()) {
                                    // Numeric and date cells are converted as in the .xlsx
                                    // readers.
                                    case Cell.CELL_TYPE_NUMERIC:
                                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                        	if (cellStyle.getDataFormat() == 14) 
                                        	{
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
                                             }
                                        	else if (cellStyle.getDataFormat() == 22) { //yyyy-MM-dd HH:mm:ss
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
                                             }
                                        	else {
                                                String dateFmt = cell.getCellStyle().getDataFormatString();
                                                tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
                                            }

                                        } else if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
                                            cal = Calendar.getInstance();
                                            cal.setTime(cell.getDateCellValue());
                                            tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");

                                      } else {
                                            DataFormatter df = new DataFormatter();
                                            tsTempName = df.formatCellValue(cell);
                                        }

                                        break;

                                    case Cell.CELL_TYPE_BOOLEAN:
                                        if (cell.getBooleanCellValue()) {
                                            tsTempName = "Y";
                                        } else {
                                            tsTempName = "N";
                                        }
                                        break;
                                    case Cell.CELL_TYPE_BLANK:
                                        tsTempName = "";
                                        break;
                                    case Cell.CELL_TYPE_ERROR:
                                        tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
                                        break;
                                    case Cell.CELL_TYPE_FORMULA:
                                        tsTempName = cell.getCellFormula();
                                        break;
                                    case Cell.CELL_TYPE_STRING:
                                        tsTempName = cell.getRichStringCellValue().getString();
                                        break;
                                }

                            }

                            if (zz == arr_num[0]) {
                            	delivery_status = tsTempName;
                            } else if (zz == arr_num[1]) {
                            	songjang_no = tsTempName;
                            } else if (zz == arr_num[2]) {
                            	order_no = tsTempName;
                            } else if (zz == arr_num[3]) {
                            	delivery_end = tsTempName;
                            }
                        }
                        //송장정보 넣기
                        if (!"".equals(songjang_no) && !"".equals(order_no)) {
                            // Rows need an invoice number and an order number; every row is sent
                            // as 배송중 whatever the status column says.
                            SongJangInfo songjang_info = new SongJangInfo();
                            songjang_info.delivery_status = "배송중";
                        	songjang_info.songjang_no = songjang_no;
                            songjang_info.order_no = order_no;
                            songjang_info.delivery_end = delivery_end;
                            songjang_list.add(songjang_info);
                        }
                    }
                }
            } else {
                // This message is kept and returned below; no rows are sent because the list stays
                // empty.
                err_msg = "1000개 이하만 가능합니다.";
            }
            if (!songjang_list.isEmpty()) {
                req_count = songjang_list.size();
                upload_count = sendSongJangList(songjang_list);
            }
        } catch (Exception e1) {
            // Any failure, including an unreadable file or a missing header row, ends up here.
            // This text is returned below.
            err_msg = e1.toString();
            System.out.println("err_msg:" + err_msg);
        }

        // A size-limit or exception message set above is returned as it is. Otherwise the text
        // depends only on the two counts. Example: 10 rows with 8 reported uploaded
        // gives "총 10건 중 8건 송장등록". With 0 rows the caller gets "배송 자료를 확인할 수 없습니다.".
        if (err_msg != null) {
            return err_msg;
        }
        err_msg = "";
        if (req_count > 0) {
            if (req_count == upload_count) {
                err_msg = "총 " + req_count + "건 송장등록 완료";
            } else {
                err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
            }
        } else {
            err_msg = "배송 자료를 확인할 수 없습니다.";
        }

        return err_msg;

    }
	/**
	 * The .xls version of the CJ reader, with the header names and status mapping of
	 * loadXlsxDataCJ and the 1000-row limit of loadXlsDataPost.
	 */
	private String loadXlsDataCJ(String file_name)  {
        String err_msg = null;
        int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        POIFSFileSystem fs = null;
        HSSFWorkbook workbook = null;
        HSSFSheet sheet = null;
        System.out.println("loadXlsData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        int row_num = 0;
        String[] arr_data = null;
        int cell_count = 0;
        HSSFCellStyle cellStyle = null;
        Calendar cal = null;
        try {
            fs = new POIFSFileSystem(new FileInputStream(file_name));
            workbook = new HSSFWorkbook(fs);
            sheet = workbook.getSheetAt(0);
            int row_count = sheet.getPhysicalNumberOfRows();
            System.out.println("row_count loadXlsData 05:" + row_count);
            // Rows are counted as in loadXlsDataPost: 999 existing rows, header included, are
            // allowed.
            if (row_count < 1000) {
                HSSFRow row = null;
                HSSFCell cell = null;
                row = sheet.getRow(row_num);
                cell_count = row.getPhysicalNumberOfCells();
                if (cell_count < 1) {
                    err_msg = "첫줄에 값이 있어야 합니다.";
                    return err_msg;
                }
                String tsTempName = "";
                boolean w_blan = true;
                int[] arr_num = new int[4];
                arr_num[0] = -1;
                arr_num[1] = -1;
                arr_num[2] = -1;
                arr_num[3] = -1;

                String delivery_status = "";
                String songjang_no = "";
                String order_no = "";
                String delivery_end = "";
               

                boolean title_blan = false;

                //제목을 뽑아냅니다. 
                for (int zz = 0; zz < cell_count; zz++) {
                    cell = row.getCell(zz);
                    tsTempName = "";
                    if (cell != null) {
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_FORMULA:
                                tsTempName = cell.getCellFormula();
                                break;
                            case Cell.CELL_TYPE_STRING:
                                tsTempName = cell.getRichStringCellValue().getString();
                                break;
                        }
                    }
                    if ("접수구분".equals(tsTempName)) {
                        arr_num[0] = zz;
                    } else if ("운송장번호".equals(tsTempName)) {
                        arr_num[1] = zz;
                    } else if ("주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("고객주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("배달일자".equals(tsTempName)) {
                        arr_num[3] = zz;
                    } else if ("집화예정일자".equals(tsTempName)) {
                        arr_num[3] = zz;

                    }
                }
                
                if (arr_num[1] >= 0 && arr_num[2] >= 0) {
                    title_blan = true;
                }
                

                //데이터를 목록에 저장한다. 
                for (int mm = row_num + 1; w_blan && mm < row_count; mm++) {
                    row = sheet.getRow(mm);
                    if (row != null) {
                        arr_data = new String[cell_count];
                        delivery_status = "";
                        songjang_no = "";
                        order_no = "";
                        delivery_end = "";
                       
                        for (int zz = 0; zz < cell_count; zz++) {
                            cell = row.getCell(zz);
                            tsTempName = "";
                            if (cell != null) {
                            	cellStyle = cell.getCellStyle();
                                switch (cell.getCellType()) {
                                    case Cell.CELL_TYPE_NUMERIC:
                                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                        	if (cellStyle.getDataFormat() == 14) 
                                        	{
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
                                             }
                                        	else if (cellStyle.getDataFormat() == 22) { //yyyy-MM-dd HH:mm:ss
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
                                             }
                                        	else {
                                                String dateFmt = cell.getCellStyle().getDataFormatString();
                                                tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
                                            }

                                        } else if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
                                            cal = Calendar.getInstance();
                                            cal.setTime(cell.getDateCellValue());
                                            tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");

                                      } else {
                                            DataFormatter df = new DataFormatter();
                                            tsTempName = df.formatCellValue(cell);
                                        }

                                        break;

                                    case Cell.CELL_TYPE_BOOLEAN:
                                        if (cell.getBooleanCellValue()) {
                                            tsTempName = "Y";
                                        } else {
                                            tsTempName = "N";
                                        }
                                        break;
                                    case Cell.CELL_TYPE_BLANK:
                                        tsTempName = "";
                                        break;
                                    case Cell.CELL_TYPE_ERROR:
                                        tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
                                        break;
                                    case Cell.CELL_TYPE_FORMULA:
                                        tsTempName = cell.getCellFormula();
                                        break;
                                    case Cell.CELL_TYPE_STRING:
                                        tsTempName = cell.getRichStringCellValue().getString();
                                        break;
                                }

                            }

                            if (zz == arr_num[0]) {
                            	delivery_status = tsTempName;
                            } else if (zz == arr_num[1]) {
                            	songjang_no = tsTempName;
                            } else if (zz == arr_num[2]) {
                            	order_no = tsTempName;
                            } else if (zz == arr_num[3]) {
                            	delivery_end = tsTempName;
                            }
                        }
                        //송장정보 넣기
                        if (!"".equals(songjang_no) && !"".equals(order_no)) {
                            SongJangInfo songjang_info = new SongJangInfo();
                            // 배달완료 maps to 배송완료; anything else, including an empty status, is sent
                            // as 배송중.
                            if ("배달완료".equals(delivery_status) )
                            { 
                            	songjang_info.delivery_status = "배송완료";
                            }
                            else {
                            	songjang_info.delivery_status = "배송중";
                            }
                        	songjang_info.songjang_no = songjang_no;
                        	songjang_info.order_no = order_no;
                        	songjang_info.delivery_end = delivery_end;
                        	songjang_list.add(songjang_info);
                        }
                    }
                }
            } else {
                err_msg = "1000개 이하만 가능합니다.";
            }
            if (!songjang_list.isEmpty()) {
                req_count = songjang_list.size();
                upload_count = sendSongJangList(songjang_list);
            }
        } catch (Exception e1) {
            err_msg = e1.toString();
            System.out.println("err_msg:" + err_msg);
        }

        // As in the Post version, an earlier message is returned as it is. Otherwise the result
        // text depends only on req_count and upload_count.
        if (err_msg != null) {
            return err_msg;
        }
        err_msg = "";

        if (req_count > 0) {
            if (req_count == upload_count) {
                err_msg = "총 " + req_count + "건 송장등록 완료";
            } else {
                err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
            }
        } else {
            err_msg = "배송 자료를 확인할 수 없습니다.";
        }

        return err_msg;

    }

  
	//////////////////////////[EXCEL DOWNLOAD]
	private void printXlsPeriod() {
		//상담원 권한 체크
    {
      // Same permission rule as the other exports: a 15-character member_auth with 'N' at index 1
      // refuses the "상담원" level.
      if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) ) {
        String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
        if (!"".equals(member_auth) ) {
          char[] arr_auth = member_auth.toCharArray(); 
          if ( arr_auth != null && arr_auth.length == 15 && arr_auth[1] == 'N') {
            alertDialog("권한이 없습니다.");
            return;
          }        
        }
      }
    }  //상담원 권한 체크

		// Both dates must parse with CalUtil.getCalendarFromDay; otherwise the method returns
		// without a message.
		Calendar begin_cal = CalUtil.getCalendarFromDay(txt_begin_day.getText().trim());
		Calendar end_cal = CalUtil.getCalendarFromDay(txt_end_day.getText().trim());
		if ( begin_cal == null || end_cal == null) { return; }
		// The end date moves one day forward so the last day counts in the span, and getDiffer
		// results above 92 days are refused.
		end_cal.add(Calendar.DAY_OF_MONTH, 1);
		long diff = CalUtil.getDiffer(begin_cal, end_cal, "day");
		if ( diff > 92 )  {
			alertMessage( "3개월까지 가능합니다." );
			return;
		}
   
    // The filters are copied into the same fields getOrderListFromThread uses, so this also
    // replaces req_mode, which later list replies and exports read.
    begin_data = txt_begin_day.getText().trim();
    end_data = txt_end_day.getText().trim();
    member_data = search_member_combo.getText().trim();
    order_status_data = order_search_status_combo.getText().trim();
    order_delivery_data = order_search_delivery_combo.getText().trim();
    if ( "전체".equals(member_data) ) { member_data = ""; }
    if ( "전체".equals(order_status_data) ) { order_status_data = ""; }
    if ( "전체".equals(order_delivery_data) ) { order_delivery_data = ""; }
    req_mode = "order_no";
    if ( btn_order_goods.getSelection() ) { req_mode = "order_goods"; }
    guest_name_data = txt_search_guest_name.getText().trim();
    order_no_data = txt_search_order_no.getText().trim();
    goods_name_data = txt_search_goods_name.getText().trim();
    
		// No paging values are sent, unlike getOrderList; the period query asks for every matching
		// row.
		String param = "";
		try {
			param += "member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
      param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
			param += "&begin_day=" + URLEncoder.encode(begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
			param += "&order_member=" + URLEncoder.encode(member_data, "UTF-8");
			param += "&order_delivery=" + URLEncoder.encode(order_delivery_data, "UTF-8");
			param += "&order_status=" + URLEncoder.encode(order_status_data, "UTF-8");
			param += "&req_mode=" + URLEncoder.encode(req_mode, "UTF-8");
			param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
			param += "&phone_num=" + URLEncoder.encode(order_no_data, "UTF-8");
			param += "&goods_name=" + URLEncoder.encode(goods_name_data, "UTF-8");
      param += "&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth();
		} catch (Exception e1) { System.out.println("err:" + e1); }
		
		// The request runs on the UI thread, so the window waits up to the five-second connect and
		// ten-second read timeouts.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_crm_period.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
		//HTTP 요청
		String rtn_data = "";
		{
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
	    BufferedWriter bw = null;
	    
	    int len = 8192;
	    byte[] buf = null;
	    
			try {
				URL url = new URL( req_path );
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				
				bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
				bw.write(param);
				bw.flush();
				bw.close(); 
        bw = null;
				
				conn.getResponseCode();
				
				bis = new BufferedInputStream( conn.getInputStream() );
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				// This read loop ends by clearing w_blan when read returns -1.
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false; 
					}
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) { System.out.println("e1:" + e1); }
			finally {
				try { if( bis != null ) { bis.close(); } } catch(Exception ee) {} 
				try { if( baos != null ) { baos.close(); } } catch(Exception ee) {} 
				try { if( bw != null ) { bw.close(); } } catch(Exception ee) {} 
			}
		}
		System.out.println("rtn_data:" + rtn_data);
		
		//XMl파싱
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		{
			if (rtn_data != null) {
				parseOrderListPeriod(rtn_data, xls_list);
			}
		}
		
		//EXCEL 파일 다운로드
		if (!xls_list.isEmpty()) {
      // With no rows nothing happens and no message appears; otherwise downloadFile asks for a
      // path and writes the full-column layout for the current req_mode.
      downloadFile(xls_list);
		}
	}
	

	//주문리스트 파싱
	private void parseOrderListPeriod(String xml_data, ArrayList<OrderOffice> xls_list) {
		// Same parsing as parseOrderList, but rows are appended to xls_list and no widgets or
		// totals change, so it needs no asyncExec.
		OrderOffice order_office = null;
		OrderInfo one_info = null;  //order_list_crm_period.jsp
		SaleInfo sale_info = null;
		long zz = 0;
		
		// A reply without any "order_info" text returns at once and leaves xls_list empty.
		if (xml_data.indexOf("order_info") < 0) { return; }
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;
		while (w_blan) {
			cur_num = xml_data.indexOf("<order_info>", begin_num);
			if (cur_num < 0) { w_blan = false; break; }
			// The 8-character step moves the search past the current tag start so the next
			// "<order_info>" is found.
			begin_num = cur_num + 8;
			
			one_info = new OrderInfo();
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setOrder_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setGuest_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setOrder_no(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			one_info.setMember_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
			one_info.setGoods_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			one_info.setTotal_price(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
			one_info.setPost_code(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
			one_info.setPost_addr(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
			one_info.setPost_desc(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
			one_info.setDelivery_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
			one_info.setDelivery_memo(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
			one_info.setDelivery_office(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
			one_info.setDelivery_no(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
			one_info.setDelivery_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
			one_info.setPay_method(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
			one_info.setPay_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
			one_info.setPay_bank(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
			one_info.setOrder_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
			one_info.setOrder_memo(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
			one_info.setReg_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name");
			one_info.setOrder_guest_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			one_info.setOrder_cnt(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num");
			one_info.setMobile_num(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
			one_info.setPhone_num(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
			one_info.setBack_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
			one_info.setPay_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
			one_info.setPayback_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
			one_info.setBack_no(tmp_str);
      
      tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
      one_info.setBack_end_date(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
			one_info.setDelivery_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
			one_info.setPart_pay_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
			one_info.setExchange_date(tmp_str);
			
      sale_info = new SaleInfo();
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			sale_info.setSale_idx(tmp_long);

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			sale_info.setGoods_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
			sale_info.setGoods_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
			sale_info.setGoods_opt1(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
			sale_info.setGoods_opt2(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			sale_info.setSale_count(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			sale_info.setGoods_price(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
			sale_info.setCate_01(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
			sale_info.setCate_02(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
      sale_info.setCorp_name(tmp_str);
      
      
			// Kept rows need a positive order_idx, and the sale item is attached only with a
			// positive sale_idx.
			if (one_info.getOrder_idx() > 0) {
				order_office = new OrderOffice();
				order_office.setOrder_info(one_info);
				if (sale_info.getSale_idx() > 0) {
					order_office.setSale_info(sale_info);
				}
        
				zz++;
				// Numbering reuses the list view's paging: on page 2 with 100 rows per page the
				// first kept row gets 101, even though this query is not paged.
				order_office.setSeq(((cur_page - 1) * per_page) + zz);
				xls_list.add(order_office);
			}
		}
	}
}
