package kr.ralnerex.note;
import java.util.ArrayList;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * 사무실 정보 팝업
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {

	private IOfficeParent opener;

	private CategoryInfo guest_cate;
	private OfficeInfo office_info;
	private CallInfo call_info;
	/**
	 * Code values by key. displayLeft reads camp_status from here.
	 */
	private Hashtable<String, CodeInfo> code_hash;

	private ColumnGroup column_group;
	private ColumnInfo[] arr_column;

	private Button btn_guest_save;
	private Button btn_guest_print;
	private CCombo combo_cate01;
	private CCombo combo_cate02;
	private CCombo combo_call;
	private Button btn_call_search;

	/**
	 * Snapshot of text_list, taken at the end of displayLeft. arr_call_btn, arr_radio_comp and
	 * arr_combo follow the same rule with their lists.
	 */
	private Text[] arr_text;
	private Button[] arr_call_btn;
	private Composite[] arr_radio_comp;
	private CCombo[] arr_combo;

	private Text txt_note;
	private CTabFolder note_tab;
	private CCombo combo_camp;
	private Composite camp_status_grp;
	private Text txt_admin_memo;

	private String[] arr_camp_status;

	private ArrayList<Text> text_list = new ArrayList<>();
	private ArrayList<Composite> radio_list = new ArrayList<>();
	private ArrayList<CCombo> combo_list = new ArrayList<>();
	private ArrayList<Button> call_btn_list = new ArrayList<>();

	private Menu photo_menu;
	private Menu photo_no_menu;
	private Label photo;

	/**
	 * An empty string means no photo, which disables the first photo menu item.
	 */
	private String photo_name = "";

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
				combo_camp = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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

				combo_call = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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

			combo_cate01 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
			combo_cate01.setLayoutData(gd_combo);
			combo_cate01.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					changeCategoryCombo();
				}
			});

			combo_cate02 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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

				combo_camp = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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

				combo_call = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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

			combo_cate01 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
			combo_cate01.setLayoutData(gd_combo);
			combo_cate01.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					changeCategoryCombo();
				}
			});

			combo_cate02 = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER | SWT.CENTER);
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
}
