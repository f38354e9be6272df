/*
 * Keeps one long-lived HTTP push connection to the call server and turns each pushed call_info
 * message into a CallInfo for the opener. startup launches a thread whose run checks that the
 * opener is logged in. connetServer then writes a hand-built POST over a plain socket, reads the
 * status line, skips the headers and reads the chunked body one chunk at a time. Reading stops on
 * a zero or unreadable size, a failed read, or stopThread clearing run_blan. last_modified and
 * connect_blan expose the time of the last chunk and whether the body is being read. When reading
 * ends, the streams and socket are closed and the thread finishes; this class does not reconnect.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

public class CallNotifyThread implements Runnable {
	private ICallNotify opener;
	private MemberInfo member_info;
	private String login_ip;
	private int login_port;
	/**
	 * Loop flag checked before each chunk; stopThread clears it so the chunk loop stops at its
	 * next check.
	 */
	private boolean run_blan;
	private Thread listener;
	private OutputStream out = null;
	private  BufferedInputStream bis = null;
	private  Socket http_soc;
	/**
	 * Milliseconds timestamp, set when run starts and again for each chunk with a positive size.
	 */
	private long last_modified;
	/**
	 * True while chunks are being received, and set back to false whenever connetServer finishes
	 * or fails.
	 */
	private boolean connect_blan;
	private String host_name;
	
	public CallNotifyThread( ICallNotify opener, MemberInfo member_info, String login_ip, int login_port ){
		this.opener = opener;
		this.member_info = member_info;
		this.login_ip = login_ip;
		this.login_port = login_port;
		run_blan = true;
	}
	public void startup(){
		writeLog("CallNotifyThread startup login_ip:" + login_ip + " login_port:" + login_port );
		
		listener = new Thread(this);
		listener.start();			
	}
	
	
	
	private void connetServer(){
		
		byte[] write_header = null;
		
		int conn_port = 80;
		InetSocketAddress my_addr =  null;
		InetSocketAddress dest_addr = null;
		int connect_time_out  = 5000;
		int cur_time_out = 1000 * 30;
		String url_host = login_ip;
		
		conn_port = login_port;
		// Ports below 80 are raised to 80 for the connection, while the Host header still uses the
		// original login_port.
		if( conn_port < 80 )
		{
			conn_port = 80;
		}
		String http_header = "";
		String res_state = "";
		
		http_header = getHeaderData();
		
		System.out.println( "http_header::" + http_header );

		writeLog("connetServer start");
		String char_set = "UTF8";
		
		try{
			http_soc = new Socket();
			
			my_addr = new InetSocketAddress(0);			
			dest_addr = new InetSocketAddress( url_host, conn_port );
			// Binding to port 0 lets the system pick a free local port. The connect call then
			// waits at most 5 seconds.
			http_soc.bind(my_addr); 
			http_soc.connect( dest_addr,connect_time_out );
			http_soc.setSoTimeout( cur_time_out );		
			http_soc.setSoLinger(true, 0);
			
			out = http_soc.getOutputStream();
			bis = new BufferedInputStream( http_soc.getInputStream() );
			// Replaces the 30-second read timeout with 10 seconds before anything is read. A
			// server that stays silent that long makes the blocked read throw, which ends the
			// connection.
			http_soc.setSoTimeout(1000 * 10  );
			
			write_header = http_header.getBytes();
			out.write(write_header, 0, write_header.length );
			out.flush();
			
			res_state = readLine(bis);
			writeLog("connetServer res_state:" + res_state);
			
			System.out.println( "res_state:" + res_state );
			
			// Counts as success only when "200" appears after the first character, as in "HTTP/1.1
			// 200 OK". Otherwise nothing more is read and the socket is closed.
			if( res_state != null && res_state.indexOf("200") > 0 ){
				readHeader( bis );
				
				boolean chunkedFirst = false;
				String chunkedLengthStr = null;
				
		    	byte[] once_byte = null;
		    	int read_cnt = 0;
						
				boolean chunked = true;
				int chunkedLengthInt = 0;
				String read_string = "";
		    	
		    	// Each pass reads one hexadecimal size line, then that many bytes plus the
		    	// trailing CRLF.
		    	while( chunked && run_blan && listener.interrupted() == false ){
		    		chunkedLengthStr = readLine(bis);
		    		chunkedLengthInt = 0;
		    		try{
		    			chunkedLengthStr = chunkedLengthStr.trim();
		    			// The size is hexadecimal, so "1a" is 26. A null or unparsable line leaves
		    			// 0 and ends the loop just like the final zero-size chunk.
		    			chunkedLengthInt = Integer.parseInt(chunkedLengthStr, 16);
		    		} catch( Exception chunked_error ){}
		    		
		    		if ( chunkedLengthInt <= 0 ){
		    			chunked = false;
		    			break;
		    		}
		    		
		    		last_modified = System.currentTimeMillis();
		    		connect_blan = true;		    		
		    		// 청크 전체(데이터 + CRLF)를 다 읽을 때까지 반복
		    		once_byte = readChunk( bis, (long) chunkedLengthInt + 2 );
		
					read_string = "";
					try{
						// Each chunk, CRLF included, is decoded on its own. A call_info message
						// must therefore arrive inside a single chunk to be parsed.
						read_string = new String(once_byte, char_set );
		
					} catch( Exception e1 ){
						System.out.println( "e1:" + e1);
						writeLog("e1:" + e1.toString());
					}
					
					if( read_string == null || "".equals(read_string) ){
						System.out.println("read_string is :" + read_string);
						continue;
					}
					
					// Chunks without the tag are skipped. Parsed records with call_idx of zero or
					// less come back null and are not passed on.
					if( read_string.indexOf("<call_info>") >= 0 ){
						CallInfo call_info = parseCallInfo( read_string );
						if( call_info != null ){
							opener.notifyCallToThread( call_info );
						}
					}
		    	}
			}
		
		} catch( Exception eeeeee ){
			connect_blan = false;
			System.out.println("eeeeee_notify:" + eeeeee);
		}
		connect_blan = false;
		System.out.println("CallNotifyThread exitThread 000");
		// Closes the streams and socket after both a normal end and a caught exception.
		exitThread();
	}
	
	/**
	 * InputStream.read may return fewer bytes than requested, so this loops, asking for at most
	 * 4096 bytes each time, until chunk_size bytes are collected. If the stream ends early, it
	 * returns the shorter array.
	 */
	private byte[] readChunk( InputStream input, long chunk_size ) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] part = new byte[4096];
		long remain = chunk_size;
		while( remain > 0 ){
			int read_cnt = input.read(part, 0, (int) Math.min(part.length, remain));
			if( read_cnt < 0 ){
				break;
			}
			buffer.write(part, 0, read_cnt);
			remain -= read_cnt;
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Each close sits in its own try so that a failure closing one does not skip the others.
	 */
	private void exitThread(){
		try{
			if( bis != null ){
				bis.close();
			}
		} catch( Exception eeee ){}
		
		try{
			if( out != null ){
				out.close();
			}
		} catch( Exception eeee ){}
		try{
			if( http_soc != null ){
				http_soc.close();
			}			
		} catch( Exception eeee ){}
	}
	
	/**
	 * Builds the whole request as one string: the request line, fixed headers, Host with ":port"
	 * only when login_port is not 80, Content-Length, a blank line, then the form body
	 * user_name=<encoded name> plus an extra CRLF that Content-Length does not count.
	 */
	private String getHeaderData(){
		
		String post_data = "user_name=" + encodeFormValue( member_info.getMember_name() );
		
		StringBuffer sb = new StringBuffer();
		sb.append("POST /push/ConnectCallcenter HTTP/1.1" + "\r\n");
		sb.append("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*" + "\r\n");
		sb.append("Accept-Language: utf-8" + "\r\n");
		sb.append("Accept-Encoding: gzip, deflate" + "\r\n");
		sb.append("Content-Type: application/x-www-form-urlencoded" + "\r\n");
		sb.append("Host: " );
		sb.append( login_ip );
		if( login_port != 80 ){
			sb.append( ":" + login_port );
		}
		sb.append( "\r\n" );
		// Counts the encoded body in bytes; URLEncoder output is ASCII, so bytes equal characters.
		sb.append("Content-Length: " + post_data.getBytes().length + "\r\n" );
		sb.append("Cache-Control: no-cache" + "\r\n");
		sb.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)" + "\r\n");
		sb.append("Connection: Keep-Alive" + "\r\n\r\n");		
		sb.append( post_data );
		sb.append("\r\n");
		
		return sb.toString();
	}
	
	/**
	 * Called only with text containing <call_info>. Each field is pulled with StrUtil.getXmlData,
	 * and numeric fields that fail to parse become 0. A record whose call_idx ends up 0 or less is
	 * returned as null.
	 */
	private CallInfo parseCallInfo( String one_line ){
		
		CallInfo call_info = null;
		if( one_line == null ){
			return null;
		}
		
		one_line = one_line.trim();
		
		String tmp_str = "";
		
		if( one_line.indexOf("<call_info>") >= 0 ){
			call_info = new CallInfo();
			
			// 콜 인덱스
			tmp_str = StrUtil.getXmlData(one_line, "call_idx");
			
			long tmp_long = 0;
			try{
				// An empty or non-numeric call_idx leaves 0, which makes the whole record be
				// dropped at the end.
				tmp_long = Long.parseLong( tmp_str );
			} catch( Exception e ){}
			call_info.setCall_idx( tmp_long );
			
			// Call Id
			tmp_str = StrUtil.getXmlData(one_line, "call_id");
			call_info.setCall_id( tmp_str );
			
			// 콜 타입
			tmp_str = StrUtil.getXmlData(one_line, "call_type");
			call_info.setCall_type( tmp_str );
			
			// 멤버 전화번호(대표전화)
			tmp_str = StrUtil.getXmlData(one_line, "member_phone");
			call_info.setMember_phone( tmp_str );
			
			// 별칭
			tmp_str = StrUtil.getXmlData(one_line, "alias");
			call_info.setAlias( tmp_str );
			
			// SMS 번호
			tmp_str = StrUtil.getXmlData(one_line, "sms_number");
			call_info.setSms_number( tmp_str );
			
			// 발신번호
			tmp_str = StrUtil.getXmlData(one_line, "guest_phone");
			call_info.setGuest_phone( tmp_str );
			
			// 고객 인덱스
			tmp_str = StrUtil.getXmlData(one_line, "guest_idx");
			tmp_long = 0;
			try{
				tmp_long = Long.parseLong( tmp_str );
			} catch( Exception e ){}
			call_info.setGuest_idx( tmp_long );
			
			// 고객 이름
			tmp_str = StrUtil.getXmlData(one_line, "guest_name");
			call_info.setGuest_name( tmp_str );
			
			// 검색 리스트
			tmp_str = StrUtil.getXmlData(one_line, "search_data");
			if( !"".equals( tmp_str ) ){
				
				String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
				
				long tmp_guest_idx = 0;
				String tmp_guest_name = "";
				
				for( int mm = 0; arr_search != null && mm < arr_search.length; mm++ ){
					
					tmp_guest_idx = 0;
					tmp_guest_name = "";
					// Each entry's first part is taken as the guest index and the second part, if
					// any, as the name.
					String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
					
					if( arr_sub != null && arr_sub.length > 0 ){
						try{
							tmp_guest_idx = Long.parseLong( arr_sub[0] );
						} catch( Exception e ){}
					}
					
					if( arr_sub != null && arr_sub.length > 1 ){
						tmp_guest_name = arr_sub[1];
					} 					
					
					// Entries whose index is missing, non-numeric or not positive are dropped. A
					// missing name part leaves an empty name.
					if( tmp_guest_idx > 0 ){
						PopupInfo pop_info = new PopupInfo();
						pop_info.setGuest_idx( tmp_guest_idx );
						pop_info.setGuest_name( tmp_guest_name );
						
						call_info.getGuest_list().add(pop_info);
					}
					
				}
			}
			
			// 날짜 시간 
			tmp_str = StrUtil.getXmlData(one_line, "reg_date");
			call_info.setReg_date( tmp_str );
		}
		
		if( call_info.getCall_idx() <= 0 ){
			call_info = null;
		}
		
		return call_info;
	}
	
	
	

	  /**
	   * Consumes header lines up to and including the blank line that ends them, and also stops
	   * when readLine returns null.
	   */
	  public void readHeader(InputStream input) throws IOException

	  {

	    boolean keep_going = true;

	    String line = "";

	    while (keep_going)

	    {

	      line = readLine(input);

	      if (line == null || "".equals(line))

	      {
	        keep_going = false;

	        break;

	      }

	    }

	  }

	  /**
	   * Reads byte by byte until CR followed by LF and returns the line without them, decoded with
	   * the platform default charset. A bare CRLF gives "". It returns null if the stream ends
	   * first or once 512 bytes have been read, so any line needing 512 or more bytes with its
	   * CRLF gives null.
	   */
	  public String readLine(InputStream input) throws IOException

	  {
	    String line = null;

	    boolean done = false;
	    byte[] arr_ch = new byte[512];
	    int pointer = 0;
	    int read_int = 0;

	    while (done == false)
	    {

	      read_int = input.read();
	      if (read_int < 0)
	      {
	        done = false;
	        break;
	      }

	      arr_ch[ pointer ] = (byte) read_int;
	      pointer++;
	      if (pointer >= 2)
	      {
	        // Only CR immediately followed by LF ends a line; a lone LF does not.
	        done = (arr_ch[pointer - 2] == "\r".getBytes()[0]) && (arr_ch[pointer - 1] == "\n".getBytes()[0]);
	      }

	      if (pointer > 511)
	      {
	        done = false;
	        break;
	      }

	    }

	    if (done)

	    {
	    	if( pointer > 2 ){
	    		line = new String(arr_ch, 0, pointer - 2);
	    	} else{
	    		line = "";
	    	}
	    }

	    return line;

	  }


	public void run() {
		last_modified = System.currentTimeMillis(); 
		// The connection is opened at most once per thread, and only if the opener reports a login
		// when the thread starts.
		if( run_blan && opener != null && opener.isLogin() ){
			connetServer();
		}
	}
	
	private String encodeFormValue( String value ){
		try{
			// String.valueOf turns a null name into the text "null" instead of failing.
			return URLEncoder.encode( String.valueOf(value), "UTF-8" );
		} catch( UnsupportedEncodingException e ){
			return String.valueOf(value);
		}
	}
	
	public long getLast_modified() {
		return last_modified;
	}
	
	public boolean isConnect_blan() {
		return connect_blan;
	}
	/**
	 * Clears the run flag and interrupts the listener. A socket read that is already blocked is
	 * not ended by the interrupt; it returns when data arrives or the 10-second timeout fires, and
	 * the loop then stops.
	 */
	public void stopThread(){
		writeLog("CallNotifyThread stopThread");
		
		run_blan = false;
		try{
			if( listener != null && listener.isAlive() ){
				listener.interrupt();
			}						
		} catch( Exception eeeeee ){}
		
		try{
			if( listener != null && listener.isAlive() ){
				listener.interrupt();
			}						
		} catch( Exception eeeeee ){}
	}
	
	/**
	 * Prints to standard output with a yyyy-MM-dd HH:mm:ss timestamp prefix.
	 */
	private void writeLog( String log_msg ){
		System.out.println("[" + CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss") + "]" + log_msg);
	}
}
