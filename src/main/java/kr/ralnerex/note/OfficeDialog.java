package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Hashtable;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Customer window built into the Shell passed to createPartControl. Nothing is created in the
 * constructor, so every widget field stays null until createPartControl has run.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh{
    private FormToolkit toolkit;
    private Form form;
    private ImageRegistry imageRegistry = new ImageRegistry();

    private IOfficeParent opener;

    private CategoryInfo guest_cate;                         // 고객의 분류정보 저장

    private OfficeInfo office_info;                          // 고객기본정보 저장하기 위해
    private CallInfo call_info;                              // 마지막으로 수신한 전화의 콜정보

    private String member_name;
    private String[] arr_member;                             // 회원명 보여주기 위해
    private Hashtable<String, CodeInfo> code_hash;           // 코드정보
    private ColumnGroup column_group;
    private ColumnInfo[] arr_column;

    private Text txt_man_phone;
    private Text txt_man_mobile;

    private Label photo;                               // 썸네일 표현을 위해
    private Menu photo_menu;                                 // 팝업메뉴 만들기 위해
    private Menu photo_no_menu;                              // 팝업메뉴 만들기 위해
    private Button btn_guest_save;
    private Button btn_guest_print;

    private Shell office_shell;

    private CCombo combo_cate01;                        // 일반정보 탭의 분류정보
    private CCombo combo_cate02;
    private CCombo combo_member;                        // 담당자 정보 탭의 담당자 정보
    private CCombo combo_call;

    private Button btn_call_search;
    private Button btn_fax;
    private Button btn_email;
    private Text txt_guest_name;

    // 메모관련 탭관리
    private CTabFolder right_up_tab;
    private CTabFolder right_down_tab;

    private Button btn_memo_submit;
    private Button btn_sale2;

     private Text[] arr_text;
     private Button[] arr_call_btn;
     private Composite[] arr_radio_comp;
     private CCombo[] arr_combo;

    private Text txt_note;

    private CTabFolder note_tab;
    private Text txt_home_post_code;
    private Text txt_home_post_addr;
    private Text txt_home_post_desc;
    private Text txt_office_post_code;
    private Text txt_office_post_addr;
    private Text txt_office_post_desc;

    private String cate_01_old = "";
    private String cate_02_old = "";
    private String phone_num_old = "";
    private String mobile_num_old = "";
    private String guest_note_old = "";

    /******************************************************************
                         캠핑장 상태 관리 START
     *******************************************************************/
    private CCombo combo_camp;
    private Composite camp_status_grp;
    private Text txt_admin_memo;

    /******************************************************************
                            예약하기 관련 START
     *******************************************************************/
    private Button btn_resv_submit;

    private Text txt_alarm;
    private Button btn_alarm;
    private Button btn_day;
    private Text txt_resv_man;
    private Text txt_resv_day;

    private Button btn_resv_call;
    private Button btn_resv_common;
    private Button btn_resv_sms;
    private CCombo phone_resv_combo;
    private CCombo hour_combo;
    private CCombo alarm_combo;

    private Button btn_common;
    private Button btn_exe;
    private Composite memo_gubun_comp;

    /*******************************************************************
                                상담내역 영역 BEGIN
     *******************************************************************/
    private Composite memo_exe_comp;
    private Text text_memo;

    private TableViewer memo_viewer;
    /**
     * Starts as an empty list rather than null, so it can be read before any memo has been loaded.
     */
    private ArrayList<MemoInfo> memo_list = new ArrayList<MemoInfo>(); // 상담내역 목록 관리를 위해
    private int memo_total_count = 0;
    private CCombo memo_page_combo;
    private int memo_per_page;
    private int memo_cur_page;

    private CLabel memo_count_label;
    private Button memo_prev_btn;
    private Button memo_next_btn;

    /*******************************************
     메모탭 1,2레벸의 SashForm 관련 필드값
     *******************************************/
    private CTabFolder list_tab;

    private Composite memo_right_panel;            // 메모 우측판넬에서 Stack 사용위해..
    private StackLayout memo_stack;                // 스택사용위해
    private Composite memo_common_stack;
    private Composite memo_exe_stack;

    /*******************************************
     활동관리 영역 관리위한 필드값
     *******************************************/
    private CTabFolder exe_sub_tab;

    private Text txt_m_name;            // 활동이름
    private CCombo combo_m_gubun;       // 활동구분 콤보
    private Text txt_m_memo;            // 활동메모

    /*******************************************
     활동관리 영역 관리위한 필드값
     *******************************************/
    private Text txt_x_name;            // 활동이름
    private CCombo combo_x_gubun;       // 활동구분 콤보
    private Composite comp_m_exe_comp;  // 내역관리 영역의 메모컴포짓, stack 관리를 위해
    private Text txt_x_comment;         // 검색조건의 타이틀
    private Text txt_x_memo;            // 활동메모

    private TableViewer history_viewer;
    private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();

    /*******************************************************************
                            주문내역 영역관리 START
     *******************************************************************/
    // 구매가능 상품
    private TableViewer goods_viewer;
    private ArrayList<SaleInfo> goods_list = new ArrayList<SaleInfo>();        // 주문상품 정보위해,
    private CCombo combo_goods_opt1;
    private CCombo combo_goods_opt2;

    // 회원구매
    private Text txt_goods_name;
    private Text txt_goods_count;
    private Text txt_goods_price;

    private Text txt_delivery_name;
    private Text txt_order_post_code;
    private Text txt_order_post_addr;
    private Text txt_order_post_desc;
    private Text txt_order_delivery_memo;
    private CCombo combo_pay_method;                         // 결제방법
    private Text txt_pay_name;                               // 송금자명
    private Text txt_pay_bank;
    private Text txt_order_memo;

    /*******************************************************************
                                주문내역 영역 BEGIN
     *******************************************************************/
    private TableViewer order_viewer;
    private ArrayList<OrderInfo> order_list = new ArrayList<OrderInfo>(); // 주문내역 목록 관리를 위해
    private int order_total_count = 0;
    private CCombo order_page_combo;
    private int order_per_page;
    private int order_cur_page;

    private CLabel order_count_label;
    private Button order_prev_btn;
    private Button order_next_btn;

    /*******************************************************************
                                   영업내역
     *******************************************************************/
    private CTabFolder order_sub_tab;

    private TableViewer sale_viewer;
    private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();        // 주문상품 정보위해,

    // 주문정보
    private Text txt_order_no;
    private Text txt_total_price;
    private CLabel label_order_date;

    // 배송정보
    private Text txt_sale_delivery_name;
    private Text txt_sale_post_code;
    private Text txt_sale_post_addr;
    private Text txt_sale_post_desc;
    private Text txt_sale_delivery_memo;
    private Text txt_sale_memo;
    private Button btn_post_delivery;
    private Button btn_addr_change_delivery;

    // 배송현황
    private Text txt_delivery_office;
    private Text txt_delivery_no;
    private Text txt_back_no;
    private Composite delivery_status_panel;
    private CCombo order_status_combo;

    // 결제정보
    private CCombo sale_pay_method;                          // 결제방법
    private Text txt_sale_name;                               // 송금자명
    private Text txt_sale_bank;
    private Text txt_pay_date;
    private Text txt_payback_date;

    private TableViewer order_history_viewer;
    private ArrayList<OrderHistory> order_history_list = new ArrayList<OrderHistory>();

    private GoodsInfo last_choice_info;

    private String[] arr_camp_status;
    private long sms_cash = 0;

    /*******************************************************************
    선정한 캠핑장의 현재 상태정보 저장
     *******************************************************************/
    private String camp_status_old = "";

    /**
     * 간편전송 컨텐츠 추가기능
     */
    private Text txt_sms_contents;
    private Text txt_sms_recv;
    private Text txt_sms_use;
    private Text txt_sms_cash;
    private Composite phone_comp;
    private ArrayList<ResvInfo> fast_list = new ArrayList<ResvInfo>();
    private CCombo combo_sms_fast;
    /**
     * 통화내역 관리영역
     */
    private CCombo call_page_combo;
    private int call_per_page;
    private int call_cur_page;
    private CLabel call_count_label;

    private Button call_prev_btn;
    private Button call_next_btn;
    private TableViewer call_viewer;
    private int call_total_count;
    private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();

    /**
     * 알림내역 관리영역
     */
    private CCombo alarm_page_combo;
    private int alarm_per_page;
    private int alarm_cur_page;
    private CLabel alarm_count_label;
    private Button alarm_prev_btn;
    private Button alarm_next_btn;
    private TableViewer alarm_viewer;
    private int alarm_total_count;
    private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();

    /**
     * 발신번호 관련 관리영역
     */
    private CCombo combo_send_number;

    private SashForm main_sash;
    private SashForm up_sash;
    private SashForm memo_sash;
    private CLabel label_pay_bank;
    private CLabel label_pay_name;
    private CLabel label_sale_bank;
    private CLabel label_sale_name;

    private ArrayList<Text> text_list = new ArrayList<Text>();
    private ArrayList<Composite> radio_list = new ArrayList<Composite>();
    private ArrayList<CCombo> combo_list = new ArrayList<CCombo>();
    private ArrayList<Button> call_btn_list = new ArrayList<Button>();
    private Menu memo_del_menu;
    private Menu alarm_del_menu;
    private Text txt_alarm_list_name;
    private Text txt_alarm_list_gubun;
    private Text txt_alarm_list_phone;
    private Text txt_list_resv_day;
    private CCombo hour_list_combo;
    private Text txt_alarm_list_memo;
    private Text txt_call_list_name;
    private Text txt_call_list_phone;
    private Text txt_call_list_member;
    private Text txt_call_list_status;
    private Text txt_call_list_type;
    private Text txt_call_list_time;
    private Text txt_call_list_file;
    private Button btn_call_list_save;
    private Menu goods_del_menu;

    public OfficeDialog(IOfficeParent opener, ColumnGroup column_group, Hashtable<String, CodeInfo> code_hash, CategoryInfo guest_cate, String[] arr_member, String member_name) {
        this.opener = opener;

        // 리스트 데이터 관리위해..
        this.guest_cate = guest_cate;
        this.arr_member = arr_member;
        this.member_name = member_name;

        this.column_group = column_group;
        this.code_hash = code_hash;

        // 상담내역 관련
        this.memo_per_page = 5;
        this.memo_cur_page = 1;

        // 주문내역 관련
        this.order_per_page = 5;
        this.order_cur_page = 1;

        // 통화내역 관련
        this.call_per_page = 5;
        this.call_cur_page = 1;

        // 알림내역 관련
        this.alarm_per_page = 5;
        this.alarm_cur_page = 1;
    }

    /**
     * 사용하지 않는 컬럼리스트를 한번에 삭제하지 위해서
     */
    private void checkList() {
        // The two address columns are always dropped here, even when their use_yn is "Y". Every
        // other column is kept only when use_yn is exactly "Y", and the original order is
        // preserved.
        ArrayList<ColumnInfo> all_list = this.column_group.getColumn_list();
        ArrayList<ColumnInfo> tmp_list = new ArrayList<ColumnInfo>();

        // This local array shadows the field of the same name. Only tmp_list is carried over to
        // the field below.
        ColumnInfo[] arr_column;
        if (!all_list.isEmpty()) {
            arr_column = new ColumnInfo[all_list.size()];
            all_list.toArray(arr_column);
            for (int zz = 0; zz < arr_column.length; zz++) {
                if ("home_addr".equals(arr_column[zz].getColumn_name())
                        || "office_addr".equals(arr_column[zz].getColumn_name())) {
                    continue;
                }
                // 사용하지 않는 리스트는 넣지 않음
                if ("Y".equals(arr_column[zz].getUse_yn())) {
                    tmp_list.add(arr_column[zz]);
                }
            }
        }

        // When no column survives the filter, the field is left as it was, which is null on the
        // first call.
        if (!tmp_list.isEmpty()) {
            this.arr_column = new ColumnInfo[tmp_list.size()];
            tmp_list.toArray(this.arr_column);
        }
    }

    /**
     * The parent must be a Shell, or the casts below throw ClassCastException.
     */
    public void createPartControl(Composite parent_comp) {
        ((Shell) parent_comp).setImage(this.getImage("icon/icon.png"));
        ((Shell) parent_comp).setText("[\uace0\uac1d\uad00\ub9ac]");
        office_shell = (Shell) parent_comp;
        office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // Fills arr_column before any panel is built.
        checkList();            // 사용하지 않는 컬럼을 삭제하기 위해, addr는 제외해야함

        GridLayout top_layout = new GridLayout();
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom      = 0;
        top_layout.marginHeight      = 0;
        top_layout.marginLeft        = 0;
        top_layout.marginRight       = 0;
        top_layout.marginTop         = 0;
        top_layout.marginWidth       = 0;
        top_layout.verticalSpacing   = 0;
        top_layout.numColumns = 1;

        // One column with three rows: main_panel takes all spare space, line_panel is a 1-pixel
        // dark separator, and button_panel is fixed at 45 pixels.
        parent_comp.setLayout(top_layout);
        Composite main_panel = new Composite(parent_comp, SWT.NONE);
        Composite line_panel = new Composite(parent_comp, SWT.NONE);
        Composite button_panel = new Composite(parent_comp, SWT.NONE);

        GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
        line_gd.heightHint = 1;

        GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
        bottom_gd.heightHint = 45;

        GridData main_gd = new GridData(SWT.FILL, SWT.FILL, true, true);

        main_panel.setLayoutData(main_gd);
        line_panel.setLayoutData(line_gd);
        button_panel.setLayoutData(bottom_gd);

        createMainPanel(main_panel);

        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        createButtonPanel(button_panel);

        // Camp status is refreshed only when a customer is already set and that customer has a
        // positive camp index.
        if (this.office_info != null && this.office_info.getCamp_idx() > 0){
            this.refreshCampStatus();
        }
        // Runs last, after every panel and widget has been created.
        setValue();
    } // End of createPartControl(Composite parent)

    /*******************************************************************
                                    메인 판넬 BEGIN
     *******************************************************************/
    private void createMainPanel(Composite composite) {
        // A FillLayout makes the single Form below fill the whole composite.
        composite.setLayout(new FillLayout());
        GridLayout top_layout = new GridLayout();
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom      = 0;
        top_layout.marginHeight      = 0;
        top_layout.marginLeft        = 0;
        top_layout.marginRight       = 0;
        top_layout.marginTop         = 0;
        top_layout.marginWidth       = 0;
        top_layout.verticalSpacing   = 0;
        top_layout.numColumns = 1;

        toolkit = new FormToolkit(composite.getDisplay());
        form = toolkit.createForm(composite);

        // The same GridLayout instance is applied to the form body and to main_comp, so changing
        // one of its fields affects both.
        form.getBody().setLayout(top_layout);

        Composite main_comp = toolkit.createComposite(form.getBody());
        GridData main_gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        main_comp.setLayoutData(main_gd);

        main_comp.setLayout(top_layout);
        // Any exception while the panels are built is printed and swallowed. Whatever was created
        // up to that point stays on screen.
        try {
            main_sash = new SashForm(main_comp, SWT.VERTICAL | SWT.SMOOTH);
            main_sash.setLayout(new GridLayout());
            main_sash.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));
            Composite up_comp = new Composite(main_sash, SWT.NONE);
            Composite down_comp = new Composite(main_sash, SWT.NONE);

            GridData up_gd = new GridData(SWT.FILL, SWT.FILL, true, true);
            up_comp.setLayoutData(up_gd);

            // 업무영역 판넬 표시
            displayDevide(up_comp);

            // 하단 목록
            down_comp.setLayout(new GridLayout());
            down_comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));
            TableUtil.colorWhiteGray(down_comp);

            Composite down_sub_comp = new Composite(down_comp, SWT.NONE);
            down_sub_comp.setLayout(new GridLayout());
            down_sub_comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));
            TableUtil.colorWhiteGray(down_sub_comp);

            displayListPanel(down_sub_comp);

            // Default split is 70/30 between the upper work area and the lower list tabs. The
            // saved ratio is used only when it is non-null and its first two entries are positive.
            int[] sash_rate = {70, 30};
            if (this.opener.getNoteMain().office_rate != null
                    && this.opener.getNoteMain().office_rate[0] > 0
                    && this.opener.getNoteMain().office_rate[1] > 0) {
                sash_rate = this.opener.getNoteMain().office_rate;
            }
            // SashForm.setWeights needs exactly one weight per child, which is two here, and
            // throws IllegalArgumentException otherwise.
            main_sash.setWeights(sash_rate);

            main_sash.setBackground(main_sash.getDisplay().getSystemColor(
                    SWT.COLOR_WIDGET_BACKGROUND));
        } catch (Exception e1) {
            System.out.println("err:" + e1);
        }

    }

    /**********************************************
     판넬 표시만을 위한 함수
     **********************************************/
    private void displayListPanel(Composite composite) {
        System.out.println("displayListPanel 00");

        // Tabs are added in a fixed order: memo, call, reservation, order. listTabChanged relies
        // on these indexes 0 to 3.
        list_tab = new CTabFolder(composite, SWT.NONE);
        GridData gd_tab = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd_tab.horizontalSpan = 2;
        list_tab.setLayoutData(gd_tab);
        list_tab.setTabHeight(25);
        list_tab.setSimple(false);
        list_tab.setBorderVisible(false);

        int colorCount = 3;
        Color[] colors = new Color[colorCount];
        colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
        colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
        colors[2] = colors[0];

        // Gradient stops for the three colors. colors[0] is at 0%, colors[1] at 4% and colors[2]
        // at 60%, and the rest of the tab is filled with the last color. The array must hold
        // colors.length - 1 ascending values.
        int[] percents = new int[colorCount - 1];
        percents[0] = 4;
        percents[1] = 60;

        /*
         탭 색상값 변경, true는 세로 방향 그라데이션
          0: 시작
          1: 중간
          2: 끝
         */
        list_tab.setSelectionBackground(colors, percents, true);
        list_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
        TableUtil.colorWhiteGray(list_tab);
        list_tab.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                listTabChanged();
            }
        });

        System.out.println("displayListPanel 01");

        // This one GridData object is passed to the call, reservation and order composites.
        GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);

        // 목록탭의 상담내역 판넬 적용
        CTabItem memo_list_item = new CTabItem(list_tab, SWT.NONE);
        memo_list_item.setText("\uc0c1\ub2f4\ub0b4\uc5ed");

        Composite memo_list_comp = new Composite(list_tab, SWT.NONE);

        // 업무내역 목록판넬
        createMemoListPanel(memo_list_comp);
        memo_list_item.setControl(memo_list_comp);

        System.out.println("displayListPanel 02");

        // 목록탭의 통화내역 판넬 적용
        CTabItem call_list_item = new CTabItem(list_tab, SWT.NONE);
        call_list_item.setText("\ud1b5\ud654\ub0b4\uc5ed");

        Composite call_list_comp = new Composite(list_tab, SWT.NONE);
        call_list_comp.setLayoutData(gd_table);
        createCallListPanel(call_list_comp);

        call_list_item.setControl(call_list_comp);

        // 목록탭의 예약내역 판넬 적용
        CTabItem resv_list_item = new CTabItem(list_tab, SWT.NONE);
        resv_list_item.setText("\uc608\uc57d\ub0b4\uc5ed");

        Composite resv_list_comp = new Composite(list_tab, SWT.NONE);
        resv_list_comp.setLayoutData(gd_table);
        createResvListPanel(resv_list_comp);

        resv_list_item.setControl(resv_list_comp);

        // 목록탭의 주문내역 판넬 적용
        CTabItem order_list_item = new CTabItem(list_tab, SWT.NONE);
        order_list_item.setText("\uc8fc\ubb38\ub0b4\uc5ed");

        Composite order_list_comp = new Composite(list_tab, SWT.NONE);
        order_list_comp.setLayoutData(gd_table);
        createOrderListPanel(order_list_comp);

        order_list_item.setControl(order_list_comp);

        System.out.println("displayListPanel 03");
        // A programmatic setSelection does not send a SelectionEvent, so listTabChanged is not
        // called here and no list is loaded yet.
        list_tab.setSelection( 0);
    }

    /**********************************************
     탭값의 변화를 위해
     **********************************************/
    private void listTabChanged() {
        System.out.println("listTabChanged!!!!!");
        int num = list_tab.getSelectionIndex();
        if( num==0) {
            getMemoListFromThread();
            memoSubTabClear();
        }
        else if( num==1){
            getCallListFromThread();
            callSubTabClear();
        }
        else if( num==2){
            getAlarmListFromThread();
            alarmSubTabClear();
        }
        else if( num==3){
            getOrderListFromThread();
            orderSubTabClear();
        }
    }

    /**
     *******************************************
     상담내역 하단 영역 기능 BEGIN
     *******************************************
     */
    private void createMemoListPanel(Composite main_comp) {
        // All margins and spacing are zero, so the sash fills the tab edge to edge.
        GridLayout top_layout = new GridLayout();
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom      = 0;
        top_layout.marginHeight      = 0;
        top_layout.marginLeft        = 0;
        top_layout.marginRight       = 0;
        top_layout.marginTop         = 0;
        top_layout.marginWidth       = 0;
        top_layout.verticalSpacing   = 0;
        top_layout.numColumns = 1;

        main_comp.setLayout(top_layout);

        GridData main_gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        main_comp.setLayoutData(main_gd);
        TableUtil.colorWhiteGray(main_comp);

        // 분할판넬 정의, left, right
        memo_sash = new SashForm (main_comp, SWT.HORIZONTAL| SWT.SMOOTH);
        memo_sash.setLayout(top_layout);
        memo_sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        memo_sash.setBackground(memo_sash.getDisplay().getSystemColor(
                SWT.COLOR_WIDGET_BACKGROUND));

        Composite memo_left_comp = new Composite(memo_sash, SWT.NONE);
        createMemoListLeft(memo_left_comp);

        Composite memo_right_comp = new Composite(memo_sash, SWT.NONE);
        createMemoListRight(memo_right_comp);

        // Default split is 55/45. The saved office_down_rate is used only under the same non-null
        // and positive-entries check as the upper sash.
        int[] sash_rate = {55, 45};
        if( this.opener.getNoteMain().office_down_rate!=null
                && this.opener.getNoteMain().office_down_rate[0] > 0
                && this.opener.getNoteMain().office_down_rate[1] > 0) {
            sash_rate = this.opener.getNoteMain().office_down_rate;
        }
        memo_sash.setWeights(sash_rate);
    }

    /**
     상담내역 오른쪽 판넬; 업무메모
     **/
    private void createMemoListRight(Composite main_comp) {
        GridLayout top_layout = new GridLayout();
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom      = 0;
        top_layout.marginHeight      = 0;
        top_layout.marginLeft        = 0;
        top_layout.marginRight       = 0;
        top_layout.marginTop         = 0;
        top_layout.marginWidth       = 0;
        top_layout.verticalSpacing   = 0;
        top_layout.numColumns = 1;

        main_comp.setLayout(top_layout);

        GridData main_gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        main_comp.setLayoutData(main_gd);
        TableUtil.colorWhiteGray(main_comp);

        // 업무내역 시작
        // 하단 오른쪽 판넬; 업무메모
        memo_right_panel = new Composite(main_comp, SWT.NONE);
        TableUtil.colorWhiteGray(main_comp);

        // Only the StackLayout topControl is visible. Both stack pages are created below, and
        // refreshMemoLayout then chooses which one is shown.
        memo_stack = new StackLayout();
        memo_right_panel.setLayout( memo_stack);
        memo_right_panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // 상담영역(공통화면)
        memo_common_stack = new Composite(memo_right_panel, SWT.NONE);
        createMemoCommonData(memo_common_stack);

        // 업무이력(활동관리) 영역 판넬
        memo_exe_stack = new Composite(memo_right_panel, SWT.NONE);
        // Must run before refreshMemoLayout("exe") or memoSubTabClear is used, because those use
        // exe_sub_tab and the txt_m_ and combo_m_ fields.
        createMemoExeTab(memo_exe_stack);

        // Starts on the common page. The activity page is shown only after an explicit "exe"
        // request.
        this.refreshMemoLayout("common");
    }

    // "exe"이면 활동관리 화면, 그 밖에는 공통화면을 표시한다.
    private void refreshMemoLayout(String req_data) {
        if( "exe".equals(req_data)){
            memo_stack.topControl = memo_exe_stack;
            exe_sub_tab.setSelection(0);
        }
        else {
            memo_stack.topControl = memo_common_stack;
        }

        try {
            // Changing topControl has no visible effect until the parent is laid out again.
            memo_right_panel.layout();
        } catch (Exception e3) {
            System.out.println("CallLogDialog 6 e3:" + e3);
        }
    }

    // 서브 컴포짓의 데이터들 클리어를 위해
    private void memoSubTabClear() {
        memo_stack.topControl = memo_common_stack;

        try {
            memo_right_panel.layout();
        } catch (Exception e3) {
            System.out.println("CallLogDialog 6 e3:" + e3);
        }

        txt_m_name.setText("");
        txt_m_memo.setText("");
        // Selects the first activity type. On an empty combo this selects nothing.
        combo_m_gubun.select( 0);
    }
}
