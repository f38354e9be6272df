/*
 * Supplies the text and image for each cell of a JFace table whose rows are OfficeInfo records.
 * The viewer calls getColumnImage and getColumnText for each row and column index, and the index
 * alone picks the field, so the table's column order must match the switch. arr_column_type, given
 * at construction and indexed by the same column index, decides for columns 8 and 13 to 27 whether
 * a value is shown as raw text or parsed as a number and formatted by StrUtil.getWonDot.
 * height_img appears only in column 0.
 */
package kr.ralnerex.note;

import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OfficeInfoProvider extends LabelProvider implements ITableLabelProvider
{
  private Image height_img;
  /**
   * Needs at least 28 entries once column 8 or any of columns 13–27 is drawn, because those cases
   * index it directly; other entries are never read.
   */
  private String[] arr_column_type;
  
  public OfficeInfoProvider(Image height_img, String[] arr_column_type) {
    this.height_img = height_img;
    this.arr_column_type = arr_column_type;
  }
  public Image getColumnImage(Object element, int columnIndex) {
    if(columnIndex == 0) {
      return height_img;
    }
    else {
      return null;
    }
  }
  @Override
  public String getColumnText(Object element, int columnIndex) {
    OfficeInfo one_info = (OfficeInfo)element;
    
    String str = null;

    switch(columnIndex) {
      case 0:
        str = one_info.getSeq() + "";
        break;
      case 1:
        str = one_info.getCate_01();
        break;
      case 2:
        str = one_info.getCate_02();
        break;
      case 3:
        // An empty camp_status is replaced by a fixed placeholder label. A null one does not match
        // "", passes through as null and is shown blank by the check at the end.
        if("".equals(one_info.getCamp_status())) {
          str = "미처리";
        }
        else {
          str = one_info.getCamp_status();
        }
        break;
      case 4:
        str = one_info.getMember_name();
        break;
      case 5:
        str = one_info.getGuest_name();
        break;
      case 6:
        // Phone, mobile (column 7) and fax (column 9) all pass through the same
        // StrUtil.getPhoneNumber formatting.
        str = StrUtil.getPhoneNumber(one_info.getPhone_num());
        break;
      case 7:
        str = StrUtil.getPhoneNumber(one_info.getMobile_num());
        break;
      case 8:
        // Any parse failure, including empty, null, non-numeric or out-of-range text, leaves
        // tmp_long at 0. The cell then shows getWonDot(0) rather than the raw text, so info16
        // values "12a" and "" render alike.
        if("number".equals(arr_column_type[8])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo16());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo16();
        }
        break;
      case 9:
        str = StrUtil.getPhoneNumber(one_info.getFax_num());
        break;
      case 10:
        str = one_info.getEmail_addr();
        break;
      case 11:
        String birth_day = one_info.getBirth_day();
        // Only a 10-character date string is considered. CalUtil.getCalendarFromDay may return
        // null, which is checked, and the age from CalUtil.getAge is prefixed only when it lies
        // from 1 to 100, so a computed age of 0 or 120 leaves the date shown bare.
        if(!"".equals(birth_day) && birth_day.length() == 10) {
          Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
          if(birth_cal != null) {
            int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
            if(diff > 0 && diff <= 100) {
              birth_day = "(만 " + diff + "세) " + birth_day;
            }
          }
        }
        str = birth_day;
        break;
      case 12:
        str = one_info.getLast_day();
        break;
      case 13:
        // Same number-or-text rule as column 8, with the type read from arr_column_type[13];
        // columns 14 to 27 repeat it for info02 to info15.
        if("number".equals(arr_column_type[13])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo01());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo01();
        }
        break;
      case 14:
        if("number".equals(arr_column_type[14])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo02());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo02();
        }
        break;
      case 15:
        if("number".equals(arr_column_type[15])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo03());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo03();
        }
        break;
      case 16:
        if("number".equals(arr_column_type[16])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo04());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo04();
        }
        break;
      case 17:
        if("number".equals(arr_column_type[17])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo05());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo05();
        }
        break;
      case 18:
        if("number".equals(arr_column_type[18])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo06());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo06();
        }
        break;
      case 19:
        if("number".equals(arr_column_type[19])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo07());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo07();
        }
        break;
      case 20:
        if("number".equals(arr_column_type[20])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo08());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo08();
        }
        break;
      case 21:
        if("number".equals(arr_column_type[21])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo09());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo09();
        }
        break;
      case 22:
        if("number".equals(arr_column_type[22])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo10());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo10();
        }
        break;
      case 23:
        if("number".equals(arr_column_type[23])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo11());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo11();
        }
        break;
      case 24:
        if("number".equals(arr_column_type[24])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo12());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo12();
        }
        break;
      case 25:
        if("number".equals(arr_column_type[25])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo13());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo13();
        }
        break;
      case 26:
        if("number".equals(arr_column_type[26])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo14());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo14();
        }
        break;
      case 27:
        if("number".equals(arr_column_type[27])) {
          long tmp_long = 0;
          
          try {
            tmp_long = Long.parseLong(one_info.getInfo15());
          } catch(Exception use_ex) {}
          
          str = StrUtil.getWonDot(tmp_long);
        }
        else {
          str = one_info.getInfo15();
        }
        break;
      // Only the two address lines get columns; post codes and descriptions are not shown.
      case 28:
        str = one_info.getPost_addr();
        break;
      case 29:
        str = one_info.getPost_addr_office();
        break;
    }
    
    // Covers null getter results and any columnIndex outside 0–29, which matches no case, so the
    // viewer always receives a non-null string.
    if(str == null) {
      str = "";
    }
    
    return str;
  }
}
