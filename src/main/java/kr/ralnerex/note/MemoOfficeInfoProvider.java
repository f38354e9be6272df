/*
 * Renders a 37-column table where each row is a MemoOffice, taking memo fields from its MemoInfo
 * and customer fields from its OfficeInfo. The viewer calls getColumnText per cell. When the
 * office record is null, every office-based column is blank, while memo columns 4 to 10 need a
 * non-null MemoInfo. The info columns check arr_column_type, given at construction, to choose
 * between raw text and a number formatted by StrUtil.getWonDot. Phone, mobile and fax go through
 * StrUtil.getPhoneNumber, and the birth-date column may gain an age prefix.
 */
package kr.ralnerex.note;

import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MemoOfficeInfoProvider extends LabelProvider implements ITableLabelProvider {

	private Image height_img;
	/**
	 * This array is indexed by field position, not by column index. Column 15 reads entry 8 and
	 * columns 20 to 34 read entries 13 to 27 (columnIndex minus 7), so the array needs at least 28
	 * entries once those columns are drawn.
	 */
	private String[] arr_column_type;

	public MemoOfficeInfoProvider(Image height_img, String[] arr_column_type) {
		this.height_img = height_img;
		this.arr_column_type = arr_column_type;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		Image returnImage = null;
		if (columnIndex == 0) {
			// Only column 0 gets the image; every other cell shows none.
			returnImage = height_img;
		}
		return returnImage;
	}

	public String getColumnText(Object element, int columnIndex) {
		String str = null;
		// The cast assumes the viewer's input holds only MemoOffice elements; any other type
		// throws ClassCastException.
		MemoOffice memo_office = (MemoOffice) element;
		MemoInfo memo_info = memo_office.getMemo_info();
		OfficeInfo one_info = memo_office.getOffice_info();

		switch (columnIndex) {
		case 0: // seq
			// The sequence number is turned into text, so 7 becomes "7", and shown beside the
			// column-0 image.
			str = memo_office.getSeq() + "";
			break;
		case 1: // 대분류
			if (one_info != null) {
				str = one_info.getCate_01();
			}
			break;
		case 2: // 중분류
			if (one_info != null) {
				str = one_info.getCate_02();
			}
			break;
		case 3: // 캠페인진행상태
			if (one_info != null) {
				// An empty status shows as "미처리". A null status takes the else branch and ends as
				// an empty cell through the final null check.
				if ("".equals(one_info.getCamp_status())) {
					str = "미처리";
				} else {
					str = one_info.getCamp_status();
				}
			}
			break;
		case 4: // 회원사 담당자
			// memo_info is not null-checked, so these memo columns require the MemoOffice to carry
			// a MemoInfo.
			str = memo_info.getMember_name();
			break;
		case 5: // 메모방법
			str = memo_info.getMemo_type();
			break;
		case 6: // 메모분류
			str = memo_info.getMemo_gubun();
			break;
		case 7: // 메모실행
			str = memo_info.getMemo_exe();
			break;
		case 8: // 시간
			str = memo_info.getReq_date();
			break;
		case 9: // 메모내용
			str = memo_info.getMemo_desc();
			break;
		case 10: // 발신번호
			str = memo_info.getSms_number();
			break;
		case 11: // 담당회원사
			if (one_info != null) {
				str = one_info.getMember_name();
			}
			break;
		case 12: // 해당고객
			if (one_info != null) {
				str = one_info.getGuest_name();
			}
			break;
		case 13: // 전화번호
			if (one_info != null) {
				str = StrUtil.getPhoneNumber(one_info.getPhone_num());
			}
			break;
		case 14: // 휴대전화
			if (one_info != null) {
				str = StrUtil.getPhoneNumber(one_info.getMobile_num());
			}
			break;
		case 15: // 정보01
			if (one_info != null) {
				// Only the exact string "number" selects numeric display. Any other type,
				// including null, shows Info01 unchanged.
				if ("number".equals(arr_column_type[8])) {
					long tmp_long = 0;
					// Null or non-integer text, such as "12.5" or "abc", leaves tmp_long at 0, so
					// the cell is formatted as 0 instead of failing.
					try { tmp_long = Long.parseLong(one_info.getInfo01()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo01();
				}
			}
			break;
		case 16: // 팩스
			if (one_info != null) {
				str = StrUtil.getPhoneNumber(one_info.getFax_num());
			}
			break;
		case 17: // 이메일
			if (one_info != null) {
				str = one_info.getEmail_addr();
			}
			break;
		case 18: // 생년월일
			if (one_info != null) {
				str = one_info.getBirth_day();
				// Only a 10-character value is parsed as a date, through
				// CalUtil.getCalendarFromDay. Other lengths, or a failed parse that returns null,
				// are shown as stored.
				if (str != null && str.length() == 10) {
					Calendar birth_cal = CalUtil.getCalendarFromDay(str);
					if (birth_cal != null) {
						int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
						// Only ages from 1 to 100 get the prefix; an age of 35 yields "(만 35세) "
						// followed by the stored value.
						if (diff > 0 && diff <= 100) {
							str = "(만 " + diff + "세) " + str;
						}
					}
				}
			}
			break;
		case 19: // 최근전송일
			if (one_info != null) {
				str = one_info.getLast_day();
			}
			break;
		case 20: // 정보01
			// Makes the same numeric-or-text choice as column 15 and reads Info01 again, but
			// against type entry 13. The following columns advance the field and the type entry
			// together.
			if (one_info != null) {
				if ("number".equals(arr_column_type[13])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo01()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo01();
				}
			}
			break;
		case 21: // 정보02
			if (one_info != null) {
				if ("number".equals(arr_column_type[14])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo02()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo02();
				}
			}
			break;
		case 22: // 정보03
			if (one_info != null) {
				if ("number".equals(arr_column_type[15])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo03()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo03();
				}
			}
			break;
		case 23: // 정보04
			if (one_info != null) {
				if ("number".equals(arr_column_type[16])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo04()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo04();
				}
			}
			break;
		case 24: // 정보05
			if (one_info != null) {
				if ("number".equals(arr_column_type[17])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo05()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo05();
				}
			}
			break;
		case 25: // 정보06
			if (one_info != null) {
				if ("number".equals(arr_column_type[18])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo06()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo06();
				}
			}
			break;
		case 26: // 정보07
			if (one_info != null) {
				if ("number".equals(arr_column_type[19])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo07()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo07();
				}
			}
			break;
		case 27: // 정보08
			if (one_info != null) {
				if ("number".equals(arr_column_type[20])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo08()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo08();
				}
			}
			break;
		case 28: // 정보09
			if (one_info != null) {
				if ("number".equals(arr_column_type[21])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo09()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo09();
				}
			}
			break;
		case 29: // 정보10
			if (one_info != null) {
				if ("number".equals(arr_column_type[22])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo10()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo10();
				}
			}
			break;
		case 30: // 정보11
			if (one_info != null) {
				if ("number".equals(arr_column_type[23])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo11()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo11();
				}
			}
			break;
		case 31: // 정보12
			if (one_info != null) {
				if ("number".equals(arr_column_type[24])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo12()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo12();
				}
			}
			break;
		case 32: // 정보13
			if (one_info != null) {
				if ("number".equals(arr_column_type[25])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo13()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo13();
				}
			}
			break;
		case 33: // 정보14
			if (one_info != null) {
				if ("number".equals(arr_column_type[26])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo14()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo14();
				}
			}
			break;
		case 34: // 정보15
			if (one_info != null) {
				if ("number".equals(arr_column_type[27])) {
					long tmp_long = 0;
					try { tmp_long = Long.parseLong(one_info.getInfo15()); } catch (Exception e) {}
					str = StrUtil.getWonDot(tmp_long);
				} else {
					str = one_info.getInfo15();
				}
			}
			break;
		case 35: // 주소1
			if (one_info != null) {
				str = one_info.getPost_addr();
			}
			break;
		case 36: // 주소2
			if (one_info != null) {
				str = one_info.getPost_addr_office();
			}
			break;
		}
		// Any index above 36 and any null field value end as an empty cell rather than null.
		if (str == null) {
			str = "";
		}
		return str;
	}
}
