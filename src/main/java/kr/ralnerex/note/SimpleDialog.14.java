package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh
                                             , IOpenerGoods{

	private NoteMainTray mother;
	private Shell simple_shell;
	
	/**
	 * Menu 등
	 */
	private Menu menuBar;
	private IAction add_action;
	private IAction upload_action;
	private IAction campaign_action;
	
	private IAction keypad_action;
	private IAction sms_action;
	private IAction email_action;
	private IAction fax_action;
	
	private IAction set_action;
	private IAction code_action;
	private IAction backup_action;
	private IAction column_action;
	private IAction member_action;
	private IAction goods_action;
	private IAction guest_mgr_action;
	private IAction memo_mgr_action;
	private IAction order_mgr_action;
	private IAction call_mgr_action;
	
	private IAction stat_call_action;
	private IAction daily_call_action;
	private IAction monthly_call_action;
	private IAction daily_memo_action;
	private IAction monthly_memo_action;
	private IAction daily_sms_action;
	private IAction monthly_sms_action;
	private IAction daily_order_action;
	private IAction monthly_order_action;

	private IAction info_action;
	private IAction home_action;
	private IAction logout_action;
	private IAction exit_action;
	private IAction version_action;
	
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Composite parent_comp;
	
	
	private Label msg_number;
	private Label msg_desc;
	
	
	private CLabel label_call_day;
	private Button ring_yn_button;
	

	

	/**
	 * 통화 내역 리스트 삭제하기
	 * @param del_list
	 */
	private void deleteCall(ArrayList<CallInfo> del_list){
		int line_size = del_list.size();
		String param = "req_mode=delete";
		CallInfo[] arr_call = new CallInfo[line_size];
		del_list.toArray(arr_call);
		for(int zz=0;arr_call!= null && zz < arr_call.length; zz++){
			param += "&call_idx="+arr_call[zz].getCall_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_delete.jsp";
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 1024*8;
		byte[] buf = null;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
            bw.flush();
            bw.close();bw=null;

            conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
 
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);			
				if(cur_num < 0)	w_blan = false;
				else
					baos.write(buf, 0, cur_num);
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null)bis.close();}catch(Exception e1){}
			try{if(baos!=null)baos.close();}catch(Exception e1){}
			try{if(bw!=null)bw.close();}catch(Exception e1){}
		}
		
		try{
			if(rtn_data!=null && rtn_data.indexOf("OK")>=0){
				String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
				alertDialog(err_msg);
				getCallListFromThread();
				callSubTabClear();
			}else{
				String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
			}
		}catch(Exception e1){
		}
	}
	

	

	
	/**
	 * 통화기록(상단) - 울림 버튼 클릭
	 */
	private void ringButtonClicked(){
		if(ring_yn_button.getSelection()){
			mother.RING_YN = "Y";
		}else{
			mother.RING_YN = "N";
		}
		mother.saveConfig("RING_YN", mother.RING_YN);
	}
	

	
	/**
	 * 통화 날짜 앞으로 버튼 (＜)
	 */
	private void prevCallButtonPressed(){
		String cur_day = label_call_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day+" 00:00:00");
		if(cur_cal != null){
			cur_cal.add(Calendar.DATE, -1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_call_day.setText(cur_day);			
			getCallListFromThread();
		}
	}
	
	
	/**
	 * 통화 날짜 뒤로 버튼 (＞)
	 */
	private void nextCallButtonPressed(){
		String cur_day = label_call_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day+" 00:00:00");
		if(cur_cal != null){
			cur_cal.add(Calendar.DATE, 1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_call_day.setText(cur_day);			
			getCallListFromThread();
		}
	}
	
	
	/**
	 * 날짜 버튼 눌렀을때 달력 팝업
	 * @param cur_label
	 */
	private void curDayLabelPressed(CLabel cur_label){
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 300;
		int height = 250;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width-width)/2, (rec.height-height)/2);

		String day_str = label_call_day.getText().trim();
		Calendar cur_cal = null;
		if(day_str.length()==10){
			cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
		}
		if(cur_cal == null) cur_cal = Calendar.getInstance();
		
		DateLabelDialog a_form = new DateLabelDialog(this, cur_label, cur_cal);
		a_form.createPartControl(dialog);
		
		dialog.pack();
		dialog.open();
	}
	
	@Override
	public void setDateTime(String date_time, CLabel from) {
		from.setText(date_time);
		if( "call".equals((String)from.getData())){
				getCallListFromThread();
		}else if( "job".equals((String)from.getData())){
				getAlarmListFromThread();
		}
	}	

	
	/**
	 * 에러 메시지용 
	 */
	public void alertMessage(String err_msg){
		if(err_msg!=null){
			try{
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display!=null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
						}
					});
				}
			}catch(Exception e1){}
		}
	}
	
	
	/**
	 * 메 뉴
	 */
	private void createMenu(){
		menuBar = new Menu(parent_comp.getShell(), SWT.BAR);


		MenuManager addMenu = new MenuManager(" \ub4f1\ub85d (&A)", "add");
		addMenu.add(add_action);
		addMenu.add(upload_action);
		addMenu.add(campaign_action);
		
		MenuManager toolMenu = new MenuManager(" \ub3c4\uad6c(&T)", "tool");
		toolMenu.add(keypad_action);
		toolMenu.add(sms_action);
		toolMenu.add(email_action);
		toolMenu.add(fax_action);
		
		MenuManager managerMenu = new MenuManager(" \uad00\ub9ac(&F)", "manager");
		managerMenu.add(set_action);
		managerMenu.add(code_action);
		managerMenu.add(column_action);
		managerMenu.add(member_action);
		managerMenu.add(goods_action);
		managerMenu.add(backup_action);
		
		MenuManager dataMenu = new MenuManager(" \uc790\ub8cc(&M)", "manager");
		dataMenu.add(guest_mgr_action);
		dataMenu.add(memo_mgr_action);
		dataMenu.add(order_mgr_action);
		dataMenu.add(call_mgr_action);
		dataMenu.add(stat_call_action);
		
		MenuManager statMenu = new MenuManager(" \ud1b5\uacc4(&B)", "stat");
		statMenu.add(daily_call_action);
		statMenu.add(monthly_call_action);
		statMenu.add(daily_memo_action);
		statMenu.add(monthly_memo_action);
		statMenu.add(daily_sms_action);
		statMenu.add(monthly_sms_action);
		statMenu.add(daily_order_action);
		statMenu.add(monthly_order_action);
		
		MenuManager helpMenu = new MenuManager("\ub3c4\uc6c0\ub9d0(&H)","help");
		helpMenu.add(info_action);
		helpMenu.add(home_action);
		helpMenu.add(logout_action);
		helpMenu.add(exit_action);

		
		addMenu.fill(menuBar, 0);
		toolMenu.fill(menuBar, 1);
		managerMenu.fill(menuBar, 2);
		dataMenu.fill(menuBar, 3);
		helpMenu.fill(menuBar, 4);
		
		String tmp_version = "";
		if(mother.getMemberInfo()!=null){
			tmp_version = mother.getMemberInfo().getLast_version();
		}
		
	System.out.println("mother.last_version:"+tmp_version);
		if(!"".equals(tmp_version)){
			int last_ver_num = 0;
			try{
				last_ver_num = Integer.parseInt(StrUtil.replaceStr(tmp_version, ".", ""));
			}catch(Exception e1){}
			int cur_ver_num = 0;
			if(last_ver_num>0){
				try{
					cur_ver_num = Integer.parseInt(StrUtil.replaceStr(getVersion(), ".", ""));
				}catch(Exception e1){}
				if(last_ver_num > cur_ver_num){
					version_action.setText(tmp_version+"(&U)");
					MenuManager versionMenu = new MenuManager("\uc0c8\ub85c\uc6b4 \ubc84\uc804\uc774 \uc788\uc2b5\ub2c8\ub2e4","version");
					versionMenu.add(version_action);
					versionMenu.fill(menuBar, 5);
				}
			}
		}

		parent_comp.getShell().setMenuBar(menuBar);
		
	}
	

	private void makeActions(){
		add_action = new ActionOffice(this, null, null);
		add_action.setText(" \uc2e0\uaddc\ub4f1\ub85d (&A)");;
		upload_action = new ActionGuestUpload(this);
		upload_action.setText(" \uc77c\uad04\ub4f1\ub85d (&U)");
		
		campaign_action = new ActionCampaign(this, null);
		campaign_action.setText(" \ucea0\ud398\uc778\ub4f1\ub85d (&W)");
		
		upload_action.setEnabled(false);
		if("\uad00\ub9ac\uc790".equals(mother.getMemberInfo().getAdmin_level())
				|| "\uc6b4\uc601\uc790".equals(mother.getMemberInfo().getAdmin_level())){
			upload_action.setEnabled(true);
		}
		
		keypad_action = new ActionKeypad(this);
		keypad_action.setText(" \ud0a4\ud328\ub4dc (&K)");
		
		if(!mother.isPhoneLogin()){
			keypad_action.setEnabled(false);
		}
		
		sms_action = new ActionSms(this, mother.getSmsNumber());
		sms_action.setText(" \ubb38\uc790 (&T)");

		email_action = new ActionMail(this,"");
		email_action.setText(" Email (&E)");
		
		email_action.setEnabled(false);
		if(mother.smtp_info!=null 
				&& ("webmail".equals(mother.smtp_info.getMail_type())||"outlook".equals(mother.smtp_info.getMail_type()))){
			email_action.setEnabled(true);
		}
		
		fax_action = new ActionFax(this);
		fax_action.setText(" \uc6f9FAX (&W)");

		fax_action.setEnabled(false);
		
		
		set_action = new ActionSetting(this);
		set_action.setText(" \ud658\uacbd\uc124\uc815 (&T)");
		
		code_action = new ActionCode(this);
		code_action.setText(" \uad6c\ubd84\uac12\uc815\uc758(&C)");
		
		column_action = new ActionColumn(this);
		column_action.setText(" \ud56d\ubaa9\ubcc0\uacbd");
		member_action = new ActionMember(this);
		member_action.setText(" \uc0ac\uc6a9\uc790\uad00\ub9ac(&M)");
		backup_action = new ActionBackup(this);
		backup_action.setText(" \ubc31\uc5c5\uc124\uc815(&B)");
		
		guest_mgr_action = new ActionManager(this, "guest");
		guest_mgr_action.setText(" \uace0\uac1d\uc790\ub8cc\uad00\ub9ac");
		memo_mgr_action = new ActionManager(this, "memo");
		memo_mgr_action.setText(" \uc0c1\ub2f4\ub0b4\uc5ed\uad00\ub9ac");
		order_mgr_action = new ActionManager(this, "order");
		order_mgr_action.setText(" \uc8fc\ubb38\ub0b4\uc5ed\uad00\ub9ac");
		call_mgr_action = new ActionManager(this, "call");
		call_mgr_action.setText(" \ud1b5\ud654\ub0b4\uc5ed\uad00\ub9ac");
		
		goods_action = new ActionGoods(this,this);
		goods_action.setText(" \uc0c1\ud488\uad00\ub9ac (&G)");
		
		code_action.setEnabled(false);
		column_action.setEnabled(false);
		member_action.setEnabled(false);
		backup_action.setEnabled(false);
		goods_action.setEnabled(false);
		
		guest_mgr_action.setEnabled(false);
		memo_mgr_action.setEnabled(false);
		order_mgr_action.setEnabled(false);
		call_mgr_action.setEnabled(false);
		
		
		stat_call_action = new ActionStatCall(this);
		stat_call_action.setText("\ud1b5\ud654\ud604\ud669");
		
		daily_call_action = new ActionStatCall(this);
		daily_call_action.setText("\ud1b5\ud654\ud604\ud669(\uc77c\ubcc4)");
		monthly_call_action = new ActionMonthlyCall(this);
		monthly_call_action.setText("\ud1b5\ud654\ud604\ud669(\uc6d4\ubcc4)");
		daily_memo_action = new ActionDailyMemo(this);
		daily_memo_action.setText("\uc0c1\ub2f4\ud604\ud669(\uc77c\ubcc4)");
		monthly_memo_action = new ActionMonthlyMemo(this);
		monthly_memo_action.setText("\uc0c1\ub2f4\ud604\ud669(\uc6d4\ubcc4)");
		daily_sms_action = new ActionDailySms(this);
		daily_sms_action.setText("\ubb38\uc790\ud604\ud669(\uc77c\ubcc4)");
		monthly_sms_action = new ActionMonthlySms(this);
		monthly_sms_action.setText("\ubb38\uc790\ud604\ud669(\uc6d4\ubcc4)");
		daily_order_action = new ActionDailyOrder(this);
		daily_order_action.setText("\uc8fc\ubb38\ud604\ud669(\uc77c\ubcc4)");
		monthly_order_action = new ActionMonthlyOrder(this);
		monthly_order_action.setText("\uc8fc\ubb38\ud604\ud669(\uc6d4\ubcc4)");
		
		
		stat_call_action.setEnabled(false);
		daily_call_action.setEnabled(false);
		monthly_call_action.setEnabled(false);
		daily_memo_action.setEnabled(false);
		monthly_memo_action.setEnabled(false);
		daily_sms_action.setEnabled(false);
		monthly_sms_action.setEnabled(false);
		daily_order_action.setEnabled(false);
		monthly_order_action.setEnabled(false);
		
		
		info_action = new ActionInfo();
		info_action.setText(" \uc815 \ubcf4 (&I)");
		
		home_action = new ActionHome();
		home_action.setText(" \uc6d0\uaca9\uc9c0\uc6d0(&R)");
		home_action.setEnabled(false);
		logout_action = new ActionLogout(mother);
		logout_action.setText(" \ub85c\uadf8\uc544\uc6c3(&J)");
		exit_action = new ActionExit(mother, true);
		exit_action.setText(" \uc885 \ub8cc (&X)");
		
		version_action = new ActionVersion(this);
		version_action.setText("3.0.01");
		
		//관리자일 경우 
		if("\uad00\ub9ac\uc790".equals(mother.getMemberInfo().getAdmin_level())
			|| "\uc6b4\uc601\uc790".equals(mother.getMemberInfo().getAdmin_level())){
			code_action.setEnabled(true);
			column_action.setEnabled(true);
			member_action.setEnabled(true);
			goods_action.setEnabled(true);
			backup_action.setEnabled(true);
			
			guest_mgr_action.setEnabled(true);
			memo_mgr_action.setEnabled(true);
			order_mgr_action.setEnabled(true);
			call_mgr_action.setEnabled(true);
			stat_call_action.setEnabled(true);
		}	

	}
	
	/**
	 * 사용되는 이미지를 관리하고 필요할때마다 반홥해서 줌
	 * @param img_name
	 * @return
	 */
	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name)==null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	
	
	/**
	 * plugins/module 폴더의 첫 파일명에서 '_' 뒤, ".jar" 앞의 버전을 구함
	 */
	private String getVersion(){
		String sub_version = "";
		
		File ff = new File("plugins/module");
		if(ff.exists()){
			String[] arr_data = ff.list();
			if(arr_data!=null && arr_data.length>0){
				String sub_str = "";
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0],"_");
				if(arr_tmp!=null && arr_tmp.length >1){
					sub_str = arr_tmp[arr_tmp.length-1];
				}
				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				if(tmp_num>0){
					sub_version = sub_str.substring(0,tmp_num);
				}
			}
		}
		
		return sub_version;
	}

	
	public void changeMessage(final String number, final String desc){
		System.out.println("changeMessage:"+number+":"+desc);
		try{
			if(simple_shell!=null && !simple_shell.isDisposed()){
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display!=null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try{
								msg_number.setText(StrUtil.getPhoneNumber(number));
								msg_desc.setText(desc);
							}catch(Exception e1){}
						}
					});
				}
			}

		}catch(Exception e1){}
	}

	@Override
	public void onPhoneStatusChanged(String phone_number, int phone_status) {
		
	}
	
	public NoteMainTray getParent(){
		return mother;
	}

	@Override
	public void refreshTable(OfficeInfo one_info, String req_mode,
			String old_status) {
		
	}

	@Override
	public String[] getArrMember() {
		return mother.arr_member;
		
	}

	@Override
	public ColumnGroup getColumnGroup() {
		return mother.column_group;
	}

	@Override
	public Hashtable<String, CodeInfo> getCodeHash() {
		return mother.code_hash;
		
	}

	@Override
	public void refreshTree() {}
	
	@Override
	public OfficeInfo getNextOfficeInfo(OfficeInfo cur_info) {
		return null;
	}
	
	@Override
	public Hashtable<String, int[]> getCampStatus() {
		return null;
	}


}
