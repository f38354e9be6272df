/*
 * Builds a find dialog inside a Shell with a search-word combo, forward and backward radio
 * buttons, a wrap-around checkbox, an empty message label and a close/search button bar.
 * createPartControl must be called first with a Shell. It stacks the scrolled form, a 1-pixel
 * separator and the 45-pixel button bar the same way as the other dialogs in this package.
 * Pressing Enter in the combo and clicking the search button both run okButtonPressed. The
 * direction, wrap and message controls are kept in fields so that handler can read or update them.
 * Images are cached per path in this instance's registry.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

// 찾기 대화상자
public class DialogFind {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private CrmDialog opener;
	private CCombo find_combo;
	private Label alert_label;
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Button btn_forward;						// 정방향
	private Button btn_backword;					// 역방향
	
	private Button btn_loop;						// 마지막에서 되돌아가기 체크
	
	public DialogFind(CrmDialog opener) {
		this.opener = opener;
	}
	
	// 대화상자가 맨먼저 생성될 때 한번 호출된다.
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("찾기");
		
		// 맨 하위 부모 (이 아래에 3개 composite 을 생성 및 배치한다.)
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;		// 컬럼 갯수
		parent_comp.setLayout(top_layout);
		
		// 3개의 영역으로 나눈다.
		Composite main_panel 		= new Composite(parent_comp, SWT.NONE);		// toolkit scroll form 을 감싸고 있는 comp
		Composite line_panel 		= new Composite(parent_comp, SWT.NONE);
		Composite button_panel 		= new Composite(parent_comp, SWT.NONE);		// button 이 있는 하단 부분
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;				// 간격

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;			// 간격

		// 그리드에 레이아웃 설정
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
				
		// 라인 배경색
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		// 하단 버튼 부분 -----------------
		createButtonPanel(button_panel);
	}
	
	// 스크롤 폼을 만들고 메인 바디를 붙인다.
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to the main panel through an untyped Dispose listener.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
	}
	
	// 메인 바디
	private void displayMain(Composite composite) {
		
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd = null;
		
		// --------------------------
		// 1. 찾을 단어 쓰는곳
		one_panel = new Composite(composite, SWT.NONE);
		// Three columns: the dot icon, the caption, and the combo, which takes the remaining
		// width.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("찾을단어: ");
		TableUtil.colorWhiteGray(dummy_label);
		
		find_combo = new CCombo(one_panel, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		find_combo.setLayoutData(gd);
		TableUtil.colorWhiteGray(find_combo);
				
		// 이벤트를 건다.
		find_combo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r' || e.character == '\n') {
					okButtonPressed();
				}
			}
			public void keyReleased(KeyEvent e) {}
		});
		
		// 한글모드
		find_combo.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableUtil.setImeModeKr(find_combo.getShell());
    		}
		});
 		
		// --------------------------
		// 2. 방향 라디오 버튼
		Composite radio_panel = new Composite(composite, SWT.NONE);
		GridLayout radio_layout = new GridLayout(2, false);
		radio_panel.setLayout(radio_layout);
		radio_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(radio_panel);
		
		// Both radio buttons share radio_panel, so SWT treats them as one group and selecting one
		// clears the other; forward starts selected.
		btn_forward = new Button(radio_panel, SWT.RADIO);
		btn_forward.setText("정방향");
		btn_forward.setSelection(true);
		
		btn_backword = new Button(radio_panel, SWT.RADIO);
		btn_backword.setText("역방향");
				
		TableUtil.colorWhiteGray(btn_forward);
		TableUtil.colorWhiteGray(btn_backword);
		
		// --------------------------
		// 3. 체크버튼
		Composite back_panel = new Composite(composite, SWT.NONE);
		// back_panel has no layout data, so it keeps the checkbox's preferred size; the checkbox
		// starts unchecked.
		GridLayout back_layout = new GridLayout(1, false);
		back_panel.setLayout(back_layout);
		TableUtil.colorWhiteGray(back_panel);
		
		btn_loop = new Button(back_panel, SWT.CHECK);
		btn_loop.setText("마지막에서 되돌리기");
		TableUtil.colorWhiteGray(btn_loop);
		
		// --------------------------
		// 4. 메시지 알림창
		Composite alert_panel = new Composite(composite, SWT.NONE);
		GridLayout alert_layout = new GridLayout(1, false);
		alert_panel.setLayout(alert_layout);
		alert_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(alert_panel);
		
		// Starts empty and spans the full width so later messages have room.
		alert_label = new Label(alert_panel, SWT.NONE);
		alert_label.setText("");
		alert_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(alert_label);

		// combo box 데이터 설정
		setComboData();
	}
	

	// combo box 데이터 설정
	private void setComboData() {
	}

	// ====================================================
	// 실제 작업 코딩
	// ====================================================
	// 확인버튼
	private void okButtonPressed() {
		
	}
	
	// 취소버튼
	private void cancelButtonPressed() {
		// Closes whichever shell is active, and must run on the UI thread.
		Display.getCurrent().getActiveShell().close();
	}
	
	// ====================================
	// 하단 버튼 부분
	private void createButtonPanel(Composite parent) {
		// 버튼 부분 컨트롤
		parent.setLayout(new FormLayout());
		// Cancel is created first so the search button can attach to its left edge.
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    검색(&N)    ");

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

    // Returns the image with the given relative path.
    public Image getImage(String img_name) {
        // A descriptor is registered only on first request; later calls return the cached Image.
        if (imageRegistry.getDescriptor(img_name) == null) {
        	ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
        	imageRegistry.put(img_name, descriptor);
        }
        
        return imageRegistry.get(img_name);
    }

}
