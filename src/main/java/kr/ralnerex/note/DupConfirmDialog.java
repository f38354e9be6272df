/*
 * Builds a small SWT dialog that shows the duplicate-handling mode it was given as read-only text
 * and asks the user whether to keep the first or the last record. createPartControl must receive
 * the dialog's Shell, which it stores and fills with three stacked panels: the form content, a
 * separator line and the button row. Confirming with a radio choice closes the active shell and
 * then calls opener.refreshData with "dup_first" or "dup_last". Without a choice, a notice is
 * queued through alertMessage instead. Icons are loaded once per path and cached in imageRegistry.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class DupConfirmDialog {

	//폼 사용을 위한 변수
	private FormToolkit toolkit;
	/**
	 * Created in createMainPanel from toolkit; its body holds all rows built by displayMain.
	 */
	private ScrolledForm form;

	//변수 종류
	private IOpenerRefresh opener;
	/**
	 * Only shown to the user in a disabled text field; the value sent to the opener comes from the
	 * radio choice.
	 */
	private String req_mode;

	/**
	 * Set by createPartControl; alertMessage does nothing while this is null or disposed.
	 */
	private Shell category_shell = null;
	/**
	 * Keyed by icon path, so each icon file is read once however often getImage is called.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * 라디오 버튼
	 */
	private Button btn_first;
	/**
	 * Both radios share one parent, so SWT keeps them mutually exclusive; neither starts selected,
	 * which forces an explicit choice before OK.
	 */
	private Button btn_last;

	/**
	 * DupConfirmDialog 생성자
	 */
	public DupConfirmDialog(IOpenerRefresh opener, String req_mode)
	{
		this.opener = opener;
		this.req_mode = req_mode;
	}

	/**
	 * 대화상자 팔레트를 구성
	 */
	public void createPartControl(Composite parent_comp)
	{
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("중복제거 선택");
		// Kept so alertMessage can reach this dialog's Display later.
		this.category_shell = (Shell)parent_comp;

		// All margins and spacing are zero so the three panels touch each other and the shell
		// edges.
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
		// Creation order sets the row order in the one-column grid: content, separator, buttons.
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A 1-pixel-high panel with the dark gray background set below acts as the separator line.
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}

	/**
	 * 대화상자의 메인 콤포지트를 구성
	 */
	private void createMainPanel(Composite composite)
	{
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit owns colors and other resources, so it is released when this panel goes away
		// with the shell.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());

		// Body and inner composite are both recolored so the form background matches the rows.
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
	}

	/**
	 * 메인 콤포지트에 내용을 추가
	 */
	private void displayMain(Composite composite)
	{
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayout(new GridLayout());

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;

		one_panel = new Composite(composite, SWT.NONE);
		// Three columns: bullet icon, caption with a 90-pixel width hint, and the stretching text
		// field.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("중복처리기준:");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		Text txt_man = new Text(one_panel, SWT.BORDER);
		// req_mode must not be null here, since SWT Text rejects null text.
		txt_man.setText(req_mode);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Both not editable and disabled, so the mode is display-only and cannot be focused or
		// changed.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);

		one_panel = new Composite(composite, SWT.NONE);
		// Four columns: bullet icon, caption, then the two radio buttons side by side.
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("남길 자료: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		btn_first = new Button(one_panel, SWT.RADIO);
		btn_first.setText("처음자료");
		TableUtil.colorWhiteGray(btn_first);
		btn_last = new Button(one_panel, SWT.RADIO);
		btn_last.setText("마지막자료");
		TableUtil.colorWhiteGray(btn_last);

		one_panel = new Composite(composite, SWT.NONE);
		// Two columns, so the empty label at 189 fills the icon column and the second notice line
		// starts under the first.
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		GridData gd_desc = new GridData(GridData.FILL_HORIZONTAL);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("업무시간 이후에 변경해주세요.");
		dummy_label.setLayoutData(gd_desc);
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("많은 시간이 소요될 수 있습니다.");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
	}

	/**
	 * 확인 버튼 동작
	 */
	private void okButtonPressed()
	{
		// Stays empty only when neither radio is selected, e.g. first selected gives "first" and
		// the opener receives "dup_first".
		String req_option = "";
		if(btn_first.getSelection()) req_option = "first";
		else if(btn_last.getSelection()) req_option = "last";

		if("".equals(req_option))
		{
			// The dialog stays open so the user can pick an option and press OK again.
			alertMessage("남길 자료를 선택해 주세요.");
			return;
		}

		// The dialog is closed before the opener refreshes, so a long refresh runs with the dialog
		// already gone.
		cancelButtonPressed();
		opener.refreshData("dup_" + req_option);
	}

	/**
	 * 닫기 버튼 동작
	 */
	private void cancelButtonPressed()
	{
		// Closes whatever shell is active on the current display, not category_shell directly;
		// with the click coming from this dialog that is normally this shell.
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * 다이얼로그의 버튼 패널을 구성
	 */
	private void createButtonPanel(Composite parent)
	{
		parent.setLayout(new FormLayout());
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		// The & marks Alt+C and Alt+S as keyboard mnemonics.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		form_data = new FormData();
		// Cancel sits 20 pixels from the right and 10 from the bottom; OK is then placed 10 pixels
		// to its left with a fixed 90-pixel width.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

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
	 * 이미지를 로드하여 리턴
	 */
	public Image getImage(String img_name)
	{
		// The first request for a path registers a descriptor; the registry builds the Image on
		// the first get and returns the same instance afterwards.
		if(this.imageRegistry.getDescriptor(img_name) == null)
		{
			ImageDescriptor descriptor = null;
			// The path is resolved relative to this class's package on the classpath.
			descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			this.imageRegistry.put(img_name, descriptor);
		}

		return this.imageRegistry.get(img_name);
	}

	/**
	 * 알림메시지 표시
	 */
	public void alertMessage(final String err_msg)
	{
		try
		{
			// Any missing or disposed shell or display makes this a silent no-op, and any
			// exception is swallowed.
			if(err_msg == null || category_shell == null || category_shell.isDisposed()) return;
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;

			// Queued rather than shown at once, so the message box opens after the current event
			// handler returns.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}
			});
		}
		catch(Exception e1) {}
	}

	/**
	 * 알림 대화상자를 화면 가운데에 표시
	 */
	public void alertDialog(final String err_msg)
	{
		try
		{
			// Needs an active shell on the calling thread's display; if that lookup fails, the
			// outer catch prints the error.
			if(err_msg == null || Display.getCurrent().getActiveShell().isDisposed()) return;
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;

			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try
					{
						// A parentless tool shell centered on the primary monitor: for 1920x1080,
						// x = (1920-200)/2 = 860 and y = (1080-80)/2-20 = 480.
						Shell alert_shell = new Shell((Shell)null, SWT.TOOL);
						int width = 200;
						int height = 80;
						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						alert_shell.open();
					}
					catch(Exception e) {	}
				}
			});
		}
		catch(Exception e1) { System.out.println("alertDialog:" + e1); }
	}
}
