/*
 * An SWT dialog that lets the user choose which contact columns are in use, rename them, reorder
 * them and save the result to a server. checkList sorts the ColumnGroup's columns into three
 * shared lists: ordinary used columns, used address columns and unused columns. guest_name and
 * guest_note are set aside as fixed rows. leftComposite and rightComposite redraw the two panels
 * from those lists, and the move and up/down handlers change the lists and then redraw.
 * okButtonPressed renumbers every column, posts them all as repeated form fields, and restarts the
 * program when the reply contains "OK". createPartControl must run first, because every handler
 * relies on the widgets, lists and fixed columns it sets up.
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
import java.util.Iterator;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Holds the widgets and the three column lists as state that every handler shares.
 * createPartControl stores the given shell in both cur_shell and category_shell, so one instance
 * drives one shell.
 */
public class ColumnDialog {
	/**
	 * After each successful move this shell is grown by one pixel in each direction to force a
	 * full resize and layout pass.
	 */
	private Shell cur_shell = null;
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOfficeParent opener =  null;
	/**
	 * Used for the recursive relayout after moves and by alertMessage to find the Display to post
	 * dialogs on.
	 */
	private Shell category_shell = null;
	/**
	 * Caches images by path; getImage fills it lazily on the first request for each path.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	// 항목정보 소스 
	private ColumnGroup column_list = null;
	/**
	 * Ordinary used columns in display order. leftComposite gives each one order_num = index + 2,
	 * and the up/down handlers turn that number back into an index.
	 */
	private ArrayList<ColumnInfo> used_list = null;
	/**
	 * Columns shown on the right. rightButtonPressed inserts newly unused columns at index 0, and
	 * leftButtonPressed keeps the rest in their existing order.
	 */
	private ArrayList<ColumnInfo> unused_list = null;
	/**
	 * Used home_addr/office_addr columns, kept apart so they are always drawn and saved after the
	 * note row and are never reordered.
	 */
	private ArrayList<ColumnInfo> used_addr_list = null;
	
	/**
	 * Never placed in any of the three lists, so the move buttons cannot move it. leftComposite
	 * always draws it first with order_num 0.
	 */
	private ColumnInfo column_guest_name = null; 	// 1 이름
	private ColumnInfo column_guest_note = null; 	// 2 메모
	private Composite main_comp = null;
	private Composite main_panel = null;
	private Composite left_list_comp = null;
	private Composite right_list_comp = null;
	private Group left_comp = null;
	private Group right_comp = null;
	private Composite control_comp = null;

	/**
	 * Only stores the references and creates empty lists. The lists are filled by checkList when
	 * createPartControl builds the main panel.
	 */
	public ColumnDialog(IOfficeParent opener, ColumnGroup column_list){
		this.opener = opener;
		this.column_list = column_list;
		this.used_list = new ArrayList<ColumnInfo>();
		this.used_addr_list = new ArrayList<ColumnInfo>();
		this.unused_list = new ArrayList<ColumnInfo>();
	}

	/**
	 * 컬럼 리스트에서 사용항목과 미사용항목을 나눔
	 */
	private void checkList() {
		// Every column lands in exactly one place. Address columns go to used_addr_list or
		// unused_list, guest_name and guest_note are skipped, and all others go to used_list or
		// unused_list. Only a use_yn of exactly "Y" counts as used, so null, "N" or any other
		// value lands in unused_list.
		ArrayList<ColumnInfo> all_list = this.column_list.getColumn_list();
		System.out.println("column_list:" + this.column_list);
		// This loop only prints column names to standard output and changes nothing.
		Iterator<ColumnInfo> col_it = all_list.iterator();
		while(col_it.hasNext() ){
			ColumnInfo tmp_info = col_it.next();
			System.out.println("col_name XX:" + tmp_info.getColumn_name());
		}
		// leftComposite and okButtonPressed read both fields directly, so the group must contain
		// columns with these exact names.
		this.column_guest_name = this.column_list.getColumn("guest_name");
		this.column_guest_note = this.column_list.getColumn("guest_note");
		
		// Clearing first means a repeated call rebuilds the lists instead of adding duplicate
		// entries.
		this.used_list.clear();
		this.used_addr_list.clear();
		this.unused_list.clear();
		if( all_list.isEmpty() == false ){
			// Example: [guest_name Y, phone Y, home_addr Y, fax N] gives used_list [phone],
			// used_addr_list [home_addr] and unused_list [fax], while guest_name is left out.
			ColumnInfo [] arr_column = new ColumnInfo[all_list.size()];
			all_list.toArray(arr_column);	
			for(int zz = 0 ; zz < arr_column.length ; zz++){
				// Address names are tested before the general branch, so an address column can
				// never reach used_list.
				if( "home_addr".equals(arr_column[zz].getColumn_name()) == true || "office_addr".equals(arr_column[zz].getColumn_name()) == true){
					if( "Y".equals(arr_column[zz].getUse_yn()) == true){
						this.used_addr_list.add(arr_column[zz]);
					}else{
						this.unused_list.add(arr_column[zz]);
					}
				}else if( "guest_name".equals(arr_column[zz].getColumn_name()) == false && "guest_note".equals(arr_column[zz].getColumn_name()) == false ){
					if( "Y".equals(arr_column[zz].getUse_yn()) == true){
						this.used_list.add(arr_column[zz]);
					}else{
						this.unused_list.add(arr_column[zz]);
					}					
				}
			}
		}		
	}
	


	/**
	 * The parent must be a Shell, since it is cast. A different Composite would throw
	 * ClassCastException before any widget is built.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		
		// Both shell fields point to the same shell. Later code resizes one and relays out or
		// alerts through the other.
		this.cur_shell = (Shell)parent_comp;
		this.cur_shell.setText("항목이름변경");
		this.category_shell = (Shell)parent_comp;

		// 최상위 레이아웃  
		GridLayout top_layout = new GridLayout();
		// Zero margins and spacing let the main panel, the separator and the button strip sit
		// flush against each other and the shell edges.
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns  = 1;
		
		parent_comp.setLayout(top_layout);
		
		// 메인화면 
		this.main_panel = new Composite(parent_comp, SWT.NONE);
		
		// 경계선 
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		
		// 하단 버튼
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		// The 1-pixel height hint is what makes the dark gray panel a thin rule. The 45-pixel hint
		// fixes the height of the button strip while the main panel takes the rest.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		this.main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		// createMainPanel calls checkList, so the column lists are filled only at this point.
		createMainPanel( this.main_panel );
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);		
	}
	
	////////////////////////////  메인화면 시작   /////////////////////////////////

	private void createMainPanel( Composite composite){
		// FillLayout makes the scrolled form fill the whole main panel. The form body then holds
		// main_comp, which displayMain fills.
		composite.setLayout(new FillLayout());
		
		this.toolkit = new FormToolkit (composite.getDisplay());
		// FormToolkit owns the colors it creates, so it is disposed together with the composite it
		// was built for.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		// Create the scrolled form
		this.form = toolkit.createScrolledForm (composite);
		toolkit.decorateFormHeading (this.form.getForm());
		toolkit.decorateFormHeading(this.form.getForm());

		this.form.getBody().setLayout( new GridLayout());
		TableUtil.colorWhiteGray(this.form.getBody());
		// 전체 composite 를 생성한다.
		this.main_comp = toolkit.createComposite(this.form.getBody());
		this.main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(this.main_comp);
		
		// checkList must run before displayMain, because leftComposite reads the lists and the two
		// fixed columns.
		this.checkList();
		// Any exception while building the panels is printed and swallowed, so the shell still
		// opens with whatever widgets were created.
		try{
			this.displayMain(this.main_comp);
		}catch(Exception e1){
			System.out.println("e1-1:" + e1);
		}	

	}
	
	/**
	 * 사용중인 항목과 미사용 항목 화면을 그린다.
	 */
	private void displayMain(Composite composite){
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns  = 1;

		TableUtil.colorWhiteGray(composite);
		System.out.println("ColumnDialog 00");
		// Creation order sets the column order in the three-column grid: used items on the left,
		// arrow buttons in the middle, unused items on the right.
		this.left_comp = new Group(composite, SWT.NONE );
		this.control_comp = new Composite(composite, SWT.NONE );
		this.right_comp = new Group (composite, SWT.NONE );
		this.left_comp.setText("사용중인 항목");
		this.right_comp.setText("미사용 항목");
		TableUtil.colorWhiteGray(this.left_comp);
		TableUtil.colorWhiteGray(this.control_comp);
		TableUtil.colorWhiteGray(this.right_comp);

		System.out.println("ColumnDialog 00-1");
		this.left_comp.setLayout(new GridLayout(1, false));
		this.left_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		this.control_comp.setLayout ( new GridLayout() );
		GridData gd_control = new GridData(GridData.FILL_VERTICAL);
		// The middle column is fixed at 60 pixels and the right group at 150 pixels, while the
		// left group grabs all remaining width.
		gd_control.widthHint = 60;
		this.control_comp.setLayoutData( gd_control );
		TableUtil.colorWhiteGray(this.control_comp);

		System.out.println("ColumnDialog 00-2");
		this.right_comp.setLayout(new GridLayout(1, false));
		GridData gd_right = new GridData(GridData.FILL_VERTICAL);
		gd_right.widthHint = 150;
		this.right_comp.setLayoutData(gd_right);
		TableUtil.colorWhiteGray(this.right_comp);

		System.out.println("ColumnDialog 00-3");
		this.left_list_comp = new Composite(this.left_comp, SWT.NONE ); 
		// Six columns match the six widgets that makeComposite adds per row: check box, default
		// name, name editor, attribute, up and down.
		this.left_list_comp.setLayout(new GridLayout(6, false));
		this.left_list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		System.out.println("ColumnDialog 00-4");
		this.leftComposite();
		System.out.println("ColumnDialog 00=5");
		TableUtil.colorWhiteGray(this.left_list_comp);	


		Composite btn_comp = new Composite(this.control_comp, SWT.NONE );
		btn_comp.setLayout( new GridLayout() );
		GridData gd_center = new GridData(GridData.FILL_BOTH);
		gd_center.horizontalAlignment = SWT.CENTER;
		gd_center.verticalAlignment = SWT.CENTER;
		btn_comp.setLayoutData( gd_center );
		TableUtil.colorWhiteGray(btn_comp);
		
		// "<<" moves the checked unused columns into use, and ">>" moves the checked used columns
		// out of use.
		Button left_btn = new Button(btn_comp , SWT.PUSH | SWT.CENTER );
		left_btn.setText(" << ");
		left_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				leftButtonPressed();
			}
		});

		Button right_btn = new Button(btn_comp , SWT.PUSH | SWT.CENTER );
		right_btn.setText(" >> ");
		right_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				rightButtonPressed();
			}
		});
		
		System.out.println("ColumnDialog 00-6");
		this.right_list_comp = new Composite(this.right_comp, SWT.NONE ); 
		// Three columns match the check box, the name label and the attribute button that
		// rightComposite adds per unused column.
		this.right_list_comp.setLayout(new GridLayout(3, false));
		this.right_list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		System.out.println("ColumnDialog 02");
		this.rightComposite();
		System.out.println("ColumnDialog 03");
		TableUtil.colorWhiteGray(this.right_list_comp);	
	}


	/**
	 * 미사용 항목에서 선택된 항목을 사용중인 항목으로 옮긴다.
	 */
	private void leftButtonPressed(){
		// Works from a snapshot array so that unused_list can be cleared and refilled. Unchecked
		// items go back in their old order, and checked ones are appended to used_addr_list if
		// they are addresses, otherwise to used_list. Example: unused [fax✓, home_addr✓, email]
		// leaves unused [email] and appends fax and home_addr to their lists.
		boolean check_blan = false;
		if( this.unused_list.isEmpty() == false ){
			ColumnInfo [] arr_column = new ColumnInfo[ this.unused_list.size() ];
			this.unused_list.toArray(arr_column);
			this.unused_list.clear();

			for (int zz = 0 ; zz < arr_column.length ; zz++ ){				
				if( arr_column[zz].isChecked() == true ){
					check_blan = true;
					if( "home_addr".equals(arr_column[zz].getColumn_name()) == true || "office_addr".equals(arr_column[zz].getColumn_name()) == true ){
						this.used_addr_list.add(arr_column[zz]);	
					}else{
						this.used_list.add( arr_column[zz] );
					}
				}else{
					// 선택되지 않은 것만 리스트에 불여 넣는다.
					this.unused_list.add( arr_column[zz] );	
				}
			}
		}				

		// If nothing was checked, the lists end up as they were and only the "please select a
		// checkbox" notice appears.
		if( check_blan == true ){
			// Both panels are redrawn because both sides changed. Redrawing also resets every
			// isChecked flag to false.
			this.leftComposite();
			this.rightComposite();
			
			this.left_comp.layout(true);
			this.control_comp.layout(true);
			this.right_comp.layout(true);
			// main_composite 까지 전부 새로 그린다. 
			this.main_comp.layout(true, true);
			this.main_panel.layout(true, true);
			this.category_shell.layout(true, true);
			
			// Growing the shell by one pixel triggers another resize and layout, so the shell
			// grows slightly with each successful move.
			Point pt = this.cur_shell.getSize();
			pt.x = pt.x + 1;
			pt.y = pt.y + 1;
			this.cur_shell.setSize(pt);			
		}else{
			String err_msg = "체크박스를 선택해 주세요";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg );
		}
	}

	/**
	 * 오른쪽 버튼을 누른다.
	 */
	private void rightButtonPressed(){
		// Checked items from used_list and then used_addr_list are each inserted at index 0 of
		// unused_list, so they appear at the top in reverse processing order. Example: used [a✓,
		// b, c✓] and addr [home_addr✓] make unused start with [home_addr, c, a].
		boolean check_blan = false;
		if( this.used_list.isEmpty() == false ){
			ColumnInfo [] arr_column = new ColumnInfo[ this.used_list.size() ];
			this.used_list.toArray(arr_column);
			this.used_list.clear();

			for (int zz = 0 ; zz < arr_column.length ; zz++ ){				
				if( arr_column[zz].isChecked() == true ){
					check_blan = true;
					// 선택된 것을 미사용 항목의 맨 앞에 붙인다. 
					this.unused_list.add( 0 , arr_column[zz] );
				}else{
					// 선택되지 않은 것만 리스트에 불여 넣는다.
					this.used_list.add( arr_column[zz] );	
				}
			}
		}		
		
		// Address columns follow the same rule and are processed after the ordinary ones, so they
		// end up above them in unused_list.
		if( this.used_addr_list.isEmpty() == false ){
			ColumnInfo [] arr_column = new ColumnInfo[ this.used_addr_list.size() ];
			this.used_addr_list.toArray(arr_column);
			this.used_addr_list.clear();

			for (int zz = 0 ; zz < arr_column.length ; zz++ ){				
				if( arr_column[zz].isChecked() == true ){
					check_blan = true;
					// 선택된 것을 미사용 항목의 맨 앞에 붙인다. 
					this.unused_list.add( 0 , arr_column[zz] );
				}else{
					// 선택되지 않은 것만 리스트에 불여 넣는다.
					this.used_addr_list.add( arr_column[zz] );	
				}
			}
		}				

		// The redraw, relayout and one-pixel resize are the same as in leftButtonPressed.
		if( check_blan == true ){
			this.leftComposite();
			this.rightComposite();
			
			this.left_comp.layout(true);
			this.control_comp.layout(true);
			this.right_comp.layout(true);
			// main_composite 까지 전부 새로 그린다. 
			this.main_comp.layout(true, true);
			this.main_panel.layout(true, true);
			this.category_shell.layout(true, true);
			
			Point pt = this.cur_shell.getSize();
			pt.x = pt.x + 1;
			pt.y = pt.y + 1;
			this.cur_shell.setSize(pt);
		}else{
			String err_msg = "체크박스를 선택해 주세요";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg );
		}
	}
	
	/**
	 * 오른쪽 Composite 생성
	 */
	private void rightComposite(){
		// 이전에 있던 항목들을 모두 삭제한다.
		Control [] arr_child = this.right_list_comp.getChildren();
		// Every old row widget is disposed before new ones are added, so the panel always mirrors
		// unused_list exactly. getChildren returns a separate array, so disposing inside the loop
		// does not disturb the iteration.
		for( int zz = 0 ; (arr_child != null ) && ( zz < arr_child.length ) ; zz++ ){
			arr_child[zz].dispose();
		}

		System.out.println("ColumnDialog right 00" );
		if( this.unused_list.isEmpty() == false ){
			ColumnInfo [] arr_column = new ColumnInfo[ this.unused_list.size() ];
			this.unused_list.toArray(arr_column);

			// Each unused column first has its isChecked flag reset to false, so it starts
			// unchecked. It then becomes three widgets that match the three-column grid.
			for (int zz = 0 ; zz < arr_column.length ; zz++ ){ 
				// 이미 선택된 값은 전부 false 로 바꾼다.
				arr_column[zz].setChecked(false);
				
				// The check box carries its ColumnInfo as widget data. The listener copies the
				// selection into isChecked, which the move handlers read.
				Button check = new Button(this.right_list_comp, SWT.CHECK);
				check.setData( arr_column[zz] );
				check.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Button btn = (Button)e.widget;
						ColumnInfo c_info = (ColumnInfo)btn.getData();
						c_info.setChecked( btn.getSelection() );
					}
				});
				Label name = new Label(this.right_list_comp, SWT.NONE );
				name.setText( arr_column[zz].getDefault_name() );
				name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				TableUtil.colorWhiteGray(name);

				// 3. 속성
				Button btn_option = new Button(this.right_list_comp, SWT.PUSH );
				btn_option.setText("속성");
				// The attribute button is always disabled here, so attributes can be opened only
				// from rows in the left panel.
				btn_option.setEnabled(false);
			}
		}	
		System.out.println("ColumnDialog right 01" );
		// A layout pass is needed because children were added after the panel was first laid out.
		this.right_list_comp.layout(true);
	}
	
	
	/**
	 * 왼쪽 Composite 생성
	 */
	private void leftComposite(){
		// Redraws the left panel in the fixed sequence guest_name, used_list, guest_note, then
		// addresses, and sets order_num along the way. guest_name gets 0, used index i gets i + 2,
		// the note gets size + 2, and address k gets size + 3 + k. Example: used [phone, fax]
		// gives phone 2, fax 3, note 4, home_addr 5.
		System.out.println("leftComposite 00" );
		// 이전에 있던 항목들을 모두 삭제한다.
		Control [] arr_child = this.left_list_comp.getChildren();
		for( int zz = 0 ; (arr_child != null ) && ( zz < arr_child.length ) ; zz++ ){
			arr_child[zz].dispose();
		}

		System.out.println("leftComposite 00-1" );
		// 1. 이름 
		this.column_guest_name.setOrder_num(0);
		// The name row is drawn with both arrows disabled.
		this.makeComposite( this.left_list_comp , this.column_guest_name , false , false );
		
		System.out.println("ColumnDialog left 01" );
		int zz = 0;
		if( this.used_list.isEmpty() == false ){
			ColumnInfo [] arr_used = new ColumnInfo[ this.used_list.size() ];
			this.used_list.toArray(arr_used);
			
			for ( zz = 0 ; zz < arr_used.length ; zz++ ){
				// 이미 선택된 값은 전부 false 로 바꾼다.
				arr_used[zz].setChecked(false);
				arr_used[zz].setOrder_num( zz+2 );				
				// The first row has no up arrow and the last row has no down arrow, so a single
				// row has neither. With three rows the flags are (false, true), (true, true) and
				// (true, false).
				if( zz == 0 ){
					if( zz == arr_used.length - 1){
						this.makeComposite(this.left_list_comp , arr_used[zz] , false , false );
					}else{
						this.makeComposite(this.left_list_comp , arr_used[zz] , false , true );
					}
				}else{
					if( zz == arr_used.length - 1){
						this.makeComposite(this.left_list_comp , arr_used[zz] , true , false );
					}else{
						this.makeComposite(this.left_list_comp , arr_used[zz] , true , true );
					}
				}
			}
		}
		
		System.out.println("ColumnDialog left 02" );
		// zz still holds the loop's end value, which is used_list's size or 0 when it is empty.
		// The note's number therefore follows the last used row.
		this.column_guest_note.setOrder_num( zz+2 );	
		// 메모
		this.makeComposite(this.left_list_comp , this.column_guest_note , false , false );

		// 주소
		if( this.used_addr_list.isEmpty() == false ){
			ColumnInfo [] arr_used = new ColumnInfo[ this.used_addr_list.size() ];
			this.used_addr_list.toArray(arr_used);
			
			int mm = 0;
			for(  mm = 0 ; mm < arr_used.length ; mm++ ){
				arr_used[mm].setChecked(false);
				// Address numbers continue one past the note, using the same zz.
				arr_used[mm].setOrder_num( zz+3+mm );				
				// Only address columns whose edit_type is "G" get a row. Other entries keep their
				// order_num and are still saved as used, but are not drawn.
				if( "G".equals(arr_used[mm].getEdit_type())){
					this.makeComposite(this.left_list_comp , arr_used[mm] , false , false );
				}
			}
		}		
		
		System.out.println("ColumnDialog left 03" );
		this.left_list_comp.layout(true);
	}
	
	/**
	 * 항목 하나를 컨텐츠에 붙인다.
	 * 
	 * @param one_comp : 항목이 들어가는 컨텐츠 
	 * @param column_info : 항목정보
	 * @param up_blan : 위로 이동 버튼 활성화 여부
	 * @param down_blan : 아래로 이동 버튼 활성화 여부
	 */
	private void makeComposite( Composite one_comp , ColumnInfo column_info , boolean up_blan , boolean down_blan ){

		// 1. 사용여부
		Button check = new Button(one_comp, SWT.CHECK);
		
		
		// Edit type "A" columns get a disabled check box, so they can never be selected for moving
		// to the unused side. All edits in this row go straight into column_info through listeners
		// that read the widget data.
		if( "A".equals( column_info.getEdit_type()) ){  // 권한성 서술 항목은 체크하지 못한다.
			check.setEnabled(false);
		}else{
			check.setEnabled(true);
		}
		
		
		// Storing the ColumnInfo on the widget lets the listener find which column the event
		// belongs to.
		check.setData( column_info );
		check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button)e.widget;
				ColumnInfo c_info = (ColumnInfo)btn.getData();
				c_info.setChecked( btn.getSelection() );
			}
		});
		
		
		// 2. 항목명
		Label name = new Label(one_comp, SWT.NONE );
		name.setText( column_info.getDefault_name() );
		GridData gd_label = new GridData();
		// A fixed 80-pixel label width keeps the name editors aligned across rows.
		gd_label.widthHint = 80;
		name.setLayoutData(gd_label);

		// 3. 항목명 변경
		Text txt = new Text(one_comp , SWT.BORDER  );
		// Every keystroke writes show_name back into the ColumnInfo, so edits survive panel
		// redraws and are the values sent on OK. Closing with the close button does not restore
		// the old names in these objects.
		txt.setText( column_info.getShow_name() );
		txt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		txt.setData( column_info );
		txt.addModifyListener(new ModifyListener() {
			public void modifyText( ModifyEvent event ){
				Text text = (Text)event.widget;
				ColumnInfo c_info = (ColumnInfo)text.getData();
				c_info.setShow_name( text.getText() );
			}
		});
		

		// 4. 속성
		Button btn_option = new Button(one_comp, SWT.PUSH );
		btn_option.setText("속성");
		
		// 메모와 회사주소 (edit_type G) 는 속성 버튼을 비활성화 한다.
		if( "A".equals(column_info.getEdit_type())){  // 권한성 서술 항목이면서 
			if( "guest_note".equals(column_info.getColumn_name())  ){ // 메모는 속성을 지정하지 못한다.
				btn_option.setEnabled(false);
			}
		}else if( "G".equals( column_info.getEdit_type())){  // 회사주소 (우편번호 , 주소, 상세주소) 도 속성 지원을 하지 않는다.
			btn_option.setEnabled(false);
		}else{
			btn_option.setEnabled(true);
		}

		// This override runs last, so it wins over the "G" rule.
		if( "home_addr".equals(column_info.getColumn_name()) ){   // 집주소는 항상 속성 버튼을 활성화한다.
			btn_option.setEnabled(true);
		}

		// The listener is attached only when the button is enabled, so the state decided above
		// fully determines whether pressing it does anything.
		if( btn_option.isEnabled() == true ){
			btn_option.setData(column_info);
			btn_option.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.widget;
					editButtonPressed( (ColumnInfo)btn.getData() );
				}
			});					
		}		
				
		
		// 5. 위로이동 
		Button btn_up = new Button(one_comp, SWT.PUSH );
		btn_up.setText("△");
		// The flags come from leftComposite and depend on the row's position in used_list.
		if( up_blan == true ){
			btn_up.setEnabled(true);
		}else{
			btn_up.setEnabled(false);
		}
		
		if( btn_up.isEnabled() == true ){
			btn_up.setData(column_info);
			btn_up.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.widget;
					upButtonPressed( (ColumnInfo)btn.getData() );
				}
			});					
		}		
		
		// 6. 아래로 이동 
		Button btn_down = new Button(one_comp, SWT.PUSH );
		btn_down.setText("▽");
		if( down_blan == true ){
			btn_down.setEnabled(true);
		}else{
			btn_down.setEnabled(false);
		}
		// The down button is wired the same way as the up button, with the handler attached only
		// when it is enabled.
		if( btn_down.isEnabled() == true ){
			btn_down.setData(column_info);
			btn_down.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.widget;
					downButtonPressed( (ColumnInfo)btn.getData() );
				}
			});					
		}	
		
		TableUtil.colorWhiteGray(check);
		TableUtil.colorWhiteGray(name);
		TableUtil.colorWhiteGray(one_comp);
	}
	

	/**
	 * 속성 설정 버튼을 눌렀다.
	 * @param c_info
	 */
	private void editButtonPressed( ColumnInfo c_info ){
		// Opens ColumnAttrDialog in a new resizable shell owned by the active shell, offset 50
		// pixels right and down and sized 500×400. open returns at once, so this dialog stays
		// usable while the attribute shell is open.
		Shell dialog = new Shell( Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM );
		Point xy = Display.getCurrent().getActiveShell().getLocation();
		xy.x = xy.x + 50;
		xy.y = xy.y + 50;
		dialog.setLocation( xy );
		dialog.setSize( 500 , 400 );
		ColumnAttrDialog a_form = new ColumnAttrDialog( c_info );
		a_form.createPartControl( dialog );
		dialog.open();
	}
	
	
	/**
	 * 항목을 한칸위로 옮긴다.
	 * @param c_info
	 */
	private void upButtonPressed( ColumnInfo c_info ){
		// order_num minus 2 turns the number set by leftComposite back into a used_list index.
		// Index 0 and indexes out of range (guest_name gives −2, and the note and addresses are ≥
		// size) leave the list as it is. Example: in [a, b, c], up on c (order 4, index 2) gives
		// [a, c, b].
		int choice_num = c_info.getOrder_num() - 2;
		// 맨 위 항목이나 범위를 벗어난 항목은 옮기지 않는다.
		if(  choice_num > 0 ){
			if( choice_num < this.used_list.size() ){
				ColumnInfo [] arr_used = new ColumnInfo[ this.used_list.size() ];
				this.used_list.toArray(arr_used);
				this.used_list.clear();
				
				for(int zz = 0 ; zz < arr_used.length ; zz++ ){
					if( zz == choice_num-1){
						this.used_list.add( c_info );
						this.used_list.add( arr_used[zz] );
					}else if( zz !=  choice_num ){
						this.used_list.add( arr_used[zz] );
					}
				}
			}
		}
		
		// Only the left panel is redrawn, which also clears the checked state of every used row.
		this.leftComposite();
	}

	/**
	 * 항목을 한칸 내린다.
	 * @param c_info
	 */
	private void downButtonPressed( ColumnInfo c_info ){
		// Example: in [a, b, c], down on a (order 2, index 0) skips a, adds b and then a at zz =
		// 1, and adds c, giving [b, a, c].
		int choice_num = c_info.getOrder_num() - 2;
		// 범위를 벗어난 항목은 옮기지 않는다.
		if(  choice_num >= 0 ){
			if( choice_num < this.used_list.size() ){
				ColumnInfo [] arr_used = new ColumnInfo[ this.used_list.size() ];
				this.used_list.toArray(arr_used);
				this.used_list.clear();
				
				for(int zz = 0 ; zz < arr_used.length ; zz++ ){
					if( zz == choice_num+1){
						this.used_list.add( arr_used[zz] );
						this.used_list.add( c_info );
					}else if( zz !=  choice_num ){
						this.used_list.add( arr_used[zz] );
					}
				}
			}
		}
		
		this.leftComposite();
	}



	/**
	 * OK 버튼을 눌렀다.
	 */
	private void okButtonPressed(){
		// 필수이름열을  다시 만든다.
		this.column_guest_name.setOrder_num( 0 );
		
		// Builds one form body in which each column contributes the same eleven fields in the same
		// order, so the server receives parallel repeated parameters. The sequence is guest_name,
		// used_list, guest_note, addresses, then unused. Example: used [phone, fax], addr
		// [home_addr] and unused [email] give orders 0, 1, 2, 3, 4, 5.
		String param = "";
		ColumnInfo one_info = null;
		try{
			// Numbering starts at 1 because guest_name takes 0.
			int order_num = 1;
			one_info = this.column_guest_name;
			param = param + "column_idx=" + one_info.getColumn_idx();
			// Text fields are URL-encoded as UTF-8, so an '&' or '=' in a name cannot split a
			// field. column_idx and order_num are appended without encoding.
			param = param + "&column_name=" + URLEncoder.encode(one_info.getColumn_name(),"UTF-8");
			param = param + "&column_type=" + URLEncoder.encode(one_info.getColumn_type(),"UTF-8");
			param = param + "&column_value=" + URLEncoder.encode(one_info.getColumn_value(),"UTF-8");
			param = param + "&column_width=" + URLEncoder.encode(one_info.getColumn_width(),"UTF-8");
			param = param + "&default_name=" + URLEncoder.encode(one_info.getDefault_name(),"UTF-8");
			param = param + "&edit_type=" + URLEncoder.encode(one_info.getEdit_type(),"UTF-8");
			param = param + "&order_num=" + one_info.getOrder_num();
			param = param + "&show_name=" + URLEncoder.encode(one_info.getShow_name(),"UTF-8");
			param = param + "&use_yn=" + URLEncoder.encode(one_info.getUse_yn(),"UTF-8");
			param = param + "&search_like=" + URLEncoder.encode(one_info.getSearch_like(),"UTF-8");

			
			System.out.println("used_list.size():" + used_list.size() );
			
			
			if( this.used_list.isEmpty() == false ){
				Iterator<ColumnInfo> used_it = used_list.iterator();
				while(used_it.hasNext()){
					one_info = used_it.next();
					one_info.setOrder_num(order_num);
					// use_yn is forced to "Y", so a column that was just moved into use is saved
					// as used.
					one_info.setUse_yn("Y");
					param = param + "&column_idx=" + one_info.getColumn_idx();
					param = param + "&column_name=" + URLEncoder.encode(one_info.getColumn_name(),"UTF-8");
					param = param + "&column_type=" + URLEncoder.encode(one_info.getColumn_type(),"UTF-8");
					param = param + "&column_value=" + URLEncoder.encode(one_info.getColumn_value(),"UTF-8");
					param = param + "&column_width=" + URLEncoder.encode(one_info.getColumn_width(),"UTF-8");
					param = param + "&default_name=" + URLEncoder.encode(one_info.getDefault_name(),"UTF-8");
					param = param + "&edit_type=" + URLEncoder.encode(one_info.getEdit_type(),"UTF-8");
					param = param + "&order_num=" + one_info.getOrder_num();
					param = param + "&show_name=" + URLEncoder.encode(one_info.getShow_name(),"UTF-8");
					param = param + "&use_yn=" + URLEncoder.encode(one_info.getUse_yn(),"UTF-8");
					param = param + "&search_like=" + URLEncoder.encode(one_info.getSearch_like(),"UTF-8");
					order_num = order_num + 1;
				}
			}
			
			
			System.out.println("param:" + param );
			System.out.println("used_addr_list.size():" + used_addr_list.size() );
			// 메모 추가 
			one_info = this.column_guest_note;
			// The note is renumbered after the used columns, but its use_yn is sent exactly as
			// loaded.
			one_info.setOrder_num(order_num);
			param = param + "&column_idx=" + one_info.getColumn_idx();
			param = param + "&column_name=" + URLEncoder.encode(one_info.getColumn_name(),"UTF-8");
			param = param + "&column_type=" + URLEncoder.encode(one_info.getColumn_type(),"UTF-8");
			param = param + "&column_value=" + URLEncoder.encode(one_info.getColumn_value(),"UTF-8");
			param = param + "&column_width=" + URLEncoder.encode(one_info.getColumn_width(),"UTF-8");
			param = param + "&default_name=" + URLEncoder.encode(one_info.getDefault_name(),"UTF-8");
			param = param + "&edit_type=" + URLEncoder.encode(one_info.getEdit_type(),"UTF-8");
			param = param + "&order_num=" + one_info.getOrder_num();
			param = param + "&show_name=" + URLEncoder.encode(one_info.getShow_name(),"UTF-8");
			param = param + "&use_yn=" + URLEncoder.encode(one_info.getUse_yn(),"UTF-8");
			param = param + "&search_like=" + URLEncoder.encode(one_info.getSearch_like(),"UTF-8");
			
			order_num = order_num + 1;
			
			
			// 주소 추가
			if( this.used_addr_list.isEmpty() == false ){
				Iterator<ColumnInfo> used_addr_it = used_addr_list.iterator();
				while(used_addr_it.hasNext()){
					one_info = used_addr_it.next();
					one_info.setOrder_num(order_num);
					one_info.setUse_yn("Y");
					param = param + "&column_idx=" + one_info.getColumn_idx();
					param = param + "&column_name=" + URLEncoder.encode(one_info.getColumn_name(),"UTF-8");
					param = param + "&column_type=" + URLEncoder.encode(one_info.getColumn_type(),"UTF-8");
					param = param + "&column_value=" + URLEncoder.encode(one_info.getColumn_value(),"UTF-8");
					param = param + "&column_width=" + URLEncoder.encode(one_info.getColumn_width(),"UTF-8");
					param = param + "&default_name=" + URLEncoder.encode(one_info.getDefault_name(),"UTF-8");
					param = param + "&edit_type=" + URLEncoder.encode(one_info.getEdit_type(),"UTF-8");
					param = param + "&order_num=" + one_info.getOrder_num();
					param = param + "&show_name=" + URLEncoder.encode(one_info.getShow_name(),"UTF-8");
					param = param + "&use_yn=" + URLEncoder.encode(one_info.getUse_yn(),"UTF-8");
					param = param + "&search_like=" + URLEncoder.encode(one_info.getSearch_like(),"UTF-8");
					order_num = order_num + 1;
				}
			}
			
			
			
			System.out.println("unused_list.size():" + unused_list.size() );
			if( this.unused_list.isEmpty() == false ){
				Iterator<ColumnInfo> unused_it = unused_list.iterator();
				while(unused_it.hasNext()){
					one_info = unused_it.next();
					one_info.setOrder_num(order_num);
					// Every column still in unused_list is saved with use_yn "N" and numbered
					// after all used columns.
					one_info.setUse_yn("N");
					param = param + "&column_idx=" + one_info.getColumn_idx();
					param = param + "&column_name=" + URLEncoder.encode(one_info.getColumn_name(),"UTF-8");
					param = param + "&column_type=" + URLEncoder.encode(one_info.getColumn_type(),"UTF-8");
					param = param + "&column_value=" + URLEncoder.encode(one_info.getColumn_value(),"UTF-8");
					param = param + "&column_width=" + URLEncoder.encode(one_info.getColumn_width(),"UTF-8");
					param = param + "&default_name=" + URLEncoder.encode(one_info.getDefault_name(),"UTF-8");
					param = param + "&edit_type=" + URLEncoder.encode(one_info.getEdit_type(),"UTF-8");
					param = param + "&order_num=" + one_info.getOrder_num();
					param = param + "&show_name=" + URLEncoder.encode(one_info.getShow_name(),"UTF-8");
					param = param + "&use_yn=" + URLEncoder.encode(one_info.getUse_yn(),"UTF-8");
					param = param + "&search_like=" + URLEncoder.encode(one_info.getSearch_like(),"UTF-8");
					order_num = order_num + 1;
				}
			}	

		
		}catch(Exception e ){
		}
		
		
		// The endpoint host comes from DEFINE.LOGIN_URL, and the request is sent over plain http.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/column_update.jsp";
		
		System.out.println("param:" + param );

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;					
		ByteArrayOutputStream baos = null;	
		BufferedWriter bw = null;
		try{
			int read_num = 0;
			URL url = new URL( req_path );
			conn = (HttpURLConnection)url.openConnection();
			// Connect and read timeouts are 5 s and 10 s. A timeout is caught below, leaving
			// rtn_data empty, which leads to the save-failed message.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");					
			conn.setUseCaches(false);
			conn.setDoOutput(true);					
			conn.setDoInput(true);
			conn.connect();
			
			// After URL encoding the body is ASCII text, written in one go and closed before the
			// response is read.
			bw = new BufferedWriter(
					new OutputStreamWriter(conn.getOutputStream()));
			bw.write( param );
			bw.flush();
			bw.close();
			bw = null;
			
			// The status code is read but not compared. For error statuses getInputStream throws,
			// which ends in the catch with rtn_data still empty.
			read_num = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int len = 1024*8;
			int cur_num = 0;
			byte [] buf = null;
			boolean w_blan = true;
			// Reads the reply in 8 KB chunks until read returns −1, then decodes the collected
			// bytes as UTF-8.
			while(w_blan){
				buf = new byte[len];
				cur_num = 0;
				cur_num = bis.read( buf );

				if( cur_num < 0 ){
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}	
			byte [] base_body = baos.toByteArray();	
			baos.close();
			rtn_data = new String(base_body , "UTF-8" ); 
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally{
			try{
				if( bis != null ){
					bis.close();
				}
			}catch(Exception e ){
			}

			try{
				if( baos != null ){
					baos.close();
				}
			}catch(Exception e ){
			}	

			try{
				if( bw != null ){
					bw.close();
				}
			}catch(Exception e ){
			}				
		}
		
		// Any reply containing "OK" anywhere counts as success. The user is told to log in again
		// and the opener's main object is asked to restart the program.
		if( ( rtn_data != null ) && ( rtn_data.indexOf("OK") >= 0 ) ){	
			alertMessage("저장하였습니다.\r\r프로그램을종료합니다.\r\n다시 로그인해 주세요.");
			this.opener.getNoteMain().restartProgram();
		}else{
			// 오류가 발생한 이유
			String err_msg = "";
			// err_msg is taken with StrUtil.getXmlData only when the reply mentions that tag.
			// Otherwise the generic "save failed" message is shown.
			if( (rtn_data != null) && ( rtn_data.indexOf("err_msg") >= 0 ) ){
				err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			}
			
			System.out.println("err_msg:" + err_msg + " rtn_data:" + rtn_data);
			
			if( "".equals(err_msg) == false ){
				alertMessage( err_msg );
			}else{
				alertMessage("저장실패");
			}
		}
	}



	/**
	 * Cancel 버튼을 눌렀다.
	 */
	private void cancelButtonPressed(){
		// Closes whichever shell is active when the button fires, without sending anything.
		Display.getCurrent().getActiveShell().close();	
	}



	////////////////////////////////  공통화면 시작 //////////////////////////////////

	/**
	 * 하단 버튼을 그린다.
	 * @param parent
	 */
	private void createButtonPanel( Composite parent ){

		// FormLayout anchors the controls from right to left. Close sits 20 pixels from the right
		// edge, OK (90 wide) sits 10 pixels left of it, and the 400-wide hint label sits left of
		// OK, all 10 pixels above the bottom.
		parent.setLayout( new FormLayout());

		Button cancel_button = new Button( parent , SWT.PUSH );
		Button ok_button = new Button( parent , SWT.PUSH );
		cancel_button.setText("    닫기(&C)    ");
        // The ampersands make C and S keyboard mnemonics for the two buttons.
        ok_button.setText( "    확인(&S)    ");        
        CLabel comment = new CLabel( parent , SWT.NONE );
        comment.setText("자주사용하는 검색항목은 (*)표시된 항목을 사용해주세요.");

        FormData form_data = null; 

        form_data = new FormData();
        form_data.right = new FormAttachment(100, -20);
        form_data.bottom = new FormAttachment(100, -10);
        cancel_button.setLayoutData(form_data);

        form_data = new FormData();
        form_data.width = 90;
        form_data.right = new FormAttachment(cancel_button, -10 );
        form_data.bottom = new FormAttachment(100, -10);
        ok_button.setLayoutData(form_data);

        form_data = new FormData();
        form_data.width = 400;
        form_data.right = new FormAttachment( ok_button, -10 );
        form_data.bottom = new FormAttachment(100, -10);
        comment.setLayoutData(form_data);

        cancel_button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected( SelectionEvent e ) {
				cancelButtonPressed();
            }
        });

        ok_button.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected( SelectionEvent e ) {
				okButtonPressed();
            }
        });        

	}
	
	/**
	 * On the first request for a path, a descriptor is registered relative to this class's
	 * package. Later calls return the same cached Image from the registry.
	 */
	public Image getImage(String img_name) {
		if (this.imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			this.imageRegistry.put(img_name, descriptor);
		}
		return this.imageRegistry.get(img_name);
	}	

	/**
	 * The dialog is posted with asyncExec, so it runs later on the UI thread and this method can
	 * be called from any thread. Nothing is shown if the message is null or the shell or display
	 * is already disposed.
	 */
	public void alertMessage(String err_msg){
		try{
			if( (err_msg != null ) && (this.category_shell  != null ) && (this.category_shell.isDisposed() == false ) ){
				Display tmp_display = this.category_shell.getDisplay();
				if( (tmp_display  != null ) && (tmp_display.isDisposed() == false ) ){
					tmp_display.asyncExec( new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg );
						}
					});
				}
			}
		}catch(Exception e1){
		}
	}
	
}
