/*
 * Builds a backup settings window inside a Shell and talks to a web endpoint for its data.
 * createPartControl lays out a scrolling form, a one-pixel divider and a close-button bar, then
 * calls setValue. setValue sends a GET request, reads tagged values from the reply and fills the
 * read-only usage fields. It enables the run and save buttons only when a drive value was parsed,
 * and it preselects the schedule combos. saveBackupButtonPressed POSTs the chosen hour and minute
 * to a second endpoint. Date fields are filled by a DateDialog calling back through setDateTime,
 * and cached images and the toolkit are freed when the shell is disposed.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Implements IDateTime so that a DateDialog opened by createDayDialog can push the picked date
 * back into the Text it was handed.
 */
public class BackupDialog implements IDateTime {
	/**
	 * Created in createMainPanel; the dispose listener checks it for null because the shell could
	 * be disposed before the form was built.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;

	/**
	 * The Shell given to createPartControl, kept so alertMessage can reach its Display; null until
	 * createPartControl runs.
	 */
	private Shell category_shell;
	/**
	 * Caches images by path for getImage; it is disposed with the shell, so every Image it
	 * returned is invalid after that.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	private Text txt_hdd;
	private Text txt_usb;
	private Text txt_db_backup;
	private Text txt_begin;
	private Text txt_end;

	/**
	 * Both action buttons start disabled and only setValue enables them, when the drive value
	 * parses to zero or more.
	 */
	private Button now_action;
	private Button sc_action;

	private CCombo hour_combo;
	private CCombo min_combo;

	/**
	 * Always disabled for the user; its check state only reports whether a schedule is stored.
	 */
	private Button btn_check;

	public BackupDialog(IOpenerRefresh opener) {
		this.opener = opener;
	}

	/**
	 * parent_comp must be a Shell or the casts throw ClassCastException. setValue runs last
	 * because it writes into widgets that createMainPanel creates.
	 */
	public void createPartControl(Composite parent_comp) {
		// 헤더를 셋팅한다.
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("백업 설정");
		category_shell = (Shell) parent_comp;
		category_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Frees the form toolkit and every cached image once the window closes.
		category_shell.addDisposeListener(e -> {
			if (toolkit != null) {
				toolkit.dispose();
			}
			imageRegistry.dispose();
		});

		// 상위 composite 를 정리한다.
		GridLayout top_layout = new GridLayout();
		// All margins and spacing are zero so the three stacked panels sit flush against each
		// other and the shell edges.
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
		// A 1-pixel-high panel with a dark gray background serves as the divider line.
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		// The button bar has a fixed 45-pixel height; the main panel is FILL_BOTH and takes the
		// rest.
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		// 메인 패널 생성
		createMainPanel(main_panel);

		// 라인 패널
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

		// 버튼 패널 생성
		createButtonPanel(button_panel);

		// 초기화하면서 데이터를 호출한다.
		setValue();
	}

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

	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		composite.setLayout(new GridLayout());

		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;

		/////////////////////////////////////////////
		// 보유용량 표시
		/////////////////////////////////////////////
		one_panel = new Composite(composite, SWT.NONE);
		// Two columns: each row is a label followed by a read-only text that fills the remaining
		// width.
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("HDD 사용율 ");
		TableUtil.colorWhiteGray(dummy_label);

		txt_hdd = new Text(one_panel, SWT.RIGHT | SWT.BORDER|SWT.READ_ONLY);
		txt_hdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("외장하드 사용율 ");
		TableUtil.colorWhiteGray(dummy_label);

		txt_usb = new Text(one_panel, SWT.RIGHT | SWT.BORDER|SWT.READ_ONLY);
		txt_usb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("DB 백업 ");
		TableUtil.colorWhiteGray(dummy_label);

		txt_db_backup = new Text(one_panel, SWT.RIGHT | SWT.BORDER|SWT.READ_ONLY);
		txt_db_backup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/////////////////////////////////////////////
		// 지금 백업하기
		/////////////////////////////////////////////
		Group now_grp = new Group(composite, SWT.NONE);
		// Seven cells per row: the heading spans all seven, then start text, picker button, tilde
		// label, end text, picker button, filler label and run button.
		one_layout = new GridLayout(7, false);
		now_grp.setLayout(one_layout);
		now_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(now_grp);

		dummy_label = new CLabel(now_grp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("지금 백업");
		TableUtil.colorWhiteGray(dummy_label);
		GridData gd_four = new GridData(GridData.FILL_HORIZONTAL);
		gd_four.horizontalSpan = 7;
		dummy_label.setLayoutData(gd_four);

		txt_begin = new Text(now_grp, SWT.BORDER);

		Button btn_begin = new Button(now_grp, SWT.PUSH);
		btn_begin.setText(" .. ");
		btn_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_begin); // 달력보기...
			}
		});

		dummy_label = new CLabel(now_grp, SWT.NONE);
		dummy_label.setText("  ~  ");
		TableUtil.colorWhiteGray(dummy_label);

		txt_end = new Text(now_grp, SWT.BORDER);

		Button btn_end = new Button(now_grp, SWT.PUSH);
		btn_end.setText(" .. ");
		btn_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_end); // 달력보기...
			}
		});

		// An empty label that grabs the spare width, pushing the run button to the right edge.
		dummy_label = new CLabel(now_grp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		now_action = new Button(now_grp, SWT.PUSH);
		now_action.setText(" 실행 ");
		now_action.setEnabled(false);
		now_action.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nowBackupButtonPressed();
			}
		});

		/////////////////////////////////////////////
		// 예약 백업
		/////////////////////////////////////////////
		Group sc_grp = new Group(composite, SWT.NONE);
		// Six cells: daily check, hour combo, label, minute combo, stretching label and save
		// button.
		one_layout = new GridLayout(6, false);
		sc_grp.setLayout(one_layout);
		sc_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(sc_grp);

		dummy_label = new CLabel(sc_grp, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("예약 백업 (30일분 비교백업)");
		TableUtil.colorWhiteGray(dummy_label);
		gd_four = new GridData(GridData.FILL_HORIZONTAL);
		gd_four.horizontalSpan = 6;
		dummy_label.setLayoutData(gd_four);

		// 매일
		btn_check = new Button(sc_grp, SWT.CHECK);
		btn_check.setText(" 매일");
		TableUtil.colorWhiteGray(btn_check);
		btn_check.setEnabled(false);

		// 시
		String[] arr_hour = { "미지정", "00", "01", "02", "03", "04", "05", "06", "07", "08", "18", "19", "20", "21", "22", "23" };
		// Index 0 of each list is a placeholder entry; setValue falls back to it when a stored
		// value is not listed, and saving treats it as clearing the schedule. The hour list holds
		// 00 to 08 and 18 to 23.
		String[] arr_min = { "미지정", "00", "10", "20", "30", "40", "50" };
		hour_combo = new CCombo(sc_grp, SWT.READ_ONLY | SWT.BORDER);
		hour_combo.setItems(arr_hour);
		hour_combo.select(0);

		dummy_label = new CLabel(sc_grp, SWT.NONE);
		dummy_label.setText("시  ");
		TableUtil.colorWhiteGray(dummy_label);

		// 분
		min_combo = new CCombo(sc_grp, SWT.READ_ONLY | SWT.BORDER);
		min_combo.setItems(arr_min);
		min_combo.select(0);

		dummy_label = new CLabel(sc_grp, SWT.NONE);
		dummy_label.setText("분마다 ");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		// 저장
		sc_action = new Button(sc_grp, SWT.PUSH);
		sc_action.setText(" 저장 ");
		sc_action.setEnabled(false);
		sc_action.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveBackupButtonPressed(); // 저장하기...
			}
		});
	}

	/**
	 * Runs on the calling thread with a 5 s connect and a 10 s read timeout. Any exception is
	 * printed and leaves rtn_data empty, so the defaults below are shown: 0 % disk use, drive not
	 * connected, buttons still disabled.
	 */
	private void setValue() {
		// 1. 요청주소 구성
		String req_path = "http://" + DEFINE.LOGIN_URL +"/USB/usb_check.jsp";

		// 2. 데이터 요청
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;

		int len = 8192;
		byte[] buf = null;

		try {
			// 2.1 커넥션 생성
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			// 2.2 커넥션 연결
			conn.connect();

			// 2.3 응답코드 확인
			conn.getResponseCode();

			// 2.2 데이터 읽기
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;

			// Reads chunks of up to 8192 bytes until read returns -1, appending each one so the
			// whole body is buffered before decoding.
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					break; // stop
				}
				baos.write(buf, 0, cur_num);
			}

			// 2.3 데이터 변환
			byte[] base_body = baos.toByteArray();
			baos.close();

			// The whole body is decoded as UTF-8 in one step, so multi-byte characters split
			// across chunks stay intact.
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
		}

		// 3. 분석
		System.out.println("rtn_data:" + rtn_data);

		// 4. 데이터를 셋팅한다.
		int check_hdd = 0;
		// -1 marks that no drive is attached. It stays -1 when the usb tag is missing or does not
		// parse, because parse errors are swallowed.
		int check_usb = -1;
		String hour = "";
		String min = "";
		String last_backup = "";

		// The reply is parsed only if "<hdd>" appears in it. Otherwise every
		// field keeps its default.
		if (rtn_data != null && rtn_data.indexOf("<hdd>") >= 0) {
			String tmp_str = StrUtil.getXmlData(rtn_data, "hdd");

			try {
				check_hdd = Integer.parseInt(tmp_str);
			} catch (Exception ex) {
			}

			tmp_str = StrUtil.getXmlData(rtn_data, "usb");
			try {
				check_usb = Integer.parseInt(tmp_str);
			} catch (Exception ex) {
			}

			hour = StrUtil.getXmlData(rtn_data, "hour");
			min = StrUtil.getXmlData(rtn_data, "min");

			last_backup = StrUtil.getXmlData(rtn_data, "last_backup");
		}

		// If getXmlData yields "42" for hdd and "7" for usb, the fields read "42 %" and "7 %" and
		// both action buttons become enabled; with no usb value only the not-connected text
		// appears.
		txt_hdd.setText(check_hdd + " %");
		if (check_usb >= 0) {
			txt_usb.setText(check_usb + " %");
			now_action.setEnabled(true);
			sc_action.setEnabled(true);
		} else {
			txt_usb.setText("외장하드 연결안됨");
		}

		// 마지막 백업
		System.out.println("last_backup:" + last_backup);
		txt_db_backup.setText(last_backup);

		// 매일 00:00-00:00
		if (!"".equals(hour) && !"".equals(min)) {
			btn_check.setSelection(true);

			int find_num = 0;
			String[] arr_item = hour_combo.getItems();
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (hour.equals(arr_item[zz])) {
					find_num = zz;
					break;
				}
			}
			hour_combo.select(find_num);

			find_num = 0;
			arr_item = min_combo.getItems();
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (min.equals(arr_item[zz])) {
					find_num = zz;
					break;
				}
			}
			min_combo.select(find_num);
		}
	}

	private void nowBackupButtonPressed() {
		alertDialog("준비중");
	}

	/**
	 * If either combo still shows the placeholder, both values are sent empty, e.g. "03" with the
	 * placeholder minute becomes req_hour=&req_min=.
	 */
	private void saveBackupButtonPressed() {
		// 패러미터를 작성한다.
		String req_hour = hour_combo.getText();
		String req_min = min_combo.getText();
		String req_mode = "";

		if ("미지정".equals(req_hour) || "미지정".equals(req_min)) {
			req_hour = "";
			req_min = "";
		}

		// Both values can only be listed two-digit items or empty strings, so the form body is
		// built by plain concatenation.
		String param = "req_hour=" + req_hour + "&req_min=" + req_min;

		// 요청주소를 설정한다.
		String req_path = "http://" + DEFINE.LOGIN_URL +"/USB/crontab_check.jsp";
		System.out.println("param:" + param + " req_path:" + req_path);

		// 2. 데이터 요청
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;

		try {
			// 2.1 커넥션 생성
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			// setDoOutput must be set before connect; the body is written after connecting, and
			// closing the writer sends it before the response is requested.
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// 2.2 커넥션 연결
			conn.connect();

			// 2.3 writer에 파라미터 쓰기
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			// 2.4 응답코드 확인
			conn.getResponseCode();

			// 2.2 데이터 읽기
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;

			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);

				if (cur_num < 0) {
					break; // stop
				}

				baos.write(buf, 0, cur_num);
			}

			// 2.3 데이터 변환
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

		// rtn_data 분석
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			alertDialog("저장하였습니다.");
			btn_check.setSelection(!"".equals(req_hour));
		}
	}

	/**
	 * Opens a DateDialog in its own shell just below req_text. The current text is parsed only
	 * when it is exactly 10 characters long, with " 00:00:00" appended for CalUtil; other lengths
	 * or a null result start the calendar on today.
	 */
	private void createDayDialog(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		
		// 위치 조정
		Point pt = req_text.toDisplay(1, 1);
		// Positions the picker 12 pixels below the display point of the text field's corner.
		dialog.setLocation(pt.x, pt.y + 12);

		// 현재 값을 읽어온다.
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;

		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}

		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}

		// 폼을 생성한다.
		DateDialog date_form = new DateDialog(this, req_text, cur_cal);
		date_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	private void createButtonPanel(Composite parent) {
		// 공통폼 레이아웃 적용
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		FormData form_data = null;

		form_data = new FormData();
		// Anchors the close button 20 pixels from the right edge and 10 from the bottom of the
		// bar.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}

	private void cancelButtonPressed() {
		// Closes whichever shell is active when the click is handled, normally this dialog since
		// its button was pressed.
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Registers a descriptor for the path, relative to this class, on first use; later calls with
	 * the same path return the same cached Image.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	/**
	 * Can be called from any thread: it uses the saved shell's Display and asyncExec. It silently
	 * returns on a null message or a disposed shell, and swallows every exception.
	 */
	public void alertMessage(String err_msg) {
		try {
			if (err_msg == null) {
				return;
			} else if (category_shell == null || category_shell.isDisposed()) {
				return;
			}

			Display tmp_display = this.category_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) {
				return;
			}

			// 알림 메시지를 띄운다.
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Unlike alertMessage it relies on Display.getCurrent(), so it must run on the UI thread;
	 * elsewhere getCurrent is null and the exception is swallowed, showing nothing.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if (err_msg == null) {
				return;
			} else if (Display.getCurrent().getActiveShell().isDisposed()) {
				return;
			}

			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) {
				return;
			}

			// 알림 창을 띄운다.
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					// A parentless tool shell placed using a 200x80 box and the primary monitor
					// bounds. On 1920x1080 it lands at x=(1920-200)/2=860 and
					// y=(1080-80)/2-20=480, raised 20 pixels from true center.
					Shell alert_shell = new Shell((Display) null, SWT.TOOL);

					// 크기를 정한다.
					int width = 200;
					int height = 80;

					// 화면 가운데로 위치를 조정한다.
					Rectangle rec = null;
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();

					alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);

					AlertDialog alert = new AlertDialog(err_msg);
					alert.createPartControl(alert_shell);

					alert_shell.open();
				}
			});
		} catch (Exception e1) {
		}
	}
}
