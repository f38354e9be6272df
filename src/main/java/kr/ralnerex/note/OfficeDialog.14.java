package kr.ralnerex.note;

import java.util.Hashtable;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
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
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that implements several callback interfaces. Its upper tab folder and lower list tab
 * folder are kept in step by index.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh{

    private Hashtable<String, CodeInfo> code_hash;
    private ColumnGroup column_group;

    private CTabFolder right_up_tab;
    private CTabFolder list_tab;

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
    private CLabel label_pay_bank;
    private Text txt_pay_bank;
    private CLabel label_pay_name;
    private Text txt_pay_name;
    private Text txt_order_memo;
    private Button btn_sale2;

    /**
     * Builds the order form as stacked row panels, each with its own column count: goods search,
     * options and quantity, goods list, recipient and address, payment method, payment details,
     * save button.
     */
    private void createOrderPanel(Composite main_comp) {
        //주문등록
        main_comp.setLayout(new GridLayout());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(main_comp);

        GridLayout top_layout = null;
        GridData gd_cnt = null;
        GridData gd_price = null;
        GridData gd_memo = null;
        Composite one_panel = null;
        CLabel dummy = null;

        top_layout = new GridLayout();
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom = 0;
        top_layout.marginHeight = 0;
        top_layout.marginLeft = 0;
        top_layout.marginRight = 0;
        top_layout.marginTop = 0;
        top_layout.marginWidth = 0;
        top_layout.verticalSpacing = 3;
        top_layout.numColumns = 6;

        one_panel = new Composite(main_comp, SWT.NONE);
        one_panel.setLayout(top_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("상품명");
        txt_goods_name = new Text(one_panel, SWT.BORDER);
        txt_goods_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Each time focus enters, setImeModeKr is called on the shell. Only the text fields taking
        // Korean input get this listener; the quantity and price fields do not.
        txt_goods_name.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_goods_name.getShell());
            }
        });

        Button btn_goods_search = new Button(one_panel, SWT.PUSH);
        btn_goods_search.setText("찾기");

        Button btn_goods_add = new Button(one_panel, SWT.PUSH);
        btn_goods_add.setText("추가");

        btn_goods_search.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                goodsSearchButtonPressed();
            }
        });

        btn_goods_add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                goodsAddButtonPressed();
            }
        });


        // Eight cells: option 1 label and combo, option 2 label and combo, quantity label and
        // text, unit price label and text.
        GridLayout top_layout2 = new GridLayout();
        top_layout2.horizontalSpacing = 0;
        top_layout2.marginBottom = 0;
        top_layout2.marginHeight = 0;
        top_layout2.marginLeft = 0;
        top_layout2.marginRight = 0;
        top_layout2.marginTop = 0;
        top_layout2.marginWidth = 0;
        top_layout2.verticalSpacing = 0;
        top_layout2.numColumns = 8;

        one_panel = new Composite(main_comp, SWT.NONE);
        one_panel.setLayout(top_layout2);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("옵션1");
        combo_goods_opt1 = new CCombo(one_panel, SWT.BORDER);
        combo_goods_opt1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo_goods_opt1.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(combo_goods_opt1.getShell());
            }
        });
        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("옵션2");

        combo_goods_opt2 = new CCombo(one_panel, SWT.BORDER);
        combo_goods_opt2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo_goods_opt2.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(combo_goods_opt2.getShell());
            }
        });

        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("수량");
        gd_cnt = new GridData();
        gd_cnt.widthHint = 20;
        txt_goods_count = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
        txt_goods_count.setLayoutData(gd_cnt);
        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("단가");
        gd_price = new GridData();
        gd_price.widthHint = 40;
        txt_goods_price = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
        txt_goods_price.setLayoutData(gd_price);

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
        // The one-column panel is FILL_BOTH, so the goods list takes the vertical space left over
        // by the fixed-height rows.
        one_panel = new Composite(main_comp, SWT.NONE);
        one_panel.setLayout(top_layout3);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        createGoodsList(one_panel);

        one_panel = new Composite(main_comp, SWT.NONE);
        // This is the same GridLayout object as the first row, with six columns and vertical
        // spacing 3, so changing it changes both panels. Recipient row: label plus a text spanning
        // 5 is six cells. The address and memo rows below also use label plus span 5.
        one_panel.setLayout(top_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridData gd_label = new GridData();
        gd_label.widthHint = 60;
        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("수취인");
        dummy.setLayoutData(gd_label);

        GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
        gd_name.horizontalSpan = 5;
        txt_delivery_name = new Text(one_panel, SWT.BORDER);
        txt_delivery_name.setLayoutData(gd_name);
        txt_delivery_name.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_delivery_name.getShell());
            }
        });

        CLabel dummy_label = null;
        GridData gd = null;
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("우편번호");
        gd = new GridData();
        gd.widthHint = 60;
        dummy_label.setLayoutData(gd);
        TableUtil.colorWhiteGray(dummy_label);

        txt_order_post_code = new Text(one_panel, SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 80;
        gd.verticalAlignment = SWT.BOTTOM;
        txt_order_post_code.setLayoutData(gd);

        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("");
        dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(dummy_label);

        ColumnInfo home_addr_info = column_group.getColumn("home_addr");
        boolean home_blan = false;
        // The button is shown only when the column group defines "home_addr" with use flag "Y".
        // Its text is the configured display name.
        if (home_addr_info != null && "Y".equals(home_addr_info.getUse_yn())) {
            final Button btn_home_addr = new Button(one_panel, SWT.PUSH);
            btn_home_addr.setText(home_addr_info.getShow_name());
            btn_home_addr.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    addressButtonPressed("home_addr");
                }
            });
            home_blan = true;
        }
        // The placeholder label keeps the row at six cells when the home address button is not
        // shown. Without it, the office button and the post code button would move left one cell.
        // The address row below would then start in the wrong column of the shared six-column
        // grid.
        if (!home_blan) {
            dummy_label = new CLabel(one_panel, SWT.NONE);
            dummy_label.setText("");
            TableUtil.colorWhiteGray(dummy_label);
        }

        ColumnInfo office_addr_info = column_group.getColumn("office_addr");
        boolean office_blan = false;
        if (office_addr_info != null && "Y".equals(office_addr_info.getUse_yn())) {
            final Button btn_office_addr = new Button(one_panel, SWT.PUSH);
            btn_office_addr.setText(office_addr_info.getShow_name());
            btn_office_addr.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    addressButtonPressed("office_addr");
                }
            });
            office_blan = true;
        }
        // Same placeholder as for the home button. Cells in this row: label, code text, filler,
        // home button or blank, office button or blank, post code button, which makes six.
        if (!office_blan) {
            dummy_label = new CLabel(one_panel, SWT.NONE);
            dummy_label.setText("");
            TableUtil.colorWhiteGray(dummy_label);
        }

        Button btn_post = new Button(one_panel, SWT.PUSH);
        btn_post.setText("우편번호찾기");
        btn_post.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                postButtonPressed("order");
            }
        });

        GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
        gd_three.horizontalSpan = 5;
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("  주 소  ");
        gd = new GridData();
        gd.widthHint = 60;
        dummy_label.setLayoutData(gd);
        TableUtil.colorWhiteGray(dummy_label);

        txt_order_post_addr = new Text(one_panel, SWT.BORDER);
        // gd_three is shared by the address, detail address and delivery memo fields. Changing its
        // span or fill changes all three. gd is likewise shared by their three labels.
        txt_order_post_addr.setLayoutData(gd_three);

        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("상세주소");
        dummy_label.setLayoutData(gd);
        TableUtil.colorWhiteGray(dummy_label);

        txt_order_post_desc = new Text(one_panel, SWT.BORDER);
        txt_order_post_desc.setLayoutData(gd_three);

        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("배송메모");
        dummy_label.setLayoutData(gd);
        TableUtil.colorWhiteGray(dummy_label);

        txt_order_delivery_memo = new Text(one_panel, SWT.BORDER);
        txt_order_delivery_memo.setLayoutData(gd_three);



        // Assigning a new layout here does not touch the two panels above. They keep the earlier
        // six-column instance.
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


        gd_label = new GridData();
        gd_label.widthHint = 60;
        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("결제방법");
        dummy.setLayoutData(gd_label);
        gd_name = new GridData();
        gd_name.widthHint = 80;
        combo_pay_method = new CCombo(one_panel, SWT.BORDER);

        combo_pay_method.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Items come from the "pay_method" code value as a comma-separated list, e.g. "현금,카드"
        // gives two items with the first one selected. With no such code the filter gets an empty
        // string. If it returns null, the combo is left with no items.
        String pay_method = "";
        CodeInfo pay_method_code = code_hash.get("pay_method");
        if (pay_method_code != null) {
            pay_method = pay_method_code.getCode_value();
        }
        String[] arr_pay_method = StrUtil.tokenFilter(pay_method, ",");
        if (arr_pay_method != null) {
            combo_pay_method.setItems(arr_pay_method);
            // select(0) sends no selection event, so payMethodButtonPressed does not run here. The
            // bank and name labels keep their initial texts until the user picks an item, even if
            // the first configured item is "카드".
            combo_pay_method.select(0);
        }
        combo_pay_method.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(combo_pay_method.getShell());
            }
        });
        combo_pay_method.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                payMethodButtonPressed();
            }
        });

        top_layout3 = new GridLayout();
        top_layout3.horizontalSpacing = 0;
        top_layout3.marginBottom = 0;
        top_layout3.marginHeight = 0;
        top_layout3.marginLeft = 0;
        top_layout3.marginRight = 0;
        top_layout3.marginTop = 0;
        top_layout3.marginWidth = 0;
        top_layout3.verticalSpacing = 0;
        // Four cells: bank label and text, name label and text. The memo row is a label plus a
        // field spanning 3, so it fills the same four cells.
        top_layout3.numColumns = 4;
        one_panel = new Composite(main_comp, SWT.NONE);
        one_panel.setLayout(top_layout3);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));


        label_pay_bank = new CLabel(one_panel, SWT.NONE);
        label_pay_bank.setText("입금은행");
        // gd_label, created for the payment method label, is reused for the three labels of this
        // panel. Its 60-pixel width hint applies to all of them.
        label_pay_bank.setLayoutData(gd_label);

        txt_pay_bank = new Text(one_panel, SWT.BORDER);
        txt_pay_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txt_pay_bank.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_pay_bank.getShell());
            }
        });

        label_pay_name = new CLabel(one_panel, SWT.NONE);
        label_pay_name.setText("입금자명");
        label_pay_name.setLayoutData(gd_label);
        txt_pay_name = new Text(one_panel, SWT.BORDER);
        txt_pay_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        txt_pay_name.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_pay_name.getShell());
            }
        });

        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("주문메모");
        dummy.setLayoutData(gd_label);

        // FILL_BOTH with V_SCROLL lets the memo grow with the panel and scroll when its text is
        // longer.
        gd_memo = new GridData(GridData.FILL_BOTH);
        gd_memo.horizontalSpan = 3;
        txt_order_memo = new Text(one_panel, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
        txt_order_memo.setLayoutData(gd_memo);
        txt_order_memo.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_order_memo.getShell());
            }
        });



        top_layout3 = new GridLayout();
        top_layout3.horizontalSpacing = 0;
        top_layout3.marginBottom = 0;
        top_layout3.marginHeight = 0;
        top_layout3.marginLeft = 0;
        top_layout3.marginRight = 0;
        top_layout3.marginTop = 0;
        top_layout3.marginWidth = 0;
        top_layout3.verticalSpacing = 0;
        top_layout3.numColumns = 2;

        // The empty label grabs all horizontal space, which pushes the save button to the right
        // edge.
        one_panel = new Composite(main_comp, SWT.NONE);
        one_panel.setLayout(top_layout3);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        dummy = new CLabel(one_panel, SWT.NONE);
        dummy.setText("");
        dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        btn_sale2 = new Button(one_panel, SWT.PUSH | SWT.CENTER);
        btn_sale2.setText("주문등록");
        btn_sale2.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                orderSaveButtonPressed();
            }
        });

    }

    /**
     * Only the exact text "카드" switches the labels to card company and card number. Any other
     * item, including typed text, restores the bank labels. The text already entered in the fields
     * is left as it is.
     */
    private void payMethodButtonPressed() {
        String item = combo_pay_method.getText();
        if ("카드".equals(item)) {
            label_pay_bank.setText("카드사명");
            label_pay_name.setText("카드번호");
        } else {
            label_pay_bank.setText("입금은행");
            label_pay_name.setText("입금자명");
        }
    }

    /**
     * Builds four tabs in a fixed order: 상담등록 (0), SMS발송 (1), 상담예약 (2), 주문등록 (3). upTabChanged
     * depends on these indices, so reordering tabs means updating it too.
     */
    private void displayRightUpComp(final Composite composite) {
        GridData gd_table = null;

        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        right_up_tab = new CTabFolder(composite, SWT.NONE);
        right_up_tab.setLayout(new GridLayout());
        GridData gd_tab = new GridData(GridData.FILL_BOTH);
        gd_tab.horizontalSpan = 3;
        right_up_tab.setLayoutData(gd_tab);
        right_up_tab.setTabHeight(25);
        right_up_tab.setSimple(false);
        right_up_tab.setBorderVisible(false);
        int colorCount = 3;
        Color[] colors = new Color[colorCount];

        colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
        colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
        colors[2] = colors[0];

        // setSelectionBackground needs one fewer percent than colors. The gradient runs from the
        // inactive title color to its gradient color at 4%, then back to the first color at 60%.
        // The final true makes it vertical.
        int[] percents = new int[colorCount - 1];
        percents[0] = 4;
        percents[1] = 60;

        right_up_tab.setSelectionBackground(colors, percents, true);
        right_up_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
        TableUtil.colorWhiteGray(right_up_tab);

        CTabItem memo_item = null;
        Composite memo_comp = null;
        CTabItem sms_item = null;
        Composite sms_comp = null;
        CTabItem resv_item = null;
        Composite resv_comp = null;
        CTabItem order_item = null;
        Composite order_comp = null;

        gd_table = new GridData(GridData.FILL_BOTH);
        //상담등록탭
        memo_item = new CTabItem(right_up_tab, SWT.NONE);
        memo_item.setText("상담등록");
        memo_comp = new Composite(right_up_tab, SWT.NONE);
        memo_comp.setLayoutData(gd_table);

        createMemoPanel(memo_comp);

        memo_item.setControl(memo_comp);


        //SMS 발송 탭
        sms_item = new CTabItem(right_up_tab, SWT.NONE);
        sms_item.setText("SMS발송");
        sms_comp = new Composite(right_up_tab, SWT.NONE);
        sms_comp.setLayoutData(gd_table);
        createSmsPanel(sms_comp);
        sms_item.setControl(sms_comp);

        //상담예약 탭
        resv_item = new CTabItem(right_up_tab, SWT.NONE);
        resv_item.setText("상담예약");
        resv_comp = new Composite(right_up_tab, SWT.NONE);
        resv_comp.setLayoutData(gd_table);
        createResvPanel(resv_comp);
        resv_item.setControl(resv_comp);

        //주문등록 탭
        order_item = new CTabItem(right_up_tab, SWT.NONE);
        order_item.setText("주문등록");
        order_comp = new Composite(right_up_tab, SWT.NONE);
        order_comp.setLayoutData(gd_table);
        createOrderPanel(order_comp);
        order_item.setControl(order_comp);

        right_up_tab.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                upTabChanged();
            }
        });
        // A programmatic setSelection fires no selection event, so upTabChanged does not run for
        // the first tab here. list_tab is not synced by this call.
        right_up_tab.setSelection(0);

    }

    /**
     * Maps the upper tab to the lower list tab by index: 0 to 0, 2 to 2, 3 to 3. The SMS tab
     * leaves list_tab as it is. listTabChanged is called directly because list_tab.setSelection
     * fires no selection event. The index checks rely on the tab creation order in
     * displayRightUpComp.
     */
    private void upTabChanged() {
        int tmp_num = right_up_tab.getSelectionIndex();
        if (tmp_num == 0) { // 상담등록 탭 선택시
            list_tab.setSelection(0);
            listTabChanged();


        } else if (tmp_num == 1) { // SMS발송 탭 선택시
            // A new thread is started on every switch to the SMS tab, so smsCashCheck runs off the
            // UI thread. SWT allows widget access only on the UI thread, so any widget it touches
            // must go through Display.syncExec or asyncExec.
            new Thread() {
                public void run() {
                    smsCashCheck();
                }
            }.start();
        } else if (tmp_num == 2) { // 상담예약 탭 선택시
            list_tab.setSelection(2);
            listTabChanged();
        } else if (tmp_num == 3) { // 주문등록 탭 선택시
            list_tab.setSelection(3);
            listTabChanged();
        }
    }


}
