/*
 * Builds a dialog for editing per-member permission flags as a grid of check boxes, and posts the
 * edited flags to a server page. createPartControl lays out the shell, createMainPanel wraps the
 * grid in a scrolled form, and displayMain fills a 16-column grid: a heading row, a row of
 * column-wide toggle boxes, and one row of 15 boxes for each member whose admin level matches a
 * fixed level string. Each member row is kept in btn_list. allButtonPressed changes that list
 * column by column, and okButtonPressed reads it back into Y/N strings for the request. When the
 * reply contains OK, the dialog closes and the opener is told to refresh; otherwise a failure
 * message is shown and the dialog stays open.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Must be constructed first, then given a Shell through createPartControl once. Both button
 * handlers rely on popup_shell and btn_list, which are only filled during that call.
 */
public class MemberAuthDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;

	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Asked to refresh with refreshData("insert") only after a save whose reply contains OK.
	 */
	private IOpenerRefresh opener;
	
	/**
	 * Set in createPartControl. It is closed on cancel or after a successful save, and
	 * alertMessage uses it to reach the display.
	 */
	private Shell popup_shell;
	private Text txt_data;
	private Text txt_part_name;
	
	private Text txt_member_pwd;
	private Text txt_moim_passwd;
	private Text txt_office_id;
	private Text txt_sms_id;
	private Text txt_sms_number;
	
	/**
	 * Members supplied by the caller. Only those with the matching admin level get a row; the
	 * others are neither shown nor sent on save.
	 */
	private ArrayList<MemberInfo> m_list;
	
	/**
	 * Only stores the references; no widgets exist until createPartControl. The list is read in
	 * displayMain, so it must be non-null by then.
	 */
	public MemberAuthDialog(IOpenerRefresh opener, ArrayList<MemberInfo> m_list)
	{
		this.opener = opener;
		this.m_list = m_list;
	}
	
	/**
	 * The parent must be a Shell, because it is cast to one to set the icon. The shell gets three
	 * stacked rows with zero margins: the grid area taking all spare space, a 1-pixel line drawn
	 * by its dark gray background, and a 45-pixel strip for the buttons.
	 */
	public void createPartControl(Composite parent_comp) {
        ((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		popup_shell = parent_comp.getShell();
        popup_shell.setText("상담원 권한설정");  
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
	
	/**
	 * The FormToolkit is disposed together with this composite, so its resources live exactly as
	 * long as the grid.
	 */
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
        toolkit = new FormToolkit(composite.getDisplay());
        composite.addDisposeListener(new DisposeListener() {
        	public void widgetDisposed(DisposeEvent e) {
        		toolkit.dispose();
        	}
        });
        form = toolkit.createScrolledForm(composite);
        form.setExpandVertical(true);
        toolkit.decorateFormHeading(form.getForm());
        form.setText("상담원권한설정");
        toolkit.decorateFormHeading(form.getForm());
        form.getBody().setLayout(new GridLayout());
        TableUtil.colorWhiteGray(form.getBody());        
        Composite main_comp = toolkit.createComposite(form.getBody());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        main_comp.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(main_comp);
        // A failure while building rows is printed and swallowed. The dialog still opens with
        // whatever rows were created before the error, and btn_list then holds only those rows,
        // which is all that a later save sends.
        try {
        	displayMain(main_comp);
        }catch(Exception e1)
        {
       	 System.out.println("e1:" + e1);
        }
	}
	
	/**
	 * Each cell is its own composite colored by TableUtil.colorWhiteGray, placed on a dark gray
	 * panel with 1-pixel spacing, so the gaps show as grid lines. Each row must add exactly 16
	 * cells or every later row shifts: heading row 1 + 5×3, toggle row 1 + 15, member rows 1 + 15.
	 */
	private void displayMain(Composite all_panel)
	{
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		
        GridLayout full_layout = new GridLayout();
        full_layout.horizontalSpacing = 1;
        full_layout.marginBottom = 1;
        full_layout.marginHeight = 1;
        full_layout.marginLeft = 1;
        full_layout.marginRight = 1;
        full_layout.marginTop = 1;
        full_layout.marginWidth = 1;
        full_layout.verticalSpacing = 1;
        // 16 = one name column plus 15 permission columns.
        full_layout.numColumns = 16;        
        all_panel.setLayout(full_layout);
        all_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        all_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        
        GridData gd_center_three = new GridData(GridData.FILL_HORIZONTAL);
        gd_center_three.horizontalSpan = 3;
        gd_center_three.horizontalAlignment = SWT.CENTER;
        
        GridData gd_center = new GridData(GridData.FILL_HORIZONTAL);
        gd_center.horizontalAlignment = SWT.CENTER;
        gd_center.verticalAlignment = SWT.CENTER;
        
        // Each heading spans three columns, so the five headings sit over permission columns 0-2,
        // 3-5, 6-8, 9-11 and 12-14, one column per action labelled in the toggle row.
        GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
        gd_three.horizontalSpan = 3;
        
        // Gives the name column a minimum width of 80 pixels through the corner cell.
        GridData gd_left = new GridData();
        gd_left.widthHint = 80;
        
        
        //first line
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_left);
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("");
        TableUtil.colorWhiteGray(dummy_label);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_three);        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("고객정보");
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label.setLayoutData(gd_center);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_three);        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("통화정보");
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label.setLayoutData(gd_center);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_three);        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("상담정보");
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label.setLayoutData(gd_center);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_three);        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("주문정보");
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label.setLayoutData(gd_center);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(gd_three);        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("상품정보");
        TableUtil.colorWhiteGray(dummy_label);
        dummy_label.setLayoutData(gd_center);
        
        //two line 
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
        
        // Blank cell above the name column, which keeps the toggle row at 16 cells.
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText("");
        TableUtil.colorWhiteGray(dummy_label);
        
        Button all_btn = null;
        
        // Column 0 is always granted, so its header box is shown checked and disabled and gets no
        // listener; allButtonPressed is never called with 0.
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("조회");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.setSelection(true);
		all_btn.setEnabled(false);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("다운");
        TableUtil.colorWhiteGray(all_btn);
        // The number passed is the column index in each member's Button[15], so header box n
        // drives column n of every member row.
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 1);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("삭제");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 2);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("조회");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 3);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("다운");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 4);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("삭제");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 5);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("조회");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 6);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("다운");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 7);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("삭제");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 8);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("조회");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 9);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("다운");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 10);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("삭제");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 11);
			}
        });
        
        // Column 12 is treated like column 0: fixed on, with no listener. That is why the listener
        // numbers jump from 11 to 13.
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("조회");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.setSelection(true);
		all_btn.setEnabled(false);
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("다운");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 13);
			}
        });
        
        one_panel = new Composite(all_panel, SWT.NONE);
        one_panel.setLayout(new GridLayout());
        TableUtil.colorWhiteGray(one_panel);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        all_btn = new Button(one_panel, SWT.CHECK);
        all_btn.setLayoutData(gd_center);
        all_btn.setText("삭제");
        TableUtil.colorWhiteGray(all_btn);
        all_btn.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				allButtonPressed((Button)e.getSource(), 14);
			}
        });
        
        //third line.
        if(!m_list.isEmpty())
        {
        	MemberInfo m_info = null;
        	// Rows are built in m_list order, and that order carries through to btn_list and to
        	// the saved request.
        	int line_size = m_list.size();
        	for(int index=0; index < line_size; index++)
        	{
        		m_info = m_list.get(index);
        		// Rows are built only for members whose admin level equals this fixed string.
        		if("상담원".equals(m_info.getAdmin_level()))
        		{
        			one_panel = new Composite(all_panel, SWT.NONE);
        			one_panel.setLayout(new GridLayout());
        			TableUtil.colorWhiteGray(one_panel);  
        			one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        			dummy_label = new CLabel(one_panel, SWT.NONE);
        			dummy_label.setText(m_info.getMember_name());
        			dummy_label.setLayoutData(gd_center);
        			
        			TableUtil.colorWhiteGray(dummy_label);	
        			
        			String member_auth = m_info.getMember_auth();
        			System.out.println("member_auth:" + member_auth + ":" +m_info.getMember_name());
        			char[] arr_char = member_auth.toCharArray();
        			
        			if(arr_char == null || arr_char.length != 15)
        				arr_char = new char[15];
        			
        			Button[] arr_btn = new Button[15];
        			// Example: "YNNYYYYYYYYYYYN" leaves columns 1, 2 and 14 unchecked. Any
        			// character other than 'N' counts as granted.
        			for(int column_index=0; column_index < arr_char.length; column_index++)
        			{
        				one_panel = new Composite(all_panel, SWT.NONE);
        				one_panel.setLayout(new GridLayout());
        				TableUtil.colorWhiteGray(one_panel);
        				one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));        
        				Button one_btn = new Button(one_panel, SWT.CHECK | SWT.TRAIL);
        				one_btn.setLayoutData(gd_center);
        				one_btn.setText("");
        				TableUtil.colorWhiteGray(one_btn);
        				
        				// the two lookup columns are always granted and cannot be changed
        				if(column_index == 0 || column_index == 12)
        				{
        					// The stored character for these two columns is ignored. Because the
        					// boxes stay checked, these columns are always sent as Y on save.
        					one_btn.setSelection(true);
                			one_btn.setEnabled(false);
        				}else
        				{
	        				if(arr_char[column_index] == 'N')
	        					one_btn.setSelection(false);
	        				else
	        					one_btn.setSelection(true);
        				}
        				// Every box carries the MemberInfo, but okButtonPressed reads it only from
        				// column 0.
        				one_btn.setData(m_info);	
        				arr_btn[column_index] = one_btn;	
        			}
        			// Each entry has exactly 15 buttons, which matches the length checks in
        			// allButtonPressed and okButtonPressed.
        			btn_list.add(arr_btn);	
        		}
        		
        	}
        }
	}
	/**
	 * Declared after displayMain, but as an instance field it is initialized before the
	 * constructor body runs, so it exists when the grid is built. It holds one Button[15] per
	 * member row.
	 */
	private ArrayList<Button[]> btn_list = new ArrayList<Button[]>();
	
	/**
	 * Copies the new state of header box num onto column num of every member row. Rows too short
	 * for the index are skipped, though every row built by displayMain has 15 boxes. Setting the
	 * selection in code fires no selection event, and nothing is sent until the apply button is
	 * pressed.
	 */
	private void allButtonPressed(Button btn, int num)
	{
		boolean selected = btn.getSelection();
		System.out.println("selected:" + selected + " num:" + num);
		if(!btn_list.isEmpty()) {
			Iterator<Button[]> arr_it = btn_list.iterator();
			Button[] arr_btn = null;
			
			while(arr_it.hasNext())
			{
				arr_btn = arr_it.next();
				if(num >= arr_btn.length)
					continue;
				
				arr_btn[num].setSelection(selected);
			}
		}
	}
	
	private String getErrorMessage()
	{
		String err_msg = null;
		return err_msg;
	}
	
	/**
	 * Builds one form body covering all member rows. Example with two rows:
	 * req_mode=update&member_idx=3&member_name=...&member_auth=YNNYYYYYYYYYYYY&member_idx=7&...,
	 * so the same three keys repeat once per member, in row order.
	 */
	private void okButtonPressed() {
		String param = "req_mode=update";
		
		
		if(!btn_list.isEmpty()) {
			Iterator<Button[]> arr_it = btn_list.iterator();
			Button[] arr_btn = null;
			long member_idx = 0L;
			String member_name = "";
			String member_auth = "";
			MemberInfo member_info = null;
			while(arr_it.hasNext())
			{
				arr_btn = arr_it.next();
				// Rows not of length 15 are skipped, so each member_auth sent is exactly 15
				// characters.
				if(arr_btn == null || arr_btn.length != 15)
					continue;
				
				// The member is taken from the first box. A row whose box carries no data is left
				// out of the request.
				member_info = (MemberInfo)arr_btn[0].getData();
				if(member_info == null)
					continue;
				
				param += "&member_idx=" + member_info.getMember_idx();
				// The name is URL-encoded; the index and the Y/N string are appended as they are.
				param += "&member_name=" + encodeParam(member_info.getMember_name());
				member_auth = "";
				// Column i becomes character i of the flag string: Y if the box is checked, N if
				// not. This is the same layout displayMain reads.
				for(int index=0; index < arr_btn.length; index++)
				{
					if(arr_btn[index].getSelection())
					{
						member_auth += "Y";
					}else
					{
						member_auth += "N";
					}
				}
				param += "&member_auth=" + member_auth;
				
			}
		}
		// The target is built from DEFINE.LOGIN_URL and uses plain http.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_auth_update.jsp";
		System.out.println("param:" + param);
		
		String rtn_data = "";
		
		// The body always starts with req_mode=update, so any appended member puts &member_idx at
		// an index above 0. With no rows, no request is made and rtn_data stays empty, which leads
		// to the failure message.
		if(param.indexOf("&member_idx") > 0)
		{
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			
			int len = 8*1024;
			byte[] buf = null;
			
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
				// Allows 5 s to connect and 10 s per read. A timeout throws, is printed, and
				// leaves rtn_data empty, which counts as failure.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				//send post parameter
				conn.connect();
				// The body is written in the platform default charset, the same charset
				// encodeParam uses for percent-encoding.
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
				
				//get data
				conn.getResponseCode();
				// HttpURLConnection's getInputStream throws for error status codes, so a server
				// error ends in the catch and is reported as failure.
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean keep_reading = true;
				// Reads until read returns -1, collecting the whole reply before decoding it as
				// UTF-8.
				while(keep_reading)
				{
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0)
					{
						baos.write(buf, 0, cur_num);
					}else
						keep_reading = false;
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception e1)
			{
				System.out.println("e1:" + e1);
			}finally
			{
				// Each stream is closed in its own try, so one failing close does not skip the
				// others. bw was set to null after its normal close, so it is not closed twice.
				try {
					if(bis != null)
						bis.close();
				}catch(Exception e1) {}
				try {
					if(baos != null)
						baos.close();
				}catch(Exception e1) {}
				try {
					if(bw != null)
						bw.close();
				}catch(Exception e1) {}
			}
		}
		// Success is any reply containing OK anywhere. The alert is queued with asyncExec, so it
		// appears after this handler returns; by then the shell has closed and the opener has been
		// asked to refresh.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
		{
			alertDialog("저장하였습니다.");
			popup_shell.close();
			opener.refreshData("insert");
		}else
		{
			// On failure the dialog stays open with the edits kept, so the user can apply again.
			alertMessage("저장실패");
		}
	}
	
	/**
	 * String.valueOf turns a null name into the text "null" before encoding. The charset name
	 * comes from the running JVM, so the checked exception is wrapped as an unchecked one rather
	 * than declared.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), Charset.defaultCharset().name());
		} catch(UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Closes without sending anything, so all changed boxes are dropped.
	 */
	private void cancelButtonPressed() {
		popup_shell.close();
	}
	
	/**
	 * Cancel is anchored 20 pixels from the right and 10 from the bottom. Apply, 90 pixels wide,
	 * sits 10 pixels to its left, so both stay in the bottom-right corner when the shell is
	 * resized. The & in each label marks the mnemonic letter.
	 */
	private void createButtonPanel(Composite parent_comp) {
		parent_comp.setLayout(new FormLayout());
		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		Button ok_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");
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
	 * Returns the image for the given path, registering it on first use.
	 * @param img_name
	 * @return
	 */
	public Image getImage(String img_name) {
		// The descriptor is registered only on the first request, with the path resolved relative
		// to this class. The registry then creates the Image and owns it, so callers must not
		// dispose the returned image.
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor =  ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Does nothing for a null message, or before createPartControl has set popup_shell. The dialog
	 * is queued with asyncExec, so callers on any thread can use this; it is parented on whatever
	 * shell is active when it runs. Errors are swallowed.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if (err_msg == null) 	return;
			if (popup_shell == null)	return;
	
			Display tmp_display = popup_shell.getDisplay();
	
			if (tmp_display == null) 	return;
	
			if (tmp_display.isDisposed())	return;
	
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림",err_msg);
					
				}
			});	
		} catch (Exception ex) {}
	}
	
	/**
	 * Unlike alertMessage, this reaches the display through Display.getCurrent(), which is null
	 * off the UI thread. The resulting exception is caught, so a call from another thread shows
	 * nothing.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if(err_msg == null) return ;
			if(Display.getCurrent().getActiveShell().isDisposed()) return;
			
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null)  return;
			if(tmp_display.isDisposed()) 	return ;			
			
			tmp_display.asyncExec(new Runnable() {			
				@Override
				public void run() {
				
					try {
						// A null display gives a tool shell on the default display that is not a
						// child of the dialog, so closing popup_shell does not close it.
						Shell alert_shell = new Shell((Display) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						
						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						
						// Centers the 200×80 shell on the primary monitor, raised by 20 pixels. On
						// a 1920×1080 monitor, x = (1920-200)/2 = 860 and y = (1080-80)/2-20 =
						// 480.
						alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
						// The content is created through AlertDialog.createPartControl before the
						// shell is opened, so the message is present when the shell first appears.
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						alert_shell.open();
					}catch(Exception e) {}
				}		
			});	
		} catch (Exception ex) {
		}
	}
}
