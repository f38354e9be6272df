/*
 * Sends an HTTP request to a URL and returns the whole response body as a string. One overload
 * POSTs a parameter string and the other does a plain GET. Both read the body into memory in
 * 8192-byte chunks, decode it as UTF-8, and re-decode it as EUC-KR under one condition. Any
 * exception is printed and turns into an empty result.
 */
package kr.ralnerex.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	
	/**
	 * Sends param unchanged as the POST body, with a 3-second connect timeout and a 10-second read
	 * timeout.
	 */
	public static String getHttpRequest(String req_path, String param) {
	
		
        String rtn_data = "";

		int read_num=0;
		
	    HttpURLConnection conn = null;

	    BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;	    

        BufferedWriter bw = null;

		int	len = 8192;
		byte[] buf = null;

		int 	cur_num=0;
		boolean w_blan = true;

		try {

			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); // POST
			conn.setDoInput(true);
			conn.connect();

			// OutputStreamWriter with no charset argument encodes param in the platform default
			// charset. The body must be written and closed before getResponseCode sends the
			// request and waits for the reply.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();

			bw = null;

			int resp_cd = conn.getResponseCode();

			// HttpURLConnection throws here for status 400 and above, so error responses go to the
			// catch block and yield "".
			bis = new BufferedInputStream(conn.getInputStream());                
			baos = new ByteArrayOutputStream();
			
			while (w_blan){
				
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				
				if (cur_num<0) {      
					w_blan = false;
				
				} 
				else {
					baos.write(buf, 0, cur_num);                   
				}
			
			}
			
			byte[] base_body = baos.toByteArray();

		    baos.close();

			rtn_data = new String(base_body,"UTF-8");       

			// The whole body is first decoded as UTF-8; if that decoding is not clean and the text
			// mentions "euc-kr", such as in a charset declaration, the same raw bytes are decoded again as EUC-KR.
			if (rtn_data.toLowerCase().indexOf("euc-kr")>=0 && rtn_data.indexOf('\uFFFD')>=0) 
				rtn_data = new String(base_body,"EUC-KR");

		} catch (Exception e1) { 
		
			System.out.println("e1:" + e1);
			
		}
		finally {
			
			// bis or baos is still null if the failure came before it was created; the
			// NullPointerException is swallowed like any close error.
			try { bis.close(); } catch (Exception e) {}
			try { baos.close(); } catch (Exception e) {	}
			try { bw.close(); } catch (Exception e) {	}

		}	    
                
		// Returns "" both on failure and for an empty body.
		return rtn_data;
	}

	/**
	 * GET variant with the same timeouts, reading and decoding as the POST version, but with no
	 * request body.
	 */
	public static String getHttpRequest(String req_path) {
	
		
        String rtn_data = "";

		int read_num=0;
		
	    HttpURLConnection conn = null;

	    BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;	    

		int	len = 8192;
		byte[] buf = null;

		int 	cur_num=0;
		boolean w_blan = true;

		try {

			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");			
			conn.setDoInput(true);			
			conn.connect();

			int resp_cd = conn.getResponseCode();            

			bis = new BufferedInputStream(conn.getInputStream());                
			baos = new ByteArrayOutputStream();
			
			while (w_blan){
				
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				
				if (cur_num<0) {      
					w_blan = false;
				
				} 
				else {
					baos.write(buf, 0, cur_num);                   
				}
			
			}
			
			byte[] base_body = baos.toByteArray();

		    baos.close();

			rtn_data = new String(base_body,"UTF-8");       

			// For example, a body with a declaration mentioning euc-kr and bytes that are not
			// valid UTF-8 contains U+FFFD and is decoded again. A valid UTF-8 body that mentions
			// euc-kr stays as it is.
			if (rtn_data.toLowerCase().indexOf("euc-kr")>=0 && rtn_data.indexOf('\uFFFD')>=0) 
				rtn_data = new String(base_body,"EUC-KR");

		} catch (Exception e1) { 
		
			System.out.println("e1:" + e1);
			
		}
		finally {
			
			try { bis.close(); } catch (Exception e) {}
			try { baos.close(); } catch (Exception e) {	}

		}	    
                
		return rtn_data;
	}
}
