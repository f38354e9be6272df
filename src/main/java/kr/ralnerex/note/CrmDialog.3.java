package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh
{
	private NoteMainTray mother;

	private boolean keypad_blan = true;  //키패드 활성화 여부
	private boolean sms_blan = false;   //sms 연동 활성화 여부
	private boolean email_blan = false;  //이메일 연동 활성화여부

	private IAction add_action;   // 신규등록.
	private IAction upload_action;   // 일괄등록.
	private IAction campaign_action;   // 캠페인등록.
	private IAction keypad_action;   // 키패드
	private IAction sms_action;  // sms
	private IAction email_action;  // email
	private IAction fax_action;  // fax
	private IAction set_action;   //환경설정
	private IAction code_action;   //구분값 정의
	private IAction backup_action;   //백업설정
	private IAction column_action;   // 항목변경
	private IAction member_action;   //사용자관리
	private IAction db_action;  // 디비정리
	private IAction goods_action;   //상품관리.
	private IAction guest_mgr_action;  //고객자료관리
	private IAction memo_mgr_action;   //상담내역관리
	private IAction order_mgr_action;   //주문내역관리
	private IAction call_mgr_action;   //통화내역관리
	private IAction stat_call_action;  //통화현황
	private IAction info_action;  // 정보
	private IAction home_action;  // 원격지원
	private IAction logout_action;  //로그아웃
	private IAction exit_action;   //종료.
	private IAction version_action;   //버젼정보.

	private Composite main_comp;

	private Button btn_headset;  //헤드셋 버튼

	private Label msg_number;
	private Label msg_desc;
	private TableOffice table_guest;  //고객 데이터 테이블

	private Button ok_button;   //확인 버튼

	private Composite tmp_left_comp;

	private Shell crm_shell;

	private TreeViewer tree_viewer;

	private CategoryInfo root_info;
	private CategoryInfo current_category;

	private void makeActions()
	{
		add_action = new ActionOffice(this, null, null);
		add_action.setText(" 신규등록 (&A)");

		upload_action = new ActionGuestUpload(this);
		upload_action.setText(" 일괄등록 (&U)");

		campaign_action = new ActionCampaign(this, null);
		campaign_action.setText(" 캠페인등록 (&W)");

		// Starts disabled and is enabled only for 관리자 and 운영자. makeActions needs mother and its
		// member info already set.
		upload_action.setEnabled(false);
		//관리자/운영자만 일괄등록 허용
		if("관리자".equals(mother.getMemberInfo().getAdmin_level()) ||
				"운영자".equals(mother.getMemberInfo().getAdmin_level()))
		{
			upload_action.setEnabled(true);
		}

		keypad_action = new ActionKeypad(this);
		keypad_action.setText(" 키패드 (&K)");
		//전화기 로그인 상태인경우.
		if(mother.isPhoneLogin())
		{
			keypad_blan = true;
		}
	    
		sms_action = new ActionSms(this, mother.getSmsNumber());
		sms_action.setText(" 문자 (&T)");
		sms_blan = true;

		email_action = new ActionMail(this, "");
		email_action.setText(" Email (&E)");
		email_action.setEnabled(false);
		email_blan = false;
		// Email is enabled only when SMTP info exists and its type is webmail or outlook.
		if(mother.smtp_info != null &&
				("webmail".equals(mother.smtp_info.getMail_type()) ||  //웹메일은
						"outlook".equals(mother.smtp_info.getMail_type())))
		{
			email_action.setEnabled(true);
			email_blan = true;
		}
	    
		//웹팩스기능. 비활성.
		fax_action = new ActionFax(this);
		fax_action.setText(" 웹FAX (&W)");
		fax_action.setEnabled(false);
	    
		set_action = new ActionSetting(this);
		set_action.setText(" 환경설정 (&T)");

		code_action = new ActionCode(this);
		code_action.setText(" 구분값정의(&C)");
	    
		db_action = new ActionDb(this);
		db_action.setText(" 디비정리(&Z)");

		backup_action = new ActionBackup(this);
		backup_action.setText(" 백업설정(&B)");

		column_action = new ActionColumn(this);
		column_action.setText(" 항목변경");

		member_action = new ActionMember(this);
		member_action.setText(" 사용자관리(&M)");

		guest_mgr_action = new ActionManager(this, "guest");
		guest_mgr_action.setText(" 고객자료관리");

		memo_mgr_action = new ActionManager(this, "memo");
		memo_mgr_action.setText(" 상담내역관리");

		order_mgr_action = new ActionManager(this, "order");
		order_mgr_action.setText(" 주문내역관리");

		call_mgr_action = new ActionManager(this, "call");
		call_mgr_action.setText(" 통화내역관리");

		//상품관리기능
		goods_action = new ActionGoods(this, this);
		goods_action.setText(" 상품관리 (&G)");

		//관리자기능 비활성화.
		code_action.setEnabled(false);
		column_action.setEnabled(false);
		member_action.setEnabled(false);
		backup_action.setEnabled(false);
		goods_action.setEnabled(false);
		guest_mgr_action.setEnabled(false);
		memo_mgr_action.setEnabled(false);
		order_mgr_action.setEnabled(false);
		call_mgr_action.setEnabled(false);

		//통화현황
		stat_call_action = new ActionStatCall(this);
		stat_call_action.setText("통화현황");
		stat_call_action.setEnabled(false);

		info_action = new ActionInfo();
		info_action.setText(" 정 보 (&I)");

		home_action = new ActionHome();
		home_action.setText(" 원격지원(&R)");
		home_action.setEnabled(false);
	    
		logout_action = new ActionLogout(mother);
		logout_action.setText(" 로그아웃(&J)");

		exit_action = new ActionExit(mother, true);
		exit_action.setText(" 종 료 (&X)");

		version_action = new ActionVersion(this);
		// The menu text of this action is the version string itself.
		version_action.setText("1.0.05");

	    //관리자/운영자는 코드관리 허용.
		member_action.setEnabled(true);    
		if("관리자".equals(mother.getMemberInfo().getAdmin_level()) ||
				"운영자".equals(mother.getMemberInfo().getAdmin_level()))
		{
			code_action.setEnabled(true);
			column_action.setEnabled(true);
			goods_action.setEnabled(true);
			backup_action.setEnabled(true);
			guest_mgr_action.setEnabled(true);
			memo_mgr_action.setEnabled(true);
			order_mgr_action.setEnabled(true);
			call_mgr_action.setEnabled(true);
			stat_call_action.setEnabled(true);
		}
	}

	private ImageRegistry imageRegistry = new ImageRegistry();

	public Image getLoadImage(String img_name)
	{
		//등록되지 않은 이미지는 디스크립터를 등록한 뒤 반환.
		if(imageRegistry.getDescriptor(img_name) == null)
		{
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	//현재 프로그램 버젼확인.
	private String getVersion()
	{
		String sub_version = "";

		//해당 jar확장자를 가진 파일확인.
		File ff = new File("plugins/module"); 
		if(ff.exists())
		{
			// Only the first listed entry is read; File.list gives no order, so with several files
			// the result can differ between runs.
			String[] arr_data = ff.list();
			if(arr_data != null && arr_data.length > 0)
			{
				String sub_str = "";
				//첫번째 파일명의 마지막 '_' 뒤 버젼 확인.
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0], "_");
				if(arr_tmp != null && arr_tmp.length > 1)
				{
					sub_str = arr_tmp[arr_tmp.length - 1];
				}

				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				// A name that begins with ".jar", or has no ".jar", gives an empty version. From
				// "module_1.0.05.jar" the last '_' piece is "1.0.05.jar" and the result is
				// "1.0.05".
				if(tmp_num > 0)
				{
					sub_version = sub_str.substring(0, tmp_num);
				}
			}
		}

		return sub_version;
	}

	public Shell getDialogShell()
	{
		// Null until main_comp has been created.
		if(main_comp != null)
		{
			return main_comp.getShell();
		}

		return null;
	}
	 
	public void clearText()
	{
	}

	//전화번호/상태표시
	public void changeMessage(final String number, final String desc)
	{
		System.out.println("changeMessage number:" + number + " desc:" + desc);
	    
		try
		{
			// May be called from a non-UI thread, so the label update is posted to the display
			// thread; errors such as disposed labels are swallowed.
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
				Display tmp_display = crm_shell.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							msg_number.setText(StrUtil.getPhoneNumber(number));
							msg_desc.setText(desc);
						}
						catch(Exception e) {}
					}
				});
			}

		}
		catch(Exception e2) {}
	}

	public void focusTxt()
	{
	}

	public void digitClicked(String btn_num)
	{
	}

	public void openBatchDialog(final String file_name, final boolean remove_blan)
	{
	}

	//확인버튼 활성화여부
	private void okButtonEnabled(final boolean enabled)
	{
		try
		{
			if(ok_button != null)
			{
				Display tmp_display = ok_button.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				// The button state may be set only on its display thread, so the change is posted
				// there.
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						ok_button.setEnabled(enabled);
					}
				});
			}
		}
		catch(Exception e2) {}
	}

	public void openBatchSms(final String req_type)
	{
	}

	//수행결과가 송신 쓰레드에서의 ----> UI 화면전환
	public void openSaveDialogFromThread(final String err_msg)
	{
		try
		{
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
				Display tmp_display = crm_shell.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						// openSaveDialog relies on Display.getCurrent(), which is non-null only on
						// the UI thread, so it must be reached through here when called from a
						// worker thread.
						openSaveDialog(err_msg);
					}
				});
			}

		}
		catch(Exception e2) {}
	}

	private void openSaveDialog(String err_msg)
	{
		// Needs an active shell on the current display.
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
										   SWT.TOOL);
		int width = 200;
		int height = 50;

		Point xy = Display.getCurrent().getActiveShell().getLocation();
		// Placed from the active shell's origin and the left panel's size: a shell at (100, 50)
		// with a 300×400 panel puts the dialog at (290, 480).
		dialog.setLocation(xy.x + tmp_left_comp.getBounds().width - 110,
						   xy.y + tmp_left_comp.getBounds().height + 30);
		dialog.setSize(width, height);
	}
	
	//사용자 구분(관리자)별 카테고리정보를 서버에 요청.
	private void getCategoryInfo()
	{	
		//사용자 구분.
		String admin_level_enc = mother.getMemberInfo().getAdmin_level();
		// If encoding fails, the raw level is sent as is.
		try { admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8"); } catch(Exception e) {}
		
		String param = "admin_level=" + admin_level_enc;
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_mode.jsp?" + param;
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		byte[] buf = null;
		int len = 8192;
		
		try 
		{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
		    // A stalled server is given up after 5 s to connect and 10 s per read, so the refresh
		    // thread does not hang.
		    conn.setReadTimeout(10000);
		    conn.setConnectTimeout(5000);
		    conn.setRequestMethod("GET");
		    
		    conn.setDoInput(true);
		    conn.connect();
	
		    // The status code is ignored; on an error status getInputStream throws, and the catch
		    // leaves rtn_data empty, so only the fixed nodes are built.
		    conn.getResponseCode();  
		    
		    bis = new BufferedInputStream(conn.getInputStream());
		    baos = new ByteArrayOutputStream();
		    
		    int read_num = 0;
		    int cur_num = 0;
		    boolean w_blan = true;
		    while(w_blan)
		    {
			    buf = new byte[len];
			    cup:
		    	{
				    // read returns -1 only at end of stream; 0 or more bytes are appended and
				    // reading continues.
				    if((cur_num = bis.read(buf)) < 0)
				    {
				    	w_blan = false;
				    	break cup;
				    }
				    baos.write(buf, 0, cur_num);
		    	}
		    }
		    
		    byte[] base_body = baos.toByteArray(); 
		    baos.close();
		    
		    rtn_data = new String(base_body, "UTF-8");  //결과데이터
		}
		catch(Exception e1) 
		{
			System.out.println("e1:" + e1);
		}
		finally
		{
			try { if(bis != null) bis.close();  } catch(Exception e) {}
			try { if(baos != null) baos.close();  } catch(Exception e) {}
		}
		
		// Runs even after a failed request, with an empty string.
		parseCategoryInfo(rtn_data);
	} 
	
	//카테고리정보 파싱
	private void parseCategoryInfo(String xml_data)
	{
		System.out.println("rtn_data:" + xml_data);

		try
		{
			// Rebuilds from scratch on every refresh, and the selection is reset so no removed
			// node stays referenced.
			root_info.clearChild();
			current_category = null;
			
			CategoryInfo one_info = null;
			
			String tmp_str;
			int tmp_num;
			int begin_num;
			int cur_num;
			boolean w_blan;
			String admin_level = mother.getMemberInfo().getAdmin_level();
			boolean less_admin_blan = false;
			if("상담원".equals(admin_level))
			{
				less_admin_blan = true;
			}

			//관리고객, 캠페인, 관리범주
			CategoryInfo guest_cate = new CategoryInfo();
			guest_cate.setCate_name("관리고객");
			guest_cate.setCate_mode("");
			guest_cate.setMother(root_info);
			root_info.addChild(guest_cate);
			
			CategoryInfo camp_cate = new CategoryInfo();
			camp_cate.setCate_name("캠페인");
			camp_cate.setCate_mode("캠페인");
			camp_cate.setMother(root_info);
			root_info.addChild(camp_cate);
			
			CategoryInfo index_cate = new CategoryInfo();
			index_cate.setCate_name("관리범주");
			index_cate.setCate_mode("관리범주");
			index_cate.setMother(root_info);
			root_info.addChild(index_cate);
			
			if(xml_data.indexOf("cate_idx") >= 0)
			{
			    w_blan = true;
			    begin_num = 0;
			    cur_num = 0;
			    tmp_str = "";
			    tmp_num = 0;
			    
			    //출력용 분류정보데이터를 한행씩 읽음.
			    while(w_blan)
			    {
			    	// The scan depends on row order: a depth-2 row is attached only under a 관리고객
			    	// child already added whose name equals its cate_01, so a depth-2 row that
			    	// arrives before its parent is dropped.
			    	cur_num = xml_data.indexOf("<cate_idx>", begin_num);
			    	if(cur_num < 0)
			    	{
			    		w_blan = false;
			    		break;
			    	}
			    	// Moves the search start past this tag so the next indexOf finds the following
			    	// row; a tag found at 120 makes the next search start at 128.
			    	begin_num = cur_num + 8;
			    	
			    	one_info = new CategoryInfo();
			    	
			    	//카테고리 인덱스번호
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
			    	tmp_num = 0;
			    	// A missing or non-numeric index becomes 0 and is kept.
			    	try{ tmp_num = Integer.parseInt(tmp_str); } catch(Exception e2) {}
			    	one_info.setCate_idx(tmp_num);
			    	
			    	//카테고리 레벨
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
			    	tmp_num = 0;
			    	// A missing or non-numeric depth becomes 0, and a depth-0 row is attached to
			    	// no node, so it never shows in the tree.
			    	try{ tmp_num = Integer.parseInt(tmp_str); } catch(Exception e2) {}
			    	one_info.setCate_depth(tmp_num);
			    	
			    	//카테고리 명
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
			    	one_info.setCate_name(tmp_str);
			    	
			    	//1단계 분류이름
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
			    	one_info.setCate_01(tmp_str);
			    	
			    	//2단계 분류이름
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
			    	one_info.setCate_02(tmp_str);
			    	
			    	//회원아이디.
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			    	one_info.setMember_name(tmp_str);

			    	//분류종류 모드 추가. 
			    	//카테/캠페인/관리범주
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
			    	one_info.setCate_mode(tmp_str);

			    	//해당 카테고리의 색상구분값
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
			    	one_info.setColor_num(tmp_str);
			    	
			    	//카테고리별 상담내역 수
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
			    	// A count that does not parse leaves the CategoryInfo default in place.
			    	try{ one_info.setCount(Integer.parseInt(tmp_str)); 
			    	}catch(Exception e2) {}
			    	
			    	//상담원. 공용 또는 본인 소속만 표시.
			    	if("상담원".equals(mother.getMemberInfo().getAdmin_level()))
			    	{
			    		// An empty member_name marks a shared category; any other name is shown
			    		// only to its own member.
			    		if("".equals(one_info.getMember_name()) ||
			    			mother.getMemberInfo().getMember_name().equals(one_info.getMember_name()))
			    		{
			    			if(one_info.getCate_depth() == 1)
			    			{
			    				if("캠페인".equals(one_info.getCate_mode()))   //캠페인이면
			    				{
					    			one_info.setMother(camp_cate);
					    			camp_cate.addChild(one_info);
			    				}
			    				else if("관리범주".equals(one_info.getCate_mode()))   //관리범주
			    				{
			    					if(one_info.getMember_name().equals(mother.getMemberInfo().getMember_name()))
			    					{
						    			one_info.setMother(index_cate);
						    			index_cate.addChild(one_info);  //본인것만 등록.
			    					}
			    				}
			    				else 
			    				{
					    			one_info.setMother(guest_cate);
					    			guest_cate.addChild(one_info);
			    				}
			    			}
			    			else if(one_info.getCate_depth() == 2)
			    			{
						    	// Depth-2 rows are looked up only among 관리고객 children, so 캠페인 and
						    	// 관리범주 entries get no second level.
						    	ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						    	if(one_list.isEmpty() == false)
						    	{
						    		for(int zz=0; zz<one_list.size(); zz++)
						    		{
						    			if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
						    			{
						    				one_list.get(zz).addChild(one_info);
						    				one_info.setMother(one_list.get(zz));
						    				break;   //상위래밸 찾으면 종료.
						    			}
						    		}
						    	}
			    			}
			    		}
			    	}
			    	//관리자  (전부표시)
			    	else
			    	{
		    			if(one_info.getCate_depth() == 1)
		    			{
		    				if("캠페인".equals(one_info.getCate_mode()))  //캠페인이면
		    				{
				    			one_info.setMother(camp_cate);
				    			camp_cate.addChild(one_info);
		    				}
		    				else if("관리범주".equals(one_info.getCate_mode()))  //관리범주
		    				{
		    					// Even for non-상담원 levels, 관리범주 lists only the logged-in member's
		    					// own entries.
		    					if(one_info.getMember_name().equals(mother.getMemberInfo().getMember_name()))
		    					{
					    			one_info.setMother(index_cate);
					    			index_cate.addChild(one_info);  //본인것만 등록.
		    					}
		    				}
		    				else 
		    				{
				    			one_info.setMother(guest_cate);
				    			guest_cate.addChild(one_info);
		    				}
		    			}
		    			else if(one_info.getCate_depth() == 2)
		    			{
					    	ArrayList<CategoryInfo> one_list = guest_cate.getChild();
					    	if(one_list.isEmpty() == false)
					    	{
					    		for(int zz=0; zz<one_list.size(); zz++)
					    		{
					    			if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
					    			{
					    				one_list.get(zz).addChild(one_info);
					    				one_info.setMother(one_list.get(zz));
					    				break;   //상위래밸 찾으면 종료.
					    			}
					    		}
					    	}
		    			}
			    	}
			    }
			}
		}
		catch(Exception er){}
		
		//트리뷰 항목 추가.
		try
		{
		    // This method runs on the refresh thread; the tree may only be touched on the UI
		    // thread, hence asyncExec. A null crm_shell throws here and is swallowed, so the tree
		    // is left as it was.
		    Display tmp_display = crm_shell.getDisplay();
		    if(tmp_display == null || tmp_display.isDisposed() == true) { return; }
		    
		    tmp_display.asyncExec(new Runnable()
		    {
		        public void run()
		        {
		        	try
		        	{
						tree_viewer.setInput(root_info);
				    	
				    	//기존 선택값 확인 선택.
				    	tree_viewer.expandToLevel(2);
				    	
				    	//마지막 선택분류 정보.
				    	String last_cate00 = mother.getConfig("CATE_01");
				    	// Both saved names must be non-empty; otherwise only the default two-level
				    	// expansion remains.
				    	String last_cate01 = mother.getConfig("CATE_02");
				    	
				    	//이전 선택값이 없는경우.
				    	if("".equals(last_cate00) || "".equals(last_cate01)) return;
				    	
				    	//상위/하위 단계에서 이전 선택값을 찾아 펼침.
					    ArrayList<CategoryInfo> one_list = root_info.getChild();
					    if(one_list.isEmpty() == false)
					    {
					    	for(int zz=0; zz<one_list.size(); zz++)
					    	{
					    		// Only the first top node whose name matches is used; every path
					    		// below ends the runnable.
					    		if(last_cate00.equals(one_list.get(zz).getCate_name()))  //상위
					    		{
									tree_viewer.setExpandedState(one_list.get(zz), true);
							    	
							    	//하위데이터. 있는경우.
							    	ArrayList<CategoryInfo> two_list = one_list.get(zz).getChild();
							    	if(two_list.isEmpty()) return;
							    	for(int mm=0; mm<two_list.size(); mm++)
							    	{
							    		if(last_cate01.equals(two_list.get(mm).getCate_name()))   //하위
							    		{
											// A second-level node is expanded only when it has
											// children, so a leaf is not marked as expanded.
											if(two_list.get(mm).isChild())
											{
												tree_viewer.setExpandedState(two_list.get(mm), true);
											}
							    			return;
							    		}
							    	}
							    	
							    	return;
					    		}
					    	}
					    }
		        	}
		        	catch(Exception er){}
		        }
		    });
		}
		catch(Exception e2) {}
	}

	public NoteMainTray getMother()
	{
		return mother;
	}

	@Override
	public void onPhoneStatusChanged(final String phone_number, final int phone_status)
	{
		try
		{
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
			    Display tmp_display = crm_shell.getDisplay();
			    if(tmp_display == null || tmp_display.isDisposed() == true) { return; }
			    
			    tmp_display.asyncExec(new Runnable()
			    {
			        public void run()
			        {
			        	String tmp_number = "";
			    		
						try
						{
							// Checked again because the shell can be disposed between posting and
							// running.
							if(crm_shell != null && crm_shell.isDisposed() == false)
							{
								// Only phone login changes the UI; logout and disconnect leave it
								// unchanged.
								if(phone_status == DEFINE.STATUS_PHONE_LOGIN)  //로그인
								{
									keypad_blan = true;
									keypad_action.setEnabled(true);
									btn_headset.setEnabled(true);
								}
								else if(phone_status == DEFINE.STATUS_PHONE_LOGOUT)  //로그아웃
								{
								}
								else if(phone_status == DEFINE.STATUS_DISCONNECT)  //전화기 미장착
								{
								}
							}
						}
						catch(Exception e) {}
			        }
			    });
			}
		}
		catch(Exception e1) { System.out.println("crm_dialog phone listener:" + e1); }
	}

	public void treeRefreshButtonPressed() 
	{
		// The HTTP request runs off the UI thread so the window stays responsive; results come
		// back through asyncExec in parseCategoryInfo.
		new Thread()
		{
			public void run()
			{
				getCategoryInfo();
			}
		}.start();
	}

	@Override
	public CategoryInfo getCurrentCategory() 
	{
		return current_category;
	}


	public Shell getCrmShell()
	{
		return crm_shell;
	}
	
	//관리고객 화면에서 분류 리스트 선택시 변경.
	public void refreshGuestTable(CategoryInfo cate_info) 
	{
		System.out.println("refreshGuestTable");

		if(table_guest != null)
		{
			// The selection is stored only once the guest table exists, so an early call is
			// ignored.
			current_category = cate_info;
			table_guest.setCategoryName(current_category);
		}
	}

	//전화기 로그인 토스트 에서 데이터 선택시.
	public void openDialogFromToast(OfficeInfo o_info)
	{
		if(table_guest != null)
		{
			System.out.println("openDialogFromToast 2");
			table_guest.openDialogFromToast(o_info);
		}
	}

}
