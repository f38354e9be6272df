/*
 * Builds and runs an SWT form for editing one ColumnInfo's layout width, data type, option values
 * and search option, and writes the choices back into that same object. createPartControl stacks
 * three rows on the parent Shell: the scrolled form body built by createMainPanel and displayMain,
 * a one-pixel dark separator, and the button bar from createButtonPanel. displayMain seeds every
 * control from column_info, and the type radios call typeButtonPressed, which resets the option
 * text and may force the width choice. OK runs getErrorMessage first, then okButtonPressed copies
 * the control states into column_info and closes the active shell; Cancel closes without writing
 * anything. Images come from an ImageRegistry cache that is disposed together with the FormToolkit
 * when the parent is disposed.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;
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

/**
 * The constructor only stores the target, so createPartControl must be called with a Shell (it is
 * cast) before any other method; every other method depends on the widget fields that it creates.
 */
public class ColumnAttrDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Caches images loaded by getImage, keyed by their resource path; the registry owns them, so
	 * callers must not dispose the returned images, and they stay valid only until the parent's
	 * dispose listener runs.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Read to seed the controls and mutated in place by okButtonPressed, so the caller sees the
	 * edits on the object it passed in, and only after OK succeeds; displayMain dereferences it at
	 * once, so it must not be null.
	 */
	private ColumnInfo column_info; // 대상 항목 정보
	
	/** 라디오 버튼(한줄 절반) */
	private Button btn_half;
	/** 라디오 버튼(한줄 전체) */
	private Button btn_full;
	/** 라디오 버튼(1/3 한줄) */
	private Button btn_1of3;
	/** 라디오 버튼(2/3 한줄) */
	private Button btn_2of3;
	/** 라디오 버튼(문자열) */
	private Button btn_string;
	/** 라디오 버튼(라디오버튼) */
	private Button btn_radio;
	/** 라디오 버튼(콤보박스) */
	private Button btn_combo;
	/** 라디오 버튼(숫자) */
	private Button btn_number;
	/** 라디오 버튼(날짜) */
	private Button btn_day;
	private Button btn_used;
	private Button btn_unused;
	/** 텍스트(옵션 값) */
	private Text txt_value;
	
	/** 체크 버튼(검색 옵션) */
	private Button btn_search_like;
	
	/**
	 * Constructor
	 */
	public ColumnAttrDialog(ColumnInfo column_info) {
		// 대상 항목 정보 저장
		this.column_info = column_info;
	}
	
	/**
	 * @wbp.parser.entryPoint
	 */
	public void createPartControl(Composite parent_comp) {
		// 이미지 적용
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		// Frees the toolkit and every cached image when the parent goes away; toolkit is
		// null-checked because this listener is registered before createMainPanel creates it.
		parent_comp.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (toolkit != null) {
					toolkit.dispose();
				}
				imageRegistry.dispose();
			}
		});
		
		// All margins and spacing are zero so the three stacked rows touch and the one-pixel line
		// panel reads as a continuous separator; numColumns 1 stacks the rows vertically.
		GridLayout top_layout = new GridLayout();
		
		top_layout.horizontalSpacing = 0;		// 가로 여백 0
		top_layout.marginBottom = 0;			// 0
		top_layout.marginHeight = 0;			// 0
		top_layout.marginLeft = 0;				// 0
		top_layout.marginRight = 0;				// 0
		top_layout.marginTop = 0;				// 0
		top_layout.marginWidth = 0;				// 0
		top_layout.verticalSpacing = 0;			// 세로 여백 0
		top_layout.numColumns = 1;
		parent_comp.setLayout(top_layout);
		
		// 상단 영역
		final Composite main_panel = new Composite(parent_comp, SWT.NONE);		
		// 전체 라인
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		// 하단 영역
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		// heightHint 1 turns the line panel into a one-pixel rule and 45 fixes the button bar
		// height, while the main panel's FILL_BOTH gives the form all the remaining space.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;			// 간격
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;		// 간격
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		// 상단 영역
		createMainPanel(main_panel);		
		// 라인 색상 적용
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));			
		// 하단 영역
		createButtonPanel(button_panel);
	}
	
	/*
	 * @wbp.parser.entryPoint
	 */
	private void createMainPanel(Composite composite) {
		// FillLayout lets the scrolled form fill the whole main panel; the toolkit created here is
		// the one the dispose listener releases.
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createScrolledForm(composite);
		
		//Form header
		toolkit.decorateFormHeading(form.getForm());		
		form.setText("항목 속성 변경");
		toolkit.decorateFormHeading(form.getForm());
		
		// A single-column grid in the form body hosts one composite, main_comp, into which
		// displayMain lays out all the setting rows.
		form.getBody().setLayout(new GridLayout());
		// 테마 설정
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp); 
		
		this.displayMain(main_comp);
	}
	
	/*
	 * @wbp.parser.entryPoint
	 */
	private void displayMain(Composite composite) {
		new GridData(GridData.FILL_HORIZONTAL);
		
		// Composite pannel
		Composite one_panel = null;
		// Layout
		GridLayout one_layout = null;
		// 라디오 그룹 Compo
		Composite radio_comp = null;		
		// Dummy Label
		Label dummy_label = null;		
		// Label의 최대 너비
		GridData gd_title = new GridData();
		// The same GridData with a fixed width of 80 is set on each title label so the value
		// controls line up at one left edge from row to row.
		gd_title.widthHint = 80;
		
		// Layout 적용
		composite.setLayout(new GridLayout());
		
		// 항목 명칭 :START
		one_panel = new Composite(composite, SWT.NONE);		
		// Layout 적용
		one_panel.setLayout(new GridLayout(3, false));
		// Each setting row uses this three-column pattern: bullet icon, fixed-width title, then
		// the value control or radio group.
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// Dummy Label Object
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 항목명칭
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("항목 명칭 : ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		Label show_name = new Label(one_panel, SWT.NONE);
		// The display name is shown read-only; nothing in this dialog changes it.
		show_name.setText(this.column_info.getShow_name());
		TableUtil.colorWhiteGray(show_name);
		// End
		
		// 할당 영역 설정 :START
		one_panel = new Composite(composite, SWT.NONE);		
		// Layout 적용
		one_panel.setLayout(new GridLayout(3, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// Dummy Label Object
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 할당 영역
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("할당 영역 : ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// 라디오 버튼 그룹
		radio_comp = new Composite(one_panel, SWT.NONE);		
		// Layout 적용
		radio_comp.setLayout(new GridLayout(4, false));
		// Four columns keep all four width radios on a single line.
		radio_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 라디오 버튼(한줄:절반)
		btn_half = new Button(radio_comp, SWT.RADIO);
		btn_half.setText("한줄 절반");
		TableUtil.colorWhiteGray(btn_half);
		// 라디오 버튼(한줄:전체)
		btn_full = new Button(radio_comp, SWT.RADIO);
		btn_full.setText("한줄 전체");
		TableUtil.colorWhiteGray(radio_comp);
		TableUtil.colorWhiteGray(btn_full);
		
		// 라디오 버튼(1/3 한줄)
		btn_1of3 = new Button(radio_comp, SWT.RADIO);
		btn_1of3.setText("1/3 한줄");
		TableUtil.colorWhiteGray(radio_comp);
		TableUtil.colorWhiteGray(btn_1of3);
		
		// 라디오 버튼(2/3 한줄)
		btn_2of3 = new Button(radio_comp, SWT.RADIO);
		btn_2of3.setText("2/3 한줄");
		TableUtil.colorWhiteGray(radio_comp);
		TableUtil.colorWhiteGray(btn_2of3);
		
		// Maps the stored width to one radio; any other value, including null or "full", selects
		// full, e.g. "2of3" selects only btn_2of3. Every radio is set explicitly because
		// setSelection on one SWT radio does not clear its siblings.
		if("half".equals(this.column_info.getColumn_width())) {
			btn_half.setSelection(true);
			btn_full.setSelection(false);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(false);
		} else if("1of3".equals(this.column_info.getColumn_width())) {
			btn_half.setSelection(false);
			btn_full.setSelection(false);
			btn_1of3.setSelection(true);
			btn_2of3.setSelection(false);
		} else if("2of3".equals(this.column_info.getColumn_width())) {
			btn_half.setSelection(false);
			btn_full.setSelection(false);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(true);
		} else {
			btn_half.setSelection(false);
			btn_full.setSelection(true);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(false);
		}
		
		// For home_addr the width radios are greyed out, but the selection set above is still read
		// and written back by okButtonPressed.
		if("home_addr".equals(this.column_info.getColumn_name())) {
			// 기본주소(회원명함)-> selection 비활성화
			this.widthEnabled(false);
		}

		// End
		
		// 자료 유형 설정 :START
		one_panel = new Composite(composite, SWT.NONE);		
		// Layout 적용
		one_panel.setLayout(new GridLayout(3, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// Dummy Label Object
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 자료유형
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("자료 유형 : ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
				
		// 라디오 버튼 그룹
		radio_comp = new Composite(one_panel, SWT.NONE);		
		// Layout 적용
		radio_comp.setLayout(new GridLayout(5, false));
		// Five columns hold the five type radios on one line.
		radio_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		// 문자열
		btn_string = new Button(radio_comp, SWT.RADIO);
		btn_string.setText("문자열");
		TableUtil.colorWhiteGray(btn_string);
		// 라디오버튼
		btn_radio = new Button(radio_comp, SWT.RADIO);
		btn_radio.setText("라디오버튼");
		TableUtil.colorWhiteGray(btn_radio);
		
		// 콤보박스
		btn_combo = new Button(radio_comp, SWT.RADIO);
		btn_combo.setText("콤보박스");
		TableUtil.colorWhiteGray(btn_combo);
		
		// 숫자
		btn_number = new Button(radio_comp, SWT.RADIO);
		btn_number.setText("숫자");
		TableUtil.colorWhiteGray(btn_number);
		
		btn_day = new Button(radio_comp, SWT.RADIO);
		btn_day.setText("날짜");
		TableUtil.colorWhiteGray(btn_day);
		TableUtil.colorWhiteGray(radio_comp);
		
		
		// 버튼 리스너 등록
		// 문자열
		btn_string.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					typeButtonPressed("line");
			}
		});
		
		// 라디오버튼
		btn_radio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					typeButtonPressed("radio");
			}
		});
		
		// 콤보박스
		btn_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					typeButtonPressed("combo");
			}
		});
		
		// 숫자
		btn_number.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					typeButtonPressed("number");
			}
		});
		
		// 날짜
		btn_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					typeButtonPressed("day");
			}
		});
		
		// Maps the stored type to one radio; unlike width there is no default branch, so an
		// unknown type leaves all five unselected, and OK then saves it as "line".
		if("line".equals(this.column_info.getColumn_type())) {
			btn_string.setSelection(true);
			btn_radio.setSelection(false);
			btn_combo.setSelection(false);
			btn_number.setSelection(false);
			btn_day.setSelection(false);
		} else if("radio".equals(this.column_info.getColumn_type())) {
			btn_string.setSelection(false);
			btn_radio.setSelection(true);
			btn_combo.setSelection(false);
			btn_number.setSelection(false);
			btn_day.setSelection(false);
		} else if("combo".equals(this.column_info.getColumn_type())) {
			btn_string.setSelection(false);
			btn_radio.setSelection(false);
			btn_combo.setSelection(true);
			btn_number.setSelection(false);
			btn_day.setSelection(false);
		} else if("number".equals(this.column_info.getColumn_type())) {
			btn_string.setSelection(false);
			btn_radio.setSelection(false);
			btn_combo.setSelection(false);
			btn_number.setSelection(true);
			btn_day.setSelection(false);
		}else if("day".equals(this.column_info.getColumn_type())) {
			btn_string.setSelection(false);
			btn_radio.setSelection(false);
			btn_combo.setSelection(false);
			btn_number.setSelection(false);
			btn_day.setSelection(true);
		}
		
		// 고정 필드는 자료 유형 변경 차단
		if("guest_name".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("member_name".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("phone_num".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("mobile_num".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("birth_day".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("email_addr".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("mobile_num2".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("last_day".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("fax_num".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		} else if("home_addr".equals(this.column_info.getColumn_name())) {
			one_panel.setEnabled(false);
			this.radioEnabled(false);
		}
		// End
		
		// 옵션 값 설정 :START
		one_panel = new Composite(composite, SWT.NONE);		
		// Layout 적용
		one_panel.setLayout(new GridLayout(3, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// Dummy Label Object
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 옵션 값
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("옵션 값 : ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
				
		// 옵션 값
		txt_value = new Text(one_panel, SWT.BORDER);
		// Starts empty, so types other than radio, combo, number and day show a blank option
		// field.
		txt_value.setText("");
		txt_value.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 라디오 버튼 또는 콤보 선택시에는 에디트 박스를 활성화 함
		if("radio".equals(this.column_info.getColumn_type()) || "combo".equals(this.column_info.getColumn_type())) {
			txt_value.setText(this.column_info.getColumn_value());
			txt_value.setEditable(true);
		} else {
			txt_value.setEditable(false);
			
			if("number".equals(this.column_info.getColumn_type())) {
				txt_value.setText("#,###");
			} else if("day".equals(this.column_info.getColumn_type())) {
				txt_value.setText("yyyy-MM-dd");
			}
		}
		
		// 한글 입력 모드 설정
		TableUtil.setImeModeKr(txt_value.getShell());	
		
		// 기본주소(회원명함) 옵션값 차단
		if("home_addr".equals(this.column_info.getColumn_name())) {
			txt_value.setEnabled(false);
		}
				
		// Empty labels fill the bullet column so the hint and example lines, spanning two columns,
		// start under the title column.
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("라디오버튼,콤보박스를 선택할 경우에는 콤마(,)로 구분된 갑을 입력해주십시오");
		GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
		// The example line below uses its own GridData with the same span.
		gd_two.horizontalSpan = 2;
		dummy_label.setLayoutData(gd_two);
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("ex) 사용함,사용안함");
		GridData gd_ex = new GridData(GridData.FILL_HORIZONTAL);
		gd_ex.horizontalSpan = 2;
		dummy_label.setLayoutData(gd_ex);
		TableUtil.colorWhiteGray(dummy_label);
		
		// 검색 옵션 변경가능여부
		boolean search_like_blan = false;
		// Seven column names (guest_name, info01 to info05, home_addr) get a search option row;
		// any other column gets none.
		if(this.column_info != null) {
			// 성명, 추가필드[1~5], 기본주소
			if(("guest_name".equals(this.column_info.getColumn_name())) 
				|| ("info01".equals(this.column_info.getColumn_name()))
				|| ("info02".equals(this.column_info.getColumn_name()))
				|| ("info03".equals(this.column_info.getColumn_name()))
				|| ("info04".equals(this.column_info.getColumn_name()))
				|| ("info05".equals(this.column_info.getColumn_name())) 
				|| ("home_addr".equals(this.column_info.getColumn_name()))) {
				search_like_blan = true;
			}
		}
		
		// The search row and btn_search_like are created only here, so for all other columns
		// btn_search_like stays null.
		if(search_like_blan) {
			one_panel = new Composite(composite, SWT.NONE);		
			// Layout 적용
			one_panel.setLayout(new GridLayout(3, false));
			one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(one_panel);
			
			// Dummy Label Object
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setImage(getImage("icon/dot_1.gif"));
			TableUtil.colorWhiteGray(dummy_label);
			// 검색 옵션
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setText("검색 옵션 : ");
			dummy_label.setLayoutData(gd_title);
			TableUtil.colorWhiteGray(dummy_label);
					
			// 검색 옵션 체크 버튼
			btn_search_like = new Button(one_panel, SWT.CHECK);
			btn_search_like.setText("문자열 중간부터 검색 허용시 체크해 주세요.");
			btn_search_like.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			TableUtil.colorWhiteGray(btn_search_like);
					
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setText("");
			TableUtil.colorWhiteGray(dummy_label);
			
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setText("");
			TableUtil.colorWhiteGray(dummy_label);
			
			dummy_label = new Label(one_panel, SWT.NONE);
			dummy_label.setText("문자열 중간부터 검색을 허용하면 검색 속도가 현저히 감소합니다.");
			TableUtil.colorWhiteGray(dummy_label);
			
			// The box starts checked only for the exact value "Y"; any other value, null included,
			// leaves it unchecked.
			if ("Y".equals(this.column_info.getSearch_like())) {
				btn_search_like.setSelection(true);
			}
		}
	}
	
	/*
	 * 라디오 버튼(한줄 절반, 한줄 전체, 1/3 한줄, 2/3 한줄) 활성화 / 비활성화
	 * @param blan : true(활성화), false(비활성화)
	 */
	private void widthEnabled(boolean blan) {
		// Toggles the enabled state of the four width radios only; their selection is left
		// untouched.
		btn_half.setEnabled(blan);
		btn_full.setEnabled(blan);
		btn_1of3.setEnabled(blan);
		btn_2of3.setEnabled(blan);
	}
	
	/*
	 * 라디오 버튼(문자열, 라디오버튼, 콤보박스, 숫자, 날짜) 활성화 / 비활성화
	 * @param blan : true(활성화), false(비활성화)
	 */
	private void radioEnabled(boolean blan) {
		// Toggles the enabled state of the five type radios only; their selection is left
		// untouched.
		btn_string.setEnabled(blan);
		btn_radio.setEnabled(blan);
		btn_combo.setEnabled(blan);
		btn_number.setEnabled(blan);
		btn_day.setEnabled(blan);
	}
	
	/*
	 * 자료 유형 선택 처리
	 * @param req_type : 종류(line:문자열, radio:라디오버튼, combo:콤보박스, number:숫자, day:날짜)
	 */
	private void typeButtonPressed(String req_type) {
		// Every type switch clears the option text, so a list typed for radio is lost even when
		// moving to combo. Combo, number and day also force "half" width, e.g. choosing number
		// sets the text to "#,###" and selects btn_half, while line and radio keep the current
		// width.
		if("line".equals(req_type)) {
			// 문자열 선택시는 에디트 박스 비활성화
			txt_value.setEditable(false);
			txt_value.setText("");
		} else if("radio".equals(req_type)) {
			// 라디오버튼 선택시는 에디트 박스 활성화
			txt_value.setEditable(true);
			txt_value.setText("");
		} else if("combo".equals(req_type)) {
			// 콤보박스 선택시
			txt_value.setEditable(true);
			txt_value.setText("");
			btn_half.setSelection(true);
			btn_full.setSelection(false);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(false);
		} else if("number".equals(req_type)) {
			// 숫자 선택시
			txt_value.setEditable(false);
			txt_value.setText("#,###");
			btn_half.setSelection(true);
			btn_full.setSelection(false);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(false);
		} else if("day".equals(req_type)) {
			// 날짜 선택시
			txt_value.setEditable(false);
			txt_value.setText("yyyy-MM-dd");
			btn_half.setSelection(true);
			btn_full.setSelection(false);
			btn_1of3.setSelection(false);
			btn_2of3.setSelection(false);
		}
	}
	
	/*
	 * Ok Button Press
	 */
	private void okButtonPressed() {
		// 입력값 검증 및 오류 메시지 획득
		String err_msg = this.getErrorMessage();
		
		// 오류 메시지가 있으면 출력하고 중단함
		if(err_msg != null) {
			// 오류 메시지 출력
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			
			// Returning here leaves the dialog open with the user's input intact, so it can be
			// corrected and confirmed again.
			return;
		}
		
		// 자료 영역 설정
		if(btn_half.getSelection()) {
			this.column_info.setColumn_width("half");
		} else if(btn_1of3.getSelection()) {
			this.column_info.setColumn_width("1of3");
		} else if (btn_2of3.getSelection()) {
			this.column_info.setColumn_width("2of3");
		} else {
			this.column_info.setColumn_width("full");
			
		}
		
		// 자료 유형 설정
		if(btn_radio.getSelection()) {
			// 라디오 버튼(콤마로 구분된값 설정)
			this.column_info.setColumn_type("radio");
			// The trimmed raw text is stored as the option value, not the tokens that
			// getErrorMessage split out to validate it.
			this.column_info.setColumn_value(txt_value.getText().trim());
		} else if(btn_combo.getSelection()) {
			// 콤보 박스(콤마로 구분된값 설정)
			this.column_info.setColumn_type("combo");
			this.column_info.setColumn_value(txt_value.getText().trim());
		} else if(btn_number.getSelection()) {
			// 숫자
			this.column_info.setColumn_type("number");
			// 옵션값 공백 설정
			this.column_info.setColumn_value("");
		} else if(btn_day.getSelection()) {
			// 날짜
			this.column_info.setColumn_type("day");
			// 옵션값 공백 설정
			this.column_info.setColumn_value("");
		} else {
			// 만일 기본(문자열)의 경우에는 option 값은 공백 처리
			this.column_info.setColumn_type("line");
			// 옵션값 공백 설정
			this.column_info.setColumn_value("");
		}
		
		// 검색 옵션 설정
		boolean search_like_blan = false;
		// When the search row was never built, btn_search_like is null and the column is saved as
		// "N" whatever its earlier value was.
		if(btn_search_like != null && btn_search_like.getSelection()) {
			// 사용자가 선택시
			search_like_blan = true;
		}
		
		// 검색 옵션값 저장
		if(search_like_blan) {
			this.column_info.setSearch_like("Y");
		} else {
			this.column_info.setSearch_like("N");
		}
		
		System.out.println("column_info:"+this.column_info.getColumn_name()+" width:"+this.column_info.getColumn_width());
		
		// Closes whichever shell is active at this moment, which is expected to be this dialog's
		// own shell.
		Display.getCurrent().getActiveShell().close();
	}
	
	/*
	 * 옵션값 검증
	 * @return String 오류 메시지 
	 */
	private String getErrorMessage() {
		// 초기값 설정
		String err_msg = null;
		// 분리 문자
		String[] arr_value = null;
		
		// 자료 유형이 라디오버튼 또는 콤보박스인 경우
		if(btn_radio.getSelection() || btn_combo.getSelection()) {
			// 자료값 추출
			String column_value = txt_value.getText().trim();
			
			// 공백이 아니면 분리 문자열 추출
			if(!"".equals(column_value)) {
				// Only radio or combo with non-blank text are checked, so an empty list passes;
				// the text is rejected if StrUtil.tokenFilter returns null or fewer than two
				// entries, so a value must hold at least two comma-separated items.
				arr_value = StrUtil.tokenFilter(column_value, ",");
						
				// 1이하이면 설정 실패처리
				if(arr_value == null || arr_value.length <= 1) {
					err_msg = "콤마(,)로 구분된 정확한 옵션 값을 입력해주십시오.";
					return err_msg;
				}
			}
		}
		
		// 리턴
		return err_msg;
	}
	
	/*
	 * Cancel Button Press
	 */
	private void cancelButtonPressed() {
		// Closes the active shell without touching column_info, so nothing changed in the form is
		// kept.
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * @wbp.parser.entryPoint
	 * 
	 */
	// 닫기(C) / 확인(S) -> SWT
	private void createButtonPanel(Composite parent) {
		// FormLayout anchors the buttons to the bottom-right corner; the ampersands in the labels
		// make C and S their mnemonic keys.
		parent.setLayout(new FormLayout());
		
		// Button section
		final Button cancel_button = new Button(parent, SWT.PUSH);
		final Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		// Layout
		FormData form_data = null;
		
		// CANCEL Button Location
		form_data = new FormData();
		// Cancel sits 20 pixels from the right edge and 10 from the bottom, and its own width
		// comes from its padded label.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		
		// OK Button Location
		form_data = new FormData();
		form_data.width = 90;
		// OK is attached 10 pixels to the left of cancel_button, so it follows wherever the cancel
		// button is placed; its width is fixed at 90.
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
	
	/*
	 * Image Object
	 * @param Image Name
	 * @return Image (ex ImageRegistry)
	 */
	public Image getImage(String img_name) {
		// Registers a class-relative file descriptor on the first request for a path, so later
		// calls for the same name, such as the repeated "icon/dot_1.gif" bullet, return the one
		// Image cached in the registry.
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this
					.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
}
