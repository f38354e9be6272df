/*
 * Sends one HTTP/1.1 request over a plain or TLS socket and saves the response body to a newly
 * named file under the site's base path. getWebPage builds the request text with generatorHeader,
 * reads the status line and headers through readLine and readHeader into an HttpResponseHeader,
 * then stores the body by chunked, Content-Length or read-until-close rules, and unzips it when it
 * is gzip. The socket and buffered stream live in fields so cancelLogin can close them while
 * getWebPage is blocked. Exceptions are caught inside, so the caller sees only a null or partly
 * filled header.
 */
package kr.ralnerex.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtilLogin
{
	/**
	 * Connection of the latest getWebPage call, read by cancelLogin; it still holds the closed
	 * socket after the call ends.
	 */
	private Socket http_soc;
	/**
	 * Set only once a connection is made, so cancelLogin may find it null or still holding the
	 * closed stream of an earlier call.
	 */
	private BufferedInputStream http_bis;

	
	public HttpUtilLogin()
	{
	}

	/**
	 * Closing these makes a blocked read in getWebPage throw, and that exception ends in one of
	 * getWebPage's catch blocks.
	 */
	public void cancelLogin()
	{
		try
		{
			if (this.http_bis != null)
				this.http_bis.close();
				
			if (this.http_soc != null) {
				this.http_soc.setSoTimeout(1);
				this.http_soc.close();
			}
		}
		catch (Exception e){System.out.println("HttpUtilLogin cancelLogin:"+e);}
	}
	
	/**
	 * head_only sends HEAD and skips the body. site_info must not be null. Returns null for a null
	 * url_info, for a missing status line, or when a failure comes before the status line is
	 * parsed.
	 */
	public HttpResponseHeader getWebPage(boolean head_only, URLInfo url_info, ISiteInfo site_info)
	{
		if (url_info == null) return null;

		boolean conn_state = false;
		HttpResponseHeader res_header = null;

		InetSocketAddress my_addr = null;
		InetSocketAddress dest_addr = null;
		int connect_timeout = 3000;
		int read_timeout = 5000;

		// Site values only raise the defaults: a connect timeout of 400 keeps 3000 and 800 is used
		// as is; a read timeout of 4000 keeps 5000 and 8000 is used.
		if (site_info.getConn_timeout() > 500) connect_timeout = site_info.getConn_timeout();
		if (site_info.getRead_timeout() > 5000) read_timeout = site_info.getRead_timeout();

		// Must run before generatorHeader, which writes the Cookie header from url_info.
		url_info.setCookie(site_info.getCookieString());

		// 서버와 연결을 위해 사용되는 웹소켓과 헤더 데이타
		http_soc = null;
		OutputStream http_out = null;
		String header_data = generatorHeader(head_only, url_info);

		// The query goes after the blank line that ends the header, so it is sent as the request
		// body that Content-Length counts.
		if (!"".equals(url_info.getQuery())) header_data += url_info.getQuery();

		// Port defaults are filled in after the header is built; that still works because the Host
		// line treats port 0 like 80 and 443.
		if ("https".equals(url_info.getProtocol()))
		{
			if (url_info.getPort() == 0)
				url_info.setPort(443);
		}
		else if ("http".equals(url_info.getProtocol()))
		{
			if (url_info.getPort() == 0)
				url_info.setPort(80);
		}

		int res_code = 0;
		String res_state = "";

		// 연결 시도
		try
		{
			if ("https".equals(url_info.getProtocol())){
				// Endpoint identification "HTTPS" makes the TLS handshake check that the server
				// certificate matches the host name.
				SSLSocket ssl_soc = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
				SSLParameters ssl_params = ssl_soc.getSSLParameters();
				ssl_params.setEndpointIdentificationAlgorithm("HTTPS");
				ssl_soc.setSSLParameters(ssl_params);
				http_soc = ssl_soc;
			}
			else{
				http_soc = new Socket();
			}

			// 서버 연결 정보 구성하기
			my_addr = new InetSocketAddress(0);
			dest_addr = new InetSocketAddress(url_info.getHost(), url_info.getPort());

			// Port 0 binds to the wildcard address and any free local port.
			http_soc.bind(my_addr);
			http_soc.connect(dest_addr, connect_timeout);
			http_soc.setSoTimeout(read_timeout);
			// Linger on with 0 seconds makes close reset the connection at once instead of waiting
			// for unsent data.
			http_soc.setSoLinger(true, 0);

			// The request is written with the platform default charset, the same one
			// generatorHeader used to count the query bytes for Content-Length.
			http_out = http_soc.getOutputStream();
			http_bis = new BufferedInputStream(http_soc.getInputStream());

			// Request 명령 날리기
			http_out.write(header_data.getBytes());
			http_out.flush();
			
			// 응답 코드 값 얻기			
			res_state = readLine(http_bis);
			if (res_state != null)
			{
				// For "HTTP/1.1 200 OK" the second token gives 200; a non-numeric token leaves
				// res_code at 0.
				String[] arr_head = StrUtil.tokenFilter(res_state, " ");
				if (arr_head != null && arr_head.length > 1)
				{
					try
					{
						res_code = Integer.parseInt(arr_head[1]);
					}
					catch (Exception e){}
				}
	System.out.println("res_code====>"+res_code);
				// readHeader stops at the blank line, at end of stream, or once the header passes
				// 4096 bytes.
				res_header = new HttpResponseHeader(res_code);

				// 현재 읽혀지는 헤더의 최대 길이를 제한함.
				readHeader(http_bis, res_header);

	System.out.println("---------------------------->");

				// An empty type becomes html so the saved file gets an extension.
				if ("".equals(res_header.getFile_type())) res_header.setFile_type("html");

				// 개체 자료 부분
				if (!head_only)
				{
					// Chunked is checked first and wins over Content-Length; the match is
					// case-sensitive, so "Chunked" falls to the branches below.
					if ("chunked".equals(res_header.getTransfer_encoding()))
					{
						// Name is milliseconds, an underscore, a random number from 0 to 100 and
						// the type, for example 1234567_42.html.
						String unique_file_name = System.currentTimeMillis()+"_"+Math.round(Math.random()*100)+"."+res_header.getFile_type();
						res_header.setBase_path(site_info.getBase_path());
						res_header.setFile_name(unique_file_name);
						
						boolean chunkedFirst = false;
						String chunkedLengthStr = null;
						byte[] once_byte = null;
						boolean chunked = true;
						int chunkedLengthInt = 0;
						FileOutputStream fos = null;

						try{
							fos = new FileOutputStream(res_header.getBase_path()+"/"+res_header.getFile_name());
							
							// Each chunk starts with a hex size line; after the first chunk, the
							// CRLF that ends the previous chunk's data is read first as an empty
							// line, then the size line.
							while(chunked){
								if(!chunkedFirst){
									chunkedLengthStr = readLine(http_bis);
									chunkedFirst = true;	
								}else{
									chunkedLengthStr = readLine(http_bis);
									// If the stream ended, the null here ends the loop below.
									if(chunkedLengthStr != null)
										chunkedLengthStr = readLine(http_bis);
								}
								
								chunkedLengthInt = 0;
								if(chunkedLengthStr != null){
									try{
										chunkedLengthStr = chunkedLengthStr.trim();
										// "1a" gives 26 bytes; a size line with an extension such
										// as "1a;x=y" fails to parse, stays 0 and ends the loop.
										chunkedLengthInt = Integer.parseInt(chunkedLengthStr, 16);
									}catch(Exception eeeee){
										System.out.println(chunkedLengthStr+":"+eeeee);
									}
									
									// Size 0 (the last chunk), an unparsable line or a size of
									// 1048576 (1 MiB) or more ends the loop; any trailer lines are
									// left unread.
									if(chunkedLengthInt > 0 && chunkedLengthInt < 1048576){
										once_byte = new byte[chunkedLengthInt];
										
										int zz = 0;
										boolean read_yet_blan = true;
										while(read_yet_blan){
											// Short reads are normal, so this loops until the
											// whole chunk is buffered; end of stream mid-chunk
											// saves the partial bytes and throws into the catch
											// below, leaving the file with what arrived.
											int rr = http_bis.read(once_byte, zz, chunkedLengthInt-zz);
											if(rr < 0){
												if(zz > 0) fos.write(once_byte, 0, zz);
												throw new IOException("stream ended inside a chunk");
											}
											zz += rr;
											if(zz < chunkedLengthInt) continue;
											read_yet_blan = false;
										}
										
										if(zz > 0){
											fos.write(once_byte, 0, once_byte.length);
										}
									}else{
										chunked = false;
									}
								}else{
									chunked = false;
								}
							}
						}catch(Exception e){							
						}finally{
							try{
								if(fos != null) fos.close();
							}catch(Exception eeeeee){}
						}
					}
					else if (res_header.getContent_length() >= 0)
					{
						// A Content-Length of 0 writes no file; a negative length goes to the
						// read-until-close branch below.
						if (res_header.getContent_length() > 0)
						{
							String unique_file_name = System.currentTimeMillis()+"_"+Math.round(Math.random()*100)+"."+res_header.getFile_type();
							res_header.setBase_path(site_info.getBase_path());
							res_header.setFile_name(unique_file_name);

							FileOutputStream fos = null;
							try{
								fos = new FileOutputStream(res_header.getBase_path()+"/"+res_header.getFile_name());

								byte[] buffer = new byte[4096];
								int read_len = 0;
								int total_read_len = 0;
								boolean w_blan = true;
								
								while (w_blan)
								{
									// For Content-Length 10000, reads of up to 4096 bytes continue
									// until the total reaches 10000, or stop early when read
									// returns 0 or -1.
									read_len = http_bis.read(buffer);
									if (read_len > 0) {
										fos.write(buffer, 0, read_len);
										total_read_len += read_len;
										
										if(total_read_len < res_header.getContent_length()) continue;
										
										w_blan = false;
									}
									else
										w_blan = false;
								}
							}catch(Exception e){
							}finally{
								try{
									if(fos != null) fos.close();
								}catch(Exception eeeeee){}
							}
						}
					}
					else
					{
						// With no length and no chunking, the body runs until the server closes;
						// since Keep-Alive is requested, an open connection ends the loop only
						// when the read timeout throws, and the catch keeps the data already
						// written.
						String unique_file_name = System.currentTimeMillis()+"_"+Math.round(Math.random()*100)+"."+res_header.getFile_type();
						res_header.setBase_path(site_info.getBase_path());
						res_header.setFile_name(unique_file_name);

						FileOutputStream fos = null;
						try{
							fos = new FileOutputStream(res_header.getBase_path()+"/"+res_header.getFile_name());

							byte[] buffer = new byte[4096];
							int read_len = 0;
							int total_read_len = 0;
							boolean w_blan = true;
							while (w_blan)
							{
								read_len = http_bis.read(buffer);
								if (read_len > 0)
								{
									fos.write(buffer, 0, read_len);
									total_read_len += read_len;
								}
								else
									w_blan = false;
							}
						}catch(Exception e){
						}finally{
							try{
								if(fos != null) fos.close();
							}catch(Exception eeeeee){}
						}
					}
					
					// Runs only when a body file was named and Content-Encoding is exactly "gzip".
					if (!"".equals(res_header.getFile_name()) 
						&& "gzip".equals(res_header.getContent_encoding()))
					{
						// 내용이 압축되었다면 이를 압축 해제해야 한다.
						File ff_tmp = new File(res_header.getBase_path()+"/"+res_header.getFile_name());
						if (ff_tmp.exists())
						{
							String unique_file_name = "";
							
							FileInputStream fis = null;
							FileOutputStream fos = null;
							GZIPInputStream zipin = null;
							
							try
							{
								// The unzipped copy gets a new name with the same extension; on
								// success the header points to it and the compressed file is
								// deleted, while on failure the header keeps the compressed name.
								unique_file_name = System.currentTimeMillis()+"_"+Math.round(Math.random()*100)+"."+res_header.getFile_type();
								
								fos = new FileOutputStream(res_header.getBase_path()+"/"+unique_file_name);
								fis = new FileInputStream(res_header.getBase_path()+"/"+res_header.getFile_name());
								zipin = new GZIPInputStream(fis);

								int sChunk = 4096;
								int unzip_len = 0;
								byte[] buffer = new byte[sChunk];
								while((unzip_len=zipin.read(buffer, 0, sChunk)) != -1)
								    fos.write(buffer, 0, unzip_len);

								// Streams are closed before delete so the file is released;
								// closing again in finally does nothing more.
								fos.close();
								zipin.close();
								res_header.setFile_name(unique_file_name);
								ff_tmp.delete();
							}
							catch (Exception e){}
							finally{
								try{
									if(fos != null) fos.close();
								}catch(Exception eeeeee){}
								try{
									if(zipin != null) zipin.close();
								}catch(Exception eeeeee){}
								try{
									if(fis != null) fis.close();
								}catch(Exception eeeeee){}
							}
						}
					}
				}
			}
		
		}catch(Exception e){
		}finally{
			// Streams and socket are closed on every path, success or failure.
			try{
				if(http_bis != null)
					http_bis.close();
			}catch(Exception eeeeee){}
			
			try{
				if(http_out != null)
					http_out.close();
			}catch(Exception eeeeee){}
			
			if(http_soc != null)
			try{
				http_soc.close();
			}catch(Exception eeeeee){}
		}
		
		return res_header;
	}


	// 보내고자 하는 요청 헤더 정보를 생성합니다.
	private String generatorHeader(boolean head_only, URLInfo url_info)
	{
		// Builds a request line such as "GET /dir/page.jsp?a=1 HTTP/1.1"; POST is used only when
		// the method is exactly "POST" and head_only is false.
		StringBuffer header_sb = new StringBuffer();

		if (head_only)
			header_sb.append("HEAD ");
		else
		{
			if ("POST".equals(url_info.getMethod())) header_sb.append("POST ");
			else header_sb.append("GET ");
		}

		// param goes into the request target after "?", while the query is sent as the body by
		// getWebPage.
		if (!"".equals(url_info.getParam()))
			header_sb.append(url_info.getDir_name()+url_info.getFile_name()+"?"+url_info.getParam());
		else
			header_sb.append(url_info.getDir_name()+url_info.getFile_name());

		header_sb.append(" HTTP/1.1\r\n");

		header_sb.append("Accept-Language: utf-8\r\n");

		header_sb.append("Host: ");
		// The port is left out for 0, 80 and 443 whatever the protocol; port 8080 gives "Host:
		// host:8080".
		if (url_info.getPort() == 0 || url_info.getPort() == 80 || url_info.getPort() == 443)
			header_sb.append(url_info.getHost());
		else
		{
			header_sb.append(url_info.getHost());
			header_sb.append(":"+url_info.getPort());
		}
		header_sb.append("\r\n");

		if (!"".equals(url_info.getReferer()))
		{
			header_sb.append("Referer: ");
			header_sb.append(url_info.getReferer());
			header_sb.append("\r\n");
		}

		if (!"".equals(url_info.getCookie()))
		{
			header_sb.append("Cookie: ");
			header_sb.append(url_info.getCookie());
			header_sb.append("\r\n");
		}

		// Only POST gets Content-Type and Content-Length, and both enc_type branches write the
		// same lines; "a=%ED" gives a length of 5.
		if ("POST".equals(url_info.getMethod()))
		{
			if (!"".equals(url_info.getEnc_type()))
			{
				header_sb.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8");
				header_sb.append("\r\n");
				header_sb.append("Content-Length: ");
				if (!"".equals(url_info.getQuery())) header_sb.append(""+url_info.getQuery().getBytes().length);
				else header_sb.append("0");
				header_sb.append("\r\n");
			}
			else
			{
				header_sb.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8");
				header_sb.append("\r\n");
				header_sb.append("Content-Length: ");
				if (!"".equals(url_info.getQuery())) header_sb.append(""+url_info.getQuery().getBytes().length);
				else header_sb.append("0");
				header_sb.append("\r\n");
			}
		}

		// Basic 인증 방식일 때
		if (!"".equals(url_info.getUser()) && !"".equals(url_info.getPasswd()))
		{
			// Credentials "user:pass" are Base64 encoded; if encoding throws, the plain text is
			// sent.
			String b_enc = url_info.getUser()+":"+url_info.getPasswd();
			try
			{
				b_enc = new String(Base64.encode(b_enc.getBytes()));
			}
			catch (Exception e){}
			header_sb.append("Authorization: Basic "+b_enc+"\r\n");
		}

		header_sb.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)\r\n");

		// The empty line ends the header; getWebPage appends any body after it.
		header_sb.append("Connection: Keep-Alive\r\n\r\n");

		return header_sb.toString();
	}


	/**
	 * Each line is stored raw, then known fields are parsed by case-insensitive name; a line with
	 * no colon, or a colon at index 0, is only stored. The line that pushes the total past 4096
	 * bytes is stored but not parsed.
	 */
	private void readHeader(InputStream in, HttpResponseHeader res_header) throws java.io.IOException
	{
		String one_line = "";
		String key_data = "";
		String key_value = "";
		String lower_key = "";
		long c_len = 0;

		int total_length = 0;
		int key_num = 0;
		boolean w_blan = true;
		int kk = 0;
		while (w_blan)
		{
			// 읽어들인 데이타 중 라인 데이타만큼 읽다.
			one_line = readLine(in);
			kk++;

			if (one_line == null || "".equals(one_line))
			{
				// 더 이상 읽을 데이타가 없음.
				w_blan = false;
				break;
			}
			
			res_header.addHeader_list(one_line);

			// 헤더 길이 제한이 걸리면 헤더를 읽기 종료한다.
			total_length += one_line.getBytes().length;
			if (total_length > 4096)
			{
				w_blan = false;
				break;
			}
			
			key_num = one_line.indexOf(":");
			if (key_num > 0)
			{
				key_data = one_line.substring(0, key_num).trim();
				key_value = one_line.substring(key_num+1).trim();
				
				lower_key = key_data.toLowerCase();
				if ("set-cookie".equals(lower_key)) 
				{
					res_header.addCookie_list(key_value);
				}
				else if ("content-length".equals(lower_key))
				{
					// A bad number leaves the earlier content length in place.
					c_len = 0;
					try
					{
						c_len = Long.parseLong(key_value);
						res_header.setContent_length(c_len);
					}
					catch (Exception e){}
				}
				else if ("content-encoding".equals(lower_key))
				{
					res_header.setContent_encoding(key_value);
				}
				else if ("transfer-encoding".equals(lower_key))
				{
					res_header.setTransfer_encoding(key_value);
				}
				else if ("content-type".equals(lower_key))
				{
					res_header.setContent_type(key_value);
					
					// "text/html; charset=UTF-8" gives the charset UTF-8.
					String[] arr_type = StrUtil.tokenFilter(key_value, ";");
					if (arr_type != null)
					{
						for (int zz = 0; zz < arr_type.length; zz++)
						{
							String[] sub_type = StrUtil.tokenFilter(arr_type[zz], "=");
							// The parameter name must be exactly "charset" once trimmed, so case
							// must match.
							if (sub_type != null && sub_type.length == 2 && "charset".equals(sub_type[0].trim()))
							{
								res_header.setCharset(sub_type[1]);
							}
						}
					}
					
					// The first match in this order wins: "application/javascript" gives js and
					// "application/vnd.ms-excel" gives xls, but "text/xml" gives txt because
					// "text/" is tested before "xml"; anything unmatched becomes stream.
					String cont_type = key_value;
					String ext_name = "html";

					if (cont_type.indexOf("text/html") >= 0)
					{
					}
					else if (cont_type.indexOf("text/css") >= 0)
						ext_name = "css";
					else if (cont_type.indexOf("javascript") >= 0)
						ext_name = "js";
					else if (cont_type.indexOf("text/rtf") >= 0)
						ext_name = "rtf";
					else if (cont_type.indexOf("text/richtext") >= 0)
						ext_name = "rtx";
					else if (cont_type.indexOf("text/") >= 0)
						ext_name = "txt";
					else if (cont_type.indexOf("vnd.openxmlformats-officedocument.wordprocessingml.document") >= 0)
						ext_name = "docx";
					else if (cont_type.indexOf("vnd.openxmlformats-officedocument.presentationml.presentation") >= 0)
						ext_name = "pptx";
					else if (cont_type.indexOf("vnd.openxmlformats-officedocument.spreadsheetml.sheet") >= 0)
						ext_name = "xlsx";
					else if (cont_type.indexOf("excel") >= 0)
						ext_name = "xls";
					else if (cont_type.indexOf("xml") >= 0)
						ext_name = "xml";
					else if (cont_type.indexOf("powerpoint") >= 0)
						ext_name = "ppt";
					else if (cont_type.indexOf("msword") >= 0)
						ext_name = "doc";
					else if (cont_type.indexOf("pdf") >= 0)
						ext_name = "pdf";
					else
						ext_name = "stream";
					
					res_header.setFile_type(ext_name);
				}
				else if ("expires".equals(lower_key))
				{
					res_header.setExpires(key_value);
				}
				else if ("location".equals(lower_key))
				{
					res_header.setLocation(key_value);
				}
				else if ("last-modified".equals(lower_key))
				{
					res_header.setLast_modified(key_value);
				}
				else if ("content-transfer-encoding".equals(lower_key))
				{
					res_header.setContent_transfer_encoding(key_value);
				}
				else if ("content-disposition".equals(lower_key))
				{
					// attachment; filename="..."
					// attachment; filename=...
					String lower_value = key_value.toLowerCase();
					// The value is lowercased, so filename="Report.PDF" gives pdf; whichever of
					// Content-Type and Content-Disposition comes later sets the final type.
					if (lower_value.indexOf("filename") > 0)
					{
						String[] arr_filename = StrUtil.tokenFilter(lower_value,";");
						if (arr_filename != null)
						{
							for (int mm = 0; mm < arr_filename.length; mm++)
							{
								String[] sub_filename = StrUtil.tokenFilter(arr_filename[mm], "=");
								if (sub_filename != null && sub_filename.length == 2 && "filename".equals(sub_filename[0].trim()))
								{
									String tmp_file_name = trimFileString(sub_filename[1]);
									// Path parts are dropped first, so "a/b.tar.gz" gives gz.
									int tmp_sep_num = Math.max(tmp_file_name.lastIndexOf("/"), tmp_file_name.lastIndexOf("\\"));
									if (tmp_sep_num >= 0)
										tmp_file_name = tmp_file_name.substring(tmp_sep_num+1);
									int tmp_file_num = tmp_file_name.lastIndexOf(".");
									// Index 0 is excluded, so a name like ".profile" sets no type.
									if (tmp_file_num > 0)
										res_header.setFile_type(tmp_file_name.substring(tmp_file_num+1));
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes one leading and one trailing double quote independently, so "\"a.txt\"" becomes
	 * a.txt and a name quoted on one side loses just that quote.
	 */
	private String trimFileString(String tmp_name)
	{
		String file_name = tmp_name;
		if (file_name.startsWith("\"")) file_name = file_name.substring(1);
		if (file_name.endsWith("\"")) file_name = file_name.substring(0, file_name.length()-1);
		
		return file_name;
	}

    /**
     * Reads byte by byte until CRLF and returns the line without it, decoded with the default
     * charset; a bare CRLF gives "". A lone LF does not end a line. Returns null at end of stream
     * before CRLF, or when more than 1000 bytes arrive, so a line keeps at most 998 characters.
     */
    private String readLine(InputStream in) throws IOException
    {
        String line = null;
        boolean flag = false;
        byte[] arr_ch = new byte[1024];
        int pointer = 0;
		int read_int = 0;
		
        while (!flag)
        {
			read_int = in.read();
            if(read_int < 0){
                flag = false;
				break;
			}
			
            arr_ch[pointer] = (byte)read_int;
			
            if(++pointer >= 2) {
                flag = (arr_ch[pointer - 2] == 13) && (arr_ch[pointer - 1] == 10);
            }

			if (pointer > 1000) {
				flag = false;
				break;
			}

        }
        if (flag)
        {
			if (pointer > 2) line = new String(arr_ch, 0, pointer-2);
			else line = "";
        }
		
        return line;
    }
}
