package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {

  private CrmDialog opener;

  private Shell office_shell;

  private TableViewer all_viewer;

  /**
   * Holds "order_goods" for one row per sale line with company, options and unit price. Any other
   * value gives one row per order.
   */
  private String req_mode;

  /**
   * Builds an Excel sheet from tmp_list and writes it to full_name. On success, it opens the
   * containing folder in explorer.exe. The column layout depends on req_mode and on whether the
   * member's admin level is "상담원".
   */
  private void downloadOffice(String full_name, ArrayList<OrderOffice> tmp_list) {

    ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();

    ExcelObject one_data = null;
    OrderOffice order_office = null;
    Iterator<OrderOffice> call_it = null;
    String rtn_type = "";
    boolean down_blan = false;

    ArrayList<String> data_list = new ArrayList<String>();
    ArrayList<String> title_list = new ArrayList<String>();

    String[] arr_title = null; //엑셀타이틀
    int[] arr_size = null;//엑셀각필드가로크기
    String[] arr_style = null;//엑셀각필드출력폼크기

    String phone_num_name = "전화번호";
    String mobile_num_name = "휴대전화";
    String guest_name_name = "고객";

    // The customer and phone column titles use the configured display names when those columns
    // exist, and fall back to the defaults otherwise.
    ColumnInfo one_info = opener.getNoteMain().column_group.getColumn("phone_num");
    if(one_info != null)
      phone_num_name = one_info.getShow_name();
    one_info = opener.getNoteMain().column_group.getColumn("mobile_num");
    if(one_info != null)
      mobile_num_name = one_info.getShow_name();
    one_info = opener.getNoteMain().column_group.getColumn("guest_name");
    if(one_info != null)
      guest_name_name = one_info.getShow_name();

    // Titles, styles and the cells added per row must stay in step, index for index. The four
    // layouts have 29, 31, 33 and 35 columns. Adding a column here means adding a style and an
    // addObject call in the same position.
    if(!"order_goods".equals(req_mode)) {
      if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "수량",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      } else {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "수량",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "은행/카드사",
            "입금자/카드번호",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      }
    }
    else {
      if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "업체",
            "옵션1",
            "옵션2",
            "수량",
            "단가",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      } else {
        arr_title = new String[] {
            "",
            "주문번호",
            "주문일자",
            "상품명",
            "업체",
            "옵션1",
            "옵션2",
            "수량",
            "단가",
            "총금액",
            "판매자",
            guest_name_name,
            "주문상태",
            "주문메모",
            "택배사",
            "송장번호",
            "배송상태",
            "수취인",
            "배송메모",
            "우편변호",
            "주소",
            "상세주소",
            "결제방법",
            "은행/카드사",
            "입금자/카드번호",
            "반품요청일",
            phone_num_name,
            mobile_num_name,
            "입금일",
            "환불일",
            "반품송장번호",
            "반품완료일",
            "배송완료일",
            "부분입금일",
            "교환접수일"
        };
        arr_style = new String[] {
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "won",
            "won",
            "won",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center",
            "center"
        };
      }
    }

    //제목 폭 지정
    String col_name = "";
    ColumnInfo col_info = null;

    // Every column gets the same width of 20, whichever layout was chosen.
    arr_size = new int[arr_title.length];
    for(int idx = 0; idx < arr_size.length; idx++) {

      arr_size[idx] = 20;
    }

    // A null or empty list still produces a sheet with titles and no data rows.
    if(tmp_list != null && !tmp_list.isEmpty()) {

      call_it = tmp_list.iterator();
      while(call_it != null && call_it.hasNext()) {

        order_office = call_it.next();
        one_data = new ExcelObject();
        OrderInfo order_info = order_office.getOrder_info();
        SaleInfo sale_info = order_office.getSale_info();

        // The first, untitled column holds the row's sequence number.
        one_data.addObject(order_office.getSeq()+"");
        one_data.addObject(order_info.getOrder_no()+

            "");
        one_data.addObject(order_info.getReg_date()+"");

        // The goods name comes from the sale line when there is one, otherwise from the order.
        if(sale_info != null)
          one_data.addObject(sale_info.getGoods_name());
        else
          one_data.addObject(order_info.getGoods_name());

        if(!"order_goods".equals(req_mode)) {
          one_data.addObject(order_info.getOrder_cnt());
        }
        else {
          // When there is no sale line, empty strings fill the company, option, quantity and price
          // cells. This keeps every later column from shifting left.
          if(sale_info != null)
            one_data.addObject(sale_info.getCorp_name());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject(sale_info.getGoods_opt1());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject(sale_info.getGoods_opt2());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject((long)sale_info.getSale_count());
          else
            one_data.addObject("");
          if(sale_info != null)
            one_data.addObject((long)sale_info.getGoods_price());
          else
            one_data.addObject("");
        }

        if(!"order_goods".equals(req_mode)) {
          one_data.addObject((long)order_info.getTotal_price());
        }
        else {
          // The line total is computed as price times count. For example, a price of 12000 and a
          // count of 3 give 36000.
          if(sale_info != null)
            one_data.addObject((long)(sale_info.getGoods_price()*sale_info.getSale_count()));
          else
            one_data.addObject("");
        }
        one_data.addObject(order_info.getMember_name());
        one_data.addObject(order_info.getOrder_guest_name());
        one_data.addObject(order_info.getOrder_status());
        one_data.addObject(order_info.getOrder_memo());
        one_data.addObject(order_info.getDelivery_office());
        one_data.addObject(order_info.getDelivery_no()+"");
        one_data.addObject(order_info.getDelivery_status());
        one_data.addObject(order_info.getDelivery_name());
        one_data.addObject(order_info.getDelivery_memo());
        one_data.addObject(order_info.getPost_code());
        one_data.addObject(order_info.getPost_addr());
        one_data.addObject(order_info.getPost_desc());
        one_data.addObject(order_info.getPay_method());
        // The bank and payer cells are skipped for "상담원" so the row matches the shorter title
        // array chosen above. This test must agree with the one that picks the titles.
        if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
          one_data.addObject(order_info.getPay_bank());
          one_data.addObject(order_info.getPay_name());
        }
        one_data.addObject(order_info.getBack_date()+"");
        one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
        one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
        one_data.addObject(order_info.getPay_date()+"");
        one_data.addObject(order_info.getPayback_date()+"");
        one_data.addObject(order_info.getBack_no());
        one_data.addObject(order_info.getBack_end_date());
        one_data.addObject(order_info.getDelivery_date());
        one_data.addObject(order_info.getPart_pay_date());
        one_data.addObject(order_info.getExchange_date());

        xls_list.add(one_data);
      }
    }

    //엑셀 다운로드
    String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    ExcelDown down = new ExcelDown();
    //새 시트를 추가한다.
    ExcelSheet one_sheet = new ExcelSheet();
    one_sheet.setSheetName("주문목록(" + day_time + ")"); //시트이름
    one_sheet.setColumnNames(arr_title);//각필드의타이틀
    one_sheet.setColumnSizes(arr_size);//각필드각가로크기
    one_sheet.setColumnStyles(arr_style);//각필드출력폼크기
    one_sheet.setInput(xls_list.toArray());//엑셀에쓰여질데이터

    one_sheet.setExcelProvider(new ExcelObjectProvider());

    down.addSheet(one_sheet); //시트를 추가한다.

    byte[] xls_data = down.getExcelData();

    if(xls_data != null) {

      FileOutputStream fos = null;
      try {

        // This overwrites any existing file at full_name.
        fos = new FileOutputStream(full_name);
        fos.write(xls_data);

        fos.close();
        down_blan = true;
      }
      catch(Exception e) {
        String err_msg = e.toString();
        System.out.println("err_msg:" + err_msg);
      }
      finally {
        try{if(fos != null)fos.close();}catch(Exception ex) {}
      }
    }
    System.out.println("Excel Write End!!");

    // The folder is opened only when the file write completed without an exception.
    if(down_blan) {
      int tmp_num01 = -1;
      if(full_name != null) {
        tmp_num01 = full_name.lastIndexOf("/");
        // Only a path using '/' separators with a directory part is handled. A backslash-only path
        // or a bare file name opens nothing. For "C:/down/a.xls", explorer receives "C:\down\".
        if(tmp_num01 > 0) {
          String dir_path = full_name.substring(0, tmp_num01+1);
          dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
          try {
            Runtime rt = Runtime.getRuntime();
            rt.exec("explorer.exe  " + dir_path);
          } catch (Exception ex) {
            System.out.println(ex.toString());
          }
        }
      }
    }
  }

  /**
   * Checks delete permission and asks for confirmation, then deletes the selected orders. The
   * permission check runs before the dialog is shown.
   */
  private void deleteOrderConfirm() {

    if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {

      String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();

      if(!"".equals(member_auth)) {

        char[] arr_auth = member_auth.toCharArray();

        if(arr_auth != null) {
          // Only an auth string of exactly 15 characters is checked, and only position 11 counts.
          // A value of 'N' there blocks deletion. An empty string, or one of any other length,
          // lets a "상담원" through, and other admin levels are never checked.
          if(arr_auth.length == 15) {
            if(arr_auth[11] == 'N') {
              alertDialog("권한이 없습니다.");
              return;
            }
          }
        }
      }
    }

    String err_msg = "주문정보를 삭제하시겠습니까?";
    if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),"확인",err_msg)){

      ArrayList<OrderInfo> del_list = new ArrayList<OrderInfo>();
      ISelection selection = all_viewer.getSelection();
      if(selection != null && !selection.isEmpty()) {

        Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
        while(obj_it.hasNext()) {

          Object obj = obj_it.next();
          // Only OrderInfo elements of the selection are collected. If none are selected, no
          // request is sent.
          if(obj != null && (obj instanceof OrderInfo)) {
            OrderInfo s_info = (OrderInfo)obj;
            del_list.add(s_info);
          }
        }
      }
      if(!del_list.isEmpty())
        deleteOrder(del_list);
    }
  }

  /**
   * Posts the delete request for all given orders and reports the result. del_list must not be
   * null.
   */
  private void deleteOrder(ArrayList<OrderInfo> del_list) {

    int line_size = del_list.size();
    String param = "req_mode=delete";
    OrderInfo one_info = null;
    for(int idx = 0; idx < line_size; idx++) {
      one_info = del_list.get(idx);
      // Each selected order adds its own order_idx pair, for example
      // "req_mode=delete&order_idx=3&order_idx=7". One request deletes the whole selection.
      param += "&order_idx=" + one_info.getOrder_idx();
    }

    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_delete.jsp";
    String rtn_data = "";

    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedWriter bw = null;

    int read_num = 0;
    int len = 8192;
    byte[] buf = null;
    int cur_num = 0;
    boolean w_blan = true;
    byte[] base_body = null;

    URL url = null;
    try {
      url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
      // The connect timeout is 5 seconds and the read timeout is 10 seconds. A timeout lands in
      // the catch below and is reported as a failed delete.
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
      bw.close();
      bw = null;

      // The response code is read but not checked. On an error status, getInputStream throws,
      // rtn_data stays empty, and the failure dialog is shown.
      conn.getResponseCode();

      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();

      // This loop ends only at end of stream, because w_blan is never set false. A fresh buffer is
      // allocated on each pass.
      while(w_blan) {

        buf = new byte[len];
        cur_num = bis.read(buf);
        if(cur_num < 0)
          break;

        baos.write(buf, 0, cur_num);
      }

      base_body = baos.toByteArray();
      baos.close();

      rtn_data = new String(base_body, "UTF-8");
    }
    catch(Exception e1) {

      System.out.println("e1:" + e1);
    }
    finally {
      try{if(bis!=null)bis.close();}catch(Exception ex) {}
      try{if(baos!=null)baos.close();}catch(Exception ex) {}
      try{if(bw!=null)bw.close();}catch(Exception ex) {}
    }

    // Success is judged only by "OK" appearing anywhere in the UTF-8 body. A body without it,
    // including the empty body left after any exception, counts as a failure.
    if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {

      //주문내역화면 새로고침
      try {

        Display tmp_display = office_shell.getDisplay();
        if(tmp_display != null && !tmp_display.isDisposed()) {
          // The dialog and the list reload are queued on the shell's display thread. If the shell
          // is already disposed, getDisplay throws, the catch swallows it and nothing is shown.
          tmp_display.asyncExec(new Runnable() {
            public void run() {

              String err_msg = "삭제하였습니다.";
              alertDialog(err_msg);
              // The list is reloaded only after a reported success.
              getOrderListFromThread();
            }
          });
        }
      }
      catch(Exception e1) {
      }
    }
    else { //실패
      try {

        Display tmp_display = office_shell.getDisplay();
        if(tmp_display != null && !tmp_display.isDisposed()) {
          tmp_display.asyncExec(new Runnable() {
            public void run() {
              String err_msg = "삭제실패.";
              MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
            }
          });
        }
      }
      catch(Exception e1) {
      }
    }
  }

  /**
   * Does nothing when the opener has no office info for guest_idx.
   */
  private void openOfficeInfo(long guest_idx) {

    OfficeInfo office_info = opener.getOfficeInfo(guest_idx);
    if(office_info != null) {

      ActionOffice office_action = new ActionOffice(opener, office_info, null);
      office_action.run();
    }
  }

}
