package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ManagerDialog implements IDateTime, IOpenerRefresh {
	private IOfficeParent opener;	// 트리 새로고침을 위해
	
	// 중복제거
	private void dupRemove(String req_mode) {
		String param = generateParam();
		param += "&dup_mode=" + req_mode;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_dup_remove.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close(); bw = null;
			
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
	
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
		} else {
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 지우기
	private void clearData(String[] arr_column) {
		String param = generateParam();
		
		String clear_note = "";
		String clear_call = "";
		String clear_memo = "";
		String clear_camp = "";
		String clear_meet = "";
		
		for(int zz = 0; zz < arr_column.length; zz++) {
			if("note".equals(arr_column[zz])) {
				clear_note = "clear";
			} else if("call".equals(arr_column[zz])) {
				clear_call = "clear";
			} else if("memo".equals(arr_column[zz])) {
				clear_memo = "clear";
			} else if("camp".equals(arr_column[zz])) {
				clear_camp = "clear";
			} else if("meet".equals(arr_column[zz])) {
				clear_meet = "clear";
			}
		}
		
		param += "&clear_note=" + clear_note;
		param += "&clear_call=" + clear_call;
		param += "&clear_memo=" + clear_memo;
		param += "&clear_camp=" + clear_camp;
		param += "&clear_meet=" + clear_meet;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_clear.jsp";
		
		System.out.println("param:" + param);
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close(); bw = null;
			
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
	
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			queryButtonPressed();
		} else {
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 위치 변경
	private void changeCategory(String cate01, String cate02) {
		String param = generateParam();
		
		try {
			param += "&cate_01_new=" + URLEncoder.encode(cate01, "UTF-8");
			param += "&cate_02_new=" + URLEncoder.encode(cate02, "UTF-8");
		} catch (Exception e) { ; }
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_category.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close(); bw = null;
			
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
	
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "변경하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
		} else {
			err_msg = "변경 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 삭제
	private void removeData() {
		String param = generateParam();
		param += "&req_mode=remove";
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_remove.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close(); bw = null;
			
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
	
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {			
			err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
			opener.refreshTree();
		} else {
			err_msg = "삭제실패";
			alertMessage(err_msg);
		}
	}
}
