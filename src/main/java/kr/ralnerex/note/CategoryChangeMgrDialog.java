/*
 * A modal-style SWT dialog that lets the user move a given number of selected items to another
 * category chosen from a category tree. createPartControl turns the passed Shell into a three-row
 * layout (form body, separator line, buttons), and the form body holds read-only info fields above
 * a TreeViewer fed from root_info. Picking a leaf node in the tree stores it in cur_cate and shows
 * its path. The OK button validates cur_cate, closes the dialog, then reports the choice to the
 * opener as one encoded string. Images are loaded lazily into one registry that is freed when the
 * shell is disposed.
 */
package kr.ralnerex.note;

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

public class CategoryChangeMgrDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	
	/**
	 * Receives the encoded category choice through refreshData; the tree label provider also reads
	 * the logged-in member's admin level through it.
	 */
	private IOpenerRefresh opener;
	
	private Shell category_shell;
	
	/**
	 * Caches every icon by its path so each file is loaded once; disposed with the shell, which
	 * also frees every Image handed out by getImage and getLoadImage.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	
	/**
	 * The leaf category last picked in the tree; stays null until the user selects a node without
	 * children, and getErrorMessage blocks OK while it is null.
	 */
	private CategoryInfo cur_cate;
	private Text txt_cate_name;
	private TableViewer all_viewer;
	private CategoryInfo root_info;
	private TreeViewer tree_viewer;
	
	/**
	 * Only displayed, as the number of items being moved; the dialog never changes it.
	 */
	private long change_cnt;
	
	public CategoryChangeMgrDialog(IOpenerRefresh opener, long change_cnt, CategoryInfo root_info) {
		this.opener = opener;
		this.change_cnt = change_cnt;
		this.root_info = root_info;
	}

	/**
	 * The parent must be a Shell, since it is cast for the icon, title and dispose hook; call this
	 * once before opening the shell.
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("분류변경");
		
		category_shell = (Shell) parent_comp;
		
		// Frees the form toolkit and the image cache together with the dialog; the null check
		// covers a shell disposed before createMainPanel ran.
		category_shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		// A single column with no margins or spacing, so the three panels stack edge to edge and
		// the 1-pixel line panel reads as a separator.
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
		
		Composite main_panel =  new Composite(parent_comp, SWT.NONE);
		
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		// Only the main panel grabs extra space; the line is fixed at 1 pixel and the button bar
		// at 45 pixels.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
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
	
	/**
	 * Builds a three-column grid of icon, caption and disabled text rows, then a filling panel
	 * below it for the category tree.
	 */
	private void displayMain(Composite composite) {
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Label dummy_label = null;
		
		// 현재 분류선택창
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
		
		String cate_name = "관리목록";

		// Shows a fixed caption, not the items' real source category.
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		// 선택된 목록수
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록수: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		Text txt_count = new Text(one_panel, SWT.CENTER | SWT.BORDER);
		txt_count.setLayoutData(gd_man);
		
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		
		// Shows the count with a unit suffix, e.g. change_cnt 5 gives "5 개".
		txt_count.setText(change_cnt + " 개");
		
		// 분류
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Filled only by the tree's selection listener, and read by getErrorMessage to check that
		// a category was picked.
		txt_cate_name = new Text(one_panel, SWT.CENTER | SWT.BORDER);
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
	 * Creates the category tree; the selection listener is added before setInput so no selection
	 * goes unnoticed once the viewer has content.
	 */
	private void createDefaultTable(Composite up_panel) {
		GridData gd_tree = new GridData(GridData.FILL_BOTH);

		/////////////////// Outline Tree ////////////////////////////////
		// 관리분류 TreeViewer 작성
		tree_viewer = new TreeViewer(up_panel);
		tree_viewer.getTree().setLayoutData(gd_tree);
		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		TableUtil.colorWhiteGray(tree_viewer.getControl());

		// Add the selection listener..
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				if(event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					Object first = selection.getFirstElement();
					if(first instanceof CategoryInfo) {
						CategoryInfo tmp_info = (CategoryInfo) first;

						// only leaf categories can be chosen
						if(tmp_info.isChild() == false) {
							// Parent nodes are ignored, so selecting one keeps the previous leaf
							// and text unchanged.
							cur_cate = tmp_info;
						
							String cate_name = "최상위 카테고리";
							if(cur_cate != null) {
								// Builds the displayed path from the two level names, e.g. cate_01
								// "A" and cate_02 "B" give "A > B", while an empty cate_02 gives
								// just "A".
								cate_name = cur_cate.getCate_01();
								if("".equals(cur_cate.getCate_02()) == false) {
									cate_name += (" > " + cur_cate.getCate_02());
								}
							}
							
							txt_cate_name.setText(cate_name);
						}
					}
				}
				
			}
		});

		// The root node itself is not shown; getElements turns its children into the top-level
		// rows.
		tree_viewer.setInput(root_info);

		tree_viewer.expandToLevel(1);
	}
	
	/**
	 * Returns null when the choice is valid, otherwise the message to show; the null check on
	 * cur_cate returns early so isChild is never called on null.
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
		}
		
		return err_msg;
	}
	
	/**
	 * Closes the dialog before notifying the opener; cur_cate is a plain field, so it is still
	 * readable after the shell is gone.
	 */
	private void okButtonPressed() {

		String err_msg = getErrorMessage();
		
		if(err_msg != null) {
			alertMessage(err_msg);
			return;
		}
		
		cancelButtonPressed();
		
		// Encodes both category levels with a fixed separator, e.g. cate_01 "A" and cate_02 "B"
		// give "category_A^|^B", and an empty cate_02 gives "category_A^|^".
		opener.refreshData("category_" + cur_cate.getCate_01() + "^|^" + cur_cate.getCate_02());
		
	}

	/**
	 * Closes whichever shell is active, which is this dialog when one of its own buttons fired the
	 * call.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}


	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;

		form_data = new FormData();
		// Cancel is pinned 20 pixels from the right and 10 from the bottom, and OK, 90 pixels
		// wide, sits 10 pixels to its left.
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
	 * Registers a descriptor for the path on first use, resolved against this class's package,
	 * then lets the registry create and cache the Image.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Shows the message later through asyncExec, so the calling handler finishes first; it returns
	 * silently on a null message or a disposed shell or display, and any exception is swallowed.
	 */
	public void alertMessage(String err_msg) {
		try {
			
			if(err_msg == null) return;
			if(category_shell == null || category_shell.isDisposed()) return;
			
			final String msg = err_msg;
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", msg);
				}
			});
		} catch(Exception e1) {
		}
	}
	
	/**
	 * Adapts the CategoryInfo tree to the viewer: children come from the node's child list and
	 * parents from its mother link.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getChildren(Object parent_info) {
			if(parent_info == null) return null;
			return ((CategoryInfo) parent_info).getChild().toArray();
		}

		@Override
		public Object getParent(Object element) {
			if(element == null) return null;
			return ((CategoryInfo) element).getMother();
		}

		@Override
		public boolean hasChildren(Object element) {
			// Casts without a null check, so the viewer must only pass CategoryInfo nodes here.
			if(((CategoryInfo) element).getChild().size() > 0) return true;
			return false;
		}

		@Override
		public Object[] getElements(Object input_info) {
			if(input_info == null) return null;
			return ((CategoryInfo) input_info).getChild().toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object old_input, Object new_input) {
		}
		
	}

	/**
	 * Chooses each node's icon from its mode and assigned member, and appends the member name to
	 * the label for some admin levels.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {

		public CategoryTreeLabelProvider() {
		}

		public Image getImage(Object element) {
			if(element instanceof CategoryInfo) {
				// One particular mode always gets the sms icon; other nodes get a file icon when
				// no member is set, and the list icon when a member is set.
				if("캠페인".equals(((CategoryInfo) element).getCate_mode())) {
					return getLoadImage("icon/sms.gif");
				} else {
					if("".equals(((CategoryInfo) element).getMember_name())) {
						return getLoadImage("icon/file_obj.gif");
					} else {
						return getLoadImage("icon/sms_list.gif");
					}
				}
			}
			
			return getLoadImage("icon/file_obj.gif");
		}

		public String getText(Object element) {
			String text = ((CategoryInfo) element).getCate_name();

			// For users whose admin level differs from the compared value, a non-empty member name
			// is appended, e.g. name "X" with member "M" gives "X (M )".
			if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
				if(!"".equals(((CategoryInfo) element).getMember_name())) {
					text += (" (" + ((CategoryInfo) element).getMember_name() + " )");
				}
			}
			
			return text;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * Shares the same registry and key scheme as getImage, so both return the same Image for a
	 * given path.
	 */
	public Image getLoadImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Opens a small tool shell centred on the primary monitor with the message; it needs an active
	 * shell on the current display thread, and any exception is swallowed.
	 */
	public void alertDialog(String err_msg) {
		try {
			
			if(err_msg == null) return;
			if(Display.getCurrent().getActiveShell().isDisposed()) return;

			final String msg = err_msg;
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					Shell alert_shell = new Shell((Shell) null, SWT.TOOL);

					int width = 200;
					int height = 80;
					
					Rectangle rec = null;
					
					rec = Display.getCurrent().getPrimaryMonitor().getBounds(); 
					// Centres a 200x80 box and lifts it 20 pixels, e.g. a 1920x1080 monitor gives
					// x 860 and y 480.
					alert_shell.setLocation((rec.width - width) / 2 , (rec.height - height) / 2 - 20);
					
					AlertDialog alert = new AlertDialog(msg);
					alert.createPartControl(alert_shell);
					alert_shell.open();
				}
			});
		} catch(Exception e1) {
		}
	}
	
}
