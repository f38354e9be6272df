package kr.ralnerex.note;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.action.IAction;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh {

	private NoteMainTray mother;
	
	private IAction email_action;
	
	// 상대방 거래처 정보 읽어들이기
	private void parseOfficeInfo(OfficeInfo one_info, String xml_data) {
		
		long zz = 0;

		// 파싱을 시작합니다.
		if (xml_data.indexOf("guest_idx")>=0) {

	        boolean w_blan = true;
			int begin_num = 0;  // 파싱을 시작할 point 정보
			int cur_num = 0;
			String tmp_str="";
			int tmp_num=0;
			long tmp_long=0;
			
			System.out.println("parseOfficeInfo 001");
			
			// <guest_idx> 태그명 찾기
			cur_num = xml_data.indexOf("<guest_idx>", begin_num);
			// one_info is filled only when the exact tag <guest_idx> appears. Text that merely
			// contains guest_idx passes the outer check but leaves every field untouched.
			if (cur_num >= 0) {
				begin_num = cur_num + 11 - 3;
				
				// The lookups below take only a tag name and no start offset, so each one is
				// independent of the others.
				tmp_str = StrUtil.getXmlData(xml_data, "guest_idx");
				// Reset before parsing so that a missing or non-numeric guest_idx is stored as 0
				// rather than a leftover value.
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, "cate_02");
				one_info.setCate_02(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "guest_name");
				one_info.setGuest_name(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "member_name");
				one_info.setMember_name(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "phone_num");
				one_info.setPhone_num(tmp_str);
								
				tmp_str = StrUtil.getXmlData(xml_data, "mobile_num");
				one_info.setMobile_num(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "fax_num");
				one_info.setFax_num(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "email_addr");
				one_info.setEmail_addr(tmp_str);								
				
				System.out.println("parseOfficeInfo 002");
				
				tmp_str = StrUtil.getXmlData(xml_data, "birth_day");
				one_info.setBirth_day(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info01");
				one_info.setInfo01(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info02");
				one_info.setInfo02(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info03");
				one_info.setInfo03(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info04");
				one_info.setInfo04(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info05");
				one_info.setInfo05(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info06");
				one_info.setInfo06(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info07");
				one_info.setInfo07(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info08");
				one_info.setInfo08(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info09");
				one_info.setInfo09(tmp_str);
				
				System.out.println("parseOfficeInfo 002");
				
				tmp_str = StrUtil.getXmlData(xml_data, "info10");
				one_info.setInfo10(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info11");
				one_info.setInfo11(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info12");
				one_info.setInfo12(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "info13");
				one_info.setInfo13(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info14");
				one_info.setInfo14(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info15");
				one_info.setInfo15(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "info16");
				one_info.setInfo16(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_code");
				one_info.setPost_code(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr");
				one_info.setPost_addr(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc");
				one_info.setPost_desc(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_code_office");
				one_info.setPost_code_office(tmp_str);								
				
				System.out.println("parseOfficeInfo 003");
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "guest_note");
				one_info.setGuest_note(tmp_str);								

				tmp_str = StrUtil.getXmlData(xml_data, "last_day");
				one_info.setLast_day(tmp_str);								

				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
				// Same rule as guest_idx: an empty or non-numeric value becomes 0.
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setCur_camp_idx(tmp_long);								
				
				System.out.println("parseOfficeInfo 004");
				
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);								
				
				// Unlike most lookups, camp_idx, camp_date and admin_memo also pass the offset
				// where <guest_idx> was found. Keep that offset if these three are reworked.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setCamp_idx(tmp_long);								
												
				tmp_str = StrUtil.getXmlData(xml_data, "camp_status");
				one_info.setCamp_status(tmp_str);								
												
				tmp_str = StrUtil.getXmlData(xml_data, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				
				System.out.println("parseOfficeInfo 005");
				
			}
		}
		
	}
	
	// 핸드폰용 전용문자번호
	// 번호는 복수개도 나올 수 있음!!
	@Override
	public String[] getSmsNumber() {
    	// More than one number may come back, so callers must handle the whole array.
    	return mother.getSmsNumber();
    }
    
	// 메일 발송기능
	@Override
    public void sendEmail(String smtp_to) {
    	// A new ActionMail is built on every call with this dialog as its parent. run() then opens
    	// the mail popup.
    	ActionMail email_act = new ActionMail(this, smtp_to);
    	email_act.run();	// 메일 팝업창 띄우기
    }

    // 메일 버튼을 enable/disable 한다
    public void enableSmtp(boolean blan) {
    	// Both branches allow a null email_action, so calling this before the action exists does
    	// nothing.
    	if (blan) {
    		if (email_action!=null) email_action.setEnabled(true);
    	} else {
    		if (email_action!=null) email_action.setEnabled(false);
    	}
    }
}
