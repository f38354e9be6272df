/*
 * Builds a window where a user picks an access owner and enters up to five campaign names, then
 * posts them as a form-encoded HTTP request and reports the server's answer. createPartControl
 * must receive a Shell. It lays out a scrolled form area, a one-pixel separator and a button bar,
 * and switches each text field's IME to Korean on focus. The confirm button runs okButtonPressed,
 * which validates, URL-encodes, sends the request synchronously on the UI thread, and on success
 * shows a popup, closes the active shell and asks the opener to refresh "tree". Images are cached
 * in a registry that is disposed along with the shell.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * 
 * 캠페인 생성 다이얼로그 
 *
 */
public class CampaignDialog {

    /**
     * Created in createMainPanel and disposed by the shell's Dispose listener; that listener
     * checks for null because it is registered before the toolkit exists.
     */
    private FormToolkit toolkit;

    private ScrolledForm form;

    /**
     * Supplies the member info that fills the owner combo and receives the refresh call after a
     * successful save.
     */
    private IOpenerRefresh opener;

    /**
     * The shell passed to createPartControl; alertMessage uses it to find the display and to skip
     * the popup once the shell is disposed.
     */
    private Shell category_shell;

    /**
     * Caches images by their path; disposing it with the shell also disposes every image getImage
     * returned, so those images must not outlive the window.
     */
    private ImageRegistry imageRegistry = new ImageRegistry();

    /**
     * The five campaign fields stay null until displayMain runs, so any code touching them must
     * run after createMainPanel.
     */
    private Text txt_cate01;

    private Text txt_cate02;

    private Text txt_cate03;

    private Text txt_cate04;

    private Text txt_cate05;

    /**
     * Not read-only, so the user may type a name as well as pick one; okButtonPressed reads
     * getText, so typed text is what gets sent.
     */
    private CCombo member_combo;

    /**
     * Only stores the opener; no widgets exist until createPartControl is called.
     */
    public CampaignDialog(IOpenerRefresh opener) {
        this.opener = opener;

    }

    /**
     * Precondition: parent_comp must be a Shell, otherwise the casts below throw
     * ClassCastException before anything is built.
     */
    public void createPartControl(Composite parent_comp) {

        ((Shell) parent_comp).setImage(getImage("icon/icon.png"));
        ((Shell) parent_comp).setText("캠페인 생성");

        category_shell = (Shell) parent_comp;
        // Frees the toolkit's resources and all cached images when the window closes.
        category_shell.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                if (toolkit != null) {
                    toolkit.dispose();
                }
                imageRegistry.dispose();
            }
        });

        // Zero margins and spacing let the three stacked panels touch the shell edges and each
        // other.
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

        // The separator is a one-pixel-high filled panel given a dark gray background; the button
        // bar is held at 45 pixels while the main panel takes all remaining space.
        GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
        line_gd.heightHint = 1;
        GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
        bottom_gd.heightHint = 45;

        main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        line_panel.setLayoutData(line_gd);
        button_panel.setLayoutData(bottom_gd);

        // Must run before the focus listeners below are added, because it is what creates the five
        // text fields.
        createMainPanel(main_panel);
        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        createButtonPanel(button_panel);

        // All five fields live in the same shell, so each listener passes txt_cate01's shell to
        // switch the IME to Korean input whenever a field gains focus.
        txt_cate01.addListener(SWT.FocusIn,new Listener(){
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_cate01.getShell());
            }
        });
        txt_cate02.addListener(SWT.FocusIn,new Listener(){
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_cate01.getShell());
            }
        });
        txt_cate03.addListener(SWT.FocusIn,new Listener(){
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_cate01.getShell());
            }
        });
        txt_cate04.addListener(SWT.FocusIn,new Listener(){
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_cate01.getShell());
            }
        });
        txt_cate05.addListener(SWT.FocusIn,new Listener(){
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_cate01.getShell());
            }
        });
    }

    /**
     * FillLayout makes the scrolled form cover the whole main panel, so it scrolls instead of
     * growing the shell when content is taller.
     */
    private void createMainPanel(Composite composite) {

        composite.setLayout(new FillLayout());

        toolkit = new FormToolkit(composite.getDisplay());

        form = toolkit.createScrolledForm(composite);

        toolkit.decorateFormHeading(form.getForm());

        toolkit.decorateFormHeading(form.getForm());
        form.getBody().setLayout(new GridLayout());
        TableUtil.colorWhiteGray(form.getBody());
        Composite main_comp = toolkit.createComposite(form.getBody());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(main_comp);

        displayMain(main_comp);

    }

    /**
     * Builds two rows of three-column grids, each entry being a bullet image, a caption and an
     * input control.
     */
    private void displayMain(Composite composite) {

        GridData fill_gd = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayout(new GridLayout());
        Composite one_panel = null;
        GridLayout one_layout = null;
        Label dummy_label = null;

        // 접근권한
        GridData gd_title = new GridData();
        // A 90-pixel caption width keeps every input control starting at the same horizontal
        // position.
        gd_title.widthHint = 90;

        one_panel = new Composite(composite, SWT.NONE);
        one_layout = new GridLayout(3, false);
        one_panel.setLayout(one_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(one_panel);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("접근 권한: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        member_combo = new CCombo(one_panel, SWT.BORDER);
        member_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(member_combo);
        member_combo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeCampaignButton();
            }
        });
        // Owner choices: if the admin level equals "상담원", only the user's own name; otherwise "공유"
        // followed by the opener's member list, e.g. {"A","B"} becomes {"공유","A","B"}; with no
        // list, "공유" alone. Each branch selects index 0, so the combo never starts empty.
        if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
            String[] arr_member = new String[1];
            arr_member[0] = opener.getNoteMain().getMemberInfo().getMember_name();
            member_combo.setItems(arr_member);
            member_combo.select(0);
        } else if (opener.getNoteMain().arr_member != null) {
            String[] arr_member = new String[opener.getNoteMain().arr_member.length + 1];
            arr_member[0] = "공유";

            for (int i = 0; i < opener.getNoteMain().arr_member.length; i++) {
                arr_member[i + 1] = opener.getNoteMain().arr_member[i];
            }

            member_combo.setItems(arr_member);
            member_combo.select(0);
        }
        else
        {
            String[] arr_member = new String[1];
            arr_member[0] = "공유";

            member_combo.setItems(arr_member);
            member_combo.select(0); 
        }

        // FILL_BOTH lets this panel take the leftover vertical space under the owner row.
        one_panel = new Composite(composite, SWT.NONE);
        one_layout = new GridLayout(3, false);
        one_panel.setLayout(one_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(one_panel);
        GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("추가할 캠페인: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        txt_cate01 = new Text(one_panel, SWT.BORDER);
        txt_cate01.setText("");
        txt_cate01.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate01);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("추가할 캠페인: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        txt_cate02 = new Text(one_panel, SWT.BORDER);
        txt_cate02.setText("");
        txt_cate02.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate02);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("추가할 캠페인: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        txt_cate03 = new Text(one_panel, SWT.BORDER);
        txt_cate03.setText("");
        txt_cate03.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate03);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("추가할 캠페인: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        txt_cate04 = new Text(one_panel, SWT.BORDER);
        txt_cate04.setText("");
        txt_cate04.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate04);

        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setImage(getImage("icon/dot_1.gif"));
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label = new Label(one_panel, SWT.NONE);
        dummy_label.setText("추가할 캠페인: ");
        dummy_label.setLayoutData(gd_title);
        TableUtil.colorWhiteGray(dummy_label);
        txt_cate05 = new Text(one_panel, SWT.BORDER);
        txt_cate05.setText("");
        txt_cate05.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate05);
    }

    private void changeCampaignButton() {

    }

    //이벤트 핸들러 - 저장
    private void okButtonPressed() {

        // Trimming means a field holding only spaces counts as empty.
        String cate01 = txt_cate01.getText().trim();
        String cate02 = txt_cate02.getText().trim();
        String cate03 = txt_cate03.getText().trim();
        String cate04 = txt_cate04.getText().trim();
        String cate05 = txt_cate05.getText().trim();

        // Rejects the save only when all five fields are empty; any single non-empty field passes,
        // and empty ones are still sent as empty parameters.
        if ("".equals(cate01) && "".equals(cate02) && "".equals(cate03) && "".equals(cate04) && "".equals(cate05)) {
            MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", "캠페인명을 입력해주세요.");
            return;
        }

        String member_name = member_combo.getText();

        // Choosing "공유" sends an empty member_name rather than the literal combo text.
        if ("공유".equals(member_name)) {
            member_name = "";
        }

        // The two item values are always empty and cate_mode is fixed, yet all three are still
        // sent in the request.
        String item01 = "";
        String item02 = "";

        String cate_mode = "캠페인";

        //파라미터 URL 인코딩
        String cate01_enc = cate01;
        String cate02_enc = cate02;
        String cate03_enc = cate03;
        String cate04_enc = cate04;
        String cate05_enc = cate05;
        String cate_mode_enc = cate_mode;
        String member_name_enc = member_name;
        String item01_enc = item01;
        String item02_enc = item02;

        // The _enc copies start as the raw values so each still holds a string if an encoding call
        // throws. UTF-8 encoding turns a space into '+' and each non-ASCII character into %XX
        // bytes.
        try {
            item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
            item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
            cate_mode_enc = URLEncoder.encode(cate_mode_enc, "UTF-8");
            member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
            cate01_enc = URLEncoder.encode(cate01_enc, "UTF-8");
            cate02_enc = URLEncoder.encode(cate02_enc, "UTF-8");
            cate03_enc = URLEncoder.encode(cate03_enc, "UTF-8");
            cate04_enc = URLEncoder.encode(cate04_enc, "UTF-8");
            cate05_enc = URLEncoder.encode(cate05_enc, "UTF-8");
        } catch (Exception e) {
        }

        //파라미터
        String param = "item01=" + item01_enc;
        // Builds the request body in form-urlencoded order with req_mode fixed to add; for
        // example, cate01 "A B" is sent as cate01=A+B.
        param += "&item02=" + item02_enc;
        param += "&req_mode=add";
        param += "&cate01=" + cate01_enc;
        param += "&cate02=" + cate02_enc;
        param += "&cate03=" + cate03_enc;
        param += "&cate04=" + cate04_enc;
        param += "&cate05=" + cate05_enc;
        param += "&cate_mode=" + cate_mode_enc;
        param += "&member_name=" + member_name_enc;
        // The host comes from DEFINE.LOGIN_URL; the page path is fixed.
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_add" + ".jsp";

        System.out.println("param:" + param);

        String rtn_data = "";
        /* 변수 선언 */
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;//버퍼
        BufferedWriter bw = null;
        // The response is read in chunks of at most 8192 bytes.
        int len = 8192;//8k씩 읽어들임

        byte[] buf = null;
        try {

            // Waits up to 5 seconds to connect and 10 seconds per read. Output has to be enabled
            // before connecting so the POST body can be written.
            URL url = new URL(req_path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            //데이터 전송(conn의 OutputStream에 write 해주면 된다.)

            bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bw.write(param);

            bw.flush();
            // Closing the writer finishes the request body before the response is read; nulling it
            // keeps the finally block from closing it a second time.
            bw.close();
            bw = null;

            //데이터 전송후 응답값
            conn.getResponseCode();

            // HttpURLConnection throws an IOException here for error status codes; the catch below
            // then leaves rtn_data empty, which leads to the failure message.
            bis = new BufferedInputStream(conn.getInputStream()); //읽어옴
            baos = new ByteArrayOutputStream(); //읽어온 데이터를 바이트형태로 담아둠

            int read_num = 0;//읽어온 byte 수를 담는 변수

            int cur_num = 0; //현재읽은 byte수
            boolean w_blan = true;

            // Reads until read returns -1, copying only the bytes actually read each pass; a
            // 20000-byte reply might arrive as 8192, 8192 and 3616 bytes before the -1.
            while (w_blan) {
                buf = new byte[len];
                cur_num = bis.read(buf);//읽은 byte 수(끝이면 -1)
                if (cur_num >= 0) {
                    baos.write(buf, 0, cur_num);//읽어온 바이트 배열을 담고있는 값을 0부터 cur_num만큼
                } else {
                    w_blan = false;
                }
            }
            byte[] base_body = baos.toByteArray();
            baos.close();
            // The collected bytes are decoded as UTF-8 only after the whole body has arrived, so a
            // multi-byte character split across chunks still decodes correctly.
            rtn_data = new String(base_body, "UTF-8");
        } catch (Exception e1) {
            // Any connection or read failure is only printed; rtn_data keeps its initial empty
            // string.
            System.out.println("e1:" + e1);
        } finally {
            // Each stream is closed independently and close errors are ignored, so one failing
            // close does not prevent the others.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                }
            }
        }

        //XML 결과
        if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {

            //메세지
            alertDialog("저장하였습니다.");

            // alertDialog only queues its popup through asyncExec, so this close runs first. It
            // closes whichever shell is active at that moment, which is this window when triggered
            // from its own button.
            cancelButtonPressed();
            opener.refreshData("tree");
        } else {
            // When the reply mentions err_msg, the value inside that tag is pulled out with
            // StrUtil.getXmlData and shown; otherwise the generic "저장실패" message is used.
            String err_msg = "";
            if (rtn_data != null && rtn_data.indexOf("err_msg") >= 0) {
                err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
            }
            System.out.println("err_msg:" + err_msg + " rtn_data:" + rtn_data);
            if (!"".equals(err_msg)) {
                alertMessage(err_msg);
            } else {
                alertMessage("저장실패");
            }

        }
    }

    //이벤트 핸들러 - 닫기
    private void cancelButtonPressed() {
        // Closes the currently active shell rather than category_shell, and must run on the UI
        // thread, where Display.getCurrent is non-null.
        Display.getCurrent().getActiveShell().close();
    }

    /**
     * FormLayout pins the close button 20 pixels from the right and 10 from the bottom, with the
     * 90-pixel confirm button 10 pixels to its left; the &C and &S mnemonics give Alt+C and Alt+S.
     */
    private void createButtonPanel(Composite parent) {
        parent.setLayout(new FormLayout());

        Button cancel_button = new Button(parent, SWT.PUSH);
        Button ok_button = new Button(parent, SWT.PUSH);

        cancel_button.setText("    닫기(&C)    ");
        ok_button.setText("    확인(&S)    ");

        FormData form_data = null;
        form_data = new FormData();
        form_data.right = new FormAttachment(100, -20);
        form_data.bottom = new FormAttachment(100, -10);
        cancel_button.setLayoutData(form_data);

        form_data = new FormData();
        form_data.width = 90;
        form_data.right = new FormAttachment(cancel_button, -10);
        form_data.bottom = new FormAttachment(100, -10);
        ok_button.setLayoutData(form_data);

        // 이벤트 등록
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
     * Registers a descriptor only on the first request for a path, resolving the file relative to
     * this class's package; later calls return the same cached image, which the registry owns and
     * disposes.
     */
    public Image getImage(String img_name) {
        if (imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
            imageRegistry.put(img_name, descriptor);
        }
        return imageRegistry.get(img_name);
    }

    /**
     * Shows the message later through asyncExec on category_shell's display. It does nothing if
     * the message is null or the shell is already disposed, and silently swallows any exception.
     */
    public void alertMessage(final String err_msg) {
        try {
            {
                if (err_msg != null && category_shell != null && !category_shell.isDisposed()) {
                    Display tmp_display = category_shell.getDisplay();
                    if (tmp_display != null && !tmp_display.isDisposed()) {
                        tmp_display.asyncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
                            }
                        });
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Relies on Display.getCurrent, so off the UI thread it gets null and throws; the catch then
     * drops the message without any popup.
     */
    public void alertDialog(final String err_msg) {
        try {
            if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
                Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
                if (tmp_display != null && !tmp_display.isDisposed()) {
                    tmp_display.asyncExec(new Runnable() {
                        public void run() {

                            // A null display means the default display. Because this shell has no
                            // parent, it stays open after the campaign window closes.
                            Shell alert_shell = new Shell((Display) null, SWT.TOOL);

                            int width = 200;
                            int height = 80;
                            Rectangle rec = null;
                            rec = Display.getCurrent().getPrimaryMonitor().getBounds();

                            // Centers a 200x80 box on the primary monitor, raised 20 pixels; on a
                            // 1920x1080 monitor it lands at x=(1920-200)/2=860,
                            // y=(1080-80)/2-20=480.
                            alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);

                            AlertDialog alert = new AlertDialog(err_msg);
                            alert.createPartControl(alert_shell);

                            alert_shell.open();
                        }
                    });
                }
            }
        } catch (Exception e1) {
        }
    }
}
