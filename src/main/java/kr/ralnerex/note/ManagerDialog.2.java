package kr.ralnerex.note;

import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ManagerDialog implements IDateTime, IOpenerRefresh {
	private MemberInfo member_info = null;
	private CategoryInfo cur_cate = null;		// 현재 카테고리
	
	private Group home_addr_grp = null;
	private Group office_addr_grp = null;
	
	private Text txt_birth_begin = null;			// 생년월일 시작
	private Text txt_birth_end = null;				// 생년월일 끝
	
	private Text txt_price_begin = null;		// 결제금액 시작
	private Text txt_price_end = null;			// 결제금액 끝
	
	private Text txt_last_begin = null;			// 최근일 시작
	private Text txt_last_end = null;				// 최근일 끝
	
	private Text txt_memo_begin = null;			// 메모기록일 시작
	private Text txt_memo_end = null;				// 메모기록일 끝
	
	private Text txt_camp_begin = null;			// 캠페인 시작
	private Text txt_camp_end = null;				// 캠페인 끝
	
	private Text txt_sale_begin = null;			// 주문 시작
	private Text txt_sale_end = null;				// 주문 끝
	
	private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();
	private ArrayList<Group> radio_list = new ArrayList<Group>();
	
	private Group type_grp = null;
	private Group gubun_grp = null;
	private Group exe_grp = null;
	private Group camp_grp = null;
	
	private Group order_gubun_grp = null;
	private Group order_delivery_grp = null;
	
	private Composite camp_comp = null;
	
	private int total_count = 0;
	private int cur_page;
	private int per_page;
	
	private Button dup_check = null;
	private Button check_guest_name = null;
	private Button check_phone_num = null;
	
	private Text search_name = null;
	private CCombo search_combo = null;
	private Text search_etc = null;
	private Text txt_order_goods = null;
	private Text txt_sale_name = null;
	private Text txt_corp_name = null;
	private ArrayList<String> column_list = new ArrayList<String>();
	
	private Text search_phone_number = null;
	private CCombo member_combo = null;
	
	// 검색 위젯의 값으로 쿼리 파라미터 문자열을 만든다.
	private String generateParam() {
		String cate_01 = "";
		String cate_02 = "";
		if (cur_cate != null) {
			cate_01 = cur_cate.getCate_01();
			cate_02 = cur_cate.getCate_02();
		}
		String tmp_param = "cate_01=" + cate_01 + "&cate_02=" + cate_02 + "&cur_page=" + cur_page + "&per_page=" + per_page + "&total_count=" + total_count;
		tmp_param += "&admin_level=" + member_info.getAdmin_level() + "&member_name=" + member_info.getMember_name();
		if (!"전체".equals(member_combo.getText()))
			tmp_param += "&search_member_name=" + member_combo.getText();
		
		if ( !"".equals(search_phone_number.getText().trim()) ) {
			tmp_param += "&phone=" + StrUtil.trimNumberFromString(search_phone_number.getText().trim());
		}
		
		if (dup_check.getSelection()) {
			if (check_guest_name.getSelection()) {
				tmp_param += "&dup_check=guest_name";
			} else if (check_phone_num.getSelection()) {
				tmp_param += "&dup_check=phone_num";
			}
		}
		tmp_param += "&search_name=" + search_name.getText().trim();
		if ( !"".equals(search_etc.getText().trim()) ) {
			tmp_param += "&search_etc=" + search_etc.getText().trim();
			if (search_combo.getSelectionIndex() < column_list.size()) {
				tmp_param += "&search_combo=" + column_list.get(search_combo.getSelectionIndex());
			}
		}
		
		// 집주소필드값
		if (home_addr_grp != null) {
			Button btn = null;
			Control[] arr_control = home_addr_grp.getChildren();
			for (int zz=0; arr_control != null && zz<arr_control.length; zz++) {
				if (arr_control[zz] instanceof Button) {
					btn = (Button) arr_control[zz];
					if (btn.getSelection()) {
						// 선택됨
						tmp_param += "&home_addr=" + btn.getText();
					}
				}
			}
		}
		
		// 직장주소필드값
		if (office_addr_grp != null) {
			Button btn = null;
			Control[] arr_control = office_addr_grp.getChildren();
			for (int zz=0; arr_control != null && zz<arr_control.length; zz++) {
				if (arr_control[zz] instanceof Button) {
					btn = (Button) arr_control[zz];
					if (btn.getSelection()) {
						// 선택됨
						tmp_param += "&office_addr=" + btn.getText();
					}
				}
			}
		}
		
		String birth_day_begin = "";
		String birth_day_end = "";
		
		if (txt_birth_begin != null)
			birth_day_begin = txt_birth_begin.getText().trim();
		if (txt_birth_end != null)
			birth_day_end = txt_birth_end.getText().trim();
		
		
		tmp_param += "&birth_day_begin=" + birth_day_begin + "&birth_day_end=" + birth_day_end;
		
		String last_day_begin = "";
		String last_day_end = "";
		
		if (txt_last_begin != null)
			last_day_begin = txt_last_begin.getText().trim();
		if (txt_last_end != null)
			last_day_end = txt_last_end.getText().trim();
		
		
		tmp_param += "&last_day_begin=" + last_day_begin + "&last_day_end=" + last_day_end;
		
		
		/**************************************************************************************************
		
		텍스트필드의 데이터값을 가져온다.
		
		**************************************************************************************************/
		// 기간필드값
		if (!txt_day_begin_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_day_begin_list.size()];
			txt_day_begin_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_str = arr_txt[zz].getText().trim();
				if ("".equals(tmp_str))
					continue;
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=day";
				tmp_param += "&" + col_name + "_begin=" + tmp_str;
			}
		}
		if (!txt_day_end_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_day_end_list.size()];
			txt_day_end_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_str = arr_txt[zz].getText().trim();
				if ("".equals(tmp_str))
					continue;
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=day";
				tmp_param += "&" + col_name + "_end=" + tmp_str;
			}
		}
		// 번호필드값
		if (!txt_number_begin_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_number_begin_list.size()];
			txt_number_begin_list.toArray(arr_txt);
			long tmp_long = 0;
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=number";
				if (tmp_long > 0)
					tmp_param += "&" + col_name + "_begin=" + tmp_long;
			}
		}
		if (!txt_number_end_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_number_end_list.size()];
			txt_number_end_list.toArray(arr_txt);
			long tmp_long = 0L;
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String) arr_txt[zz].getData();
				
				tmp_param += "&" + col_name + "_type=number";
				if (tmp_long > 0) {
					tmp_param += "&" + col_name + "_end=" + tmp_long;
				}
			}
		}
		
		/**************************************************************************************************
		
		그룹의 라디오버튼을 가져온다.
		
		**************************************************************************************************/
		// 라디오그룹값
		if (!radio_list.isEmpty()) {
			Group[] arr_grp = new Group[radio_list.size()];
			radio_list.toArray(arr_grp);
			long tmp_long = 0;
			String col_name = "";
			for (int zz=0; zz<arr_grp.length; zz++) {
				Control[] arr_ctrl = arr_grp[zz].getChildren();
				String tmp_choice = "";
				Button tmp_btn = null;
				for (int mm=0; mm<arr_ctrl.length; mm++) {
					if (arr_ctrl[mm] instanceof Button) {
						tmp_btn = (Button) arr_ctrl[mm];
						if (tmp_btn.getSelection()) {
							tmp_choice += "," + tmp_btn.getText();
						}
					}
				}
				if ("".equals(tmp_choice))
					continue;
				col_name = (String) arr_grp[zz].getData();
				tmp_param += "&" + col_name + "_type=check";
				tmp_param += "&" + col_name + "=" + tmp_choice;
			}
		}
		String memo_begin = "";
		String memo_end = "";
		
		if (txt_memo_begin != null)
			memo_begin = txt_memo_begin.getText().trim();
		if (txt_memo_end != null)
			memo_end = txt_memo_end.getText().trim();
		
		
		tmp_param += "&memo_begin=" + memo_begin + "&memo_end=" + memo_end;
		
		// 메모유형값
		if (type_grp != null) {
			Control[] arr_ctrl = type_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_type=" + tmp_choice;
		}
		
		// 메모구분값
		if (gubun_grp != null) {
			Control[] arr_ctrl = gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_gubun=" + tmp_choice;
		}
		
		// 메모실행도값
		if (exe_grp != null) {
			Control[] arr_ctrl = exe_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_exe=" + tmp_choice;
		}
		
		// 신규기존값
		if (camp_comp != null) {
			Control[] arr_ctrl = camp_comp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice = tmp_btn.getText();
						break;
					}
				}
			}
			if (!"".equals(tmp_choice)) {
				if ("기존캠페인".equals(tmp_choice))
					tmp_param += "&camp_mode=old";
				else if ("신규캠페인".equals(tmp_choice))
					tmp_param += "&camp_mode=fresh";
			}
		}
		String camp_begin = "";
		String camp_end = "";
		
		if (txt_camp_begin != null)
			camp_begin = txt_camp_begin.getText().trim();
		if (txt_camp_end != null)
			camp_end = txt_camp_end.getText().trim();
		
		
		tmp_param += "&camp_begin=" + camp_begin + "&camp_end=" + camp_end;
		
		// 캠페인상태값
		if (camp_grp != null) {
			Control[] arr_ctrl = camp_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&camp_stauts=" + tmp_choice;
		}
		tmp_param += "&order_goods=" + txt_order_goods.getText().trim();
		tmp_param += "&sale_name=" + txt_sale_name.getText().trim();
		tmp_param += "&corp_name=" + txt_corp_name.getText().trim();
		String price_begin = "";
		String price_end = "";
		
		if (txt_price_begin != null)
			price_begin = txt_price_begin.getText().trim();
		if (txt_price_end != null)
			price_end = txt_price_end.getText().trim();
		
		if (!"".equals(price_begin))
			price_begin = "" + StrUtil.getNumberFromString(price_begin);
		if (!"".equals(price_end))
			price_end = "" + StrUtil.getNumberFromString(price_end);
		
		tmp_param += "&price_begin=" + price_begin + "&price_end=" + price_end;
		String sale_begin = "";
		String sale_end = "";
		
		if (txt_sale_begin != null)
			sale_begin = txt_sale_begin.getText().trim();
		if (txt_sale_end != null)
			sale_end = txt_sale_end.getText().trim();
		
		
		tmp_param += "&order_begin=" + sale_begin + "&order_end=" + sale_end;
		
		
		// 구분값
		if (order_gubun_grp != null) {
			Control[] arr_ctrl = order_gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&order_gubun=" + tmp_choice;
		}
		
		
		// 배송여부값
		if (order_delivery_grp != null) {
			Control[] arr_ctrl = order_delivery_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&order_delivery=" + tmp_choice;
		}
		
		System.out.println(new StringBuilder("tmp_param:").append(tmp_param).toString());
		return tmp_param;
	}
}
