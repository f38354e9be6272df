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
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import java.net.URLEncoder;
import java.util.Iterator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.MenuItem;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.Base64Encoder;
import java.io.FileOutputStream;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.graphics.Rectangle;
import java.io.File;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Group;
import kr.ralnerex.util.HttpUtil;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Customer window built into the Shell passed to createPartControl. Nothing is created in the
 * constructor, so every widget field stays null until createPartControl has run.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh{
    private FormToolkit toolkit;
    private Form form;
	/**
	 * Cache of images loaded relative to this class.
	 */
    private ImageRegistry imageRegistry = new ImageRegistry();

    private IOfficeParent opener = null;

    private CategoryInfo guest_cate = null;                         // 고객의 분류정보 저장

    private OfficeInfo office_info = null;                          // 고객기본정보 저장하기 위해
    private CallInfo call_info = null;                              // 마지막으로 수신한 전화의 콜정보

    private String member_name = null;
    private String[] arr_member;                             // 회원명 보여주기 위해
	/**
	 * Code values by key. displayLeft reads camp_status from here.
	 */
    private Hashtable<String, CodeInfo> code_hash = null;           // 코드정보
    private ColumnGroup column_group = null;
    private ColumnInfo[] arr_column;

    private Text txt_man_phone;
    private Text txt_man_mobile;

    private Label photo = null;                               // 썸네일 표현을 위해
    private Menu photo_menu;                                 // 팝업메뉴 만들기 위해
    private Menu photo_no_menu;                              // 팝업메뉴 만들기 위해
    private Button btn_guest_save;
    private Button btn_guest_print;

    private Shell office_shell = null;

    private CCombo combo_cate01 = null;                        // 일반정보 탭의 분류정보
    private CCombo combo_cate02 = null;
    private CCombo combo_member;                        // 담당자 정보 탭의 담당자 정보
    private CCombo combo_call;

    private Button btn_call_search;
    private Button btn_fax;
    private Button btn_email = null;
    private Text txt_guest_name;

    // 메모관련 탭관리
    private CTabFolder right_up_tab;
    private CTabFolder right_down_tab;

    private Button btn_memo_submit = null;
    private Button btn_sale2 = null;

	/**
	 * Snapshot of text_list, taken at the end of displayLeft. arr_call_btn, arr_radio_comp and
	 * arr_combo follow the same rule with their lists.
	 */
     private Text[] arr_text = null;
     private Button[] arr_call_btn = null;
     private Composite[] arr_radio_comp = null;
     private CCombo[] arr_combo = null;

    private Text txt_note;

    private CTabFolder note_tab;
    private Text txt_home_post_code = null;
    private Text txt_home_post_addr = null;
    private Text txt_home_post_desc = null;
    private Text txt_office_post_code = null;
    private Text txt_office_post_addr = null;
    private Text txt_office_post_desc = null;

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

    private Text txt_alarm = null;
    private Button btn_alarm = null;
    private Button btn_day;
    private Text txt_resv_man = null;
    private Text txt_resv_day = null;

    private Button btn_resv_call = null;
    private Button btn_resv_common = null;
    private Button btn_resv_sms = null;
    private CCombo phone_resv_combo = null;
    private CCombo hour_combo = null;
    private CCombo alarm_combo = null;

    private Button btn_common = null;
    private Button btn_exe = null;
    private Composite memo_gubun_comp = null;

    /*******************************************************************
                                상담내역 영역 BEGIN
     *******************************************************************/
    private Composite memo_exe_comp = null;
    private Text text_memo = null;

    private TableViewer memo_viewer = null;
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
    private CTabFolder list_tab = null;

    private Composite memo_right_panel;            // 메모 우측판넬에서 Stack 사용위해..
    private StackLayout memo_stack;                // 스택사용위해
    private Composite memo_common_stack;
    private Composite memo_exe_stack;

    /*******************************************
     활동관리 영역 관리위한 필드값
     *******************************************/
    private CTabFolder exe_sub_tab = null;

    private Text txt_m_name = null;            // 활동이름
    private CCombo combo_m_gubun = null;       // 활동구분 콤보
    private Text txt_m_memo = null;            // 활동메모

    /*******************************************
     활동관리 영역 관리위한 필드값
     *******************************************/
    private Text txt_x_name = null;            // 활동이름
    private CCombo combo_x_gubun = null;       // 활동구분 콤보
    private Composite comp_m_exe_comp = null;  // 내역관리 영역의 메모컴포짓, stack 관리를 위해
    private Text txt_x_comment = null;         // 검색조건의 타이틀
    private Text txt_x_memo = null;            // 활동메모

    private TableViewer history_viewer = null;
    private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();

    /*******************************************************************
                            주문내역 영역관리 START
     *******************************************************************/
    // 구매가능 상품
    private TableViewer goods_viewer = null;
    private ArrayList<SaleInfo> goods_list = new ArrayList<SaleInfo>();        // 주문상품 정보위해,
    private CCombo combo_goods_opt1 = null;
    private CCombo combo_goods_opt2 = null;

    // 회원구매
    private Text txt_goods_name = null;
    private Text txt_goods_count = null;
    private Text txt_goods_price = null;

    private Text txt_delivery_name = null;
    private Text txt_order_post_code = null;
    private Text txt_order_post_addr = null;
    private Text txt_order_post_desc = null;
    private Text txt_order_delivery_memo = null;
    private CCombo combo_pay_method;                         // 결제방법
    private Text txt_pay_name = null;                               // 송금자명
    private Text txt_pay_bank = null;
    private Text txt_order_memo = null;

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
    private Text txt_sale_post_code = null;
    private Text txt_sale_post_addr = null;
    private Text txt_sale_post_desc = null;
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

    private GoodsInfo last_choice_info = null;

    private String[] arr_camp_status = null;
    private long sms_cash = 0;

    /*******************************************************************
    선정한 캠핑장의 현재 상태정보 저장
     *******************************************************************/
    private String camp_status_old = "";

    /**
     * 간편전송 컨텐츠 추가기능
     */
    private Text txt_sms_contents = null;
    private Text txt_sms_recv = null;
    private Text txt_sms_use;
    private Text txt_sms_cash;
    private Composite phone_comp = null;
    private ArrayList<ResvInfo> fast_list = new ArrayList<ResvInfo>();
    private CCombo combo_sms_fast;
    /**
     * 통화내역 관리영역
     */
    private CCombo call_page_combo;
    private int call_per_page;
	/**
	 * Starts from 1, and changing the page size resets it to 1.
	 */
    private int call_cur_page;
    private CLabel call_count_label;

    private Button call_prev_btn;
    private Button call_next_btn;
    private TableViewer call_viewer;
	/**
	 * Sent back to the server as total_count with each request.
	 */
    private int call_total_count;
    private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();

    /**
     * 알림내역 관리영역
     */
    private CCombo alarm_page_combo;
    private int alarm_per_page;
    private int alarm_cur_page;
    private CLabel alarm_count_label = null;
    private Button alarm_prev_btn = null;
    private Button alarm_next_btn = null;
    private TableViewer alarm_viewer = null;
    private int alarm_total_count = 0;
    private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();

    /**
     * 발신번호 관련 관리영역
     */
    private CCombo combo_send_number = null;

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
        composite.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                toolkit.dispose();
            }
        });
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

	private void createMemoCommonData(Composite main_comp) {

		// 메모 공통영역인 경우

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;

		// Five columns hold the label, name field, label, combo and button, and the memo field
		// below spans all five.
		top_layout.numColumns = 5;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);

		txt_m_name = new Text(main_comp, SWT.BORDER);
		// Whenever event 15 reaches this field, TableUtil.setImeModeKr is called on its shell. The
		// same listener is repeated on each text field.
		txt_m_name.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_m_name.setLayoutData(gd_txt);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);

		combo_m_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_m_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String gubun_status = "";
		// code_hash must be filled before this area is built, since it starts as null. A missing
		// memo_gubun entry passes an empty string, and a null token array leaves the combo empty.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) gubun_status = gubun_status_code.getCode_value();
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			combo_m_gubun.setItems(arr_gubun);
		}

		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoCommonButtonPressed();
			}
		});

		// Memo
		txt_m_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_m_memo.setLayoutData(gd_memo);
		txt_m_memo.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_memo.getShell());
			}
		});
	}

	private void createMemoExeTab(Composite main_comp) {

		// 메모 처리 탭영역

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

		exe_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		exe_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		exe_sub_tab.setTabHeight(22);
		exe_sub_tab.setBorderVisible(false);
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		colors[2] = colors[0];
		// percents needs one entry fewer than colors. The vertical gradient runs from colors[0] at
		// the top to colors[1] at 4% and back to colors[0] at 60%, which then fills the rest.
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		exe_sub_tab.setSelectionBackground(colors, percents, true);
		exe_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(33));
		exe_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exeSubTabChanged();
			}
		});

		// Tab order matters: exeSubTabChanged treats index 1 as the history tab.
		CTabItem default_item = new CTabItem(exe_sub_tab, SWT.NONE);
		default_item.setText("처리상담");
		Composite default_comp = new Composite(exe_sub_tab, SWT.NONE);
		createMemoExeData(default_comp);
		default_item.setControl(default_comp);

		CTabItem detail_item = new CTabItem(exe_sub_tab, SWT.NONE);
		detail_item.setText("처리이력");
		Composite detail_comp = new Composite(exe_sub_tab, SWT.NONE);
		createMemoExeList(detail_comp);
		detail_item.setControl(detail_comp);

		exe_sub_tab.setSelection(0);
	}

	private void exeSubTabChanged() {

		System.out.println("exeSubTabChanged");

		MemoInfo one_info = null;
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof MemoInfo) one_info = (MemoInfo) obj;
		}
		System.out.println("one_info:" + one_info);
		// History is fetched only when a memo is selected in memo_viewer and the second tab (처리이력)
		// is showing. Otherwise the table keeps what it had.
		if (one_info != null && exe_sub_tab.getSelectionIndex() == 1) {
			changeHistoryList(one_info.getMemo_idx());
		}
	}

	private void createMemoExeList(Composite list_comp) {

		// 메모 history영역인 경우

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
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(list_comp);

		// 중간화면 ******************************************************************************************
		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setLayoutData(gd_both);
		history_viewer = new TableViewer(table);

		history_viewer.getTable().setHeaderVisible(true);
		history_viewer.getTable().setLinesVisible(true);
		// TableColumnLayout is set on main_comp, which holds only the table, so the column weights
		// share the table's width.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = { "날짜", "상담자", "처리", "코멘트" };
		int[] arr_align = { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		// These are weights, not pixels. Of the 440 total, 날짜 gets 100/440, about 23% of the
		// width.
		int[] arr_width = { 100, 80, 80, 180 };
		for (int ii = 0; ii < arr_name.length; ii++) {
			// table column 1개 생성
			TableColumn tableColumn = new TableColumn(history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		history_viewer.setLabelProvider(new MemoHistoryProvider());
		history_viewer.setContentProvider(new ArrayContentProvider());
	}

	private void changeHistoryList(long memo_idx) {
		// An index of 0 or below means no memo is set, so no request is made and the history table
		// is emptied.
		if (memo_idx > 0) {
			// The body starts with '&', so memo 42 is sent as "&memo_idx=42".
			String param = "&memo_idx=" + memo_idx;
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_history.jsp";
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
				conn = (HttpURLConnection) url.openConnection();
				// Reading may wait up to 10 seconds and connecting up to 5.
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
				// The request body is closed before getResponseCode so the POST is sent. bw is set
				// to null so the finally block does not close it again.
				bw.close();
				bw = null;
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					// read returns -1 at end of stream. Each pass appends at most 8192 bytes.
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();

				rtn_data =  new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null) bis.close();
				} catch (Exception ex) {
				}
				try {
					if (baos != null) baos.close();
				} catch (Exception ex) {
				}
				try {
					if (bw != null) bw.close();
				} catch (Exception ex) {
				}
			}
			parseHistoryList(rtn_data);
		} else {
			try {
				history_list.clear();
				history_viewer.setInput(null);
			} catch (Exception e2) {
				System.out.println("history_viewer:" + e2);
			}
		}
	}

	private void parseHistoryList(String xml_data) {

		// The list is emptied first, so input without history_info tags leaves it empty and the
		// viewer shows nothing.
		history_list.clear();

		MemoHistory one_info = null;
		long zz = 0;

		if (xml_data.indexOf("history_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;

			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			// This outer loop always runs exactly once. The inner loop only ends when no further
			// <history_info> tag is found, and the break follows it.
			while (true) {
				w_blan = true;
				while (w_blan) {
					cur_num = xml_data.indexOf("<history_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}

					// Moving the search start past the current match lets the next indexOf find
					// the following <history_info>. Any step of at least one character works, and
					// 8 still lands inside the 14-character tag.
					begin_num = cur_num + 8;

					one_info = new MemoHistory();

					// A missing or non-numeric exe_idx or memo_idx is stored as 0 instead of
					// stopping the parse.
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception tmp_e) {
					}
					one_info.setExe_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception tmp_e) {
					}
					one_info.setMemo_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
					one_info.setReq_date(tmp_str);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
					one_info.setMemo_exe(tmp_str);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "comment");
					one_info.setComment(tmp_str);

					history_list.add(one_info);
				}
				break;
			}
		}

		// display갱신

		try {
			// office_shell must be set before a history refresh, since it starts as null.
			Display tmp_display = office_shell.getDisplay();
			// With no live display the list is still filled, but the viewer keeps showing its
			// previous rows.
			if (tmp_display == null || tmp_display.isDisposed() == true) return;
			// The runnable reads history_list when it runs, so a clear or refill that happens
			// before then is what the table shows.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						if (!history_list.isEmpty()) {
							Object[] arr_data = history_list.toArray();
							history_viewer.setInput(arr_data);
						} else {
							history_viewer.setInput(null);
						}
						// Each refresh sets column 0 one pixel narrower, and this width change
						// makes the table resize its columns after the new input.
						TableColumn one_column = history_viewer.getTable().getColumn(0);
						one_column.setWidth(one_column.getWidth() - 1);
					} catch (Exception ex){}
				}
			});
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
	}

	private void createMemoExeData(Composite main_comp) {

		// 메모 Data영역인 경우

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;

		top_layout.numColumns = 5;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);

		txt_x_name = new Text(main_comp, SWT.BORDER);
		txt_x_name.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_x_name.setLayoutData(gd_txt);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);

		combo_x_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_x_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String gubun_status = "";
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) gubun_status = gubun_status_code.getCode_value();
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			combo_x_gubun.setItems(arr_gubun);
		}

		// 수정 버튼
		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoExeButtonPressed();
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 처리 ");
		TableUtil.colorWhiteGray(dummy_label);

		comp_m_exe_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		// Span 4 fills the columns to the right of the label in the five-column grid. The same
		// GridData is also given to txt_x_comment.
		gd_exe.horizontalSpan = 4;
		comp_m_exe_comp.setLayoutData(gd_exe);
		comp_m_exe_comp.setLayout(new RowLayout());
		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null) exe_status = exe_status_code.getCode_value();
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		// The radio buttons share comp_m_exe_comp as their parent, so selecting one clears the
		// others. A missing memo_exe entry or a null token array gives no buttons.
		for (int zz = 0; (arr_exe != null && zz < arr_exe.length); zz++) {
			Button btn_add = new Button(comp_m_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(comp_m_exe_comp);

		// 코멘트
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("코멘트");
		TableUtil.colorWhiteGray(dummy_label);

		txt_x_comment = new Text(main_comp, SWT.BORDER);
		txt_x_comment.setLayoutData(gd_exe);
		txt_x_comment.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_comment.getShell());
			}
		});

		// Memo
		txt_x_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_x_memo.setLayoutData(gd_memo);
		txt_x_memo.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_memo.getShell());
			}
		});
	}

	
	
	/**
	 * 메모 실행 버튼 클릭
	 */
	private void memoExeButtonPressed(){
		MemoInfo one_info = null;

		ISelection selection = memo_viewer.getSelection();
		if(selection != null && !selection.isEmpty()){
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof MemoInfo){
				one_info = (MemoInfo) obj;
			}
		}
		
		if(one_info == null){
			alertMessage("선택상담내역을 확인해주세요.");
			return;
		}
		
		String m_comment = txt_x_comment.getText().trim();
		if("".equals(m_comment)){
			alertMessage("코멘트를 입력해주세요.");
			return;
		}
		
		String m_name = txt_x_name.getText().trim();
		
		String m_gubun = combo_x_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}

		String m_memo = txt_x_memo.getText().trim();
		
		String m_exe = "";
		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		for(int z=0; arr_ctrl!=null&&z<arr_ctrl.length; z++){
			if(!(arr_ctrl[z] instanceof Button))
				continue;
			Button one_btn = (Button)arr_ctrl[z];
			if(one_btn.getSelection()){
				m_exe = one_btn.getText();
				break;
			}
		}
		if("".equals(m_exe)){
			alertMessage("처리구분을 선택해주세요.");
			return;
		}

		String param = "memo_idx=" + one_info.getMemo_idx();
		
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		tmp_info.setMemo_exe(m_exe);
		
		try{
			param += "&member_name=" + URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc=" + URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(m_exe, "UTF-8");
			param += "&comment=" + URLEncoder.encode(m_comment, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(one_info.getMemo_type(), "UTF-8");
		}catch(Exception e){
			
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		byte[] buf = null;
		int len = 8192;
		int cur_num = 0;
		int read_num = 0;
		byte[] base_body = null;
		boolean w_blan = true;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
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
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false; break;
				}
				baos.write(buf, 0, cur_num);
			}
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		if(rtn_data.indexOf("OK") >= 0){

			one_info.setMember_name(tmp_info.getMember_name());
			one_info.setMemo_gubun(tmp_info.getMemo_gubun());
			one_info.setMemo_desc(tmp_info.getMemo_desc());
			one_info.setMemo_exe(tmp_info.getMemo_exe());
			refreshMemoViewer();
			
			
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
		
	}
	
	private void refreshMemoViewer(){
		try{
			if(office_shell != null && !office_shell.isDisposed()){
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try{
								memo_viewer.refresh(true);
							}catch(Exception e){}
						}
					});
				}
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}
	}
	
	/**
	 * 메모 일반 버튼 클릭
	 */
	private void memoCommonButtonPressed(){

		MemoInfo m_info = (MemoInfo)combo_m_gubun.getData();
		if(m_info == null)
			return;
		
		String m_name = txt_m_name.getText().trim();
		
		String m_gubun = combo_m_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}

		String m_memo = txt_m_memo.getText().trim();

		String param = "memo_idx=" + m_info.getMemo_idx();
		
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		
		try{
			param += "&member_name=" + URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc=" + URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(m_info.getMemo_type(), "UTF-8");
		}catch(Exception e){
			
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		byte[] buf = null;
		int len = 8192;
		int cur_num = 0;
		int read_num = 0;
		byte[] base_body = null;
		boolean w_blan = true;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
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
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false; break;
				}
				baos.write(buf, 0, cur_num);
			}
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		if(rtn_data.indexOf("OK") >= 0){

			m_info.setMember_name(tmp_info.getMember_name());
			m_info.setMemo_gubun(tmp_info.getMemo_gubun());
			m_info.setMemo_desc(tmp_info.getMemo_desc());
			refreshMemoViewer();
			
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
		
	}
	
	/**
	 * 메모 목록 영역 생성 (테이블과 페이지 이동 버튼)
	 * @param main_comp
	 */
	private void createMemoListLeft(Composite main_comp){

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		{
		Composite memo_table_comp = null;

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

			memo_table_comp = new Composite(main_comp, SWT.NONE);
			memo_table_comp.setLayout(top_layout2);
			memo_table_comp.setLayoutData(gd_table);

			Composite memo_table_comp_sub = null;
			memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
			createMemoListLeftTable(memo_table_comp_sub);
		}

		memo_page_combo = new CCombo(main_comp, SWT.READ_ONLY|SWT.BORDER);
		String[] arr_page = {"5", "20", "50"};
		memo_page_combo.setItems(arr_page);
		memo_page_combo.select(0);
		memo_page_combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				int tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(memo_page_combo.getText());
				}catch(Exception e1){}
				if(tmp_num >= 5){
					memo_per_page = tmp_num;
				}
				memo_cur_page = 1;
				
				getMemoListFromThread();
			}
		});

		memo_count_label = new CLabel(main_comp, SWT.NONE);
		memo_count_label.setText("");
		memo_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(memo_count_label);

		memo_prev_btn = new Button(main_comp, SWT.PUSH);
		memo_prev_btn.setText("이전");
		memo_prev_btn.setEnabled(false);

		memo_next_btn = new Button(main_comp, SWT.PUSH);
		memo_next_btn.setText("다음");
		memo_next_btn.setEnabled(false);
		
		memo_prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				memo_cur_page --;
				getMemoListFromThread();
			}
		});
		memo_next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				memo_cur_page ++;
				getMemoListFromThread();
			}
		});
	}
	
	private void getMemoListFromThread(){
		new Thread(){
			public void run(){
				getMemoList();
			}
		}.start();
	}
	
	/**
	 * 메모 테이블 생성
	 * @param main_comp
	 */
	private void createMemoListLeftTable(Composite main_comp){
		
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = null;
		gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;

		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		memo_viewer = new TableViewer(table);

		memo_viewer.getTable().setHeaderVisible(true);
		memo_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
		{
			String[] arr_name = {"날짜", "유형", "구분", "처리", "메모"};
			int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
			int[] arr_width = {90, 60, 60, 80, 180};

			for(int ii=0; ii<arr_name.length; ii++){
				TableColumn tableColumn = new TableColumn(memo_viewer.getTable(), arr_align[ii]);
				tableColumn.setMoveable(true);
				tableColumn.setText(arr_name[ii]);
				tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
			}
		}

		memo_viewer.setLabelProvider(new MemoInfoProvider(getImage("icon/height.gif")));
		memo_viewer.setContentProvider(new ArrayContentProvider());

		memo_viewer.getTable().addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				selectMemo();
			}
		});
		
		createMemoMenu();
		memo_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				memo_del_menu.setVisible(true);
			}
		});
		
	}
	
	/**
	 * 메모 팝업 메뉴 생성
	 */
	private void createMemoMenu(){
		MenuItem down_menu = null;
		memo_del_menu = new Menu(new Decorations(memo_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(memo_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				ISelection selection = memo_viewer.getSelection();
				if(selection != null && !selection.isEmpty()){
					deleteMemoConfirm();
				}
			}
		});
	}
	
	private void deleteMemoConfirm(){

		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[8] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		String err_msg = "메모를 삭제하시겠습니까?";
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)){

			ArrayList<MemoInfo> del_list = new ArrayList<MemoInfo>();
			ISelection selection = memo_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				Iterator obj_it = ((IStructuredSelection)selection).iterator();
				Object obj = null;
				MemoInfo s_info = null;
				while(obj_it.hasNext()){
					obj = obj_it.next();
					if(obj != null && obj instanceof MemoInfo){
						s_info = (MemoInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			
			if(!del_list.isEmpty()){
				deleteMemo(del_list);
			}
		}
		
	}

	/**
	 * Sends every memo in del_list in one POST as repeated memo_idx/memo_type pairs, in list
	 * order. An empty list still posts req_mode=delete with no pairs.
	 */
	private void deleteMemo(ArrayList<MemoInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		MemoInfo one_info = null;
		
		for (int zz = 0; zz < line_size; zz++) {
			one_info = del_list.get(zz);
			param += ("&memo_idx=" + one_info.getMemo_idx());

			try {
				// Memo types may hold Korean text such as "처리", so they are URL-encoded as UTF-8
				// for the form body.
				param += ("&memo_type=" + URLEncoder.encode(one_info.getMemo_type(), "UTF-8"));
			}
			catch (Exception e) {
			}
		}

		String req_path = "http://"
				+ DEFINE.LOGIN_URL
				+ "/CRM/memo_delete.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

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

			// The body must be written and the writer closed before getResponseCode, which sends
			// the request. Setting bw to null keeps the finally block from closing it again.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int cur_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int len = 8192;
			byte[] buf = null;
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			// Reads until read() returns -1. Any exception, including the 5 s connect or 10 s read
			// timeout, leaves rtn_data empty.
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally {
			try {
				if (bis != null) {
					bis.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (baos != null) {
					baos.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e1) { }
		}

		// Any reply containing "OK" counts as success. An empty reply from a failed request shows
		// the failure message.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);

			// Reloads the current page and clears the common editor, since the deleted memo may
			// have been shown there.
			getMemoListFromThread();
			showCommonData(null);
		}
		else {
			try {
				String err_msg = "삭제실패.";
				// Display.getCurrent() is null off the display thread. The surrounding catch keeps
				// that from escaping.
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}
			catch (Exception e) { }
		}
	}	// end of deleteMemo

	private void selectMemo() {
		ISelection selection = memo_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if ( obj != null && obj instanceof MemoInfo ) {
			MemoInfo one_info = (MemoInfo)obj;

			// Memos of type "처리" open in the execution editor; every other type opens in the
			// common editor.
			if ("처리".equals(one_info.getMemo_type())) {
				showExeData(one_info);
			}
			else {
				showCommonData(one_info);
			}
		}
	}
	
	private void showCommonData(MemoInfo one_info) {
		try {
			if (one_info != null) {
				txt_m_name.setText(one_info.getMember_name());
				txt_m_memo.setText(one_info.getMemo_desc());
				
				// If the memo's gubun is not among the combo items, the previous selection is
				// kept.
				int num = -1;
				String[] arr_data = combo_m_gubun.getItems();
				for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
					if (arr_data[zz].equals(one_info.getMemo_gubun())) {
						num = zz;
						break;
					}
				}
				
				if (num >= 0) {
					combo_m_gubun.select(num);
				}
				
				// The shown memo is attached to the combo so the editor knows which record it
				// holds.
				combo_m_gubun.setData(one_info);
			}
			else {
				// A null memo clears the common editor and selects the first gubun item.
				txt_m_name.setText("");
				txt_m_memo.setText("");
				combo_m_gubun.select(0);
			}

			refreshMemoLayout("common");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
	}

	private void showExeData(MemoInfo one_info) {
		if (one_info == null) {
			return;
		}
		
		try {
			txt_x_name.setText(one_info.getMember_name());
			txt_x_memo.setText(one_info.getMemo_desc());
			
			int num = -1;
			String[] arr_data = combo_x_gubun.getItems();
			for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
				if (arr_data[zz].equals(one_info.getMemo_gubun())) {
					num = zz;
					break;
				}
			}
			
			if (num >= 0) {
				combo_x_gubun.select(num);
			}
			
			combo_x_gubun.setData(one_info);

			txt_x_comment.setText("");

			// Buttons are matched by their text against memo_exe. Only the matching one ends up
			// selected, or none if nothing matches.
			Control[] arr_ctrl = comp_m_exe_comp.getChildren();
			for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
				if (arr_ctrl[zz] instanceof Button) {
					Button one_btn = (Button)arr_ctrl[zz];
					if (one_btn.getText().equals(one_info.getMemo_exe())) {
						one_btn.setSelection(true);
					}
					else {
						one_btn.setSelection(false);
					}
				}
			}
			
			refreshMemoLayout("exe");
		}
		catch (Exception e) {
		}
	}
	
	private void getMemoList() {
		// Without a positive guest_idx no request is made and the current list stays as it is.
		if (office_info == null || office_info.getGuest_idx() <= 0) {
			return;
		}

		String param = "&guest_idx=" + office_info.getGuest_idx()
				+ "&cur_page=" + memo_cur_page
				+ "&per_page=" + memo_per_page
				+ "&total_count=" + memo_total_count;

		String req_path = "http://"
				+ DEFINE.LOGIN_URL
				+ "/CRM/memo_list_idx.jsp";
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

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

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int cur_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int len = 8192;
			byte[] buf = null;
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally {
			try {
				if (bis != null) {
					bis.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (baos != null) {
					baos.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e1) { }
		}

		parseMemoList(rtn_data);
	}

	private void parseMemoList(String xml_data) {
		try {
			// The list and count are reset first, so an empty or failed reply shows an empty table
			// with count 0.
			memo_list.clear();
			MemoInfo one_info = null;

			memo_total_count = 0;
			long zz = 0;

			// A reply without total_count yields no rows, even if it contains memo_info blocks.
			if (xml_data.indexOf("total_count") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
				try {
					memo_total_count = Integer.parseInt(tmp_str);
				}
				catch (Exception e2) {
				}

				w_blan = true;
			
				while (w_blan) {
					cur_num = xml_data.indexOf("<memo_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}

					// Moving past the start of the current tag makes the next indexOf find a later
					// <memo_info>, so the loop always ends. Fields are looked up from cur_num, the
					// start of this block.
					begin_num = cur_num + 8;

					one_info = new MemoInfo();

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
					tmp_long = 0;
					try {
						// Unparsable ids fall back to 0.
						tmp_long = Long.parseLong(tmp_str);
					}
					catch (Exception e2) {
					}
					one_info.setMemo_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					}
					catch (Exception e2) {
					}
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

					memo_list.add(one_info);
				}
			}
		}
		catch (Exception e2) {
			System.out.println("parseMemoList:" + e2);
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				// SWT widgets may only be changed on the display thread. Parsing can run on a
				// worker thread, so the table update is posted with asyncExec.
				tmp_display.asyncExec(new Runnable() {
		            public void run() {
		            	try {
		            		if (!memo_list.isEmpty()) {
				        		Object[] arr_data = memo_list.toArray();
								memo_viewer.setInput(arr_data);
		    				}
		    				else {
		    					memo_viewer.setInput(null);
		    				}

		    				TableColumn one_column = memo_viewer.getTable().getColumn(0);
		    				one_column.setWidth(one_column.getWidth() - 1);
			            	
			        		// Pages are 1-based; "previous" is enabled only from page 2 on.
			        		if (memo_cur_page > 1) {
			        			memo_prev_btn.setEnabled(true);
			        		}
			        		else {
			        			memo_prev_btn.setEnabled(false);
			        		}
		
			        		// Total pages round up. Example: 45 memos at 20 per page gives 2
			        		// remainder 5, so 3 pages, and "next" stays enabled on pages 1 and 2.
			        		// With per_page 0, neither the next button nor the count label is
			        		// updated.
			        		if (memo_per_page > 0) {
			        			int total_page = 0;
			        			total_page = memo_total_count / memo_per_page;
			        			if ((memo_total_count % memo_per_page) > 0) {
			        				++total_page;
			        			}
			        			
			        			if (memo_cur_page < total_page) {
			        				memo_next_btn.setEnabled(true);
			        			}
			        			else {
			        				memo_next_btn.setEnabled(false);
			        			}

			        			memo_count_label.setText("  검색: " + StrUtil.getWonDot(memo_total_count) + " 건");
			        		}
		            	}
		            	catch (Exception e) { }
		           	}
				});
			}
		}
		catch (Exception e2) {
		}
	}
	
	// 메시지
	private void createSmsListPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
	}
	
	// 주문 목록
	private void createOrderListPanel(Composite main_comp) {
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
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		SashForm order_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		order_sash.setLayout(top_layout);
		order_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sash.setBackground(order_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite order_left_comp = new Composite(order_sash, SWT.NONE);
		createOrderListLeft(order_left_comp);

		Composite order_right_comp = new Composite(order_sash, SWT.NONE);
		createOrderListRight(order_right_comp);
		
		// The default split is 55:45. A stored office_down_rate is used only when both of its
		// first two weights are positive. SashForm.setWeights needs exactly one weight per child,
		// which is two here.
		int[] sash_rate = new int[] {55, 45};
		if (opener.getNoteMain().office_down_rate != null && opener.getNoteMain().office_down_rate[0] > 0 && opener.getNoteMain().office_down_rate[1] > 0) {
			sash_rate = opener.getNoteMain().office_down_rate;
		}
		order_sash.setWeights(sash_rate);
	}
	
	private void createOrderListRight(Composite main_comp) {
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
		
		order_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		order_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sub_tab.setTabHeight(22);
		order_sub_tab.setBorderVisible(false);
		
		// SWT requires one percent fewer than the colors. The vertical selection gradient runs
		// from the inactive title background to its gradient color at 4%, then back at 60%.
		final int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		
		order_sub_tab.setSelectionBackground(colors, percents, true);
		order_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		
		// Only user tab changes reach orderSubTabChanged. The setSelection(0) call at the end
		// sends no selection event.
		order_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				orderSubTabChanged();
			}
		});

		// Tab indexes follow this creation order, with the order list at 0.
		CTabItem default_item = new CTabItem (order_sub_tab, SWT.NONE);
		default_item.setText("주문목록");
		Composite default_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderSalePanel(default_comp);
		default_item.setControl(default_comp);

		CTabItem detail_item = new CTabItem (order_sub_tab, SWT.NONE);
		detail_item.setText("배송정보");
		Composite detail_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderDeliveryPanel(detail_comp);
		detail_item.setControl(detail_comp);

		CTabItem order_memo_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_memo_item.setText("주문메모");
		Composite order_memo_comp = new Composite(order_sub_tab, SWT.NONE);
		createSaleMemoPanel(order_memo_comp);
		order_memo_item.setControl(order_memo_comp);

		CTabItem order_delivery_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_delivery_item.setText("배송상태");
		Composite order_delivery_comp = new Composite(order_sub_tab, SWT.NONE);
		createDeliveryStatusPanel(order_delivery_comp);
		order_delivery_item.setControl(order_delivery_comp);

		CTabItem order_status_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_status_item.setText("주문상태");
		Composite order_status_comp = new Composite(order_sub_tab, SWT.NONE);
		createPayStatusPanel(order_status_comp);
		order_status_item.setControl(order_status_comp);

		CTabItem order_history_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_history_item.setText("상태변경이력");
		Composite order_history_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderHistoryPanel(order_history_comp);
		order_history_item.setControl(order_history_comp);

		order_sub_tab.setSelection(0);
	}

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

	private void createOrderDeliveryPanel(Composite main_comp)
	{
		main_comp.setLayout( new GridLayout() );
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
		top_layout.verticalSpacing = 3;
		top_layout.numColumns = 6;

		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("수취인");
		dummy.setLayoutData( gd_label );

		GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
		txt_sale_delivery_name = new Text(one_panel, SWT.BORDER);
		txt_sale_delivery_name.setLayoutData(gd_name);
		txt_sale_delivery_name.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				TableUtil.setImeModeKr(txt_sale_delivery_name.getShell());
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

		txt_sale_post_code = new Text(one_panel, SWT.BORDER);
		txt_sale_post_code.setLayoutData(gd_name);

		btn_post_delivery = new Button(one_panel, SWT.PUSH);
		btn_post_delivery.setText(" 우편번호 ");
		btn_post_delivery.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				postButtonPressed("sale");
			}
		});

		btn_addr_change_delivery = new Button(one_panel, SWT.PUSH);
		btn_addr_change_delivery.setText(" 수 정 ");
		btn_addr_change_delivery.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				orderUpdateButtonPressed("post");
			}
		});

		GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 5;

		// 주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("  주 소  ");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_post_addr = new Text(one_panel, SWT.BORDER);
		txt_sale_post_addr.setLayoutData(gd_three);

		// 상세주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("상세주소");
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_post_desc = new Text(one_panel, SWT.BORDER);
		txt_sale_post_desc.setLayoutData(gd_three);

		// 배송메모
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("배송메모");
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_sale_delivery_memo = new Text(one_panel, SWT.BORDER);
		txt_sale_delivery_memo.setLayoutData(gd_three);
	}

	private void orderUpdateButtonPressed(String req_mode)
	{
		OrderInfo one_info = null;
		ISelection selection = order_viewer.getSelection();
		if ( selection != null && !selection.isEmpty() )
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if ( obj != null && obj instanceof OrderInfo )
			{	
				one_info = (OrderInfo) obj;
			}
		}

		if ( one_info == null )
		{
			alertMessage( "주문정보를 확인해주세요." );
			return;
		}

		String param = "";
		param += "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		param += "&req_mode=" + req_mode;

		try
		{
			param += "&member_name=" + URLEncoder.encode(member_name, "UTF-8");  // 담당

			if ("post".equals(req_mode))
			{
				// 주문결재
				param += "&delivery_name=" + URLEncoder.encode(txt_sale_delivery_name.getText().trim(), "UTF-8"); // 수취인
				param += "&post_code=" + URLEncoder.encode(txt_sale_post_code.getText().trim(), "UTF-8"); // 우편번호
				param += "&post_addr=" + URLEncoder.encode(txt_sale_post_addr.getText().trim(), "UTF-8"); // 주소
				param += "&post_desc=" + URLEncoder.encode(txt_sale_post_desc.getText().trim(), "UTF-8"); // 상세주소
				param += "&delivery_memo=" + URLEncoder.encode(txt_sale_delivery_memo.getText().trim(), "UTF-8"); // 배송메모
			}
			else if ("memo".equals(req_mode))
			{
				param += "&order_memo=" + URLEncoder.encode(txt_sale_memo.getText().trim(), "UTF-8"); // 판매메모
			}
			else if ("delivery".equals(req_mode)) // 배송
			{
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8"); // 배송업체
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8"); // 배송번호
				param += "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8"); // 회수번호
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8"); // 배송상태
				param += "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8"); // 주문상태
			}
			else if ("delivery_status".equals(req_mode)) // 배송상태
			{
				String tmp_status = "";
				Control[] arr_ctrl = delivery_status_panel.getChildren();
				for ( int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++ )
				{
					if ( arr_ctrl[zz] instanceof Button)
					{
						Button btn = (Button) arr_ctrl[zz];
						if ( btn.getSelection() )
						{
							tmp_status = btn.getText();
							break;
						}
					}
				}
				param += "&delivery_status=" + URLEncoder.encode(tmp_status, "UTF-8"); // 배송상태
			}
			else if ("order_status".equals(req_mode)) // 주문상태
			{
				param += "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8"); // 주문상태
			}
			else if ("pay".equals(req_mode)) // 결제
			{
				param += "&pay_method=" + URLEncoder.encode(sale_pay_method.getText().trim(), "UTF-8"); // 결제방법
				param += "&pay_name=" + URLEncoder.encode(txt_sale_name.getText().trim(), "UTF-8"); // 입금자
				param += "&pay_bank=" + URLEncoder.encode(txt_sale_bank.getText().trim(), "UTF-8"); // 입금은행
				param += "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8"); // 입금일자
				param += "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8"); // 환불일자

				String tmp_day = txt_pay_date.getText().trim();
				if (!"".equals(tmp_day) && !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd"))
				{
					alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
					return;
				}
				tmp_day = txt_payback_date.getText().trim();
				if (!"".equals(tmp_day) && !CalUtil.isValidDate(tmp_day, "yyyy-MM-dd"))
				{
					alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
					return;
				}
			}
		}
		catch(Exception e2)
		{
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;
		try
		{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// Post 방식을 이용한 파라미터값 전송
			bw = new BufferedWriter(
				new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while ( w_blan )
			{
				buf = new byte[len];
				if ((cur_num = bis.read(buf)) >= 0)
				{
					baos.write(buf, 0, cur_num);
				}
				else
				{
					w_blan = false;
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
				if (bis != null)
				{
					bis.close();
				}
			}
			catch(Exception e1){}

			try
			{
				if (baos != null)
				{
					baos.close();
				}
			}
			catch(Exception e1){}

			try
			{
				if (bw != null)
				{
					bw.close();
				}
			}
			catch(Exception e1){}
		}

		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 )
		{
			try
			{
				if ("post".equals(req_mode))
				{
					one_info.setDelivery_name(txt_sale_delivery_name.getText().trim()); // 수취인
					one_info.setPost_code(txt_sale_post_code.getText().trim()); // 우편번호
					one_info.setPost_addr(txt_sale_post_addr.getText().trim()); // 주소
					one_info.setPost_desc(txt_sale_post_desc.getText().trim()); // 상세주소
					one_info.setDelivery_memo(txt_sale_delivery_memo.getText().trim()); // 배송메모
				}
				else if ("memo".equals(req_mode))
				{
					one_info.setOrder_memo(txt_sale_memo.getText().trim()); // 판매메모
				}
				else if ("delivery".equals(req_mode)) // 배송
				{
					one_info.setDelivery_office( txt_delivery_office.getText().trim() );
					one_info.setDelivery_no( txt_delivery_no.getText().trim() );
					one_info.setBack_no( txt_back_no.getText().trim() );
					if ("배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()))
					{
						one_info.setDelivery_status("배송중");
						deliveryStatusChanged(one_info);
						order_viewer.refresh(true);
					}
					if ( !"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status())
							&& !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status()))
					{
						one_info.setOrder_status("반품완료");
					}
				}
				else if ("delivery_status".equals(req_mode)) // 배송상태
				{
					String tmp_status = "";
					Control[] arr_ctrl = delivery_status_panel.getChildren();
					for ( int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++ )
					{
						if ( arr_ctrl[zz] instanceof Button)
						{
							Button btn = (Button) arr_ctrl[zz];
							if ( btn.getSelection() )
							{
								tmp_status = btn.getText();
								break;
							}
						}
					}
					one_info.setDelivery_status(tmp_status);
					order_viewer.refresh(true);
				}
				else if ("order_status".equals(req_mode)) // 주문상태
				{
					one_info.setOrder_status(order_status_combo.getText());
					if ("반품요청".equals(one_info.getOrder_status()))
					{
						one_info.setBack_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
					}
					else if ("입금완료".equals(one_info.getOrder_status()))
					{
						one_info.setPay_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
						txt_pay_date.setText(one_info.getPay_date());
					}
					else if ("환불완료".equals(one_info.getOrder_status()))
					{
						one_info.setPayback_date(CalUtil.getStringFromCalendar(
						Calendar.getInstance(), "yyyy-MM-dd"));
						txt_payback_date.setText(one_info.getPayback_date());
					}
					order_viewer.refresh(true);
				}
				else if ("pay".equals(req_mode)) // 결제
				{
					one_info.setPay_method(sale_pay_method.getText().trim()); // 결제방법
					one_info.setPay_name(txt_sale_name.getText().trim()); // 입금자
					one_info.setPay_bank(txt_sale_bank.getText().trim()); // 입금은행
					one_info.setPay_date(txt_pay_date.getText().trim()); // 입금일자
					one_info.setPayback_date(txt_payback_date.getText().trim()); // 환불일자
				}

				alertDialog("저장하였습니다.");
			}
			catch(Exception e)
			{
				System.out.println("e1:" + e);
			}
		}
		else
		{
			try
			{
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec( new Runnable()
					{
						@Override
						public void run()
						{
							String err_msg = "";
							err_msg = "수정실패.";
							MessageDialog.openInformation(
								Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
			catch(Exception e)
			{

			}
		}
	}


	private void createOrderSalePanel(Composite main_comp)
	{
		// 주문전체영역
		main_comp.setLayout( new GridLayout() );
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
		top_layout.numColumns = 5;

		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		// 주문번호
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);

		GridData gd_price = new GridData();
		gd_price.widthHint = 80;

		txt_order_no = new Text(one_panel, SWT.BORDER | SWT.CENTER | SWT.READ_ONLY);
		txt_order_no.setLayoutData(gd_price);

		label_order_date = new CLabel(one_panel, SWT.NONE);
		label_order_date.setText("");
		label_order_date.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(label_order_date);

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);

		txt_total_price = new Text(one_panel, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY);
		txt_total_price.setLayoutData(gd_price);

		// 주문상세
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

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		createSaleList( one_panel );
	}

	
	/** 판매내역 테이블 생성 */
	private void createSaleList(Composite main_comp) {
		/** 전체 layout 설정 */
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
		
		/** 판매내역 테이블 배경색 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 판매내역 테이블 layout */
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		/** 판매내역 테이블 세팅 */
		sale_viewer = new TableViewer(table);
		sale_viewer.getTable().setHeaderVisible(true);
		sale_viewer.getTable().setLinesVisible(true);
		
		/** 테이블 컬럼 */
		TableColumnLayout tc_layout = new TableColumnLayout();
		// This replaces the GridLayout set above, so the table is sized by TableColumnLayout,
		// which expects the table to be the only child of main_comp.
		main_comp.setLayout(tc_layout);
		String[] arr_name  = {"상품명", "업체", "옵션1", "옵션2", "수량", "단가"};
		int[]    arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT};
		int[]    arr_width = {150, 80, 80, 80, 60, 80};
		// arr_name, arr_align and arr_width are indexed together and must stay the same length.
		for( int ii = 0; ii < arr_name.length; ii++ ) {
			TableColumn tableColumn = new TableColumn(sale_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			// Weights are relative shares, not pixels. The six weights sum to 530, so the
			// product-name column gets 150/530, about 28% of the width.
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		
		sale_viewer.setLabelProvider(new SaleInfoProvider());
		sale_viewer.setContentProvider(new ArrayContentProvider());
	}
	
	/** 주문내역 테이블 생성(왼쪽) */
	private void createOrderListLeft(Composite main_comp) {
		/** 전체 layout 설정 */
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		/** 주문내역 테이블 배경색 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 주문내역테이블 layout */
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing   = 0;
		top_layout2.marginBottom        = 0;
		top_layout2.marginHeight        = 0;
		top_layout2.marginLeft          = 0;
		top_layout2.marginRight         = 0;
		top_layout2.marginTop           = 0;
		top_layout2.marginWidth         = 0;
		top_layout2.verticalSpacing     = 0;
		top_layout2.numColumns          = 1;
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;
		
		/** 주문내역테이블 컴퍼짓 */
		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);

		/** 주문내역테이블컴퍼짓_sub */
		Composite order_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
		/** 주문내역테이블 생성 */
		createOrderListLeftTable(order_table_comp_sub);
		
		/** 데이터펄페이지 갯수 설정 콤보 생성 */
		order_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String arr_page[] = {"5", "20", "50"};
		order_page_combo.setItems(arr_page);
		// select() does not fire selection listeners, so order_per_page is not set from this
		// default. It changes only when the user picks an item.
		order_page_combo.select(0);
		order_page_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A parse failure leaves 0. Any value below 5 keeps the previous page size.
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(order_page_combo.getText());
				} catch (Exception e2) { }
				if( tmp_num >= 5 ) { 
					order_per_page = tmp_num;
				}
				// The page is reset to 1 because the current page may lie beyond the last page at
				// the new size.
				order_cur_page = 1;
				getOrderListFromThread();
			}
		});
		
		/** 리스트 리포트 */
		order_count_label = new CLabel(main_comp, SWT.NONE);
		order_count_label.setText("");
		order_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_count_label);
		
		/** 이전페이지 버튼 */
		order_prev_btn = new Button(main_comp, SWT.PUSH);
		order_prev_btn.setText("이전");
		// Both paging buttons start disabled, and nothing in this method enables them.
		order_prev_btn.setEnabled(false);
		
		/** 다음페이지 버튼 */
		order_next_btn = new Button(main_comp, SWT.PUSH);
		order_next_btn.setText("다음");
		order_next_btn.setEnabled(false);
		
		/** 이벤트'이전' */
		order_prev_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				order_cur_page--;
				getOrderListFromThread();
			}
		});
		
		/** 이벤트'다음' */
		order_next_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				order_cur_page++;
				getOrderListFromThread();
			}
		});
	}
		
	/** 주문리스트 불러오기(별도스레드) */
	private void getOrderListFromThread() {
		// getOrderList runs off the SWT UI thread. Any widget it touches must be reached through
		// the Display, or SWT throws an invalid-thread-access error.
		new Thread() {
			public void run() {
				getOrderList();
			}
		}.start();
	}
	
	
	
	/** 주문내역 테이블 생성(왼쪽 - 내부테이블) */
	private void createOrderListLeftTable(Composite main_comp) {
		/** 주문내역 테이블 배경색 */
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		/** 주문내역테이블 layout */
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		/** 주문내역테이블 세팅 */
		order_viewer = new TableViewer(table);
		order_viewer.getTable().setHeaderVisible(true);
		order_viewer.getTable().setLinesVisible(true);
		
		/** 테이블 컬럼 */
		TableColumnLayout tc_layout = new TableColumnLayout();
		// This composite holds only the table, as TableColumnLayout expects. The weights sum to
		// 490, so the product-name column gets 180/490, about 37% of the width.
		main_comp.setLayout(tc_layout);
		String[] arr_name  = {"주문번호", "상담원", "상품명", "배송상태", "주문상태"};
		int[]    arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[]    arr_width = {90, 60, 180, 80, 80};
		for( int ii = 0; ii < arr_name.length; ii++ ) {
			TableColumn tableColumn = new TableColumn(order_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		
		order_viewer.setLabelProvider(new OrderInfoProvider());
		order_viewer.setContentProvider(new ArrayContentProvider());
		
		/** 테이블 이벤트 */
		order_viewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				selectOrder();
			}
		});
	}
	
	/** 주문정보 선택 */
	private void selectOrder() {
		try {
			ISelection selection = order_viewer.getSelection();
			if(( selection == null )||( selection.isEmpty() )) {
				return;
			}
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(( obj == null )||( !( obj instanceof OrderInfo ))) {
				return;
			}
			OrderInfo one_info = (OrderInfo) obj;
			// A programmatic tab change does not notify selection listeners, so the first tab is
			// filled directly below. Clearing the sale input first keeps the previous order's
			// lines from showing while a fetch is pending.
			order_sub_tab.setSelection(0);
			sale_viewer.setInput(null);
			orderSubTabFirst(one_info);           // '주문내역' 탭 활성화
		} catch (Exception e2) { }
	}
	
	/** 서브탭 변경 */
	private void orderSubTabChanged() {
		try {
			OrderInfo one_info = null;
			/** 선택된 주문 */
			ISelection selection = order_viewer.getSelection();
			if(( selection == null )||( selection.isEmpty() )) {
			} else {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(( obj == null )||( !( obj instanceof OrderInfo ))) {
				} else {
					one_info = (OrderInfo) obj;
				}
			}
			
			// With no order selected, the details are cleared and the view returns to the first
			// tab, whichever tab was requested.
			if( one_info == null ) {
				orderSubTabClear();
				return;
			}
			
			/** '주문내역' 탭 활성화 */
			if( order_sub_tab.getSelectionIndex() == 0 ) {
				orderSubTabFirst(one_info);
			/** '수령자' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 1 ) {
				txt_sale_delivery_name.setText(one_info.getDelivery_name());
				txt_sale_post_code.setText(one_info.getPost_code());
				txt_sale_post_addr.setText(one_info.getPost_addr());
				txt_sale_post_desc.setText(one_info.getPost_desc());
				txt_sale_delivery_memo.setText(one_info.getDelivery_memo());
				
				System.out.println("one_info.getDelivery_status():" + one_info.getDelivery_status());
				// The address buttons stay enabled only while the status is neither of these two.
				// A null status also leaves them enabled.
				if(( "배송중".equals(one_info.getDelivery_status()) )||( "배송완료".equals(one_info.getDelivery_status()) )) {
					btn_post_delivery.setEnabled(false);
					btn_addr_change_delivery.setEnabled(false);
				} else {
					btn_post_delivery.setEnabled(true);
					btn_addr_change_delivery.setEnabled(true);
				}
			/** '주문메모' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 2 ) {
				txt_sale_memo.setText(one_info.getOrder_memo());
			/** '배송일보' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 3 ) {
				txt_delivery_office.setText(one_info.getDelivery_office());
				txt_delivery_no.setText(one_info.getDelivery_no());
				txt_back_no.setText(one_info.getBack_no());
				deliveryStatusChanged(one_info);     // 배송상태 라디오버튼 설정
			/** '입금' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 4 ) {
				// A counselor whose pay_disable flag is "Y" is sent back to tab 0. The return
				// skips filling every payment field.
				if(( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) )&&
				   ( "Y".equals(getMemberOrderAuth("pay_disable"))                         )) {
					// 권한 없으면 첫 탭으로 되돌리기
					order_sub_tab.setSelection(0);
					return;
				}
				/** 주문상태 설정 */
				int sel_num = 0;
				String[] arr_item = order_status_combo.getItems();
				for( int idx = 0; idx < arr_item.length; idx++ ) {
					if( one_info.getOrder_status().equals(arr_item[idx]) ) {
						sel_num = idx;
						break;
					}
				}
				order_status_combo.select(sel_num);
				
				/** 결제방법, 입금자명, 입금계좌 */
				sale_pay_method.setText(one_info.getPay_method());
				// Only the exact value "카드" switches the labels to card wording. Any other method,
				// including null, gets the bank wording.
				if( "카드".equals(one_info.getPay_method()) ) {
					label_sale_bank.setText("카드사명");
					label_sale_name.setText("카드번호");
				} else {
					label_sale_bank.setText("입금은행");
					label_sale_name.setText("입금자명");
				}
				txt_sale_name.setText(one_info.getPay_name());
				txt_sale_bank.setText(one_info.getPay_bank());
				txt_pay_date.setText(one_info.getPay_date());
				txt_payback_date.setText(one_info.getPayback_date());
			/** '이력보기' 탭 활성화 */
			} else if ( order_sub_tab.getSelectionIndex() == 5 ) {
				getHistoryList(one_info);
			}
		} catch (Exception e2) { }
	}
	
	/** 배송상태 라디오버튼 설정 */
	private void deliveryStatusChanged(OrderInfo one_info) {
		try {
			Control[] arr_control = delivery_status_panel.getChildren();
			for( int idx = 0; ((arr_control != null)&&(idx < arr_control.length)); idx++ ) {
				if( arr_control[idx] instanceof Button ) {
					Button btn = (Button) arr_control[idx];
					// The save button shares the panel with the radio buttons and is recognized by
					// its trimmed text, so it is never selected or cleared.
					if( "저 장".equals(btn.getText().trim()) ) { 
						// 저장버튼인경우
					} else {
						// 버튼 선택처리
						if( btn.getText().equals(one_info.getDelivery_status()) ) {
							btn.setSelection(true);
						// 버튼 미선택처리
						} else {
							btn.setSelection(false);
						}
					}
				}
			}
		} catch (Exception e2) { }
	}
	
	/** 1. '주문내역' 탭 활성화 */
	private void orderSubTabFirst(OrderInfo one_info) {
		try {
			txt_order_no.setText(one_info.getOrder_no()+"");
			label_order_date.setText("  " + one_info.getReg_date());
			txt_total_price.setText( StrUtil.getWonDot(one_info.getTotal_price()));
			/** 판매내역 출력(판매리스트 없는경우 조회 후 입력) */
			if( !one_info.getSale_list().isEmpty() ) {
				sale_viewer.setInput(one_info.getSale_list().toArray());
			} else {
				getSaleList(one_info);
			}
		} catch (Exception e2) { }
	}
	
	/** 주문정보 지우기 */
	private void orderSubTabClear() {
		try {
			order_sub_tab.setSelection(0);    // '주문내역' 탭 활성화
			txt_order_no.setText("");
			label_order_date.setText("  ");
			txt_total_price.setText("");
			sale_list.clear();
			sale_viewer.setInput(null);
		} catch (Exception e2) { }
	}
	
	/** 이력보기(주문서브탭6) */
	private void getHistoryList(OrderInfo order_info) {
		/**** 이력보기 xml 데이터 읽기 ****/
		String param = "order_no="+order_info.getOrder_no();
		String req_path = "http://"+ DEFINE.LOGIN_URL +"/CRM/status_list_idx.jsp";
		System.out.println("req_path:"+req_path);
		
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// The request blocks the calling thread for up to 5 seconds to connect and 10 seconds
			// per read.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");        // URL 요청에 대한 메소드 설정 : POST.
			conn.setUseCaches(false);
			conn.setDoOutput(true);               // Outstream으로 post 데이터를 넘겨주겠다는 의미
			conn.setDoInput(true);                // Inputstream로 서버로부터 응답을 받겠다는 의미
			conn.connect();                       // 연결
			// 요청 파라미터 전달
			bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
			bw.write(param);
			bw.flush();
			bw.close(); bw = null;
			// This forces the request to complete, and the code itself is ignored. On an HTTP
			// error status, getInputStream throws, rtn_data stays "", and the history table ends
			// up empty.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				// read returns -1 only at end of stream, and a 0-byte read just loops again.
				if( cur_num >= 0 ) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte base_body[] = baos.toByteArray();
			baos.close(); baos = null;
			// The body is decoded as UTF-8 whatever charset the server declares.
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if( bis != null ) {  bis.close();  } } catch (Exception e2) { }
			try { if( baos != null ) { baos.close(); } } catch (Exception e2) { }
			try { if( bw != null )   {   bw.close(); } } catch (Exception e2) { }
		}
		
		// The list is cleared only after the fetch, so a failed request shows an empty table
		// instead of the previous order's history.
		order_history_list.clear();
		System.out.println("rtn_data:"+rtn_data);
		parseHistoryList(rtn_data, order_info);
		/** 이력보기 정보 출력 */
		try {
			if( !order_history_list.isEmpty() ) { 
				order_history_viewer.setInput(order_history_list.toArray());
			} else {
				order_history_viewer.setInput(null);
			}
			
		} catch (Exception e2) { }
	}
	
	/** xml문자열에서 상품이력 내용 파싱 */
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		OrderHistory one_info = null;
		long ord_idx = 0;
		// This is a quick exit when no record tag is present, including the empty result of a
		// failed request.
		if( xml_data.indexOf("order_history") < 0 ) {
			return;
		}
		
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;
		w_blan = true;
		while( w_blan ) {
			cur_num = xml_data.indexOf("<order_history>", begin_num);
			if( cur_num < 0 ) {
				break;
			}
			// Advancing past the "<" of the current tag is enough to stop the next search from
			// matching the same record again. A full 15-character tag cannot start inside those 8
			// characters.
			begin_num = cur_num + 8;
			one_info = new OrderHistory();
			
			// Each field is looked up from this record's start position, so the values come from
			// the current record rather than an earlier one.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "history_idx");
			tmp_long = 0;
			// A missing or non-numeric value is stored as 0.
			try { tmp_long = Long.parseLong(tmp_str);  } catch (Exception e2) { }
			one_info.setHistory_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str);  } catch (Exception e2) { }
			one_info.setOrder_no(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			one_info.setMember_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "status_gubun");
			one_info.setStatus_gubun(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
			one_info.setOrder_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
			one_info.setReg_date(tmp_str);
			order_history_list.add(one_info);
		}
	}

	
	// =====================================================================
	// 영업리스트
	// =====================================================================
	private void getSaleList(OrderInfo order_info) {
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		// 결과값을 받을 변수 전달
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;

		try {
			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect(); // 요청

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			// Body 추가
			bw.write(param);
			bw.flush();

			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];

				// 인터넷에서 읽어온 데이터를
				cur_num = bis.read(buf);

				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);
			} // end while

			// 결과 조회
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

		System.out.println("rtn_data:" + rtn_data);

		parseSaleList(rtn_data, order_info);
	} // end getSaleList()
	
	private void parseSaleList(String xml_data, OrderInfo order_info) {

		SaleInfo one_info = null;
		long zz = 0;
		// 데이터를 XML 형태로 파싱

		// START
		if (xml_data.indexOf("sale_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;

				one_info = new SaleInfo();

				// 영업 인덱스
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setSale_idx(tmp_long);
				
				// 제품 인덱스
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setGoods_idx(tmp_long);
				
				// 주문번호
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setOrder_no(tmp_long);
				
				// 제품명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				
				// 옵션1
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				// 옵션2
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setGoods_opt2(tmp_str);

				// 판매수량
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
				}
				one_info.setSale_count(tmp_num);
				
				// 제품가격
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
				}
				one_info.setGoods_price(tmp_num);
				
				// 등록날짜
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				// 카테고리1
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				one_info.setCate_01(tmp_str);
				// 카테고리2
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				one_info.setCate_02(tmp_str);
				
				// 업체명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);

				order_info.getSale_list().add(one_info);
			} // end while
		}

		// ... 파싱 끝!

		try {
	        sale_viewer.setInput(order_info.getSale_list().toArray());
		} catch (Exception e) {
			System.out.println("sale_viewer:" + e);
		}

	} // end parseSaleList()
	// 주문 리스트를 데이터 서버에서 읽어 옴
	private void getOrderList() {
		System.out.println("getOrderList");
		
		if (office_info == null || office_info.getGuest_idx() <= 0) {
			return;
		}
		
		String param = "&guest_idx=" + office_info.getGuest_idx();
		param = param + "&cur_page=" + order_cur_page;
		param = param + "&per_page=" + order_per_page;
		param = param + "&total_count=" + order_total_count;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_idx.jsp";
		// 결과값을 받을 변수 전달
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;

		try {
			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect(); // 요청

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			// Body 추가
			bw.write(param);
			bw.flush();

			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];

				// 인터넷에서 읽어온 데이터를
				cur_num = bis.read(buf);

				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);
			} // end while

			// 결과 조회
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
	} // end getOrderList()
	
	// 데이터 서버에서 가져온 XML 형식 데이터를 파싱한다.
	private void parseOrderList(String xml_data) {

		try {
			order_list.clear();
			
			OrderInfo one_info = null;
			order_total_count = 0;
			long zz = 0;
			// 데이터를 XML 형태로 파싱
	
			// START
			if (xml_data.indexOf("total_count") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
	
				// 전체 리스트 카운트
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
				try {
					order_total_count = Integer.parseInt(tmp_str);
				} catch (Exception e) {}
				
				w_blan = true;
				while (w_blan) {
					cur_num = xml_data.indexOf("<order_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					begin_num = cur_num + 8;
	
					one_info = new OrderInfo();
	
					// 인덱스
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setOrder_idx(tmp_long);
					
					// 게스트 인덱스
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setGuest_idx(tmp_long);
					
					// 주문번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setOrder_no(tmp_long);
					
					// 구매자 이름(ID)
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
					// 구매 제품명
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
					one_info.setGoods_name(tmp_str);
					// 결제액
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
					tmp_num = 0;
					try {
						tmp_num = Integer.parseInt(tmp_str);
					} catch (Exception e) {}
					one_info.setTotal_price(tmp_num);
					
					// 배송(택배) 우편번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
					one_info.setPost_code(tmp_str);
					
					// 배송(택배) 주소
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
					one_info.setPost_addr(tmp_str);
					
					// 배송(택배) 상세주소
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
					one_info.setPost_desc(tmp_str);
					
					// 택배를 받을 사람 이름
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
					one_info.setDelivery_name(tmp_str);
					
					// 배송 메모
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
					one_info.setDelivery_memo(tmp_str);
					
					// 택배 회사명
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
					one_info.setDelivery_office(tmp_str);
					
					// 배송 번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
					one_info.setDelivery_no(tmp_str);
					
					// 택배 상태
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
					one_info.setDelivery_status(tmp_str);
					
					// 결제 방법
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
					one_info.setPay_method(tmp_str);
					
					// ** 결제 이름
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
					one_info.setPay_name(tmp_str);

					// ** 결재 은행
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
					one_info.setPay_bank(tmp_str);
					
					// 구매 현재상태(결재 완료, 배송 대기, 배송, 환불 ...)
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
					one_info.setOrder_status(tmp_str);
					
					// ** 구매 메모
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
					one_info.setOrder_memo(tmp_str);
					
					// 상품 구매를 한 날짜
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
					one_info.setReg_date(tmp_str);
					
					// ** 구매 취소 요청일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
					one_info.setBack_date(tmp_str);

					// ** 구매 결제일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
					one_info.setPay_date(tmp_str);
					
					// ** 환불일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
					one_info.setPayback_date(tmp_str);
					
					// 구매 취소 번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
					one_info.setBack_no(tmp_str);
					
					// 구매 취소 확인일시
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
					one_info.setBack_end_date(tmp_str);
					
					// ** 구매 배송확인
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
					one_info.setDelivery_date(tmp_str);

					// ** 구매 일부 결제
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
					one_info.setPart_pay_date(tmp_str);
					
					// ** 구매 교환
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
					one_info.setExchange_date(tmp_str);

					order_list.add(one_info);
				} // end while
			} // end if
			
			// ... 파싱 끝!
		} catch (Exception e1) {
			System.out.println("parseOrderList 00:" + e1);
		}
		
		try {
	        Display tmp_display = office_shell.getDisplay();
	        if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							 if (!order_list.isEmpty()) {
							 	Object[] arr_data = order_list.toArray();
							 	order_viewer.setInput(arr_data);
							 } else {
								order_viewer.setInput(null);
							 }
							 
							 TableColumn one_column = null;
							 one_column = order_viewer.getTable().getColumn(0);
							 one_column.setWidth(one_column.getWidth() - 1);
							 
							 // 주문 리스트 이전/다음 페이지 버튼 활성화/비활성화 체크
							 if (order_cur_page > 1) {
								 order_prev_btn.setEnabled(true);
							 } else {
								 order_prev_btn.setEnabled(false);
							 }
							 int total_page = 0;
							 if (order_per_page > 0) {
								 total_page = order_total_count / order_per_page;
								 if ((order_total_count % order_per_page) > 0) {
									 total_page++;
								 }
								 
								 if (order_cur_page < total_page) {
									 order_next_btn.setEnabled(true);
								 } else {
									 order_next_btn.setEnabled(false);
								 }
								// 후속처리 카운트 label
								 order_count_label.setText("  검색: " + StrUtil.getWonDot(order_total_count) + " 건");
							 }
							
						} catch (Exception e) {
						}
					}
				});
	        }
		} catch (Exception e1) {
			System.out.println("parseOrderList 01:" + e1);
		}
	} // end parseOrderList()
	
	private void createResvListPanel(Composite main_comp) {
		// 1. 상위 데이터 부터 설정한다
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

		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		SashForm resv_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		resv_sash.setLayout(top_layout);
		resv_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 배경색상 설정
		resv_sash.setBackground(resv_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite resv_left_comp = new Composite(resv_sash, SWT.NONE);
		createResvListLeft(resv_left_comp);
		
		Composite resv_right_comp = new Composite(resv_sash, SWT.NONE);
		createResvListRight(resv_right_comp);
		
		// 좌우 영역 비율 (저장된 값이 있으면 사용)
		int[] sash_rate = {55, 45};
		if (opener.getNoteMain().office_down_rate != null) {
			if (opener.getNoteMain().office_down_rate[0] > 0 && opener.getNoteMain().office_down_rate[1] > 0) {
				sash_rate = opener.getNoteMain().office_down_rate;
			}
		}
		resv_sash.setWeights(sash_rate);
	} // end createResvListPanel()

	/*
	 * 예약그리드의 왼쪽영역 생성
	 */
	private void createResvListLeft(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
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
		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);

		Composite memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
		createAlarmListLeftTable(memo_table_comp_sub);

		alarm_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = {"5", "20", "50"};
		alarm_page_combo.setItems(arr_page);
		alarm_page_combo.select(0);
		alarm_page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(alarm_page_combo.getText());
				} catch (Exception ex) {}

				if (tmp_num >= 5) {
					alarm_per_page = tmp_num;
				}
				alarm_cur_page = 1;
				getAlarmListFromThread();
			}
		});

		alarm_count_label = new CLabel(main_comp, SWT.NONE);
		alarm_count_label.setText("");
		alarm_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(alarm_count_label);

		alarm_prev_btn = new Button(main_comp, SWT.PUSH);
		alarm_prev_btn.setText("이전");
		alarm_prev_btn.setEnabled(false);
		
		alarm_next_btn = new Button(main_comp, SWT.PUSH);
		alarm_next_btn.setText("다음");
		alarm_next_btn.setEnabled(false);

		alarm_prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				alarm_cur_page -= 1;
				getAlarmListFromThread();
			}
		});
		alarm_next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				alarm_cur_page += 1;
				getAlarmListFromThread();
			}
		});
	}

	private void getAlarmListFromThread() {
		new Thread() {
			public void run() {
				getAlarmList();
			}
		}.start();
	}

	private void createAlarmListLeftTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;

		Table table = new Table(main_comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table.setLayoutData(gd_both);

		alarm_viewer = new TableViewer(table);
		alarm_viewer.getTable().setHeaderVisible(true);
		alarm_viewer.getTable().setLinesVisible(true);

		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = {"시간", "예약구분", "예약자명", "전화번호", "메모"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[] arr_width = {45, 40, 40, 60, 80};

		for (int ii=0;ii<arr_name.length;ii++) {
			TableColumn tableColumn = new TableColumn(alarm_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		alarm_viewer.setLabelProvider(new AlarmInfoProvider());
		alarm_viewer.setContentProvider(new ArrayContentProvider());
		
		alarm_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				selectAlarm();
			}
		});

		createAlarmMenu();		
		alarm_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				alarm_del_menu.setVisible(true);
			}
		});
	}

	/*
	 * 알림 테이블 팝업메뉴 생성
	 */
	private void createAlarmMenu() {
		MenuItem down_menu = null;
		alarm_del_menu = new Menu(new Decorations(memo_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(alarm_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = alarm_viewer.getSelection();
				if (selection == null || selection.isEmpty()) return;
				deleteAlarmConfirm();
			}
		});
	}

	/*
	 * 알림 삭제확인
	 */
	private void deleteAlarmConfirm() {
		String err_msg = "예약내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<AlarmInfo> del_list = new ArrayList<AlarmInfo>();			
			ISelection selection = alarm_viewer.getSelection();
			if (selection == null || selection.isEmpty()) return;
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			Object obj;
	        for (Iterator<Object> obj_it=structuredSelection.iterator();obj_it.hasNext();) {
	        	obj = obj_it.next();
	        	if (obj == null || !(obj instanceof AlarmInfo)) continue;
	        	AlarmInfo s_info = (AlarmInfo)obj;
	        	del_list.add(s_info);
	        }
	        if (!del_list.isEmpty()) {
	        	deleteAlarm(del_list);
	        }
		}
	}

	/*
	 * 알림 삭제
	 */
	private void deleteAlarm(ArrayList<AlarmInfo> del_list) {
		ArrayList<AlarmInfo> sms_list = new ArrayList<AlarmInfo>();
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info = null;
		Calendar cur_cal = Calendar.getInstance();
		for (int zz=0;zz<line_size;zz++) {
			one_info = del_list.get(zz);
			param += "&meet_idx=" + one_info.getMeet_idx();
			param += "&meet_min=" + one_info.getMeet_min();
			if ("문자예약".equals(one_info.getMeet_gubun())) {
				// 문자예약이면 문자예약내용도 삭제
				Calendar req_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
				if (req_cal != null) {
					long differ = CalUtil.getDiffer(req_cal, cur_cal, "min");
					if (differ < 0 && one_info.getSms_idx() > 0L) {
						sms_list.add(one_info);
					}
				}
			}
		}

		// 문자예약 관련 삭제
		boolean sms_blan = true;
		if (!sms_list.isEmpty()) {
			String rtn_str = smsDelete(sms_list);
			if (rtn_str == null || rtn_str.indexOf("OK") <= 0) {
				sms_blan = false;
			}
		}
		if (!sms_blan) {
			alertMessage("SMS 삭제 실패");
			return;
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_delete.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		if (rtn_data == null || rtn_data.indexOf("OK") < 0) {
			try {
				String err_msg = "삭제실패.";				
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			} catch (Exception eee) {}
		} else {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getAlarmListFromThread();
			alarmSubTabClear();
		}
	}

	/*
	 * 문자예약 삭제 처리
	 */
	private String smsDelete(ArrayList<AlarmInfo> del_list) {
		String rtn_data = "";
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info = null;
		int msg_len = 0;
		for (int zz=0;zz<line_size;zz++) {
			one_info = del_list.get(zz);
			param += "&sms_idx=" + one_info.getSms_idx(); 
			msg_len = countSms(one_info.getMeet_memo());
			if (msg_len > 80) {
				param += "&sms_type=lms";
			} else {
				param += "&sms_type=sms";
			}
		}
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss");
		String sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
		
		if ("".equals(sms_id) || "".equals(office_id)) {
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return "";
		}
		String login_data = 	"reservd_dttm=" + reservd_dttm + "\n";
			login_data += 	"sms_id=" + sms_id + "\n";
			login_data += 	"office_id=" + office_id + "\n";
			login_data += 	"member_name=" + member_name + "\n";

		String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = login_data.toString().getBytes();
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		} catch (Exception exe) {}

		param += "&reservd_dttm=" + reservd_dttm;
		try {
			param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
		} catch (Exception e) {}

		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_delete.jsp";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		return rtn_data;
	}

	/*
	 * 알림정보 - 리스트
	 */
	private void getAlarmList() {
		if (office_info == null || office_info.getGuest_idx() <= 0L) {
			return;
		}
		String param = "";
		param += "&guest_idx=" + office_info.getGuest_idx();
		param += "&cur_page=" + alarm_cur_page;
		param += "&per_page=" + alarm_per_page;
		param += "&total_count=" + alarm_total_count;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_list_idx.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		parseAlarmList(rtn_data);
	}

	
	private void parseAlarmList(String xml_data){
		
		alarm_list.clear();		//기존 데이터 삭제
		AlarmInfo one_info = null;
		alarm_total_count = 0;
		long zz = 0;
		
		if(xml_data.indexOf("total_count")>=0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str="";
			int tmp_num = 0;
			long tmp_long = 0;
			//목록개수 파싱
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try{
				alarm_total_count = Integer.parseInt(tmp_str);
			}catch (Exception e) {
			}
			
			w_blan = true;
			while(w_blan){
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if(cur_num<0){
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new AlarmInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alarm_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setAlarm_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setMeet_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_date");
				one_info.setMeet_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_memo");
				one_info.setMeet_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_min");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				}catch (Exception e) {}
				one_info.setMeet_min(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setSms_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				alarm_list.add(one_info);
			}
		}

		try{
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){
						try{
							if(!alarm_list.isEmpty()){
								Object[] arr_data = alarm_list.toArray();
								alarm_viewer.setInput(arr_data);								
							}else alarm_viewer.setInput(null);
							//첫 컬럼의 넓이를 1 줄인다.
							TableColumn one_column = alarm_viewer.getTable().getColumn(0);
							one_column.setWidth(one_column.getWidth()-1);
							
							if(alarm_cur_page > 1) alarm_prev_btn.setEnabled(true);
							else alarm_prev_btn.setEnabled(false);
							if(alarm_per_page > 0){
								int total_page = 0;
								total_page = alarm_total_count/alarm_per_page;
								if(alarm_total_count%alarm_per_page > 0) total_page += 1;
								if(alarm_cur_page < total_page) alarm_next_btn.setEnabled(true);
								else alarm_next_btn.setEnabled(false);
								
								alarm_count_label.setText("  검색: "+StrUtil.getWonDot(alarm_total_count)+" 건");
							}
							}catch(Exception e){}			
					}
				});
			}
		}catch (Exception ex) {
		}
	}

	

	private void selectAlarm(){
		ISelection selection = alarm_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj != null && obj instanceof AlarmInfo) {
			AlarmInfo one_info = (AlarmInfo) obj;
			showAlarmInfo(one_info);
		}
	}
	private void showAlarmInfo(AlarmInfo alarm_info){
		try{
			
			txt_alarm_list_name.setText(alarm_info.getGuest_name());
			txt_alarm_list_gubun.setText(alarm_info.getMeet_gubun());
			txt_alarm_list_phone.setText(alarm_info.getPhone_num());
			txt_alarm_list_memo.setText(alarm_info.getMeet_memo());
			
			String req_day = "";
			String req_min = "";
			if(alarm_info.getMeet_date().length()>16){
				req_day = alarm_info.getMeet_date().substring(0,10);
				req_min = alarm_info.getMeet_date().substring(11,16);
				
			}
			txt_list_resv_day.setText(req_day);
			int find_num = 0;
			String[] arr_item = hour_list_combo.getItems();
			for(int zz=0;zz<arr_item.length;zz++){
				if(req_min.equals(arr_item[zz])){
					find_num = zz;
					break;
				}
			}
			hour_list_combo.select(find_num);
		}catch(Exception e){}
	}
	
	private void alarmSubTabClear()
	{
		
		try{
			txt_alarm_list_name.setText("");
			txt_alarm_list_gubun.setText("");
			txt_alarm_list_phone.setText("");
			txt_alarm_list_memo.setText("");
		}catch(Exception e){}
		
	}
	private void refreshAlarmViewer(){
		try{
			//refresh
			if(office_shell != null && !office_shell.isDisposed()){
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable()
					{
						public void run(){
						try{
							//refresh 는 UI Thread 를 통해서 수행해야 한다
							alarm_viewer.refresh(true);
						}catch(Exception e){
						}
						}
					});
				}
			}
		}catch(Exception e){
		}
	}
	
	private void alarmUpdateButtonPressed()
	{
		
		//check selected item
		AlarmInfo one_info = null;
		
		ISelection selection = alarm_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof AlarmInfo) {
				one_info = (AlarmInfo) obj;
			}
		}
		if(one_info == null){
			alertMessage("예약내역을 확인해주세요.");
			return;
		}

		String meet_memo = txt_alarm_list_memo.getText().trim();
		String meet_date = txt_list_resv_day.getText().trim()+" "+hour_list_combo.getText()+":00";
		Calendar req_cal = CalUtil.getCalendarFromString(meet_date);
		if(req_cal == null){
			alertMessage("예약시간을 확인해주세요.");
			return;
		}
		
		String sms_id = "";
		String office_id = "";
		
		// send sms if gubun is 문자예약
		boolean sms_blan = false;
		if("문자예약".equals(one_info.getMeet_gubun())){
			if(one_info.getSms_idx() <= 0){
				alertMessage("데이터 오류입니다.\r\n신규로 문자예약을 해주세요.");
				return;
			}
			
			
			Calendar prev_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
			Calendar cur_cal = Calendar.getInstance();
			long differ = CalUtil.getDiffer(prev_cal, cur_cal, "min");
			if(differ >= 0){
				alertMessage("SMS 예약발송시간을 경과하였습니다.");
				return;
			}
			
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss");
			
			sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
			office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
			if( "".equals(sms_id) || "".equals(office_id) ){
				String err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				return;
			}
			String login_data = "";
	    	String login_data_enc = "";
	    	login_data = "reservd_dttm="+reservd_dttm + "\n";
	    	login_data = login_data + "sms_id="+sms_id + "\n";
        	login_data = login_data + "office_id="+office_id + "\n";
        	login_data = login_data + "member_name="+member_name +"\n";
        	try{
        		
        		//Encrypt & encode
        		String key_str = "XOR_KEY_PLACEHOLDER";
        		byte[] arr_login = (login_data.toString()).getBytes();
        		StrUtil.XOR(key_str, arr_login);
        		login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
        	}catch(Exception e){}
			
			String used_cd = "00";
			int msg_len = countSms(meet_memo);
			String msg_title = "";
			if(msg_len > 80) {
				used_cd = "10";
				if(meet_memo.length() > 20)
					msg_title = meet_memo.substring(0, 20);
			}
	    	
			String sms_param ="req_mode=update";
			sms_param = sms_param + "&sms_idx="+one_info.getSms_idx();
			sms_param = sms_param + "&used_cd="+used_cd;
			sms_param = sms_param + "&reservd_dttm="+reservd_dttm;
	    	try{
	    		sms_param = sms_param +"&send_msg="+ URLEncoder.encode(meet_memo, "UTF-8");
	    		sms_param = sms_param +"&msg_title="+ URLEncoder.encode(msg_title, "UTF-8");
	    		sms_param = sms_param +"&login_data="+ URLEncoder.encode(login_data_enc, "UTF-8");
	    	}catch(Exception e){}
	    	String rtn_str = updateSms(sms_param);
			if(rtn_str != null && rtn_str.indexOf("OK")>0){
				sms_blan = true;
			}
		}

		// 문자예약은 SMS 갱신에 성공한 경우에만 진행
		boolean up_blan = true;
		if("문자예약".equals(one_info.getMeet_gubun())){
			up_blan = sms_blan;
		}
		
		// request alarm update
		boolean update_blan = false;
		if(up_blan){
			String param = "meet_idx=" + one_info.getMeet_idx();
			param = param +"&meet_min="+one_info.getMeet_min();
			param = param + "&req_mode=update";
	    	try{
	    		param = param +"&meet_memo="+ URLEncoder.encode(meet_memo, "UTF-8");
	    		param = param +"&meet_date="+ URLEncoder.encode(meet_date, "UTF-8");
	    	}catch(Exception e){}
	    	String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_update.jsp";
	    	System.out.println("req_path:"+req_path);
	    	System.out.println("param:"+param);
			String rtn_data = "";
	    	HttpURLConnection conn = null;
	        BufferedInputStream bis = null;
	        ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
	        int len = 8 * 1024;
	        byte buf[] = null;
	        try{
	        	URL url = new URL(req_path);
	            conn = (HttpURLConnection)url.openConnection();
	            
	            conn.setReadTimeout(10000);
	            conn.setConnectTimeout(5000);
	            conn.setRequestMethod("POST"); 
	            conn.setUseCaches(false); 
	            conn.setDoOutput(true); 
	            conn.setDoInput(true); 
	            
	            conn.connect();
				bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
				bw.write( param );
				bw.flush();
				bw.close();
				bw = null;
	
				int resp_code = conn.getResponseCode();
	
	            bis = new BufferedInputStream(conn.getInputStream());
	            baos = new ByteArrayOutputStream();
	
	            int read = 0;
	
	            int cur_pos = 0;
	
	            boolean w_blan = true;
	            while (w_blan)
	            {
	                buf = new byte[len];
	                cur_pos = bis.read(buf);
	                if(cur_pos < 0){
	                    w_blan = false;
	                    break;
	                }
	                baos.write(buf, 0, cur_pos);
	            }
	
	            byte[] base_body = baos.toByteArray();
	            baos.close();
	            rtn_data = new String( base_body,"UTF-8");

	        }catch(Exception ee){
	        	System.out.println("e1:"+ee);
	        }finally{
	        	try{if(bis != null) bis.close();}catch(Exception ee){}
	            try{if(baos != null) baos.close();}catch(Exception ee){}
	            try{if(bw != null) bw.close();}catch(Exception ee){}
	        }		
			if(rtn_data != null && rtn_data.indexOf("OK")>0){
				update_blan = true;
			}	        
		}
		
		if(update_blan){
			one_info.setMeet_memo(meet_memo);
			one_info.setMeet_date(meet_date);
			refreshAlarmViewer();
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
			
	}

	private String updateSms(String param){
		String req_path = "http://"+DEFINE.SMS_URL+"/SMS/sms_update.jsp";
		String rtn_data = "";
    	HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
        int len = 8 * 1024;
        byte buf[] = null;
        try{
        	URL url = new URL(req_path);
            conn = (HttpURLConnection)url.openConnection();
            
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST"); 
            conn.setUseCaches(false); 
            conn.setDoOutput(true); 
            conn.setDoInput(true); 
            
            conn.connect();
			bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
			bw.write( param );
			bw.flush();
			bw.close();
			bw = null;

			int resp_code = conn.getResponseCode();

            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();

            int read = 0;

            int cur_pos = 0;

            boolean w_blan = true;
            while (w_blan)
            {
                buf = new byte[len];
                cur_pos = bis.read(buf);
                if(cur_pos < 0){
                    w_blan = false;
                    break;
                }
                baos.write(buf, 0, cur_pos);
            }

            byte[] base_body = baos.toByteArray();
            baos.close();
            rtn_data = new String( base_body,"UTF-8");

            
        }catch(Exception ee){
        	System.out.println("e1:"+ee);
        }finally{
        	try{if(bis != null) bis.close();}catch(Exception ee){}
            try{if(baos != null) baos.close();}catch(Exception ee){}
            try{if(bw != null) bw.close();}catch(Exception ee){}
        }	
        return rtn_data;
	}

	
	/**
	 * Builds the reservation memo form in three rows. Name, type and phone are read-only, while
	 * date, hour and memo are editable.
	 */
	private void createResvListRight(Composite main_comp )
	{
		
		main_comp.setLayout (   new GridLayout() );
	    main_comp.setLayoutData (   new GridData(GridData.FILL_BOTH) );
	    
	    TableUtil.colorWhiteGray ( main_comp )  ; 
	    
	    // the label layout data is shared by all label columns
	    GridData gd_label = null ; 
		
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Label, read-only name field and the update button.
			top_layout.numColumns = 3 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			one_panel.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
			
			// Created in the first row and reused by the label columns of the next two rows, so
			// this block must run before them.
			gd_label = new GridData () ;
			gd_label.widthHint = 60 ; 
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약자명");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_name  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_name.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    Button btn_alarm_list_save = new Button (one_panel,  SWT.PUSH);
		    btn_alarm_list_save.setText (" 수정 ");
		    
		    btn_alarm_list_save.addSelectionListener ( new SelectionAdapter() 
		    {
		    	@Override
				public void widgetSelected (SelectionEvent e) 
		    	{
		    		alarmUpdateButtonPressed ( ) ; 
		            
		         }
		    });
		    
		    
		    
		    
	    }
	    
	    
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Label, text, label, text on one row.
			top_layout.numColumns = 4 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			one_panel.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약구분");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_gubun  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_gubun.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    
		    
		    dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("전화번호");
		    dummy.setLayoutData (   gd_label );
			
			
		    txt_alarm_list_phone  = new Text (one_panel,  SWT.BORDER | SWT.READ_ONLY);
		    txt_alarm_list_phone.setLayoutData (   new GridData(GridData.FILL_HORIZONTAL) );
		    
		    
	    }
	    
	    {
		    GridLayout top_layout = new GridLayout () ;
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 5;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 5;
			// Five columns: label, date text, date button, and the hour combo spanning two. The
			// memo then starts a new row spanning four.
			top_layout.numColumns = 5 ; 
			
			Composite one_panel = null ; 
			
			CLabel dummy  = null ; 
			
			one_panel = new Composite( main_comp , SWT.NONE ) ;
			one_panel.setLayout (   top_layout );
			// 1808 equals GridData.FILL_BOTH, so this row takes the remaining space in both
			// directions.
			one_panel.setLayoutData (   new GridData( 1808 ) );
			
			dummy = new CLabel (one_panel,    SWT.NONE);
		    dummy.setText ("예약일자");
		    dummy.setLayoutData (   gd_label );
			
			
		    GridData gd_day = new GridData () ;
		    gd_day.widthHint = 100 ; 
		    txt_list_resv_day  = new Text( one_panel , SWT.BORDER )  ; 
		    txt_list_resv_day.setLayoutData ( gd_day ) ; 
		    TableUtil.colorWhiteGray(txt_list_resv_day)  ;
		    
			
			Button btn_list_day = new Button (one_panel,  SWT.PUSH);
		    btn_list_day.setText (" .. ");
		    
		    btn_list_day.addSelectionListener ( new SelectionAdapter() 
		    {
		    	@Override
				public void widgetSelected (SelectionEvent e) 
		    	{
		    		dayButtonPressed( txt_list_resv_day  ) ; 
		            
		         }
		    });
			
		    
		    
		    
		    // Half-hour slots from 07:00 to 20:30, 28 entries, in the zero-padded "HH:mm" form
		    // that req_time is built in.
		    String[] arr_hour = {"07:00", "07:30", "08:00", "08:30", "09:00", "09:30",  "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",  "14:00", "14:30", "15:00", "15:30", "16:00", "16:30",  "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30"} ; 
            hour_list_combo = new CCombo( one_panel, SWT.BORDER | SWT.READ_ONLY ) ;
            GridData gd_hour = new GridData( GridData.FILL_HORIZONTAL )  ; 
            gd_hour.horizontalSpan = 2 ; 
            hour_list_combo.setItems( arr_hour ) ; 
            
            hour_list_combo.select(0) ; 
            
            hour_list_combo.setLayoutData( gd_hour ) ; 
            
            
            
            // preselect the half-hour slot two hours from now
            Calendar tmp_cal = Calendar.getInstance() ; 
            
            // Preselects the slot two hours ahead, rounded down to the half hour. At 14:47 the
            // target is 16:47, which gives "16:30". A target before 07:00 or after 20:30 matches
            // no entry and leaves "07:00" selected.
            tmp_cal.add(  Calendar.HOUR  , + 2  );
  		  
         	
         	
     		String hour             =    CalUtil.getStringFromCalendar( tmp_cal, "HH" ) ; 
     		
     		
     		String min             =    CalUtil.getStringFromCalendar( tmp_cal, "mm" ) ; 
     		
     		
     		int num_min = 0 ; 
     		
     		try {
     			// If the minutes do not parse, num_min stays 0 and the slot rounds to ":00".
     			num_min = Integer.parseInt(  min ) ; 
			} catch(Exception ee) 
			{
				
			}
     		String req_time = ""  ; 
     		
     		
     		if (  num_min < 30 ) 
     		{
     			req_time = hour + ":00" ; 
     		} else {
     			req_time = hour + ":30" ; 
     		}
            
     		
     		int tmp_pointer = 0  ; 
     		for(  int zz = 0 ; zz < arr_hour.length ; zz++ )
     		{
     			if ( arr_hour[zz].equals( req_time ) ) 
     			{
     				tmp_pointer = zz  ; 
     				break ; 
     			}
     		}
            
     		// Index 0 is skipped because select(0) above already chose it, so a match on "07:00"
     		// ends the same way as no match.
     		if ( tmp_pointer > 0 ) 
     		{
     			hour_list_combo.select( tmp_pointer ) ; 
     		}
     		
            
            
            
            
            GridData gd_memo = new GridData(GridData.FILL_BOTH) ; 
            gd_memo.horizontalSpan = 4 ; 
            
            txt_alarm_list_memo  = new Text (one_panel,  SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
            txt_alarm_list_memo.setLayoutData ( gd_memo );
            // Event type 15 is SWT.FocusIn, so the shell's IME goes through TableUtil.setImeModeKr
            // each time the memo gains focus.
            txt_alarm_list_memo.addListener(15,    new Listener() {
    	    	public void handleEvent(Event e) 
    	    	{
    	    		
    	    		TableUtil.setImeModeKr (txt_alarm_list_memo.getShell () );

    	         }
    	    }
    	   );
            
	    }
	} 
	
	/**
	 * Splits the call list area side by side, with the table and paging on the left and
	 * createCallListRight filling the right.
	 */
	private void createCallListPanel(Composite main_comp) 
	{
		
	    GridLayout top_layout = new GridLayout () ;
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1 ; 
		main_comp.setLayout (   top_layout );
		main_comp.setLayoutData (   new GridData( 1808 ) );
		TableUtil.colorWhiteGray ( main_comp )  ; 
		
		
		SashForm call_sash = new SashForm( main_comp, SWT.HORIZONTAL |  SWT.SMOOTH );
		call_sash.setLayout (   top_layout );
		call_sash.setLayoutData (   new GridData( 1808 ) );
		call_sash.setBackground (call_sash.getDisplay ().getSystemColor (SWT.COLOR_WIDGET_BACKGROUND));
		
		
		{
			Composite call_left_comp = new Composite( call_sash , SWT.NONE ) ;
			createCallListLeft (  call_left_comp ) ;
		}
		
		{
			Composite call_right_comp = new Composite( call_sash , SWT.NONE ) ;
			createCallListRight ( call_right_comp  ) ;
		}
		
		int[] sash_rate = {55,45} ; 
		
		// The saved weights replace the 55:45 default only when both of the first two entries are
		// positive. The saved array is used as is, not copied. setWeights needs one weight per
		// sash child, here two.
		if ( opener.getNoteMain().office_down_rate != null &&  opener.getNoteMain().office_down_rate[0] > 0 &&  opener.getNoteMain().office_down_rate[1] > 0 ) 
    	{
    		sash_rate = opener.getNoteMain().office_down_rate ; 
    	}
    	
    	call_sash.setWeights  (  sash_rate   );
		
		
		
		
		
	}
	
	
	private void createCallListLeft(Composite main_comp) 
	{
		GridLayout top_layout = new GridLayout () ;
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		// Row one is the table, spanning all four columns. Row two holds the page size combo,
		// count label, and previous and next buttons.
		top_layout.numColumns = 4 ; 
		
		main_comp.setLayout (   top_layout );
	    main_comp.setLayoutData (   new GridData( 1808 ) );
		
	    TableUtil.colorWhiteGray ( main_comp )  ; 
	    
	    GridLayout top_layout2 = new GridLayout () ;
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 1 ; 
		
		
		GridData gd_table = new GridData( 1808 ) ;
		gd_table.horizontalSpan = 4 ; 
		
		
		Composite memo_table_comp = new Composite( main_comp , SWT.NONE ) ;
		memo_table_comp.setLayout (   top_layout2 );
	    memo_table_comp.setLayoutData (   gd_table );
		
		
	    {
	    	Composite memo_table_comp_sub = new Composite( memo_table_comp , SWT.NONE ) ;
			createCallListLeftTable ( memo_table_comp_sub ) ;
	    }
		
		
	    
	    
		
		
		
		
		
		
		call_page_combo = new CCombo( main_comp , SWT.BORDER | SWT.READ_ONLY ) ; 
	    
	    String[] arr_page = {"5","20","50"}  ; 
	    
	    call_page_combo.setItems (  arr_page   );
	    call_page_combo.select(0) ; 
	    
	    
	    call_page_combo.addSelectionListener ( new SelectionAdapter() 
	    {
	    	@Override
			public void widgetSelected (SelectionEvent e) 
	    	{
	    		int tmp_num = 0 ;  
	    		
	    		try {
	    			tmp_num = Integer.parseInt(   call_page_combo.getText() ) ; 
				} catch(Exception ee) 
				{
					
				}
	    		
	    		// A value that fails to parse or is below 5 keeps the previous page size. The page
	    		// always resets to 1 because the row range changes.
	    		if ( tmp_num  >= 5 ) 
	    		{
	    			call_per_page = tmp_num ; 
	    		}
	    		
	    		
	    		call_cur_page = 1 ; 
	            getCallListFromThread() ; 
	            
	         }
	    });
	    
	    
	    call_count_label = new CLabel ( main_comp, SWT.NONE  ) ; 
	    call_count_label.setText(""  ); 
	    call_count_label.setLayoutData ( new GridData ( GridData.FILL_HORIZONTAL ) ); 
	    TableUtil.colorWhiteGray ( call_count_label )  ; 
	    
	    call_prev_btn = new Button( main_comp, SWT.PUSH )  ; 
	    call_prev_btn.setText("이전"); 
	    // Both buttons start disabled, and nothing in this method enables them.
	    call_prev_btn.setEnabled(false) ; 
	    
	    call_next_btn = new Button( main_comp, SWT.PUSH )  ; 
	    call_next_btn.setText("다음"); 
	    call_next_btn.setEnabled(false) ; 
	    
	    
	    
	    call_prev_btn.addSelectionListener (new SelectionAdapter () {
	  	      @Override
				public void widgetSelected (SelectionEvent e) {
	  	    	  
	  	    	call_cur_page-- ; 
	  	    	
	  	    	
	  	    	getCallListFromThread () ; 
	  	      }
	    }  );
	    
	    
	    
	    call_next_btn.addSelectionListener (new SelectionAdapter () {
	  	      @Override
				public void widgetSelected (SelectionEvent e) {
	  	    	  
	  	    	call_cur_page++ ; 
	  	    	
	  	    	
	  	    	getCallListFromThread () ; 
	  	      }
	    }  );
		
	}
	
	
	/**
	 * Runs getCallList on a new thread so the network call does not block the UI. Each call starts
	 * its own thread, so parseCallList runs off the UI thread.
	 */
	private void getCallListFromThread () 
	{
		new Thread( ) 
		{
			@Override
			public void run() 
			{
				getCallList() ; 
			}
		}.start() ; 
	}
	
	private void createCallListLeftTable(Composite main_comp) 
	{
		
		main_comp.setLayoutData (   new GridData( 1808 ) );
		TableUtil.colorWhiteGray ( main_comp )  ; 
		
		GridData gd_both = new GridData( 1808 ) ;
		gd_both.horizontalSpan = 4 ; 
		
        Table table = new Table(main_comp,   SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION );
        table.setLayoutData (   gd_both );
        call_viewer = new TableViewer ( table );
        call_viewer.getTable ().setHeaderVisible (true);
        call_viewer.getTable ().setLinesVisible (true);
        
        TableColumnLayout tc_layout = new TableColumnLayout() ; 
        // TableColumnLayout sizes the columns from the weights below and expects the table to be
        // the only child of this composite.
        main_comp.setLayout (   tc_layout );
		
        // The weights are relative and total 190, so "고객" gets 80/190, about 42% of the width.
        // Columns can be dragged into a new order.
        String[] arr_name = { "시간","B" , "전화", "고객", "별칭" } ; 
        int[] arr_align = {SWT.LEFT, SWT.CENTER , SWT.CENTER, SWT.CENTER , SWT.CENTER } ; 
	    int[] arr_width = {35,10, 45,  80, 20} ; 
	    
	    for(int ii = 0; ii < arr_name.length; ii++) {
			TableColumn TableColumn_001 = new TableColumn( call_viewer.getTable() , arr_align[ii] );
			TableColumn_001.setMoveable(true);
			TableColumn_001.setText(arr_name[ii]);
			tc_layout.setColumnData(TableColumn_001,  new ColumnWeightData (arr_width[ii]) );
		} // Close for loop
	    
	    
	    
	    
	    call_viewer.setLabelProvider (new CallInfoProvider() );
        call_viewer.setContentProvider (new ArrayContentProvider() );
        
        
        // Event type 13 is SWT.Selection, so every row selection calls selectCall.
        call_viewer.getTable().addListener(13,    new Listener() {
	    	public void handleEvent(Event e) 
	    	{
	    		selectCall () ; 
	         }
	    }  ) ;
	    
	    
	    
	}
	
	
	private void getCallList()
	{
		
		
		
		// With no office, or a guest_idx of zero or less, nothing is requested and parseCallList
		// is not called, so the table keeps its current rows.
		if ( office_info ==  null || office_info.getGuest_idx() <= 0 ) 
		{
			return ; 
		}
		
		
		String status_mode   = "ok"  ; 
		
		// Only an exact "N" gives "ok". Any other value, null included, asks for "all".
		if (   !  "N".equals( opener.getNoteMain().RING_YN )    ) 
		{
			status_mode = "all" ; 
		}
		
		
		
		
		// The values are numbers and fixed words, so they go into the form body without URL
		// encoding. The leading "&" is sent as part of the body.
		String param = "&guest_idx=" + office_info.getGuest_idx() + "&cur_page="   + call_cur_page + "&per_page="  + call_per_page + "&total_count=" + call_total_count  ; 
         
        param += "&status_mode=" + status_mode ; 
		
		
		
        
	    String req_path =  "http://" + DEFINE.LOGIN_URL + "/CRM/call_list_idx.jsp"   ;
		
        String rtn_data = ""  ; 
        
		 HttpURLConnection conn     = null;
	 	 BufferedInputStream bis    = null;
	 	 ByteArrayOutputStream baos = null;
		 BufferedWriter bw = null ; 
		 
		 int len = 8192 ; 
	 	 byte[] buf = null;
	 	 
	 	 
	 	 
	 	 try {
	            URL url = new URL(req_path);
	            
	            conn = (HttpURLConnection)url.openConnection();
	            // The read timeout is 10 s and the connect timeout is 5 s. Either one raises an
	            // exception that ends in the catch below.
	            conn.setReadTimeout (10000);
	            conn.setConnectTimeout (5000);
	            conn.setRequestMethod ("POST");
	            conn.setUseCaches (false);
	            conn.setDoOutput (true);
	            conn.setDoInput (true);

	            conn.connect ();
    		 
    		 // The writer uses the platform default charset. The body holds only ASCII here, so
    		 // any ASCII-compatible default writes the same bytes.
    		 bw = new BufferedWriter(   new OutputStreamWriter( conn.getOutputStream() )   );
    		 bw.write(    param   ) ;  
    		 bw.flush() ; 
    		 
    		 // The request body must be complete and closed before the response is read.
    		 bw.close() ; 
    		 bw = null ; 
    		 
    		 
    		 
    		 // The status code is not checked. For an error status getInputStream throws, rtn_data
    		 // stays empty and parseCallList still runs with "".
    		 conn.getResponseCode ();
    		 
    		 
    		 bis      = new BufferedInputStream(conn.getInputStream());
    		 baos     = new ByteArrayOutputStream();
    		 
    		 

    		 int read_num = 0 ;  
    		 int    cur_num = 0 ;  
			 boolean w_blan = true ; 
			 
			 // Reads until read returns -1. Each pass copies only the bytes actually read.
			 while( w_blan ) 
			 {
				 buf = new byte[len] ; 
			        cur_num = bis.read(buf) ; 
			        if ( cur_num < 0) 
			        	break;
			        
			        
			        baos.write(buf,0,cur_num) ; 
			 }
			 
			 
			 
			 
			 byte[] base_body = baos.toByteArray() ; 
			 
			 
			 
			 
			 
			 baos.close();
			 
			 // The body is decoded as UTF-8 whatever charset the response declares.
			 rtn_data = new String( base_body, "UTF-8" )  ; 
			 
			 
 		 } catch ( Exception e1 )
 		 {
 			System.out.println("e1:" + e1 ) ; 
 		 } finally {
 			 // bw is non-null here only if writing failed before it was set to null.
 			 try { if ( bis   != null )     bis.close()    ; } catch(Exception e) {}
			 try { if ( baos  != null )     baos.close()    ; } catch(Exception e) {}
			 try { if ( bw  != null )     bw.close()    ; } catch(Exception e) {}
 		 }
 		 
 		 // Reached on success and on any failure alike. After an exception the argument is the
 		 // empty string.
 		 parseCallList( rtn_data ) ; 
		
		
		
		
	}

	
	/**
	 * Rebuilds call_list and the total count from the server reply, then refreshes the table and
	 * paging controls.
	 */
	private void parseCallList(String xml_data) {
		this.call_list.clear();
		
		CallInfo one_info = null;
		this.call_total_count = 0;
		long zz = 0;
		
		// Without a total_count tag the list stays empty and the total stays 0, but the table is
		// still refreshed below, which empties it.
		if (xml_data.indexOf("total_count") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			
			// An unparsable total leaves 0, so both paging buttons end up disabled.
			try {
				this.call_total_count = Integer.parseInt(tmp_str);
				
			} catch (Exception e2) {	
			}
			
			while (w_blan) {
				
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				
				if (cur_num >= 0) {
					// Any advance past the match keeps the next indexOf from finding the same tag,
					// so the loop ends. For example, a match at 40 makes the next search start at
					// 48.
					begin_num = cur_num + 8;
				} else {
					w_blan = false;
					break;
				}
				
				
				one_info = new CallInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
				// Reset before every parse so a failed parse stores 0 rather than the previous
				// record's value.
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e2) {
				}
				one_info.setCall_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e2) {
				}
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_phone");
				one_info.setMember_phone(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_phone");
				one_info.setGuest_phone(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_type");
				one_info.setCall_type(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_status");
				one_info.setCall_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_path");
				one_info.setFile_path(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_name");
				one_info.setFile_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e2) {
				}
				one_info.setCall_time(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "");
				if (!"".equals(tmp_str)) {
					
					// Guests are separated by "|". In each entry the first comma-separated token
					// is the index and the second is the name. Entries whose index is missing,
					// unparsable or not positive are dropped, so "5,A|x,B" keeps only index 5.
					String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
					
					long tmp_guest_idx = 0;
					String tmp_guest_name = "";
					
					for (int mm=0; arr_search != null && mm<arr_search.length; mm++) {
						tmp_guest_idx = 0;
						tmp_guest_name = "";
						
						String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
						
						if (arr_sub != null && arr_sub.length > 0) {
							try {
								tmp_guest_idx = Long.parseLong(arr_sub[0]);
							} catch (Exception e2) {
							}
						}
						
						if (arr_sub != null && arr_sub.length > 1) {
							tmp_guest_name = arr_sub[1];
						}
						
						if (tmp_guest_idx > 0) {
							PopupInfo pop_info = new PopupInfo();
							pop_info.setGuest_idx(tmp_guest_idx);
							pop_info.setGuest_name(tmp_guest_name);
							
							one_info.getGuest_list().add(pop_info);
						}
					}
				}
				
				this.call_list.add(one_info);
			}
		}
		
		try {
			Display tmp_display = this.office_shell.getDisplay();
			
			if (tmp_display != null && !tmp_display.isDisposed()) {
				
				// Widgets may only be touched on the display thread, so the table and paging
				// update are queued there. The runnable reads call_list when it runs, not when it
				// is queued.
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if (!call_list.isEmpty()) {
								Object[] arr_data = call_list.toArray();
								call_viewer.setInput(arr_data);
							} else {
								call_viewer.setInput(null);
							}
							
							TableColumn one_column = call_viewer.getTable().getColumn(0);
							one_column.setWidth(one_column.getWidth() - 1);
							
							// Pages are numbered from 1, so Previous is only available from page
							// 2.
							if (call_cur_page > 1) {
								call_prev_btn.setEnabled(true);
							} else {
								call_prev_btn.setEnabled(false);
							}
							
							// A zero page size would divide by zero, so without it the Next button
							// and the count label are left untouched.
							if (call_per_page > 0) {
								int total_page = 0;
								
								// Rounds up to whole pages. For example, 45 records at 20 per page
								// gives 2 with remainder 5, so 3 pages, and Next stays enabled on
								// pages 1 and 2.
								total_page = call_total_count / call_per_page;
								if ((call_total_count % call_per_page) > 0) {
									total_page++;
								}
								
								if (call_cur_page < total_page) {
									call_next_btn.setEnabled(true);
								} else {
									call_next_btn.setEnabled(false);
								}
								
								call_count_label.setText("  검색: " + StrUtil.getWonDot(call_total_count) + " 건");
							}
							
						} catch (Exception e) {
						}
					}
				});
			}
			
		} catch (Exception e2) {
		}
	}
	
	/**
	 * Empties the detail fields and disables saving.
	 */
	private void callSubTabClear() {
		try {
			this.txt_call_list_name.setText("");
			this.txt_call_list_phone.setText("");
			this.txt_call_list_member.setText("");
			this.txt_call_list_status.setText("");
			this.txt_call_list_type.setText("");
			this.txt_call_list_time.setText("");
			this.txt_call_list_file.setText("");
			this.btn_call_list_save.setEnabled(false);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the first selected row in the detail pane. Anything that is not a CallInfo is ignored.
	 */
	private void selectCall() {
		try {
			ISelection selection = this.call_viewer.getSelection();
			
			if (selection != null && !selection.isEmpty()) {
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				
				if (obj != null && obj instanceof CallInfo) {
					CallInfo one_info = (CallInfo)obj;

					showCallInfo(one_info);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	private void showCallInfo(CallInfo one_info) {		
		try {
			
			txt_call_list_name.setText(one_info.getGuest_name());
			txt_call_list_phone.setText(StrUtil.getPhoneNumber(one_info.getGuest_phone()));
			txt_call_list_member.setText(one_info.getMember_name() + "(" + StrUtil.cutLastString(one_info.getMember_phone(), 4) + ")");
			
			String call_status = "";
			String call_type = "";
			
			// Codes other than the ones listed leave the type or status text empty.
			if ("in".equals(one_info.getCall_type())) {
				call_type = "수신";
				
			} else if ("out".equals(one_info.getCall_type())) {
				call_type = "발신";
			}
			
			if ("ok".equals(one_info.getCall_status())) {
				call_status = "통화성공";
				
			} else if ("ring".equals(one_info.getCall_status())) {
				call_status = "부재중";
				
			} else if ("invite".equals(one_info.getCall_status())) {
				call_status = "연결실패";
			}
			
			txt_call_list_status.setText(call_status);
			txt_call_list_type.setText(call_type);
			txt_call_list_time.setText(StrUtil.getWonDot(one_info.getCall_time()));
			
			txt_call_list_file.setText(one_info.getFile_name());
			
			// This only ever enables the button. Clearing the detail pane is what disables it, so
			// it has to run before a record without a file is shown.
			if (!"".equals(one_info.getFile_name()) && !"".equals(one_info.getFile_path())) {
				btn_call_list_save.setEnabled(true);
			}
			
		} catch (Exception e) {
		}
	}
	
	private void createCallListRight(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		
		/*     상단부분    */
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 5;
		top_layout.numColumns = 4;
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("고객명");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
		// The name field takes the 3 remaining columns of this 4-column row, so the phone and
		// member fields share the next row as label, field, label, field.
		gd_name.horizontalSpan = 3;
		this.txt_call_list_name = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_name.setLayoutData(gd_name);
		TableUtil.colorWhiteGray(this.txt_call_list_name);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_phone = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_phone.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_phone);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("상담원");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_member = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_member);
		
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 5;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		// Six columns: status label, status, spacer, type, spacer, time.
		top_layout2.numColumns = 6;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_space = new GridData();
		gd_space.widthHint = 10;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("통화상태");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_status = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_status);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		
		this.txt_call_list_type = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_type);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_time = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY|SWT.RIGHT);
		this.txt_call_list_time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_time);
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// Four columns: file label, file name, spacer, save button.
		top_layout3.numColumns = 4;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("파일명");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_file = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_file);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		this.btn_call_list_save = new Button(one_panel, SWT.PUSH);
		this.btn_call_list_save.setText(" 저장 ");
		this.btn_call_list_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fileDownButtonPressed();
			}
		});
	}
	
	private void fileDownButtonPressed() {
		
		CallInfo one_info = null;
		
		// The selection is read again here, so saving works from the table state, not from what
		// the detail pane shows.
		ISelection selection = this.call_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			
			if (obj != null && obj instanceof CallInfo) {
				one_info = (CallInfo)obj;
			}
		}
		
		if (one_info == null) {
			alertMessage("통화내역을 선택해주세요.");
			return;
		}
		
		// Only the file name is checked here, while the detail pane also requires a file path
		// before enabling the button.
		if ("".equals(one_info.getFile_name())) {
			alertMessage("파일이 존재하지 않습니다.");
			return;
		}
		
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");
		fd.setFileName(one_info.getFile_name());
		String[] filterExt = { "*.mp3" };
		fd.setFilterExtensions(filterExt);
		// open returns null when the dialog is cancelled, and then nothing is downloaded.
		String selected = fd.open();
		System.out.println("selected:" + selected);
		
		if (selected != null) {
			downMp3(one_info, selected);
		}
	}
	
	/**
	 * Downloads the recording to file_path and, on success, opens the containing folder.
	 */
	private void downMp3(CallInfo one_info, String file_path) {
		
		String param = "";
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/link/" + one_info.getFile_path() + "/" + one_info.getFile_name();
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		boolean down_ok = false;
		
		try {
			// The target file is created before connecting, so it exists even when the download
			// then fails.
			fos = new FileOutputStream(file_path);
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
			// Timeouts are in milliseconds: 10 s between reads and 5 s to connect.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// The empty POST body has to be written and closed before the response code or input
			// stream is requested.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int resp = conn.getResponseCode();
			System.out.println("resp:" + resp);
			
			// HttpURLConnection throws here for error status codes, which skips the write loop and
			// leaves down_ok false.
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int read_num = 0;
			int cur_num = 0;
			
			boolean w_blan = true;
			
			int len = 8192;
			byte[] buf = null;
			
			while(w_blan) {
				
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				// A read of -1 marks end of stream. Only the bytes actually read are written.
				if (cur_num >= 0) {
					fos.write(buf, 0, cur_num);
					
				} else {
					w_blan = false;
					break;
				}
			}
			
			// The file is closed before down_ok is set, so the folder is only opened after a
			// complete write. The second close in finally has no effect.
			fos.close();
			down_ok = true;
			
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e1) {}
			try { if (fos != null) fos.close(); } catch (Exception e1) {}
			try { if (bw != null) bw.close(); } catch (Exception e1) {}
		}
		
		// 저장이 끝나면 저장된 폴더를 탐색기로 연다
		if (down_ok) {
			// Separators are unified to find the last one. The trailing separator is kept and
			// turned back to backslashes for Explorer. For example, C:\rec\a.mp3 becomes C:/rec/,
			// then C:\rec\.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			
			// With no separator, or one only at index 0, no folder is opened.
			if (tmp_num01 > 0) {
				String dir_path = file_path.substring(0, (tmp_num01 + 1));
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				
				try {
					Runtime rt = Runtime.getRuntime();
					// The array form passes the folder as one argument even if it contains spaces.
					// A failure here is only printed.
					rt.exec(new String[] { "explorer.exe", dir_path });
					
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		}
	}
	
	/**
	 * Splits the area into left and right panes of a horizontal sash.
	 */
	private void displayDevide(Composite composite) {
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 2;
		composite.setLayout(top_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		this.up_sash = new SashForm(composite, SWT.HORIZONTAL|SWT.SMOOTH);
		this.up_sash.setLayout(top_layout);
		this.up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.up_sash.setBackground(this.up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite left_comp = new Composite(this.up_sash, SWT.NONE);
		left_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		System.out.println("officeDialog displayDevide 01");
		displayLeft(left_comp);
		System.out.println("officeDialog displayDevide 02");
		
		Composite right_comp = new Composite(this.up_sash, SWT.NONE);
		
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
		
		right_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		right_comp.setLayout(new GridLayout(1, false));
		TableUtil.colorWhiteGray(right_comp);
		
		displayRightComp(right_comp);
		
		int[] sash_rate = {55, 45};
		
		// The saved ratio replaces the 55:45 default only when its first two weights are both
		// positive.
		if (this.opener.getNoteMain().office_up_rate != null && 
				this.opener.getNoteMain().office_up_rate[0] > 0 && 
				this.opener.getNoteMain().office_up_rate[1] > 0) {
			
			sash_rate = this.opener.getNoteMain().office_up_rate;
		}
		
		// SWT requires one weight per sash child, so a saved ratio used here must hold exactly two
		// entries. The saved array itself is passed in, not a copy.
		this.up_sash.setWeights(sash_rate);
	}
	
	private void displayRightComp(Composite composite) {

		displayRightUpComp(composite);
		
	}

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

	/**
	 * ============================================================<br>
	 * SMS 창 관련 Method<br>
	 * ============================================================<br>
	 */
	private void smsCashCheck() {
		// Stays empty, or lacks office_id, if reading the member info throws; the check below then
		// skips the request.
		String param="";
		// 캐쉬체크
		try {
			param="sms_id="+opener.getNoteMain().getMemberInfo().getSms_id();
			param+="&office_id="+opener.getNoteMain().getMemberInfo().getOffice_id();
		}
		catch ( Exception ee ) {
		}
		String req_path="http://"+DEFINE.SMS_URL+"/SMS/sms_cash.jsp";
		System.out.println("param:"+param);
		String rtn_data="";
		// The request is sent only when both ids were appended, since "&office_id" never starts at
		// index 0.
		if ( param.indexOf("&office_id")>0 ) {
			HttpURLConnection conn=null;
			BufferedInputStream bis=null;
			ByteArrayOutputStream baos=null;
			BufferedWriter bw=null;
			// Reads the response in 8192-byte chunks.
			int len=1024*8;
			byte[] buf=null;
			byte[] body=null;
			// Output Stream (read data)
			int read_num=0;
			int cur_num=0;
			boolean w_blan=true;
			System.out.println("req_path:"+req_path);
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
				bw=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				// Closing the writer ends the request body before the response is read.
				bw.close();
				bw=null;
				// Waits for the server's status; on an error status getInputStream throws, and the
				// catch below leaves rtn_data empty.
				conn.getResponseCode();
				bis=new BufferedInputStream(conn.getInputStream());
				baos=new ByteArrayOutputStream();
				read_num=0;
				cur_num=0;
				w_blan=true;
				// Appends chunks until read returns -1 at end of stream.
				while ( w_blan ) {
					buf=new byte[len];
					cur_num=bis.read(buf);
					if ( cur_num>=0 ) {
						baos.write(buf, 0, cur_num);
					}
					else {
						w_blan=false;
						break;
					}
				}
				body=baos.toByteArray();
				baos.close();
				// The response body is decoded as UTF-8.
				rtn_data=new String(body, "UTF-8");
			}
			catch ( Exception read_error ) {
				System.out.println("e1:"+read_error);
			}
			finally {
				try {
					if ( bis!=null ) bis.close();
				}
				catch ( Exception no_) {}
				try {
					if ( baos!=null ) baos.close();
				}
				catch ( Exception no_) {}
				try {
					if ( bw!=null ) bw.close();
				}
				catch ( Exception no_) {}
			}
		}
		// 데이터 얻기
		if ( rtn_data!=null ) {
			String tmp_str=StrUtil.getXmlData(rtn_data, "sms_cash");
			try {
				// If the sms_cash tag is missing or not a number, the exception is ignored and
				// sms_cash keeps its previous value, initially 0.
				sms_cash=Long.parseLong(tmp_str);
			}
			catch ( Exception ee) {
			}
		}
		try {
			if (  office_shell!=null && !office_shell.isDisposed() ) {
				Display tmp_display=office_shell.getDisplay();
				if ( tmp_display!=null && !tmp_display.isDisposed() ) {
					// Widgets may only be touched on the UI thread, so the text update is queued
					// there, and only while the shell and display are alive.
					tmp_display.asyncExec( new Runnable() {
						public void run() {
							try {
								txt_sms_cash.setText(StrUtil.getWonDot(sms_cash));
							}
							catch ( Exception ee ) {
							}
						}
					});
				}
			}
		}
		catch ( Exception ee ) {
		}
	}
	
	private void createSmsPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		Composite one_panel=null;
		GridLayout one_layout=null;
		Label dummy_label=null;
		GridData title_gd=null;

		title_gd= new GridData();
		title_gd.widthHint=60;
		// 전화번호 선택라인
		one_panel=new Composite(main_comp, SWT.NONE);
		// Three columns: the phone checkboxes, the "캐쉬" label and the cash field.
		one_layout=new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		{
			phone_comp=new Composite(one_panel, SWT.NONE);
			phone_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			phone_comp.setLayout(new RowLayout());
			// A checkbox is added only for columns marked "Y"; its data holds the column name that
			// phoneButtonPressed reads back.
			ColumnInfo column_info=column_group.getColumn("phone_num");
			if ( column_info!=null && "Y".equals(column_info.getUse_yn()) ) {
				Button sms_phone=new Button(phone_comp, SWT.CHECK);
				sms_phone.setText(column_info.getShow_name());
				sms_phone.setData(column_info.getColumn_name());
				TableUtil.colorWhiteGray(sms_phone);
				sms_phone.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						phoneButtonPressed();
					}
				});
			}
			column_info=column_group.getColumn("mobile_num");
			if ( column_info!=null && "Y".equals(column_info.getUse_yn()) ) {
				Button sms_phone=new Button(phone_comp, SWT.CHECK);
				sms_phone.setText(column_info.getShow_name());
				sms_phone.setData(column_info.getColumn_name());
				TableUtil.colorWhiteGray(sms_phone);
				sms_phone.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						phoneButtonPressed();
					}
				});
			}
		}
		{
			dummy_label=new Label(one_panel, SWT.RIGHT);
			dummy_label.setText("캐쉬");
			dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
			TableUtil.colorWhiteGray(dummy_label);
			GridData gd_cache=new GridData();
			gd_cache.widthHint=50;
			gd_cache.horizontalAlignment=SWT.END;
			txt_sms_cash=new Text(one_panel, SWT.RIGHT);
			txt_sms_cash.setLayoutData(gd_cache);
			txt_sms_cash.setText("");
			TableUtil.colorWhiteGray(txt_sms_cash);
		}
		// 수신번호
		{
			GridLayout top_layout=new GridLayout();
			top_layout.horizontalSpacing = 5;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			// Three columns: label, receiver field and sender number combo.
			top_layout.numColumns = 3;
			Composite number_comp=new Composite(main_comp, SWT.NONE);
			number_comp.setLayout(top_layout);
			number_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				dummy_label=new Label(number_comp, SWT.NONE);
				dummy_label.setText("수신번호");
				dummy_label.setLayoutData(title_gd);
				TableUtil.colorWhiteGray(dummy_label);
				GridData gd_two_fill=new GridData(GridData.FILL_HORIZONTAL);
				gd_two_fill.horizontalSpan=1;
				txt_sms_recv=new Text(number_comp, SWT.BORDER);
				txt_sms_recv.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				txt_sms_recv.setText("");
			}
			{
				combo_send_number=new CCombo(number_comp, SWT.READ_ONLY|SWT.BORDER);
				if ( opener.getSmsNumber()!=null ) {
					combo_send_number.setItems(opener.getSmsNumber());
					int find_num=0;
					// Selects the member's own SMS number if it is in the list, otherwise the
					// first entry.
					for ( int zz=0; zz<opener.getSmsNumber().length; zz++ ) {
						if ( opener.getSmsNumber()[zz].equals(opener.getNoteMain().getMemberInfo().getSms_number()) ) {
							find_num=zz;
							break;
						}
					}
					combo_send_number.select(find_num);
				}
				else if ( !"".equals(opener.getNoteMain().getMemberInfo().getSms_number()) ) {
					String[] arr_sms=new String[1];
					arr_sms[0]=opener.getNoteMain().getMemberInfo().getSms_number();
					combo_send_number.setItems(arr_sms);
					combo_send_number.select(0);
				}
			}
		}
		one_panel=new Composite(main_comp, SWT.NONE);
		// Two columns: the message text and the button column.
		one_layout=new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		txt_sms_contents=new Text(one_panel, SWT.WRAP|SWT.MULTI|SWT.BORDER|SWT.V_SCROLL);
		txt_sms_contents.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhite(txt_sms_contents);
		txt_sms_contents.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				modifyContents();
			}
		});
		// 건수라인
		{
			GridData gd_btn=new GridData(GridData.FILL_VERTICAL);
			gd_btn.horizontalAlignment=SWT.END;
			gd_btn.widthHint=65;
			Composite btn_comp=new Composite(one_panel, SWT.NONE);
			btn_comp.setLayout(new GridLayout(1, false));
			btn_comp.setLayoutData(gd_btn);
			{
				Button resv_btn=new Button(btn_comp, SWT.PUSH);
				resv_btn.setText("예약문자");
				resv_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						resvButtonPressed();
					}
				});
			}
			{
				combo_sms_fast=new CCombo(btn_comp, SWT.READ_ONLY|SWT.BORDER);
				combo_sms_fast.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				combo_sms_fast.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						smsFastCombonPressed();
					}
				});
				fastSmsData();
			}
			{
				dummy_label=new Label(btn_comp, SWT.NONE);
				dummy_label.setText("");
				dummy_label.setLayoutData(new GridData(GridData.FILL_VERTICAL));
				TableUtil.colorWhiteGray(dummy_label);
				GridData gd_use=new GridData(GridData.FILL_HORIZONTAL);
				gd_use.horizontalAlignment=SWT.END;
				txt_sms_use=new Text(btn_comp, SWT.RIGHT);
				txt_sms_use.setLayoutData(gd_use);
				txt_sms_use.setText("0  ");
				TableUtil.colorWhiteGray(txt_sms_use);
				
				Button sms_btn=new Button(btn_comp, SWT.PUSH);
				sms_btn.setText("문자전송");
				sms_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						smsSendButtonPressed();
					}
				});
			}
		}
	}

	/**
	 * Items are the saved messages in fast_list order followed by "간편문자", so an index below
	 * fast_list.size() is a saved message and the last index clears the text.
	 */
	private void smsFastCombonPressed() {
		int tmp_num=combo_sms_fast.getSelectionIndex();
		if ( !fast_list.isEmpty() ) {
			// "간편문자" 선택상태
			if ( tmp_num<fast_list.size() ) {
				ResvInfo one_info=fast_list.get(tmp_num);
				if ( one_info!=null ) txt_sms_contents.setText(one_info.getResv_contents());
			}
			else {
				txt_sms_contents.setText("");
			}
			// Refreshes the length counter for the new text.
			modifyContents();
		}
	}

	/**
	 * Rebuilds the combo so that item i matches fast_list entry i.
	 */
	private void fastSmsData() {
		getFastList();
		String[] tmp_item=new String[0];
		combo_sms_fast.setItems(tmp_item);
		if ( !fast_list.isEmpty() ) {
			ResvInfo[] arr_sms=new ResvInfo[fast_list.size()];
			fast_list.toArray(arr_sms);
			for ( int zz=0; zz<arr_sms.length; zz++ ) {
				combo_sms_fast.add(arr_sms[zz].getResv_title());
			}
		}
		// 항상마신끝에 "간편문자" 추가
		combo_sms_fast.add("간편문자");
		// 항상 "간편문자"를 선택한다.
		combo_sms_fast.select(combo_sms_fast.getItemCount()-1);
	}

	private void getFastList() {
		fast_list.clear();
		// Backslashes in the profile path become forward slashes; without USERPROFILE the current
		// directory is used.
		String user_path=System.getenv("USERPROFILE");
		if ( user_path!=null && !"".equals(user_path) ) {
			user_path=StrUtil.replaceStr(user_path, "\\", "/");
		}
		else {
			user_path=".";
		}
		File ff_dir=new File(user_path+"/"+DEFINE.PROGRAM_NAME+"/ini");
		if ( !ff_dir.exists() ) ff_dir.mkdirs();
		String db_name=user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/sms_fast.xml";
		File ff=new File(db_name);
		if ( ff.exists() ) {
			ResvInfo one_info=null;
			String xml_data=StrUtil.readFileString(db_name);
			// 주요 건 루프를 돌린다.
			long zz=0;
			// Blocks are parsed only if the file contains "sms_info" somewhere.
			if ( xml_data.indexOf("sms_info")>=0 ) {
				boolean w_blan=true;
				int begin_num=0;
				int cur_num=0;
				String tmp_str="";
				int tmp_num=0;
				long tmp_long=0;
				w_blan=true;
				while( w_blan ) {
					// Moving begin_num 8 characters past the match is enough for the next search
					// to skip this tag: a tag at 100 makes the next search start at 108.
					cur_num=xml_data.indexOf("<one_data>", begin_num);
					if ( cur_num>=0 ) {
						// 다음 시작위치
						begin_num=cur_num+8;
						// 데이터를 추출한다
						one_info=new ResvInfo();
						// 제목
						tmp_str=StrUtil.getXmlData(xml_data, cur_num, "title");
						one_info.setResv_title(tmp_str);
						// 문자내용
						tmp_str=StrUtil.getXmlData(xml_data, cur_num, "message");
						one_info.setResv_contents(tmp_str);
						fast_list.add(one_info);
					}
					else {
						w_blan=false;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Joins the numbers of every checked column with commas, skipping empty ones, so two checked
	 * columns give "A,B".
	 */
	private void phoneButtonPressed() {
		if ( office_info==null ) return;
		String recv_number="";
		String p_number="";
		String col_name;
		Control[] arr_ctrl=phone_comp.getChildren();
		for ( int zz=0; arr_ctrl!=null && zz<arr_ctrl.length; zz++ ) {
			if ( arr_ctrl[zz] instanceof Button ) {
				Button btn=(Button)arr_ctrl[zz];
				if ( btn.getSelection() ){
					col_name=(String)btn.getData();
					p_number=office_info.getColumn(col_name);
					if ( !"".equals(p_number) )
						recv_number+=","+StrUtil.getPhoneNumber(p_number);
				}
			}
		}
		// Drops the leading comma left by the first append.
		if ( recv_number.startsWith(",") ) recv_number=recv_number.substring(1);
		txt_sms_recv.setText(recv_number);
	}

	private void modifyContents() {
		int len=countSms();
		txt_sms_use.setText(len+"  ");
		// Over 80 counted units, the text area turns gray as a warning; sending is not blocked
		// here.
		if ( len>80 ) {
			txt_sms_contents.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		}
		else {
			TableUtil.colorWhite(txt_sms_contents);
		}
	}
	
	/**
	 * Characters below 128 count 1 and all others count 2, so "abc" followed by two Hangul
	 * characters counts 7. A character outside the BMP is two chars and counts 4.
	 */
	private int countSms() {
		int len=0;
		String str=txt_sms_contents.getText();
		char[] arr_char=str.toCharArray();
		int tmp_num=0;
		for ( int zz=0; zz<arr_char.length; zz++ ) {
			tmp_num=arr_char[zz];
			if ( tmp_num<128 ) {
				len++;
			}
			else {
				len++;
				len++;
			}
		}
		return len;
	}

	private void resvButtonPressed() {
		Shell dialog=new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE|SWT.CLOSE|SWT.MIN);
		int width = 420;
		int height = 400;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centers the dialog on the primary monitor, 20 pixels above center: on 1920x1080 it lands
		// at 750, 320.
		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2-20);
		dialog.setSize(width, height);

		SmsChoiceDialog sms_choice=new SmsChoiceDialog(this);
		sms_choice.createPartControl(dialog);
		dialog.open();
	}

	/**
	 * SMS보내기
	 * 문자 : 00
	 * 복합 : 10
	 */
	private void smsSendButtonPressed() {
		if (office_info == null || office_info.getGuest_idx() == 0) {
			String err_msg = "고객정보저장후 이용해주세요.";
			this.alertDialog(err_msg);
			return;
		}
		String send_msg = txt_sms_contents.getText().trim();
		String recv_number = txt_sms_recv.getText().trim();
		if ("".equals(recv_number)) {
			String err_msg = "수신번호를 입력해주세요";
			this.alertMessage(err_msg);
			return;
		}
		if ("".equals(send_msg)) {
			String err_msg = "SMS문자를 입력해주세요";
			this.alertMessage(err_msg);
			return;
		}

		String reservd_fd = "I";
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss");
		String send_number = this.combo_send_number.getText();
		String sms_id = this.opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = this.opener.getNoteMain().getMemberInfo().getOffice_id();
		if ("".equals(sms_id) || "".equals(office_id)) {
			String err_msg = "SMS 등록후 사용해 주세요.";
			this.alertMessage(err_msg);
			return;
		}

		//=============================================================================================================
		//====================인증규격
		String login_data = "";
		login_data = new StringBuilder("reservd_dttm=").append(reservd_dttm).append("\n").toString();
		login_data = new StringBuilder(login_data).append("sms_id=").append(sms_id).append("\n").toString();
		login_data = new StringBuilder(login_data).append("office_id=").append(office_id).append("\n").toString();
		login_data = new StringBuilder(login_data).append("member_name=").append(this.member_name).append("\n").toString();
		String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = login_data.toString().getBytes();

			//===세션키인증
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);

		} catch (Exception e2 ) {

		}
		//====================인증규격
		//=============================================================================================================

		String used_cd = "00";
		int msg_len = this.countSms();
		String msg_title = "";
		if (msg_len > 80) {
			used_cd = "10";
			if (send_msg.length() > 20 ) {
				msg_title = send_msg.substring(0,20);
			}
		}
		System.out.println(new StringBuilder("msg_len:").append(msg_len));

		StringBuilder param = new StringBuilder("reservd_fd=").append(reservd_fd);
		param.append("&used_cd=").append(used_cd);
		param.append("&reservd_dttm=").append(reservd_dttm);
		param.append("&send_number=").append(send_number);

		String[] arr_resv = StrUtil.tokenFilter(recv_number, ",");
		for ( int zz = 0; arr_resv != null && zz < arr_resv.length; zz++) {
			param.append("&recv_number=").append(StrUtil.trimNumberFromString(arr_resv[zz]));	//줄바꿈이나 쉼표는 제거한다.
		}

		try {
			param.append("&send_msg=").append(URLEncoder.encode(send_msg, "UTF-8"));
			param.append("&msg_title=").append(URLEncoder.encode(msg_title, "UTF-8"));
			param.append("&login_data=").append(URLEncoder.encode(login_data_enc, "UTF-8"));//login_data_enc 사용
		} catch (Exception e2) { }

		String req_path = new StringBuilder("http://").append(DEFINE.SMS_URL).append("/SMS/sms_send_check.jsp").toString();
		HttpURLConnection conn = null;

		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		String rtn_data = "";

		if (param.indexOf("&login_data") > 0) {
			int len = 8192;
			byte[] buf = null;

			System.out.println(new StringBuilder("req_path:").append(req_path));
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
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param.toString());
				bw.flush();
				bw.close();
				bw = null;

				conn.getResponseCode();
				if ( len != 0 ) {
					bis = new BufferedInputStream(conn.getInputStream());
					baos = new ByteArrayOutputStream();
					int read_num = 0;
					int cur_num = 0;
					boolean w_blan = true;
					while ( w_blan ) {
						buf = new byte[len];
						cur_num = bis.read(buf);
						if ( cur_num >= 0 ) {
							baos.write(buf,0,cur_num);
						} else {
							w_blan = false;
	        			}
	        		}
					byte[] base_body = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body,"UTF-8");
				}
			} catch(Exception e1 ) {
				System.out.println(new StringBuilder("e1:").append(e1));
			} finally {
				try { if (bis != null) { bis.close(); } } catch(Exception e) {}
				try { if (baos != null) { baos.close(); } } catch(Exception e) {}
				try { if (bw != null) { bw.close(); } } catch(Exception e) {}
			}
			try {
				if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
					String errmsg = "전송하였습니다.";
					this.alertDialog(errmsg);
					txt_sms_contents.setText("");
					TableUtil.colorWhite(this.txt_sms_contents);
					new Thread(){
						@Override
						public void run() {
							smsCashCheck();
						}
					}.start();
					new Thread(){
						@Override
						public void run() {
							memoInsert(send_msg, recv_number);
						}
					}.start();
				} else {
					String err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
					if ("".equals(err_msg)) {
						err_msg = "전송실패";
					}
					this.alertMessage(err_msg);
				}
			} catch ( Exception e3) {}
		}
	}

	private void memoInsert(String send_msg, String recv_number) {
		String memo_type = "문자";
		String param = "req_mode=sms";
		if (this.office_info != null) {
			param = new StringBuilder(param).append("&guest_idx=").append(this.office_info.getGuest_idx()).toString();
		}
		try {
			param = new StringBuilder(param).append("&memo_desc=").append(URLEncoder.encode(send_msg, "UTF-8")).toString();
			param = new StringBuilder(param).append("&member_name=").append(URLEncoder.encode(this.opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&memo_type=").append(URLEncoder.encode(memo_type, "UTF-8")).toString();	//문자 보내기
			param = new StringBuilder(param).append("&sms_number=").append(URLEncoder.encode(recv_number, "UTF-8")).toString();	//수신번호
		} catch (Exception e2) { }
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/memo_add_sms.jsp").toString();
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		String rtn_data = "";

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
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param.toString());
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			if ( len != 0 ) {
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while ( w_blan ) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if ( cur_num >= 0 ) {
						baos.write(buf,0,cur_num);
					} else {
						w_blan = false;
        			}
        		}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body,"UTF-8");
			}
		} catch(Exception e1 ) {
			System.out.println(new StringBuilder("e1:").append(e1));
		} finally {
			try { if (bis != null) { bis.close(); } } catch(Exception e) {}
			try { if (baos != null) { baos.close(); } } catch(Exception e) {}
			try { if (bw != null) { bw.close(); } } catch(Exception e) {}
		}
		try {
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				Display tmp_display = this.office_shell.getDisplay();
				if (tmp_display != null && ! tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								memoTypeChanged(false);
								memoGubunDefault();
								list_tab.setSelection(0);
								getMemoListFromThread();
							} catch (Exception e1 ) {
								System.out.println(new StringBuilder("e1:").append(e1));
							}
						}
					});
				}
			}
		} catch ( Exception e3) {}
	}

	/**
	 * 예약생성 패널
	 */
	private void createResvPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//======================================================================
		//==============최상단컴포지트
		TableUtil.colorWhiteGray(main_comp);

		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		//======================================================================
		//==============상단
		one_panel = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(5, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		//===(1)예약자명
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약자명 ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		gd_man.horizontalSpan = 3;
		txt_resv_man = new Text(one_panel, SWT.BORDER);
		txt_resv_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(this.txt_resv_man);
		this.txt_resv_man.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_resv_man.getShell());
			}
		});
		//===(1)예약등록버튼
		btn_resv_submit = new Button(one_panel, SWT.PUSH);
		btn_resv_submit.setText(" 등록 ");
		btn_resv_submit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//===알람등록
				alarmButtonPressed();
			}
		});

		//===(2)예약구분
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약구분 ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		Composite btn_comp = new Composite(one_panel, SWT.NONE);
		GridData gd_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_btn.horizontalSpan = 4;
		btn_comp.setLayoutData(gd_btn);

		GridLayout top_layout = new GridLayout(3, true);
		top_layout.horizontalSpacing = 5;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;
		btn_comp.setLayout(top_layout);

		this.btn_resv_common = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_common.setText("일반예약");
		this.btn_resv_common.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		this.btn_resv_call = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_call.setText("통화예약");
		this.btn_resv_call.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		this.btn_resv_sms = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_sms.setText("문자예약");
		this.btn_resv_sms.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		TableUtil.colorWhiteGray(this.btn_resv_call);
		TableUtil.colorWhiteGray(this.btn_resv_common);
		TableUtil.colorWhiteGray(this.btn_resv_sms);
		//===(3)전화번호
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("전화번호: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		gd_man = new GridData(GridData.FILL_HORIZONTAL);
		gd_man.horizontalSpan = 4;
		phone_resv_combo = new CCombo(one_panel, SWT.BORDER);
		phone_resv_combo.setLayoutData(gd_man);

		//===(4)예약일자
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약일자: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		txt_resv_day = new Text(one_panel, SWT.BORDER);
		txt_resv_day.setLayoutData(gd_day);
		TableUtil.colorWhiteGray(txt_resv_day);
		btn_day = new Button(one_panel, SWT.PUSH);
		btn_day.setText(" .. ");
		btn_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_resv_day);
			}
		});

		String[] arr_hour =  new String[] {
			 "07:00","07:30","08:00","08:30"
			,"09:00","09:30","10:00","10:30","11:00","11:30"
			,"12:00","12:30","13:00","13:30","14:00","14:30"
			,"15:00","15:30","16:00","16:30","17:00","17:30"
			,"18:00","18:30","19:00","19:30","20:00","20:30"
		};
		hour_combo = new CCombo(one_panel, SWT.BORDER  | SWT.READ_ONLY);
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		hour_combo.setItems(arr_hour);
		hour_combo.select(0);
		hour_combo.setLayoutData(gd_hour);

		// 두 시간 뒤를 30분 단위로 내림해 기본 시간으로 선택한다.
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try {
			num_min = Integer.parseInt(min);
		} catch (Exception e2) { }
		String req_time = "";
		if (num_min < 30) {
			req_time = new StringBuilder(hour).append(":00").toString();
		} else {
			req_time = new StringBuilder(hour).append(":30").toString();
		}

		int tmp_pointer = 0;
		for (int zz = 0; zz < arr_hour.length; zz++) {
			if (arr_hour[zz].equals(req_time)) {
				tmp_pointer = zz;
				break;
			}
		}
		if (tmp_pointer > 0) {
			hour_combo.select(tmp_pointer);
		}

		//===(5)알람
		btn_alarm = new Button(one_panel, SWT.CHECK);
		btn_alarm.setText("알람 ");
		btn_alarm.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(btn_alarm);

		GridData gd_alarm = new GridData(GridData.FILL_HORIZONTAL);
		gd_alarm.horizontalSpan = 4;
		String[] arr_alarm =  new String[] {"10분전","30분전","1시간전","2시간전","3시간전","4시간전","5시간전","6시간전","하루전"};
		alarm_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		alarm_combo.setLayoutData(gd_alarm);
		alarm_combo.setItems(arr_alarm);
		alarm_combo.select(2);
		//======================================================================
		//==============하단
		//======================================================================
		this.txt_alarm = new Text(main_comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		this.txt_alarm.setLayoutData(gd_memo);
		this.txt_alarm.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_alarm.getShell());
			}
		});
	}

	/**
	 * SMS 메세지 바이트를 계산한다.
	 * 80byte(한글40자)
	 */
	private int countSms(String req_msg) {
        int len = 0;
        String str = req_msg.trim();
        char[] arr_char = str.toCharArray();
        int tmp_num = 0;
        for (int zz = 0; zz < arr_char.length; zz++) {
        	tmp_num = (int)arr_char[zz];
        	if ( tmp_num < 128 ) {	//=======영어
        		len++;
        	} else {	//=======한글
        		len++;
        		len++;
        	}
        }
        return len;
	}

	private void alarmButtonPressed() {
		if (office_info == null) {
			alertMessage("고객정보 저장후 이요하세요.");
			return;
		}

		String err_msg = null;
		String param = "guest_idx=" + office_info.getGuest_idx();
		String meet_memo = txt_alarm.getText().trim();
		if("".equals(meet_memo) && !btn_resv_call.getSelection()) {
			err_msg = "내용을 입력해 주세요.";
			alertMessage(err_msg);
			return;
		}
		
		Calendar req_cal = CalUtil.getCalendarFromString(txt_resv_day.getText().trim() + " " + hour_combo.getText() + ":00");
		if(req_cal == null) {
			err_msg = "예약일자 오류입니다.";
			alertMessage(err_msg);
			return;
		}
		
		String meet_gubun = "";
		String recv_number = phone_resv_combo.getText().trim();
		
		long sms_idx = 0;
		if(btn_resv_sms.getSelection()) { // sms 보내는 경우
			meet_gubun = btn_resv_sms.getText();
			
			if("".equals(recv_number)) {
				err_msg = "수신전화번호를 입력해주세요.";
				alertMessage(err_msg);
				return;
			}
			
			String reservd_fd = "R"; // R:예약
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss"); // 예약시간
			String send_number = combo_send_number.getText();   // 발신자 전화번호
			
			String sms_id = opener.getNoteMain().getMemberInfo().getSms_id(); // (필수) 사용자 ID
			String office_id = opener.getNoteMain().getMemberInfo().getOffice_id(); // (필수) 회사ID
			
			if("".equals(sms_id) || "".equals(office_id)) {
				err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				
				return;
			}
			
			// 요청 param
			String login_data = "reservd_dttm="+reservd_dttm+"\n";
			login_data += "sms_id="+sms_id+"\n";
			login_data += "office_id="+office_id+"\n";
			login_data += "member_name="+member_name+"\n";
			// XOR 암호화 로직 사용
			
			String login_data_enc = "";
			
			try {
				String key_str = "XOR_KEY_PLACEHOLDER";
				byte[] arr_login = login_data.toString().getBytes();	
	     		StrUtil.XOR(key_str, arr_login);
	     		login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
     		} catch (Exception e) {}
			
			String used_cd = "00";
			String msg_title = "";
			int msg_len = countSms(meet_memo);
			
			if(msg_len > 80) {
				used_cd = "10";
				if(meet_memo.length() > 20) {
					msg_title = meet_memo.substring(0, 20);
				}
			}
			System.out.println("msg_len:" + msg_len);
			
			String sms_param = "reservd_fd="+reservd_fd;
			sms_param += "&used_cd="+used_cd;
			sms_param += "&reservd_dttm="+reservd_dttm;
			sms_param += "&send_number="+send_number;
			sms_param += "&recv_number="+StrUtil.trimNumberFromString(recv_number);
			
			try {
				sms_param += "&send_msg="+URLEncoder.encode(meet_memo, "UTF-8");
				sms_param += "&msg_title="+URLEncoder.encode(msg_title, "UTF-8");
				sms_param += "&login_data="+URLEncoder.encode(login_data_enc, "UTF-8");
			}catch(Exception e) {}
			
			sms_idx = alarmSms(sms_param);
			
			if(sms_idx <= 0) {
				err_msg = "SMS 예약실패.";
				alertMessage(err_msg);
				
				return;
			}
		}

		try {
			
			param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
			param += "&phone_num=" + StrUtil.trimNumberFromString(recv_number);
			param += "&member_name=" + URLEncoder.encode(member_name, "UTF-8");
			param += "&sms_idx=" + sms_idx;
			
			String resv_man = txt_resv_man.getText().trim();
			if(btn_resv_common.getSelection()) {
				if("".equals(resv_man)) {
					err_msg = "예약자명을 입력해주세요.";
					alertMessage(err_msg);
					
					return;
				}
				meet_gubun = btn_resv_common.getText();
			}else if(btn_resv_call.getSelection()) {
				if("".equals(resv_man)) {
					err_msg = "예약자명을 입력해주세요.";
					alertMessage(err_msg);
					
					return;
				}
				meet_gubun = btn_resv_call.getText();
			}
			
			param += "&guest_name=" + URLEncoder.encode(resv_man, "UTF-8");
			param += "&meet_gubun=" + URLEncoder.encode(meet_gubun, "UTF-8");
			param += "&meet_date=" + URLEncoder.encode(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd HH:mm:ss"), "UTF-8");
			
			int meet_min = 0;
			if(btn_alarm.getSelection()) {
				int tmp_num = alarm_combo.getSelectionIndex();
				switch(tmp_num) {
					case 0: meet_min = 10;break;
					case 1: meet_min = 30;break;
					case 2: meet_min = 60;break;
					case 3: meet_min = 120;break;
					case 4: meet_min = 180;break;
					case 5: meet_min = 240;break;
					case 6: meet_min = 300;break;
					case 7: meet_min = 360;break;
					case 8: meet_min = 1440;break;
				}
			}
			
			param += "&meet_min=" + meet_min;
		} catch (Exception ex) { }

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_insert.jsp";
		System.out.println("param:" + param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		int read_num = 0;
		byte[] buf = null;

		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body = null;
		if(param.indexOf("&meet_gubun") > 0) {
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);// 연결할 URL
				conn = (HttpURLConnection) url.openConnection(); // 연결
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true); // 서버로 보내기위해서
				conn.setDoInput(true);
				conn.connect();
	
				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
	
				//메세지실행
				int rtn_cd = conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
	
				baos = new ByteArrayOutputStream();
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0)
						break;
					baos.write(buf, 0, cur_num);
				}
	
				base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
	
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
		}

		try {
			// 성공:OK
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				clearRightResv(); // 내용 지우기.
				System.out.println("00");
				list_tab.setSelection(2);

				System.out.println("01");
				getAlarmListFromThread();

				System.out.println("02");
				alertDialog("저장하였습니다.");
			} else {
				alertMessage("저장실패");
			}
		} catch (Exception ex) {
		}
	}
	// 예약 메세지 보내기
	private long alarmSms(String param) {
		long sms_idx = 0;

		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_send_alarm.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		int read_num = 0;
		byte[] buf = null;

		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body = null;
		if(param.indexOf("&login_data") > 0) {
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);// 연결할 URL
				conn = (HttpURLConnection) url.openConnection(); // 연결
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true); // 서버로 보내기위해서
				conn.setDoInput(true);
				conn.connect();
	
				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
	
				//메세지실행
				int rtn_cd = conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
	
				baos = new ByteArrayOutputStream();
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0)
						break;
					baos.write(buf, 0, cur_num);
				}
	
				base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
	
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
		}
		
		if(rtn_data != null) {
			String tmp_str = StrUtil.getXmlData(rtn_data, "sms_idx");
			try {
				sms_idx = Long.parseLong(tmp_str);
			}catch(Exception e) {
				
			}
		}

		return sms_idx;
	}

	// 예약콤보선택.
	private void alarmButtonPressed(String req_name) {
		if ("일반예약".equals(req_name)) {
			btn_alarm.setEnabled(true);
		} else if ("통화예약".equals(req_name)) {
			btn_alarm.setEnabled(true);
		} else if ("문자예약".equals(req_name)) {
			btn_alarm.setSelection(false);
			btn_alarm.setEnabled(false);
		}
	}

	private void changeCategoryCombo() {
		String[] arr_combo02 = null;
		try {
			 if (guest_cate == null || guest_cate.getChild().isEmpty()) {
				arr_combo02 = new String[] { "--" };
			} else {
				ArrayList<CategoryInfo> cate_list = guest_cate.getChild();

				// 대분류
				int sel_num01 = combo_cate01.getSelectionIndex();
				String cate_name = combo_cate01.getText();
				Iterator<CategoryInfo> cate_it = cate_list.iterator();
				CategoryInfo one_info = null;
				boolean find_blan = false;
				while (cate_it.hasNext()) {
					one_info = cate_it.next();
					if (one_info.getCate_name().equals(cate_name)
							&& one_info.getCate_depth() == 1) {
						find_blan = true;
						break;
					}
				}

				if (one_info != null && find_blan) {
					CategoryInfo cate_info = one_info;
					// 중분류
					System.out.println("cate_info:" + cate_info.getCate_name());
					if (cate_info == null || cate_info.getChild().isEmpty()) {
						arr_combo02 = new String[] { "--" };
					} else {
						arr_combo02 = new String[cate_info.getChild().size()];
						for (int zz = 0; zz < arr_combo02.length; zz++) {
							arr_combo02[zz] = cate_info.getChild().get(zz)
									.getCate_name();
						}
					}
				} else if(office_info != null && office_info.getCamp_idx() > 0) {
					if(cate_name.equals(office_info.getCate_01())) {
						if(!"".equals(office_info.getCate_02())) {
							arr_combo02 = new String[] { office_info.getCate_02() };
						}else {
							arr_combo02 = new String[] { "--" };
						}
					}
				}else {
					arr_combo02 = new String[] { "--" };
				}
			}
			combo_cate02.setItems(arr_combo02);
			combo_cate02.select(0);
		} catch (Exception ex) {
		}
	}

	private void createHomeAddrPanel(Composite main_comp) {

		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_post_btn = new GridData(GridData.FILL_HORIZONTAL);

		Composite one_panel = null;
		GridLayout one_layout = null;

		// 우편번호
		one_panel = new Composite(main_comp, SWT.BOTTOM);
		one_layout = new GridLayout(4, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_post_btn);
		TableUtil.colorWhiteGray(one_panel);

		CLabel dummy_label = null;
		GridData gd = null;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("우편번호");
		gd = new GridData();
		gd.widthHint = 60;
		gd.verticalAlignment = SWT.BOTTOM;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_code = new Text(one_panel, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = SWT.BOTTOM;
		txt_home_post_code.setLayoutData(gd);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		Button btn_post = new Button(one_panel, SWT.PUSH);
		btn_post.setText("우편번호찾기");
		btn_post.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				postButtonPressed("home");
			}
		});

		// 기본주소
		one_panel = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("  주 소  ");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_addr = new Text(one_panel, SWT.BORDER);
		txt_home_post_addr.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		// 상세주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("상세주소");
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_desc = new Text(one_panel, SWT.BORDER);
		txt_home_post_desc.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
	}

	// 우편번호검색버튼.
	private void postButtonPressed(String from) {
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2,
				(rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		PostDialog post_dialog = new PostDialog(this, from);
		post_dialog.createPartControl(dialog);

		dialog.open();
	}

	
	
	/**
	 * 주소 패널 생성
	 * @param main_comp
	 */
	private void createOfficeAddrPanel(Composite main_comp){
		
		// Builds three address rows: post code, address and detail address.
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		GridData gd_post_btn = new GridData(GridData.FILL_HORIZONTAL);
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		GridData gd = null;
		
		// 우편번호 패널 생성
		one_panel = new Composite(main_comp, SWT.BOTTOM);
		// Four columns: label, code field, filler, search button. The filler takes the spare width
		// and pushes the button to the right.
		one_layout = new GridLayout(4, false);
		one_layout.marginBottom = 4;one_layout.marginTop = 0;one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);one_panel.setLayoutData(gd_post_btn);TableUtil.colorWhiteGray(one_panel);
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("\uc6b0\ud3b8\ubc88\ud638");
		gd = new GridData();
		gd.widthHint = 60;gd.verticalAlignment=SWT.BOTTOM;
		dummy_label.setLayoutData(gd);TableUtil.colorWhiteGray(dummy_label);
		txt_office_post_code = new Text(one_panel, SWT.BORDER);
		gd = new GridData();gd.widthHint = 80;gd.verticalAlignment=SWT.BOTTOM;
		txt_office_post_code.setLayoutData(gd);
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));TableUtil.colorWhiteGray(dummy_label);
		Button btn_post = new Button(one_panel, SWT.PUSH);
		btn_post.setText("\uc6b0\ud3b8\ubc88\ud638\ucc3e\uae30");
		btn_post.addSelectionListener(new SelectionAdapter(){
			// "office" tells the shared handler which address fields to fill.
			public void widgetSelected(SelectionEvent e) {postButtonPressed("office");}
		});

		// 주소 패널 생성
		one_panel = new Composite(main_comp, SWT.NONE);
		// Two columns, so the detail label and field below wrap onto a second row with the same
		// label width.
		one_layout = new GridLayout(2, false);
		one_layout.marginBottom = 4;one_layout.marginTop = 0;one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));TableUtil.colorWhiteGray(one_panel);
		dummy_label = new CLabel(one_panel, SWT.NONE);dummy_label.setText("  \uc8fc \uc18c  ");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);TableUtil.colorWhiteGray(dummy_label);
		txt_office_post_addr = new Text(one_panel, SWT.BORDER);
		txt_office_post_addr.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 상세주소
		dummy_label = new CLabel(one_panel, SWT.NONE);dummy_label.setText("\uc0c1\uc138\uc8fc\uc18c");
		TableUtil.colorWhiteGray(dummy_label);
		txt_office_post_desc = new Text(one_panel, SWT.BORDER);
		txt_office_post_desc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	
	// 고객변경
	private void guestNextButtonPressed(boolean index_blan){
		// With index_blan true, any next record is accepted. With false, the move happens only
		// while the current record has camp_idx > 0; otherwise it returns silently. Each branch
		// shows its own alert when no next record exists.
		if(office_info == null) return;
		System.out.println(new StringBuilder("index_blan:").append(index_blan).toString());
		if(index_blan == true){
			OfficeInfo tmp_info = opener.getNextOfficeInfo(office_info);
			if(tmp_info == null){
				alertMessage("\uace0\uac1d\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
				return;
			}else{
				office_info = tmp_info;
				// Categories are rebuilt for the new record before setValue fills the fields.
				refreshCate01();
				setValue();
			}
		}else{
			if(office_info.getCamp_idx() <= 0){
				return;
			}else{
				OfficeInfo tmp_info = opener.getNextOfficeInfo(office_info);
				if(tmp_info == null){
					alertMessage("\ubbf8\ucc98\ub9ac\uace0\uac1d\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
					return;
				}else{
					office_info = tmp_info;
					refreshCate01();
					setValue();
				}
			}
		}
	}
	
	// 카테고리 새로고침
	private void refreshCate01(){
		String[] arr_combo01 = null;
		String[] arr_combo02 = null;
		// With no category tree, or no children, both combos hold a single entry and select it.
		if(guest_cate == null){
			arr_combo01 = new String[]{"[\ubbf8\ubd84\ub958]"};
			arr_combo02 = new String[]{"--"};
			combo_cate01.setItems(arr_combo01);
			combo_cate02.setItems(arr_combo02);
			combo_cate01.select(0);combo_cate02.select(0);
			return;
		}
		if(guest_cate.getChild().isEmpty()){
			arr_combo01 = new String[]{"[\ubbf8\ubd84\ub958]"};
			arr_combo02 = new String[]{"--"};
			combo_cate01.setItems(arr_combo01);
			combo_cate02.setItems(arr_combo02);
			combo_cate01.select(0);combo_cate02.select(0);
		}else{
			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();

			int select_num = 0;
			ArrayList<String> tmp_list = new ArrayList<String>();
			// The bracketed placeholder is always item 0. A child with the same name is skipped
			// below so it is not listed twice.
			tmp_list.add("[\ubbf8\ubd84\ub958]");
			int line_size = cate_list.size();
			System.out.println(new StringBuilder("line_size:").append(line_size).toString());
			boolean camp_cate_exists = false;
			for(int zz=0; zz < line_size; zz++){
				System.out.println(new StringBuilder("cate_list.get(zz).getCate_name():").append(cate_list.get(zz).getCate_name()).toString());
				if(!"[\ubbf8\ubd84\ub958]".equals(cate_list.get(zz).getCate_name())){
					tmp_list.add(cate_list.get(zz).getCate_name());
				}
				// For a campaign record (camp_idx > 0) with a non-empty cate_01, check whether
				// that name is among the children.
				if(office_info != null && office_info.getCamp_idx() > 0){
					if(!"".equals(office_info.getCate_01())){
						if(office_info.getCate_01().equals(cate_list.get(zz).getCate_name())){
							camp_cate_exists = true;
						}
					}
				}
			}
			// 캠페인 고객의 분류가 목록에 없으면 추가
			if(office_info != null && office_info.getCamp_idx() > 0){
				// Append it at the end if missing, e.g. children A, B and cate_01 "C" give
				// placeholder, A, B, C.
				if(!camp_cate_exists){
					if(!"".equals(office_info.getCate_01())){
						tmp_list.add(office_info.getCate_01());
					}
				}
			}
			arr_combo01 = new String[tmp_list.size()];
			tmp_list.toArray(arr_combo01);
			combo_cate01.setItems(arr_combo01);
			// Selection stays on item 0, the placeholder.
			combo_cate01.select(select_num);
			arr_combo02 = new String[]{"--"};
			combo_cate02.select(0);
		}
	}
	
	/**
	 * 이미지의 크기를 재 설정한다.
	 * @param image
	 * @param width
	 * @param height
	 * @return
	 */
	private Image resizePhoto(Image image, int width, int height){
		// The source image is always disposed here, so callers must not use it afterwards. The
		// caller owns the returned image. If drawing throws, the new image is still returned,
		// blank.
		Image scaled = new Image(Display.getDefault(), width, height);
		try {
            GC gc = new GC(scaled);
            gc.setAntialias(SWT.ON);
            gc.setInterpolation(SWT.HIGH);
            gc.drawImage(image, 0, 0, image.getBounds().width,
                         image.getBounds().height, 0, 0, width, height);
            // Release the GC before disposing the source it was drawing from.
            gc.dispose();
            image.dispose();
        } catch (Exception e1) {
            System.out.println(new StringBuilder("e1:").append(e1).toString());
        }
		return scaled;
	}
	
	public void resizeImg(File src, File dest, int width, int height) throws IOException
	{
		return;
	}
	
	/**
	 * An empty string means no photo, which disables the first photo menu item.
	 */
	private String photo_name = "";
	private Composite print_comp;
	
	private void createPhotoMenu(){
		MenuItem down_menu = null;
		photo_menu = new Menu(photo);
		down_menu = new MenuItem(photo_menu, SWT.PUSH);down_menu.setText("\uc0ad \uc81c");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
				removePhoto();
			}
		});
		down_menu = new MenuItem(photo_menu, SWT.PUSH);down_menu.setText("\ub4f1 \ub85d");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
				uploadPhoto();
			}
		});
		// Shown in place of photo_menu when the record is unsaved. Its one item only displays text
		// and does nothing when chosen.
		photo_no_menu = new Menu(photo);
		down_menu = new MenuItem(photo_no_menu, SWT.PUSH);down_menu.setText("\uace0\uac1d\uc815\ubcf4 \uc800\uc7a5\ud6c4 \uc0ac\uc6a9\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event){
			}
		});
	}

	private void removePhoto(){
		System.out.println("removePhoto 00");
		// Same rule as upload: the label is cleared and the delete is sent only for a saved
		// record.
		if(office_info == null || office_info.getGuest_idx() <= 0) return;
		photo.setImage(null);
		photo_name = "";
		uploadPhoto("delete", office_info.getGuest_idx(), null);
	}
	
	/**
	 * 사진 등록 - uploadPhoto
	 */
	private void uploadPhoto(){
		// Only a saved record (guest_idx > 0) can take a photo; otherwise nothing happens.
		if(office_info == null || office_info.getGuest_idx() <= 0) return;
		FileDialog fileChooser = new FileDialog(office_shell, SWT.OPEN);
		String filename = fileChooser.open();
		if (filename == null) return;
		boolean img_blan = false;
		byte[] arr_photo = null;
		// png, gif, ico, bmp, jpg, jpeg
		String lower_name = filename.toLowerCase();
		// The extension check ignores case because the name was lower-cased. Any other file is
		// ignored without a message.
		if(lower_name.endsWith(".jpg") || lower_name.endsWith(".png") || lower_name.endsWith(".gif") || lower_name.endsWith(".ico") || lower_name.endsWith(".bmp") || lower_name.endsWith(".jpeg")) img_blan = true;
		if(img_blan == false) return;
		Image img = new Image(office_shell.getDisplay(), filename);
		if (img != null) {
			photo.setImage(null);
			// The stored photo is 100x126 PNG bytes. Display uses a 155x195 copy scaled from those
			// same bytes, so what is shown matches what was uploaded.
			Image photo_img = resizePhoto(img,100,126);
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data=new ImageData[]{photo_img.getImageData()};
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			imageLoader.save(baos,SWT.IMAGE_PNG);
			arr_photo = baos.toByteArray();
		} 
		if(arr_photo != null){
			try{
			BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(arr_photo));
			ImageData img_data = new ImageData(bis);
				Image photo_new = new Image(office_shell.getDisplay(), img_data);
				Image photo_img = resizePhoto(photo_new,155,195);
				photo.setImage(photo_img);
				// The stored name is the guest index plus ".png", e.g. guest 42 gives "42.png".
				photo_name = new StringBuilder(String.valueOf(office_info.getGuest_idx())).append(".png").toString();
				
				uploadPhoto("update", office_info.getGuest_idx(),arr_photo);
			}catch(Exception ex){
			}
		}
	}
	
	
	/**
	 * 칸을 만들어 낸다.
	 * @param parent_panel
	 * @param col_info
	 * @param width
	 * @param col_span
	 */
	private void makeComposite(Composite parent_panel, ColumnInfo col_info, int width, int col_span){
		GridLayout one_layout = null;
		Composite one_panel = new Composite(parent_panel, SWT.NONE);
		System.out.println(new StringBuilder("makeComposite name:").append(col_info.getColumn_name()).toString());
		// These names and the "day" type get a third column because a button follows the input.
		// Keep this list in step with the button branches below, or the row layout will not line
		// up.
		if("phone_num".equals(col_info.getColumn_name()) || "mobile_num".equals(col_info.getColumn_name()) || "mobile_num2".equals(col_info.getColumn_name()) || "birth_day".equals(col_info.getColumn_name()) || "fax_num".equals(col_info.getColumn_name()) || "email_addr".equals(col_info.getColumn_name())){
			one_layout = new GridLayout(3, false);
			System.out.println(new StringBuilder("makeComposite name:").append(col_info.getColumn_name()).append(" layout 3").toString());
		}else if("day".equals(col_info.getColumn_type())){one_layout = new GridLayout(3, false);}else{one_layout = new GridLayout(2, false);}
		
		one_layout.marginBottom = 0;one_layout.marginTop = 0;one_layout.marginHeight = 0;one_layout.marginLeft = 0;one_layout.marginRight = 0;
		GridData gd_h = new GridData(GridData.FILL_HORIZONTAL);
		// Lets one cell stretch across several columns of the parent grid.
		gd_h.horizontalSpan = col_span;
		one_panel.setLayout(one_layout);one_panel.setLayoutData(gd_h);TableUtil.colorWhiteGray(one_panel);
		CLabel dummy_label = new CLabel(one_panel, SWT.LEFT);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText(col_info.getShow_name());
		GridData title_gd;
		one_layout = new GridLayout(1, false);
		one_layout.marginBottom = 0;one_layout.marginTop = 0;one_layout.marginHeight = 0;one_layout.marginLeft = 0;one_layout.marginRight = 0;
		dummy_label.setLayout(one_layout);
		title_gd = new GridData();
		// A fixed title width keeps inputs aligned from row to row.
		title_gd.widthHint = width;
		dummy_label.setLayoutData(title_gd);TableUtil.colorWhiteGray(dummy_label);
		
		// 입력 위젯 생성
		System.out.println(new StringBuilder("col_info.getColumn_type():").append(col_info.getColumn_type()).toString());
		Text txt_one = null;
		
		if("radio".equals(col_info.getColumn_type())){
			Composite comp_radio = new Composite(one_panel, SWT.NONE);
			RowLayout row_layout = new RowLayout();
			comp_radio.setLayout(row_layout);
			comp_radio.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Options come from the comma-separated column_value. The first is selected by
			// default. A null token array gives no buttons.
			String[] arr_radio = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
			for(int mm=0; arr_radio != null && mm < arr_radio.length; mm++){
				Button one_radio = new Button(comp_radio, SWT.RADIO);
				one_radio.setText(arr_radio[mm]);
				if(mm==0) one_radio.setSelection(true);
			}
			// The column name on the composite identifies the group within radio_list.
			comp_radio.setData(col_info.getColumn_name());
			radio_list.add(comp_radio);
		}else if("combo".equals(col_info.getColumn_type())){
			System.out.println(new StringBuilder("col_info.getColumn_name():").append(col_info.getColumn_name()).toString());
			if(arr_member != null){
				for(int zz=0; zz<arr_member.length; zz++){
					System.out.println(new StringBuilder("arr_member[").append(zz).append("]:").append(arr_member[zz]).toString());	
				}
			}
			if("member_name".equals(col_info.getColumn_name())){
				combo_member = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
				combo_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				combo_member.setData(col_info.getColumn_name());
				combo_member.setData(col_info.getColumn_name());
				int sel_num = 0;
				if(arr_member != null){
					// "--" is inserted at index 0, so member i sits at combo index i+1, e.g.
					// {"a","b"} becomes {"--","a","b"}.
					String[] show_member = new String[arr_member.length+1];
					show_member[0]="--";
					for(int zz=0; zz<arr_member.length; zz++){
						show_member[zz+1] = arr_member[zz];	
					}
					combo_member.setItems(show_member);
					combo_member.select(sel_num);
				}else{
					combo_member.setItems(new String[]{"--"});
					combo_member.select(0);
				}
			}else{
				CCombo combo_one = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
				combo_one.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				String[] arr_combo = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
				// With no values the combo stays empty and nothing is selected.
				if(arr_combo != null){
					combo_one.setItems(arr_combo);
					combo_one.select(0);
				}
				combo_one.setData(col_info.getColumn_name());combo_one.setData(col_info.getColumn_name());
				combo_list.add(combo_one);
			}
		}else if("number".equals(col_info.getColumn_type())){
			txt_one = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
			text_list.add(txt_one);
			txt_one.setData(col_info.getColumn_name());
			TableUtil.setImeModeKr(txt_one.getShell());
			txt_one.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}else if("guest_name".equals(col_info.getColumn_name())){
			// guest_name is kept in its own field and is not added to text_list.
			txt_guest_name = new Text(one_panel, SWT.BORDER);
			txt_guest_name.setData(col_info.getColumn_name());
			TableUtil.setImeModeKr(txt_guest_name.getShell());
			txt_guest_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		}else{
			txt_one = new Text(one_panel, SWT.BORDER);
			text_list.add(txt_one);
			txt_one.setData(col_info.getColumn_name());
			txt_one.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent e) {}
				// IME mode is set on every focus gain, using the shell active at that moment.
				public void focusGained(FocusEvent e){
					if(e.widget instanceof Text){
						TableUtil.setImeModeKr(e.widget.getDisplay().getActiveShell());
						
					}
				}
			});
			txt_one.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		Button btn_one = null;
		// 컬럼별 버튼 처리
		GridData gd_btn = new GridData();
		gd_btn.widthHint = 40;

		if("phone_num".equals(col_info.getColumn_name())){
			btn_one = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_one.setText("\ud1b5 \ud654");
			btn_one.setLayoutData(gd_btn);
			btn_one.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					inviteButtonPressed("phone_num");
				}
			});

			// Call buttons start disabled and are gathered in call_btn_list so they can be
			// switched as a group.
			btn_one.setEnabled(false);
			call_btn_list.add(btn_one);
		}else if("mobile_num".equals(col_info.getColumn_name())){
			btn_one = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_one.setText("\ud1b5 \ud654");
			btn_one.setLayoutData(gd_btn);
			btn_one.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					inviteButtonPressed("mobile_num");
				}
			});

			btn_one.setEnabled(false);
			call_btn_list.add(btn_one);
		}else if("mobile_num2".equals(col_info.getColumn_name())){
			btn_one = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_one.setText("\ud1b5 \ud654");
			btn_one.setLayoutData(gd_btn);
			btn_one.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					inviteButtonPressed("mobile_num2");
				}
			});

			btn_one.setEnabled(false);
			call_btn_list.add(btn_one);
		}else if("birth_day".equals(col_info.getColumn_name())){
			btn_one = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_one.setText("\ub0a0 \uc9dc");
			btn_one.setLayoutData(gd_btn);
			// The column name on the button tells the shared date handler which field it serves.
			btn_one.setData(col_info.getColumn_name());
			btn_one.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.getSource();
					dayButtonPressedFromButton(btn);
				}
			});
		}else if("fax_num".equals(col_info.getColumn_name())){
			// Only one fax button is held. A second fax_num column would replace this reference;
			// btn_email behaves the same way.
			btn_fax = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_fax.setText("\ud329 \uc2a4");
			btn_fax.setLayoutData(gd_btn);
			btn_fax.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					faxButtonPressed();
				}
			});
			btn_fax.setEnabled(false);
		}else if("email_addr".equals(col_info.getColumn_name())){
			btn_email = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_email.setText("\uba54 \uc77c");
			btn_email.setLayoutData(gd_btn);
			btn_email.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					emailButtonPressed();
				}
			});
			btn_email.setEnabled(false);
		}else if("day".equals(col_info.getColumn_type())){
			btn_one = new Button(one_panel, SWT.PUSH | SWT.CENTER);
			btn_one.setText("\ub0a0 \uc9dc");
			btn_one.setData(col_info.getColumn_name());
			btn_one.setLayoutData(gd_btn);
			btn_one.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.getSource();
					dayButtonPressedFromButton(btn);
				}
			});
		}
	}	

	/**
	 * Builds the left pane inside the given composite: photo block, header row, category row,
	 * column fields, optional admin memo, campaign status radios and the memo tabs. Header and
	 * category rows depend on office_info, call_info and the opener's current category, so those
	 * must be set before this runs.
	 */
	private void displayLeft(Composite composite) {

		GridLayout comp_layout = new GridLayout(1, false);
		comp_layout.marginTop = 0; comp_layout.marginBottom = 0; comp_layout.verticalSpacing = 0;
		composite.setLayout(comp_layout);
		TableUtil.colorWhiteGray(composite);

		Composite one_panel  = null;
		GridLayout one_layout = null;

		CLabel dummy_label = null;
		GridData gd_photo_box = null;
		GridData title_gd = null;

		GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
		gd_two.horizontalSpan = 2;

		GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 3;

		GridData gd_five = new GridData(GridData.FILL_HORIZONTAL);
		gd_five.horizontalSpan = 5;

		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;

		System.out.println("displayLeft 02");

		int line_no = 0;
		int list_no = 0;
		// ----------------------------------------------------------
		// PHOTO PANEL
		// ----------------------------------------------------------
		Composite photo_panel = new Composite(composite, SWT.NULL);
		/** 사진사용 */
		if("Y".equals(opener.getNoteMain().PHOTO_YN)) {
			// With photos on, the panel has two columns, the photo group and photo_right side by
			// side. Otherwise every row is stacked in a single column.
			one_layout = new GridLayout(2, false);
		}else {
			one_layout = new GridLayout(1, false);
		}

		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_layout.marginRight = 0;
		photo_panel.setLayout(one_layout);

		/** 사진사용 */
		if("Y".equals(opener.getNoteMain().PHOTO_YN)) {
			GridData gd_photo = new GridData(GridData.FILL_HORIZONTAL);
			// Fixed height for the photo block. The four-row limit below keeps photo_right within
			// it.
			gd_photo.heightHint = 195; photo_panel.setLayoutData(gd_photo);
			TableUtil.colorWhiteGray(photo_panel);

			Group photo_group = new Group(photo_panel, SWT.NULL);

			one_layout = new GridLayout(1, false);
			one_layout.marginBottom = 4;
			one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			one_layout.marginLeft = 0;
			one_layout.marginRight = 0;			
			photo_group.setLayout(one_layout);

			// The photo column is held at 155 pixels wide, and photo_right takes the rest.
			gd_photo_box = new GridData(GridData.FILL_VERTICAL); gd_photo_box.widthHint = 155;
			photo_group.setLayoutData(gd_photo_box);

			photo = new Label(photo_group, SWT.NONE);
			photo.setLayoutData(new GridData(GridData.FILL_BOTH));

			createPhotoMenu();

			// 사진 위 메뉴 요청 시 사진 메뉴 표시
			photo.addListener(SWT.MenuDetect, new Listener() {
				public void handleEvent(Event e) {
					// The full photo menu is shown only for a stored guest (guest_idx above 0).
					// Otherwise photo_no_menu is shown.
					if(office_info != null) {
						if(office_info.getGuest_idx() > 0) {
							MenuItem[] arr_menu = photo_menu.getItems();

							// The first item needs an existing photo (photo_name not empty). The
							// second item is enabled in both cases.
							if (!"".equals(photo_name)) {
								arr_menu[0].setEnabled(true);
								arr_menu[1].setEnabled(true);
							} else {
								arr_menu[0].setEnabled(false);
								arr_menu[1].setEnabled(true);
							}

							photo_menu.setVisible(true);							
						}else {
							photo_no_menu.setVisible(true);
						}
					}else {
						photo_no_menu.setVisible(true);
					}
				}
			});

			// ----------------------------------------------------------------------			
			//  photo right
			// ----------------------------------------------------------------------
			Composite photo_right = new Composite(photo_panel, SWT.NULL);

			one_layout = new GridLayout(1, false);
			// A 15-pixel top margin is used only when none of the three header cases applies. The
			// three branches that do apply all use the same margins.
			if(office_info != null && office_info.getCamp_idx() > 0) {
				one_layout.marginBottom = 4;
				one_layout.marginTop = 0;				
			}else if(opener.getCurrentCategory() != null && "관리범주".equals(opener.getCurrentCategory().getCate_mode())) {
				one_layout.marginBottom = 4;
				one_layout.marginTop = 0;
			}else if(call_info != null) {
				one_layout.marginBottom = 4;
				one_layout.marginTop = 0;
			}else {
				one_layout.marginBottom = 4;
				one_layout.marginTop = 15;	
			}
			one_layout.marginHeight = 0;
			one_layout.marginRight = 0;
			one_layout.marginLeft = 0;
			one_layout.marginRight = 0;
			photo_right.setLayout(one_layout);

			photo_right.setLayoutData(new GridData(GridData.FILL_BOTH));
			TableUtil.colorWhiteGray(photo_right);

			title_gd = new GridData();
			title_gd.widthHint = 68;

			// Header precedence is 관리범주, then campaign, then call_info. When the current category
			// is 관리범주, no campaign row is built and combo_camp is not created here, even for a
			// campaign guest.
			if(opener.getCurrentCategory() != null && "관리범주".equals(opener.getCurrentCategory().getCate_mode())) {
				Composite dummy_panel = new Composite(photo_right, SWT.NULL);
				one_layout = new GridLayout(1, false); 
				one_layout.marginBottom = 0; one_layout.marginTop = 0; one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(3, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("관리범주"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(title_gd); TableUtil.colorWhiteGray(dummy_label);

				Text txt_index = new Text(one_panel, SWT.BORDER); 
				txt_index.setText(opener.getCurrentCategory().getCate_name());
				txt_index.setEditable(false);
				txt_index.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				// The 관리범주 header passes true to guestNextButtonPressed, while the campaign header
				// passes false.
				Button guest_next_btn = new Button(one_panel, SWT.PUSH | SWT.CENTER); guest_next_btn.setText(" NEXT "); 
				GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
				guest_next_btn.setLayoutData(gd_btn);
				guest_next_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						guestNextButtonPressed(true);
					}
				});
			}
			else if(office_info != null && office_info.getCamp_idx() > 0) {

				Composite dummy_panel = new Composite(photo_right, SWT.NULL);
				one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(4, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("캠페인명"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(title_gd); TableUtil.colorWhiteGray(dummy_label);

				// combo_camp is only created for a campaign guest. In every other case it is not
				// assigned by this method.
				combo_camp = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
				combo_camp.setLayoutData(gd_combo);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText(""); 
				GridData gd_camp = new GridData(GridData.FILL_HORIZONTAL); 
				dummy_label.setLayoutData(gd_camp); 
				TableUtil.colorWhiteGray(dummy_label);

				Button guest_next_btn = new Button(one_panel, SWT.PUSH | SWT.CENTER); guest_next_btn.setText(" NEXT "); 
				GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
				guest_next_btn.setLayoutData(gd_btn);
				guest_next_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						guestNextButtonPressed(false);
					}
				});
			}else if(call_info != null) {

				Composite dummy_panel = new Composite(photo_panel, SWT.NULL);
				one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(3, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("고객선택"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(title_gd); TableUtil.colorWhiteGray(dummy_label);

				combo_call = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
				combo_call.setLayoutData(gd_combo);
				// The call combo and search button start hidden and are only created when
				// call_info is set.
				combo_call.setVisible(false);
				combo_call.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						changeCallCombo();
					}
				});

				btn_call_search = new Button(one_panel, SWT.PUSH); 
				btn_call_search.setText(" 찾 기 ");
				btn_call_search.setVisible(false);
				btn_call_search.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						callSearchButtonPressed();
					}
				});	
			}

			Composite dummy_panel;

			// --------------------------------------
			// 분류 구분 / 저장/인쇄 버튼 시작
			// --------------------------------------
			dummy_panel = new Composite(photo_right, SWT.NULL);
			one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(dummy_panel);

			one_panel = new Composite(dummy_panel, SWT.NULL);

			/** 인쇄사용 */
			if("Y".equals(opener.getNoteMain().PRINT_YN)){
				// The column count has to equal the number of controls in the row: label, two
				// combos, filler and save button, plus the print button when PRINT_YN is Y. This
				// keeps them all on one line.
				one_layout = new GridLayout(6, false);
			}else {
				one_layout = new GridLayout(5, false);
			}
			one_layout.marginBottom = 0; one_layout.marginTop = 0; one_layout.marginHeight = 0; 
			one_layout.marginLeft = 0;
			one_layout.marginRight = 0;			
			one_panel.setLayout(one_layout); 
			one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
			TableUtil.colorWhiteGray(one_panel);

			dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("분류"); dummy_label.setImage(getImage("icon/dot_1.gif"));
			dummy_label.setLayoutData(title_gd); TableUtil.colorWhiteGray(dummy_label);

			combo_cate01 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
			combo_cate01.setLayoutData(gd_combo);
			combo_cate01.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					changeCategoryCombo();
				}
			});

			combo_cate02 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
			combo_cate02.setLayoutData(gd_combo);

			dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(dummy_label);

			/** 인쇄사용 */
			if("Y".equals(opener.getNoteMain().PRINT_YN)){
			btn_guest_print = new Button(one_panel, SWT.PUSH | SWT.CENTER); btn_guest_print.setText(" 인쇄 "); 
			btn_guest_print.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					guestPrintButtonPressed();
				}
			});
			}

			btn_guest_save = new Button(one_panel, SWT.PUSH | SWT.CENTER); btn_guest_save.setText("정보수정"); 
			GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
			btn_guest_save.setLayoutData(gd_btn);
			btn_guest_save.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					guestSaveButtonPressed();
				}
			});
			// 분류 구분 / 저장/인쇄 버튼 끝
			// --------------------------------------			

			// --------------------------------------			
			// photo_right에 넣어지는 항목
			// 최대 4줄까지만 처리함, 나머지는 다른곳에서 처리
			// --------------------------------------
			int max_line = 4;
			int col_span = 1;
			// Fills at most four rows beside the photo and records in list_no how many columns
			// were used, so the later loop can continue from there. Example: widths [half, half,
			// 1of3, 1of3, 1of3, full, 2of3, 1of3] give the rows (half,half), (1of3,1of3,1of3),
			// (full) and (2of3,1of3). That is four rows, and list_no ends at 8.
			for (int zz = 0; arr_column != null && line_no < max_line; line_no++, zz++) {
				if (zz >= arr_column.length)
					break;
				col_span = 1;
				one_panel = new Composite(photo_right, SWT.NULL);
				// The first column of a row decides the grid. half uses 2 equal cells, 1of3 and
				// 2of3 use 3, and any other value uses 1. A leading 2of3 spans two of the three
				// cells.
				if ("half".equals(arr_column[zz].getColumn_width()))
					one_layout = new GridLayout(2, true);
				else if ("1of3".equals(arr_column[zz].getColumn_width()))
					one_layout = new GridLayout(3, true);
				else if ("2of3".equals(arr_column[zz].getColumn_width())) {
					one_layout = new GridLayout(3, true);
					col_span = 2;
				}
				else
					one_layout = new GridLayout(1, true);

				one_layout.marginBottom = 4;
				one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_layout.marginLeft = 0;
				one_layout.marginRight = 0;

				one_panel.setLayout(one_layout);
				GridData gd_h = new GridData(GridData.FILL_HORIZONTAL);
				gd_h.grabExcessHorizontalSpace = true;
				gd_h.horizontalAlignment = GridData.FILL;
				one_panel.setLayoutData(gd_h);
				TableUtil.colorWhiteGray(one_panel);

				// list_no is raised once for every column placed, so it always equals the index of
				// the next column that has not been used.
				makeComposite(one_panel, arr_column[zz], 68, col_span);
				list_no++;

				// A half column takes a following half or 1of3 into its second cell. Any other
				// follower starts a new row and leaves this cell empty.
				if ("half".equals(arr_column[zz].getColumn_width())) {
					if (zz + 1 < arr_column.length) {
						col_span = 1;
						if ("half".equals(arr_column[zz + 1].getColumn_width())) {
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;
						}
						else if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;
						}
					} // half
				} // half
				else if ("1of3".equals(arr_column[zz].getColumn_width())) {
					// After a leading 1of3, the next column fills the remaining two thirds. A half
					// or 2of3 is spanned over two cells, and another 1of3 can bring a third 1of3
					// with it.
					if (zz + 1 < arr_column.length) {
						col_span = 1;
						if ("half".equals(arr_column[zz + 1].getColumn_width())) {
							// A half column that follows a 1of3 spans two cells so the three-cell
							// row is filled.
							col_span = 2;
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;
						}
						else if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;

							// A third 1of3 is taken only right after a second one, giving three
							// equal cells.
							if (zz + 1 < arr_column.length) {
								if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
									col_span = 1;
									zz++;
									makeComposite(one_panel, arr_column[zz], 68, col_span);
									list_no++;
								}

							} // if 2nd

						}	// else if 2nd
						else if ("2of3".equals(arr_column[zz + 1].getColumn_width())) {
							col_span = 2;
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;
						}

					}

				} // if 1st 1of3
				else if ("2of3".equals(arr_column[zz].getColumn_width())) {
					if (zz + 1 < arr_column.length) {
						col_span = 1;
						// A leading 2of3 already spans two cells, so only a 1of3 fits in the last
						// cell.
						if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
							zz++;
							makeComposite(one_panel, arr_column[zz], 68, col_span);
							list_no++;
						}
					}
				}

			} // for columns photo_right 루프끝

		}else {
			// ----------------------------------------------------------
			// 사진사용 안할경우
			// ----------------------------------------------------------

			GridData gd_photo = new GridData(GridData.FILL_HORIZONTAL);
			// Without photos, the header and category rows go straight into photo_panel, and all
			// columns are laid out in comp below.
			photo_panel.setLayoutData(gd_photo);
			TableUtil.colorWhiteGray(photo_panel);

			GridData gd_photo_title = new GridData();
			gd_photo_title.widthHint = 68;

			if(opener.getCurrentCategory() != null && "관리범주".equals(opener.getCurrentCategory().getCate_mode())) {
				Composite dummy_panel = new Composite(photo_panel, SWT.NULL);
				one_layout = new GridLayout(1, false); 
				one_layout.marginBottom = 0; one_layout.marginTop = 0; one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(3, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("관리범주"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(gd_photo_title); TableUtil.colorWhiteGray(dummy_label);

				Text txt_index = new Text(one_panel, SWT.BORDER); 
				txt_index.setText(opener.getCurrentCategory().getCate_name());
				txt_index.setEditable(false);
				txt_index.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				Button guest_next_btn = new Button(one_panel, SWT.PUSH | SWT.CENTER); guest_next_btn.setText(" NEXT "); 
				GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
				guest_next_btn.setLayoutData(gd_btn);
				guest_next_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						guestNextButtonPressed(true);
					}
				});
			}else if(office_info != null && office_info.getCamp_idx() > 0) {

				Composite dummy_panel = new Composite(photo_panel, SWT.NULL);
				one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(4, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("캠페인명"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(gd_photo_title); TableUtil.colorWhiteGray(dummy_label);

				combo_camp = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
				combo_camp.setLayoutData(gd_combo);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText(""); 
				GridData gd_camp = new GridData(GridData.FILL_HORIZONTAL); 
				dummy_label.setLayoutData(gd_camp); 
				TableUtil.colorWhiteGray(dummy_label);

				Button guest_next_btn = new Button(one_panel, SWT.PUSH | SWT.CENTER); guest_next_btn.setText(" NEXT "); 
				GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
				guest_next_btn.setLayoutData(gd_btn);
				guest_next_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						guestNextButtonPressed(false);
					}
				});
			}else if(call_info != null) {

				Composite dummy_panel = new Composite(photo_panel, SWT.NULL);
				one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(dummy_panel);

				one_panel = new Composite(dummy_panel, SWT.NULL);
				one_layout = new GridLayout(3, false); one_layout.marginBottom = 2; one_layout.marginTop = 0;
				one_layout.marginHeight = 0;
				one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(one_panel);

				dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("고객선택"); dummy_label.setImage(getImage("icon/dot_1.gif"));
				dummy_label.setLayoutData(gd_photo_title); TableUtil.colorWhiteGray(dummy_label);

				combo_call = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
				combo_call.setLayoutData(gd_combo);
				combo_call.setVisible(false);
				combo_call.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						changeCallCombo();
					}
				});

				btn_call_search = new Button(one_panel, SWT.PUSH); 
				btn_call_search.setText(" 찾 기 ");
				btn_call_search.setVisible(false);
				btn_call_search.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						callSearchButtonPressed();
					}
				});	
			}

			Composite dummy_panel = new Composite(photo_panel, SWT.NULL);
			one_layout = new GridLayout(1, false); one_layout.marginBottom = 0; one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			dummy_panel.setLayout(one_layout); dummy_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(dummy_panel);

			one_panel = new Composite(dummy_panel, SWT.NULL);

			// --------------------------------------
			// 분류 구분 / 저장/인쇄 버튼 시작
			// --------------------------------------
			/** 인쇄사용 */
			if("Y".equals(opener.getNoteMain().PRINT_YN)){
				one_layout = new GridLayout(6, false);
			}else {
				one_layout = new GridLayout(5, false);
			}
			one_layout.marginBottom = 0; one_layout.marginTop = 0;
			one_layout.marginHeight = 0; 
			one_layout.marginLeft = 0; one_layout.marginRight = 0; 
			one_panel.setLayout(one_layout); 
			one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(one_panel);

			dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText("분류"); dummy_label.setImage(getImage("icon/dot_1.gif"));
			dummy_label.setLayoutData(gd_photo_title); TableUtil.colorWhiteGray(dummy_label);

			combo_cate01 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
			combo_cate01.setLayoutData(gd_combo);
			combo_cate01.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					changeCategoryCombo();
				}
			});

			combo_cate02 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
			combo_cate02.setLayoutData(gd_combo);

			dummy_label = new CLabel(one_panel, SWT.NULL); dummy_label.setText(""); 
			dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(dummy_label);

			System.out.println("opener.getNoteMain().PRINT_YN:" + opener.getNoteMain().PRINT_YN);

			/** 인쇄사용 */
			if("Y".equals(opener.getNoteMain().PRINT_YN)) {
				btn_guest_print = new Button(one_panel, SWT.PUSH | SWT.CENTER); btn_guest_print.setText(" 인쇄 "); 
				btn_guest_print.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						guestPrintButtonPressed();
					}
				});	
			}
			btn_guest_save = new Button(one_panel, SWT.PUSH | SWT.CENTER); btn_guest_save.setText("정보수정"); 
			GridData gd_btn = new GridData(); gd_btn.widthHint = 60;
			btn_guest_save.setLayoutData(gd_btn);
			btn_guest_save.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					guestSaveButtonPressed();
				}
			});

		}

		// Holds the remaining columns, the admin memo, campaign status and memo tabs under the
		// photo panel.
		Composite comp = new Composite(composite, SWT.NULL);
		one_layout = new GridLayout(1, true); one_layout.marginBottom = 4; one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_layout.marginLeft = 0;
		one_layout.marginRight = 0;
		comp.setLayout(one_layout);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		/** 사진사용 */
		if("Y".equals(opener.getNoteMain().PHOTO_YN)) {
			gd_both.horizontalSpan = 2;
		}else {
			gd_both.horizontalSpan = 1;
		}
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// --------------------------------------			
		// 위에서 처리하지 못한 나머지 항목들 열수 추가해서 처리
		// --------------------------------------			
		int col_span = 1;
		// Continues from the first column not placed beside the photo, with no row limit. When
		// PHOTO_YN is not Y, list_no is still 0, so every column is laid out here with the same
		// pairing rules.
		for (int zz = list_no; arr_column != null && zz < arr_column.length; zz++) {
			col_span = 1;
			one_panel = new Composite(comp, SWT.NULL);
			if ("half".equals(arr_column[zz].getColumn_width()))
				one_layout = new GridLayout(2, true);
			else if ("1of3".equals(arr_column[zz].getColumn_width()))
				one_layout = new GridLayout(3, true);
			else if ("2of3".equals(arr_column[zz].getColumn_width())) {
				one_layout = new GridLayout(3, true);
				col_span = 2;						
			}
			else
				one_layout = new GridLayout(1, true);

			one_layout.marginBottom = 4;
			one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			one_layout.marginLeft = 0;
			one_layout.marginRight = 0;			

			one_panel.setLayout(one_layout);
			GridData gd_h = new GridData(GridData.FILL_HORIZONTAL);
			gd_h.grabExcessHorizontalSpace = true;
			gd_h.horizontalAlignment = GridData.FILL;
			one_panel.setLayoutData(gd_h);
			TableUtil.colorWhiteGray(one_panel);

			makeComposite(one_panel, arr_column[zz], 68, col_span);
			list_no++;

			if ("half".equals(arr_column[zz].getColumn_width())) {
				if (zz + 1 < arr_column.length) {
					col_span = 1;
					if ("half".equals(arr_column[zz + 1].getColumn_width())) {
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;
					}
					else if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;
					}
				} // half
			} // half
			else if ("1of3".equals(arr_column[zz].getColumn_width())) {
				if (zz + 1 < arr_column.length) {
					col_span = 1;
					if ("half".equals(arr_column[zz + 1].getColumn_width())) {
						col_span = 2;
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;
					}
					else if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;

						if (zz + 1 < arr_column.length) {
							if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
								col_span = 1;
								zz++;
								makeComposite(one_panel, arr_column[zz], 68, col_span);
								list_no++;
							}

						} // if 2nd

					}	// else if 2nd
					else if ("2of3".equals(arr_column[zz + 1].getColumn_width())) {
						col_span = 2;
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;
					}

				}

			} // if 1st 1of3
			else if ("2of3".equals(arr_column[zz].getColumn_width())) {
				if (zz + 1 < arr_column.length) {
					col_span = 1;
					if ("1of3".equals(arr_column[zz + 1].getColumn_width())) {
						zz++;
						makeComposite(one_panel, arr_column[zz], 68, col_span);
						list_no++;
					}
				}

			} // if 2of3

			// line_no keeps counting rows here, but nothing after this loop reads it.
			line_no++;
		} // for list columns 루프끝

		String[] arr_combo01 = null;

		// Without a guest category tree, or when it has no children, both combos get a single
		// placeholder entry.
		if(guest_cate == null || (guest_cate != null && guest_cate.getChild().isEmpty())) {
			arr_combo01 = new String[1]; arr_combo01[0] = "[미분류]";
			String[] arr_combo02 = new String[1]; arr_combo02[0] = "--";

			combo_cate01.setItems(arr_combo01); combo_cate02.setItems(arr_combo02);
			combo_cate01.select(0); combo_cate02.select(0);
		}else {
			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();

			// [미분류] is always added first, so selecting 0 shows it.
			int select_num = 0;
			ArrayList<String> tmp_list = new ArrayList<String>();
			tmp_list.add("[미분류]");
			int line_size = cate_list.size();
			System.out.println("line_size:" + line_size);

			boolean camp_cate_exists = false;
			for (int zz = 0; zz < line_size; zz++) {
				System.out.println("cate_list.get(zz).getCate_name():" + cate_list.get(zz).getCate_name());

				// Children named [미분류] are skipped so the placeholder does not appear twice.
				if(!"[미분류]".equals(cate_list.get(zz).getCate_name()) ) {
					tmp_list.add(cate_list.get(zz).getCate_name());
				}

				/* ========================================================
				 * 캠페인 분류명 예외처리
				 */
				if (office_info != null && office_info.getCamp_idx() > 0 && !"".equals(office_info.getCate_01())) {
					if(office_info.getCate_01().equals(cate_list.get(zz).getCate_name())) {
						camp_cate_exists = true;
					}
				}
			}
			// ---------------------------------------------------
			// 캠페인 분류명 무조건 보여준다.
			// ---------------------------------------------------
			if (office_info != null && office_info.getCamp_idx() > 0 && !camp_cate_exists && !"".equals(office_info.getCate_01())) {
				// A campaign guest's cate_01 is appended when no child category has that name, so
				// the value still appears in the list.
				tmp_list.add(office_info.getCate_01());
			}

			// ---------------------------------------------------
			arr_combo01 = new String[tmp_list.size()];
			arr_combo01 = tmp_list.toArray(arr_combo01);
			combo_cate01.setItems(arr_combo01);
			combo_cate01.select(select_num);

			String[] arr_combo02 = new String[1]; arr_combo02[0] = "--"; combo_cate02.select(0);
		}

		System.out.println("displayLeft 04");

		System.out.println("displayLeft 08 XXXXXXXXXXXXXX");

		// --------------------------------------------------		
		if (!text_list.isEmpty()) {
			// Each array is replaced only when its list has entries. Otherwise the array keeps
			// whatever it already held.
			arr_text = new Text[text_list.size()];
			arr_text = text_list.toArray(arr_text);
		}

		if (!call_btn_list.isEmpty()) {
			arr_call_btn = new Button[call_btn_list.size()];
			arr_call_btn = call_btn_list.toArray(arr_call_btn);
		}

		if (!radio_list.isEmpty()) {
			arr_radio_comp = new Composite[radio_list.size()];
			arr_radio_comp = radio_list.toArray(arr_radio_comp);
		}
		if (!combo_list.isEmpty()) {
			arr_combo = new CCombo[combo_list.size()];
			arr_combo = combo_list.toArray(arr_combo);
		}
		// --------------------------------------------------
		System.out.println("displayLeft 09 XXXXXXXXXXXXXX");

		// 관리자만 메모입력 가능
		if("관리자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) && "Y".equals(opener.getNoteMain().ADMIN_MEMO_YN)) {
			// The memo field is built only for the 관리자 level with ADMIN_MEMO_YN set to Y.
			// Otherwise txt_admin_memo is not assigned by this method.
			Composite admin_panel = new Composite(comp, SWT.NULL);
			one_layout = new GridLayout(1, false); one_layout.marginBottom = 4; one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			one_layout.marginRight = 0;
			admin_panel.setLayout(one_layout); admin_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(admin_panel);

			one_panel = new Composite(admin_panel, SWT.NULL);
			one_layout = new GridLayout(2, false);  one_layout.marginBottom = 4; one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			one_layout.marginRight = 0;
			one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(one_panel);

			dummy_label = new CLabel(one_panel, SWT.NULL);
			dummy_label.setText("관리자메모");
			dummy_label.setImage(getImage("icon/dot_1.gif")); 
			TableUtil.colorWhiteGray(dummy_label);

			txt_admin_memo = new Text(one_panel, SWT.BORDER);
			txt_admin_memo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}

		// --------------------------------------------------
		// 캠페인 고객일 경우 처리상태 선택
		// --------------------------------------------------		
		GridData gd_m_title = new GridData();
		gd_m_title.widthHint = 55;

		// Status radios appear only for a campaign guest (camp_idx above 0).
		if(office_info != null && office_info.getCamp_idx() > 0) {
			one_panel = new Composite(comp, SWT.NULL);
			one_layout = new GridLayout(2, false); one_layout.marginBottom = 4; one_layout.marginTop = 0;
			one_layout.marginHeight = 0;
			one_layout.marginRight = 0;
			one_panel.setLayout(one_layout); one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			dummy_label = new CLabel(one_panel, SWT.LEFT); dummy_label.setImage(getImage("icon/dot_1.gif")); dummy_label.setText("처리");
			dummy_label.setLayoutData(gd_m_title);
			TableUtil.colorWhiteGray(dummy_label);

			camp_status_grp = new Composite(one_panel, SWT.NULL);
			camp_status_grp.setLayout(new RowLayout());
			camp_status_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(camp_status_grp);

			String camp_status = "";
			// When there is no camp_status code, the empty string is tokenized, and the status row
			// is built with only its title.
			CodeInfo camp_status_code = code_hash.get("camp_status");
			if(camp_status_code != null) {
				camp_status = camp_status_code.getCode_value();
			}

			// tokenFilter is given the comma as separator, and each resulting entry becomes one
			// radio button.
			arr_camp_status = StrUtil.tokenFilter(camp_status, ",");
			for(int mm=0; mm< arr_camp_status.length; mm++) {
				Button btn_zip = new Button(camp_status_grp, SWT.RADIO);
				btn_zip.setText(arr_camp_status[mm]);
				TableUtil.colorWhiteGray(btn_zip);
				btn_zip.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Button btn = (Button)e.widget;
						// SWT sends a selection event to the radio that loses selection as well as
						// the one that gains it. Checking getSelection ensures statusButtonPressed
						// runs only for the newly chosen status.
						if(btn.getSelection()) {
							statusButtonPressed(btn.getText());
						}
					}
				});
			}
			// Packs the row of radio buttons to fit its contents.
			camp_status_grp.pack();
		}

		System.out.println("displayLeft 10 XXXXXXXXXXXXXX");
		// --------------------------------------------------
		// 메모 tab 항목
		// --------------------------------------------------
		GridData gd_ten = new GridData(GridData.FILL_BOTH); gd_ten.horizontalSpan = 6;
		note_tab = new CTabFolder(comp, SWT.NULL); note_tab.setLayoutData(gd_ten);
		note_tab.setTabHeight(25);
		note_tab.setSimple(false);
		note_tab.setBorderVisible(false);

		int colorCnt = 3;
		Color[] colors = new Color[colorCnt];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		// SWT requires one percentage fewer than colours. Here the tab starts inactive-title
		// colour, reaches the gradient colour at 4% and returns to the first colour at 60%.
		int[] percents = new int[colorCnt - 1];
		percents[0] = 4;
		percents[1] = 60;
		note_tab.setSelectionBackground(colors, percents, true);
		TableUtil.colorWhiteGray(note_tab);

		String note_title = "비고";
		// The memo tab title comes from the guest_note column when it exists, with 비고 as the
		// fallback.
		ColumnInfo memo_info = column_group.getColumn("guest_note");
		if (memo_info != null) {
			note_title = memo_info.getShow_name();
		}

		CTabItem note_item = new CTabItem(note_tab, SWT.NULL); 
		note_item.setText(note_title);
		Composite note_comp = new Composite(note_tab, SWT.NULL);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		note_comp.setLayoutData(gd_table); note_comp.setLayout(new GridLayout());

		txt_note = new Text(note_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		txt_note.setLayoutData(new GridData(GridData.FILL_BOTH));
		txt_note.setText("");
		note_item.setControl(note_comp);
		TableUtil.setImeModeKr(txt_note.getShell());


		// --------------------------------------------------
		// 집주소
		// --------------------------------------------------
		ColumnInfo home_addr_info = column_group.getColumn("home_addr");
		// The home address tab is added only when the column exists and its use_yn is Y. The
		// office address tab below follows the same rule.
		if(home_addr_info != null && "Y".equals(home_addr_info.getUse_yn())) {

			CTabItem home_addr_item = new CTabItem(note_tab, SWT.NULL);
			if(home_addr_info != null) {
				home_addr_item.setText(home_addr_info.getShow_name());
			}else {
				home_addr_item.setText("집주소");
			}

			Composite home_addr_comp = new Composite(note_tab, SWT.NULL);
			home_addr_comp.setLayoutData(gd_table);

			createHomeAddrPanel(home_addr_comp);

			home_addr_item.setControl(home_addr_comp);
		}
		System.out.println("displayLeft 13");

		ColumnInfo office_addr_info = column_group.getColumn("office_addr");
		if(office_addr_info != null && "Y".equals(office_addr_info.getUse_yn())) {
			CTabItem office_addr_item = new CTabItem(note_tab, SWT.NULL);
			if(office_addr_info != null) {
				office_addr_item.setText(office_addr_info.getShow_name());
			}else {
				office_addr_item.setText("집주소");
			}

			Composite office_addr_comp = new Composite(note_tab, SWT.NULL);
			office_addr_comp.setLayoutData(gd_table);

			createOfficeAddrPanel(office_addr_comp);

			office_addr_item.setControl(office_addr_comp);
		}

		note_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				noteTabChanged();
			}
		});

		// The memo tab is always the first item. A programmatic setSelection does not fire the
		// listener above, so noteTabChanged is not run for this initial selection.
		note_tab.setSelection(0);

		System.out.println("displayLeft 11 XXXXXXXXXXXXXX");

	}

	/**
	 * Reloads the record for the caller picked in combo_call. "신규고객" clears guest_idx to 0 and the
	 * name before asking the opener, so the lookup yields a record with no guest. Any other entry
	 * is taken as a position in call_info's guest list.
	 */
	private void changeCallCombo() {
		OfficeInfo tmp_info = null;
		if (combo_call != null) {
			//신규고객 선택시 고객 정보를 비우고 다시 조회한다.
			if ("신규고객".equals(combo_call.getText())) {
				call_info.setGuest_idx(0L);
				call_info.setGuest_name("");
				tmp_info = opener.getOfficeInfoFromCallInfo(call_info);
				office_info = tmp_info;
				setValue();
			} else {
				int tmp_num = combo_call.getSelectionIndex();
				// Selections at or beyond the end of the guest list are ignored, leaving the
				// current record unchanged.
				if (tmp_num < call_info.getGuest_list().size()) {
					PopupInfo pop_info = call_info.getGuest_list().get(tmp_num);
					call_info.setGuest_idx(pop_info.getGuest_idx());
					call_info.setGuest_name(pop_info.getGuest_name());
					tmp_info = opener.getOfficeInfoFromCallInfo(call_info);
					office_info = tmp_info;
					setValue();
				}
			}
		}
	}

	private void callSearchButtonPressed() {
		// Centered on the primary monitor. For example, on 1920x1080 a 390x550 shell lands at
		// (765, 265).
		Shell tmp_shell = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 390;
		int height = 550;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		tmp_shell.setLocation(((rec.width - width) / 2), (rec.height - height) / 2);

		tmp_shell.setSize(width, height);

		FindGuestFromCallDialog a_form = new FindGuestFromCallDialog(this);
		a_form.createPartControl(tmp_shell);
		tmp_shell.open();

	}

	private void faxButtonPressed() {
	}

	private void emailButtonPressed() {
		if (office_info != null) {
			// Builds the usual display-name form for the mail recipient: "Name" <address>.
			opener.sendEmail("\"" + office_info.getGuest_name() + "\" <" + office_info.getColumn("email_addr") + ">");
		}
	}

	private void noteTabChanged() {

	}
	/**
	 * The button's data holds a column name. The date picker opens for the arr_text field whose
	 * data equals that name. With no match, nothing happens.
	 */
	private void dayButtonPressedFromButton(Button btn) {
		String col_name = (String)btn.getData();
		System.out.println("dayButtonPressedFromButton col_name:"+col_name+" arr_text:"+arr_text);
		if (col_name == null || arr_text == null || "".equals(col_name)) {
			return;
		}
		Text cur_text = null;
		String tmp_data = "";
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			tmp_data = (String)arr_text[zz].getData();
			System.out.println("col_name:"+col_name+" tmp_data:"+tmp_data);
			if (col_name.equals(tmp_data)) {
				cur_text = arr_text[zz];
				break;
			}
		}
		if (cur_text != null) {
			dayButtonPressed(cur_text);
		}
	}

	/**
	 * Only text exactly 10 characters long is parsed as a date, with midnight appended. Anything
	 * else, or a failed parse, starts the picker at today.
	 */
	private void dayButtonPressed(Text req_text) {
		DateDialog a_form = null;
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		Point pt = req_text.toDisplay(1, 1);
		// Opens just under the field, 12 px below its top-left corner.
		dialog.setLocation(pt.x, pt.y + 12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		a_form = new DateDialog(this, req_text, cur_cal);

		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

	/**
	 * Works as a call/hang-up toggle. While the line is busy, pressing it sends bye instead of
	 * dialing, whether or not a number is entered. In mobile mode the hang-up also needs both
	 * call_hash and recv_hash to be non-empty; in other modes call_hash alone is checked.
	 */
	private void inviteButtonPressed(String column_name) {
		String phone_number = "", btn_txt = "";
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			if (column_name.equals((String) arr_text[zz].getData())) {
				phone_number = arr_text[zz].getText().trim();
				break;
			}
		}
		System.out.println("inviteButtonPressed phone_number:"+phone_number);
		
		// Empty number: hang up if busy, otherwise ask the user to check the number.
		if (phone_number == null || "".equals(phone_number)) {
			if ("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {//mobile일때
				if (opener.getNoteMain().MOBILE_STATUS != DEFINE.STATUS_IDLE) {
					if (!opener.getNoteMain().call_hash.isEmpty() || !opener.getNoteMain().recv_hash.isEmpty()) {
						opener.getNoteMain().sendBye();
					}
				} else {
					alertMessage("전화번호를 확인해주세요.");
				}
			} else {
				if (opener.getNoteMain().PHONE_STATUS != DEFINE.STATUS_IDLE) {
					if (!opener.getNoteMain().call_hash.isEmpty()) {
						opener.getNoteMain().sendBye();
					}
				} else {
					alertMessage("전화번호를 확인해주세요.");
				}
				
			}
			return;
		} 
		
		// The number is normalized through StrUtil before it is dialed.
		phone_number = StrUtil.trimNumberFromString(phone_number);
		

		if ("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {//mobile일때
			if (opener.getNoteMain().MOBILE_STATUS != DEFINE.STATUS_IDLE) {
				if (!opener.getNoteMain().call_hash.isEmpty() || !opener.getNoteMain().recv_hash.isEmpty()) {
					opener.getNoteMain().sendBye();
				}
			} else if (opener.getNoteMain().MOBILE_STATUS == DEFINE.STATUS_IDLE) {
				eventInvite(phone_number);
			}

		} else {
			if (opener.getNoteMain().PHONE_STATUS != DEFINE.STATUS_IDLE) {
				if (!opener.getNoteMain().call_hash.isEmpty()) {
					opener.getNoteMain().sendBye();
				}
			} else if (opener.getNoteMain().PHONE_STATUS == DEFINE.STATUS_IDLE) {
				eventInvite(phone_number);
			}
	
		}
	}

	/**
	 * Selects the child at index 0 and clears every other radio. The check is on child position,
	 * so index 0 must be a Button for any radio to end up selected. Widget errors are ignored.
	 */
	private void memoGubunDefault() {
		try {
			if (memo_gubun_comp != null) {
				Button one_btn = null;
				Control[] arr_ctrl = memo_gubun_comp.getChildren();
				for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if (arr_ctrl[zz] instanceof Button) {
						one_btn = (Button)arr_ctrl[zz];
						if (zz == 0) {
							one_btn.setSelection(true);
						} else {
							one_btn.setSelection(false);
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * true enables the processing radios and selects the first child. false clears and disables
	 * them all, so a general memo carries no processing value.
	 */
	private void memoTypeChanged(boolean blan) {
		try {
			if (memo_exe_comp != null) {
				Button one_btn = null;
				Control[] arr_ctrl = memo_exe_comp.getChildren();
				for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if (arr_ctrl[zz] instanceof Button) {
						one_btn = (Button)arr_ctrl[zz];
						if (blan) {
							if (zz == 0) {
								one_btn.setSelection(true);
							} else {
								one_btn.setSelection(false);
							}
							one_btn.setEnabled(true);
						} else {
							one_btn.setSelection(false);
							one_btn.setEnabled(false);
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Five-column grid. Row one holds a label, two radios, a filler that takes the spare width to
	 * push the submit button right, and the button. The two option rows that follow put a label
	 * before a four-column span. The memo text spans all five columns.
	 */
	private void createMemoPanel(Composite main_comp) {
		GridLayout gl;
		GridData gd, gd_gubun, gd_exe, gd_memo;

		gl = new GridLayout(5, false);
		main_comp.setLayout(gl);
		gd = new GridData(GridData.FILL_BOTH);
		main_comp.setLayoutData(gd);
		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담구분");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		btn_common = new Button(main_comp, SWT.RADIO);
		btn_common.setText("일반상담");
		TableUtil.colorWhiteGray(btn_common);
		btn_common.setSelection(true);
		btn_common.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoTypeChanged(false);
			}
		});

		btn_exe = new Button(main_comp, SWT.RADIO);
		btn_exe.setText("처리상담");
		TableUtil.colorWhiteGray(btn_exe);

		btn_exe.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoTypeChanged(true);
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		btn_memo_submit = new Button(main_comp, SWT.PUSH);
		btn_memo_submit.setText(" 등 록 ");
		btn_memo_submit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoSaveButtonPressed();
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("구분");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		memo_gubun_comp = new Composite(main_comp, SWT.NONE);
		memo_gubun_comp.setLayout(new RowLayout());
		gd_gubun = new GridData(GridData.FILL_HORIZONTAL);
		gd_gubun.horizontalSpan = 4;
		memo_gubun_comp.setLayoutData(gd_gubun);

		String gubun_status = "";
		// Options come from the comma-separated code value "memo_gubun". A missing code is treated
		// as an empty string.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		for (int zz = 0; arr_gubun != null && zz < arr_gubun.length; zz++) {
			Button btn_add = new Button(memo_gubun_comp, SWT.RADIO);
			btn_add.setText(arr_gubun[zz]);
			if (zz == 0) { //default : 첫 항목 선택
				btn_add.setSelection(true);
			}
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(memo_gubun_comp);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("처리");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		memo_exe_comp = new Composite(main_comp, SWT.NONE);
		gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		gd_exe.horizontalSpan = 4;
		memo_exe_comp.setLayoutData(gd_exe);
		memo_exe_comp.setLayout(new RowLayout());

		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		for (int zz = 0; arr_exe != null && zz < arr_exe.length; zz++) {
			Button btn_add = new Button(memo_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			// These start disabled to match the default selection of btn_common.
			btn_add.setEnabled(false);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(memo_exe_comp);

		text_memo = new Text(main_comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		text_memo.setLayoutData(gd_memo);
	}

	private void inviteButtonPressed(Button btn, String txt_name) {

		try {
			
			String phone_number = "";
			if ("txt_man_phone".equals(txt_name)) {
				phone_number = StrUtil.trimNumberFromString(txt_man_phone.getText().trim());
			} else if ("txt_man_mobile".equals(txt_name)) {
				phone_number = StrUtil.trimNumberFromString(txt_man_mobile.getText().trim());
			}
			if (phone_number == null || "".equals(phone_number)) {
				alertMessage("전화번호를 확인해주세요.");
			}
		} catch(Exception e) {
			
		}
	}

	/**
	 * A call can only be placed once a record is loaded in office_info.
	 */
	private void eventInvite(String guest_phone) {
		if (office_info == null) {
			alertMessage("저장후 사용해주세요.");
			return;
		}
		opener.getNoteMain().invitePhoneCrm(guest_phone, office_info);
	}

	/**
	 * The HTTP fetch runs off the SWT UI thread. Anything that later updates widgets from
	 * photoUpdateFromThread has to go through Display.asyncExec or syncExec.
	 */
	private void photoSaveButtonPressed() {
		new Thread() {
			@Override
			public void run() {
				photoUpdateFromThread();
			}
		}.start();
	}

	/**
	 * Fetches the guest photo as base64 inside XML and writes it to photo/<guest_idx>.png,
	 * relative to the working directory. A failed decode or write is skipped silently.
	 */
	private void photoUpdateFromThread() {
		FileOutputStream fos = null;
		long guest_idx = 1;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_photo_select.jsp";
		String param = "?guest_idx=" + guest_idx;

		String xml_data = HttpUtil.getHttpRequest(req_path + param);
		System.out.println("photo req_path:" + req_path );
		System.out.println("photo param:" + param );
		System.out.println("photo xml_data:" + xml_data);

		// The response must contain a guest_idx tag to be processed.
		if (xml_data != null && xml_data.indexOf("<guest_idx>") > 0) {
			StrUtil.getXmlData(xml_data, "guest_idx");
			System.out.println("photo guest_idx:" + guest_idx);
			String photo_base64 = StrUtil.getXmlData(xml_data, "photo");
			if ("".equals(photo_base64) == false) {
				// 받은 사진을 photo/<guest_idx>.png 로 저장
				byte[] arr_png = Base64Encoder.fromBase64String(photo_base64);
				if (arr_png != null) {
					try {
						fos = new FileOutputStream("photo/"+guest_idx+".png");
						fos.write(arr_png);
						fos.close();
					} catch(Exception e) {
	
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch(Exception et) {}
					}
				}
			}
		}
	}

	private void guestPrintButtonPressed() {
		alertDialog("준비중");
	}

	/**
	 * Validation runs first, so nothing is built or saved without a guest name.
	 */
	private void guestSaveButtonPressed() {
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			alertMessage(err_msg);
			return;
		}

		OfficeInfo tmp_office_info = new OfficeInfo();

		String tmp_str = combo_cate01.getText();
		tmp_office_info.setCate_01(tmp_str);

		tmp_str = combo_cate02.getText().trim();
		// "--" is the combo placeholder for no choice and is stored as an empty string. The same
		// rule applies to the member and extra combos below.
		if ("--".equals(tmp_str)) {
			tmp_str = "";
		}
		System.out.println("cate_02:"+tmp_str);
		tmp_office_info.setCate_02(tmp_str);

		tmp_str = combo_member.getText().trim();
		if ("--".equals(tmp_str)) {
			tmp_str = "";
		}
		tmp_office_info.setMember_name(tmp_str);

		tmp_office_info.setGuest_name(txt_guest_name.getText().trim());

		tmp_office_info.setGuest_note(txt_note.getText().trim());
		if (txt_admin_memo != null) {
			tmp_office_info.setAdmin_memo(txt_admin_memo.getText().trim());
		}

		// Each save stamps today's date as yyyy-MM-dd and flags it as changed.
		tmp_office_info.setLast_day(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		tmp_office_info.setLast_day_changed(true);

		// Address fields are copied only when the column's use flag is "Y"; otherwise those
		// OfficeInfo fields are left at their defaults.
		ColumnInfo col_info = column_group.getColumn("home_addr");
		if (col_info != null && "Y".equals(col_info.getUse_yn())) {
			if (txt_home_post_code != null) {
				tmp_office_info.setPost_code(txt_home_post_code.getText().trim());
			}

			if (txt_home_post_addr != null) {
				tmp_office_info.setPost_addr(txt_home_post_addr.getText().trim());
			}

			if (txt_home_post_desc != null) {
				tmp_office_info.setPost_desc(txt_home_post_desc.getText().trim());
			}
		}

		col_info = column_group.getColumn("office_addr");
		if (col_info != null && "Y".equals(col_info.getUse_yn())) {
			if (txt_office_post_code != null) {
				tmp_office_info.setPost_code_office(txt_office_post_code.getText().trim());
			}

			if (txt_office_post_addr != null) {
				tmp_office_info.setPost_addr_office(txt_office_post_addr.getText().trim());
			}

			if (txt_office_post_desc != null) {
				tmp_office_info.setPost_desc_office(txt_office_post_desc.getText().trim());
			}
		}

		String key_name = "";
		// Each field is routed by its data key. Phone and mobile are normalized, fax and email are
		// trimmed, and other keys go into the generic column map.
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			key_name = (String)arr_text[zz].getData();
			if (key_name != null) {
				if ("phone_num".equals(key_name)) {
					tmp_office_info.setPhone_num(StrUtil.trimNumberFromString(arr_text[zz].getText()));
				} else if ("mobile_num".equals(key_name)) {
					tmp_office_info.setMobile_num(StrUtil.trimNumberFromString(arr_text[zz].getText()));
				} else if ("fax_num".equals(key_name)) {
					tmp_office_info.setFax_num(arr_text[zz].getText().trim());
				} else if ("email_addr".equals(key_name)) {
					tmp_office_info.setEmail_addr(arr_text[zz].getText().trim());
				} else if ("birth_day".equals(key_name)) {
					String tmp_day = arr_text[zz].getText().trim();
					// Drops any prefix up to ") ". For example, "(x) 1980-01-01" becomes
					// "1980-01-01".
					int tmp_num = tmp_day.indexOf(") ");
					if (tmp_num > 0) {
						tmp_day = tmp_day.substring(tmp_num+2);
					}
					tmp_office_info.setBirth_day(tmp_day);
				} else {
					col_info = column_group.getColumn(key_name);
					if ("number".equals(col_info.getColumn_type())) {
						// Number columns are reduced through StrUtil.getNumberFromString and
						// stored back as a string.
						tmp_office_info.setColumn(key_name, StrUtil.getNumberFromString(arr_text[zz].getText().trim())+"");
					} else {
						tmp_office_info.setColumn(key_name, arr_text[zz].getText().trim());
					}
				}
			}
		}

		// Each radio group stores the text of its first selected button, or "" when none is
		// selected.
		for (int zz = 0; arr_radio_comp != null && zz < arr_radio_comp.length; zz++) {
			key_name = (String)arr_radio_comp[zz].getData();
			Control[] arr_ctrl = arr_radio_comp[zz].getChildren();
			String key_value = "";
			for (int mm = 0; arr_ctrl != null && mm < arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					Button tmp_btn = (Button)arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						key_value = tmp_btn.getText();
						break;
					}
				}
			}	
			tmp_office_info.setColumn(key_name, key_value);
		}

		for (int zz = 0; arr_combo != null && zz < arr_combo.length; zz++) {
			key_name = (String)arr_combo[zz].getData();

			String key_value = arr_combo[zz].getText().trim();
			if ("--".equals(key_value)) {
				key_value = "";
			}
			tmp_office_info.setColumn(key_name, key_value);
		}

		saveOfficeInfo(tmp_office_info);
	}

	/**
	 * Returns null when the guest name is filled. Otherwise the message uses the column's display
	 * name, falling back to "고객명".
	 */
	private String getErrorMessage() {
		String err_msg = null;
		if ("".equals(txt_guest_name.getText().trim())) {
			String g_name = "";
			ColumnInfo tmp_column = column_group.getColumn("guest_name");
			if (tmp_column != null) {
				g_name = tmp_column.getShow_name();
			} else {
				g_name = "고객명";
			}
			err_msg = g_name + "을 입력해 주세요";
		}
		return err_msg;
	}

	private void cancelButtonPressed() {
		try {
			// Closes whichever shell is currently active; failures are ignored.
			Display.getCurrent().getActiveShell().close();
		} catch(Exception e) {}
	}

	private void createButtonPanel(Composite parent_comp) {
		Button cancel_button;
		FormLayout parent_layout;
		FormData form_data = null;

		parent_layout = new FormLayout();
		parent_comp.setLayout(parent_layout);

		cancel_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		form_data = new FormData();
		// The close button is pinned 20 px from the right edge and 10 px from the bottom.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}

	/**
	 * Images are cached by name in the registry, which owns them. The first request builds a
	 * descriptor from a file resolved relative to this class, and later requests reuse the same
	 * Image. Callers must not dispose what is returned.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Maps a phone status onto every call button. Login, disconnect and idle enable the buttons
	 * with the first label, logout disables them, and any other status enables them with the
	 * second label.
	 */
	public void onPhoneStatusChanged(final String phone_number, final int phone_status) {
		System.out.println("OfficeDialog onPhoneStatusChanged: phone_number:"+phone_number+" phone_status:"+phone_status);
		try {
			if( office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					// This callback can arrive off the UI thread, and SWT widgets may only be
					// touched on their display thread. The update is therefore queued with
					// asyncExec, and only while the shell and display are still alive.
					tmp_display.asyncExec(new Runnable() { 
						public void run() {
							try {
								String tmp_number = "";
								if(phone_status == DEFINE.STATUS_PHONE_LOGIN) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else if( phone_status == DEFINE.STATUS_PHONE_LOGOUT ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(false);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else if( phone_status == DEFINE.STATUS_DISCONNECT ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								}else if( phone_status == DEFINE.STATUS_IDLE ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else {
									System.out.println("OfficeDialog onPhoneStatusChanged XX: phone_number:"+phone_number+" phone_status:"+phone_status);
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										System.out.println("OfficeDialog onPhoneStatusChanged XX before:"+arr_call_btn[zz].getText() );
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ub04a \uae30 ");
										System.out.println("OfficeDialog onPhoneStatusChanged XX after:"+arr_call_btn[zz].getText() );
									}
								}
							} catch(Exception e1) {
								System.out.println("onPhoneStatusChanged:"+e1);
							}
						} 
					});				
				}
			}
		} catch(Exception e1) {
			System.out.println("office_dialog phone listener:"+e1);
		}
	}
	/**
	 * Fills the dialog's controls from office_info (or defaults when there is none).
	 */
	public void setValue() {
		// With office_info present, every control is filled from it. Without it, controls are
		// reset and the categories are taken from the opener's current category. Memo, sale and
		// reservation buttons are enabled only for a stored guest (guest_idx > 0).
		boolean up_m_blan = false;
		try {
			String[] arr_item = null;
			int sel_num = 0;
			System.out.println("setValue 00");
			if(office_info != null) {
				// The loaded values are kept in the *_old fields before any control is changed.
				cate_01_old = office_info.getCate_01();
				cate_02_old = office_info.getCate_02();
				phone_num_old = office_info.getPhone_num();
				mobile_num_old = office_info.getMobile_num();
				guest_note_old = office_info.getGuest_note();
				System.out.println("office_info.getGuest_idx() XXXX:"+office_info.getGuest_idx());
				if(office_info.getGuest_idx() > 0) {
					if(btn_memo_submit != null) {
						btn_memo_submit.setEnabled(true);
					}
					if(btn_sale2 != null) {
						btn_sale2.setEnabled(true);
					}
					if(btn_resv_submit != null) {
						btn_resv_submit.setEnabled(true);
					}
				} else {
					if(btn_memo_submit != null) {
						btn_memo_submit.setEnabled(false);
					}
					if(btn_sale2 != null) {
						btn_sale2.setEnabled(false);
					}
					if(btn_resv_submit != null) {
						btn_resv_submit.setEnabled(false);
					}
				}
				System.out.println("setValue 01-0");
				sel_num = 0;
				arr_item = combo_cate01.getItems();
				// There is no break, so the last matching item wins. With no match the first item
				// (index 0) is selected.
				for(int zz = 0; zz < arr_item.length; zz++) {
					if( office_info != null && office_info.getCate_01().equals(arr_item[zz]) ) {
						sel_num = zz;
					}
				}
				combo_cate01.select(sel_num);
				// This runs after combo_cate01 is selected and before combo_cate02's items are
				// read.
				changeCategoryCombo();
				System.out.println("setValue 01-1");		
				if(office_info != null && !"".equals(office_info.getCate_02())) {
					sel_num = 0;
					arr_item = combo_cate02.getItems();
					for(int zz = 0; arr_item != null && zz < arr_item.length; zz++) {
						if( office_info.getCate_02().equals(arr_item[zz]) ) {
							sel_num = zz;
						}
					}	
					// combo_cate02 is only selected when it has items, so an empty combo is left
					// untouched.
					if(arr_item != null && arr_item.length > 0) {
						combo_cate02.select(sel_num);
					}
				}
				System.out.println("setValue 01-1");		
				sel_num = 0;
				arr_item = combo_member.getItems();
				if(office_info != null && !"".equals(office_info.getMember_name())) {
					for( int zz = 0; zz < arr_item.length; zz++ ) {
						if( arr_item[zz].equals(office_info.getMember_name()) ) {
							sel_num = zz;
							break;
						}
					}
				}
				// An index of 0 means either no match or a match on the first item. Either way the
				// logged-in member_name is tried next. So if the stored member is at index 0 and
				// member_name is at index 2, index 2 is selected.
				if(sel_num == 0) {
					for( int zz = 0; zz < arr_item.length; zz++ ) {
						if( arr_item[zz].equals(member_name) ) {
							sel_num = zz;
							break;
						}
					}
				}
				System.out.println("setValue 02-0");
				combo_member.select(sel_num);
				System.out.println("setValue 02-1");				
				txt_guest_name.setText(office_info.getGuest_name());
				System.out.println("setValue 02-2");				
				
				// Each text field carries its column name as widget data. Phone and mobile values
				// are formatted, birth_day gets an age prefix, and number-type columns go through
				// getWonDot. An empty column value clears the field.
				for( int zz = 0; arr_text != null && zz < arr_text.length; zz++ ) {
					String col_name = (String)arr_text[zz].getData();
					String tmp_colunm = office_info.getColumn(col_name);
					if(!"".equals(tmp_colunm)) {
						if("phone_num".equals(col_name)) {
							arr_text[zz].setText(StrUtil.getPhoneNumber(tmp_colunm));
						} else if("mobile_num".equals(col_name)) {
							arr_text[zz].setText(StrUtil.getPhoneNumber(tmp_colunm));
						} else if("fax_num".equals(col_name)) {
							arr_text[zz].setText(tmp_colunm);
						} else if("email_addr".equals(col_name)) {
							arr_text[zz].setText(tmp_colunm);
						} else if("birth_day".equals(col_name)) {
							String birth_day = tmp_colunm;
							if(!"".equals(birth_day)) {
								Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
								if(birth_cal != null) {
									int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
									System.out.println("diff:"+diff);
									// The age prefix is added only for ages 1 to 100. For example,
									// an age of 0 or 101 shows the bare date.
									if(diff > 0 && diff <= 100) {
										birth_day = "(\ub9cc "+diff+"\uc138) "+birth_day;
									}
								}
								System.out.println("birth_day:"+birth_day);
								arr_text[zz].setText(birth_day);
							} else {
								arr_text[zz].setText("");
							}
						} else {
							ColumnInfo c_info = column_group.getColumn(col_name);
							if("number".equals(c_info.getColumn_type())) {
								long tmp_long = 0;
								try {
									// A value that does not parse as a long is shown as 0.
									tmp_long = Long.parseLong(tmp_colunm);
								} catch(Exception e) {}
								arr_text[zz].setText(StrUtil.getWonDot(tmp_long));
							} else {
								arr_text[zz].setText(tmp_colunm);
							}
						}
					} else {
						arr_text[zz].setText("");
					}
				}				
				System.out.println("setValue 03");
				try {
			        // Each composite holds radio buttons for the column named in its data. The
			        // button whose text equals the stored value is selected and the others are
			        // cleared. If no text matches, none stays selected.
			        for( int zz = 0; arr_radio_comp != null && zz < arr_radio_comp.length; zz++ ) {			     
			        	Control[] arr_ctrl = arr_radio_comp[zz].getChildren();				        	
			        	String col_name = (String)arr_radio_comp[zz].getData();				        	
			        	String tmp_column = office_info.getColumn(col_name);
						for(int mm = 0; arr_ctrl != null && mm < arr_ctrl.length; mm++) {
							if( arr_ctrl[mm] instanceof Button ) {
								Button btn = (Button) (arr_ctrl[mm]);
								System.out.println("radio btn column:"+tmp_column+" btn:"+btn.getText());								
								if( tmp_column.equals(btn.getText()) ) {
									btn.setSelection(true);
								} else {
									btn.setSelection(false);
								}
							}
						}
					}
				} catch(Exception e1) {
					System.out.println("e1:"+e1);
				} 
				System.out.println("setValue 04");
				System.out.println("radio btn column:end");			
				for(int zz = 0; arr_combo != null && zz < arr_combo.length; zz++) {
					String col_name = (String)arr_combo[zz].getData();
					String tmp_column = office_info.getColumn(col_name);
					String[] tmp_items = arr_combo[zz].getItems();
					if(tmp_items != null && tmp_items.length > 0) {
						// A combo falls back to its first item when the stored value matches none
						// of its items.
						int choice_num = 0;
						for( int mm = 0; mm < tmp_items.length; mm++ ) {
							if( tmp_column.equals(tmp_items[mm]) ) {
								choice_num = mm;
								break;
							}
						}
						arr_combo[zz].select(choice_num);
					}
				}
				System.out.println("radio btn column:end 2");					
		    	if(txt_note != null) {
		    		if(office_info != null) {
		    			txt_note.setText(office_info.getGuest_note());
		    		} else {
		    			txt_note.setText("");
		    		}
		    	}		    	
		    	System.out.println("radio btn column:end 3");		    	
		    	ColumnInfo col_info = column_group.getColumn("home_addr");
		    	if(col_info != null && "Y".equals(col_info.getUse_yn()) 
		    		&& txt_home_post_code != null && txt_home_post_addr != null && txt_home_post_desc != null) {
		    		txt_home_post_code.setText(office_info.getPost_code());
		    		txt_home_post_addr.setText(office_info.getPost_addr());
		    		txt_home_post_desc.setText(office_info.getPost_desc());
		    	}		    	
		    	System.out.println("radio btn column:end 4");				    	
		    	col_info = column_group.getColumn("office_addr");
		    	if(col_info != null && "Y".equals(col_info.getUse_yn()) 
		    		&& txt_office_post_code != null && txt_office_post_addr != null && txt_office_post_desc != null) {
		    		txt_office_post_code.setText(office_info.getPost_code_office());
		    		txt_office_post_addr.setText(office_info.getPost_addr_office());
		    		txt_office_post_desc.setText(office_info.getPost_desc_office());
		    	}		    	
		    	System.out.println("radio btn column:end 5");				    	
		    	if(txt_admin_memo != null) {
		    		txt_admin_memo.setText(office_info.getAdmin_memo());
		    	}		    			    	
				if(btn_email != null) {
					String email = office_info.getColumn("email_addr");
					if(!"".equals(email) && opener.getNoteMain().smtp_info != null) {
						btn_email.setEnabled(true);
					}
				}		    	
			} else {
				System.out.println("aaaa1");
				if(btn_memo_submit != null) {
					btn_memo_submit.setEnabled(false);
				}
				if(btn_sale2 != null) {
					btn_sale2.setEnabled(false);
				}
				if(btn_resv_submit != null) {
					btn_resv_submit.setEnabled(false);
				}
				System.out.println("aaaa2");
				sel_num = 0;
				arr_item = combo_member.getItems();
				System.out.println("aaaa3");
				for( int zz = 0; zz < arr_item.length; zz++ ) {
					if( arr_item[zz].equals(member_name) ) {
						sel_num = zz;
						up_m_blan = true;
						break;
					}
				}
				System.out.println("aaaa4");
				combo_member.select(sel_num);
				if(txt_guest_name != null) {
					txt_guest_name.setText("");					
				}
				System.out.println("aaaa5");
				// Category defaults come from the opener only when the current category's mode is
				// neither of the two excluded modes.
				CategoryInfo tmp_cate = opener.getCurrentCategory();
				System.out.println("office_info is null tmp_cate:"+tmp_cate);
				if(tmp_cate != null && !"\ucea0\ud398\uc778".equals(tmp_cate.getCate_mode()) && !"\uad00\ub9ac\ubc94\uc8fc".equals(tmp_cate.getCate_mode())) {
					sel_num = 0;
					arr_item = combo_cate01.getItems();
					for(int zz = 0; zz < arr_item.length; zz++) {
						if( tmp_cate != null && tmp_cate.getCate_01().equals(arr_item[zz]) ) {
							sel_num = zz;
						}
					}
					combo_cate01.select(sel_num);
					changeCategoryCombo();
					if(tmp_cate != null && !"".equals(tmp_cate.getCate_02())) {
						sel_num = 0;
						arr_item = combo_cate02.getItems();
						for( int zz = 0; arr_item != null && zz < arr_item.length; zz++ ) {
							if( tmp_cate.getCate_02().equals(arr_item[zz]) ) {
								sel_num = zz;
							}
						}	
						if(arr_item != null && arr_item.length > 0) {
							combo_cate02.select(sel_num);
						}
					}
				}
			}
			System.out.println("radio btn column:end 6");	
			// Only a guest with a campaign (camp_idx > 0) gets these updates. The campaign combo
			// is reduced to one item for this campaign, and an empty status falls back to the
			// fixed default label before the status radios are matched.
			if(office_info != null && office_info.getCamp_idx() > 0) {
				if( combo_camp != null ) {
					String[] arr_camp = new String[1];
					arr_camp[0] = office_info.getCamp_cate_name();
					combo_camp.setItems(arr_camp);
					combo_camp.select(0);
				}		
				if(camp_status_grp != null) {
					String camp_status = "\ubbf8\ucc98\ub9ac";
					if(!"".equals(office_info.getCamp_status())) {
						camp_status = office_info.getCamp_status();
					}
					Control[] arr_ctrl = camp_status_grp.getChildren();				        	
					for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
						if( arr_ctrl[zz] instanceof Button ) {
							Button btn = (Button) (arr_ctrl[zz]);
							if( btn.getText().equals(camp_status) ) {
								btn.setSelection(true);
							} else {
								btn.setSelection(false);
							}
						}
					}
				}
				camp_status_old = office_info.getCamp_status();
			}
			System.out.println("radio btn column:end 7");	
			if(note_tab != null) {
				note_tab.setSelection(0);
			}		
			if(right_up_tab != null) {
				right_up_tab.setSelection(0);
			}			
			if( photo != null ) {
				photo.setImage(null);
			}
			System.out.println("setValue 05");
			clearRightMemo();
			System.out.println("setValue 06");
			clearRightSms();
			System.out.println("setValue 07");
			clearRightResv();
			System.out.println("setValue 08");
			clearRightOrder();
			System.out.println("setValue 09");
			int list_num = 0;
			System.out.println("opener.getNoteMain().list_selected 2:"+opener.getNoteMain().list_selected);
			// Only list indexes 0 to 3 are honoured. Anything else, for example 5 or -1, opens the
			// first list tab.
			if( opener.getNoteMain().list_selected < 4 && opener.getNoteMain().list_selected >= 0 ) { 
				list_num = opener.getNoteMain().list_selected;
			}
			list_tab.setSelection(list_num);
			listTabChanged();			
			System.out.println("setValue 11");
			// Call buttons follow the mobile or desk phone login state
			if("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {
				if(opener.getNoteMain().isMobileLogin()) {
					// STATUS_IDLE enables the buttons with the first label. Any other value
					// enables them with the second label. When not logged in, the buttons are
					// disabled.
					if( opener.getNoteMain().MOBILE_STATUS == DEFINE.STATUS_IDLE ) {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
						}			
					} else {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ub04a \uae30 ");
						}			
					}
				} else {
					for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
						arr_call_btn[zz].setEnabled(false);
						arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
					}			
				}
			} else {
				if(opener.getNoteMain().isPhoneLogin()) {
					if( opener.getNoteMain().PHONE_STATUS == DEFINE.STATUS_IDLE ) {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
						}			
					} else {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ub04a \uae30 ");
						}			
					}
				} else {
					for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
						arr_call_btn[zz].setEnabled(false);
						arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
					}			
				}
			}
			System.out.println("setValue 12");
			if( call_info != null ) {				
				if( btn_call_search != null ) {
					btn_call_search.setVisible(true);
				}
				// combo_call and the search button appear only when a call is attached.
				if(!call_info.getGuest_list().isEmpty()) {
					if( combo_call != null ) {
						combo_call.setVisible(true);
					}
					if( !call_info.getGuest_list().isEmpty() ) {
						// The items are the guest names followed by one fixed trailing entry. With
						// 3 guests there are 4 items, and index 3 is selected unless call_info's
						// guest_idx matches one of the guests.
						String[] arr_items = new String[call_info.getGuest_list().size()+1];
						PopupInfo[] arr_pop = new PopupInfo[call_info.getGuest_list().size()];
						(call_info.getGuest_list()).toArray(arr_pop);						
						for( int zz = 0; zz < arr_pop.length; zz++ ) {
							arr_items[zz] = arr_pop[zz].getGuest_name();
						}
						arr_items[arr_pop.length] = "\uc2e0\uaddc\uace0\uac1d";
						if( combo_call != null ) {
							combo_call.setItems(arr_items);
							System.out.println("radio btn column:end 15-00-5");
							int find_num = arr_pop.length;
							if(call_info.getGuest_idx() > 0) {
								for( int mm = 0; arr_pop != null && mm < arr_pop.length; mm++ ) {
									if( call_info.getGuest_idx() == arr_pop[mm].getGuest_idx() ) {
										find_num = mm;
										break;
									}
								}
							}
							System.out.println("radio btn column:end 15-00-6");
							combo_call.select(find_num);
						}
					} else {
						String[] arr_items = new String[1];
						arr_items[0] = "\uc2e0\uaddc\uace0\uac1d";
						if( combo_call != null ) {
							combo_call.setItems(arr_items);
							combo_call.select(0);
						}
					}
				}
			} else {
				if( combo_call != null ) {
					combo_call.setVisible(false);
					btn_call_search.setVisible(false);
				}
			}
		} catch(Exception e2) {
			System.out.println("setValue e2:"+e2);
		}
		// This sits outside the try, so the photo is still requested when filling the controls
		// failed part-way. photo_name is reset before each fetch.
		if("Y".equals(opener.getNoteMain().PHOTO_YN) && office_info != null && office_info.getGuest_idx() > 0) {
			photo_name = "";
			getPhoto(office_info.getGuest_idx());
		}
		System.out.println("setValue 13========= end");			
	}
	// Loads the guest photo on a background thread
	private void getPhoto(final long guest_idx) {
		// The photo is fetched on its own thread, so setValue returns without waiting for it.
		Thread doThread = new Thread() {
			public void run() {
				getPhotoFromThread(guest_idx);
			}
		};
		doThread.start();		
	}

	private void getPhotoFromThread(final long guest_idx) {
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_photo_select.jsp").toString();
		String param = new StringBuilder("?guest_idx=").append(guest_idx).toString();
		String xml_data = HttpUtil.getHttpRequest(new StringBuilder(req_path).append(param).toString());
		
		System.out.println(new StringBuilder("req_path:").append(req_path).append(" param:").append(param).toString());
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		
		if(xml_data != null && xml_data.indexOf("<guest_idx>") > 0) {
			StrUtil.getXmlData(xml_data, "guest_idx");
			System.out.println(new StringBuilder("photo guest_idx:").append(guest_idx).toString());
			String photo_base64 = StrUtil.getXmlData(xml_data, "photo");
			if(!"".equals(photo_base64)) {
				byte[] arr_png = Base64Encoder.fromBase64String(photo_base64);
				System.out.println(new StringBuilder("photo guest_idx 00:").append(guest_idx).toString());
				final BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(arr_png));
				try {
					Display tmp_display = office_shell.getDisplay();
					photo_name = new StringBuilder().append(guest_idx).append(".png").toString();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								ImageData img_data = new ImageData(bis);
								Image photo_new = new Image(office_shell.getDisplay(), img_data);
								Image photo_img = resizePhoto(photo_new, 155, 195);
								if(photo != null) {
									photo.setImage(photo_img);
								}
							}
						});
					}
				} catch(Exception e1) {
					System.out.println(new StringBuilder("e1:").append(e1).toString());
				}
			}
		}
	}
	
	private void uploadPhoto(final String req_mode, final long guest_idx, final byte[] arr_data) {
		Thread t = new Thread() {
			public void run() {
				uploadPhotoFromThread(req_mode, guest_idx, arr_data);
			}
		};
		t.start();
	}
	
	private void uploadPhotoFromThread(final String req_mode, final long guest_idx, final byte[] arr_data) {
		final String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_photo_update.jsp").toString();
		String param = new StringBuilder("req_mode=").append(req_mode).append("&guest_idx=").append(guest_idx).toString();
		if(arr_data != null) {
			param = new StringBuilder(param).append("&photo=").append(Base64Encoder.toBase64SessionKeyString(arr_data)).toString();
		}
		System.out.println(new StringBuilder("req_path:").append(req_path).toString());
		System.out.println(new StringBuilder("param:").append(param).toString());
		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		xml_data.indexOf("<guest_idx>");
	}
	
	private void clearRightOrder() {
		try {
			goods_list.clear();
			goods_viewer.setInput(null);
			txt_delivery_name.setText("");
			txt_order_post_code.setText("");
			txt_order_post_addr.setText("");
			txt_order_post_desc.setText("");
			txt_order_delivery_memo.setText("");
			txt_pay_name.setText("");
			txt_pay_bank.setText("");
			txt_order_memo.setText("");
		} catch(Exception e) {
		}
	}
	
	private void clearRightResv() {
		try {
			txt_alarm.setText("");
			btn_resv_call.setSelection(false);
			btn_resv_sms.setSelection(false);
			btn_resv_common.setSelection(true);
			btn_alarm.setSelection(false);
			if(txt_resv_man != null) {
				if(office_info != null)
					txt_resv_man.setText(office_info.getGuest_name());
				else
					txt_resv_man.setText("");
			}
			if(office_info != null && phone_resv_combo != null) {
				ArrayList<String> tmp_list = new ArrayList<String>();
				ColumnInfo col_info = column_group.getColumn("phone_num");
				if(col_info != null && "Y".equals(col_info.getUse_yn())) {
					String tmp_str = office_info.getColumn("phone_num");
					if(!"".equals(tmp_str)) {
						tmp_list.add(StrUtil.getPhoneNumber(tmp_str));
					}
				}
				col_info = column_group.getColumn("mobile_num");
				if(col_info != null && "Y".equals(col_info.getUse_yn())) {
					String tmp_str = office_info.getColumn("mobile_num");
					if(!"".equals(tmp_str)) {
						tmp_list.add(StrUtil.getPhoneNumber(tmp_str));
					}
				}
				if(!tmp_list.isEmpty()) {
					String[] arr_items = new String[tmp_list.size()];
					tmp_list.toArray(arr_items);
					phone_resv_combo.setItems(arr_items);
					phone_resv_combo.select(0);
				} else {
					String[] arr_items = new String[0];
					phone_resv_combo.setItems(arr_items);
					phone_resv_combo.select(0);
				}
			} else if(phone_resv_combo != null) {
				String[] arr_items = new String[0];
				phone_resv_combo.setItems(arr_items);
				phone_resv_combo.select(0);
			}
			if(txt_resv_day != null) {
				txt_resv_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd")); 
			}
		} catch(Exception e1) {
			System.out.println(new StringBuilder("el:").append(e1).toString());
		}	 
	}
	
	private void clearRightMemo() {
		try {
			if(text_memo != null) {
				text_memo.setText("");
			}
			if(btn_exe != null) {
				btn_exe.setSelection(false);
			}
			if(btn_common != null) {
				btn_common.setSelection(true);
			}
			memoTypeChanged(false);
			memoGubunDefault();
		} catch(Exception e) {
		}
	}
	
	private void clearRightSms() {
		try {
			if(txt_sms_recv != null) {
				txt_sms_recv.setText("");
			}
			if(txt_sms_contents != null) {
				txt_sms_contents.setText(""); 
			}
			TableUtil.colorWhite(txt_sms_contents);
			if(phone_comp != null) {
				Control[] arr_ctrl = phone_comp.getChildren();
				for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if(arr_ctrl[zz] instanceof Button) {
						Button btn = (Button)arr_ctrl[zz];
						btn.setSelection(false);	/* 전화번호 체크 해제 */
					}
				}
			}
		} catch(Exception e) {
		}
	}
	
	/* 고객 정보를 서버에 저장하고 목록을 갱신한다 */
	private void saveOfficeInfo(final OfficeInfo tmp_office_info) {
		String param = "guest_idx=";
		if(office_info != null) {
			param = new StringBuilder(param).append(office_info.getGuest_idx()).toString();
		}
		try {
			param = new StringBuilder(param).append("&cate_01=").append(URLEncoder.encode(tmp_office_info.getCate_01(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&cate_02=").append(URLEncoder.encode(tmp_office_info.getCate_02(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&guest_name=").append(URLEncoder.encode(tmp_office_info.getGuest_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&member_name=").append(URLEncoder.encode(tmp_office_info.getMember_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&phone_num=").append(URLEncoder.encode(tmp_office_info.getPhone_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&mobile_num=").append(URLEncoder.encode(tmp_office_info.getMobile_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&fax_num=").append(URLEncoder.encode(tmp_office_info.getFax_num(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&email_addr=").append(URLEncoder.encode(tmp_office_info.getEmail_addr(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&birth_day=").append(URLEncoder.encode(tmp_office_info.getBirth_day(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&info01=").append(URLEncoder.encode(tmp_office_info.getInfo01(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info02=").append(URLEncoder.encode(tmp_office_info.getInfo02(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info03=").append(URLEncoder.encode(tmp_office_info.getInfo03(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info04=").append(URLEncoder.encode(tmp_office_info.getInfo04(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info05=").append(URLEncoder.encode(tmp_office_info.getInfo05(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info06=").append(URLEncoder.encode(tmp_office_info.getInfo06(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info07=").append(URLEncoder.encode(tmp_office_info.getInfo07(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info08=").append(URLEncoder.encode(tmp_office_info.getInfo08(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info09=").append(URLEncoder.encode(tmp_office_info.getInfo09(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info10=").append(URLEncoder.encode(tmp_office_info.getInfo10(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info11=").append(URLEncoder.encode(tmp_office_info.getInfo11(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info12=").append(URLEncoder.encode(tmp_office_info.getInfo12(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info13=").append(URLEncoder.encode(tmp_office_info.getInfo13(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info14=").append(URLEncoder.encode(tmp_office_info.getInfo14(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info15=").append(URLEncoder.encode(tmp_office_info.getInfo15(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&info16=").append(URLEncoder.encode(tmp_office_info.getInfo16(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&post_code=").append(URLEncoder.encode(tmp_office_info.getPost_code(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_addr=").append(URLEncoder.encode(tmp_office_info.getPost_addr(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_desc=").append(URLEncoder.encode(tmp_office_info.getPost_desc(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&post_code_office=").append(URLEncoder.encode(tmp_office_info.getPost_code_office(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_addr_office=").append(URLEncoder.encode(tmp_office_info.getPost_addr_office(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&post_desc_office=").append(URLEncoder.encode(tmp_office_info.getPost_desc_office(), "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&cate_01_old=").append(URLEncoder.encode(cate_01_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&cate_02_old=").append(URLEncoder.encode(cate_02_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&phone_num_old=").append(URLEncoder.encode(phone_num_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&mobile_num_old=").append(URLEncoder.encode(mobile_num_old, "UTF-8")).toString();
			param = new StringBuilder(param).append("&guest_note_old=").append(URLEncoder.encode(guest_note_old, "UTF-8")).toString();
			
			param = new StringBuilder(param).append("&guest_note=").append(URLEncoder.encode(tmp_office_info.getGuest_note(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&admin_memo=").append(URLEncoder.encode(tmp_office_info.getAdmin_memo(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&admin_level=").append(URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8")).toString();
			
		} catch(Exception e) {
		}
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_update.jsp").toString();
		System.out.println(new StringBuilder("param:").append(param).toString());
		
		String rtn_data = "";
		if(param.indexOf("&guest_note") > 0) { /* guest_note까지 인코딩된 경우에만 전송 */
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192;
			byte[] buf = null;
			System.out.println(new StringBuilder("req_path:").append(req_path).toString());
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
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream())); /* Output */
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0)
						baos.write(buf, 0, cur_num);
					else
						w_blan = false;
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			} catch(Exception e1) {
				System.out.println(new StringBuilder("e1:").append(e1).toString());
			}
			finally {
				try {
					if(bis != null)
						bis.close();
				} catch (Exception e1) {
				}
				try {
					if(baos != null)
						baos.close();
				} catch (Exception e1) {
				}
				try {
					if(bw != null)
						bw.close();
				} catch (Exception e1) {
				}
			}
		}
		try {
			if(rtn_data != null) {
				String str_office_idx = StrUtil.getXmlData(rtn_data, "guest_idx");
				long tmp_office_idx = 0;
				try {
					tmp_office_idx = Long.parseLong(str_office_idx);
				} catch(Exception e) {
				}
				if(tmp_office_idx > 0) {
					boolean up_blan = false;
					if(office_info != null && office_info.getGuest_idx() > 0) {
						/* 신규가 아닌 경우 */
						up_blan = true;
						office_info.cloneData(tmp_office_info);
					} else {
						/* 새로운 office_idx 부여 */
						office_info = tmp_office_info;
						office_info.setGuest_idx(tmp_office_idx);
						try {
							if(btn_memo_submit != null && !btn_memo_submit.isDisposed()) {
								btn_memo_submit.setEnabled(true);
								btn_sale2.setEnabled(true);
							}
						} catch(Exception e1) {
							System.out.println(new StringBuilder("btn_memo_submit e1:").append(e1).toString());
						}
					}

					boolean cate_change_blan = false;
					if(!cate_01_old.equals(office_info.getCate_01()) || !cate_02_old.equals(office_info.getCate_02()))
						cate_change_blan = true;
					
					cate_01_old = office_info.getCate_01();
					cate_02_old = office_info.getCate_02();
					phone_num_old = office_info.getPhone_num();
					mobile_num_old = office_info.getMobile_num();
					guest_note_old = office_info.getGuest_note();
					
					try {
						if(up_blan) {
							if(cate_change_blan)
								opener.refreshTable(office_info, "category", "");
							else
								opener.refreshTable(office_info, "update", "");
						} else {
							opener.refreshTable(office_info, "insert", "");
						}
						
						/* 콜 정보에 고객 정보 반영 */
						if(tmp_office_idx > 0 && call_info != null && office_info != null && office_info.getGuest_idx() > 0) {
							call_info.setGuest_idx(office_info.getGuest_idx());
							call_info.setGuest_name(office_info.getGuest_name());
							System.out.println(new StringBuilder("call_info.getGuest_name():").append(call_info.getGuest_name()).toString());
							saveCallInfo(call_info);
						}
						if(btn_email != null) {
							String email = office_info.getColumn("email_addr");
							if(!"".equals(email) && opener.getNoteMain().smtp_info != null)
								btn_email.setEnabled(true);
						}
						
					} catch(Exception e1) {
						System.out.println(new StringBuilder("opener.refreshTable e1:").append(e1).toString());
					}
					
					alertDialog("\uc800\uc7a5\ud558\uc600\uc2b5\ub2c8\ub2e4.");
				} else {
					alertMessage("\uc800\uc7a5\uc2e4\ud328");
				}
			} else {
				alertMessage("\uc800\uc7a5\uc2e4\ud328");
			}
		} catch(Exception e) {
		}
	}

	private void saveCallInfo(CallInfo one_info) {

		String param = "call_idx=" + one_info.getCall_idx();

		param = param + "&guest_idx=" + one_info.getGuest_idx();
		param = param + "&guest_phone=" + one_info.getGuest_phone();

		try {
			param = param + "&guest_name="
					+ URLEncoder.encode(one_info.getGuest_name(), "UTF-8");
		} catch (Exception e) {
		}

		/**
		 * call_update_guest.jsp 파라미터 call_idx,guest_idx,guest_phone,guest_name
		 */

		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/call_update_guest.jsp";

		String rtn_data = "";

		// The request is sent only when the guest name was appended, so a name that fails to
		// encode means no call to the server and no refresh.
		if (param.indexOf("&guest_name") > 0) {
			HttpURLConnection conn = null;
			BufferedInputStream is = null;
			ByteArrayOutputStream baos = null;

			BufferedWriter bw = null;
			int len = 8 * 1024;
			byte[] buf = null;
			System.out.println("req_path:" + req_path);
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

				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				// Closing the writer finishes the request body. Setting it to null afterwards
				// keeps the finally block from closing it a second time.
				bw.close();
				bw = null;

				// Waits for the status line before the body is read. For error statuses
				// getInputStream throws, the catch logs it, and rtn_data stays empty, which later
				// counts as failure.
				conn.getResponseCode();

				is = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();

				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;

				// Reads in 8192-byte chunks until read returns -1, so a body of any length is
				// gathered whole before it is decoded as UTF-8.
				while (true) {
					if (reading) {
						buf = new byte[len];
						cur_num = is.read(buf);

						if (cur_num >= 0) {
							baos.write(buf, 0, cur_num);
						} else {
							reading = false;
						}
					} else {
						break;
					}
				}

				byte[] body_bytes = baos.toByteArray();
				baos.close();

				rtn_data = new String(body_bytes, "UTF-8");

			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {

				try {
					if (is != null) {
						is.close();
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
		}

		// Success is any response containing "OK" anywhere. Failure here is silent and the
		// caller's call list is not refreshed.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				opener.refreshData("call");
			} catch (Exception e1) {
				System.out.println("opener.refreshData:" + e1);
			}
		}
	}

	private void memoSaveButtonPressed() {

		if (office_info == null)
			return;

		// A guest_idx of 0 or below means the guest has not been saved yet, and memos need a saved
		// guest.
		if (office_info.getGuest_idx() <= 0) {
			alertMessage("고객정보 저장후 이용해주세요.");
			return;
		}

		String memo_desc = text_memo.getText().trim();

		String memo_type = "일반";

		if (btn_exe.getSelection())
			memo_type = "처리";

		String memo_gubun = "";

		Control[] arr_ctrl = memo_gubun_comp.getChildren();

		// The label of the first selected button is sent as memo_gubun, so changing a button's
		// text changes the stored value.
		for (int i = 0; arr_ctrl != null && i < arr_ctrl.length; i++) {
			if (arr_ctrl[i] instanceof Button) {
				Button one_btn = (Button) arr_ctrl[i];
				if (one_btn.getSelection()) {
					memo_gubun = one_btn.getText();
					break;
				}
			}
		}

		if ("".equals(memo_gubun)) {
			alertMessage("상담구분을 선택해주세요.");
			return;
		}

		String memo_exe = "";

		// A processing result is required only for the "처리" type. For "일반", memo_exe is sent
		// empty.
		if ("처리".equals(memo_type)) {
			arr_ctrl = memo_exe_comp.getChildren();
			for (int i = 0; arr_ctrl != null && i < arr_ctrl.length; i++) {
				if (arr_ctrl[i] instanceof Button) {
					Button one_btn = (Button) arr_ctrl[i];
					if (one_btn.getSelection()) {
						memo_exe = one_btn.getText();
						break;
					}
				}
			}

			if ("".equals(memo_exe)) {
				alertMessage("처리구분을 선택해주세요.");
				return;
			}
		}

		if ("".equals(memo_desc)) {
			alertMessage("내용을 기록해주세요.");
			return;
		}

		String member_name_enc = member_name;
		String memo_desc_enc = memo_desc;

		String memo_type_enc = memo_type;
		String memo_gubun_enc = memo_gubun;
		String memo_exe_enc = memo_exe;

		try {
			memo_type_enc = URLEncoder.encode(memo_type, "UTF-8");
			memo_gubun_enc = URLEncoder.encode(memo_gubun, "UTF-8");
			memo_exe_enc = URLEncoder.encode(memo_exe, "UTF-8");
			member_name_enc = URLEncoder.encode(member_name, "UTF-8");
			memo_desc_enc = URLEncoder.encode(memo_desc, "UTF-8");

		} catch (Exception e2) {

		}

		String param = "guest_idx=" + office_info.getGuest_idx();
		param = param + "&memo_desc=" + memo_desc_enc;
		param = param + "&member_name=" + member_name_enc;

		param = param + "&memo_type=" + memo_type_enc;
		param = param + "&memo_gubun=" + memo_gubun_enc;
		param = param + "&memo_exe=" + memo_exe_enc;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream baos = null;

		BufferedWriter bw = null;
		int len = 8 * 1024;
		byte[] buf = null;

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

			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			is = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;

			while (true) {
				if (reading) {
					buf = new byte[len];
					cur_num = is.read(buf);

					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						reading = false;
					}
				} else {
					break;
				}
			}

			byte[] body_bytes = baos.toByteArray();
			baos.close();

			rtn_data = new String(body_bytes, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {

			try {
				if (is != null) {
					is.close();
				}

			} catch (Exception e2) {
			}

			try {

				if (baos != null) {
					baos.close();
				}

			} catch (Exception e2) {
			}

			try {

				if (bw != null) {
					bw.close();
				}

			} catch (Exception e2) {
			}
		}

		// On "OK" the form reset is queued on the UI thread with asyncExec. It returns the type to
		// "일반", restores the default category and shows the first list tab.
		try {
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {

				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {

					tmp_display.asyncExec(new Runnable() {
						public void run() {

							try {
								text_memo.setText("");

								btn_exe.setSelection(false);
								btn_common.setSelection(true);

								memoTypeChanged(false);

								memoGubunDefault();
								list_tab.setSelection(0);

							} catch (Exception e) {
							}

						}
					});
				}

				getMemoListFromThread();

				alertDialog("저장하였습니다.");

			} else {
				// Anything without "OK", including an empty reply after a network error, is
				// reported as a failed save.
				alertMessage("저장 실패");
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Posts through asyncExec so it can be called from any thread. Nothing is shown when the
	 * message is null or the shell is already disposed.
	 */
	public void alertMessage(String err_msg) {
		try {
			if (err_msg != null) {

				if (!(office_shell == null || office_shell.isDisposed())) {

					Display tmp_display = office_shell.getDisplay();
					if (tmp_display != null && !tmp_display.isDisposed()) {

						tmp_display.asyncExec(new Runnable() {
							public void run() {
								MessageDialog
										.openInformation(Display.getCurrent()
												.getActiveShell(), "알림", err_msg);
							}
						});
					}
				}
			}
		} catch (Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}

	public NoteMainTray getParent() {
		return opener.getNoteMain();
	}

	private void statusButtonPressed(String status_name) {

		if (office_info == null)
			return;

		if (office_info.getCamp_idx() <= 0)
			return;

		// "미처리" is stored as an empty status, so choosing it sends camp_status= with no value.
		if ("미처리".equals(status_name))
			status_name = "";

		// No request is made when the status has not changed, or when there is no campaign
		// (camp_idx of 0 or below).
		if (camp_status_old.equals(status_name))
			return;

		statusChange(status_name);
	}

	private void statusChange(String camp_status) {

		if (office_info == null)
			return;

		String param = "guest_idx=" + office_info.getGuest_idx();
		param = param + "&camp_idx=" + office_info.getCamp_idx();
		try {
			param = param + "&camp_status="
					+ URLEncoder.encode(camp_status, "UTF-8");

		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/camp_status_update.jsp";
		System.out.println("req_path:" + req_path);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream baos = null;

		BufferedWriter bw = null;
		int len = 8 * 1024;
		byte[] buf = null;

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

			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			is = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;

			while (true) {
				if (reading) {
					buf = new byte[len];
					cur_num = is.read(buf);

					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						reading = false;
					}
				} else {
					break;
				}
			}

			byte[] body_bytes = baos.toByteArray();
			baos.close();

			rtn_data = new String(body_bytes, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {

			try {
				if (is != null) {
					is.close();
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

		try {
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				alertDialog("캠페인상태 변경 저장하였습니다.");

				// The order matters. refreshTable receives the previous status, so camp_status_old
				// must only be updated after that call.
				office_info.setCamp_status(camp_status);
				// The change time is set locally to the current time in yyyy-MM-dd HH:mm:ss and is
				// not read back from the server.
				office_info.setCamp_date(CalUtil.getStringFromCalendar(Calendar
						.getInstance(), "yyyy-MM-dd HH:mm:ss"));

				opener.refreshTable(office_info, "changed", camp_status_old);

				refreshCampStatus();

				camp_status_old = office_info.getCamp_status();

			} else {
				alertMessage("저장실패");
			}
		} catch (Exception e2) {
		}
	}

	@Override
	public void setDateTime(String date_time, Text from) {

		// The Text's data tag picks the handling. Only "birth_day" gets an age prefix, and any
		// other field takes date_time as is.
		String from_name = (String) from.getData();

		if ("birth_day".equals(from_name)) {

			String birth_day = date_time;

			if (!"".equals(birth_day)) {

				Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
				System.out.println("birth_cal:" + birth_cal);

				if (birth_cal != null) {
					int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());

					System.out.println("diff:" + diff);

					// The age is shown only from 1 to 100. For example, an age of 35 gives "(만
					// 35세) " in front of the date, while 0 or an unparsable date leaves the plain
					// text.
					if (diff > 0 && diff <= 100) {
						birth_day = "(만 " + diff + "세) " + birth_day;
					}
				}

				System.out.println("birth_day:" + birth_day);
				from.setText(birth_day);

			} else {
				from.setText("");
			}

		} else {
			from.setText(date_time);
		}
	}

	@Override
	public void savePost(String post_code, String post_addr, String from) {

		try {

			// The from value chooses which address group is filled, and unknown values change
			// nothing. The detail field is cleared because it belonged to the previous address.
			if ("home".equals(from)) {
				txt_home_post_code.setText(post_code);
				txt_home_post_addr.setText(post_addr);
				txt_home_post_desc.setText("");
			} else if ("office".equals(from)) {
				txt_office_post_code.setText(post_code);
				txt_office_post_addr.setText(post_addr);
				txt_office_post_desc.setText("");
			} else if ("order".equals(from)) {
				txt_order_post_code.setText(post_code);
				txt_order_post_addr.setText(post_addr);
				txt_order_post_desc.setText("");
			} else if ("sale".equals(from)) {
				txt_sale_post_code.setText(post_code);
				txt_sale_post_addr.setText(post_addr);
				txt_sale_post_desc.setText("");
			}
		} catch (Exception e) {
		}
	}

	public void alertDialog(String err_msg) {
		try {
			if (err_msg != null) {

				if (!(office_shell == null || office_shell.isDisposed())) {

					Display tmp_display = office_shell.getDisplay();
					if (tmp_display != null && !tmp_display.isDisposed()) {

						tmp_display.asyncExec(new Runnable() {
							public void run() {
								try {

									Shell alert_shell = new Shell((Display) null, SWT.TOOL);

									int width = 200;
									int height = 80;

									// 화면 중앙에 창 위치를 설정합니다.
									Rectangle rec = null;
									rec = Display.getCurrent()
											.getPrimaryMonitor().getBounds();
									// Centers the 200x80 alert on the primary monitor, 20 px above
									// middle. For example, 1920x1080 gives x=(1920-200)/2=860 and
									// y=(1080-80)/2-20=480.
									alert_shell.setLocation(
											(rec.width - width) / 2,
											(rec.height - height) / 2 - 20);

									AlertDialog alert = new AlertDialog(err_msg);
									alert.createPartControl(alert_shell);

									alert_shell.open();

								} catch (Exception e) {
								}

							}
						});
					}
				}
			}
		} catch (Exception e2) {
		}
	}

	@Override
	public void choiceGoods(GoodsInfo one_info) {

		try {

			// Choosing a product resets the count to 1 and shows the price through
			// StrUtil.getWonDot.
			txt_goods_name.setText(one_info.getGoods_name());
			txt_goods_price.setText(StrUtil.getWonDot(one_info.getPrice()));
			txt_goods_count.setText("1");

			combo_goods_opt1.setText("");

			// Options are a comma-separated list with the first one preselected. An empty option
			// string leaves the combo with no items.
			if (!"".equals(one_info.getOpt1())) {
				String[] arr_item = StrUtil.tokenFilter(one_info.getOpt1(), ",");
				combo_goods_opt1.setItems(arr_item);
				combo_goods_opt1.select(0);
			} else {
				String[] arr_item = new String[0];
				combo_goods_opt1.setItems(arr_item);
			}

			combo_goods_opt2.setText("");

			if (!"".equals(one_info.getOpt2())) {
				String[] arr_item = StrUtil.tokenFilter(one_info.getOpt2(), ",");
				combo_goods_opt2.setItems(arr_item);
				combo_goods_opt2.select(0);
			} else {
				String[] arr_item = new String[0];
				combo_goods_opt2.setItems(arr_item);
			}

			// Set only after every field has been filled, so an exception above leaves the
			// previous choice in place.
			last_choice_info = one_info;

		} catch (Exception e) {
		}
	}

	private void refreshCampStatus() {

		StringBuffer title_sb = new StringBuffer();

		title_sb.append("캠페인 진행상태 ");

		Hashtable<String, int[]> camp_stat_hash = opener.getCampStatus();
		// The title lists every status in arr_camp_status with its count from element [0] of the
		// opener's table. A status missing from the table shows "0", for example "캠페인 진행상태 X: 0 ".
		for (int i = 0; arr_camp_status != null && i < arr_camp_status.length; i++) {
			title_sb.append(arr_camp_status[i] + ": ");
			if(camp_stat_hash.containsKey(arr_camp_status[i]))
			{
				title_sb.append(StrUtil.getWonDot(camp_stat_hash.get(arr_camp_status[i])[0])+" ");
			}
			else
			{
				title_sb.append("0 ");
			}
		}
		
		try
		{
			office_shell.setText(title_sb.toString());
		}
		catch(Exception e){}

	}
	public OfficeInfo getOfficeInfo() {
		return office_info;
	}

	public void setOfficeInfo(OfficeInfo office_info) {
		this.office_info = office_info;
	}

	public void setCallInfo(CallInfo call_info) {
		this.call_info = call_info;
	}
	public Shell getShell() {		
		return office_shell;
	}
	/**
	 * A null result leaves the current office and call unchanged. call_info must already be set.
	 */
	@Override
	public void findOffice(OfficeInfo o_info) {
		if(o_info != null) {	
			call_info.setGuest_idx(o_info.getGuest_idx());
			call_info.setGuest_name(o_info.getGuest_name());
			office_info = o_info;					
			setValue();
		}		
	}
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	@Override
	public CategoryInfo getGuestCategory() {
		return guest_cate;
	}
	@Override
	public void refreshData(String req_mode) {
		try {
			fastSmsData();
			// "" and "fast" only reload the quick SMS data. Other text replaces the SMS body, with
			// placeholders filled only when an office is selected. Any exception is swallowed.
			if(!"".equals(req_mode) && !"fast".equals(req_mode)) {
				if(req_mode.indexOf("${") >= 0) {
					if(office_info != null) {
						ArrayList<ExchangeContents> ex_list = exchageContents(req_mode);
						String sms_result = getLastContents(ex_list, office_info);		
						txt_sms_contents.setText(sms_result);
						modifyContents();
					} else {
						txt_sms_contents.setText(req_mode);
						modifyContents();
					}					
				} else {
					txt_sms_contents.setText(req_mode);
					modifyContents();
				}				
			}			
		} catch (Exception e) {
		}		
	}	
	private String getLastContents(ArrayList<ExchangeContents> ex_list, OfficeInfo one_info) {
		String last_contents = "";	
		if(!ex_list.isEmpty()) {
			ExchangeContents one_data = null;
			Iterator<ExchangeContents> ex_it = ex_list.iterator();
			String tmp_str ="";
			String tmp_value ="";			
			while(ex_it.hasNext()) {
				one_data = ex_it.next();
				if("txt".equals(one_data.getReq_type())) {
					last_contents += one_data.getReq_value();
				} else if("obj".equals(one_data.getReq_type())) {
					tmp_str = findValue(one_data.getReq_value(), one_info);
					
					last_contents += tmp_str;
				}
			}		
			return last_contents;
		} else {			
			return last_contents;
		}		
	}
	
	
	/**
	 * Matches by display name. The guest_name column wins first. After that, only columns with
	 * use_yn "Y" count. Phone columns are reformatted, and number columns are grouped with a parse
	 * failure shown as 0. No match yields "".
	 */
	private String findValue(String show_name, OfficeInfo one_info) {
		String rtn_str = "";
		ColumnInfo name_info = opener.getNoteMain().column_group.getColumn("guest_name");
				
		if(name_info != null) {
			if(show_name.equals(name_info.getShow_name())) {
				
				return one_info.getColumn("guest_name");
			}
		}
		ArrayList<ColumnInfo> tmp_list = opener.getNoteMain().column_group.getColumn_list();
		if(!tmp_list.isEmpty()) {
			ColumnInfo[] arr_column = new ColumnInfo[tmp_list.size()];
			
			tmp_list.toArray(arr_column);
			for(int zz = 0; zz < arr_column.length; zz++) {
				if("Y".equals(arr_column[zz].getUse_yn())) {
					if(show_name.equals(arr_column[zz].getShow_name())) {
						if(!"phone_num".equals(arr_column[zz].getColumn_name()) && 
						   !"mobile_num".equals(arr_column[zz].getColumn_name()) &&
						   !"mobile_num".equals(arr_column[zz].getColumn_name())){
							if("number".equals(arr_column[zz].getColumn_type())) {
								long tmp_long = 0;
								try {
									tmp_long = Long.parseLong(one_info.getColumn(arr_column[zz].getColumn_name()));
								} catch (Exception e) {}
								
								rtn_str = StrUtil.getWonDot(tmp_long);
							} else {
								
								rtn_str = one_info.getColumn(arr_column[zz].getColumn_name());
							}
						} else {
							
							rtn_str = one_info.getColumn(arr_column[zz].getColumn_name());
							rtn_str = StrUtil.getPhoneNumber(rtn_str);
						}
						
						return rtn_str;
					}
				}
			}
		}
		return rtn_str;
	}
	
	/**
	 * Splits a template into literal ("txt") and placeholder ("obj") parts. "Hi ${Name}!" gives
	 * txt "Hi ", obj "Name", txt "!". An unclosed "${" stops parsing, so the text from it onward
	 * is dropped.
	 */
	private ArrayList<ExchangeContents> exchageContents(String contents) {
		ArrayList<ExchangeContents> ex_list = new ArrayList<ExchangeContents>();
		int base_num = 0;
		int begin_num = -1;
		int end_num = 0;
		boolean w_blan = true;
		ExchangeContents one_data = null;
		String tmp_str = "";
		
		while(w_blan) {
			tmp_str = "";
			begin_num = contents.indexOf("${", base_num);
			if(begin_num < 0) {
				tmp_str = contents.substring(end_num);
				if(!"".equals(tmp_str)) {
					one_data = new ExchangeContents();
					one_data.setReq_type("txt");
					one_data.setReq_value(tmp_str);
					ex_list.add(one_data);					
				}
				
				w_blan = false;
				continue;
			}
			// end_num is the index just past the previous "}", so this holds only when literal
			// text lies before the next placeholder.
			if(begin_num > end_num) { // 아직 텍스트발견 처리않한 경우
				tmp_str = contents.substring(end_num, begin_num);
				if(!"".equals(tmp_str)) {
					one_data = new ExchangeContents();
					one_data.setReq_type("txt");
					one_data.setReq_value(tmp_str);
					ex_list.add(one_data);					
				}			
			}
			tmp_str = "";
			end_num = contents.indexOf("}", begin_num);						
			if(end_num > begin_num) {
				tmp_str = contents.substring(begin_num+2, end_num);				 
				// The next search starts after the closing brace, so its contents are never
				// rescanned.
				base_num = (++end_num);
				
				one_data = new ExchangeContents();
				one_data.setReq_type("obj");
				one_data.setReq_value(tmp_str);
				ex_list.add(one_data);				
			} else {
				w_blan = false;
				continue;
			}			
		}		
		return ex_list;
	}	
	
	/**
	 * Returns null unless the sash has exactly two weights, or when reading it throws.
	 */
	public int[] getOfficeSash() {
		try {
			if(main_sash.getWeights() == null || main_sash.getWeights().length != 2){
				return null;
			}else{
				return main_sash.getWeights();
			}
		} catch (Exception e) {			
			return null;
		}		
	}	
	public int[] getOfficeDownSash() {
		try {			 
			if(memo_sash.getWeights() == null || memo_sash.getWeights().length != 2){
				
				return null;
			}else{
				return memo_sash.getWeights();
			}
		} catch (Exception e) {			
			return null;
		}		
	}	
	public int[] getOfficeUpSash() {
		try {
			if(up_sash.getWeights() == null || up_sash.getWeights().length != 2){
				return null;
			}else{
				return up_sash.getWeights();
			}
		} catch (Exception e) {	
			return null;
		}		
	}	
	/**
	 * Returns 0 when the tab folder is absent or reading it fails.
	 */
	public int getListTabSelected() {
		int num = 0;
		try {
			if(list_tab != null){
				num = list_tab.getSelectionIndex();
			}						
		} catch (Exception e) {}
		return num;
	}	
	/**
	 * The code value is a comma list read by position: order_status, delivery_status,
	 * delivery_info, pay_info, pay_disable. It needs at least as many entries as the requested
	 * position. Unknown keys and an empty value return "".
	 */
	private String getMemberOrderAuth(String req_auth) {
		String rtn_data = "";	
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		String member_auth = "";
		
		if(member_order_auth != null) {
			member_auth = member_order_auth.getCode_value();
			if(member_auth == null || "".equals(member_auth)) {
				
			} else {
				String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
				if("order_status".equals(req_auth)) {
					rtn_data = arr_data[0];
				} else if("delivery_status".equals(req_auth)) {
					rtn_data = arr_data[1];
				} else if("delivery_info".equals(req_auth)) {
					rtn_data = arr_data[2];
				} else if("pay_info".equals(req_auth)) {
					rtn_data = arr_data[3];
				}  else if("pay_disable".equals(req_auth)) {
					rtn_data = arr_data[4];
				}
			}
		}
		return rtn_data;
	}
}
