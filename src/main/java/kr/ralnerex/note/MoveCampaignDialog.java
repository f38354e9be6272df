/*
 * An SWT dialog for moving campaign entries into another category. The user ticks members and
 * campaign statuses and sees the summed entry count for that choice. The user then picks a target
 * node in a category tree and confirms, which posts the choice to a server. The constructor only
 * stores its inputs, and createPartControl must be given the Shell before anything else runs,
 * because it creates every widget field the handlers read. Checkbox changes recount through
 * checkCount. The OK button runs getErrorMessage, builds the form body, sends it, and then either
 * reports the server's error or closes the dialog and asks the opener to refresh.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class MoveCampaignDialog {

	/**
	 * Created in createMainPanel and disposed by the shell's dispose listener, together with the
	 * image registry.
	 */
	private FormToolkit toolkit;

	private ScrolledForm form;

	/**
	 * Caller that supplies the code table and the logged-in member's admin level, and that is told
	 * to refresh "table" after a successful move.
	 */
	private IOpenerRefresh opener;
	
	/**
	 * Category the entries currently belong to; when null the read-only field shows the top-level
	 * label, and its cate name is sent as cate_name.
	 */
	private CategoryInfo cate_info;
	
	private Shell category_shell;

	/**
	 * Caches images by resource path for getImage and getLoadImage, so each icon is loaded once;
	 * disposing the registry frees them all when the shell closes.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	private Text txt_man;
	
	/**
	 * Target category, set only by the tree listener to a node whose isChild() is false; it stays
	 * null until such a node is picked, which getErrorMessage rejects.
	 */
	private CategoryInfo cur_cate;
	
	private Text txt_cate_name;

	private TableViewer all_viewer;

	/**
	 * Tree input; its own node is not shown, only its children and their descendants.
	 */
	private CategoryInfo root_info;

	private TreeViewer tree_viewer;

	private Button btn_all_member;

	private Group member_group;
	
	private Button btn_all_status;
	
	private Group status_group;

	/**
	 * Per-member status counts; its order sets the order of the member checkboxes and the fallback
	 * sum in checkCount.
	 */
	private ArrayList<CheckCampaign> arr_list;
	
	/**
	 * Maps each member checkbox label to its CheckCampaign, so checkCount can find counts from a
	 * ticked button's text; with duplicate names the later entry replaces the earlier one.
	 */
	private Hashtable<String,CheckCampaign> arr_hash;

	private Text txt_count;

	/**
	 * Status labels; position i matches button data "i" and index i of each member's
	 * getCamp_status() array.
	 */
	private String arr_status[];

	/**
	 * Only stores references; nothing is built until createPartControl runs.
	 */
	public MoveCampaignDialog(IOpenerRefresh opener, CategoryInfo cate_info, CategoryInfo root_info, ArrayList<CheckCampaign> arr_list) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.root_info = root_info;
		this.arr_list = arr_list;
		this.arr_hash = new Hashtable<String,CheckCampaign>();
	}
	
	/**
	 * Create contents of the window
	 * 
	 * @param parent_comp
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell)parent_comp).setImage(this.getImage("icon/icon.png"));
		((Shell)parent_comp).setText("분류변경");
		
		// The shell is kept so alerts and the result handler can reach its display.
		this.category_shell = (Shell)parent_comp;
		this.category_shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The toolkit may still be null if the window closes before createMainPanel has
				// run.
				if (toolkit != null) {
					toolkit.dispose();
				}
				imageRegistry.dispose();
			}
		});

		GridData grid_data = null; 
		Composite main_panel = null;
		Composite line_panel = null;
		Composite button_panel = null;
		
		// Zero margins and spacing let the three stacked rows meet the shell edges.
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		parent_comp.setLayout(layout);

		main_panel = new Composite(parent_comp, SWT.NONE);
		line_panel = new Composite(parent_comp, SWT.NONE);
		button_panel = new Composite(parent_comp, SWT.NONE);

		grid_data = new GridData(GridData.FILL_BOTH);
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);

		// The 1 px row with a dark gray background acts as a separator, the button row is fixed at
		// 45 px, and the main panel takes the remaining height through FILL_BOTH.
		line_gd.heightHint = 1;
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(grid_data);
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		this.createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		this.createButtonPanel(button_panel);
		
	}
	
	/**
	 * 작업판 화면을 작성한다.
	 * 
	 * @param composite 메인 프레임
	 */
	private void createMainPanel(Composite composite) {
		
		Composite main_comp = null;

		GridData grid_data;

		// 메인 그리드 그리기
		composite.setLayout(new FillLayout());
		// The toolkit is bound to this display and builds the scrolled form that hosts the whole
		// body.
		this.toolkit = new FormToolkit(composite.getDisplay());
		

		this.form = this.toolkit.createScrolledForm(composite);
		this.toolkit.decorateFormHeading(this.form.getForm());

		this.toolkit.decorateFormHeading(this.form.getForm());
		this.form.getBody().setLayout(new GridLayout());

		// 그리드 배경
		TableUtil.colorWhiteGray(this.form.getBody());

		// 메인 컴포지트
		main_comp = this.toolkit.createComposite(this.form.getBody());
		grid_data = new GridData(GridData.FILL_BOTH);
		main_comp.setLayoutData(grid_data);
		TableUtil.colorWhiteGray(main_comp);

		this.displayMain(main_comp);
		
	}

	/**
	 * 메인 패널의 내용을 작성한다.
	 * 
	 * @param composite
	 */
	private void displayMain(Composite composite) {

		Composite one_panel = null;
		GridLayout one_layout = null;
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());

		Button one_btn = null; 
		
		// 현재 캠페인
		CLabel dummy_label = null;
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("현재 캠페인: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		// Label shown when no current category was given.
		String cate_name = "최상위 카테고리";
		if (this.cate_info != null) {
			cate_name = this.cate_info.getCate_01(); 
		}
		
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Display only; the user cannot change the source category here.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		// 상담원 선택
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("상담원 선택");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		// Ticking it copies its state to every member checkbox and recounts.
		btn_all_member = new Button(one_panel, SWT.CHECK);
		btn_all_member.setText("전체");
		TableUtil.colorWhiteGray(btn_all_member);
		btn_all_member.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allMemberButtonPressed();
			}
		});
		
		// 상담원 목록을 출력한다.
		member_group = new Group(one_panel, SWT.NONE);
		GridData gd_grp = new GridData(GridData.FILL_BOTH);
		gd_grp.horizontalSpan = 3;
		member_group.setLayout(new RowLayout());
		member_group.setLayoutData(gd_grp);
		TableUtil.colorWhiteGray(member_group);
		
		// Each member becomes one checkbox whose text is also its arr_hash key, so the label and
		// the key must stay identical for checkCount and okButtonPressed to work.
		CheckCampaign arr_check[]  = new CheckCampaign[this.arr_list.size()];
		this.arr_list.toArray(arr_check);
		for (int zz=0;zz<arr_check.length;zz++){
			
			System.out.println("arr_hash:" + arr_check[zz].getMember_name() + ":" + arr_check[zz]);
			arr_hash.put(arr_check[zz].getMember_name(), arr_check[zz]);
			
			one_btn = new Button(member_group, SWT.CHECK); 
			one_btn.setText(arr_check[zz].getMember_name());
			TableUtil.colorWhiteGray(one_btn);
			one_btn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					checkCount();
				}
			});
			
		}
		// Packing sizes the group to fit its RowLayout of checkboxes.
		member_group.pack();

		// 상태값 표시한다.
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("상태 선택");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_all_status = new Button(one_panel, SWT.CHECK);
		btn_all_status.setText("전체");
		TableUtil.colorWhiteGray(btn_all_status);
		btn_all_status.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				allStatusButtonPressed();
			}
		});
		
		// 상태 목록을 출력한다.
		status_group = new Group(one_panel, SWT.NONE);
		gd_grp = new GridData(GridData.FILL_BOTH);
		gd_grp.horizontalSpan = 3;
		status_group.setLayout(new RowLayout());
		status_group.setLayoutData(gd_grp);
		TableUtil.colorWhiteGray(status_group);

		String camp_status = "";
		// Status labels come from the "camp_status" code entry as a comma-separated value; a
		// missing entry passes an empty string to tokenFilter, and the loop below tolerates a null
		// result.
		CodeInfo camp_status_code = this.opener.getNoteMain().code_hash.get("camp_status");
		if (camp_status_code != null) {
			camp_status = camp_status_code.getCode_value();
		}
		this.arr_status = StrUtil.tokenFilter(camp_status, ",");
		
		// Each button stores its position as a string. If the code value splits into three labels,
		// the buttons carry "0", "1" and "2", and ticking the second adds getCamp_status()[1] of
		// each counted member.
		for (int zz=0;this.arr_status != null && zz<this.arr_status.length;zz++){
			one_btn = new Button(status_group, SWT.CHECK); 
			one_btn.setText(this.arr_status[zz]);
			one_btn.setData(zz+"");
			TableUtil.colorWhiteGray(one_btn);
			one_btn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					checkCount();
				}
			});
		}
		status_group.pack();
		
		// 체크된 목록수
		gd_title = new GridData();
		gd_title.widthHint = 110;
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("선택된 목록수: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Holds the formatted count; getErrorMessage parses the number back out of this text, so
		// it is the only record of the current total.
		txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		txt_count.setText("");
		
		// 선택된 분류를 출력한다.
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		dummy_label.setText("선택된 분류: ");
		gd_title = new GridData();
		gd_title.widthHint = 110;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Filled by the tree selection listener; getErrorMessage treats a blank value as no
		// category chosen.
		txt_cate_name = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_cate_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_cate_name.setEditable(false);
		txt_cate_name.setEnabled(false);
		
		//--------- 분류 트리 영역
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		this.createDefaultTable(one_panel);
		
	}

	/**
	 * 상태 전체선택 버튼을 눌렀다.
	 */
	private void allStatusButtonPressed() {
		// setSelection does not fire selection events, so every status box is set directly and the
		// count is redone once at the end.
		boolean checked = this.btn_all_status.getSelection();
		Control arr_ctrl[] = this.status_group.getChildren();
		Button one_btn = null;
		for (int zz=0;arr_ctrl != null && zz<arr_ctrl.length;zz++){
			if (arr_ctrl[zz] instanceof Button) {
				one_btn = (Button)arr_ctrl[zz];
				one_btn.setSelection(checked);
			}
		}
		
		this.checkCount();
	}
	
	/**
	 * 상담원 전체선택 버튼을 눌렀다.
	 */
	private void allMemberButtonPressed() {
		// Same pattern as for statuses: push the "all" state to each member box, then recount.
		boolean checked = this.btn_all_member.getSelection();
		Control arr_ctrl[] = this.member_group.getChildren();
		Button one_btn = null;
		for (int zz=0;arr_ctrl != null && zz<arr_ctrl.length;zz++){
			if (arr_ctrl[zz] instanceof Button) {
				one_btn = (Button)arr_ctrl[zz];
				one_btn.setSelection(checked);
			}
		}
		
		this.checkCount();
	}
	
	/**
	 * 전체 선택숫자를 구한다.
	 */
	private void checkCount() {
		// The sum for each ticked member covers only the ticked statuses. For example, with counts
		// X=[3,5] and Y=[2,4] and only the second status ticked, ticking X alone gives 5 and
		// ticking no member gives 5+4=9. With no status ticked the total is 0.
		int count = 0;
		Button one_btn = null;
		CheckCampaign one_data = null;
		Control arr_ctrl[] = null;
		Control arr_status[] = null;
		Button status_btn = null;
		
		// Records whether any member is ticked; if none is, all members in arr_list are counted
		// instead.
		boolean  member_blan = false;
		
		// 체크된 상담원을 찾아서 해당되는 데이터로 카운트한다.
		arr_ctrl = this.member_group.getChildren();
		for (int zz=0;arr_ctrl != null && zz<arr_ctrl.length;zz++){
			if (arr_ctrl[zz] instanceof Button) {
				one_btn = (Button)arr_ctrl[zz];
				
				if (one_btn.getSelection()) {
					
					member_blan = true;
					
					System.out.println("one_btn:" + one_btn.getText());
					
					// Counts are found by the checkbox text, which displayMain used as the hash
					// key.
					one_data = this.arr_hash.get(one_btn.getText());
					
					// 선택된 상태별 건수를 더한다.
					arr_status = this.status_group.getChildren();
					for (int mm = 0; arr_status != null && mm < arr_status.length; mm++) {
						if (arr_status[mm] instanceof Button) {
							status_btn = (Button)arr_status[mm];
							if (status_btn.getSelection()) {
								
								System.out.println("getSelection:" + status_btn.getText());
								
								// If the stored index fails to parse, tmp_num stays 0 and the
								// first status count is used.
								String tmp_data = (String)status_btn.getData();
								int tmp_num = 0;
								try {
									tmp_num = Integer.parseInt(tmp_data);
								} catch (Exception e) { }
								
								// A status index beyond a member's count array adds nothing for
								// that member.
								if (tmp_num < one_data.getCamp_status().length) {
									
									System.out.println("0000one_data.getCamp_status()[tmp_num]:" 
											+ one_data.getCamp_status()[tmp_num]);
									
									count += one_data.getCamp_status()[tmp_num];
								}
							} else {
								System.out.println("getSelection false:" + status_btn.getText());
							}
						}
					}
				}
			}
		}
		
		// 선택 상담원이 없으면 전체 목록수를 읽는다.
		if (!member_blan) {
			
			// Fallback pass that sums the ticked statuses across every member in arr_list.
			CheckCampaign arr_check[]  = new CheckCampaign[this.arr_list.size()];
			this.arr_list.toArray(arr_check);
			for (int zz=0;zz<arr_check.length;zz++){
				
				one_data = arr_check[zz];

				// 선택된 상태별 건수를 더한다.
				arr_status = this.status_group.getChildren();
				for (int mm = 0; arr_status != null && mm < arr_status.length; mm++) {
					if (arr_status[mm] instanceof Button) {
						status_btn = (Button)arr_status[mm];
						if (status_btn.getSelection()) {
							String tmp_data = (String)status_btn.getData();
							int tmp_num = 0;
							try {
								tmp_num = Integer.parseInt(tmp_data);
							} catch (Exception e) { }
							
							if (tmp_num < one_data.getCamp_status().length) {
								count += one_data.getCamp_status()[tmp_num];
							}
						}
					}
				}
			}
		}
		
		
		// The total is formatted by StrUtil.getWonDot with a unit suffix; getErrorMessage later
		// extracts the number from this text.
		this.txt_count.setText(StrUtil.getWonDot(count) + " 건");
	}
	
	private void createDefaultTable(Composite up_panel) {
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		// The tree shows CategoryInfo nodes through the inner content and label providers.
		this.tree_viewer = new TreeViewer(up_panel);
		this.tree_viewer.getTree().setLayoutData(gd_tree);
		this.tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		this.tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		TableUtil.colorWhiteGray(this.tree_viewer.getControl());
		
		// Only nodes whose isChild() is false are accepted; choosing any other node leaves
		// cur_cate and the displayed name unchanged. The name is cate_01, with " > " and cate_02
		// appended when cate_02 is not empty, so "A" and "B" show as "A > B".
		this.tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					Object o = selection.getFirstElement();
					if (o instanceof CategoryInfo) {
						CategoryInfo tmp_info = (CategoryInfo)o;
						if (!tmp_info.isChild()) {
							cur_cate = tmp_info;
							
							String cate_name = "최상위 카테고리";
							if (cur_cate != null) {
								cate_name = cur_cate.getCate_01(); 	
								if (!"".equals(cur_cate.getCate_02())) {
									cate_name += (" > " + cur_cate.getCate_02());
								}
							}
							txt_cate_name.setText(cate_name);
						}
					}
				}
			}
		});
		
		// 초기값, 전체 카테고리 텔레 정보를 넣는다.
		this.tree_viewer.setInput(this.root_info);
		this.tree_viewer.expandToLevel(1);

	}

	/**
	 * 입력 에러 내용을 가져온다.
	 * 
	 */
	private String getErrorMessage() {
		
		// Null means the input is valid. The checks run in order and a later failure overwrites an
		// earlier message, so a zero count is reported even when a category problem also exists. A
		// null cur_cate returns at once, before isChild() is called on it.
		String err_msg = null;
		
		// 분류를 선택하도록 한다.
		if ("".equals(this.txt_cate_name.getText().trim())) {
			err_msg = "분류을 선택해 주세요";
		}
		
		if (this.cur_cate == null) {
			err_msg = "분류을 선택해 주세요";
			return err_msg;
		}
		if (this.cur_cate.isChild()) {
			err_msg = "분류을 다시 선택해 주세요";
		}
		
		// 상태를 선택하도록 한다.
		int tmp_count = (int)StrUtil.getNumberFromString(this.txt_count.getText());
		// The number is parsed back from txt_count, so text such as "0 건" rejects the request.
		if (tmp_count < 1) {
			err_msg = "상태 항목을 선택해 주세요";
		}
		
		return err_msg;
	}

	private void okButtonPressed() {
		
		// 1. 입력데이터 확인한다.
		String err_msg = this.getErrorMessage();
		// An input error shows an alert and leaves the dialog open for correction.
		if (err_msg != null) {
			// 입력 에러 경고창을 보여주고 창을 닫지 않는다.
			this.alertMessage(err_msg);
			return;
		}
		
		// 전송할 데이터를 만들어 본다.
		String param = "req_mode=move";
		try {
			param += "&cate_name=" + URLEncoder.encode(this.cate_info.getCate_name(), "UTF-8");
			param += "&cate_01=" + URLEncoder.encode(this.cur_cate.getCate_01(), "UTF-8");
			param += "&cate_02=" + URLEncoder.encode(this.cur_cate.getCate_02(), "UTF-8");
		} catch (Exception e1) { }
		
		Control arr_ctrl[] = null;
		Button one_btn = null; 
		
		// 상담원
		arr_ctrl = this.member_group.getChildren();
		for (int zz=0;arr_ctrl != null && zz<arr_ctrl.length;zz++){
			if (arr_ctrl[zz] instanceof Button) {
				one_btn = (Button)arr_ctrl[zz];
				if (one_btn.getSelection()) {
					try {
						param += "&member_name=" + URLEncoder.encode(one_btn.getText(), "UTF-8");
					} catch (Exception e1) { }
				}
			}
		}
		
		// 상태 선택
		arr_ctrl = this.status_group.getChildren();
		for (int zz=0;arr_ctrl != null && zz<arr_ctrl.length;zz++){
			if (arr_ctrl[zz] instanceof Button) {
				one_btn = (Button)arr_ctrl[zz];
				if (one_btn.getSelection()) {
					try {
						param += "&camp_status=" + URLEncoder.encode(one_btn.getText(), "UTF-8");
					} catch (Exception e1) { }
				}
			}
		}
		
		// 기능 시작
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/camp_move_clear.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		BufferedWriter bw = null;
		
		ByteArrayOutputStream baos = null;
		byte base_body[] = null;
		int read_num = 0;
		int cur_num = 0; 	
		int len = 8192;
		byte buf[] = null;
		boolean  w_blan = true;
		
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// The connect timeout is 5 s and the read timeout is 10 s; a timeout lands in the
			// catch below with rtn_data still empty.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// The values are already percent-encoded, so the body is ASCII whatever the default
			// charset of this writer is.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			// This waits for the status line. For an error status, getInputStream throws, the
			// catch runs, and the empty rtn_data is handled as a failure.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			// The response is read in 8192-byte chunks into baos until read returns -1, then
			// decoded as UTF-8.
			while(true){
				if (!w_blan) {
					break;
				}
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf,0,cur_num);
			}
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");

			
		}catch(Exception e1){
			
			// Any failure is only printed; the empty response then takes the failure branch below.
			System.out.println("e1:" + e1);
			
		}finally{
			try{if (bis != null){bis.close();}}catch(Exception e1){}
			try{if (baos != null){baos.close();}}catch(Exception e1){}
			try{if (bw != null){bw.close();}}catch(Exception e1){}
		}
		
		// 결과를 처리한다.
		if (rtn_data==null 
				|| rtn_data.indexOf("OK") < 0) {
			
			// 이때는 서버에서 정보를 가져온다.
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			
			// The move counts as successful when the response contains "OK" anywhere. Otherwise
			// the err_msg element is taken from the response and shown, with a default failure
			// text when it is empty.
			try {
				
				final String err_msg_data = rtn_err_msg;

				// The dialog is posted with asyncExec, so it opens after this handler returns on
				// the UI thread.
				Display tmp_display = this.category_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new  Runnable() {
						public void run() {
							String err_msg = "적용실패.";
							if (!"".equals(err_msg_data)) {
								err_msg = err_msg_data;
							}
							
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "적용실패", err_msg);								
						}
					});
				}
				
			} catch (Exception e1) { }
			
		}else{
			
			// On success one queued task alerts, closes the dialog and refreshes the opener's
			// table.
			try {

				Display tmp_display = this.category_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new  Runnable() {
						public void run() {

							try {
							
							String err_msg = "적용하였습니다.";

							// alertDialog queues its own task, so the dialog closes and the
							// refresh is requested before the alert shell is built.
							alertDialog(err_msg);								

							cancelButtonPressed();
							
							opener.refreshData("table");
							
							}catch(Exception e) { }
						}
					});
				}
				
			} catch (Exception e1) { }
			
		}
		
	}

	/**
	 * Closes whichever shell is active, which is this dialog when called from its own buttons or
	 * from the queued success task.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Create contents of the button panel
	 * 
	 * @param parent
	 */
	private void createButtonPanel(Composite parent) {
		
		// The cancel button is anchored 20 px from the right and 10 px from the bottom; the 90 px
		// wide OK button sits 10 px to its left. The &C and &S markers give them keyboard
		// mnemonics.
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
	 * A descriptor is registered on the first request for a path, resolved relative to this class;
	 * the registry then creates and caches the image and disposes it with itself.
	 */
	public Image getImage(String img_name) {
		if (this.imageRegistry.getDescriptor(img_name) == null) {       
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			this.imageRegistry.put(img_name, descriptor);
		}
		
		return this.imageRegistry.get(img_name);
	}

	//경고창을 보여준다.
	public void alertMessage(final String err_msg) {
		// A null message or a disposed shell is ignored; otherwise the notice is queued on the
		// dialog's display.
		try {
			if (err_msg == null 
					|| this.category_shell == null || this.category_shell.isDisposed()) {
				return;
			}
			Display tmp_display = this.category_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new  Runnable() {
					public void run() {
						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);								
					}
				});
			}
			
		} catch (Exception e1) { }
	}
	
	/**
	 * Adapts CategoryInfo to the tree: children come from getChild(), the parent from getMother(),
	 * and top-level elements are the input's children.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object arg0) {
			if (arg0 == null) {
				return null;
			}
			return ((CategoryInfo) arg0).getChild().toArray();
		}

		public Object getParent(Object arg0) {
			if (arg0 == null) {
				return null;
			}
			return ((CategoryInfo) arg0).getMother();
		}

		public boolean hasChildren(Object arg0) {
			// The node must not be null here, unlike in the other methods.
			if (((CategoryInfo) arg0).getChild().size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		public Object[] getElements(Object arg0) {
			if (arg0 == null) {
				return null;
			}
			return ((CategoryInfo) arg0).getChild().toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		}
	}
	
	/**
	 * Icons: nodes whose cate mode equals "캠페인" get sms.gif; other nodes get sms_list.gif when
	 * they have a member name, and file_obj.gif otherwise.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {
		public CategoryTreeLabelProvider() {
		}

		public Image getImage(Object arg0) {
			if (arg0 instanceof CategoryInfo) {
				if ("캠페인".equals(
						((CategoryInfo)arg0).getCate_mode())){
					return getLoadImage("icon/sms.gif");
				} else{
					
					if (!"".equals(((CategoryInfo)arg0).getMember_name())){
						return getLoadImage("icon/sms_list.gif");
					}else{
						return getLoadImage("icon/file_obj.gif");
					}
					
				}
			} else {
				return getLoadImage("icon/file_obj.gif");
			}
		}
		
		public String getText(Object arg0) {
			// Unless the logged-in admin level equals "상담원", a non-empty member name is appended,
			// so node "N" with member "M" reads "N (M )".
			String text = ((CategoryInfo) arg0).getCate_name();
			if (!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
					&& !"".equals(((CategoryInfo) arg0).getMember_name())){
				text += (" (" + ((CategoryInfo) arg0).getMember_name() + " )");
			}
			return text;
		}

		public void addListener(ILabelProviderListener arg0) {
		}

		public void dispose() {
		}

		/**
		 * Returning false means property updates never force a relabel.
		 */
		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}

		public void removeListener(ILabelProviderListener arg0) {
		}

	}
	
	/**
	 * Same lazy lookup as getImage; the label provider uses it.
	 */
	public Image getLoadImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {       
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Builds a separate 200x80 alert shell, centred on the primary monitor and raised 20 px. On a
	 * 1920x1080 monitor it is placed at (860, 480). Nothing is shown for a null message or when
	 * the active shell is disposed.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if (err_msg == null 
					|| Display.getCurrent().getActiveShell().isDisposed()) {
				return;
			}
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new  Runnable() {
					public void run() {
						try {
							Shell alert_shell = new Shell((Display) null, SWT.SINGLE);
							int width = 200;
							int height = 80;
							Rectangle rec = null;
							rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
						
							AlertDialog alert = new AlertDialog(err_msg);
							alert.createPartControl(alert_shell);
							alert_shell.open();
							
						}catch(Exception e1) { }
						
					}
				});
			}
			
		} catch (Exception e1) { }
	}
}
