/*
 * Builds a dialog that shows the current category and how many office entries are selected, lets
 * the user pick a target category from a tree, and posts the selected guest indexes to the server.
 * The constructor only stores references. createPartControl must run with a Shell before any
 * button fires, because it sets category_shell, txt_cate_name and tree_viewer. A tree selection
 * sets cur_cate, which getErrorMessage checks and okButtonPressed turns into a form body. The HTTP
 * request runs on a worker thread, and results return to the UI through Display.asyncExec: on
 * success the dialog closes and the opener refreshes.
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

public class AddCampDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;
	/**
	 * Category shown in the first read-only row. It may be null, in which case a default label is
	 * shown instead.
	 */
	private CategoryInfo cate_info;
	/**
	 * Entries whose guest indexes are sent on confirm. Its size is shown as the count, so it must
	 * not be null.
	 */
	private ArrayList<OfficeInfo> office_list;
	private Shell category_shell;
	/**
	 * Shared image cache keyed by resource path, used by both getImage and getLoadImage. The
	 * shell's dispose listener disposes it, which releases every image it created.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Text txt_man;
	/**
	 * Target category. It stays null until a non-child tree node is selected, and both
	 * getErrorMessage and okButtonPressed read it.
	 */
	private CategoryInfo cur_cate;
	private Text txt_cate_name;
	private TableViewer all_viewer;
	/**
	 * Tree input. Its children become the top-level rows through getElements.
	 */
	private CategoryInfo root_info;
	private TreeViewer tree_viewer;
	
	public AddCampDialog(IOpenerRefresh opener, 
			CategoryInfo cate_info, 
			ArrayList<OfficeInfo> office_list, CategoryInfo root_info) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.office_list = office_list;
		this.root_info = root_info;
	}
	
	/**
	 * Casts parent_comp to Shell, so passing any other Composite throws ClassCastException. Stacks
	 * three rows: a main panel that fills the space, a 1-pixel separator, and a 45-pixel button
	 * bar.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("캠페인 자료 추가");
		
		category_shell = (Shell) parent_comp;
		// Releases the toolkit and cached images when the shell goes away. The null check covers a
		// shell disposed before createMainPanel created the toolkit.
		category_shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (toolkit != null)
					toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		// Zero margins and spacing let the three rows sit flush against each other and the shell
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

		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);	

		// line_panel has no children, so its dark background together with the 1-pixel height hint
		// draws a horizontal rule.
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}
	

	
	private void createMainPanel(Composite composite) {

				
		composite.setLayout(new FillLayout());
		// The toolkit is kept in a field so the dispose listener can release it.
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
	 * Each info row uses a three-column grid: a bullet icon, a 90-pixel-wide caption and a
	 * read-only text that fills the rest.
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

		// 1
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
		String cate_name = "전체목록";
		// Joins the two category levels: cate_01 "A" with cate_02 "B" gives "A > B", and an empty
		// cate_02 gives just "A".
		if (cate_info != null) {
			cate_name = cate_info.getCate_01();
			if (!"".equals(cate_info.getCate_02())) {
				cate_name += " > " + cate_info.getCate_02();
			}
		}
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Disabling as well as making it non-editable leaves the field purely for display.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		// 2
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록수: ");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		Text txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		// Shows the list size with a unit suffix, so three entries display as "3 개".
		txt_count.setText(String.valueOf(office_list.size()) + " 개");
		
		// 3 
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 캠페인: ");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Kept as a field because the tree selection listener fills it and getErrorMessage reads
		// it.
		txt_cate_name = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_cate_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_cate_name.setEditable(false);
		txt_cate_name.setEnabled(false);
		
		// 4
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		createDefaultTable(one_panel);
		
	}

	private void createDefaultTable(Composite up_panel) {

		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		
		tree_viewer = new TreeViewer(up_panel);
		tree_viewer.getTree().setLayoutData(gd_tree);
		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		
		TableUtil.colorWhiteGray(tree_viewer.getControl());

		// Only nodes whose isChild is false become the target. Selecting a child node leaves the
		// previous cur_cate and its label unchanged.
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					Object o = selection.getFirstElement();
					if (o instanceof CategoryInfo) {
						CategoryInfo tmp_info = (CategoryInfo) o;
						if (tmp_info.isChild() == false) {
							cur_cate = tmp_info; 
							
							String cate_name = "최상위 분류";
							if (cur_cate != null) {
								cate_name = cur_cate.getCate_01();
								if (!"".equals(cur_cate.getCate_02())) {
									cate_name += " > " + cur_cate.getCate_02();
								}
							}
							
							txt_cate_name.setText(cate_name);
						}
							
					}
				}
			}
		});
		tree_viewer.setInput(root_info);
		tree_viewer.expandToLevel(1);
	}
	
	/**
	 * Returns null when the input is valid, otherwise a message. Later checks overwrite earlier
	 * messages, except that a null cur_cate returns at once so the checks below never dereference
	 * it. The last check stops users at the admin level literal below from adding to a category
	 * whose member name differs from their own.
	 */
	private String getErrorMessage() {
		String err_msg = null;
		
		if ("".equals(txt_cate_name.getText().trim()))
			err_msg = "분류을 선택해 주세요";
		
		if (cur_cate == null) {
			err_msg = "분류을 선택해 주세요";
			return err_msg;
		}
		
		if (cur_cate.isChild() == true) {
			err_msg = "분류을 다시 선택해 주세요";
		}

		String admin_level = opener.getNoteMain().getMemberInfo().getAdmin_level();
		String m_name = opener.getNoteMain().getMemberInfo().getMember_name();
		System.out.println("m_name:"+m_name + " cur_cate.getMember_name():"+cur_cate.getMember_name());
		if ("상담원".equals(admin_level) && !cur_cate.getMember_name().equals(m_name)) {
			err_msg = "공유 캠페인에는 추가하실 수 없습니다.";
		}
		
		return err_msg;
	}
	
	/**
	 * Returns early with an alert if validation fails. Otherwise it builds a URL-encoded form body
	 * and sends it from a background thread.
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			alertMessage(err_msg);
			return;
		}
		
		OfficeInfo office_info = null;
		int list_len = 0;
		String param = "req_mode=add";
		try {
			// If encoding throws, the empty catch keeps whatever was appended before the failure
			// and the request still goes out.
			param += "&cate_name=" + URLEncoder.encode(cur_cate.getCate_01(), "UTF-8");
			param += "&member_name=" + URLEncoder.encode(cur_cate.getMember_name(), "UTF-8");
		} catch(Exception e1) {
			
		}
		list_len = office_list.size();
		// Appends one guest_idx pair per entry with the key repeated. For entries with indexes 7
		// and 9 the tail is "&guest_idx=7&guest_idx=9".
		for (int i = 0; i < list_len; i++) {
			office_info = office_list.get(i);
			param += "&guest_idx=" + office_info.getGuest_idx();
		}
		
		
		// Final copy so the anonymous Runnable can capture the finished body.
		final String req_param = param;
		// Network I/O runs off the UI thread. Every widget access in this thread goes back through
		// asyncExec, because SWT widgets may only be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/camp_add.jsp";
		System.out.println("req_path:"+req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		int read_num = 0, cur_num = 0;		
		try {

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// Waits at most 5 seconds to connect and 10 seconds per read before an exception ends
			// the attempt.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			 			
			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(req_param);
			bw.flush();
			bw.close();
			bw = null;
			// Asking for the response code makes the request finish before the response body is
			// read.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			// Copies the response in chunks of up to 8192 bytes until read returns -1. The byte
			// buffer grows to hold the whole body.
			while(true) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0)
					break;
				baos.write(buf, 0, cur_num);
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
			base_body = null;
			
		} catch(Exception c) {
			System.out.println("e1:"+c);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch(Exception c) {}
			try {
				if (baos != null)
					baos.close();
			} catch(Exception c) {}
			try {
				if (bw != null)
					bw.close();
			} catch(Exception c) {}
		}
	
		// Success is any response that contains the substring "OK" anywhere.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = category_shell.getDisplay();
				if (tmp_display != null && tmp_display.isDisposed() == false) {
					// The runnable runs later on the UI thread and closes this dialog's shell.
					// alertDialog posts its own runnable, so the
					// alert shell opens only after this one has closed the dialog and refreshed
					// the opener twice.
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "적용하였습니다.";
							alertDialog(err_msg);
							if (!category_shell.isDisposed()) category_shell.close();
							
							opener.refreshData("");
							opener.refreshData("tree");
							
						}
					});
				}
			} catch (Exception e) {}
		} else {
			// The server's err_msg value is extracted from the response. When it is empty, the
			// default failure text at 410 is shown instead.
			String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
			try {

				final String err_msg_data2 = err_msg_data;
				Display tmp_display = category_shell.getDisplay();
				if (tmp_display != null && tmp_display.isDisposed() == false) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "적용실패.";
							if (!"".equals(err_msg_data2))
								err_msg = err_msg_data2;
							// Inside the runnable Display.getCurrent() is the UI display, so the
							// dialog attaches to whichever shell is active then.
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "적용실패", err_msg);
						}
					});
				}
			} catch (Exception e) {}
		}
			}
		}).start();
				
	}
	
	/**
	 * Closes whichever shell is active. This relies on the dialog's own shell having focus when
	 * its button is clicked.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Both buttons sit 10 pixels above the bottom edge. Cancel is 20 pixels from the right edge,
	 * and OK, 90 pixels wide, sits 10 pixels to its left.
	 */
	private void createButtonPanel(Composite parent) {

		parent.setLayout(new FormLayout());
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		// The ampersand marks the mnemonic letter, and the padding spaces widen the button.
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
	 * Registers a descriptor loaded relative to this class on first request, then returns the
	 * registry's image. The registry owns that image, so callers must not dispose it.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Posts an information box asynchronously so it can be called from any thread. Nothing is
	 * shown when the message is null or the shell is already disposed.
	 */
	public void alertMessage(final String err_msg) {
		if (err_msg != null && category_shell != null && category_shell.isDisposed() == false) {
			try {
				Display tmp_display = category_shell.getDisplay();
				if (tmp_display != null && tmp_display.isDisposed() == false) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			} catch (Exception e) {}
		}		
	}

	/**
	 * Maps CategoryInfo nodes to their child lists. Every element is cast to CategoryInfo, so the
	 * input tree must contain only that type.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {
		
		@Override
		public void dispose() {
		
		}

		@Override
		public void inputChanged(Viewer viewer, Object old_input, Object new_input) {
			
		}

		@Override
		public Object[] getChildren(Object parent_element) {
			if (parent_element == null)
				return null;
			return ((CategoryInfo) parent_element).getChild().toArray();
		}
		
		@Override
		public Object getParent(Object element) {
			if (element == null)
				return null;
			return ((CategoryInfo) element).getMother();
		}
		
		@Override
		public boolean hasChildren(Object element) {
			// Decides whether the viewer draws an expand arrow for the node.
			if (((CategoryInfo) element).getChild().size() > 0)
				return true;
			return false;
		}
		
		@Override
		public Object[] getElements(Object input_element) {
			if (input_element == null)
				return null;
			return ((CategoryInfo) input_element).getChild().toArray();
		}
	}
	
	class CategoryTreeLabelProvider implements ILabelProvider {

		public CategoryTreeLabelProvider() {
			
		}
		
		public Image getImage(Object element) {
			if (element instanceof CategoryInfo) {
				// Picks one of three icons: campaign-mode nodes get sms.gif, other nodes with a
				// member name get sms_list.gif, and the rest get file_obj.gif.
				if ("캠페인".equals(((CategoryInfo) element).getCate_mode())) {
					return getLoadImage("icon/sms.gif");	
				} else {
					if (!"".equals(((CategoryInfo) element).getMember_name()))
						return getLoadImage("icon/sms_list.gif");
					else
						return getLoadImage("icon/file_obj.gif");
				}
			} else {
				return getLoadImage("icon/file_obj.gif");
			}
		}
		
		public String getText(Object element) {
			String text = ((CategoryInfo) element).getCate_name();
			// For users not at the admin level literal, the owner's name is appended, so a node
			// named "A" owned by "B" reads "A (B )".
			if (!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) 
					&& !"".equals(((CategoryInfo) element).getMember_name())) {
				text = text + " ("+((CategoryInfo) element).getMember_name()+" )";
			}
			return text;
		}

		public void addListener(ILabelProviderListener listener) {
			
		}

		public void dispose() {
		
		}

		/**
		 * Returning false means property changes never trigger a label refresh.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
	
		}
		
	}
	
	public Image getLoadImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Must run on the UI thread because it reads Display.getCurrent(); okButtonPressed calls it
	 * from inside an asyncExec runnable. Builds its own small AlertDialog shell instead of a
	 * MessageDialog.
	 */
	public void alertDialog(final String err_msg) {
		if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if (tmp_display != null && tmp_display.isDisposed() == false) {
				try {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							Shell alert_shell = new Shell((Display) null, SWT.TOOL);
							int width = 200;
							int height = 80;
							Rectangle rec = null;
							rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							// Centers a 200 by 80 shell on the primary monitor and raises it by 20
							// pixels: a 1920 by 1080 monitor gives location (860, 480).
							alert_shell.setLocation((rec.width - width) / 2, ((rec.height - height) / 2) - 20);

							AlertDialog alert = new AlertDialog(err_msg);
							alert.createPartControl(alert_shell);
							alert_shell.open();
						}
					});
				} catch (Exception e) {}
			}
		}
	}
}
