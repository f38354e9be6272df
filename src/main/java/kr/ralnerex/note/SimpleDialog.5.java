package kr.ralnerex.note;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent,
		IOpenerRefresh, IOpenerGoods {
	
	private NoteMainTray mother;

	private Shell simple_shell = null;
	
	private TableViewer memo_viewer = null;
	private ArrayList<MemoInfo> memo_list = new ArrayList<MemoInfo>();
	private int memo_total_count = 0;
	private int memo_per_page;
	private int memo_cur_page;
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;

	private CTabFolder order_sub_tab = null;
	private Composite order_status_panel;
	private CCombo sale_pay_method;
	private Text txt_sale_name;
	private Text txt_sale_bank;
	private TableViewer order_history_viewer;
	
	/**
	 * Rebuilds memo_list from the XML reply, then queues the table, paging buttons and count label
	 * to be refreshed on the UI thread. Without a "total_count" tag the list stays empty and the
	 * table is cleared.
	 */
	private void parseMemoList(String xml_data) {
		memo_list.clear();
		
		MemoInfo one_info = null;

		memo_total_count = 0;
		long zz = 0;
		// memo_total_count is reset above, so a reply without "total_count" shows as zero results.
		if(xml_data.indexOf("total_count")>=0) {
			boolean w_blan = true;
	    	int begin_num = 0;
	    	int cur_num = 0;
	    	String tmp_str = "";
	    	int tmp_num = 0;
	    	long tmp_long = 0;
	    	
	    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
	    	// A missing or non-numeric total leaves memo_total_count at 0.
	    	try { memo_total_count = Integer.parseInt(tmp_str); } catch(Exception e) {}
	    	
	    	w_blan = true;
	    	while(w_blan) {
	    		cur_num = xml_data.indexOf("<memo_info>", begin_num);
	    		if(cur_num < 0) {
	    			w_blan = false;
	    			break;
	    		} else {
	    			// Moving the search start past this match ensures the next indexOf finds the
	    			// following record and the loop always advances. Cur_num + 8 still lies inside
	    			// the current "<memo_info>" tag, which cannot match again from there.
	    			begin_num = cur_num+8;
	    			one_info = new MemoInfo();
	    			
	    			// Every field lookup starts at this record's tag offset (cur_num), not at the
	    			// start of the document.
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
	    			tmp_long = 0;
	    			// A missing or non-numeric id is stored as 0 rather than skipping the record.
	    			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
	    			one_info.setMemo_idx(tmp_long);
	    			
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
	    			tmp_long = 0;
	    			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
	    			one_info.setGuest_idx(tmp_long);
	    			
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
	    			one_info.setMember_name(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
	    			one_info.setReq_date(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_desc");
	    			one_info.setMemo_desc(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_type");
	    			one_info.setMemo_type(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_gubun");
	    			one_info.setMemo_gubun(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
	    			one_info.setMemo_exe(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_number");
	    			one_info.setSms_number(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
	    			one_info.setGuest_name(tmp_str);

	    			memo_list.add(one_info);
	    		}
			}
		}
		
		// Widgets may only be touched on the display thread, so the refresh goes through
		// asyncExec. A null or disposed shell throws here, and the catch swallows it, so the list
		// is updated but nothing is redrawn.
		try {
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display!=null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							// The runnable reads memo_list and the paging fields when it runs, not
							// when it is queued. A later call that finishes parsing first is what
							// it shows.
							if(!(memo_list.isEmpty())) {
								Object[] arr_data = (Object[])memo_list.toArray();
								memo_viewer.setInput(arr_data);
							} else {
								memo_viewer.setInput(null);
							}
							if(memo_cur_page>1)
								memo_prev_btn.setEnabled(true);
							else
								memo_prev_btn.setEnabled(false);
							
							// With memo_per_page at 0 or less, the next button and count label are
							// left as they were. This also avoids dividing by zero.
							if(memo_per_page>0) {
								int total_page = 0;
								// This is ceiling division. For example, 45 results at 20 per page
								// give 45 / 20 = 2, and the remainder 5 adds one page, for 3
								// pages.
								total_page = memo_total_count / memo_per_page;
								if((memo_total_count % memo_per_page)>0) total_page++;
								// Next stays enabled only while pages remain. On page 3 of 3 it is
								// disabled.
								if(memo_cur_page<total_page) {
									memo_next_btn.setEnabled(true);
								} else {
									memo_next_btn.setEnabled(false);
								}
								memo_count_label.setText("  \uac80\uc0c9: "+StrUtil.getWonDot(memo_total_count)+" \uac74");
							}
							
						} catch(Exception e) {
							
						}
					}
				});
			}
		} catch(Exception e) {}
	}
	
	private void createOrderPanel(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		// In a vertical SashForm the children are stacked top to bottom, in the order they are
		// created below.
		SashForm up_sash = new SashForm(main_comp,SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite order_left_comp = new Composite(up_sash, SWT.None);
		createOrderListLeft(order_left_comp);

		Composite order_right_comp = new Composite(up_sash, SWT.None);
		createOrderListRight(order_right_comp);
		
		// The number of weights must equal the number of sash children (two here), so this call
		// comes after both are created. The top pane gets 75% of the height and the bottom 25%.
		int[] sash_rate = {75, 25};
		up_sash.setWeights(sash_rate);
	}
	
	private void createOrderListRight(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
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
		
		order_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		order_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sub_tab.setTabHeight(22);
		order_sub_tab.setBorderVisible(false);
		
		final int colorCount = 3;
		// CTabFolder needs percents to have one entry fewer than colors. The first and last colors
		// are the same, so the gradient leaves and returns to the same color.
		Color[] colors = new Color[colorCount];
		// Display.getCurrent() is non-null only on the UI thread, so this panel must be built
		// there.
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		// The gradient reaches colors[1] at 4% of the height and returns to colors[0] at 60%.
		// Percents must increase.
		percents[0] = 4;
		percents[1] = 60;


		order_sub_tab.setSelectionBackground(colors, percents, true);
		order_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		// setSelection(0) at the end does not fire this listener, so orderSubTabChanged is not run
		// for the initial tab.
		order_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				orderSubTabChanged();
			}
		});

		CTabItem default_item = new CTabItem(order_sub_tab, SWT.NONE);
		default_item.setText("\uc8fc\ubb38\ubaa9\ub85d");
		Composite default_comp = new Composite(order_sub_tab, SWT.None);
		createOrderSalePanel(default_comp);
		default_item.setControl(default_comp);
		
		CTabItem detail_item = new CTabItem(order_sub_tab, SWT.NONE);
		detail_item.setText("\ubc30\uc1a1\uc815\ubcf4");
		Composite detail_comp = new Composite(order_sub_tab, SWT.None);
		createOrderDeliveryPanel(detail_comp);
		detail_item.setControl(detail_comp);

		CTabItem order_memo_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_memo_item.setText("\uc8fc\ubb38\uba54\ubaa8");
		Composite order_memo_comp = new Composite(order_sub_tab, SWT.None);
		createSaleMemoPanel(order_memo_comp);
		order_memo_item.setControl(order_memo_comp);

		CTabItem order_delivery_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_delivery_item.setText("\ubc30\uc1a1\uc0c1\ud0dc");
		Composite order_delivery_comp = new Composite(order_sub_tab, SWT.None);
		createDeliveryStatusPanel(order_delivery_comp);
		order_delivery_item.setControl(order_delivery_comp);

		CTabItem order_status_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_status_item.setText("\uc8fc\ubb38\uc0c1\ud0dc");
		Composite order_status_comp = new Composite(order_sub_tab, SWT.None);
		createPayStatusPanel(order_status_comp);
		order_status_item.setControl(order_status_comp);
		
		CTabItem order_history_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_history_item.setText("\uc0c1\ud0dc\ubcc0\uacbd\uc774\ub825");
		Composite order_history_comp = new Composite(order_sub_tab, SWT.None);
		createOrderHistoryPanel(order_history_comp);
		order_history_item.setControl(order_history_comp);
		
		order_sub_tab.setSelection(0);
	}

	private void createOrderHistoryPanel(Composite list_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		list_comp.setLayout(top_layout);
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(list_comp);
		
		// TableColumnLayout must be set on a composite whose only child is the table, hence this
		// extra wrapper.
		Composite main_comp = new Composite(list_comp, SWT.None);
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

		String[] arr_name = {"\ub0a0\uc9dc","\ucc98\ub9ac\uc790","\uad6c\ubd84","\uc0c1\ud0dc", };
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		// These are relative weights, not pixels. Of the total 360, the first column gets about
		// 28% of the width. All three arrays must have the same length as arr_name.
		int[] arr_width = {100, 80, 80, 100 };
		for(int ii=0;ii<arr_name.length;ii++) {
			TableColumn tableColumn = new TableColumn(order_history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		order_history_viewer.setLabelProvider(new OrderHistoryProvider(getImage("icon/height.gif")));
		order_history_viewer.setContentProvider(new ArrayContentProvider());
	}

	private void createPayStatusPanel(Composite main_comp) {
		// Each block below adds one full-width row. Each row's numColumns sets how its controls
		// wrap.
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		Composite one_panel = null;
		CLabel dummy = null;
		GridLayout top_layout2 = null;
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 3;
		// Three columns hold the caption, a filler and the save button, all on one row.
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc8fc\ubb38\uc0c1\ud0dc");
			dummy.setLayoutData(gd_label);

			// The empty label fills the spare width, which pushes the save button to the right
			// edge.
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("");
			dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button btn_status_change = new Button(one_panel, SWT.PUSH);
			btn_status_change.setText(" \uc800 \uc7a5 ");
			btn_status_change.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The key passed here selects which part of the order is saved.
					orderUpdateButtonPressed("order_status");
				}
			});
		
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 5;
		// Radio buttons that share a parent are mutually exclusive in SWT. This composite
		// therefore holds only the five status buttons, so they form one group.
		order_status_panel = new Composite(main_comp, SWT.None);
		order_status_panel.setLayout(top_layout2);
		order_status_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_status_panel);
		
			Button btn_01 = new Button(order_status_panel, SWT.RADIO);
			btn_01.setText("\uc785\uae08\ub300\uae30");
			TableUtil.colorWhiteGray(btn_01);

			Button btn_02 = new Button(order_status_panel, SWT.RADIO);
			btn_02.setText("\uc785\uae08\uc644\ub8cc");
			TableUtil.colorWhiteGray(btn_02);

			Button btn_03 = new Button(order_status_panel, SWT.RADIO);
			btn_03.setText("\uc8fc\ubb38\ucde8\uc18c");
			TableUtil.colorWhiteGray(btn_03);

			Button btn_04 = new Button(order_status_panel, SWT.RADIO);
			btn_04.setText("\ud658\ubd88\uc694\uccad");
			TableUtil.colorWhiteGray(btn_04);

			Button btn_05 = new Button(order_status_panel, SWT.RADIO);
			btn_05.setText("\ud658\ubd88\uc644\ub8cc");
			TableUtil.colorWhiteGray(btn_05);

		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 4;
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uacb0\uc81c\ubc29\ubc95");
			dummy.setLayoutData(gd_label);

			sale_pay_method = new CCombo(one_panel, SWT.BORDER);
			sale_pay_method.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			String pay_method = "";
			// mother must already be set when this panel is built. A missing "pay_method" code
			// leaves an empty string to split.
			CodeInfo pay_method_code = mother.code_hash.get("pay_method");
			if(pay_method_code!=null) {
				pay_method = pay_method_code.getCode_value();
			}
			// The code value is a comma-separated list. When tokenFilter returns null, the combo
			// keeps no items but still accepts typed input.
			String[] arr_pay_method = StrUtil.tokenFilter(pay_method,",");
			if(arr_pay_method!=null) {
				sale_pay_method.setItems(arr_pay_method);
			}
			sale_pay_method.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(sale_pay_method.getShell());
				}
			});
			
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("");
			dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
			btn_delivery_change.setText(" \uc800 \uc7a5 ");
			btn_delivery_change.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// This uses the "pay" key, which is distinct from the status row's save, even
					// though the button text is the same.
					orderUpdateButtonPressed("pay");
				}
			});
		
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 5;
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc785\uae08\uc790");
			dummy.setLayoutData(gd_label);

			txt_sale_name = new Text(one_panel, SWT.BORDER);
			txt_sale_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txt_sale_name.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_name.getShell());
				}
			});
			
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc785\uae08\uc740\ud589");
			dummy.setLayoutData(gd_label);

			txt_sale_bank = new Text(one_panel, SWT.BORDER);
			txt_sale_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txt_sale_bank.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_bank.getShell());
				}
			});
	}

}
