/*
 * Two-stage SWT dialog that bulk-registers guest records from a spreadsheet or delimited text file
 * into the category held in cate_info. A StackLayout first shows the file stage, with the
 * category, the title-row choice and the file picker. It then shows the mapping stage, with a
 * preview table, one combo per enabled field and the duplicate-check boxes. The OK button drives
 * both stages: the first press runs getErrorMessage, which parses the file into arr_list and
 * tmp_list, then updataTable fills the preview and combos and upload_blan flips to true; the
 * second press checks the mapping, saveUploadData writes the mapped rows to a local XML file, and
 * insertOfficeInfo posts that file and, on an OK reply, refreshes the opener and closes the shell.
 * Each field combo carries its field id as data, and combo item k+1 stands for data column k.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Holds the widget references and parse results shared by both stages; an instance is built with
 * its opener and category, and createPartControl must then be called with a Shell before any
 * button or async helper works.
 */
public class GuestUploadDialog {

	private FormToolkit toolkit;
	private ScrolledForm form;

	private ImageRegistry imageRegistry = new ImageRegistry();
	private IOfficeParent opener;
	private CategoryInfo cate_info;
	private Text txt_file_name;
	/**
	 * Every parsed row of the file, with the header and any rows above it included; saveUploadData
	 * skips the first title-index-plus-one entries.
	 */
	private ArrayList<UploadData> arr_list = new ArrayList<UploadData>();
	/**
	 * Preview rows: the first 10 from .xls and .csv, the first 15 from .xlsx and none from .txt.
	 * updataTable also reads the header row for auto-mapping from this list.
	 */
	private ArrayList<UploadData> tmp_list = new ArrayList<UploadData>();
	private StackLayout stack_layout;
	private Composite main_comp;
	private Composite upload_comp;
	private Composite batch_comp;
	private Button ok_button;
	private Button cancel_button;
	/**
	 * False while the file stage is shown and true once the mapping stage is; okButtonPressed and
	 * getErrorMessage both branch on it.
	 */
	private boolean upload_blan;
	/**
	 * Field combos in the arr_col order of createBatchPanel, so the XML elements of each row come
	 * out in that order; each combo's data is its field id.
	 */
	private CCombo[] arr_combo;
	private String[] arr_title;

	private Button dup_button;

	private TableViewer all_viewer;
	/**
	 * Width of the parsed rows, set by whichever loader ran last; updataTable creates this many
	 * preview columns and combo items.
	 */
	private int column_count;

	private DemoProgressBar dpb;
	boolean remove_blan;
	boolean dup_blan;

	private Shell popup_shell;
	private ProgressBar progress_bar;
	private Timer progress_timer;

	/**
	 * Read only by ProgressJob, as the denominator (total_count) and numerator (cur_count) of its
	 * percentage.
	 */
	private int total_count;
	private int cur_count;

	private ArrayList<OfficeInfo> office_list = new ArrayList<OfficeInfo>();

	/**
	 * Field definitions taken from the opener and looked up by id for display names, use_yn and
	 * column_type.
	 */
	public ColumnGroup column_group = null;
	/**
	 * Index 0..2 picks which file row holds the headers; the .xlsx loader, updataTable and
	 * saveUploadData all read it.
	 */
	private CCombo title_combo;

	private Button btn_guest_dup_check;
	private Button btn_phone_dup_check;

	/**
	 * Only stores references and fetches the column set; no widget exists until createPartControl
	 * runs.
	 */
	public GuestUploadDialog(IOfficeParent opener, CategoryInfo cate_info) {
		this.opener = opener;
		this.cate_info = cate_info;

		column_group = opener.getColumnGroup();
	}

	/**
	 * The parent must be a Shell because it is cast here, and popup_shell later supplies the
	 * Display for every async helper and is closed after a successful upload.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		popup_shell = (Shell) parent_comp;

		// Zero margins and spacing let the three rows below sit flush against each other and the
		// shell edges.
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

		// Three stacked rows: a main area that takes the free space, a 1-pixel dark gray divider
		// and a 45-pixel button bar.
		Composite main_panel = new Composite(parent_comp, SWT.None);
		Composite line_panel = new Composite(parent_comp, SWT.None);
		Composite button_panel = new Composite(parent_comp, SWT.None);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);

	}

	private void createBatchPanel(Composite composite) {

		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite table_category = new Composite(composite, SWT.None);
		table_category.setLayout(new GridLayout(2, false));
		TableUtil.colorWhiteGray(table_category);

		CLabel dummy_label = null;
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		dummy_label = new CLabel(table_category, SWT.None);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("카테고리");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		// The category path is cate_01, followed by " > " and cate_02 when cate_02 is non-empty.
		String cate_title = cate_info.getCate_01();
		if (!"".equals(cate_info.getCate_02())) {
			cate_title += " > " + cate_info.getCate_02();
		}

		GridData gd_text = new GridData();
		gd_text.widthHint = 300;

		Text dummy_text = null;
		dummy_text = new Text(table_category, SWT.BORDER);
		dummy_text.setText(cate_title);
		TableUtil.colorWhiteGray(dummy_text);
		dummy_text.setEditable(false);
		dummy_text.setEnabled(false);
		dummy_text.setLayoutData(gd_text);
		TableUtil.colorWhiteGray(dummy_text);

		Composite table_comp = new Composite(composite, SWT.None);
		GridData gd_table = new GridData(GridData.FILL_HORIZONTAL);
		// The preview table area is held at 120 pixels high, leaving the rest to the field combos.
		gd_table.heightHint = 120;
		table_comp.setLayout(new GridLayout());
		table_comp.setLayoutData(gd_table);
		TableUtil.colorWhiteGray(table_comp);

		displayTable(table_comp);

		Composite check_comp = new Composite(composite, SWT.None);
		check_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(check_comp);
		check_comp.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;

		GridData title_gd = null;
		GridData box_gd = null;
		GridLayout layout_one = null;
		
		layout_one = new GridLayout(3, false);
		layout_one.marginBottom = 0;
		layout_one.marginTop = 0;
		one_panel = new Composite(check_comp, SWT.None);
		TableUtil.colorWhiteGray(one_panel);
		one_panel.setLayout(layout_one);

		// The duplicate-check label uses the display name of the guest_name column when that
		// column is defined, and the built-in default otherwise.
		String g_name = "고객명";
		ColumnInfo one_column = column_group.getColumn("guest_name");
		if (one_column != null) {
			g_name = one_column.getShow_name();
		}
		
		btn_guest_dup_check = new Button(one_panel, SWT.CHECK);
		btn_guest_dup_check.setText(g_name + " 중복 체크          ");
		TableUtil.colorWhiteGray(btn_guest_dup_check);
		
		btn_phone_dup_check = new Button(one_panel, SWT.CHECK);
		btn_phone_dup_check.setText("전화번호 중복 체크");
		TableUtil.colorWhiteGray(btn_phone_dup_check);

		dummy_label = new CLabel(one_panel, SWT.None);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		
		// Candidate field ids in display and output order; only those defined in column_group with
		// use_yn "Y" get a combo.
		String[] arr_col = { 
				"member_name"
				,"guest_name"
				,"phone_num"
				,"mobile_num"
				,"info16"
				,"fax_num"
				,"email_addr"
				,"birth_day"
				,"home_addr"
				,"office_addr"
				,"info01"
				,"info02"
				,"info03"
				,"info04"
				,"info05"
				,"info06"
				,"info07"
				,"info08"
				,"info09"
				,"info10"
				,"info11"
				,"info12"
				,"info13"
				,"info14"
				,"info15"
				,"guest_note"
				};
		
		ArrayList<CCombo> combo_list = new ArrayList<CCombo>();
		
		// Field panels flow in a RowLayout and wrap; each is a label 100 pixels wide next to a
		// combo 120 pixels wide.
		Group one_group = new Group(check_comp, SWT.NONE);
		one_group.setLayoutData(new GridData(GridData.FILL_BOTH));
		one_group.setLayout(new RowLayout());
		TableUtil.colorWhiteGray(one_group);

		GridData combo_gd = null;
		CCombo tmp_combo = null;
		title_gd = new GridData();
		title_gd.widthHint = 100;
		
		combo_gd = new GridData();
		combo_gd.widthHint = 120;
		
		layout_one = new GridLayout(2, false);
		layout_one.marginBottom = 0;
		layout_one.marginTop = 0;

		for(int zz=0; zz < arr_col.length; zz++) {
			one_column = column_group.getColumn(arr_col[zz]);
			if(one_column != null && "Y".equals(one_column.getUse_yn()) ){
				// The home address field expands into three combos with ids post_code, post_addr
				// and post_desc instead of its own id; the office address below does the same with
				// an _office suffix.
				if ("home_addr".equals(arr_col[zz])) {
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("우편번호(H)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					// Each combo starts with one placeholder item at index 0, and a selection of 0
					// means the field is left unmapped.
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_code"); 
					combo_list.add(tmp_combo);
					
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("주소(H)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_addr"); 
					combo_list.add(tmp_combo);

					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("상세주소(H)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_desc"); 
					combo_list.add(tmp_combo);
				} else if ("office_addr".equals(arr_col[zz])) {
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("우편번호(O)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_code_office"); 
					combo_list.add(tmp_combo);
					
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("주소(O)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_addr_office"); 
					combo_list.add(tmp_combo);
					
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText("상세주소(O)");
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					tmp_combo.setData("post_desc_office"); 
					combo_list.add(tmp_combo);
				} else {
					one_panel = new Composite(one_group, SWT.None);
					TableUtil.colorWhiteGray(one_panel);
					one_panel.setLayout(layout_one);
					dummy_label = new CLabel(one_panel, SWT.None);
					dummy_label.setImage(getImage("icon/dot_1.gif"));
					dummy_label.setText(one_column.getShow_name());
					dummy_label.setLayoutData(title_gd);
					TableUtil.colorWhiteGray(dummy_label);
					tmp_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
					tmp_combo.setLayoutData(combo_gd);
					tmp_combo.setItems(new String[] { "-- 선택 --" });
					tmp_combo.select(0);
					// The field id stored here is also the XML element name that saveUploadData
					// writes.
					tmp_combo.setData(arr_col[zz]);
					combo_list.add(tmp_combo);
				}
			}
		}

		arr_combo = new CCombo[combo_list.size()];
		combo_list.toArray(arr_combo);
		
		
		
		GridData gd_progress = new GridData(GridData.FILL_HORIZONTAL);
		// Range 0..1000, starting empty; it changes only through displayProgressBar.
		progress_bar = new ProgressBar(composite, SWT.SMOOTH | SWT.BOTTOM);
		progress_bar.setLayoutData(gd_progress);
		progress_bar.setMaximum(1000);
		progress_bar.setSelection(0);
		
	}

	/**
	 * Runs once, on the first successful OK press after a file is parsed. It adds column_count
	 * preview columns and appends the same column titles to every field combo after the
	 * placeholder. It then preselects each combo by matching a label against the header row.
	 * Example: with a header row [이름, 전화, 주소(H)], the post_addr combo selects item 3, which is
	 * data column 2; with no match, item 0 stays selected.
	 */
	private void updataTable() {

		arr_title = new String[column_count];
		for (int zz = 0; zz < column_count; zz++) {
			arr_title[zz] = "제 " + (zz + 1) + " 열";
		}

		for (int ii = 0; ii < arr_title.length; ii++) {
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(),
					SWT.CENTER);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_title[ii]);
			tableColumn.setWidth(100);
		}

		all_viewer.setLabelProvider(new UploadInfoProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());

		try { 
			// The title choice indexes tmp_list; when the preview has fewer rows than that,
			// up_data stays null and every combo stays on the placeholder.
			int title_cnt = title_combo.getSelectionIndex();

			UploadData up_data = null;
			
			if(tmp_list.size() > title_cnt){
				up_data= tmp_list.get(title_cnt);
			}
			
			System.out.println("title_cnt:"+title_cnt);
			if(up_data != null){
				String[] arr_data = up_data.getArr_data();
				for(int zz=0; zz<arr_data.length; zz++){
					System.out.println("up_data["+zz+"]:"+arr_data[zz]);
				}
			}
			
			for(int zz=0; zz<arr_combo.length; zz++){
				for (int mm = 0; arr_title != null && mm < arr_title.length; mm++) {
					// Inserting at mm+1 keeps the placeholder at 0, so item mm+1 stands for data
					// column mm in every combo.
					arr_combo[zz].add(arr_title[mm], mm + 1);
				}
				
				String column_name = (String) arr_combo[zz].getData();
				
				if(column_name != null){
					
					int sel_num = 0;
					// The six address combos match fixed header labels; every other combo matches
					// its column's show name in the final branch.
					if("post_code".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("우편번호(H)".equals(up_data.getArr_data()[kk])) {
									// Add 1 for the placeholder; the break keeps the first
									// matching column when a label repeats.
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else if("post_addr".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("주소(H)".equals(up_data.getArr_data()[kk])) {
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else if("post_desc".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("상세주소(H)".equals(up_data.getArr_data()[kk])) {
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else if("post_code_office".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("우편번호(O)".equals(up_data.getArr_data()[kk])) {
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else if("post_addr_office".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("주소(O)".equals(up_data.getArr_data()[kk])) {
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else if("post_desc_office".equals(column_name)) {
						if(up_data != null) {
							for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
								if("상세주소(O)".equals(up_data.getArr_data()[kk])) {
									sel_num = kk+1;
									break;
								}
							}
						}
						arr_combo[zz].select(sel_num);
					} else {
						// A combo whose id has no definition is left on the placeholder, because
						// select is never called for it.
						ColumnInfo one_column = column_group.getColumn(column_name);
						if(one_column != null) {
							if(up_data != null) {
								for(int kk=0; up_data.getArr_data() != null && kk < up_data.getArr_data().length; kk++) {
									if(one_column.getShow_name().equals(up_data.getArr_data()[kk])) {
										sel_num = kk+1;
										break;
									}
								}
							}
							arr_combo[zz].select(sel_num);
						}
					}
				}
			}
			
			
			
			
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}

	}

	/**
	 * Creates the multi-select full-row table and its viewer; columns and providers are added
	 * later in updataTable, once the file width is known.
	 */
	private void displayTable(Composite up_panel) {
		Table table = new Table(up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

	}

	/**
	 * The FormToolkit is disposed together with the composite it serves. Both stage composites are
	 * built now under one StackLayout, with the file stage on top. okButtonPressed later swaps in
	 * batch_comp and calls layout, which StackLayout needs before the change shows.
	 */
	private void createMainPanel(Composite composite) {

		composite.setLayout(new FillLayout());

		toolkit = new FormToolkit(composite.getDisplay());
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		form.setText("일괄등록");
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());

		main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		stack_layout = new StackLayout();
		main_comp.setLayout(stack_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		upload_comp = new Composite(main_comp, SWT.NONE);
		displayUpload(upload_comp);
		TableUtil.colorWhiteGray(upload_comp);

		batch_comp = new Composite(main_comp, SWT.NONE);
		createBatchPanel(batch_comp);

		TableUtil.colorWhiteGray(upload_comp);
		TableUtil.colorWhiteGray(batch_comp);

		stack_layout.topControl = upload_comp;

		try {
			main_comp.layout();
		} catch (Exception e) {
			System.out.println("CallLogDialog 6 e3:" + e);
		}

	}

	/**
	 * Builds the file stage from top to bottom: a 100-pixel spacer, the read-only category, the
	 * title-row combo, a size note, the read-only path field with its select button, a filling
	 * spacer and the checklist notes.
	 */
	private void displayUpload(Composite composite) { 
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite one_panel = null;
		GridLayout one_layout = null;

		Label dummy_label = null;

		GridData title_gd = null;
		GridData box_gd = null;
		GridData fill_gd = null;

		GridData gd_dummy = new GridData();
		gd_dummy.heightHint = 100;
		one_panel = new Composite(composite, SWT.None);
		one_panel.setLayoutData(gd_dummy);
		TableUtil.colorWhiteGray(one_panel);
		
		one_panel = new Composite(composite, SWT.None);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("분류");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(gd_title);

		String cate_title = cate_info.getCate_01();
		if (!"".equals(cate_info.getCate_02())) {
			cate_title += " > " + cate_info.getCate_02();
		}

		GridData gd_text = new GridData();
		gd_text.widthHint = 250;

		Text dummy_text = null;
		dummy_text = new Text(one_panel, SWT.BORDER);
		dummy_text.setText(cate_title);
		TableUtil.colorWhiteGray(dummy_text);
		dummy_text.setEditable(false);
		dummy_text.setEnabled(false);
		dummy_text.setLayoutData(gd_text);
		TableUtil.colorWhiteGray(dummy_text);

		one_panel = new Composite(composite, SWT.None);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("제목열을 선택하세요");
		TableUtil.colorWhiteGray(dummy_label);

		// The three choices map to indexes 0, 1 and 2, so only one of the first three rows of a
		// file can be the header.
		String[] arr_title_position = { " 1열 ", " 2열 ", " 3열 " };
		title_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		title_combo.setItems(arr_title_position);
		title_combo.select(0);
		
		
		
		

		one_panel = new Composite(composite, SWT.None);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("5천건까지 등록하실 수 있습니다.(분류별 1천건 이하를 권장합니다.)");
		title_gd = new GridData(GridData.FILL_HORIZONTAL);
		TableUtil.colorWhiteGray(dummy_label);

		one_panel = new Composite(composite, SWT.None);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		GridData gd_file = new GridData();
		gd_file.widthHint = 350;
		// Read-only, so the path changes only through openFileDialog.
		txt_file_name = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_file_name.setLayoutData(gd_file);
		TableUtil.colorWhiteGray(txt_file_name);
		
		Button btn_open = new Button(one_panel, SWT.PUSH);
		btn_open.setText(" 선 택 ");
		btn_open.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openFileDialog();

			}
		});
		TableUtil.colorWhiteGray(btn_open);

		
		// Takes up the leftover vertical space and pushes the checklist to the bottom.
		Composite exam_panel = new Composite(composite, SWT.BOTTOM);
		exam_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(exam_panel);
		
		
		

		one_panel = new Composite(composite, SWT.None);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("확인사항");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("- 새로운 엑셀파일의 1번 쉬트에 자료를 복사하신 후 등록하십시요.");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("");
			TableUtil.colorWhiteGray(dummy_label);
			dummy_label = new Label(one_panel, SWT.None);
			dummy_label.setText("- 고객명은 필수 입력사항입니다.");
			TableUtil.colorWhiteGray(dummy_label);
			
			
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("");
			TableUtil.colorWhiteGray(dummy_label);
			dummy_label = new Label(one_panel, SWT.None);
			dummy_label.setText("- 이미 등록된 자료와 중복확인은 지원하지 않습니다.");
			TableUtil.colorWhiteGray(dummy_label);
			
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("");
			TableUtil.colorWhiteGray(dummy_label);		
			
		dummy_label = new Label(one_panel, SWT.None);
		dummy_label.setText("- 비고를 제외한 칼럼에 줄바꿈이 있는 경우 무시됩니다.");
		TableUtil.colorWhiteGray(dummy_label);
		
		
		

	}

	/**
	 * Offers .xls, .xlsx and .csv filters. A cancelled dialog returns null and leaves the field as
	 * it was; a chosen path has its backslashes turned into forward slashes before it is shown.
	 */
	private void openFileDialog() {

		FileDialog fd = new FileDialog(txt_file_name.getShell(), SWT.OPEN);
		fd.setText("일괄등록 파일선택");
		String[] filterExt = { "*.xls", "*.xlsx", "*.csv" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		System.out.println(selected);
		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\", "/");
			txt_file_name.setText(selected);
		}

	}

	/**
	 * Returns null to let okButtonPressed go on, or else the text to show. In the file stage this
	 * is also where the file gets parsed, so a null return means arr_list and tmp_list now hold
	 * the new file. In the mapping stage it only checks the row count and the key field mappings.
	 */
	private String getErrorMessage() {
		String err_msg = null;

		if (upload_blan) {

			// Fewer than two parsed rows leaves no data row beneath a first-row header.
			if(arr_list.size() < 2 ){
				err_msg = "한 개 이상의 데이타를 입력해주세요.";
				return err_msg;
			}
			
			
			// Each flag turns false only when its combo exists and sits on the placeholder. The
			// error needs all three flags false, so a field without a combo never triggers it.
			// Example: guest_name mapped and both phone fields unmapped passes.
			boolean guest_blan = true;
			boolean phone_blan = true;
			boolean mobile_blan = true;

			if (arr_combo != null) {
				String tmp_str = "";
				for (int zz = 0; zz < arr_combo.length; zz++) {

					tmp_str = (String) arr_combo[zz].getData(); 
					if ("guest_name".equals(tmp_str)) {
						if (arr_combo[zz].getSelectionIndex() < 1) {
							guest_blan = false;
						}
					} else if ("phone_num".equals(tmp_str)) {
						if (arr_combo[zz].getSelectionIndex() < 1) {
							phone_blan = false;
						}
					} else if ("mobile_num".equals(tmp_str)) {
						if (arr_combo[zz].getSelectionIndex() < 1) {
							mobile_blan = false;
						}
					}
				}

				if (!guest_blan && !phone_blan && !mobile_blan) {
					err_msg = "거래처명,전화번호,유대폰 번호중 최소 1개이상을 선택하셔야 합니다.";
				}
				return err_msg;
			}

			// Reached only when arr_combo was never built.
			err_msg = "등록 오류.";
			return err_msg;
		}

		String file_name = txt_file_name.getText();
		if ("".equals(file_name)) {
			err_msg = "파일을 선택해 주세요.";
			return err_msg;
		}

		// Dispatch goes by lower-cased extension; .txt is accepted here even though the file
		// dialog does not offer it.
		if (file_name.toLowerCase().endsWith(".txt")) {
			err_msg = loadTxtData(file_name);
		} else if (file_name.toLowerCase().endsWith(".csv")) {
			err_msg =  loadCsvData(file_name);
		} else if (file_name.toLowerCase().endsWith(".xls")) {
			err_msg =  loadXlsData(file_name);
		} else if (file_name.toLowerCase().endsWith(".xlsx")) {
			err_msg =  loadXlsxData(file_name); 
		}else {
			err_msg = ".xls와 xlsx 파일만 지원합니다.";
		}

		return err_msg;

	}

	/**
	 * Uses the same extension dispatch as the file stage, but the loader's message is dropped and
	 * an unknown extension does nothing.
	 */
	public void loadUserData(String file_name) {

		System.out.println("loadUserData==>" + file_name);

		if (file_name.toLowerCase().endsWith(".txt")) {
			loadTxtData(file_name);
		} else if (file_name.toLowerCase().endsWith(".csv")) {
			loadCsvData(file_name);
		} else if (file_name.toLowerCase().endsWith(".xls")) {
			loadXlsData(file_name);
		} else if (file_name.toLowerCase().endsWith(".xlsx")) {
			loadXlsxData(file_name);
		}

	}

	/**
	 * Parses comma-separated lines. The field count of the first line fixes column_count, and
	 * every line, the header included, is padded or truncated to that width. Rows go only to
	 * arr_list, so tmp_list stays empty and the preview has no rows. Returns a failure message
	 * when no rows result.
	 */
	private String loadTxtData(String file_name) {
		String err_msg = null;

		tmp_list.clear();
		arr_list.clear();

		// The first read uses the platform file-name encoding; if none of four header keywords
		// appears in the text, the file is read again as UTF-8.
		String all_line = StrUtil.readFileEncString(file_name, System.getProperty("sun.jnu.encoding"));
		if(	all_line.indexOf("전화") < 0 &&
			all_line.indexOf("번호") < 0 &&
			all_line.indexOf("폰") < 0 &&
			all_line.indexOf("이름") < 0){
			all_line = StrUtil.readFileUTF8String(file_name);
		}

		String[] arr_data = null;
		String[] arr_sub = null;

		boolean least_blan = false;
		String mobile_number = "";
		String office_number = "";
		String home_number = "";

		String[] arr_column = null;

		if (!"".equals(all_line)) {
			arr_data = StrUtil.tokenFilter(all_line, "\n");
			if (arr_data != null && arr_data.length > 0) {
				arr_sub = StrUtil.tokenFilterAll(arr_data[0], ","); // 한라인

				if (arr_sub != null) {
					column_count = arr_sub.length;
				}
			}

			UploadData up_data = null;

			if (column_count > 0) {
				for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {

					arr_column = new String[column_count];
					arr_sub = StrUtil.tokenFilterAll(arr_data[zz], ",");

					// Example: with column_count 3, a line that splits into two fields gets "" as
					// its third, and one that splits into four loses the fourth.
					for (int mm = 0; mm < arr_column.length; mm++) {
						if (mm < arr_sub.length) {
							arr_column[mm] = arr_sub[mm];
						} else {
							arr_column[mm] = "";
						}
					}

					up_data = new UploadData();
					up_data.setArr_data(arr_column);
					arr_list.add(up_data);

				}
			}

		}

		if (arr_list.isEmpty()) {
			err_msg = "업로드실패";
		}
		
		return err_msg;
	}

	/**
	 * Reads the whole file as EUC-KR, splits it on newlines and splits each line with
	 * StrUtil.tokenFilterAllCsv. Width and padding follow the .txt loader, and the first 10 rows
	 * also go to tmp_list.
	 */
	private String loadCsvData(String file_name) {
		
		String err_msg = null;
		
		System.out.println("loadCsvData 00:" + file_name);

		tmp_list.clear();
		arr_list.clear();

		int tmp_count = 0;

		System.out.println("loadCsvData 01:" + file_name);
		String all_line = StrUtil.readFileEncString(file_name, "EUC-KR");

		String[] arr_data = null;
		String[] arr_sub = null;

		String[] arr_column = null;

		if (!"".equals(all_line)) {
			arr_data = StrUtil.tokenFilter(all_line, "\n");
			if (arr_data != null && arr_data.length > 0) {
				System.out.println("title_line:" + arr_data[0]);

				arr_sub = StrUtil.tokenFilterAllCsv(arr_data[0]); // 한라인

				if (arr_sub != null) {
					column_count = arr_sub.length;
				}
			}

			UploadData up_data = null;

			if (column_count > 0) {
				for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {

					arr_column = new String[column_count];

					arr_sub = StrUtil.tokenFilterAllCsv(arr_data[zz]);

					for (int mm = 0; mm < arr_column.length; mm++) {
						if (mm < arr_sub.length) {
							arr_column[mm] = arr_sub[mm];
						} else {
							arr_column[mm] = "";
						}
					}

					up_data = new UploadData();
					up_data.setArr_data(arr_column);

					tmp_count++;
					if (tmp_count <= 10) {
						tmp_list.add(up_data);
					}

					arr_list.add(up_data);

				}
			}

		}

		System.out.println("arr_list.size:" + arr_list.size());

		
		// An empty result is the only failure this loader reports; an unreadable file that comes
		// back as "" lands here too.
		if (arr_list.isEmpty()) { 
			err_msg = "업로드실패";
		}
		return err_msg;
		
	}

	/**
	 * Reads the first sheet of a legacy workbook. The width comes from row 0 whatever the title
	 * choice is, and each non-null row becomes a string array of that width. The first 10 rows
	 * also go to tmp_list. Any exception, including one from a missing row 0, becomes the returned
	 * message.
	 */
	private String loadXlsData(String file_name) {
		
		String err_msg = null;
		
		tmp_list.clear();
		arr_list.clear();

		int tmp_count = 0;

		POIFSFileSystem fs = null;
		HSSFWorkbook workbook = null;
		HSSFSheet sheet = null;
		
		System.out.println("loadXlsData 00:" + file_name); 
		
		String[] arr_data = null;		
		int cell_count = 0;
		
		HSSFCellStyle cellStyle = null;
		Calendar cal = null;
		
		try {
			fs = new POIFSFileSystem(new FileInputStream(file_name));
			workbook = new HSSFWorkbook(fs); 
			sheet = workbook.getSheetAt(0);

			int row_count = sheet.getPhysicalNumberOfRows();
			// A sheet with 120002 or more physical rows is refused before any row is read.
			if (row_count >= 120002) {
				err_msg = "5000개 이하만 가능합니다.";
				return err_msg;
			}
			
			HSSFRow row = null; 
			HSSFCell cell = null; 
			
			row = sheet.getRow(0);
			cell_count = row.getPhysicalNumberOfCells();
			
			if(cell_count < 1){
				err_msg = "첫줄에 값이 있어야 합니다.";
				return err_msg;
			}
			
			column_count = cell_count;
			
			String tsTempName = "";
			
			boolean w_blan = true;
			
			UploadData up_data = null;
			// The physical row count serves as the index bound, and a null row is skipped without
			// adding an entry.
			for (int mm = 0; w_blan && mm < row_count; mm++) {
				row = sheet.getRow(mm);
				if (row != null) {
					arr_data = new String[cell_count];
					
					for (int zz = 0; zz < cell_count; zz++) {
						cell = row.getCell(zz);
						tsTempName = "";
						if (cell != null) {
							
							cellStyle = cell.getCellStyle();
							// Converts each cell to text: dates by format index, other numbers
							// through DataFormatter, formulas as their formula text rather than a
							// computed result, booleans as Y or N, errors as TYPE_ERROR= plus the
							// code. A missing cell gives "".
							switch (cell.getCellType()) {
							case HSSFCell.CELL_TYPE_NUMERIC:
								if (HSSFDateUtil.isCellDateFormatted(cell)) {
									// Format index 14 becomes yyyy-MM-dd and 22 becomes yyyy-MM-dd
									// HH:mm:ss; any other date format is rendered with its own
									// format string through CellDateFormatter.
									if (cellStyle.getDataFormat() == 14) {

										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");

									} else if (cellStyle.getDataFormat() == 22) {

										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");

									} else {

										String dateFmt = cell.getCellStyle().getDataFormatString();
										tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
									}
								} else {
									// Numbers not detected as dates but carrying a format index
									// from 23 through 36 are still read as dates and written in
									// Korean year-month-day form.
									if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName =CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									} else {
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
								}
								break;
							case HSSFCell.CELL_TYPE_STRING:
								tsTempName = cell.getRichStringCellValue().getString();
								break;
							case HSSFCell.CELL_TYPE_FORMULA:
								tsTempName = cell.getCellFormula();
								break;
							case HSSFCell.CELL_TYPE_BLANK:
								tsTempName = "";
								break;
							case HSSFCell.CELL_TYPE_BOOLEAN:
								if (cell.getBooleanCellValue()) {
									tsTempName = "Y";
								} else {
									tsTempName = "N";
								}
								break;
							case HSSFCell.CELL_TYPE_ERROR:
								tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
								break;
							default:
								break;
							}
						}
						arr_data[zz] = tsTempName;						
					}
					
					up_data = new UploadData();
					up_data.setArr_data(arr_data);
					tmp_count++;
					if(tmp_count <= 10){
						tmp_list.add(up_data);
					}
					arr_list.add(up_data);
					
				}
			}
			
		} catch (Exception e1) {
			// The exception text itself is shown to the user as the error message.
			err_msg = e1.toString();
		} 

		return err_msg;

	}

	/**
	 * Same conversion as the .xls loader, but the chosen title row sets the width, and up to 15
	 * rows go to the preview.
	 */
	private String loadXlsxData(String file_name) {

		String err_msg = null;

		tmp_list.clear();
		arr_list.clear();

		int tmp_count = 0;

		XSSFWorkbook workbook = null;
		XSSFSheet sheet = null;
		FileInputStream fis = null;
		

		System.out.println("loadXlsxData 00:" + file_name);
		
		int row_num = 0;
		// If the chosen title row is absent, getRow returns null, and the NullPointerException
		// from the next call becomes the returned message.
		row_num = title_combo.getSelectionIndex();
		
		String[] arr_data = null;		
		int cell_count = 0;
		
		XSSFCellStyle cellStyle = null;
		Calendar cal = null;
		
		try {
			fis = new FileInputStream(new File(file_name));
			workbook = new XSSFWorkbook(fis);
			sheet = workbook.getSheetAt(0);

			int row_count = sheet.getPhysicalNumberOfRows();
			
			XSSFRow row = null; 
			XSSFCell cell = null; 
			
			row = sheet.getRow(row_num);
			cell_count = row.getPhysicalNumberOfCells();
			
			column_count = cell_count;
			

			String tsTempName = "";
			
			boolean w_blan = true;
			
			UploadData up_data = null;
			// Rows above the title row are loaded too, so arr_list indexes follow the title choice.
			for (int mm = 0; w_blan && mm < row_count; mm++) {
				row = sheet.getRow(mm);
				if (row != null) {
					arr_data = new String[cell_count];
					
					for (int zz = 0; zz < cell_count; zz++) {
						cell = row.getCell(zz);
						tsTempName = "";
						if (cell != null) {
							
							cellStyle = cell.getCellStyle();
							switch (cell.getCellType()) {
							case HSSFCell.CELL_TYPE_NUMERIC:
								if (HSSFDateUtil.isCellDateFormatted(cell)) {
									if (cellStyle.getDataFormat() == 14) {

										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");

									} else if (cellStyle.getDataFormat() == 22) {

										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");

									} else {

										String dateFmt = cell.getCellStyle().getDataFormatString();
										tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
									}
								} else {
									if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName =CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									} else {
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
								}
								break;
							case HSSFCell.CELL_TYPE_STRING:
								tsTempName = cell.getRichStringCellValue().getString();
								break;
							case HSSFCell.CELL_TYPE_FORMULA:
								tsTempName = cell.getCellFormula();
								break;
							case HSSFCell.CELL_TYPE_BLANK:
								tsTempName = "";
								break;
							case HSSFCell.CELL_TYPE_BOOLEAN:
								if (cell.getBooleanCellValue()) {
									tsTempName = "Y";
								} else {
									tsTempName = "N";
								}
								break;
							case HSSFCell.CELL_TYPE_ERROR:
								tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
								break;
							default:
								break;
							}
						}
						arr_data[zz] = tsTempName;						
					}
					
					up_data = new UploadData();
					up_data.setArr_data(arr_data);
					tmp_count++;
					if(tmp_count <= 15){
						tmp_list.add(up_data);
					}
					arr_list.add(up_data);
					
				}
			}
			
		} catch (Exception e1) {
			err_msg = e1.toString();
			System.out.println("err_msg:" + err_msg);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {
			}
		}

		return err_msg;

	}

	/**
	 * In the file stage, a null from getErrorMessage means the file was parsed; the dialog then
	 * fills the table and combos, shows the preview rows, relabels OK as save and swaps to the
	 * mapping stage. In the mapping stage the same button saves and uploads. Any message is shown
	 * in a modal box and nothing else changes.
	 */
	private void okButtonPressed() {

		String err_msg = getErrorMessage();
		if (err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					"오류", err_msg);
			return;
		} 

		if (upload_blan) {
			saveUploadData();
		} else {
			// updataTable must run before setInput, because it installs the viewer's columns and
			// its content and label providers.
			updataTable();
			all_viewer.setInput(tmp_list.toArray());
			upload_blan = true;

			ok_button.setText("    저장(&S)    ");
			stack_layout.topControl = batch_comp;
			
			try { 
				main_comp.layout();
			} catch (Exception e) {
				System.out.println("CallLogDialog 6 e3:" + e);
			}

		}

	}

	/**
	 * Turns each data row into an office_info element of a local XML file and then uploads that
	 * file. It reads arr_list from just after the title row and finds each mapped column through
	 * its combo. Values are normalized and checked per field. The first bad row stops the loop and
	 * gives a message instead of an upload.
	 */
	private void saveUploadData() {

		String err_msg = null;

		boolean name_check_blan = btn_guest_dup_check.getSelection();
		boolean phone_check_blan = btn_phone_dup_check.getSelection();
		
		ArrayList<String> name_list = new ArrayList<String>();
		ArrayList<String> phone_list = new ArrayList<String>();
		
		int line_size = arr_list.size();
		// Rows up to and including the title row are skipped. Example: title row 2 is index 1, so
		// skip_cnt is 2 and the data starts at arr_list[2].
		int skip_cnt = title_combo.getSelectionIndex() + 1;

		// 사용데이타 체크
		String col_name = "";
		
		int[] arr_num = new int[arr_combo.length];
		String[] arr_name = new String[arr_combo.length];
		String[] arr_type = new String[arr_combo.length];
		
		ColumnInfo one_column = null;
		
		for (int zz = 0; arr_combo != null && zz < arr_combo.length; zz++) {
			
			// Subtracting 1 undoes the placeholder: -1 means unmapped, and that field is skipped
			// in every row.
			arr_num[zz] = arr_combo[zz].getSelectionIndex()-1;
			
			arr_name[zz] = (String)arr_combo[zz].getData();
			
			one_column = column_group.getColumn(arr_name[zz]);
			if(one_column != null){
				// Ids with no definition in column_group get an empty type and are written as
				// plain text.
				arr_type[zz] = one_column.getColumn_type();	
			} else { 
				arr_type[zz] = "";
			}
			System.out.println("arr_name[" + zz+"]" + arr_name[zz]);
		}

		String file_path;
		String file_name;
		// The file goes under the user profile directory, or under the working directory when
		// USERPROFILE is unset or empty. The tmp folder is created if needed, and any earlier
		// upload.xml is deleted first.
		String user_path = System.getenv("USERPROFILE");
		if (user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}

		file_path = user_path + "/" + DEFINE.PROGRAM_NAME + "/tmp";
		File ff_dir = new File(file_path);

		if (!ff_dir.exists()) {
			ff_dir.mkdirs();
		}

		file_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/tmp/upload.xml";

		File ff = new File(file_name);
		if (ff.exists()) {
			ff.delete();
		}

		int load_cnt = 0;

		FileOutputStream fos = null;

		StringBuffer use_sb = new StringBuffer();
		
		StringBuffer rtn_sb = new StringBuffer();

		try {
			fos = new FileOutputStream(file_name);

			// The declaration and the opening root tag are written before the rows and the closing
			// tag after the loop, so the file stays one req_data document.
			rtn_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			rtn_sb.append("<req_data>\n");
			fos.write(rtn_sb.toString().getBytes()); 

			boolean w_blan = true;
			
			String[] arr_data = null;
			
			String tmp_data="";
			long tmp_long=0;
			int tmp_num=0;
			
			boolean use_blan=false;
			
			// w_blan turns false on the first validation error, and the row loop ends after that
			// row.
			for (int zz = skip_cnt; w_blan && zz < line_size; zz++) {
				
				load_cnt++;
				rtn_sb.setLength(0);
				rtn_sb.append("<office_info>\n"); 
				
				for(int mm=0; mm < arr_num.length; mm++) {
					
					arr_data = arr_list.get(zz).getArr_data();
					
					if(arr_num[mm] < 0) continue;
					
					// use_sb records the mapped field ids, each prefixed with a comma, from the
					// first row only; use_blan turns true after that row. The result becomes the
					// use_data form field.
					if (!use_blan) { 
						use_sb.append(",").append(arr_name[mm]);
						
						System.out.println("use:"+arr_name[mm]);
					}
					
					tmp_data = arr_data[arr_num[mm]];  
					
					// The note field keeps its full text, line breaks included; every other field
					// is cut at its first newline and then trimmed.
					if("guest_note".equals(arr_name[mm])) {
						rtn_sb.append("\t<guest_note>").append(escapeXml(tmp_data)).append("</guest_note>\n"); 
						continue;
					} 
					
					tmp_num = tmp_data.indexOf("\n"); 
					if(tmp_num >= 0){
						tmp_data = tmp_data.substring(0, tmp_num).trim();
					}
					
					
					// A name is required in every row. With the checkbox set, a repeated name
					// stops the save. The message reports zz, the arr_list index, which also
					// counts the skipped rows.
					if("guest_name".equals(arr_name[mm])) {
						if(!"".equals(tmp_data)){
							if(name_check_blan) {
								if(name_list.contains(tmp_data)){
									err_msg = "이름 중복 " + zz + "열 ["+arr_data[arr_num[mm]]+"]";
									w_blan = false;
									break;		
								}
							
								name_list.add(tmp_data);
							}
							
							rtn_sb.append("\t<guest_name>").append(escapeXml(tmp_data)).append("</guest_name>\n"); 
						} else {
							err_msg = "이름 누락 " + zz + "열 "; 
							w_blan = false; 
							break;
						}
					} else if("phone_num".equals(arr_name[mm])) {
						
						// Text from the first "(" and then from the first "," onward is dropped
						// when that character is not the first one, and
						// StrUtil.trimNumberFromString is applied after that.
						tmp_num = tmp_data.indexOf("(");
						if(tmp_num > 0){
							tmp_data = tmp_data.substring(0, tmp_num);
						} 
						
						tmp_num = tmp_data.indexOf(",");
						if(tmp_num > 0){
							tmp_data = tmp_data.substring(0, tmp_num);
						} 
						
						tmp_data = StrUtil.trimNumberFromString(tmp_data);
						
						// One list serves both phone and mobile, so with the checkbox set, a
						// number already seen in either column stops the save; empty numbers are
						// never checked.
						if(!"".equals(tmp_data) && phone_check_blan) {
							if(phone_list.contains(tmp_data)){
								err_msg = "번호 중복 " + zz + "열 ["+tmp_data+"]";
								w_blan = false;
								break;		
							}
						
							phone_list.add(tmp_data);
						}
						
						rtn_sb.append("\t<phone_num>").append(escapeXml(tmp_data)).append("</phone_num>\n"); 
						
					} else if("mobile_num".equals(arr_name[mm])) {
						
						tmp_num = tmp_data.indexOf("(");
						if(tmp_num > 0){
							tmp_data = tmp_data.substring(0, tmp_num);
						} 
						
						tmp_num = tmp_data.indexOf(",");
						if(tmp_num > 0){
							tmp_data = tmp_data.substring(0, tmp_num);
						} 
						
						tmp_data = StrUtil.trimNumberFromString(tmp_data);
						
						if(!"".equals(tmp_data) && phone_check_blan) {
							if(phone_list.contains(tmp_data)){
								err_msg = "번호 중복 " + zz + "열 ["+tmp_data+"]";
								w_blan = false;
								break;		
							}
						
							phone_list.add(tmp_data);
						}
						
						rtn_sb.append("\t<mobile_num>").append(escapeXml(tmp_data)).append("</mobile_num>\n"); 
						
					} else if("birth_day".equals(col_name)) {
						tmp_data = StrUtil.trimNumberFromString(tmp_data);
						if("".equals(tmp_data) || tmp_data.length() == 6) {
							rtn_sb.append("\t<birth_day>").append(escapeXml(tmp_data)).append("</birth_day>\n"); 
						} else { 
							err_msg = "생년월일 형식 맞지않음 " + zz + "열 ["+tmp_data+"]";
							w_blan = false;
							break;
						} 
					} else {
						
						// For numeric fields, empty or "0" pass unchanged; anything else must
						// parse through StrUtil.getNumberFromString to a value above zero and is
						// rewritten as that number, otherwise the save stops.
						if("number".equals(arr_type[mm])) { /// 수자타입
							if("".equals(tmp_data) || "0".equals(tmp_data)) {
								
							} else {
								tmp_long = StrUtil.getNumberFromString(tmp_data);
								if(tmp_long > 0){
									tmp_data= "" + tmp_long;
								} else { 
									err_msg = "수자 형식 맞지않음 " + zz + "열 ["+tmp_data+"]";
									w_blan = false;
									break;
								}
							}
							rtn_sb.append("\t<").append(arr_name[mm]).append(">").append(escapeXml(tmp_data)).append("</"+arr_name[mm]+">\n"); 
						} else if("day".equals(arr_type[mm])) { // 날자타입
							// A date field is refused only when its text is exactly ten characters
							// long and fails the yyyy-MM-dd check; empty text and other lengths
							// pass as they are.
							if("".equals(tmp_data) || tmp_data.length()!=10 || CalUtil.isValidDate(tmp_data, "yyyy-MM-dd")) {
								rtn_sb.append("\t<").append(arr_name[mm]).append(">").append(escapeXml(tmp_data)).append("</"+arr_name[mm]+">\n"); 
							} else {
								err_msg = "날짜 형식 맞지않음 " + zz + "열 ["+tmp_data+"]";
								w_blan = false;
								break;
							}
						} else {
							rtn_sb.append("\t<").append(arr_name[mm]).append(">").append(escapeXml(tmp_data)).append("</"+arr_name[mm]+">\n"); 
						}
					}
				}
				
				
				use_blan = true;
				
				// After an error break the partial row is still closed and written, but no upload
				// follows.
				rtn_sb.append("</office_info>\n"); 
				
				// Row elements are encoded as UTF-8, matching the encoding declared in the header.
				fos.write(rtn_sb.toString().getBytes("UTF-8"));
			} 

			rtn_sb.setLength(0);
			rtn_sb.append("</req_data>\n");
			fos.write(rtn_sb.toString().getBytes());
			
			fos.close();

		} catch (Exception e2) {
			System.out.println("e2:" + e2);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
			}

		}
		
		System.out.println("load_cnt:" + load_cnt);
		
		// A validation error shows a message box and leaves the buttons enabled, so the mapping
		// can be changed and saved again.
		if(err_msg != null) {
			alertMessage(err_msg);
		} else { 
			// 파일 올리기
			buttonEnabled(false); 
			insertOfficeInfo(file_name, use_sb.toString());
		}

	}

	/**
	 * Posts the XML file as multipart/form-data to the server's batch page. Text parts for
	 * req_mode, the two category names and the mapped field list go before the file part. Success
	 * is judged only by the reply containing "OK"; the opener is then refreshed and the dialog
	 * closed.
	 */
	private void insertOfficeInfo(String file_name, String use_data) {
		
		// Drops the comma that use_sb puts before the first id.
		if(use_data.startsWith(",")){
			use_data = use_data.substring(1);
		}
		
		System.out.println("upload:" + file_name);
		// The boundary is the path length followed by the current milliseconds, digits only; it
		// must match both the Content-Type header set below and the tail.
		String boundary = file_name.length() + String.valueOf(System.currentTimeMillis());
 
		String key_name = "";
		String value_name = "";

		StringBuffer postDataBuilder = new StringBuffer();

		key_name = "req_mode";
		value_name = "insert";
		postDataBuilder.append("--"+ boundary + "\r\n");
		postDataBuilder.append("Content-Disposition: form-data; name=\""+ key_name+"\"\r\n\r\n" + value_name);
		postDataBuilder.append("\r\n");
		
		key_name = "cate_01";
		value_name = cate_info.getCate_01();
		postDataBuilder.append("--"+ boundary + "\r\n");
		postDataBuilder.append("Content-Disposition: form-data; name=\""+ key_name+"\"\r\n\r\n" + value_name);
		postDataBuilder.append("\r\n");

		key_name = "cate_02";
		value_name = cate_info.getCate_02();
		postDataBuilder.append("--"+ boundary + "\r\n");
		postDataBuilder.append("Content-Disposition: form-data; name=\""+ key_name+"\"\r\n\r\n" + value_name);
		postDataBuilder.append("\r\n");
		
		key_name = "use_data";
		value_name = use_data;
		postDataBuilder.append("--"+ boundary + "\r\n");
		postDataBuilder.append("Content-Disposition: form-data; name=\""+ key_name+"\"\r\n\r\n" + value_name);
		postDataBuilder.append("\r\n");
		
		key_name = "upload";

		postDataBuilder.append("--"+boundary+"\r\n");
		// The file part's filename comes from the clock, and no Content-Type is sent for this
		// part.
		postDataBuilder.append("Content-Disposition: form-data; name=\""+key_name+"\"; filename=\""+System.currentTimeMillis()+".xml"+"\""+ "\r\n");
		postDataBuilder.append("\r\n");

		String tail = "\r\n" + "--" + boundary + "--" + "\r\n";

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_batch_tr.jsp";

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		BufferedOutputStream bos = null;
		int len = 8192;
		byte[] buf = null;

		File ff = new File(file_name);
		int file_len = (int) ff.length();
		FileInputStream fis = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// Allows up to five minutes for the reply and five seconds to connect.
			conn.setReadTimeout(5 * 60 * 1000);
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty( "Content-Type", "multipart/form-data;boundary=" + boundary);
			conn.connect();

			bos = new BufferedOutputStream(conn.getOutputStream());
			bos.write(postDataBuilder.toString().getBytes());

			int bufferSize = 4096;
			// The file is sent in 4096-byte chunks plus a remainder. Example: 10000 bytes gives 2
			// full chunks (8192 bytes) and a remain of 1808.
			int gain = file_len / bufferSize;
			int remain = file_len % bufferSize;
			int zz = 0;

			System.out.println("file_len:" + file_len + " name:" + file_name);

			fis = new FileInputStream(file_name);
			byte[] buffer15 = new byte[bufferSize];
			for (zz = 0; zz < gain; zz++) {

				fis.read(buffer15, 0, buffer15.length);
				bos.write(buffer15, 0, buffer15.length);

			}

			if (remain > 0) {
				buffer15 = new byte[remain];
				fis.read(buffer15, 0, buffer15.length);
				bos.write(buffer15, 0, buffer15.length);
			}
			
			fis.close();

			bos.write(tail.getBytes());
			bos.flush();
			bos.close();

			// getResponseCode makes the request complete before the reply stream is opened.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());

			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;

			boolean w_blan = true;

			// Reads the whole reply in 8192-byte buffers until end of stream and then decodes it
			// as UTF-8.
			while (w_blan) {

				buf = new byte[len];

				cur_num = bis.read(buf);

				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			// On any failure rtn_data stays "", which the check below treats as a failed upload.
			System.out.println("e1:" + e1);
		} finally {

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {
			}

			try {
				if (bis != null) {
					bis.close();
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

		System.out.println("guest_batch_tr.jsp:" + rtn_data);
		// Both buttons are enabled again, so a failed upload can be retried.
		buttonEnabled(true);
		if (rtn_data == null || rtn_data.indexOf("OK") < 0) {
			alertMessage("업로드실패");
		}
		// On success the confirmation box is queued, the opener reloads with "upload" and the
		// dialog shell closes; an error in those steps is only printed.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {

			alertDialog("저장하였습니다.");

			try {

				opener.refreshData("upload");
				
				popup_shell.close();

			} catch (Exception e1) {
				System.out.println("batch upload e1:" + e1);
			}

		}

	}

	/**
	 * Closes whichever shell is active, which is this dialog when its own button is clicked.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Right-aligns the two buttons: close sits 20 pixels from the right edge and 10 from the
	 * bottom, and OK, 90 pixels wide, sits 10 pixels to its left. The & marks give the Alt+C and
	 * Alt+S mnemonics.
	 */
	private void createButtonPanel(Composite parent) {

		parent.setLayout(new FormLayout());

		cancel_button = new Button(parent, SWT.PUSH);
		ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("  업로드(&S)  ");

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
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		ok_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});

	}

	/**
	 * Registers a descriptor the first time a path is asked for, resolved relative to this class;
	 * the registry then creates the image and returns the same instance for later calls with that
	 * path.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	/**
	 * Replaces the five XML special characters with entities so field text can sit inside element
	 * content, and passes null through as null. Example: a&b becomes a&amp;b.
	 */
	private String escapeXml(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int zz = 0; zz < str.length(); zz++) {
			char ch = str.charAt(zz);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(ch);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * True when the string holds at least one ASCII digit; null or empty input gives false.
	 */
	private boolean isExistsNumber(String str) {
		boolean blan = false;

		if (str != null && str.length() > 0) {
			char[] arr_char = str.toCharArray();

			for (int zz = 0; zz < arr_char.length; zz++) {
				if ((arr_char[zz] >= '0') && (arr_char[zz] <= '9')) {
					blan = true;
					break;
				}

			}

		}

		return blan;

	}

	/**
	 * Can be called off the UI thread: the update is queued with asyncExec and applied only if the
	 * bar still exists, and the value goes straight to setSelection.
	 */
	public void displayProgressBar(final int percent) {
		
		System.out.println("displayProgressBar percent:"+percent);

		try {

			Display tmp_display = popup_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							
							System.out.println("displayProgressBar run:"+percent);
							if (progress_bar != null && !progress_bar.isDisposed()) {
								System.out.println("displayProgressBar run2:"+percent);
								progress_bar.setSelection(percent);
							}
							

						} catch (Exception e2) {
						}
					}
				});
			}

		} catch (Exception e2) {
			System.out.println("displayProgressBar:" + e2);
		}

	}

	/**
	 * Timer task that reports cur_count as a whole-number percentage of total_count; total_count
	 * must be non-zero, or the division throws. Example: 30 of 120 gives 25.
	 */
	class ProgressJob extends TimerTask {
		public ProgressJob(int base_num, int percents) {

		}

		@Override
		public void run() {

			int percent = 0;

			percent = cur_count * 100 / total_count;

			displayProgressBar(percent);

		}

	}

	/**
	 * Queued on the UI thread, so it can be called from any thread. Disabling covers both buttons,
	 * and enabling covers both as well.
	 */
	private void buttonEnabled(final boolean blan) {
		
		try {

			Display tmp_display = popup_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// An error from a disposed button is printed instead of thrown.
						try {
							
							if(blan){
								ok_button.setEnabled(true);
								cancel_button.setEnabled(true); 
							}else{
								ok_button.setEnabled(false);
								cancel_button.setEnabled(false);
							}

						} catch (Exception e1) {
							System.out.println("e1:"+e1);
							
						}
					}
				});
			}

		} catch (Exception e2) {
		}
		
	}

	/**
	 * Queues a small tool-style window that shows the message, placed so a 200 by 80 box sits
	 * centred on the primary monitor and raised 20 pixels. Example: a 1920 by 1080 monitor gives
	 * the location (860, 480). Does nothing for a null message or a disposed dialog shell.
	 */
	public void alertDialog(String err_msg) {
		try {

			if (err_msg != null && popup_shell  !=null && !popup_shell.isDisposed()) {

				Display tmp_display = popup_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								// The shell has no parent shell, so it is not disposed when
								// popup_shell closes right after a successful upload.
								Shell alert_shell = new Shell((Display) null,
										SWT.TOOL);

								int width = 200;
								int height = 80;

								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor()
										.getBounds();
								alert_shell.setLocation((rec.width - width) / 2,
										(rec.height - height) / 2 - 20);

								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);

								alert_shell.open();
								

							} catch (Exception e1) {
								
							}
						}
					});
				}

			}

		} catch (Exception e2) {
		}
	}
	
	/**
	 * Queues a modal information box on whichever shell is active when it runs; a null message is
	 * ignored.
	 */
	public void alertMessage(String err_msg) {
		try {

			if (err_msg != null) {
				
				Display tmp_display = popup_shell.getDisplay(); 
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() { 
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg); 
						}
					}); 
				}

			}

		} catch (Exception e2) {
		}
	}
	

}
