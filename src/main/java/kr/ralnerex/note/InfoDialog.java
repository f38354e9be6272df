/*
 * Builds an information window inside a caller-supplied Shell: a form with a heading, a grid
 * showing a version string and support captions, and one close button. The version is read from
 * the file names in the plugins/module directory under the working directory and written into
 * label_version. setValue therefore runs only after displayMain has created that label.
 */
package kr.ralnerex.note;

import java.io.File;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class InfoDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	
	private Label label_version;
	
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * parent_comp must be a Shell, or the cast throws. Its layout uses the same three rows as the
	 * rename dialog: the form, a 1-pixel dark separator and a 45-pixel button strip.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		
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
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(composite.getDisplay());
		// Disposing the composite also disposes the toolkit it was built with.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		form.setText("정보");
		
		toolkit.decorateFormHeading(form.getForm());
		
		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
		
		displayMain(main_comp);
		
		// Must follow displayMain, because label_version is null until displayMain creates it.
		setValue();
	}
	
	/**
	 * Uses only the first name in the directory listing. File.list gives no guaranteed order, so
	 * with several files the chosen name depends on the file system.
	 */
	private void setValue(){
		String sub_version = "";
		
		//plugins/module 파일 리스트에서 버전 정보 뽑아오기
		File ff = new File("plugins/module");
		
		// The path is relative and resolves against the working directory. A missing directory, or
		// one with no entries, leaves the version empty.
		if(ff.exists()){
			String sub_str = "";
			String[] arr_data = ff.list();
			
			if(arr_data != null && arr_data.length > 0){
				sub_str = "";
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0], "_");
				
				// At least two tokens are needed; with a single token sub_str stays "" and no
				// version is shown.
				if(arr_tmp != null && arr_tmp.length > 1){
					sub_str = arr_tmp[arr_tmp.length-1];
				}
				
				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				
				// If the last token is "1.2.3.jar" the label shows "1.2.3". When ".jar" is
				// missing, or starts the token so that indexOf returns 0, the version stays empty.
				if(tmp_num > 0){
					sub_version = sub_str.substring(0, tmp_num);
				}
			}
		}
		
		label_version.setText(sub_version);
	}
	
	/**
	 * The grid has three columns. Its first row holds three empty labels that act as top padding.
	 * The next row has the icon, the caption and the version label. Then comes an icon followed by
	 * a support caption spanning two columns, and finally an empty cell followed by a second
	 * two-column caption.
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
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		//----------------------------------------------------------------------
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("버 전 : ");
		TableUtil.colorWhiteGray(dummy_label);
		
		label_version = new Label(one_panel, SWT.NONE);
		label_version.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(label_version);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_support = new GridData(GridData.FILL_HORIZONTAL);
		gd_support.horizontalSpan = 2;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("클릭도우미 고객지원 ");
		dummy_label.setLayoutData(gd_support);
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText(" 예시컴퍼니");
		gd_support = new GridData(GridData.FILL_HORIZONTAL);
		gd_support.horizontalSpan = 2;
		dummy_label.setLayoutData(gd_support);
		TableUtil.colorWhiteGray(dummy_label);	
	}
	
	/**
	 * Closes whichever shell is active on the current display.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Only a close button is added, placed 20 pixels from the right and 10 from the bottom, as in
	 * the rename dialog.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		
		FormData form_data = null;

		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);

		cancel_button.setLayoutData(form_data);
		

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}
	
	/**
	 * Registers each image path once; later calls with the same name return the Image the registry
	 * has already built.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}
}
