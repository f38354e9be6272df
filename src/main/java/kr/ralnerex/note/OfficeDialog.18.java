package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits one OfficeInfo record at a time. The opener supplies the next record, and the listener
 * interfaces let other windows send events back into this dialog.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh{
	//--------------------------------------------------------------------------
	// 멤버변수
	//--------------------------------------------------------------------------
	// 부모윈도우
	private IOfficeParent opener;
	// 카테고리 정보
	private CategoryInfo guest_cate;
	// 고객정보
	private OfficeInfo office_info;
	// 회원정보
	private String[] arr_member;
	// 쉘
	private Shell office_shell;
	// 콤보 - 대분류
	private CCombo combo_cate01;
	// 콤보 - 중분류
	private CCombo combo_cate02;
	// 콤보 - 회원목록
	private CCombo combo_member;
	// 버튼 - 팩스
	private Button btn_fax;
	// 버튼 - 이메일
	private Button btn_email;
	// 이름
	private Text txt_guest_name;
	// 컬럼 콤보
	private CCombo[] arr_combo;
	// 우편번호
	private Text txt_office_post_code;
	// 주소
	private Text txt_office_post_addr;
	// 상세주소
	private Text txt_office_post_desc;
	// 텍스트 리스트
	private ArrayList<Text> text_list = new ArrayList<Text>();
	// 라디오 컴포지트 리스트
	private ArrayList<Composite> radio_list = new ArrayList<Composite>();
	// 콤보 컬럼 리스트
	private ArrayList<CCombo> combo_list = new ArrayList<CCombo>();
	// 통화 버튼 리스트
	private ArrayList<Button> call_btn_list = new ArrayList<Button>();
	// 사진 첨부 메뉴
	private Menu photo_menu;
	// 사진 첨부 메뉴 - 고객정보 미 저장 시
	private Menu photo_no_menu;
	// 사진
	private Label photo;
	
	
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
}
