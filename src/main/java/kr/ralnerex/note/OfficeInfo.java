/*
 * Holds one record of contact, category, address, camp_ and sixteen generic info fields, keeping
 * most values twice: once in the typed field and once, as text, in column_hash under the field's
 * own name. Each mirroring setter writes both copies, so getColumn can read a value back by its
 * name string. setColumn can write only the info01–info16 slots by name. The constructor sets
 * every string field to "" but leaves the map empty, so a value reaches getColumn only after its
 * setter has run. cloneData copies another record's descriptive fields through those setters, so
 * both copies stay in step.
 */
package kr.ralnerex.note;

import java.util.Hashtable;

public class OfficeInfo {

  /**
   * Numeric fields like this one are mirrored into column_hash as decimal text, so
   * setGuest_idx(42) makes getColumn("guest_idx") return "42".
   */
  private long guest_idx;
  
  private String cate_01;
  private String cate_02;
  private String guest_name;
  private String member_name;
  private String phone_num;
  private String mobile_num;
  private String fax_num;
  private String email_addr;
  private String birth_day;
  private String guest_note;
  private long reg_date;
  private String last_day;
  private String last_day_type;
  
  /**
   * Unlike most fields, seq is never written to column_hash and cloneData does not copy it; the
   * table label provider shows it in column 0.
   */
  private long seq;

  /**
   * info01 to info16 are the only fields setColumn can reach by name; the label provider shows
   * each either as raw text or as a parsed number, depending on that column's type entry.
   */
  private String info01;
  private String info02;
  private String info03;
  private String info04;
  private String info05;
  private String info06;
  private String info07;
  private String info08;
  private String info09;
  private String info10;
  private String info11;
  private String info12;
  private String info13;
  private String info14;
  private String info15;
  private String info16;
  
  /**
   * Maps column name to the value's text form and is filled only by setters. Hashtable refuses
   * null values, so passing null to any mirroring setter throws NullPointerException after the
   * field itself has already been assigned.
   */
  private Hashtable<String, String> column_hash;
  
  private long camp_idx;
  
  private String camp_cate_name;
  
  private String camp_status;
  
  private String camp_member_name;
  
  private String camp_date;
  
  private String post_code;
  
  private String post_addr;

  private String post_desc;

  private String post_code_office;
  
  private String post_addr_office;

  private String post_desc_office;

  private long cur_camp_idx;

  private String last_camp_status;
  
  private String last_camp_date = "";
  
  /**
   * Plain flag kept outside column_hash; cloneData copies it, but getColumn cannot read it.
   */
  private boolean last_day_changed;

  private String admin_memo;
  
  public String getAdmin_memo() {
    return admin_memo;
  }

  public void setAdmin_memo(String admin_memo) {
    this.admin_memo = admin_memo;
    column_hash.put("admin_memo", admin_memo);
  }

  public boolean isLast_day_changed() {
    return last_day_changed;
  }

  public void setLast_day_changed(boolean last_day_changed) {
    this.last_day_changed = last_day_changed;
  }

  /**
   * Fields are assigned directly rather than through setters, so column_hash starts empty. Until a
   * setter runs, getColumn returns "" for every name, and for camp_idx it returns "" rather than
   * "0".
   */
  public OfficeInfo() {
    last_camp_status = "";
    
    camp_cate_name = "";
    
    camp_status = "";
    
    camp_date = "";
    
    camp_member_name = "";
    
    cate_01 = "";
    
    cate_02 = "";
    
    guest_name = "";
    
    member_name = "";
    
    phone_num = "";
    
    mobile_num = "";
    
    fax_num = "";
    
    email_addr = "";
    
    birth_day = "";
    
    guest_note = "";
    
    last_day = "";
    
    last_day_type = "";

    info01 = "";

    info02 = "";

    info03 = "";

    info04 = "";

    info05 = "";

    info06 = "";

    info07 = "";

    info08 = "";

    info09 = "";

    info10 = "";

    info11 = "";

    info12 = "";

    info13 = "";

    info14 = "";

    info15 = "";

    info16 = "";
    
    post_code = "";
    
    post_addr = "";
    
    post_desc = "";

    post_code_office = "";
    
    post_addr_office = "";
    
    post_desc_office = "";

    admin_memo = "";
    
    // The map is created after the field assignments, which never touch it. A setter call placed
    // above this line would find column_hash still null and throw NullPointerException.
    column_hash = new Hashtable<String, String>();
  }
  

  public long getGuest_idx() {
    return guest_idx;
  }

  public void setGuest_idx(long guest_idx) {
    this.guest_idx = guest_idx;
    column_hash.put("guest_idx", guest_idx + "");
  }

  public String getCate_01() {
    return cate_01;
  }

  public void setCate_01(String cate_01) {
    this.cate_01 = cate_01;
    column_hash.put("cate_01", cate_01);
  }

  public String getCate_02() {
    return cate_02;
  }

  public void setCate_02(String cate_02) {
    this.cate_02 = cate_02;
    column_hash.put("cate_02", cate_02);
  }

  public String getGuest_name() {
    return guest_name;
  }

  public void setGuest_name(String guest_name) {
    this.guest_name = guest_name;
    column_hash.put("guest_name", guest_name);
  }

  public String getMember_name() {
    return member_name;
  }

  public void setMember_name(String member_name) {
    this.member_name = member_name;
    column_hash.put("member_name", member_name);
  }

  public String getPhone_num() {
    return phone_num;
  }

  public void setPhone_num(String phone_num) {
    this.phone_num = phone_num;
    column_hash.put("phone_num", phone_num);
  }

  public String getMobile_num() {
    return mobile_num;
  }

  public void setMobile_num(String mobile_num) {
    this.mobile_num = mobile_num;
    column_hash.put("mobile_num", mobile_num);
  }

  public String getFax_num() {
    return fax_num;
  }

  public void setFax_num(String fax_num) {
    this.fax_num = fax_num;
    column_hash.put("fax_num", fax_num);
  }

  public String getEmail_addr() {
    return email_addr;
  }

  public void setEmail_addr(String email_addr) {
    this.email_addr = email_addr;
    column_hash.put("email_addr", email_addr);
  }

  public String getBirth_day() {
    return birth_day;
  }

  public void setBirth_day(String birth_day) {
    this.birth_day = birth_day;
    column_hash.put("birth_day", birth_day);
  }

  public String getGuest_note() {
    return guest_note;
  }

  public void setGuest_note(String guest_note) {
    this.guest_note = guest_note;
    column_hash.put("guest_note", guest_note);
  }

  public long getReg_date() {
    return reg_date;
  }

  /**
   * The long is stored in the map as text. cloneData always copies reg_date, so the target gains a
   * "reg_date" entry, which is "0" if the source never set one.
   */
  public void setReg_date(long reg_date) {
    this.reg_date = reg_date;
    column_hash.put("reg_date", reg_date + "");
  }

  public String getLast_day() {
    return last_day;
  }

  public void setLast_day(String last_day) {
    this.last_day = last_day;    
    column_hash.put("last_day", last_day);
  }

  public String getLast_day_type() {
    return last_day_type;
  }

  public void setLast_day_type(String last_day_type) {
    this.last_day_type = last_day_type;
    column_hash.put("last_day_type", last_day_type);
  }

  public long getSeq() {
    return seq;
  }

  /**
   * Only the field changes; getColumn("seq") keeps returning "".
   */
  public void setSeq(long seq) {
    this.seq = seq;
  }

  public String getInfo01() {
    return info01;
  }

  public void setInfo01(String info01) {
    this.info01 = info01;
    column_hash.put("info01", info01);
  }

  public String getInfo02() {
    return info02;
  }

  public void setInfo02(String info02) {
    this.info02 = info02;
    column_hash.put("info02", info02);
  }

  public String getInfo03() {
    return info03;
  }

  public void setInfo03(String info03) {
    this.info03 = info03;
    column_hash.put("info03", info03);
  }

  public String getInfo04() {
    return info04;
  }

  public void setInfo04(String info04) {
    this.info04 = info04;
    column_hash.put("info04", info04);
  }

  public String getInfo05() {
    return info05;
  }

  public void setInfo05(String info05) {
    this.info05 = info05;
    column_hash.put("info05", info05);
  }

  public String getInfo06() {
    return info06;
  }

  public void setInfo06(String info06) {
    this.info06 = info06;
    column_hash.put("info06", info06);
  }

  public String getInfo07() {
    return info07;
  }

  public void setInfo07(String info07) {
    this.info07 = info07;
    column_hash.put("info07", info07);
  }

  public String getInfo08() {
    return info08;
  }

  public void setInfo08(String info08) {
    this.info08 = info08;
    column_hash.put("info08", info08);
  }

  public String getInfo09() {
    return info09;
  }

  public void setInfo09(String info09) {
    this.info09 = info09;
    column_hash.put("info09", info09);
  }

  public String getInfo10() {
    return info10;
  }

  public void setInfo10(String info10) {
    this.info10 = info10;
    column_hash.put("info10", info10);
  }


  public String getInfo11() {
    return info11;
  }

  public void setInfo11(String info11) {
    this.info11 = info11;
    column_hash.put("info11", info11);
  }

  public String getInfo12() {
    return info12;
  }

  public void setInfo12(String info12) {
    this.info12 = info12;
    column_hash.put("info12", info12);
  }

  public String getInfo13() {
    return info13;
  }

  public void setInfo13(String info13) {
    this.info13 = info13;
    column_hash.put("info13", info13);
  }

  public String getInfo14() {
    return info14;
  }

  public void setInfo14(String info14) {
    this.info14 = info14;
    column_hash.put("info14", info14);
  }

  public String getInfo15() {
    return info15;
  }

  public void setInfo15(String info15) {
    this.info15 = info15;
    column_hash.put("info15", info15);
  }

  public String getInfo16() {
    return info16;
  }

  public void setInfo16(String info16) {
    this.info16 = info16;
    column_hash.put("info16", info16);
  }
  
  /**
   * Reads the mirrored text rather than the fields, so it sees only values stored through a
   * setter. Unknown or never-set names give "" instead of null, while a null key_name throws
   * NullPointerException from Hashtable.containsKey.
   */
  public String getColumn(String key_name) {
    String rtn_str = "";
    
    if(column_hash.containsKey(key_name)) {
      rtn_str = column_hash.get(key_name);
    }
    return rtn_str;
  }
  
  /**
   * Routes a name to one of the sixteen info setters, so both the field and the map change.
   * Matching is exact and case-sensitive. Any other name, including null or a mirrored name such
   * as "guest_name", is ignored without error. Example: setColumn("info03", "7") followed by
   * getColumn("info03") returns "7".
   */
  public void setColumn(String column_name, String column_value) {
    if("info01".equals(column_name)) {
      setInfo01(column_value);
    }
    else if("info02".equals(column_name)) {
      setInfo02(column_value);
    }
    else if("info03".equals(column_name)) {
      setInfo03(column_value);
    }
    else if("info04".equals(column_name)) {
      setInfo04(column_value);
    }
    else if("info05".equals(column_name)) {
      setInfo05(column_value);
    }
    else if("info06".equals(column_name)) {
      setInfo06(column_value);
    }
    else if("info07".equals(column_name)) {
      setInfo07(column_value);
    }
    else if("info08".equals(column_name)) {
      setInfo08(column_value);
    }
    else if("info09".equals(column_name)) {
      setInfo09(column_value);
    }
    else if("info10".equals(column_name)) {
      setInfo10(column_value);
    }
    else if("info11".equals(column_name)) {
      setInfo11(column_value);
    }
    else if("info12".equals(column_name)) {
      setInfo12(column_value);
    }
    else if("info13".equals(column_name)) {
      setInfo13(column_value);
    }
    else if("info14".equals(column_name)) {
      setInfo14(column_value);
    }
    else if("info15".equals(column_name)) {
      setInfo15(column_value);
    }
    else if("info16".equals(column_name)) {
      setInfo16(column_value);
    }
  }

  public long getCamp_idx() {
    return camp_idx;
  }

  public void setCamp_idx(long camp_idx) {
    this.camp_idx = camp_idx;
    column_hash.put("camp_idx", camp_idx + "");
  }

  public String getCamp_status() {
    return camp_status;
  }

  public void setCamp_status(String camp_status) {
    this.camp_status = camp_status;
    column_hash.put("camp_status", camp_status);
  }

  public String getCamp_member_name() {
    return camp_member_name;
  }

  public void setCamp_member_name(String camp_member_name) {
    this.camp_member_name = camp_member_name;
    column_hash.put("camp_member_name", camp_member_name);
  }
  
  public String getCamp_date() {
    return camp_date;
  }

  public void setCamp_date(String camp_date) {
    this.camp_date = camp_date;
    column_hash.put("camp_date", camp_date);
  }

  public String getPost_code() {
    return post_code;
  }

  public void setPost_code(String post_code) {
    this.post_code = post_code;
    column_hash.put("post_code", post_code);
  }

  public String getPost_addr() {
    return post_addr;
  }

  public void setPost_addr(String post_addr) {
    this.post_addr = post_addr;
    column_hash.put("post_addr", post_addr);
  }

  public String getPost_desc() {
    return post_desc;
  }

  public void setPost_desc(String post_desc) {
    this.post_desc = post_desc;
    column_hash.put("post_desc", post_desc);
  }
  
  public String getPost_code_office() {
    return post_code_office;
  }

  public void setPost_code_office(String post_code_office) {
    this.post_code_office = post_code_office;
    column_hash.put("post_code_office", post_code_office);
  }

  public String getPost_addr_office() {
    return post_addr_office;
  }
  
  public void setPost_addr_office(String post_addr_office) {
    this.post_addr_office = post_addr_office;
    column_hash.put("post_addr_office", post_addr_office);
  }

  public String getPost_desc_office() {
    return post_desc_office;
  }

  public void setPost_desc_office(String post_desc_office) {
    this.post_desc_office = post_desc_office;
    column_hash.put("post_desc_office", post_desc_office);
  }

  public String getCamp_cate_name() {
    return camp_cate_name;
  }

  public void setCamp_cate_name(String camp_cate_name) {
    this.camp_cate_name = camp_cate_name;
    column_hash.put("camp_cate_name", camp_cate_name);
  }

  public long getCur_camp_idx() {
    return cur_camp_idx;
  }

  public void setCur_camp_idx(long cur_camp_idx) {
    this.cur_camp_idx = cur_camp_idx;
    column_hash.put("cur_camp_idx", cur_camp_idx + "");
  }

  public String getLast_camp_status() {
    return last_camp_status;
  }

  public void setLast_camp_status(String last_camp_status) {
    this.last_camp_status = last_camp_status;
    column_hash.put("last_camp_status", last_camp_status);
  }

  public String getLast_camp_date() {
    return last_camp_date;
  }

  public void setLast_camp_date(String last_camp_date) {
    this.last_camp_date = last_camp_date;
    column_hash.put("last_camp_date", last_camp_date);
  }

  /**
   * Copies the descriptive fields from tmp_info through their setters, so this record's
   * column_hash gains matching entries. guest_idx, seq, camp_idx, cur_camp_idx and the camp_ and
   * last_camp_ fields keep their current values. tmp_info must be non-null, and its string getters
   * must return non-null values, because each setter writes to the Hashtable.
   */
  public void cloneData(OfficeInfo tmp_info) {
    setCate_01(tmp_info.getCate_01());
    setCate_02(tmp_info.getCate_02());
    setGuest_name(tmp_info.getGuest_name());
    setMember_name(tmp_info.getMember_name());
    setPhone_num(tmp_info.getPhone_num());
    setMobile_num(tmp_info.getMobile_num());
    setFax_num(tmp_info.getFax_num());
    setEmail_addr(tmp_info.getEmail_addr());
    setBirth_day(tmp_info.getBirth_day());
    setGuest_note(tmp_info.getGuest_note());
    setReg_date(tmp_info.getReg_date());
    setLast_day(tmp_info.getLast_day());
    setLast_day_type(tmp_info.getLast_day_type());
    setInfo01(tmp_info.getInfo01());
    setInfo02(tmp_info.getInfo02());
    setInfo03(tmp_info.getInfo03());
    setInfo04(tmp_info.getInfo04());
    setInfo05(tmp_info.getInfo05());
    setInfo06(tmp_info.getInfo06());
    setInfo07(tmp_info.getInfo07());
    setInfo08(tmp_info.getInfo08());
    setInfo09(tmp_info.getInfo09());
    setInfo10(tmp_info.getInfo10());
    setInfo11(tmp_info.getInfo11());
    setInfo12(tmp_info.getInfo12());
    setInfo13(tmp_info.getInfo13());
    setInfo14(tmp_info.getInfo14());
    setInfo15(tmp_info.getInfo15());
    setInfo16(tmp_info.getInfo16());
    setPost_code(tmp_info.getPost_code());
    setPost_addr(tmp_info.getPost_addr());
    setPost_desc(tmp_info.getPost_desc());
    setPost_code_office(tmp_info.getPost_code_office());
    setPost_addr_office(tmp_info.getPost_addr_office());
    setPost_desc_office(tmp_info.getPost_desc_office());
    // last_day_changed goes through its plain setter and adds nothing to the map.
    setLast_day_changed(tmp_info.isLast_day_changed());
    setAdmin_memo(tmp_info.getAdmin_memo());
  }
}
