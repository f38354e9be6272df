/*
 * Shows a dialog where the user picks a target category from a tree and then moves a list of
 * entries into it by posting one form request to a server page. The constructor only stores the
 * opener, the current category, the entry list and the tree root, and createPartControl must then
 * be called with a Shell to build the widgets. Choosing a tree node sets cur_cate and the
 * selected-category field. The OK button validates that choice, sends the request, and on success
 * closes the shell and asks the opener to refresh. getImage and getLoadImage share one registry,
 * so both return the same cached Image for a given path.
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

/**
 * Holds the widgets and data of one dialog instance; the tree selection in cur_cate is the only
 * state that changes after the widgets are built.
 */
public class CategoryCampChangeDialog {
	private FormToolkit toolkit 					= null;
	
	private ScrolledForm form 						= null;
	private IOpenerRefresh opener					= null;
	
	/**
	 * Category the entries come from; null makes displayMain show the all-list label, and its cate
	 * name is sent as camp_cate.
	 */
	private CategoryInfo cate_info 					= null;
	/**
	 * Entries to move; its size fills the count field and each element adds one guest_idx and
	 * camp_idx pair to the request.
	 */
	private ArrayList<OfficeInfo> office_list		= null;
	
	private Shell category_shell 					= null;
	/**
	 * Caches images by resource path; images are created on first get and reused afterwards.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Text txt_man 							= null;

	/**
	 * Target category chosen in the tree; stays null until a node whose isChild() is false is
	 * selected.
	 */
	private CategoryInfo cur_cate					= null;
	private Text txt_cate_name 						= null;
	private TableViewer all_viewer 					= null;
	
	/**
	 * Tree input; only its children are shown as top-level rows, because getElements returns them
	 * instead of the root.
	 */
	private CategoryInfo root_info 					= null;
	private TreeViewer tree_viewer 					= null;
	
	public CategoryCampChangeDialog(IOpenerRefresh opener, CategoryInfo cate_info, ArrayList<OfficeInfo> office_list, CategoryInfo root_info) {
		this.opener				= opener;
		
		this.cate_info 			= cate_info;
		this.office_list 		= office_list;
		
		this.root_info			= root_info;
	}
	
	/**
	 * parent_comp must be a Shell, since it is cast for the icon, the title and the close calls.
	 * The shell is laid out as three stacked rows: a filling main area, a 1-pixel separator and a
	 * 45-pixel button bar.
	 */
	public void createPartControl(Composite parent_comp) {
		//Create Default Icon
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("분류변경후 자료회수");
		
		category_shell = (Shell)parent_comp;
		
		Composite main_panel = null;
		Composite line_panel = null;
		Composite button_panel = null;
		
		// All margins and spacing are zero so the three rows touch each other and the shell edges.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom	= 0;
		top_layout.marginHeight	= 0;
		top_layout.marginLeft	= 0;
		top_layout.marginRight	= 0;
		top_layout.marginTop	= 0;
		top_layout.marginWidth	= 0;
		top_layout.verticalSpacing = 0;
		
		top_layout.numColumns	= 1;
		
		parent_comp.setLayout(top_layout);
		
		main_panel = new Composite(parent_comp, SWT.NONE);
		line_panel = new Composite(parent_comp, SWT.NONE);
		button_panel = new Composite(parent_comp, SWT.NONE);
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(16));
		createButtonPanel(button_panel);
	}
	
	/**
	 * The toolkit is created per dialog and disposed together with its composite, so its resources
	 * live exactly as long as the widgets.
	 */
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(composite.getDisplay());
		composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		
		// The scrolled form body receives the actual content, so the main area can scroll when the
		// dialog is small.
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
	 * Builds a three-column grid in which each row is a dot icon, a 90-pixel label and a read-only
	 * value field, followed by the category tree below it.
	 */
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;

		Label dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("현재 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL); 
		
		// Example: cate_01 "A" with cate_02 "B" shows "A > B", and with an empty cate_02 it shows
		// just "A".
		String cate_name = "전체목록";
		if(cate_info != null) {
			cate_name = cate_info.getCate_01();
			if(!"".equals(cate_info.getCate_02())) {
				cate_name += " > "+cate_info.getCate_02();
			}
		}
		
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// The field is both non-editable and disabled, so it only displays the source category.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록수: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		Text txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(gd_man);
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		// office_list must be non-null here; for 3 entries the field reads "3 개".
		txt_count.setText(office_list.size()+" 개");
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Left empty until a tree selection fills it; getErrorMessage treats blank text as no
		// choice.
		txt_cate_name = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_cate_name.setLayoutData(gd_man);
		txt_cate_name.setEditable(false);
		txt_cate_name.setEnabled(false);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		createDefaultTable(one_panel);
	}
	
	/**
	 * Creates the category tree and wires selection to cur_cate and txt_cate_name.
	 */
	private void createDefaultTable(Composite up_panel) {
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		
		tree_viewer = new TreeViewer(up_panel);
		tree_viewer.getTree().setLayoutData(gd_tree);

		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		TableUtil.colorWhiteGray(tree_viewer.getControl());
		
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if(event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					Object o = selection.getFirstElement();
					
					if(o instanceof CategoryInfo) {
						CategoryInfo tmp_info = (CategoryInfo)o;
						
						// Nodes whose isChild() is true are ignored, so selecting one leaves the
						// previous choice and its label unchanged.
						if(!tmp_info.isChild()) {
							cur_cate = tmp_info;
							
							String cate_name = "최상위 카테고리";
							if(cur_cate != null) {
								cate_name = cur_cate.getCate_01();
								if(!"".equals(cur_cate.getCate_02())) {
									cate_name += " > "+cur_cate.getCate_02();
								}
							}
							txt_cate_name.setText(cate_name);
						}
					}
				}
			}
		});
		
		// The input has to be set after the providers, because the viewer asks them for rows at
		// this point; expandToLevel(1) shows only the top level.
		tree_viewer.setInput(root_info);
		tree_viewer.expandToLevel(1);
	}

	/**
	 * Returns null when the choice is valid and a message otherwise. Blank selection text, a null
	 * cur_cate and a cur_cate whose isChild() is true each produce a message.
	 */
	private String getErrorMessage() {
		String err_msg = null;
		
		if("".equals(txt_cate_name.getText().trim())) {
			err_msg = "분류을 선택해 주세요";
		}
		
		if(cur_cate == null) {
			err_msg = "분류을 선택해 주세요";
			return err_msg;
		}
		
		if(cur_cate.isChild()) {
			err_msg = "분류을 다시 선택해 주세요";
			return err_msg;
		}
		
		return err_msg;
	}
	
	/**
	 * Runs on the thread that handles the button and makes the HTTP call synchronously, so the
	 * dialog can wait up to the 5-second connect and 10-second read timeouts.
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if(err_msg != null) {
			alertMessage(err_msg);
			return;
		}

		OfficeInfo office_info = null;
		// Example with target A/B and two entries:
		// req_mode=move&cate_01_new=A&cate_02_new=B&camp_cate=…&guest_idx=1&camp_idx=7&guest_idx=2&camp_idx=8.
		// The repeated names are paired by their position in the list.
		String param = "req_mode=move";
		
		try {
			param += "&cate_01_new="+URLEncoder.encode(cur_cate.getCate_01(), "UTF-8");
			param += "&cate_02_new="+URLEncoder.encode(cur_cate.getCate_02(), "UTF-8");
			param += "&camp_cate="+URLEncoder.encode(cate_info.getCate_name(), "UTF-8");
		}catch(Exception e) {}
		
		int list_len = office_list.size();
		for(int i=0; i<list_len; i++) {
			office_info = office_list.get(i);
			
			// The index values are appended without URL encoding, unlike the category names above.
			param += "&guest_idx="+office_info.getGuest_idx();
			param += "&camp_idx="+office_info.getCamp_idx();
		}
		
		String req_path = "http://"+ DEFINE.LOGIN_URL+"/CRM/camp_category_change.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int buf_size = 8192;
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
			
			// The body is already percent-encoded ASCII, so the writer's default charset does not
			// alter it.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			// Asking for the status forces the request to complete. For error statuses,
			// getInputStream then throws, and rtn_data stays empty.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;
			
			// Reads 8192-byte chunks until read returns -1 and accumulates them, because the
			// response length is not known in advance.
			while(reading) {
				buf = new byte[buf_size];
				cur_num = bis.read(buf);
				
				if(cur_num < 0) {
					reading = false;
					break;
				}
				
				baos.write(buf, 0, cur_num);
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e) {
			// Any failure in this block leaves rtn_data as an empty string, which leads to the
			// failure branch below.
			System.out.println("e1:"+e);
		}finally {
			try { if(bis != null) bis.close(); }catch(Exception e){}
			try { if(baos != null) baos.close(); }catch(Exception e){}
			try { if(bw != null) bw.close(); }catch(Exception e){}
		}

		// Success is a substring test: any response body containing "OK" counts.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					// The success work is posted with asyncExec, so it runs after the click
					// handler returns.
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "적용하였습니다.";
							// alertDialog posts its own popup again with asyncExec, so the popup
							// appears after the shell below has closed. The opener is refreshed
							// twice, once with an empty key and once with "tree".
							alertDialog(err_msg);
							cancelButtonPressed();

							opener.refreshData("");
							opener.refreshData("tree");
						}
					});
				}
			}catch(Exception e) {}
		}else {
			// The failure message is whatever StrUtil extracts for the err_msg element of the
			// response; an empty result falls back to the generic failure text.
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			
			try {
				final String err_msg_data = rtn_err_msg;
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "적용실패.";
							if(!"".equals(err_msg_data)) {
								err_msg = err_msg_data;
							}
							
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "적용실패", err_msg);
						}
					});
				}
			}catch(Exception e) {}
		}
	}
	
	private void cancelButtonPressed() {
		// Closes this dialog's shell unless it is already disposed.
		if(!category_shell.isDisposed()) {
			category_shell.close();
		}
	}
	
	/**
	 * Uses a FormLayout: Cancel sits 20 px from the right edge and 10 px from the bottom, and OK
	 * is 90 px wide and placed 10 px to the left of Cancel. The & characters in the labels mark
	 * keyboard mnemonics.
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
	 * Registers a descriptor for the path, resolved relative to this class, on the first call;
	 * later calls return the cached Image from imageRegistry.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Does nothing when the message is null or the shell is gone; otherwise it shows an
	 * information box later on the UI thread.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg != null && category_shell != null && !category_shell.isDisposed()) {
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		}catch(Exception e) {}
	}
	
	/**
	 * Navigates CategoryInfo nodes through getChild() and getMother(). Because getElements mirrors
	 * getChildren, the input node itself never appears as a row.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {
	
		@Override
		public Object[] getChildren(Object element) {
			if(element == null) {
				return null;
			}

			return ((CategoryInfo)element).getChild().toArray();
		}
	
		@Override
		public Object getParent(Object element) {
			if(element == null) {
				return null;
			}
			
			return ((CategoryInfo)element).getMother();
		}
	
		@Override
		public boolean hasChildren(Object element) {
			if(((CategoryInfo)element).getChild().size() > 0) {
				return true;
			}
			
			return false;
		}
	
		@Override
		public Object[] getElements(Object element) {
			if(element == null) {
				return null;
			}

			return ((CategoryInfo)element).getChild().toArray();
		}
	
		@Override
		public void dispose() {
		}
	
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	/**
	 * Supplies the icon and text of each category node in the tree.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {
		
		public CategoryTreeLabelProvider() {
		}
	
		@Override
		public Image getImage(Object element) {
			// Icon choice: a node whose cate_mode equals the campaign mode string gets sms.gif;
			// otherwise a node with a non-empty member name gets sms_list.gif; any other node gets
			// file_obj.gif.
			if(element instanceof CategoryInfo) {
				if("캠페인".equals(((CategoryInfo)element).getCate_mode())) {
					return getLoadImage("icon/sms.gif");
				}else if(!"".equals(((CategoryInfo)element).getMember_name())) {
					return getLoadImage("icon/sms_list.gif");
				}else {
					return getLoadImage("icon/file_obj.gif");
				}
			}
			
			return getLoadImage("icon/file_obj.gif");
		}
	
		@Override
		public String getText(Object element) {
			String text = ((CategoryInfo)element).getCate_name();
			
			// The member name is appended in parentheses, as "Name (member )", unless the
			// logged-in member's admin level equals the counsellor level string.
			if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
				if(!"".equals(((CategoryInfo)element).getMember_name())) {
					text += " ("+((CategoryInfo)element).getMember_name()+" )";
				}
			}
			
			return text;
		}
	
		@Override
		public void addListener(ILabelProviderListener listener) {
		}
	
		@Override
		public void dispose() {
		}
	
		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
	
		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
		
	}
	
	/**
	 * Has the same logic as getImage and shares imageRegistry, so both methods return the same
	 * Image for a given path.
	 */
	public Image getLoadImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Must be called on the UI thread, because Display.getCurrent() is null elsewhere; the
	 * resulting exception is swallowed and no popup appears.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							// Opens a separate tool-style shell with no parent that hosts an
							// AlertDialog.
							Shell alert_shell = new Shell((Display) null, SWT.TOOL);
							
							int width = 200;
							int height = 80;
							
							Rectangle rec = null;
							rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							
							// Centres the 200x80 popup on the primary monitor and raises it by 20
							// px; on a 1920x1080 monitor this gives (860, 480).
							alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
							
							AlertDialog alert = new AlertDialog(err_msg);
							
							alert.createPartControl(alert_shell);
							alert_shell.open();
						}
					});
				}
			}
		}catch(Exception e) {}
	}
}
