/*
 * A batch goods-entry dialog: it lays out a shell with a category header, a grid of 15 rows by 7
 * text fields, and close/confirm buttons, then sends the filled rows to a server page in one POST.
 * createPartControl builds the widgets and fills arr_text in row-major order. okButtonPressed
 * calls getErrorMessage, which walks arr_text seven fields at a time to rebuild arr_list. It then
 * encodes arr_list as form parameters and posts them. When the response contains "OK", it shows a
 * confirmation, closes the active shell and asks the opener to refresh "tree"; otherwise it shows
 * the server's err_msg or a generic failure text.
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class GoodsBatchDialog {

	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Receives refreshData("tree") after a successful save so the caller can reload its view.
	 */
	private IOpenerRefresh opener;
	/**
	 * Supplies cate_01 and cate_02 both for the header text and for the request parameters; only
	 * displayMain checks it for null.
	 */
	private CategoryInfo cate_info;
	private String req_mode;
	
	/**
	 * Set in createPartControl; the IME focus listeners and alertMessage read it, so alertMessage
	 * shows nothing before that call.
	 */
	private Shell category_shell;
	
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Text txt_man;
	/**
	 * Holds seven Texts per row in the fixed order goods_name, goods_count, goods_price,
	 * goods_opt1, goods_opt2, corp_name, goods_memo; getErrorMessage depends on exactly this
	 * order.
	 */
	ArrayList<Text> arr_text = new ArrayList<Text>();
	
	public GoodsBatchDialog(IOpenerRefresh opener,CategoryInfo cate_info,String req_mode) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.req_mode = req_mode;
	}
	
	/**
	 * The argument is cast to Shell, so callers must pass a Shell or this throws
	 * ClassCastException.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("상품등록");
		category_shell = (Shell)parent_comp;
		
		// All margins and spacing are zero so the three panels stack edge to edge with the
		// one-pixel divider between them.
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
		
		//본문, 구분선, 버튼 패널
		Composite main_panel = new Composite(parent_comp,SWT.NONE);
		Composite line_panel = new Composite(parent_comp,SWT.NONE);
		Composite button_panel = new Composite(parent_comp,SWT.NONE);

		// The divider is 1 pixel high and gets its dark-gray background below; the button strip is
		// fixed at 45 pixels.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		// FILL_BOTH lets the main panel take all height left after the divider and button strip.
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}

	private void createMainPanel(Composite composite){
		
		composite.setLayout( new FillLayout() );

		// The toolkit is disposed together with this composite through the Dispose listener, so
		// its colors and resources go away with the dialog.
		toolkit = new FormToolkit( composite.getDisplay() );
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm( composite );
		toolkit.decorateFormHeading( form.getForm() );
		toolkit.decorateFormHeading( form.getForm() );
		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
	}
	
	private void displayMain(Composite composite){

		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		composite.setLayout( new GridLayout() );

		//현재 카테고리 표시
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;

		// The first row uses 4 columns: dot icon, caption, read-only category text and the option
		// hint.
		one_panel = new Composite(composite,SWT.NONE);
		one_layout = new GridLayout(4,false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE );
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_title = new GridData();
		gd_title.widthHint = 90;

		dummy_label = new Label(one_panel, SWT.NONE );
		dummy_label.setText("현재 카테고리: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		// Example: cate_01 "A" and cate_02 "B" give "A > B"; an empty cate_02 gives just "A"; a
		// null cate_info keeps the default text.
		String cate_name = "상품관리";
		if(cate_info != null){
			cate_name = cate_info.getCate_01();
			if(!"".equals(cate_info.getCate_02())){
				cate_name += " > "+cate_info.getCate_02();
			}
		}
		txt_man = new Text(one_panel, SWT.BORDER );
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Not editable and disabled, so the category is shown for reference only.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("옵션은 콤마(,)로 구분하연 입력해 주십시요.");
		TableUtil.colorWhiteGray(dummy_label);

		// These width hints are shared by the header labels and the input fields so the columns
		// line up; the last column stretches.
		GridData gd_01 = new GridData();
		gd_01.widthHint = 100;
		GridData gd_02 = new GridData();
		gd_02.widthHint = 40;
		GridData gd_03 = new GridData();
		gd_03.widthHint = 60;
		GridData gd_04 = new GridData();
		gd_04.widthHint = 150;
		GridData gd_05 = new GridData();
		gd_05.widthHint = 150;
		GridData gd_06 = new GridData();
		gd_06.widthHint = 60;
		GridData gd_07 = new GridData(GridData.FILL_HORIZONTAL);

		// This grid has 7 columns: the seven header labels fill its first row and each loop pass
		// below adds exactly one row of seven fields.
		one_panel = new Composite(composite,SWT.NONE);
		one_layout = new GridLayout(7,false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("상품명");
		dummy_label.setLayoutData(gd_01);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("수량");
		dummy_label.setLayoutData(gd_02);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("판매금액");
		dummy_label.setLayoutData(gd_03);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("옵션1");
		dummy_label.setLayoutData(gd_04);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("옵션2");
		dummy_label.setLayoutData(gd_05);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("공급업체");
		dummy_label.setLayoutData(gd_06);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.CENTER );
		dummy_label.setText("비고");
		dummy_label.setLayoutData(gd_07);
		TableUtil.colorWhiteGray(dummy_label);
		
		//입력행 생성
		Text txt_01 = null;
		Text txt_02 = null;
		Text txt_03 = null;
		Text txt_04 = null;
		Text txt_05 = null;
		Text txt_06 = null;
		Text txt_07 = null;
		// 15 rows times 7 fields puts 105 Texts into arr_text.
		int goods_cnt = 15;
		for(int zz = 0;zz < goods_cnt;zz++){
			txt_01 = new Text(one_panel, SWT.BORDER );
			txt_01.setData("name","goods_name");
			txt_01.setData("num",zz+"");
			// Each field gets its own GridData built from the header's width, because SWT does not
			// allow one GridData to be shared by several controls.
			txt_01.setLayoutData(new GridData(gd_01.widthHint, SWT.DEFAULT));
			// Text columns switch the IME to Korean on focus; the count and price fields get no
			// such listener.
			txt_01.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(category_shell.getShell());
				}
			});
			arr_text.add(txt_01);

			txt_02 = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
			txt_02.setData("name","goods_count");
			txt_02.setData("num",zz+"");
			txt_02.setLayoutData(new GridData(gd_02.widthHint, SWT.DEFAULT));
			arr_text.add(txt_02);

			txt_03 = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
			txt_03.setData("name","goods_price");
			txt_03.setData("num",zz+"");
			txt_03.setLayoutData(new GridData(gd_03.widthHint, SWT.DEFAULT));
			arr_text.add(txt_03);

			txt_04 = new Text(one_panel, SWT.BORDER );
			txt_04.setData("name","goods_opt1");
			txt_04.setData("num",zz+"");
			txt_04.setLayoutData(new GridData(gd_04.widthHint, SWT.DEFAULT));
			txt_04.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(category_shell.getShell());
				}
			});
			arr_text.add(txt_04);

			txt_05 = new Text(one_panel, SWT.BORDER );
			txt_05.setData("name","goods_opt2");
			txt_05.setData("num",zz+"");
			txt_05.setLayoutData(new GridData(gd_05.widthHint, SWT.DEFAULT));
			txt_05.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(category_shell.getShell());
				}
			});
			arr_text.add(txt_05);

			txt_06 = new Text(one_panel, SWT.BORDER );
			txt_06.setData("name","corp_name");
			txt_06.setData("num",zz+"");
			txt_06.setLayoutData(new GridData(gd_06.widthHint, SWT.DEFAULT));
			txt_06.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(category_shell.getShell());
				}
			});
			arr_text.add(txt_06);

			txt_07 = new Text(one_panel, SWT.BORDER );
			txt_07.setData("name","goods_memo");
			txt_07.setData("num",zz+"");
			gd_07 = new GridData(GridData.FILL_HORIZONTAL);
			txt_07.setLayoutData(gd_07);
			txt_07.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(category_shell.getShell());
				}
			});
			arr_text.add(txt_07);
		}//end for
	}//end method
	
	/**
	 * Rebuilt on every getErrorMessage call; okButtonPressed reads it right after, so that call
	 * must come first.
	 */
	private ArrayList<GoodsInfo> arr_list = new ArrayList<GoodsInfo>();
	/**
	 * Returns null when the rows are acceptable, or a message for the first row that has a name
	 * but a count of zero or less. Rows with a blank name are skipped whatever their other fields
	 * hold. Count and price are whatever StrUtil.getNumberFromString returns, cast to int.
	 * Example: a row "pen", "3", "1000" becomes one GoodsInfo. Any exception ends the loop
	 * silently and keeps the rows gathered so far.
	 */
	private String getErrorMessage(){
		String err_msg = null;

		arr_list.clear();
		
		GoodsInfo one_info = null;
		//입력데이터 읽기
		Iterator<Text> txt_it = arr_text.iterator();
		String col_name = "";
		String num = "";
		Text one_text = null;
		
		String goods_name = "";
		int count = 0;
		int price = 0;
		String opt1 = "";
		String opt2 = "";
		String corp_name = "";
		String goods_memo = "";
		
		try {
			while(txt_it.hasNext()){
				one_text = txt_it.next();
				col_name = (String)one_text.getData("name");
				// Only the name field starts a row; the six next() calls below consume the rest of
				// that row, so the outer loop sees only name fields.
				if("goods_name".equals(col_name)){
		
					goods_name = one_text.getText().trim();
					
					one_text = txt_it.next();
					count = (int)StrUtil.getNumberFromString(one_text.getText().trim());
					
					one_text = txt_it.next();
					price = (int)StrUtil.getNumberFromString(one_text.getText().trim());
					
					one_text = txt_it.next();
					opt1 = one_text.getText().trim();
					
					one_text = txt_it.next();
					opt2 = one_text.getText().trim();
					
					one_text = txt_it.next();
					corp_name = one_text.getText().trim();
					
					one_text = txt_it.next();
					goods_memo = one_text.getText().trim();
					
					if(!"".equals(goods_name)){
						if(count > 0){
							one_info = new GoodsInfo();
							one_info.setGoods_name(goods_name);
							one_info.setCount(count);
							one_info.setPrice(price);
							one_info.setOpt1(opt1);
							one_info.setOpt2(opt2);
							one_info.setCorp_name(corp_name);
							one_info.setGoods_memo(goods_memo);
							arr_list.add(one_info);
						}else{
							err_msg = "수량을 입력해 주세요";
							return err_msg;
						}
					}
				}//end if
			}//end while
		} catch (Exception e) {}
		
		return err_msg;
	}//end method
	
	//확인
	private void okButtonPressed() {
		
		// Validation also refills arr_list, which the empty check and the parameter loop below
		// depend on.
		String err_msg = getErrorMessage();
		if (err_msg != null )  {
			alertMessage(err_msg);
			return;
		}

		// Reached when every name field is blank.
		if(arr_list.isEmpty()){
			err_msg = "상픔을 등록해주세요.";
			alertMessage(err_msg);
			return;
		}
		
		// Each row appends the same seven keys again, so two rows produce goods_name twice; the
		// server must pair values by position. An encoding exception leaves param as built so far.
		String param = "req_mode=add";
		GoodsInfo one_info = null;
		
		try {
			param += "&cate_01="+URLEncoder.encode(cate_info.getCate_01(),"UTF-8");
			param += "&cate_02="+URLEncoder.encode(cate_info.getCate_02(),"UTF-8");
			GoodsInfo[] arr_goods = new GoodsInfo[arr_list.size()];
			arr_list.toArray(arr_goods);
			
			for(int zz = 0;zz < arr_goods.length;zz++){
				param += "&goods_name="+URLEncoder.encode(arr_goods[zz].getGoods_name(),"UTF-8");
				param += "&count="+arr_goods[zz].getCount();
				param += "&price="+arr_goods[zz].getPrice();
				param += "&opt1="+URLEncoder.encode(arr_goods[zz].getOpt1(),"UTF-8");
				param += "&opt2="+URLEncoder.encode(arr_goods[zz].getOpt2(),"UTF-8");
				param += "&corp_name="+URLEncoder.encode(arr_goods[zz].getCorp_name(),"UTF-8");
				param += "&goods_memo="+URLEncoder.encode(arr_goods[zz].getGoods_memo(),"UTF-8");
			}
		} catch (Exception e) {}
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/goods_cate_add.jsp";
		
		System.out.println("req_path:"+req_path);
		System.out.println("param:"+param);
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192; 
		byte[] buf = null;

		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// The read timeout is 10 seconds and the connect timeout is 5 seconds.
			conn.setReadTimeout(10000);

			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
	
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();
	
			// Every value was URL-encoded, so the body is ASCII and the writer's default charset
			// does not alter it.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			// The status is not checked here; for an error status getInputStream throws, and the
			// catch leaves rtn_data empty.
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();		
			int read_num = 0;
			int cur_num = 0;

			boolean w_blan = true;
			// Reads 8192-byte chunks until read returns -1, collecting the whole response body.
			while( w_blan ){
				buf = new byte[len];
				cur_num = bis.read( buf );
				if( cur_num < 0 ){
					break;
				}
				baos.write( buf, 0, cur_num );
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body,"UTF-8");
		}catch( Exception e1 ){
			System.out.println("e1:"+e1);
		}finally{
			try{ if( bis != null ) bis.close(); }catch(Exception e){}
			try{ if( baos != null ) baos.close(); }catch(Exception e){}
			try{ if( bw != null ) bw.close(); }catch(Exception e){}
		}

		// Any response containing "OK" counts as success. The confirmation runs asynchronously, so
		// it appears after the dialog has closed.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0){
			alertDialog("저장하였습니다.");
			cancelButtonPressed();
			opener.refreshData("tree");
			
		}else{
			err_msg = "";
			// Uses the server's err_msg only when the response mentions that tag; otherwise the
			// fixed failure text is shown.
			if(rtn_data != null && rtn_data.indexOf("err_msg") >= 0){
				err_msg = StrUtil.getXmlData(rtn_data,"err_msg");
			}
			if(!"".equals(err_msg)){
				alertMessage(err_msg);
			}else{
				alertMessage("저장실패");
			}
		}
	}

	private void cancelButtonPressed() {
		// Closes whichever shell is active; when triggered from this dialog's buttons, that is the
		// dialog itself.
		Display.getCurrent().getActiveShell().close();
	}
	private void createButtonPanel(Composite parent){
		//1.Panel생성
		parent.setLayout(new FormLayout() );

		// Cancel is placed first, 20 px from the right and 10 px from the bottom, so that OK can
		// attach 10 px to its left with a width of 90.
		Button cancel_button = new Button(parent, SWT.PUSH );
		Button ok_button = new Button(parent, SWT.PUSH );
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		form_data = new FormData();
		form_data.right = new FormAttachment( 100, -20 );
		form_data.bottom = new FormAttachment( 100, -10 );
		cancel_button.setLayoutData( form_data );

		form_data = new FormData();
		form_data.width  = 90;
		form_data.right = new FormAttachment( cancel_button, -10 );
		form_data.bottom = new FormAttachment( 100, -10 );
		ok_button.setLayoutData( form_data );

		cancel_button.addSelectionListener( new SelectionAdapter() {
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
	 * Creates the descriptor on the first request for a path and returns the cached image from the
	 * registry after that.
	 */
	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(),img_name);
			imageRegistry.put(img_name,descriptor);
		};
		return imageRegistry.get(img_name);
	}

	/**
	 * Queued with asyncExec so the message box opens after the current event finishes. It does
	 * nothing when the message is null or the dialog shell is unset or disposed, and uses the
	 * shell active at run time as the parent.
	 */
	public void alertMessage(final String err_msg){
		try {
			if(err_msg != null && category_shell != null && !category_shell.isDisposed()){
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new java.lang.Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {}
	}
	
	//공용 다이얼로그 방식
	public void alertDialog(final String err_msg){
		// Opens a separate top-level SWT.TOOL shell not owned by the dialog, so it still shows
		// after okButtonPressed closes the dialog. If there is no active shell, the dereference
		// throws and the catch prints it instead.
		try {
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new java.lang.Runnable() {
						public void run() {
							try {
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								// Centers a 200 by 80 box on the primary monitor, raised 20 px: on
								// 1920 by 1080 it lands at x 860, y 480.
								alert_shell.setLocation((rec.width - width) / 2,(rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch (Exception e) {}
						}
					});
				}
			}
		} catch (Exception e1) {
			System.out.println("alertDialog:"+e1);
		}
	}//end method
}
